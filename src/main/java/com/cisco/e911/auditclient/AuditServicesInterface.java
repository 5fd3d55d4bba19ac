/*
 * Remote contract for reading syslog, SMTP, email, audit-failure alert and secured-connection
 * settings. Every method declares RemoteException, as RMI requires of a Remote interface.
 */
package com.cisco.e911.auditclient;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AuditServicesInterface extends Remote {
	
	public boolean isEventSyslogEnable() throws RemoteException;

	public String getEventSyslogIP() throws RemoteException;
	
	public String getSmtpServer() throws RemoteException;
	
	public String getSourceMailid() throws RemoteException;
	
	public String getSysadmnMailid() throws RemoteException;
	
	public Boolean isAuditLogProcessingFailure() throws RemoteException;

	public Boolean isEvAuditLogProcessingFailure() throws RemoteException;
	
	public String getSyslogip() throws RemoteException;
	
	public Boolean isSecuredConnection() throws RemoteException;

}
