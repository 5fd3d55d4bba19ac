/*
 * Keeps an in-memory table of softphones keyed by device name as a lazily created singleton, fed
 * by saveSoftphoneLocationInfo and pruned every five minutes by a background thread. Each save
 * updates or adds entries, drops softphones whose lines are all closed or expired, strips closed
 * lines, stamps the update time and rebuilds a MAC-to-engine-id map by asking each discovery
 * engine whether it knows the phone. Access is synchronized on _mutex or on the instance itself,
 * and saves and expiry passes hold _mutex while calling the instance-synchronized helpers. The
 * inner SoftPhoneDataStore exposes these views through CERDataStoreIf and reports no switch-port,
 * CDP, CAM or host-name data.
 */
package com.cisco.e911.aggregator.softphone;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.lang.reflect.Array;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CERSoftPhoneUpdateManager
{
    /**
     * Five minutes in milliseconds (60 * 5 * 1000 = 300000). It serves as the timer thread's sleep
     * interval and as the age at which a softphone or one of its lines counts as expired.
     */
    private long                      SOFTPHONE_EXPIRY_TIME = 60L * 5L * 1000L;

    private static CERSoftPhoneUpdateManager _instance    = null;
    /**
     * Time in milliseconds of the last save or table replacement, returned as text by
     * getTimeStamp; it stays 0 until one happens.
     */
    private long                      _softphoneUpdateTime;
    /**
     * Lock for the softphone table, held across whole save, expiry and delete passes.
     */
    private Object                    _mutex              = new Object();
//  Hashmap of softphone detail objects - key is the softClient device name
    private HashMap                   _softphoneMap;
    /**
     * MAC address to engine id, with a null value for a MAC that no engine claimed at the last
     * rebuild; replaced wholesale by updateMacToEngineIdMap.
     */
    private HashMap                   _macToEngineIdMap;
    private SoftphoneExpiredTimerThread _softphoneTimerThread = null;
    private E911TracerLog               _tracer         = null;
    private CERDataStoreIf              _dataStore;

    private CERSoftPhoneUpdateManager()
    {
        _softphoneMap     = new HashMap();
        _macToEngineIdMap = new HashMap();
        // Constructing the timer object starts its thread at once, so the first expiry pass runs
        // one full interval after the singleton is built.
        _softphoneTimerThread = new SoftphoneExpiredTimerThread();
        _tracer  = E911Tracer.getInstance().newTracer("CER_CALLENGINE");
        // An inner-class instance bound to this manager, so its views read this manager's live
        // state.
        _dataStore = new SoftPhoneDataStore();
    }
//=========================================================
//  Singleton
    public static synchronized CERSoftPhoneUpdateManager instance()
    {
        // Creation happens under the class lock, so only one manager and one timer thread are
        // made.
        if(_instance == null)
        {
            _instance = new CERSoftPhoneUpdateManager();
        }
        return _instance;
    }

    public CERDataStoreIf getDataStore()
    {
        return _dataStore;
    }

    public HashMap getMacToPhoneInfoMap()
    {
        // Keyed by MAC with the details objects themselves as values; two softphones sharing a MAC
        // leave only the one iterated last.
        HashMap macPhoneInfoMap = new HashMap();

        // The table can become null through setSoftPhoneDetails, in which case an empty map is
        // returned rather than null.
        if(_softphoneMap == null)
        {
            return macPhoneInfoMap;
        }

        synchronized(_mutex)
        {
            Iterator iter = _softphoneMap.values().iterator();
            SoftPhoneDetails softphone = null;

            while(iter.hasNext())
            {
                softphone = (SoftPhoneDetails)iter.next();
                macPhoneInfoMap.put(softphone.getMacAddress(), softphone);
            }
        }
        return macPhoneInfoMap;
    }

    public HashMap getSoftphoneDeviceNameToMacMap()
    {
        // Maps each tracked softphone's own device name, read from its details object, to its MAC;
        // empty rather than null when no table is set.
        HashMap deviceNameMacMap = new HashMap();

        if(_softphoneMap == null)
        {
            return deviceNameMacMap;
        }

        synchronized(_mutex)
        {
            Iterator iter = _softphoneMap.values().iterator();
            SoftPhoneDetails softphone = null;

            while(iter.hasNext())
            {
                softphone = (SoftPhoneDetails)iter.next();
                deviceNameMacMap.put(softphone.getDeviceName(), softphone.getMacAddress());
            }
        }
        return deviceNameMacMap;
    }

    public HashMap getSoftPhoneTable()
    {
        synchronized(_mutex)
        {
            // Shallow copy keyed by device name: the map is new, but the details objects are
            // shared with the live table, so changes made through them show in the table.
            HashMap devPhoneInfoMap = new HashMap();

            if(_softphoneMap == null)
            {
                return devPhoneInfoMap;
            }

            synchronized(_mutex)
            {
                Iterator iter = _softphoneMap.entrySet().iterator();
                Map.Entry     entry;

                while(iter.hasNext())
                {
                    entry = (Map.Entry)iter.next();
                    devPhoneInfoMap.put(entry.getKey(), entry.getValue());
                }
            }
            return devPhoneInfoMap;
        }
    }


    /**
     * For each tracked softphone, asks the engines in turn whether they associate its MAC and
     * tracked device name; the first engine that does wins and the rest are not asked. A MAC
     * claimed by no engine is stored with a null engine id, which getSoftphoneMacsWithNullEngineId
     * later reports.
     */
    public void updateMacToEngineIdMap()
    {
        _tracer.info("SoftphoneUpdateMgr: About to update mac to Engine Ids...");
        String                mac;
        String                deviceName;
        boolean               macLocated = false;

        HashMap               tempMacToEngineIdMap = new HashMap();
        SoftPhoneDetails      softphone;
        HashMap               engineMap = Aggregator.instance().getEngines();
        DiscoveryEngineParams engine;

//      Iterate over all softphones that are being tracked
        Iterator softphoneIter = _softphoneMap.values().iterator();

        while(softphoneIter.hasNext())
        {
            softphone = (SoftPhoneDetails)softphoneIter.next();
            mac = softphone.getMacAddress();
            deviceName = softphone.getTrackedDeviceName();
//          Iterate over all the engines
            Iterator innerIter = engineMap.values().iterator();
            // Reset for each softphone so that a match for the previous phone does not suppress
            // the null entry for this one.
            macLocated = false;

            while(innerIter.hasNext())
            {
                engine = (DiscoveryEngineParams)innerIter.next();

//              Check to see if the phone is associated with this engine
                  if(engine.getDataStore().isPhoneAssociated(mac, deviceName))
                {
                    tempMacToEngineIdMap.put(mac, engine.getEngineId());
                    _tracer.info("SoftphoneUpdateMgr:Located softphone mac:" + mac + " in engine ID: " + engine.getEngineId());
                    macLocated = true;
                    break;
                }
            }

            if(macLocated == false)
            {
                _tracer.info("SoftphoneUpdateMgr:Could not Locate softphone mac:" + mac + " in any engine, Setting engine Id to null for this mac");
                tempMacToEngineIdMap.put(mac, null);
            }
        }

        // The new map is built first and swapped in under the instance monitor, which
        // getMacToEngineIdMap and getSoftphoneMacsWithNullEngineId also hold, so they see either
        // the old map or the new one complete.
        synchronized(this)
        {
            _macToEngineIdMap.clear();
            _macToEngineIdMap     = tempMacToEngineIdMap;
        }
    }

    public synchronized HashMap getMacToEngineIdMap(){
        // Returns a shallow copy so callers can iterate it without holding the lock.
        return _macToEngineIdMap == null ? null : (HashMap) _macToEngineIdMap.clone();
    }

    /**
     * Collects the MACs whose engine id is null, meaning the last rebuild found no engine
     * associating them.
     */
    public synchronized HashSet getSoftphoneMacsWithNullEngineId()
    {
        _tracer.debug("SoftphoneUpdateMgr: Entering getSoftphoneMacsWithNummEngineId");
        HashSet discrepantSoftphones = new HashSet();
//      Iterate over all softphones that are being tracked
        Iterator iter = _macToEngineIdMap.keySet().iterator();
        String mac;

//      Check if we couldn't find any engine to handle this mac
        while(iter.hasNext())
        {
            mac = (String)iter.next();
            if(_macToEngineIdMap.get(mac) == null)
            {
                discrepantSoftphones.add(mac);
            }
        }
        return discrepantSoftphones;
    }

    /**
     * Maps each unlocated MAC back to its softphone details by scanning the table; returns early
     * with an empty map when every MAC was located.
     */
    public synchronized HashMap getDiscrepantList()
    {
//      Get the list of mac addresses that correspond to softphones who were not located
        HashSet unlocatedSoftphoneMacs = getSoftphoneMacsWithNullEngineId();
        HashMap resultantMap = new HashMap();
        if(unlocatedSoftphoneMacs.isEmpty())
            return resultantMap;
//      Iterate over all softphones to match the macs that could not be resolved to engines
        Iterator softphoneIter = _softphoneMap.values().iterator();
        SoftPhoneDetails softphone = null;
        String mac;

        while (softphoneIter.hasNext())
        {
            softphone = (SoftPhoneDetails) softphoneIter.next();
            mac = softphone.getMacAddress();
            if(unlocatedSoftphoneMacs.contains(mac))
                resultantMap.put(mac, softphone);
        }
        return resultantMap;
    }


    /**
     * Takes a table from device name to advertised details. A known device name gets its IP, type,
     * version and MAC refreshed. An unknown one is added only if its call-manager address, or the
     * IP that address resolves to as a host name, maps to a known engine, and it is then flagged
     * for discovery. Either way, each advertised extension's state is recorded with the current
     * time, and the last-update time is copied from the advertisement.
     */
    public void saveSoftphoneLocationInfo(Hashtable softphoneList)
    {
        _tracer.info("SoftphoneUpdateMgr: recd saveSoftphoneLocationInfo request from servlet");
        if(softphoneList == null)
            return;

        // Once the application is shutting down, the advertisement is dropped without touching the
        // table.
        if(E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN)
        {
//          Do not process in application state 10
            return;
        }

        long              currTime = System.currentTimeMillis();
        SoftPhoneDetails  valFromAd;
        SoftPhoneDetails  thisSoftphone;
        String            devNameFromAd = null;
        String            ccmAddr;
        String[]          extensionsLatest;
        String[]          statesLatest;

        synchronized(_mutex)
        {
            for (Enumeration e = softphoneList.keys() ; e.hasMoreElements() ;)
            {
                devNameFromAd = (String)e.nextElement();
                valFromAd = (SoftPhoneDetails)softphoneList.get(devNameFromAd);




                // The update loop below reads statesLatest at every index of extensionsLatest, so
                // the states array must be at least as long as the extensions array.
                ccmAddr     = valFromAd.getCallManagerAddress();
                extensionsLatest     = valFromAd.getExtensions();
                statesLatest = valFromAd.getLineStates();
                //
                // does the softClient exist in our list?
                //
                thisSoftphone = (SoftPhoneDetails)_softphoneMap.get(devNameFromAd);
                // For an existing entry, the call-manager address stays as first recorded.
                if(thisSoftphone != null)
                {
                    _tracer.info("SoftphoneUpdateMgr:saveLocationInfo: Updating softphone details for devName:" + devNameFromAd);
                    thisSoftphone.setIp(valFromAd.getIp());
                    thisSoftphone.setPhoneType(valFromAd.getPhoneType());
                    thisSoftphone.setSoftPhoneVersion(valFromAd.getSoftPhoneVersion());
                    thisSoftphone.setMacAddress(valFromAd.getMacAddress());
                }
                else
                {
//                  Make sure that the ccm address of this soft phone registers with
//                  an engine that is known to CER
                    String engineId = Aggregator.instance().getEngineIdForProvider(ccmAddr);
                    // A lookup miss may mean the advertisement carries a host name, so the name is
                    // resolved and the lookup is retried with the IP. The resolved IP is then what
                    // gets stored as the call-manager address.
                    if((engineId == null) || (engineId.equals("")))
                    {
                        // this could be the hostname
                        // so lets geth the ip Address
                        String ccmIp = this.getIPAddressFromHostName(ccmAddr);
                        if(ccmIp != null)
                        {
                            ccmAddr = ccmIp;
                            engineId = Aggregator.instance().getEngineIdForProvider(ccmAddr);
                        }
                    }

                    // If the address is still unknown after resolution, the softphone is skipped
                    // entirely, including its line updates.
                    if((engineId == null) || (engineId.equals("")))
                    {
                        _tracer.info("SoftphoneUpdateMgr:saveLocationInfo: Ignoring softphone ad for dev:" + devNameFromAd + " because it registers " +
                                                        "with CCM: " + ccmAddr + ", which is not known to CER");
                        continue;
                    }

                    _tracer.info("SoftphoneUpdateMgr:saveLocationInfo: Creating new softphone for devName:" + devNameFromAd );
                    thisSoftphone = new SoftPhoneDetails(valFromAd.getMacAddress(),
                                                  extensionsLatest,
                                                  valFromAd.getIp(),
                                                  devNameFromAd,
                                                  valFromAd.getPhoneType(),
                                                  ccmAddr,
                                                  valFromAd.getSoftPhoneVersion(),
                                                  statesLatest
                                                  );
                    // The insert time is what updateMovedSoftPhoneDetails tests against its window
                    // to treat a phone as moved.
                    thisSoftphone.setInsertTime(System.currentTimeMillis());
                    _softphoneMap.put(devNameFromAd, thisSoftphone);
                    _tracer.info("SoftphoneUpdateMgr:saveLocationInfo: Setting dicoveryNeeded=true for softphone devName:" + devNameFromAd);
                    // New entries are flagged so that the next isDiscoveryNeeded call reports
                    // them.
                    thisSoftphone.setDiscoveryNeededFlag(true);
                }
                // Runs for both new and existing entries, recording every advertised line with the
                // same timestamp.
                for(int i = 0; i < extensionsLatest.length; i++)
                {
                    thisSoftphone.addUpdateExtensionInfo(extensionsLatest[i], statesLatest[i], currTime);
                }
                // Taken from the advertisement rather than the local clock;
                // removeExpiredSoftphoneEntries compares this value with the current time.
                thisSoftphone.setLastUpdateTime(valFromAd.getLastUpdateTime());
            }
            // Order of steps: whole softphones with every line closed or expired go first, then
            // closed lines are stripped from the rest, and the engine map is rebuilt last so it
            // covers only the surviving entries.
            removeSoftphonesWithAllClosedLines();
//          Now remove from each softphone detail record the line entires for lines that are closed
            removeClosedLines();
            _softphoneUpdateTime  = currTime;
//          Now update the mac to engine id map with details from this update
            updateMacToEngineIdMap();
        }
    }

//  Removes the closed lines from each tracked softphone
    private synchronized void removeClosedLines()
    {
        SoftPhoneDetails thisSoftphone;
//      Iterate over all softphones that are being tracked
        Iterator iter = _softphoneMap.values().iterator();
        while(iter.hasNext())
        {
            thisSoftphone = (SoftPhoneDetails)iter.next();
            thisSoftphone.removeClosedLines();
        }
    }

    /**
     * Softphones to drop are gathered first and removed after the loop, because removing from the
     * map while iterating its values view would throw ConcurrentModificationException.
     */
    private synchronized void removeSoftphonesWithAllClosedLines()
    {
        _tracer.info("SoftphoneUpdateMgr:Entering removeSoftphonesWithClosedLines");
        SoftPhoneDetails thisSoftphone;
//      Vector would have softphones that are to be deleted
        Vector softphonesToBeDeleted = new Vector();
//      Iterate over all softphones that are being tracked
        Iterator iter = _softphoneMap.values().iterator();
        while(iter.hasNext())
        {
            thisSoftphone = (SoftPhoneDetails)iter.next();
            if(thisSoftphone.allLinesClosedOrExpired())
            {
                _tracer.info("SoftphoneUpdateMgr:removeSoftphonesWithClosedLines: About to remove softphone with devName: " + thisSoftphone.getDeviceName());
                softphonesToBeDeleted.addElement(thisSoftphone);
            }
        }
        SoftPhoneDetails softphone;
//      Now remove those softphones whose all lines are closed
        for(int i = 0; i < softphonesToBeDeleted.size(); i++)
        {
            softphone = (SoftPhoneDetails)softphonesToBeDeleted.get(i);
            _softphoneMap.remove(softphone.getDeviceName());
        }
    }

    /**
     * Called only by the timer thread. Under _mutex it first marks stale lines expired or drops
     * stale softphones, then removes any softphone whose lines are now all closed or expired. The
     * MAC-to-engine map is not rebuilt here, so it can still list removed MACs until the next
     * save.
     */
    private void processSoftphoneExpiryCheckTimer()
    {
        _tracer.debug("SoftphoneUpdateMgr:Entering processSoftphoneExpiryCheckTimer");
        synchronized(_mutex)
        {
            removeExpiredSoftphoneEntries();
            removeSoftphonesWithAllClosedLines();
        }
    }

    /**
     * Ages entries at two levels against SOFTPHONE_EXPIRY_TIME: a softphone whose last update is
     * at least that old is removed whole; otherwise each line whose last request is at least that
     * old gets the state "Expired". Example: with the clock at 1,000,000 ms and a line last heard
     * at 690,000 ms, the gap of 310,000 reaches 300,000, so the line is marked expired.
     */
    private void removeExpiredSoftphoneEntries()
    {
        _tracer.debug("SoftphoneUpdateMgr:Entering removeExpiredSoftphoneEntries");
        long currentTime  = System.currentTimeMillis();
        long diffInTime;
        long lastReqTimes[];
        String extensions[];
        SoftPhoneDetails thisSoftphone;
//    store the devnames of expired entries
        Vector expiredSoftphones = new Vector();

        synchronized(_mutex)
        {
            if(_softphoneMap == null)
                return;
//          Iterate over all softphones that are being tracked
            Iterator softphoneIter = _softphoneMap.values().iterator();
            while(softphoneIter.hasNext())
            {
                // An exception for one entry is printed, and the scan goes on with the next.
                try
                {
                    thisSoftphone = (SoftPhoneDetails)softphoneIter.next();

//                  Check to see if an update has been seen for the sofphone
                    if(currentTime - thisSoftphone.getLastUpdateTime() >= SOFTPHONE_EXPIRY_TIME)
                    {
//                      No update seen within the expiry time..remove it
                        _tracer.info("SoftphoneUpdateMgr:removeExpiredSoftphoneEntries Removing expired softphone with devName: " + thisSoftphone.getDeviceName());
                        expiredSoftphones.addElement(thisSoftphone.getDeviceName());
                    }
                    else
                    {
//                      Check for each line of the softphone if an update has been seen recently
                        lastReqTimes = thisSoftphone.getReqReceivedTimes();
                        extensions = thisSoftphone.getExtensions();
                        // Pairs lastReqTimes[i] with extensions[i], so the two arrays must line up
                        // index for index.
                        for (int i = 0; i < lastReqTimes.length; i++)
                        {
                            diffInTime = currentTime - lastReqTimes[i];
                            if(diffInTime >= SOFTPHONE_EXPIRY_TIME)
                            {
                                _tracer.info("SoftphoneUpdateMgr:removeExpiredSoftphoneEntries: Setting line state to expired. Softphone: " + thisSoftphone.getDeviceName() + ", Line: " + extensions[i]);
                                thisSoftphone.setLineStateForExtension(extensions[i], "Expired");
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
//          Now remove from the softphone map those softphones that are found to be expired
            Enumeration eExpiredSoftphones = expiredSoftphones.elements();
            while(eExpiredSoftphones.hasMoreElements())
            {
                _softphoneMap.remove((String)eExpiredSoftphones.nextElement());
            }
        }
    }

    /**
     * Returns the softphones flagged for discovery and clears each flag as it goes, so a softphone
     * is reported once for each time its flag is set.
     */
    private synchronized HashSet getUndiscoveredSoftphones()
    {
        _tracer.info("SoftphoneUpdateMgr:Entering getUndiscoveredSoftphones...");

        SoftPhoneDetails  thisSoftphone;
        HashSet           undiscoveredSoftphones = new HashSet();

        if(_softphoneMap == null)
            return undiscoveredSoftphones;

        Iterator softphoneIter = _softphoneMap.values().iterator();

        while(softphoneIter.hasNext())
        {
            thisSoftphone = (SoftPhoneDetails)softphoneIter.next();

            if(thisSoftphone.getDiscoveryNeededFlag())
            {
                _tracer.info("SoftphoneUpdateMgr:Undiscovered softphone: " + thisSoftphone.getDeviceName() + "; now setting discoveryRequired=false");
                undiscoveredSoftphones.add(thisSoftphone);
                thisSoftphone.setDiscoveryNeededFlag(false);
            }
        }

        return undiscoveredSoftphones;
    }

    /**
     * Checking has a side effect: it clears the discovery flags. A second call right after a true
     * result returns false unless a save or setDiscoveryNeededFlagForCtiDevices sets flags again.
     */
    public boolean isDiscoveryNeeded()
    {
        synchronized(_mutex)
        {
            if(getUndiscoveredSoftphones().size() > 0)
                return true;
            else
                return false;
        }
    }

    /**
     * Re-flags for discovery each tracked softphone whose device name is a key in ctiMap. Null
     * keys and names not in the table are skipped, and the map's values are never read.
     */
    public synchronized void setDiscoveryNeededFlagForCtiDevices(HashMap ctiMap)
    {
        if(ctiMap == null)
            return;
        Iterator ctiNamesIter = ctiMap.keySet().iterator();
        String ctiName;
        SoftPhoneDetails phone;

        while(ctiNamesIter.hasNext())
        {
            ctiName = (String)ctiNamesIter.next();
            if(ctiName == null)
                continue;
            phone = (SoftPhoneDetails)_softphoneMap.get(ctiName);
            if(phone != null)
                phone.setDiscoveryNeededFlag(true);
        }
    }

    /**
     * Matches keys the same way as setDiscoveryNeededFlagForCtiDevices, but returns the matched
     * details keyed by MAC instead of flagging them.
     */
    public synchronized HashMap getMovedDiscrepantList(HashMap ctiMap)
    {
        HashMap returnMap = new HashMap();
        if(ctiMap == null)
            return returnMap;
        Iterator ctiIter = ctiMap.keySet().iterator();
        String ctiName;
        SoftPhoneDetails thisPhone;
        while(ctiIter.hasNext())
        {
            ctiName = (String)ctiIter.next();
            if(ctiName == null)
                continue;
            thisPhone = (SoftPhoneDetails)_softphoneMap.get(ctiName);
            if(thisPhone != null)
                returnMap.put(thisPhone.getMacAddress(), thisPhone);
        }
        return returnMap;
    }

    /**
     * Stops the expiry thread and empties both maps while keeping the singleton. No new timer
     * thread is created afterwards, so no further expiry passes run.
     */
    public synchronized void cleanup()
    {
//      Cleanup the timer thread
        _softphoneTimerThread.stopRequested();
        _softphoneTimerThread = null;
        _softphoneMap.clear();
        _macToEngineIdMap.clear();
    }

    public synchronized String getMacForDeviceName(String ctiName)
    {
        // An unknown device name yields an empty string, not null.
        SoftPhoneDetails softphone = (SoftPhoneDetails)_softphoneMap.get(ctiName);
        return (softphone == null ? "" : softphone.getMacAddress());
    }

    /**
     * Scans the table linearly for the first softphone with this MAC; returns null for a null or
     * unknown MAC.
     */
    public String getIPAddressOfPhone(String mac)
    {
        if (mac == null)
            return null;

        synchronized(_mutex)
        {
            Iterator iter = _softphoneMap.values().iterator();
            SoftPhoneDetails softphone;
            while(iter.hasNext())
            {
                softphone = (SoftPhoneDetails)iter.next();
                if (mac.equals(softphone.getMacAddress()))
                    return softphone.getIp();
            }
            return null;
        }

    }

    /**
     * Removes every softphone whose call-manager address is in ccmList, while entries without an
     * address are never removed. Matching is exact string equality, so an address stored as an IP
     * is not matched by its host name.
     */
    public void deleteCCMList(HashSet ccmList)
    {
        if(ccmList == null || ccmList.isEmpty())
            return;
        String ccmIp;

        Vector softphonesToDelete = new Vector();
        SoftPhoneDetails softphone;

        synchronized(_mutex)
        {
        Iterator softphoneIter = _softphoneMap.values().iterator();

//      Determine which softphones home into a CCM in the given list
        while(softphoneIter.hasNext())
        {
            softphone = (SoftPhoneDetails)softphoneIter.next();
            ccmIp = softphone.getCallManagerAddress();
            if((ccmIp == null) || (ccmIp.equals("")))
                continue;
            if(ccmList.contains(ccmIp))
            {
                _tracer.info("About to delete softphone with devName: " + softphone.getDeviceName() + " that homes into CCM: " + ccmIp);
                softphonesToDelete.addElement(softphone.getDeviceName());
            }
        }
        }

//      Now delete those softphones

        synchronized(_mutex)
        {
            Enumeration eSoftphones = softphonesToDelete.elements();

            while(eSoftphones.hasMoreElements())
            {
                _softphoneMap.remove((String)eSoftphones.nextElement());
            }
        }
    }

    public String       getTimeStamp()
    {
        // Milliseconds since the epoch as decimal text, or "0" before any save or replacement.
        return ("" + _softphoneUpdateTime);
    }

    public HashMap getSoftPhoneDetails()
    {
        synchronized(_mutex)
        {
            // Shallow clone: the map is new, but the details objects are shared with the live
            // table.
            return (HashMap)_softphoneMap.clone();
        }
    }

    /**
     * Installs the caller's map itself, not a copy, as the table and rebuilds the engine map from
     * it; the map must not be null, since that rebuild iterates it.
     */
    public void setSoftPhoneDetails(HashMap  map)
    {
        synchronized(_mutex)
        {
            _softphoneMap = map;
            _softphoneUpdateTime = System.currentTimeMillis();
            updateMacToEngineIdMap();
        }
    }


//=========================================================
    /**
     * @description  This private class encapsulates the timer thread that periodically checks for SoftPhoneDetails expirations
     */
//=========================================================
    private class SoftphoneExpiredTimerThread implements Runnable
    {
        private Thread _internalThread;
        /**
         * Volatile, so the loop sees the flag cleared by stopRequested from another thread.
         */
        private volatile boolean _noStopRequested;

        public SoftphoneExpiredTimerThread()
        {
            _internalThread = null;
            _internalThread = new Thread(this);
            _noStopRequested = true;
            // The first expiry pass runs only after one full SOFTPHONE_EXPIRY_TIME sleep.
            _internalThread.start();
        }


    /**
     * Sleeps, then runs an expiry pass, repeating until stopped. An interrupt or runtime exception
     * is printed and the loop tests the flag again, so the flag, not the interrupt, ends the
     * thread.
     */
    public void run()
    {
        while (_noStopRequested)
        {
            try
            {
                Thread.sleep(SOFTPHONE_EXPIRY_TIME);
                processSoftphoneExpiryCheckTimer();
            }
            catch (InterruptedException e)  { e.printStackTrace(); }
            catch (RuntimeException e)  { e.printStackTrace(); }
        }
    }

    /**
     * The flag is cleared before the interrupt, so a thread woken from sleep exits at the top of
     * the loop without running another pass.
     */
    public void stopRequested()
    {
        _noStopRequested = false;
        _internalThread.interrupt();
    }

    }    // end of softphone expired timer thread

     //=========================================================
        /**
         * @description  Implementation of CERDataStoreIf for softphones
         */
        //=========================================================
    public class SoftPhoneDataStore implements CERDataStoreIf
    {
        public HashMap getSwitchPortInfo()
        {
            //No switch port information for softphones
            return (new HashMap());
        }
        public CERSwitchPortIdentifier getSwitchPortForPhone(String mac, String deviceName)
        {
            //No switch port information for softphones
            return (null);
        }

         public HashSet getCDPEntriesForPort(CERSwitchPortIdentifier portID)
        {
            return (new HashSet());
        }

        public HashSet getCAMEntriesForPort(CERSwitchPortIdentifier portID)
        {
            return (new HashSet());
        }


        /**
         * This query and the phone-info and unlocated-entry queries build their results from the
         * enclosing manager's table or engine map. The remaining queries return empty maps and
         * sets, or null.
         */
        public HashMap getDeviceNameMacMap()
        {
        //
        // We need to send back a map of device names to mac addresses
        // for up to date devices
        //
        return getSoftphoneDeviceNameToMacMap();
        }

        public HashMap getPhoneInfo()
        {
            return getMacToPhoneInfoMap();
        }

        public HashMap getUnlocatedPhoneEntries()
        {
        // Returns the whole MAC-to-engine map, including located entries; the unlocated ones are
        // those with null values.
        return getMacToEngineIdMap();
        }

        public HashMap getIpHostNameInfo()
        {
            return new HashMap();
        }
    }

    // mapping of hostname to IP
    private Hashtable _hostNameLookup = new Hashtable(29);

    /**
     * Resolves a host name through InetAddress and caches the text address in _hostNameLookup. A
     * failed lookup is printed, left uncached so it is retried on the next call, and returns null.
     * An IP literal comes back as the same address in text form.
     */
    private String getIPAddressFromHostName(String hostName)
    {
            String ipAddr = (String)_hostNameLookup.get(hostName);

            if(ipAddr == null)
            {
                try
                {
                    ipAddr = InetAddress.getByName(hostName).getHostAddress();
                    _hostNameLookup.put(hostName, ipAddr);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            return ipAddr;
    }


    //map of moved softPhones
     private HashMap _movedPhones = new HashMap(193);
     /**
      * Bounds of the window passed to the last updateMovedSoftPhoneDetails call; in the code here
      * they appear only in its trace message.
      */
     private long _movedPhoneBeginTime = 0;
     private long _movedPhoneEndTime = 0;

     /**
      * Rebuilds the moved-phone map from scratch, keyed by MAC: a softphone counts as moved if it
      * was inserted in [start, end) or if any engine lists its device name in its moved CTI map.
      * Example: with start 1000 and end 2000, an insert time of 1999 qualifies and 2000 does not.
      * Entries from the previous map survive only if they still pass one of these tests.
      */
     public void updateMovedSoftPhoneDetails(long start, long end)
     {
        synchronized(_mutex)
        {
            HashMap newMovedPhones = new HashMap(193);

            // copy over still valid entries
            // add new entries
            Iterator itr = _softphoneMap.entrySet().iterator();

            while(itr.hasNext())
            {
               Map.Entry entry = (Map.Entry)itr.next();
               SoftPhoneDetails softPhone = (SoftPhoneDetails) entry.getValue();
               long insertTime = softPhone.getInsertTime(); // was inserted time

               //add entries first in time interval
               if((insertTime >= start) && (insertTime < end))
               {
                   newMovedPhones.put(softPhone.getMacAddress(), softPhone);
               }
               else if (isSoftPhoneInMovedCTIMap(softPhone.getDeviceName()))
               {
                   newMovedPhones.put(softPhone.getMacAddress(), softPhone); // copy it over if it exists
               }

            }

          _movedPhones = newMovedPhones;
          _movedPhoneBeginTime = start;
          _movedPhoneEndTime = end;

        }
        _tracer.info("SoftPhones moved from " + _movedPhoneBeginTime + " to " + _movedPhoneEndTime + "\n = " + _movedPhones);
     }

     /**
      * Checks every engine's moved CTI map for the device name, skipping engines whose map is
      * null.
      */
     private boolean isSoftPhoneInMovedCTIMap(String deviceName)
     {
        Object engines[] = Aggregator.instance().getArrayOfEngineList();

        for (int i=0; i < Array.getLength(engines); i++)
        {
             DiscoveryEngineParams params = (DiscoveryEngineParams) engines[i];
            // get moved ctiMap
            HashMap movedCTI = params.getDataStore().getMovedCTIMap();

            if(movedCTI != null && movedCTI.containsKey(deviceName))
            {
                //phone was moved
                return true;
            }
        }
        return false;
     }


     public HashMap getMovedPhones()
     {
        synchronized(_mutex)
        {
            // A shallow copy keyed by MAC, so callers can iterate it without holding _mutex.
            return (HashMap) _movedPhones.clone();
        }
     }

    }
