package com.cisco.e911.auditclient;

import com.cisco.e911.common.audit.AuditLogAgentMessageBean;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This client used to send the audit request message to LogAgent Service.
 */
public class AuditLogAgentClient {
	/** Port of server */
	private int iPort;
	/** Name of server */
	private InetAddress hostname = null;

	/*
	 * E911Tracer subfacility name
	 */
	private static final String SUB_FACILITY_NAME = "CER_AUDIT";

	private static E911TracerLog _tracer = null;
	
	static {
		_tracer = E911Tracer.getInstance().newTracer(SUB_FACILITY_NAME);
	}
	
	/**
	 * Each thread (each request) keeps its own values. They must be set in the thread before
	 * setAuditMessage for events other than "License Audit", otherwise null is sent.
	 */
	public static final ThreadLocal<String> loggedInUser = new ThreadLocal<String>();
	
	public static final ThreadLocal<String> workstationIPAddress = new ThreadLocal<String>();

	/**
	 * Constructor to initlialize server port and name.
	 */
	public AuditLogAgentClient() {
		// Fixed port 8155 on the local host, where the LogAgent service must listen. If
		// getLocalHost fails, hostname stays null.
		iPort = 8155;
		try {
			hostname = InetAddress.getLocalHost();
		} catch (UnknownHostException uhe) {
			System.err.println("UnknownHostException: " + uhe.getMessage());
		}
	}

	/**
	 * send message to the LogAgent service.
	 * 
	 * @param auditMessage
	 *            :Bean object need to log.
	 */
	public void sendAuditMessage(AuditLogAgentMessageBean auditMessage) {
		Socket client = null;
		ObjectOutputStream objWriter = null;
		if(_tracer == null || _tracer.equals("")) { _tracer = E911Tracer.getInstance().newTracer(SUB_FACILITY_NAME); }
		try {
			_tracer.info("Creating a socket connection.");
			client = new Socket(hostname,iPort);
			// Each message opens its own connection and carries exactly one serialized bean, so
			// the receiver must deserialize the same bean class.
			objWriter = new ObjectOutputStream(client.getOutputStream());
			_tracer.info("Socket created. Sending data to the server.");
			objWriter.writeObject(auditMessage);
			_tracer.info("Data sent to the server.");
		} catch (IOException ioe) {
			_tracer.error("IOException: " + ioe.getMessage());
		} catch (Exception e) {
			_tracer.error("IOException: " + e.getMessage());
		} finally {
			try {
				client.close();
				if (objWriter != null) {
					objWriter.close();
				}

			} catch (Exception e) {
				System.err.println("Exception: " + e.getMessage());	
			}
		}
	}

	/**
	 * set bean object and send.
	 */
	public static void setAuditMessage(String appId, String resourceAccessed, String auditDetails, String eventType, int severity, String status) {
		if(_tracer == null || _tracer.equals("")) { _tracer = E911Tracer.getInstance().newTracer(SUB_FACILITY_NAME); }
		_tracer.debug("Inside AuditLogAgentclient.setAuditMessage()");
				
		
		try {						
			// "License Audit" events, matched case-insensitively, are sent as user "admin" with
			// workstation "Not Applicable" and ignore the thread's user and workstation.
			if(eventType.equalsIgnoreCase("License Audit")){
				_tracer.debug("\t User IDL : "+"admin");
				_tracer.debug("\t Client IP Address : "+InetAddress.getLocalHost().getHostAddress());
				_tracer.debug("\t Work Station Address : "+"Not Applicable");
				_tracer.debug("\t Audit Details : "+auditDetails);
				_tracer.debug("\t App ID: "+appId);
				AuditLogAgentClient oClient = new AuditLogAgentClient();
				AuditLogAgentMessageBean oMessage = new AuditLogAgentMessageBean();
				oMessage.setsUserId("admin");
				oMessage.setsWorkStationAddress("Not Applicable");
				oMessage.setiSeverity(severity);			
				oMessage.setsEventType(eventType);
				oMessage.setsResourceAccessed(resourceAccessed);
				oMessage.setsEventStatus(status);			
				// Every message is marked compulsory.
				oMessage.setsCompulsoryEvent("Yes");
				oMessage.setsAuditDetails(auditDetails);
				oMessage.setsAppId(appId);
				oClient.sendAuditMessage(oMessage);
			}else{	
				_tracer.debug("\t User IDL : "+loggedInUser.get());
				_tracer.debug("\t Client IP Address : "+InetAddress.getLocalHost().getHostAddress());
				_tracer.debug("\t Work Station Address : "+workstationIPAddress.get());
				_tracer.debug("\t Audit Details : "+auditDetails);
				_tracer.debug("\t App ID: "+appId);
				AuditLogAgentClient oClient = new AuditLogAgentClient();
				AuditLogAgentMessageBean oMessage = new AuditLogAgentMessageBean();
				oMessage.setsUserId(loggedInUser.get());
				oMessage.setsWorkStationAddress(workstationIPAddress.get());
				oMessage.setiSeverity(severity);			
				oMessage.setsEventType(eventType);
				oMessage.setsResourceAccessed(resourceAccessed);
				oMessage.setsEventStatus(status);			
				oMessage.setsCompulsoryEvent("Yes");
				oMessage.setsAuditDetails(auditDetails);
				oMessage.setsAppId(appId);
				oClient.sendAuditMessage(oMessage);
			}	
		} catch (Exception e) {
			_tracer.error("Exception in AuditLogAgentClient.setAuditMessage(): " + e);
		}
	}
}
