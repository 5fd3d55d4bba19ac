/*
 * Gathers license usage and registration details into one exportable bean. The method first asks
 * the license module for counts through a system update event, then reads registration, account
 * and authorization data from the SLM tables and the license status from the SLMSTATUS table.
 * Finally it copies those values into the SLM bean according to whether the server is registered.
 * Failures are logged and swallowed, so a bean with a fixed status is always returned, filled with
 * as much as could be gathered.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.E911LicenseBean;
import com.cisco.e911.cerapp.cdrt.beans.SmartLicenseBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.server.main.E911LicenseInfo;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;

import java.sql.ResultSet;
import java.util.Hashtable;

public class E911LicenseDetails {
  
  /**
   * Static and public, so the latest exhaustion flag seen by any instance is shared process-wide.
   * It is updated only when a successful reply carries license info.
   */
  public static boolean _isUserLicenseExhausted = false;
  
 
    /**
     * Get CER License information managed by the CER server.
     * @return The license bean holding the Smart Licensing information
     * 
    **/
  public E911LicenseBean getLicenseInfo(){
	  System.out.println("Inside the Get License info method");
	  E911LicenseBean licenseBean = new E911LicenseBean();
	  SmartLicenseBean slmbean = new SmartLicenseBean();
	    E911LicenseInfo licInfo = null;
	    String status = null;

    E911Event event = new E911Event();
    // The reply hashtable is keyed by this destination id for the license info object, and by
    // "server_opr_resp_status" for the outcome.
    String[] destIDs = new String[] { "e911.server.license"};
    event.setCommandId("information");
    event.setCommandType("get_license_info");
    event.setDestModuleIds(destIDs);
    event.setSrcModuleId("e911.servlet.license");
    try {
		 
      Hashtable result = SystemUpdateManager.getInstance().sendEvent(event);
      if (result != null) {
        
        status = (String) result.get("server_opr_resp_status");
        if (status.equals("success")) {
          licInfo = (E911LicenseInfo) result.get(destIDs[0]);
          if (licInfo != null) {
            _isUserLicenseExhausted =licInfo.isUserLicenseExhausted();
          }
          
       
			      System.out.println("action-status Ready");
			 
			    slmbean.setDiscoveredPhoneCount(licInfo.getDiscoveredPhoneCount());
			    slmbean.setConfiguredPhoneCount(licInfo.getConfiguredPhoneCount());
			    slmbean.setUser_license_count(licInfo.getUser_license_usage_count_UI());
			    
			    
					  
			    slmbean.setNondiscoveredPhoneCount(licInfo.getNonDiscoveredPhoneCount());
			      
              System.out.println("Value of license usage count:" +licInfo.getUser_license_usage_count());
		      slmbean.setUser_license_usage_count(licInfo.getUser_license_usage_count());
		      
			    
			  
			        
        
          
        } else {
          System.out.println("license_info_fetch_failed");
          
			  }
			 
        
      }
      System.out.println("Getting the SLM Server details.");
      String registrationStatus=null;
      String authorizationStatus=null;
      String transportSettings=null;
      String smartAccount=null;
      String virtualAccount=null;
      String licenseMode=null;
      boolean exportControlledFunctionality=false;
      String lastAuthRenew=null;
      boolean lastAuthRenewState=false;
      String licenseStatus=null;
  try{
	  System.out.println("fetching values from slm table");
	    String sql = "select si.* , ss.transporttype, ss.deploymentmode from slminfo si , slmserver ss where si.fkslmserver = ss.pkid";
	 ResultSet rs = CERDBManager.getInstance().read(sql);
	  // If several rows match, the values from the last row overwrite the earlier ones.
	  while(rs.next()){
		  System.out.println("fetching values from slmserver, slminfo table");
	    registrationStatus = rs.getString("registrationstatus");
	    authorizationStatus = rs.getString("authorizationstatus");
	    transportSettings = rs.getString("transporttype");
	    smartAccount = rs.getString("smartaccountname");
	    virtualAccount = rs.getString("virtualaccountname");
	    licenseMode = rs.getString("deploymentmode");
	    exportControlledFunctionality = rs.getBoolean("exportcontrolledfunctionality");
	    lastAuthRenew = rs.getString("lastauthattempttime");
	    lastAuthRenewState = rs.getBoolean("lastauthorizationstate");
	    
	    System.out.println("Value of slm tables:" +registrationStatus+" "+authorizationStatus+" "+transportSettings);
	  }
	    
	  CERDBManager.getInstance().releaseConnForElm(rs);
  }catch(Exception e){
	 e.printStackTrace(); 
	  System.out.println("Failed to retrieve data from slmserver and slminfo table:");
  }
  try{
	    String sqlstatus = "SELECT * FROM SLMSTATUS";
	    ResultSet rs1 = CERDBManager.getInstance().read(sqlstatus);
	    // As above, the status from the last SLMSTATUS row is the one kept.
	    while(rs1.next()){
	    	System.out.println("fetching values from slmstatus table");
	    	licenseStatus = rs1.getString("status");
	    	System.out.println("Value of license status:" +licenseStatus);
	    }
	    CERDBManager.getInstance().releaseConnForElm(rs1);
  }catch (Exception e) {
	    e.printStackTrace();
	  }
  // When the SLM query returned no rows, registrationStatus is still null here. This call then
  // throws into the outer catch, so no SLM fields are set, though any counts already copied
  // remain.
  if(registrationStatus.equals("Registered")){
	  slmbean.setRegistrationStatus(registrationStatus);
      slmbean.setAuthorizationStatus(authorizationStatus);
      slmbean.setTransportSettings(transportSettings);
   	  slmbean.setSmartAccount(smartAccount);
   	  slmbean.setVirtualAccount(virtualAccount);
   	  System.out.println("Value of lastAuthRenewState:" +lastAuthRenewState);
   	  // A true lastauthorizationstate is labelled "(Failed)" and a false one "(Succeeded)". For
   	  // example, a stored time T with a true flag becomes "T (Failed)".
   	  if(lastAuthRenewState){
   		  slmbean.setLastAuthRenew(lastAuthRenew + " (Failed)");
   	  }else{
   		  slmbean.setLastAuthRenew(lastAuthRenew + " (Succeeded)");
   	  }
   	  System.out.println("Value of lastAuthRenewState:" +lastAuthRenewState);
   	  if(exportControlledFunctionality){
   		  slmbean.setExportControlledFunctionality("Allowed");
   	  }
   	  else{
   		  slmbean.setExportControlledFunctionality("Not Allowed");
   	  }
   	  slmbean.setLicenseMode(licenseMode);
   	  slmbean.setLicenseStatus(licenseStatus);
  }else if(registrationStatus.contains("Unregistered")){
	  slmbean.setRegistrationStatus(registrationStatus);
      slmbean.setAuthorizationStatus(authorizationStatus);
      slmbean.setTransportSettings(transportSettings);
      slmbean.setLicenseMode(licenseMode);
      slmbean.setExportControlledFunctionality("Not Allowed");
      slmbean.setLicenseStatus(licenseStatus);
  }
      } catch (Exception e) {
      e.printStackTrace();
      System.out.println(" License  could not be got from server, trying to get the same statically");
      
    }

    System.out.println("License info : ");
   

    System.out.println("Leaving E911AdminModel.getLicenseInfo ");
    // The SLM bean is always added, and the status always set, even when both the event and the
    // database reads failed.
    licenseBean.getSlmBean().add(slmbean);
    licenseBean.setStatus("Exporting the info");
  return licenseBean;
  
  
  }
}
