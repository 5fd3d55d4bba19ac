/*
 * Serves audit and notification settings over RMI. Each remote call creates a new
 * GetEventSyslogDetails and returns its answer, so nothing is cached between calls. getSyslogip
 * returns the same value as getEventSyslogIP.
 */
package com.cisco.e911.auditclient;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class AuditServicesImpl  extends UnicastRemoteObject implements AuditServicesInterface {

	/**
	 * UnicastRemoteObject's no-argument constructor exports this object when it is created.
	 */
	public AuditServicesImpl() throws Exception {}

  public String getEventSyslogIP(){
	  return new GetEventSyslogDetails().getEventSyslogIP();
  }
    
  public boolean isEventSyslogEnable(){
	   return new GetEventSyslogDetails().isEventSyslogEnable();
  }
  
  public String getSmtpServer() {
      return new GetEventSyslogDetails().getSmtpServer();
	}

	public String getSourceMailid() {
      return new GetEventSyslogDetails().getSourceMailid();
 }

  public String getSysadmnMailid() {
        return new GetEventSyslogDetails().getSysadmnMailid();
   }

    public Boolean isAuditLogProcessingFailure(){
	   return new GetEventSyslogDetails().isAuditLogProcessingFailure();
    }
    public Boolean isEvAuditLogProcessingFailure(){
	   return new GetEventSyslogDetails().isEvAuditLogProcessingFailure();
    }
    public String getSyslogip() throws RemoteException {
 	   return new GetEventSyslogDetails().getEventSyslogIP();
     }
    public Boolean isSecuredConnection(){
	   return new GetEventSyslogDetails().isSecuredConnection();
    }
}
