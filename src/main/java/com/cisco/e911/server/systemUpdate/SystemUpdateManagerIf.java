/*
 * Declares the local contract of the system-update subsystem, extending SubsystemIf: string keys
 * and status values shared with callers, plus methods for sending events, saving softphone data,
 * passing location queries and active-call lists between peers, and relaying CTI events. All
 * constants are interface fields and so are implicitly public, static and final, whether or not
 * final is written. Unlike SystemRemoteUpdate, most methods here declare no checked exception, and
 * queryPhones returns a Vector where the remote form returns a byte array.
 */
package com.cisco.e911.server.systemUpdate;

import com.cisco.e911.server.main.SubsystemIf;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public interface SystemUpdateManagerIf extends SubsystemIf {
	/**
	 * Keys naming maps of discovery results; each has its own distinct text, so lookups by one key
	 * never collide with another.
	 */
	static final String ASSOCIATED_PHONE_MAP = "associatedPhoneMap";
	static final String UNASSOCIATED_PHONE_MAP = "unassociatedPhoneMap";
	static final String DESCREPANT_PHONE_MAP = "descrepantPhoneMap";
	static final String EMPTY_SWITCH_MAP = "emptySwitchMap";
	static final String OTHER_SVRGRP_PHONE_MAP = "otherSvrgrpPhoneMap";
	static final String SOFTPHONE_MAP = "softphoneMap";
	static final String DISCOVERY_END_TIME = "discoveryEndTime";
	
	/**
	 * Status strings; final is left out from here on, yet each is still a constant, so assigning
	 * to one elsewhere would not compile.
	 */
	static String SERVER_CLUSTER_TABLE = "serverClusterTable";
	static String SERVER_NOT_INITIALIZED = "serverInitNotCompleted";
	static String SUCCESS = "success";
	static String FAILURE = "failure";
	static String CNXN_FAILED = "ConnectionFailed";
	static String LDAP_REFRESH_FAILED= "LdapRefreshFailed";
	static String ERROR_IN_DISCOVERY = "ErrorInDiscovery";
	static String DISCOVERY_ALREADY_RUNNING = "DiscoveryAlreadyRunning";
	static String SERVER_NOT_ACTIVE = "ServerNotActive";
	static String TCP_PORT_UPDATE_FAILED = "tcpPortUpdateFailed";
	static String SYSLOG_UPDATE_FAILURE = "sysLogUpdateFailure";
	static String ASSOCIATED_ADDED = "AssociatedAdded";
	static String ASSOCIATED_DELETED = "AssociatedDeleted";
	static String DISCREPANT_ADDED = "DiscrepantAdded";
	static String DISCREPANT_DELETED = "DiscrepantDeleted";
    static final String INCREMENTAL_DISCOVERY = "IncrDiscovery";
    static final String SOFTPHONE_UPDATE = "SoftphoneUpdate";
    static String INTRACLUSTER_ASSOCIATION = "IntraclusterAssociation";
    
    static public String PORT_DETAILS = "portDetails";
    public static final String DISCREPANT_DETAILS = "discrepantDetails";


	public boolean IsHostUp(String hostname);
	
	public Hashtable sendEvent(E911Event e) throws Exception;
	public void saveSoftphoneInfo(Hashtable updatedSoftphones);

	// Methods between Service-Group for inter-SG query
	public void saveResultFromOtherSG(HashMap resultMap);
	public void sendLocationQuery(HashMap phoneList);

	// refresh list of active calls at the peer
	public void refreshActiveCallsAtPeer(String[] calls) throws E911AdminException;
	public void deltaUpdateActiveCallsAtPeer(String[] calls) throws E911AdminException;

	/**
	 * Sends a CTI event generated on the publisher to the subscriber.
	 */
	public void sendCTIeventToSubscriber(String command, String ccmclusterID);
	public String getPhoneIPforIPSubnetPhonesFromMac(String phoneMac);
	public Vector queryPhones(Vector phoneExtns,Vector phoneMacs);
	public void callReinit() throws Exception;
	public HashMap getPortDetailsForSwitches(ArrayList switchHostNames);

}
