/*
 * Reads every onsite security contact row into an OnsiteAlertChildBean under one
 * OnsiteAlertRootBean, copying id, name, phone, email, pager and user group as strings.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.OnsiteAlertChildBean;
import com.cisco.e911.cerapp.cdrt.beans.OnsiteAlertRootBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;

public class OnsiteAlertDetails {

	protected static String SQL_ONSITE_ALERT = "SELECT * FROM CERSecurityContact";
	
	public OnsiteAlertRootBean fetchOnsiteAlertDetails() throws E911AdminException {
		System.out.println ("Inside OnsiteAlertDetails - fetchOnsiteAlertDetails");
		
		OnsiteAlertRootBean onsiteRootB = new OnsiteAlertRootBean();
		ResultSet rs = null;
	    try
	    {
	      rs = CERDBManager.getInstance().read(SQL_ONSITE_ALERT);
	      // When the read yields no result set, the method returns at once with the "No
	      // information" status; no connection is released because none was handed out.
	      if(rs == null)
	      {
	    	  System.out.println ("Error in reading Onsite Alert details from DB");
	    	  onsiteRootB.setStatus("No information to extract from CER");
	    	  return onsiteRootB;
	      }
	      
	      // isBeforeFirst is false for an empty table, so the status is "No information" and the
	      // loop below does nothing.
	      if(!rs.isBeforeFirst())
	      {
	    	  onsiteRootB.setStatus("No information to extract from CER");
	      }
	      else
	      {
	    	  onsiteRootB.setStatus("Extracting Info");
	      }
	      
	      while (rs.next())
	      {
	    	try
	    	{
	    		OnsiteAlertChildBean onsiteChildB = new OnsiteAlertChildBean();
	    		onsiteChildB.setOnsiteAlertID(rs.getString("securityid"));
	    		onsiteChildB.setOnsiteAlertName(rs.getString("name"));
	    		onsiteChildB.setOnsiteAlertNum(rs.getString("phone"));
	    		onsiteChildB.setOnsiteAlertEmailAddr(rs.getString("email"));
	    		onsiteChildB.setOnsiteAlertPageAddr(rs.getString("pager"));
	    		onsiteChildB.setUserGrp(rs.getString("usergroupname"));
	    		onsiteRootB.getOnsiteChildB().add(onsiteChildB);
	      
	    	}
	    	catch (Exception e) {
	    	      System.out.println("E911 Exception occured" + e.getMessage());
	    	    }
	      }
	     }
	    
	    catch (Exception ex)
	    {
	      // Failures outside the per-row try are rethrown, and finally still releases the
	      // connection.
	      throw new E911AdminException("Failed to read the SNMP V3 details from DB " + ex);
	    }
	    finally
	    {
	      if (rs != null) {
	        // This runs on every path past the null check, including the rethrow.
	        CERDBManager.getInstance().releaseConnection(rs);
	      }
	     }
	    return onsiteRootB;   
				
	}
	
}
