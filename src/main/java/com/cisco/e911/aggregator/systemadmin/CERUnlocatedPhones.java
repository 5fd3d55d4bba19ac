/*
 * Gathers the phones that have no location from every discovery engine's data store, for display
 * to an administrator. The singleton and its tracer are created in the static block.
 * getUnlocatedPhones only runs once all subsystems are initialized, the first discovery is
 * complete and the aggregator is not being modified. It collects unlocated entries, CAM and CDP
 * conflicts and softphone discrepancies into one sorted set. Each phone passes through
 * addUnLocatedPhoneList, which adds its ERL zone name and server group. The aggregator timestamp
 * is read before and after collection so that a concurrent change is reported as a status instead
 * of returning stale data.
 */
package com.cisco.e911.aggregator.systemadmin;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERUnlocatedPhoneDetails;
import com.cisco.e911.db.E911Discrepancy;
import com.cisco.e911.db.E911DiscrepantEntryManager;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class CERUnlocatedPhones {

    protected static String SUBFACILITY_NAME = "CER_SYSADMIN";

    private static E911TracerLog _tracer = null;

    private static CERUnlocatedPhones _instance = null;

    static {
        _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
        _instance = new CERUnlocatedPhones();
    }

    private CERUnlocatedPhones() {

    }

    public static CERUnlocatedPhones instance() {
        return _instance;
    }

    /**
     * Returns the distinct data stores of all discovery engines; engines that share a store object
     * (by equals) contribute it once.
     */
    private HashSet getDataStoreList(){
    	HashSet dataList = new HashSet();
    	Aggregator agg = Aggregator.instance();
        Object[] discEngines = agg.getArrayOfEngineList();
        for(int i=0;i<Array.getLength(discEngines);i++) {
        	DiscoveryEngineParams  engine = (DiscoveryEngineParams)discEngines[i];
        	dataList.add(engine.getDataStore());
        }
        return dataList;
    }
    
    /**
     * Builds an unsorted set from each store's unlocated entries, where a null map value marks a
     * phone as unlocated. It does not apply the IP-subnet/VHM filter, the conflict lists or the
     * softphone lists used by getUnlocatedPhones.
     */
    public HashSet getUnlocatedPhones1(){
    	HashSet unLocatedList = new HashSet();
    	HashSet dataList =  getDataStoreList();
    	Iterator itr = dataList.iterator();
    	while(itr.hasNext()){
    		CERDataStoreIf store = (CERDataStoreIf)itr.next();
    		HashMap unlocatedPhones = store.getUnlocatedPhoneEntries();
    		HashMap phoneTable = store.getPhoneInfo();
    		Iterator uItr = unlocatedPhones.entrySet().iterator();
    		while(uItr.hasNext()){
    			Map.Entry me = (Map.Entry)uItr.next();
    			String macAddress = (String)me.getKey();
    			String engineID  = (String)me.getValue(); 
    			if(engineID==null) {
    				CERPhoneDetails phDet = (CERPhoneDetails)phoneTable.get(macAddress);
    				if (phDet != null)
    					phDet.setMacAddress(macAddress);
    				CERUnlocatedPhoneDetails unPhone = new CERUnlocatedPhoneDetails(phDet);
    				try {
    					E911Discrepancy entry = E911DiscrepantEntryManager.instance().getDiscrepantEntry(macAddress,false);
    					// A missing zone name becomes the empty string so the ERL name is never
    					// null.
    					String zoneName = (entry.getDiscrepantZoneName()!=null) ? entry.getDiscrepantZoneName() :"";
    					unPhone.setERLName(zoneName);
    				} catch (E911AdminException ae){
    					ae.printStackTrace();
    					// If the discrepancy lookup fails, the phone is still listed with an empty
    					// ERL name, and its server group is set below.
    					unPhone.setERLName("");
    				}
    				unPhone.setRemoteServerGroup(CERClusterUpdateManager.instance().getServerGroupNameForMac(macAddress));
    				unLocatedList.add(unPhone);
    			}
    		}
    	}
    	return unLocatedList;
    }

    /**
     * Returns a Vector whose first element is a status string: "ServerNotInitalized",
     * "discoveryNotDone" or "tablesModifed" with nothing else, or "Okay" followed by the formatted
     * timestamp and the sorted set of CERUnlocatedPhoneDetails.
     */
    public Vector getUnlocatedPhones() {
    	_tracer.debug("<-- Entering getUnlocatedPhones-->");
        Aggregator agg = Aggregator.instance();
        Vector result = new Vector();
        SubsystemManager mgr = SubsystemManager.getInstance();
        // The checks run in a fixed order and the first one that fails decides the status; for
        // example, an uninitialized server reports "ServerNotInitalized" even if discovery is also
        // incomplete.
        if (!mgr.allSubsystemsInitialized()) {
        	_tracer.info("All subsystems not initialized !");
            result.addElement("ServerNotInitalized");
            return result;
        }
        if (!agg.isInitialDiscoveryComplete()) {
        	_tracer.info("First discovery not yet completed");
            result.addElement("discoveryNotDone");
            return result;
        }
        if(agg.isModified()){
        	_tracer.info("Aggregator tables are being modified");
            result.addElement("tablesModifed");
            return result;
        }
        HashSet camConflictEntries = agg.getCAMConflictEntries();
        HashSet cdpConflictEntries = agg.getCDPConflictEntries();
        // This snapshot is compared with the aggregator's timestamp after collection to detect a
        // rediscovery that ran meanwhile.
        Date timeStamp = agg.getTimeStamp();
        // sorted set; the comparator is supplied by a blank CERUnlocatedPhoneDetails
        TreeSet unlocatedList = new TreeSet(new CERUnlocatedPhoneDetails(new CERPhoneDetails()));
        try {
	        Object[] engines = agg.getArrayOfEngineList();
	        for(int i=0;i<Array.getLength(engines);i++) {
	        DiscoveryEngineParams  engine = (DiscoveryEngineParams)engines[i];
	        HashMap unlocatedMap = engine.getDataStore().getUnlocatedPhoneEntries();
	        HashMap phoneMap = engine.getDataStore().getPhoneInfo();
	        HashMap devMacMap = engine.getDataStore().getDeviceNameMacMap();
	        Iterator itr = unlocatedMap.entrySet().iterator();
	        while(itr.hasNext()){
	        	Map.Entry entry = (Map.Entry)itr.next();
	        	// A non-null value means the entry has an engine assigned, so only entries with a
	        	// null value count as unlocated.
	        	if(entry.getValue()!=null)
	        		continue;
	        	String mac = (String)entry.getKey();
	        	CERPhoneDetails phDet = (CERPhoneDetails)phoneMap.get(mac);
	        	//if there is no information about the phone in the store - dont display the phone
	        	if (phDet == null ){
	        		continue;
	        	}
	        	// The MAC is written into the shared details object because the filter and
	        	// addUnLocatedPhoneList both read it from there instead of from the map key.
	        	phDet.setMacAddress(mac);
	                 // Phones that isIPSubnetAndVHMPhones matches by MAC and IP are left out of
	                 // the list.
	                 if(agg.isIPSubnetAndVHMPhones(phDet.getMacAddress(),phDet.getIp()))
                             continue;
	        	addUnLocatedPhoneList(unlocatedList,phDet);
	        }
	        // CAM conflicts are looked up in each engine's phone table inside the engine loop, so
	        // a MAC known to several stores is offered once per store. Whether duplicates remain
	        // in the TreeSet depends on its comparator's notion of equality.
	        Iterator conItr = camConflictEntries.iterator();
	        while(conItr.hasNext()){
	        	String mac = (String)conItr.next();
	        	CERPhoneDetails phDet = (CERPhoneDetails)phoneMap.get(mac);
	        	//if there is no information about the phone in the store - dont display the phone
	        	if (phDet == null ){
                                continue;
	        	}
                        phDet.setMacAddress(mac);
                         if(agg.isIPSubnetAndVHMPhones(phDet.getMacAddress(),phDet.getIp()))
                             continue;
                    addUnLocatedPhoneList(unlocatedList,phDet);
	        }
	        conItr = cdpConflictEntries.iterator();
	        while(conItr.hasNext()){
	        	String devName  = (String)conItr.next();
	        	// CDP conflicts are keyed by device name and are turned into a MAC through the
	        	// store's device-name map before the phone lookup. A device name with no mapping
	        	// yields a null MAC, which finds no details and is skipped.
	        	String mac = (String)devMacMap.get(devName);
	        	CERPhoneDetails phDet = (CERPhoneDetails)phoneMap.get(mac);
	        	//if there is no information about the phone in the store - dont display the phone
	        	if (phDet == null ){
                                continue;
	        	}
	        	phDet.setMacAddress(mac);
                        if(agg.isIPSubnetAndVHMPhones(phDet.getMacAddress(),phDet.getIp()))
                             continue;
	        	addUnLocatedPhoneList(unlocatedList,phDet);
	        }
	       }
	        // Softphone discrepancies are collected once, after the engine loop. Their details
	        // come straight from the map values rather than from a store's phone table.
	        HashMap map = CERSoftPhoneUpdateManager.instance().getDiscrepantList();
	        Iterator itr = map.entrySet().iterator();
	        while(itr.hasNext()){
	        	Map.Entry entry = (Map.Entry)itr.next();
	        	String mac = (String)entry.getKey();
	        	CERPhoneDetails phDet = (CERPhoneDetails)entry.getValue();
	        	phDet.setMacAddress(mac);
                        if(agg.isIPSubnetAndVHMPhones(phDet.getMacAddress(),phDet.getIp()))
                             continue;
	        	addUnLocatedPhoneList(unlocatedList,phDet);
	        }
	        // The same CAM conflict MACs are checked again against the softphone manager's
	        // MAC-to-phone map, so softphones in conflict are listed too.
	        HashMap phoneMap = CERSoftPhoneUpdateManager.instance().getMacToPhoneInfoMap();
	        Iterator conItr = camConflictEntries.iterator();
	        while(conItr.hasNext()){
	        	String mac = (String)conItr.next();
	        	CERPhoneDetails phDet = (CERPhoneDetails)phoneMap.get(mac);
	        	//if there is no information about the phone in the store - dont display the phone
	        	if (phDet == null ){
                                continue;
	        	}
	        	phDet.setMacAddress(mac);
                        if(agg.isIPSubnetAndVHMPhones(phDet.getMacAddress(),phDet.getIp()))
                             continue;
	        	addUnLocatedPhoneList(unlocatedList,phDet);
	        }
        } catch (Exception ex) {
        	ex.printStackTrace();
        	_tracer.info("Aggregator tables are being modified");
            result.addElement("tablesModifed");
            return result;
        }
        // The timestamps are compared by reference, so the result is returned only if the
        // aggregator still holds the same Date object and is not being modified.
        if(timeStamp==Aggregator.instance().getTimeStamp() && !Aggregator.instance().isModified()){
        	// Formatted with the LONG date and time style of the default locale.
        	String timeStr = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG).format(timeStamp);
	        result.addElement("Okay");
	        result.addElement(timeStr);
	        result.addElement(unlocatedList);
	        _tracer.debug("<-- Exiting getUnlocatedPhones--> result = "+unlocatedList.toString());
	        return result;

        }
        _tracer.info("Aggregator tables are being modified");
        result.addElement("tablesModifed");
        return result;
    }

    /*
     *  This API returns the map of unlocated phones  in all datastores.
     *  The API iterates through all datastore managed by the discovery engine and check for
     *  unlocated phones in each of the datastore
     *  After getting the unlocated phones for all the datastore are retrieved, we pick the ones
     *  for which phone information exists.
     */
    public HashMap getUnlocatedPhonesMap(){
    	_tracer.debug("<-- Entering getUnlocatedPhonesMap-->");
    	// Only the keys matter; every value is stored as null.
    	HashMap unlocatedMap = new HashMap(1);
    	Aggregator agg = Aggregator.instance();
    	try {
            Object[] engines = agg.getArrayOfEngineList();
            for(int i=0;i<Array.getLength(engines);i++) {
            	DiscoveryEngineParams  engine = (DiscoveryEngineParams)engines[i];
            	HashMap unlocatedPhonesMap = engine.getDataStore().getUnlocatedPhoneEntries();
            	HashMap phoneMap = engine.getDataStore().getPhoneInfo();
            	Iterator itr = unlocatedPhonesMap.entrySet().iterator();
            	while(itr.hasNext()){
            		Map.Entry entry = (Map.Entry)itr.next();
            		if(entry.getValue()!=null)
            			continue;
            		String mac = (String)entry.getKey();
            		CERPhoneDetails phDet = (CERPhoneDetails)phoneMap.get(mac);
            		//if there is no information about the phone in the store - dont display the phone
            		if (phDet == null ){
            			continue;
            		}
            		phDet.setMacAddress(mac);
            		if(agg.isIPSubnetAndVHMPhones(phDet.getMacAddress(),phDet.getIp()))
            			continue;
            		unlocatedMap.put(phDet.getMacAddress(),null);
            	}
            }
    	} catch(Exception ex){
    		_tracer.error("getUnlocatedPhonesMap : "+_tracer.getStackTrace(ex));
    		ex.printStackTrace();
    		_tracer.info("GetUnlocatedPhonesMap Aggregator tables are being modified");
    	}
    	_tracer.debug("<-- Exiting getUnlocatedPhonesMap--> unlocatedMap = "+unlocatedMap.toString());
    	return unlocatedMap;
    }

    /**
     * Wraps one phone in a CERUnlocatedPhoneDetails and adds it to the sorted set.
     */
    private void addUnLocatedPhoneList(TreeSet unlocatedList, CERPhoneDetails phDet){

    	_tracer.debug("<-- Entering addUnLocatedPhoneList-->");
    	CERUnlocatedPhoneDetails unPhone = new CERUnlocatedPhoneDetails(phDet);
    	//get the zonename for the phone from the discrepancy table and add it to the VO
    	String mac = phDet.getMacAddress();
    	// A null or blank MAC skips both lookups, so the phone is added without an ERL name or
    	// server group set here.
    	if(mac!=null && !mac.trim().equals("")){
    		 try {
                     E911Discrepancy entry = E911DiscrepantEntryManager.instance().getDiscrepantEntry(mac, false);
                     String zoneName = (entry.getDiscrepantZoneName()!=null) ? entry.getDiscrepantZoneName() :"";
                     unPhone.setERLName(zoneName);
             } catch (E911AdminException ae){
                     unPhone.setERLName("");
                     _tracer.error(_tracer.getStackTrace(ae));
             }
	         unPhone.setRemoteServerGroup(CERClusterUpdateManager.instance().getServerGroupNameForMac(mac));
    	}
        unlocatedList.add(unPhone);
    	_tracer.debug("<-- Exiting addUnLocatedPhoneList-->");
    }
}
