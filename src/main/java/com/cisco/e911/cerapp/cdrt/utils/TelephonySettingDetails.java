/*
 * Collects the server group telephony settings and the primary and backup emergency route numbers
 * into one child bean under the root bean. Server group data is reloaded and system parameters are
 * refreshed before they are read. The emergency numbers are read last. Any E911AdminException in
 * these steps is caught at the end, leaving the root bean without the child.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.TelephonySettingChildBean;
import com.cisco.e911.cerapp.cdrt.beans.TelephonySettingRootBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;

public class TelephonySettingDetails {

	
	/**
	 * One root bean per instance, so each successful call adds another child bean to it.
	 */
	TelephonySettingRootBean telSetRootB = new TelephonySettingRootBean();
    
    protected static String SQL_EMERGENCY_NUM = "SELECT * FROM CEREmergencyNumber";
    
    public TelephonySettingRootBean fetchTelephonySettingInfo()
    {
    	try {
			E911ServerGroupParameters.instance().loadServerGroupData();
		
    		TelephonySettingChildBean telSetChildB = new TelephonySettingChildBean();
    		// The status is set before any reading, so it still says "Exporting Info" when a later
    		// failure leaves the child bean out.
    		telSetRootB.setStatus("Exporting Info");
    		
    		telSetChildB.setUdpPort(E911ServerGroupParameters.instance().getMediaTermUDPPortBegin());    		
		    telSetChildB.setIntrGrpRP(E911ServerGroupParameters.instance().getInterServerGroupRoutePattern());
		    telSetChildB.setElinStripPattern(E911ServerGroupParameters.instance().getANIDigitStripPattern());
		    telSetChildB.setDefaultdn(E911ServerGroupParameters.instance().getDefaultDN());
		    telSetChildB.setCallbackRP(E911ServerGroupParameters.instance().getANIRoutePointPattern());
		    // Type of service is exported as lowercase hex, e.g. 184 becomes "b8".
		    telSetChildB.setIpTos(Integer.toHexString(E911ServerGroupParameters.instance().getTypeOfService()));	    	
		    telSetChildB.setAlertPrmptRptCnt(E911ServerGroupParameters.instance().getPromptRepeatCount());	    		    
		    telSetChildB.setIntradoRP(E911ServerGroupParameters.instance().getIntradoRPs());
		    
		    CERSystemParametersManager.instance().refresh();
		    telSetChildB.setIpAddrCallSig(CERSystemParametersManager.instance().getSystemParameter("UseIPFromCallSignaling"));
		    
		    ResultSet rs  = null;
		    try {
		      rs = CERDBManager.getInstance().read(SQL_EMERGENCY_NUM.toString());
		      if(rs == null) {
		    	  throw new E911AdminException("Error in reading Emergency Numbers from Database");
		      }
		      while(rs.next()) {
	    		  try {
	    			  String emergencyNum = rs.getString("EmergencyNumber");
	    			  int server = rs.getInt("Server");
	    			  // Server 0 sets the primary number and 1 the backup; other values are
	    			  // ignored, and a later row for the same server overwrites an earlier one.
	    			  if(server == 0)
	    				  telSetChildB.setPrimaryRP(emergencyNum);
	    			  else if(server == 1)
	    				  telSetChildB.setBackupRP(emergencyNum);
	    		  } catch(Exception ex) {
	    			  ex.printStackTrace();
	    			  // A bad row is wrapped here and wrapped again by the catch below, ending in
	    			  // the outer catch, so the child bean is never added.
	    			  throw new E911AdminException("Error while forming E911EmergencyNumber object..."+ ex);
	    		  }
		      }//while ends
    	  }catch(Exception e) {
    		  e.printStackTrace();
    		  throw new E911AdminException("Error while reading Emergency Number data from the Database..."+ e);
    	  }
    	  finally {
    		  // The connection is released before the child bean is added or the error is caught.
    		  if(rs != null) {
    			  CERDBManager.getInstance().releaseConnection(rs);
    		  }
    	  }//finally ends
		    
    	  telSetRootB.getTelSetChildB().add(telSetChildB);		    
    	
    	} catch (E911AdminException e) {
    		System.out.println("Cannot load Server Group Information :" + e.getMessage());
    	}	
    	
    	return telSetRootB;
    }
}
