/*
 * Reads the PagerConfiguration system parameter and parses its value, a "|"-separated list of
 * NAME=value pairs, into the fields of one PagerAlertInfoBean. If the query returns several rows,
 * each is parsed in turn and later values overwrite earlier ones. An empty value resets the status
 * to "No information" even after it was set to "Exporting info".
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.PagerAlertInfoBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class PagerAlertDetails {

	protected static String _READ_PAGER_ALERT_DETAILS = "select * from CERSystemParameters where SystemParamName = 'PagerConfiguration'";
	/**
	 * Both key names are compared against the text before "=" to tell a TIME pair from a LOCAL
	 * TIME pair, since both tokens contain "TIME=".
	 */
	protected static final String _SYSTEM_TIME = "TIME";
	protected static final String _LOCAL_TIME = "LOCAL TIME";
	public PagerAlertInfoBean getPageAlertDetails() throws E911AdminException {
	    PagerAlertInfoBean pageAlertInfoBean = new PagerAlertInfoBean();
		ResultSet rs = null;
	    try
	    {
	      rs = CERDBManager.getInstance().read(_READ_PAGER_ALERT_DETAILS);
	      if(rs == null) System.out.println ("Error in reading Pager alert Info from Database");
	      
	      if(!rs.isBeforeFirst())
	      {
	    	  pageAlertInfoBean.setStatus("No information to extract from CER");
	      }
	      else
	      {
	    	  pageAlertInfoBean.setStatus("Exporting info");
	      }
	      
	      while (rs.next())
	      {
	    	try
	    	{
	    		
	    		String paramVal = rs.getString("systemparamvalue"); 
	    		// A null parameter value throws inside this row's try and is only logged, leaving
	    		// the bean fields unset.
	    		if(!paramVal.isEmpty()){
	    			StringTokenizer st = null;
		     			st = new StringTokenizer(paramVal, "|");
		    			while (st.hasMoreTokens()) {
		    				 String token = st.nextToken();
		    				 // split drops trailing empty strings, so "EXTENSION=5000" gives
		    				 // ["EXTENSION","5000"] but "EXTENSION=" gives ["EXTENSION"]; the
		    				 // length > 1 checks below turn that case into an empty value. A value
		    				 // that itself holds "=" keeps only the part before its second "=".
		    				 String[] token_arr =  token.split("=");
		    				 String paramName = token_arr.length > 0 ? token_arr[0] : " ";
		    				 
		    				 // Keys are matched with contains, not by the exact name, so a token
		    				 // is taken by every block whose marker appears anywhere in it.
		    				 if(token.contains("EXTENSION="))
		    				 {
		    					 if(token_arr.length > 1) {
		    					  pageAlertInfoBean.setExtension(token_arr[1]);
		    					 } else {
		    						 pageAlertInfoBean.setExtension("");
		    					 }
		    				 }
		    				 
		    				 if(token.contains("ERL="))
		    				 {
		    					 if(token_arr.length > 1) {
		    					  pageAlertInfoBean.setErl(token_arr[1]);
		    					 } else {
		    						 pageAlertInfoBean.setErl("");
		    					 }
		    				 }
		    				 
		    				 if(token.contains("LOCATION="))
		    				 {
		    					if(token_arr.length > 1) {
		    					  pageAlertInfoBean.setLocation(token_arr[1]);
		    					} else {
			    					 pageAlertInfoBean.setLocation("");
			    				 }  
		    				 }
		    				
		    				 // "LOCAL TIME=08:00" also contains "TIME=", so the exact name check
		    				 // keeps a local time from overwriting the system time.
		    				 if(token.contains("TIME="))
		    				 {
		    					 if(_SYSTEM_TIME.equalsIgnoreCase(paramName)){
		    						 if(token_arr.length > 1) {
				    					  pageAlertInfoBean.setSystemTime(token_arr[1]);
				    					} else {
					    					 pageAlertInfoBean.setSystemTime("");
					    				}  
		    					 }
		    				 }
		    				 
		    				 if(token.contains("SERVER="))
		    				 {
		    					if(token_arr.length > 1) {
		    					  pageAlertInfoBean.setServer(token_arr[1]);
		    					} else {
			    					 pageAlertInfoBean.setServer("");
			    				 }  
		    				 }
		    				 
		    				 // The name check mirrors the TIME block, accepting only a pair whose
		    				 // name is exactly LOCAL TIME, ignoring case.
		    				 if(token.contains("LOCAL TIME="))
		    				 {
		    					if(_LOCAL_TIME.equalsIgnoreCase(paramName)){
		    						if(token_arr.length > 1) {
				    					  pageAlertInfoBean.setLocalTime(token_arr[1]);
				    					} else {
					    					pageAlertInfoBean.setLocalTime("");
					    				}  
		    					}	 
		    				 }
		    			 
		    			}
	    		}
	    		else{
	    			// An empty value overrides the "Exporting info" status set before the loop.
	    			pageAlertInfoBean.setStatus("No information to extract from CER");
	    		}
	    	  }
	    	catch (Exception e) {
	    	      // Failures inside one row are only logged, so fields parsed before the failure
	    	      // keep their values.
	    	      System.out.println("E911 Exception occured" + e.getMessage());
	    	    }
	    	
	      }
	      
	    } catch (Exception ex)
	    {
	      // Failures outside the row loop are rethrown, with the connection released in finally.
	      throw new E911AdminException("Failed to read the Active Server from DB " + ex);
	    } finally
	    {
	      if (rs != null) {
	        CERDBManager.getInstance().releaseConnection(rs);
	      }
	    }
	    return pageAlertInfoBean;  	
	}
	
}
