package com.cisco.e911.auditclient;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI remote object. Each call builds a fresh GetEventSyslogDetails, so every request reads the
 * current settings; nothing is cached here.
 */
public class AuditServicesImpl  extends UnicastRemoteObject implements AuditServicesInterface {

	/**
	 * Exporting happens in the UnicastRemoteObject constructor, which may throw RemoteException.
	 */
	public AuditServicesImpl() throws Exception {}

  public String getEventSyslogIP(){
	  GetEventSyslogDetails evntSyslopIp = new GetEventSyslogDetails();
      String eventSyslogIp = evntSyslopIp.getEventSyslogIP();
      return eventSyslogIp;  
  }
    
  public boolean isEventSyslogEnable(){
	   GetEventSyslogDetails evntSyslopStatus = new GetEventSyslogDetails();
       boolean eventSyslogStatus = evntSyslopStatus.isEventSyslogEnable();
       return eventSyslogStatus;  
  }
  
  public String getSmtpServer() {
      GetEventSyslogDetails mailId = new GetEventSyslogDetails();
      String smtpServer = mailId.getSmtpServer();
      return smtpServer;
	}

	public String getSourceMailid() {
      GetEventSyslogDetails mailId=  new GetEventSyslogDetails();
      String sourceMailId = mailId.getSourceMailid();
      return sourceMailId;
 }

  public String getSysadmnMailid() {
        GetEventSyslogDetails mailId=  new GetEventSyslogDetails();
        String sysadminMailId = mailId.getSysadmnMailid();
        return sysadminMailId;
   }

    public Boolean isAuditLogProcessingFailure(){
	   GetEventSyslogDetails evntSyslopStatus = new GetEventSyslogDetails();
       Boolean auditProcessingFailure = evntSyslopStatus.isAuditLogProcessingFailure();
       return auditProcessingFailure;  
    }
    public Boolean isEvAuditLogProcessingFailure(){
	   GetEventSyslogDetails evntSyslopStatus = new GetEventSyslogDetails();
       Boolean evAuditProcessingFailure = evntSyslopStatus.isEvAuditLogProcessingFailure();
       return evAuditProcessingFailure;  
    }
    /**
     * Delegates to getEventSyslogIP, so this and getEventSyslogIP both return the server group's
     * syslog server.
     */
    public String getSyslogip() throws RemoteException {
 	   GetEventSyslogDetails evntSyslopStatus = new GetEventSyslogDetails();
       String syslogip = evntSyslopStatus.getEventSyslogIP();
       return syslogip;  
     }
    public Boolean isSecuredConnection(){
	   GetEventSyslogDetails objSecuredConnection = new GetEventSyslogDetails();
       Boolean securedConnectionStatus = objSecuredConnection.isSecuredConnection();
       return securedConnectionStatus;  
    }
}
