/*
 * Remote interface for passing events, port locations, license notices and cluster refresh
 * requests over RMI; every method declares Exception, so any failure reaches the caller.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.server.systemUpdate.events.E911Event;

import java.rmi.Remote;
import java.util.HashMap;

public interface AdminRemoteUpdate extends Remote {
	public String test(String input) throws Exception;
	public void processEvent(E911Event event) throws Exception;
	public String getPortLocationFromAdmin(String ipAddr,String slotID,String portID)throws Exception;
	public void setPortLocationInAdmin(HashMap locDescData)throws Exception;
	public String notifySubscriberOnLicenseUpload()throws Exception;
	/**
	 * Refreshes the CCM cluster details described by the event
	 */
	public String notifySubscriber(E911Event event) throws Exception;
}
