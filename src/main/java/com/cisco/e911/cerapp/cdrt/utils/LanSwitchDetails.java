/*
 * Reads every seed switch row and turns it into a LanSwitchDetailsBean inside one LanSwitchBean.
 * Its CAM discovery, port-description-as-location and SNMPv3 columns, stored as "1"/"0", become
 * "true"/"false" strings.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.LanSwitchBean;
import com.cisco.e911.cerapp.cdrt.beans.LanSwitchDetailsBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;

public class LanSwitchDetails {
	
	protected static String _READ_LAN_SWITCH_DETAILS = "SELECT seedswitchid,hostorip,iscamdscvryreqd,notes,issnmpv3disc,UsePortDescAsLocation FROM cerseedswitches";

	public LanSwitchBean  getLanSwitchDetails() throws E911AdminException{

	    LanSwitchBean lanSwitchBean = new LanSwitchBean();
		ResultSet rs = null;
	    try
	    {
	      rs = CERDBManager.getInstance().read(_READ_LAN_SWITCH_DETAILS);
	      if(rs == null) System.out.println ("Error in reading Lan Switch Info from Database");
	      
	      // isBeforeFirst is false when the query returns no rows, which is how an empty switch
	      // table is reported before the loop runs.
	      if(!rs.isBeforeFirst())
	      {
	    	  lanSwitchBean.setStatus("No information to extract from CER");
	      }
	      else
	      {
	    	  lanSwitchBean.setStatus("Exporting info");
	      }
	      
	      while (rs.next())
	      {
	    	try
	    	{
	    		LanSwitchDetailsBean lSwBean = new LanSwitchDetailsBean();
	    		String cam_disc = rs.getString("iscamdscvryreqd");
	    		// For each of the three flags, a value other than "1" or "0" leaves the bean field
	    		// unset, and a null value throws, which skips this switch.
	    		if (cam_disc.equals("1")) 
	    		{
	    			lSwBean.setAllowcam("true");
	    		}
	    		else if (cam_disc.equals("0")) 
	    		{
	    			lSwBean.setAllowcam("false");
	    		}
	    		lSwBean.setIp_address(rs.getString("hostorip"));
	    		lSwBean.setNotes(rs.getString("notes"));
	    		String port_des_loc = rs.getString("UsePortDescAsLocation");
	    		if (port_des_loc.equals("1")) 
	    		{
	    			lSwBean.setPort_des("true");
	    		}
	    		else if (port_des_loc.equals("0")) 
	    		{
	    			lSwBean.setPort_des("false");
	    		}
	    		
	    		String snmpv3 = rs.getString("issnmpv3disc");
	    		if (snmpv3.equals("1")) 
	    		{
	    			lSwBean.setUse_snmpv3("true");
	    		}
	    		else if (snmpv3.equals("0")) 
	    		{
	    			lSwBean.setUse_snmpv3("false");
	    		}
	    		lanSwitchBean.getLanSList().add(lSwBean);
	    	}
	    	catch (Exception e) {
	    	      System.out.println("E911 Exception occured" + e.getMessage());
	    	    }
	      }
	      }
	    catch (Exception ex)
	    {
	      // Failures outside the per-row try, such as reading the result set itself, become
	      // E911AdminException.
	      throw new E911AdminException("Failed to read the Active Server from DB " + ex);
	    }
	    finally
	    {
	      if (rs != null) {
	        // The connection is handed back in finally whether the loop completed or the exception
	        // was rethrown.
	        CERDBManager.getInstance().releaseConnection(rs);
	      }
	    }
	    return lanSwitchBean;  	
	}
	
}
