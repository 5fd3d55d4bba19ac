/*
 * Copies every manually configured phone, with the name of the ERL it belongs to, into one
 * ManualConfPhoneBean. Each row's columns map straight onto a ManualPhonesBean with no conversion.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.ManualConfPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.ManualPhonesBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;

public class ManualConfPhoneDetails {
	/**
	 * Because of the inner join, a manual entry whose fkERL matches no ERL row is not exported.
	 */
	protected static String SQL_MANUAL_SELECT_ALL = "SELECT  CERManualEntryPhones.*, CERERL.Name AS ERLName FROM CERERL INNER JOIN CERManualEntryPhones ON CERERL.ERLID = CERManualEntryPhones.fkERL";

	public ManualConfPhoneBean manualConfPhoneExport() throws E911AdminException {
		System.out.println ("Insdie ManualConfPhoneDetails -manualConfPhoneExport");
		ManualConfPhoneBean manualPhoneBean = new ManualConfPhoneBean();
	    ResultSet rs = null;
	    try
	    {
	      rs = CERDBManager.getInstance().read(SQL_MANUAL_SELECT_ALL);
	      if(rs == null) System.out.println ("Error in reading IP subnet  Entries from Database");
	      // An empty result set leaves isBeforeFirst false, giving the "No information" status.
	      if(!rs.isBeforeFirst())
	      {
	    	  manualPhoneBean.setStatus("No information to extract from CER");
	      }
	      else
	      {
	    	  manualPhoneBean.setStatus("Exporting info");
	      }
	      
	      while (rs.next())
	      {
	    	try
	    	{
	    		ManualPhonesBean mPhoneBean = new ManualPhonesBean();
	    		// JDBC matches column labels without regard to case, so the ERLName alias is found
	    		// as "erlname".
	    		mPhoneBean.setErl_name(rs.getString("erlname"));
	    		mPhoneBean.setExtension(rs.getString("extension"));
	    		mPhoneBean.setIp_address(rs.getString("ipaddress"));
	    		mPhoneBean.setIpv6_address(rs.getString("ipv6address"));
	    		mPhoneBean.setLocation(rs.getString("location"));
	    		mPhoneBean.setMac_address(rs.getString("macaddress"));
	    		mPhoneBean.setType(rs.getString("endpointtype"));
	    		mPhoneBean.setVersion(rs.getString("endpointversion"));
	    		manualPhoneBean.getManualPhoeList().add(mPhoneBean);
	    	}
	    	catch (Exception e) {
	    	      System.out.println("E911 Exception occured" + e.getMessage());
	    	    }
	      }
	      }
	    catch (Exception ex)
	    {
	      // Errors outside the row loop are rethrown as E911AdminException after finally releases
	      // the connection.
	      throw new E911AdminException("Failed to read the Active Server from DB " + ex);
	    }
	    finally
	    {
	      if (rs != null) {
	        CERDBManager.getInstance().releaseConnection(rs);
	      }
	    }
	    return manualPhoneBean;		
	}
}
