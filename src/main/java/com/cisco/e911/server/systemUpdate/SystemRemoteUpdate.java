/*
 * Declares the operations one server exposes to its peers through Java RMI, since the interface
 * extends Remote: status probes, event dispatch, phone and port queries, table replication, and
 * passing of active calls and location queries between peers. Each method throws Exception, which
 * covers the RemoteException RMI requires, so callers must handle remote failures as well as
 * server errors. Several results come back as byte arrays whose layout is set by the implementing
 * server.
 */
package com.cisco.e911.server.systemUpdate;

import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.E911SearchObj;

import java.rmi.Remote;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public interface SystemRemoteUpdate extends Remote {
	/**
	 * These three results cross the wire as Boolean objects and are unboxed by the stub before the
	 * caller sees them.
	 */
	boolean isInitCompleted() throws Exception;
	boolean isHostUp() throws Exception;
	boolean isActiveServer() throws Exception;
	Hashtable processEvent(E911Event event) throws Exception;
	/**
	 * searchFrom is a primitive int, so the stub boxes it before the call and must look the method
	 * up with Integer.TYPE.
	 */
	byte[] getPortSearchResults(Vector searchFieldValues, int searchFrom) throws Exception;
	Hashtable exportPortDetails(String fileName) throws Exception;
	Hashtable importPortDetails(String fileName, String loggedInUser, String workStationAddress) throws Exception;
	byte[] getAllPhones(E911SearchObj searchObj) throws Exception;
	byte[] getUnlocatedPhones() throws Exception;
	CERPhoneLocationDetails getLocationForPhone(String ext, String deviceName, String providerHost) throws Exception;
	Vector getAllPhonesForIPSubnet(String networkId, String mask, String viewphones) throws Exception;
	Vector getAllMacsForExtension(String extn) throws Exception;
	void saveSoftphoneInfo(Hashtable softphoneMap) throws Exception;
	// Methods for handling Inter-SG query
	void sendLocationQuery(HashMap phoneList) throws Exception;
	void saveResultFromOtherSG(HashMap phoneList) throws Exception;

	void refreshActiveCallsFromPeer( String[] acttiveCalls) throws Exception;
	void deltaUpdateActiveCallsFromPeer( String[] acttiveCalls) throws Exception;
	void peerTransitionToPassive() throws Exception;

	String majorDiscoveryDone() throws Exception;
	String incrementalDiscoveryDone() throws Exception;

	byte[] getAllTables() throws Exception;
	/**
	 * Unlike getAllTables, this takes the caller's timestamps as a map, while the two variants
	 * below take a single timestamp string each.
	 */
	byte[] getUpdateOfAllTables(HashMap timestamps) throws Exception;
	byte[] getUpdateOfSoftPhoneTables(String timestamp) throws Exception;
	byte[] getUpdateOfIntraClusterTables(String timestamp) throws Exception;

	// handle CTI event that comes from publisher
	void handleCTIEventfromPublisher(String cmdType, String ccmClusterId) throws Exception;
	String getPhoneIPforIPSubnetPhonesFromMac(String mac) throws Exception;	
	byte[] queryPhones(Vector phoneExtns,Vector phoneMacs) throws Exception;
	void callReinit() throws Exception;
	HashMap getPortDetailsForSwitches(ArrayList switchHostNames) throws Exception;
	HashMap setDiscoveredStatusForPhones(HashMap phoneList, String provider) throws Exception;
	Vector similarExtensionsGetAllMacs(String extnName) throws Exception;
	HashMap getAccesspointDetails() throws Exception;
}
