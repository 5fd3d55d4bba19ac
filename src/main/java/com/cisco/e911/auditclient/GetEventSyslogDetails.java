/*
 * Reads syslog, SMTP, email and secured-connection values from the server group parameters, and
 * audit-failure alert flags from the mail settings. A failed parameter lookup is turned into a
 * fallback value: "notfound" for strings and false for booleans.
 */
package com.cisco.e911.auditclient;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911AuditTracer;

public class GetEventSyslogDetails {
	
	public String getEventSyslogIP(){
		try{
		   return E911ServerGroupParameters.instance().getSyslogServer();
		}
		catch(E911AdminException e){
			System.out.println("Exception in getting data for IP");
		      return "notfound";
		}
		
	}
	
	public boolean isEventSyslogEnable(){
		try{
			return E911ServerGroupParameters.instance().isSysLogEnable();
		}
		catch(E911AdminException e){
			System.out.println("Exception in getting data for IP");
				 return false;
		}
	}
	public String getSmtpServer(){
		try{
			return E911ServerGroupParameters.instance().getSMTPServer();
		}
		catch(E911AdminException e){
			System.out.println("Exception in getting data for SMTP Server");
			return "notfound";
		}
	} 
	
	public String getSourceMailid(){
		try{	
		   return E911ServerGroupParameters.instance().getSourceEmailID();
		}
		catch(E911AdminException e){
			System.out.println("Exception in getting data for Source Email Id");
 		   return "notfound";
		}
	} 
	
	public String getSysadmnMailid(){
		try{   
			 return E911ServerGroupParameters.instance().getAdministratorEmailID();
		}
		catch(E911AdminException e){
			System.out.println("Exception in getting data for System Administrator Email Id");
			return "notfound";
		}
	} 

	/**
	 * Reads the syslog address from the audit tracer instead of the server group parameters used
	 * by getEventSyslogIP.
	 */
	public String getSyslogip(){
		return E911AuditTracer.getInstance().getEventSyslogIP();
	}

	public Boolean isAuditLogProcessingFailure(){
		 Boolean auditLogProcessingFailure = null;
		 // The mail settings are queried with a fixed key, and the result is returned without any
		 // catch.
		 auditLogProcessingFailure = E911MailSettingsParams.getInstance().isEnabled("AUDIT_LOG_PROCESSING_FAILURE");
		 return auditLogProcessingFailure;
	}
	public Boolean isEvAuditLogProcessingFailure(){
		 Boolean evAuditLogProcessingFailure = null;
		 evAuditLogProcessingFailure = E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_AUDIT_LOG_PROCESSING_FAILURE");
		 return evAuditLogProcessingFailure;
	}	
	
	public Boolean isSecuredConnection(){
		// Starts as false so that a failed lookup reports an unsecured connection.
		Boolean isSecuredConnection = false;
		try {
			isSecuredConnection = E911ServerGroupParameters.instance().getSecuredConnectionStatus();
			} catch (E911AdminException e) {
				e.printStackTrace();
			}
		return isSecuredConnection;
	}
	
}
