package com.cisco.e911.serviceability;

/**
 *
 * This is the domain value object class for Audit Logging.
 * This holds the parameters related to Audit Logging.
 * 
 *
 */
public class E911AuditLogParams {
	public String auditEventLevel = new String("");
	public String sysLogIPAddress = new String("");
	public boolean logRotation = false;
	public String numOfFiles = new String("");
	public String maxFileSize = new String("");
	public String threshold = new String("");
	public boolean enableAuditLog = false;
	public String thresholdMailStatus = new String("");

}
