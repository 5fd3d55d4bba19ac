/*
 * Coordinates phone location between the server groups of a cluster. This server sends its
 * unlocated phones to every other server, tries to locate the phones that remote groups send it,
 * and records which remote group reported finding each of its own phones. Requests arrive through
 * resolveClusterMemberEntries and are checked against the local discovery engines and the IP
 * subnet table in getResolvedListForMap. The LOCATED and IPLOCATED mac sets then go back to the
 * requester on a new thread, and the requester folds them in through
 * processResolvedListFromClusterMember. Several maps keyed by server group object hold the shared
 * state, and the lookup methods by mac, extension or route pattern read them. Updates are
 * serialized by the synchronized methods on the single instance, while several unsynchronized
 * readers iterate over a clone or key array of the outer map.
 */
package com.cisco.e911.aggregator.serverCluster;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.CERServerGroupObject;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.server.e911.E911Utils;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CERClusterUpdateManager {
        protected static String  SUBFACILITY_NAME = "CER_CLUSTER";
        /**
         * Shared tracer for the CER_CLUSTER subfacility; the anonymous sender threads also log
         * through it.
         */
        public static E911TracerLog _tracer  =
                E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
        /**
         * DISCOVERY_NEEDED and DISCOVERY_NOT_NEEDED are the values stored per server group in
         * remoteServerGroupDiscoveryReqMap; isDiscoveryNeeded looks for the former.
         */
        public static final int DISCOVERY_NEEDED = 0 ;
        public static final int DISCOVERY_NOT_NEEDED = 1 ;
        /**
         * Reset to DISCOVERY_NOT_NEEDED only by resolveIntraclusterEntriesAfterDiscovery;
         * resolveClusterMemberEntries can set it to 2, which is neither constant, and
         * getDiscoveryType returns it as is.
         */
        private int discoveryType = DISCOVERY_NOT_NEEDED;
        private static CERClusterUpdateManager _instance = null;
        /**
         * Keyed by the responding server group; each value is that group's reply map, whose
         * LOCATED and IPLOCATED sets hold macs of this server's unlocated phones that the group
         * found. The field is replaced wholesale by processResolvedListFromClusterMember,
         * setIntraClusterDetails and clearDeletedServerGroups.
         */
        HashMap serverGroupUnlocatedEntriesMap = new HashMap();
        /**
         * Key is the requesting remote group; value maps mac to CERPhoneDetails as received,
         * merged for delta requests and replaced for complete ones.
         */
        HashMap remoteServerGroupMacIntraclusterMap = new HashMap(); // This map has the all the unlocated phones for each server group.
        /**
         * Per remote group, DISCOVERY_NEEDED when its last request carried any phones, otherwise
         * DISCOVERY_NOT_NEEDED.
         */
        HashMap remoteServerGroupDiscoveryReqMap = new HashMap();
        /**
         * Per remote group, mac to the engine id of the first local discovery engine whose data
         * store reported the phone as associated; rebuilt on every resolve.
         */
        HashMap remoteServerGroupEngineIdMap = new HashMap();
	/**
	 * Per remote group, extension to the set of macs located by port or by IP, as built by
	 * getDnToMacMap.
	 */
	HashMap remoteServerGroupDnRemoteMacMap = new HashMap();
	/**
	 * Per remote group, tracked device name to mac, from doDeviceNameMacMapping.
	 */
	HashMap remoteServerGroupDeviceNameMacMap = new HashMap();
        /**
         * Presents one remote server group's requested phones through the data store interface.
         * Phone info, unlocated entries and the device name map delegate to the outer manager's
         * per-group maps, while the switch port, CDP, CAM and host name lookups return empty maps
         * or sets, or null for the switch port. Each call reads the current outer maps, so a store
         * reflects later requests from the same group.
         */
        public class IntraClusterDataStore implements CERDataStoreIf{
        private CERServerGroupObject object = null;
        public IntraClusterDataStore(CERServerGroupObject obj)
        {
            object = obj ;
        }
        public CERServerGroupObject getServerGroup()
        {
            return object;
        }
       public HashMap getSwitchPortInfo()
       {
           return new HashMap();
       }
        public CERSwitchPortIdentifier getSwitchPortForPhone(String mac, String deviceName)
        {
          return null;
        }
       public HashSet getCDPEntriesForPort( CERSwitchPortIdentifier portID)
       {
           return new HashSet();
       }
       public HashSet getCAMEntriesForPort (CERSwitchPortIdentifier portID)
       {
		   return new HashSet();
       }
       public HashMap getDeviceNameMacMap()
       {
           return getDeviceNameMacMapForSG(object);
       }
        public HashMap getPhoneInfo()
        {
                return getPhoneInfoForSG(object);
        }
        public HashMap getUnlocatedPhoneEntries()
        {
            // Returns the group's mac to engine id map, that is, the phones a local engine did
            // associate.
            return getUnlocatedPhoneEntriesForSG(object);
        }
        public HashMap getIpHostNameInfo()
        {
		return new HashMap();
        }

    }
    private CERClusterUpdateManager()
    {

    }

    /**
     * Returns the singleton instance of this class.
     */
    public synchronized static CERClusterUpdateManager instance()
    {
        // Lazy creation; the synchronized modifier keeps concurrent first calls from creating two
        // instances.
        if(_instance == null) {
            _instance = new CERClusterUpdateManager();
        }
        return _instance;
    }

    /**
     * Returns a data store for each remote server group.
     */
        public Vector getIntraClusterDataStoreList()
        {
                Vector list = new Vector();
                // Iterates a clone of the outer map so a concurrent request adding a group cannot
                // disturb the loop; one store per requesting group, in hash order.
                HashMap clonedSgMap = (HashMap)remoteServerGroupMacIntraclusterMap.clone();
                Iterator iter = clonedSgMap.keySet().iterator();
                while(iter.hasNext())
                {
                    CERServerGroupObject obj = (CERServerGroupObject)iter.next();
                    list.addElement(new IntraClusterDataStore(obj));
                }

		return list;
	}

    /**
     * Get All the unlocated phones of a servergroup.
     * @param obj
     * @return
     */

        public HashMap getPhoneInfoForSG(CERServerGroupObject obj)
        {
            HashMap map = (HashMap)remoteServerGroupMacIntraclusterMap.get(obj);
            // A group that has sent no request gets a new empty map that is not stored, so callers
            // can iterate without a null check.
            if(map == null)
                map = new HashMap();
            return map;
        }

    /**
     * Get the map of mac address to discovery engine id for the phones of a server group
     * which were located locally.
     * @param obj
     * @return
     */
        public HashMap getUnlocatedPhoneEntriesForSG(CERServerGroupObject obj)
        {
            HashMap map = (HashMap)remoteServerGroupEngineIdMap.get(obj);
            // Same empty-map fallback as getPhoneInfoForSG.
            if(map == null)
                 map = new HashMap();
            return map;
        }
	/**
	* Get the map of device name to mac address for the unlocated phones of a server group.
	* @param obj
	* @return
	*/
	  public HashMap getDeviceNameMacMapForSG(CERServerGroupObject obj)
	  {
		  HashMap map = (HashMap)remoteServerGroupDeviceNameMacMap.get(obj);
		  // Same empty-map fallback as getPhoneInfoForSG.
		  if(map == null)
			   map = new HashMap();
		  return map;
	  }
     /**
     * Sends the discrepant list of phones to request all the clusters to do a intracluster lookup.
     *
     */
    public void sendDiscrepantEntries()
    {
            // The no-argument form sends the complete discrepant list held by the Aggregator.
            sendDiscrepantEntries(null);
    }

    /**
     * A non-null argument is sent as a delta of moved phones, otherwise the whole discrepant list
     * is sent as complete; receivers use INFOTYPE to merge or replace, see
     * resolveClusterMemberEntries.
     */
    public void sendDiscrepantEntries(HashMap movedDiscrepantPhones)
    {
           final  HashMap data = new HashMap();
            if(movedDiscrepantPhones != null) {
                _tracer.info("Moved Discrepant Phones " + movedDiscrepantPhones);
                _tracer.info("Sending delta of moved unlocated phones");
                data.put("UNLOCATED",movedDiscrepantPhones);
                data.put("INFOTYPE","delta");
            }
            else {
                HashMap list = Aggregator.instance().getDiscrepantList();
                // If the Aggregator has no list, data stays empty and an empty map is still sent
                // to all servers.
                if(list != null)
                {
                    _tracer.info("List of Discrepant Phones " + list);
                    _tracer.info("Sending COMPLETE info of all unlocated phones");
                    data.put("UNLOCATED",list);
                    data.put("INFOTYPE","complete");
                }
            }
            final HashMap maplist = data ;
            (new Thread(new Runnable()
            {
                    // Runs on a new thread so the caller does not wait on the cluster round trip;
                    // the thread name carries the send time in milliseconds.
                    public void run()
                    {
                        _tracer.info("Sending this query from Cluster update manager");
                        ServerClusterSubsystem.getInstance().queryAllServers(maplist);
                    }
            },"Send IntraCluster Request at "+System.currentTimeMillis())).start();
    }



	 /*
	 * Processes this HashMap to calculate a possible set of phones
	 * located in other server groups by previously registered unlocated phones
	 * of this Server Group.
	 *
	 * Example The Server has 3 server group A,B and C.
	 * The A Server group had sent A1 A2 A3
	 * The B Server group had sent B1 B2 B3.
	 * The C Server group had sent C1 C2 C3.
	 * From the C Cluster memeber we get a response of A1 A2 B1 B2 B3.
	 * This would not be stored in the Hash Map for A is {C- [A1 A2]
	 * B - {C -[ B1 B2 B3]}
	 *
	 */
	public synchronized void processResolvedListFromClusterMember(HashMap map)
	{
		// The reply carries SERVERGROUP (the responder), LOCATED (macs found on a local port) and
		// IPLOCATED (macs found by IP subnet); without a responder the reply is dropped.
		CERServerGroupObject object = (CERServerGroupObject)map.get("SERVERGROUP");
		if(object == null)
		{
			_tracer.error("IntraCluster Result is not complete ");
			return;
		}

		HashSet macSet = (HashSet)map.get("LOCATED");
		if(macSet == null)
			macSet = new HashSet();
        HashSet ipMacSet = (HashSet)map.get("IPLOCATED");
        if(ipMacSet == null)
            ipMacSet = new HashSet();
        // Works on a clone and installs it at the end; HashMap.clone copies only the outer map, so
        // the per-group reply maps updated below are the same objects the old field holds.
        HashMap tempMap = (HashMap)serverGroupUnlocatedEntriesMap.clone();
		_tracer.info("Phones Located in other SG(before UPDATE) " + tempMap);
		try
		{
			// The responder's own earlier reply is left out of the subtraction and replaced by the
			// new one at the end.
			tempMap.remove(object);
			Iterator itr = tempMap.entrySet().iterator();
			while(itr.hasNext())
			{
				Map.Entry entry = (Map.Entry)itr.next();
				CERServerGroupObject svgObject = (CERServerGroupObject)entry.getKey();
				HashMap thisMap = (HashMap)entry.getValue();
				if(thisMap == null)
					continue;
				HashSet macSet1 = (HashSet)thisMap.get("LOCATED");
				if(macSet1 == null)
					macSet1 = new HashSet();
                HashSet ipMacSet1 = (HashSet)thisMap.get("IPLOCATED");
                if(ipMacSet1 == null)
                    ipMacSet1 = new HashSet();
                // A mac claimed by the newest responder is taken out of every other group's set of
                // the same kind. Example: A reported LOCATED {m1,m2} and C now reports {m2,m3}; A
                // is left with {m1} and C holds {m2,m3}.
                macSet1.removeAll(macSet); // This is the set of reported phones to other SG minus the mac
                ipMacSet1.removeAll(ipMacSet);
                // Putting the sets back also stores the empty sets created for missing keys.
                thisMap.put("LOCATED",macSet1);
                thisMap.put("IPLOCATED",ipMacSet1);
                tempMap.put(svgObject,thisMap);
			}
			// Add the current Server Group update in tempmap.
			tempMap.put(object,map);
			_tracer.info("Phones Located in other SG(after UPDATE) " + tempMap);
			serverGroupUnlocatedEntriesMap = tempMap;
		}
		catch(Exception ex)
		{
			// On any exception the field keeps pointing at the previous outer map.
			_tracer.error("Failed to update the result from other ServerGroup");
			ex.printStackTrace();
		}
	}


	/*
	* Given a mac address this returns the name of the server group to which the mac address belongs to.
	* Returns an empty string if the mac address is not handled by any of the server groups.
	*/
        public String getServerGroupNameForMac(String macAddress)
        {
            // Goes through getServerGroupForMac, so a LOCATED match wins over an IPLOCATED one.
            CERServerGroupObject object = getServerGroupForMac(macAddress);
            if(object != null)
                 return object.getServerGroupName();
            return "";
        }

      public synchronized void resolveClusterMemberEntries(HashMap map)
	{
		// UNLOCATED maps mac to CERPhoneDetails, SERVERGROUP is the sender and INFOTYPE is
		// complete or delta; a request missing the phones or the sender is dropped.
		HashMap toBeLocated = (HashMap)map.get("UNLOCATED");
                CERServerGroupObject object = (CERServerGroupObject)map.get("SERVERGROUP");
   		if(toBeLocated == null || object == null)
		{
			_tracer.error("Intracluster Request is not complete ");
			return;
		}
                String infoType = (String)map.get("INFOTYPE");
		// The discovery flag follows the size of this request alone, so an empty delta marks the
		// group as not needing discovery even when earlier phones are stored.
		if(toBeLocated.size() != 0)
			remoteServerGroupDiscoveryReqMap.put(object,new Integer(DISCOVERY_NEEDED));
		else
			remoteServerGroupDiscoveryReqMap.put(object,new Integer(DISCOVERY_NOT_NEEDED));
        HashMap macIntraClusterMap = (HashMap)remoteServerGroupMacIntraclusterMap.get(object);
        // A stored map with INFOTYPE other than complete, including a missing INFOTYPE, is merged:
        // each incoming mac adds or overwrites its entry and earlier macs stay. Example: stored
        // {m1,m2} plus delta {m2,m3} gives {m1,m2,m3} with m2's new details. A first request, or a
        // complete one, replaces the stored map.
        if(macIntraClusterMap != null && ( infoType == null || (!infoType.equals("complete")))) {
            _tracer.info("Handling a delta request for ServerGroup "+object.getServerGroupId());
            Iterator iter = toBeLocated.keySet().iterator();
            while(iter.hasNext())
            {
                String mac = (String)iter.next();
                macIntraClusterMap.put(mac,toBeLocated.get(mac));
            }
        } else {
            _tracer.info("Handling a complete request for ServerGroup  "+object.getServerGroupId());
            macIntraClusterMap = toBeLocated;
        }
    	remoteServerGroupMacIntraclusterMap.put(object,macIntraClusterMap);
		// The device name map and the resolve below both use the merged map, not only this
		// request's entries.
		remoteServerGroupDeviceNameMacMap.put(object,doDeviceNameMacMapping(macIntraClusterMap));
		// getResolvedListForMap also rebuilds this group's engine id and extension maps, which the
		// loop below reads.
		HashMap resolvedMap = getResolvedListForMap(macIntraClusterMap,object);
		// Loop through the list to configure the Discover Type
		Iterator iter = toBeLocated.entrySet().iterator();
		// Only this request's phones are checked. The first one with no local engine id, or whose
		// switch port identifier has discovery type 2, sets discoveryType to 2 and ends the loop;
		// a phone whose engine id no longer maps to an engine is skipped.
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			String mac = (String)entry.getKey();
			CERPhoneDetails phDet = (CERPhoneDetails)entry.getValue();
			HashMap macEngineIdMap = (HashMap)remoteServerGroupEngineIdMap.get(object);
			String engineId = (String)macEngineIdMap.get(mac);
			if(engineId == null) {
				discoveryType = 2;
				break;
			}

			DiscoveryEngineParams engine = Aggregator.instance().getDiscoveryEngineForId(engineId);
		   	if(engine == null)
				continue;

			CERSwitchPortIdentifier identifier = engine.getDataStore().getSwitchPortForPhone(mac,phDet.getTrackedDeviceName());
			int discovery = identifier.getDiscoveryType();
			if(discovery == 2)
			{
				discoveryType = 2;
				break;
			}
		}
		// The reply covers every stored phone of the group, not just this request's phones, and is
		// sent on its own thread.
		sendResolvedListToClusterMember(object.getServerGroupId() ,resolvedMap);
		_tracer.info("Engine Id Map"+remoteServerGroupEngineIdMap);
    }

	public synchronized HashMap getResolvedListForMap(HashMap macIntraClusterMap,CERServerGroupObject obj)
	{
		// LOCATED collects macs associated with a local discovery engine's data store; IPLOCATED
		// collects the rest whose IP maps to an ERL in the subnet manager, so a mac lands in at
		// most one set.
		HashSet macSet = new HashSet();
        HashSet ipMacSet = new HashSet();
		HashMap remoteMacEngineIdMap = new HashMap();
		try
		{
			Iterator iter = macIntraClusterMap.entrySet().iterator();
			Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
			while(iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();
				String mac = (String)entry.getKey();
				String deviceName = ((CERPhoneDetails)entry.getValue()).getTrackedDeviceName();
				boolean selected = false;
				// Engines are tried in the order getArrayOfEngineList returns, and the first that
				// reports the phone supplies its engine id.
				for(int i=0;i<Array.getLength(discEngines);i++)
				{
					DiscoveryEngineParams engine = (DiscoveryEngineParams) discEngines[i];

					if(engine.getDataStore().isPhoneAssociated(mac,deviceName))
					{
					   macSet.add(mac);
					   remoteMacEngineIdMap.put(mac,engine.getEngineId());
					   selected = true;
					   break;
					}                                                                              
			 	}
                // The IP lookup runs only as a fallback; an exception from it is logged and the
                // mac stays out of both sets.
                if(!selected) {
                    CERPhoneDetails phDet = (CERPhoneDetails)macIntraClusterMap.get(mac);
                    if(phDet != null) {
                        try {
                            String zoneName = CERIPSubnetPhonesManager.instance().getERLGivenIpAddress(phDet.getIp());
                            if(zoneName != null) {
                                ipMacSet.add(mac);
                                selected = true;
                            }
                        }catch(Exception ex) {_tracer.error(_tracer.getStackTrace(ex));}
                    }
                }
			}
			// Both maps are replaced only when the whole loop finishes; after an exception the old
			// engine id and extension maps stay, while the partly filled sets are still returned.
			remoteServerGroupEngineIdMap.put(obj,remoteMacEngineIdMap);
			remoteServerGroupDnRemoteMacMap.put(obj,getDnToMacMap(macIntraClusterMap,macSet,ipMacSet));
		}catch(Exception ex){ex.printStackTrace();
		_tracer.error("Failed in resolving the intra cluster entries " + ex);
		}
		// The returned map has the shape that processResolvedListFromClusterMember reads on the
		// requesting side.
		HashMap map = new HashMap(5);
		map.put("IPLOCATED",ipMacSet);
		map.put("LOCATED",macSet);
		return map;
	}

	public synchronized void resolveIntraclusterEntries(boolean sendResult)
   	{
   		// Re-runs the lookup for every stored remote group; with sendResult false only the engine
   		// id and extension maps are refreshed and nothing is sent.
   		Iterator iter = remoteServerGroupMacIntraclusterMap.keySet().iterator();
   		while(iter.hasNext())
   		{
   			CERServerGroupObject obj = (CERServerGroupObject)iter.next();
   			HashMap macIntraClusterMap = (HashMap)remoteServerGroupMacIntraclusterMap.get(obj);
   			HashMap resolvedMap = getResolvedListForMap(macIntraClusterMap,obj);
   			if(sendResult)   
			        sendResolvedListToClusterMember(obj.getServerGroupId() ,resolvedMap);
   		}
   		_tracer.info("Engine Id Map"+remoteServerGroupEngineIdMap);
   	}
	public synchronized void resolveIntraclusterEntriesAfterDiscovery()
	{
		// discoveryType is reset before the re-resolve, which itself never changes it. Afterwards
		// each group with stored phones is marked as not needing discovery, so isDiscoveryNeeded
		// stays false for them until a new non-empty request arrives.
		discoveryType = CERClusterUpdateManager.DISCOVERY_NOT_NEEDED;
		resolveIntraclusterEntries(true);
		Iterator iter = remoteServerGroupMacIntraclusterMap.keySet().iterator();
		while(iter.hasNext())
		{
			CERServerGroupObject obj = (CERServerGroupObject)iter.next();
			remoteServerGroupDiscoveryReqMap.put(obj,new Integer(DISCOVERY_NOT_NEEDED));
		}
	}

	/**
	* Returns a HashMap of DnToMacMatch with just the passed set.
	*/
	public synchronized HashMap getDnToMacMap(HashMap macIntraClusterMap,HashSet portMacSet,HashSet ipMacSet)
	{
		 // Makes two passes into one map from extension to macs, first the port-located macs and
		 // then the IP-located ones. A null set is skipped and macs with no details are ignored.
		 // Example: A has extensions 1000 and 1001 and B has 1000, giving {1000=[A,B], 1001=[A]}.
		 HashMap remoteDnMacSetMap = new HashMap();
         for(int j=0;j<2;j++)
         {
           HashSet set = new HashSet();
           switch(j)
           {
               case 0:
                    set = portMacSet;
                    break;
               case 1:
			        set = ipMacSet;
                    break;
           }
           if(set == null)
               continue;
           Iterator iter = set.iterator();
		   while(iter.hasNext())
           {
           	  String mac = (String)iter.next();
              CERPhoneDetails details = (CERPhoneDetails)macIntraClusterMap.get(mac);
              if(details != null)
              {
	              String[] dnList = details.getExtensions();
			      for(int i=0;i<dnList.length;i++)
			      {
					 // Associate these with remoteDnMacSetMap
					  HashSet macSet = (HashSet)remoteDnMacSetMap.get(dnList[i]);
					  if(macSet == null)
						macSet = new HashSet();
					  macSet.add(mac);
					  // Putting back matters only for a newly created set; an existing one is
					  // already updated in place.
					  remoteDnMacSetMap.put(dnList[i],macSet);
			      }
              }
           }
         }
		return remoteDnMacSetMap;
	}
	/**
	 * The map is sent unchanged to the group with this id on a new thread named after it, so the
	 * caller returns before delivery.
	 */
	public void sendResolvedListToClusterMember(String destinationServerGroupId,HashMap map)
   	{
   		final HashMap maplist = map;
   		final String serverGroupId = destinationServerGroupId;
		if(_tracer.isDebugEnabled())
			_tracer.debug("About send this result to "+destinationServerGroupId+" Data "+map);
                (new Thread(new Runnable()
                {
                        public void run()
                        {
						_tracer.debug("Sending this response from Cluster update manager");
                        ServerClusterSubsystem.getInstance().sendLocationResultToOtherSG(serverGroupId,maplist);
                        }
                },"Send IntraCluster Response to " + serverGroupId)).start();
   	}

	/**
	 * Skips null or blank device names; if two macs share a device name, the one iterated last
	 * wins, and HashMap iteration order is unspecified.
	 */
	private HashMap doDeviceNameMacMapping(HashMap macPhoneMap)
	{
                HashMap deviceNameMacMap = new HashMap();
                Iterator itr = macPhoneMap.entrySet().iterator();
                while(itr.hasNext()) {
                        Map.Entry me = (Map.Entry)itr.next();
                        String deviceName = ((CERPhoneDetails)me.getValue()).getTrackedDeviceName();
                        if(deviceName == null || deviceName.trim().equals(""))
                                continue;
                        deviceNameMacMap.put(deviceName,me.getKey());
                }
                return deviceNameMacMap;
	}

	/**
	* Returns a set of CERPhoneDetails of a Extension.
	*/
	public HashSet getPhoneDetailsForExtn(String extn)
	{
		final HashSet list = new HashSet();
		// Looks in every requesting group's extension map; groups lacking either the phone map or
		// the extension map are skipped.
		HashMap clonedSgMap = (HashMap)remoteServerGroupMacIntraclusterMap.clone();
                Iterator iter = clonedSgMap.keySet().iterator();
		while(iter.hasNext())
                {
			CERServerGroupObject obj = (CERServerGroupObject)iter.next();
			HashMap macIntraClusterMap = (HashMap)remoteServerGroupMacIntraclusterMap.get(obj);
			
			HashMap dnMacMap = (HashMap)remoteServerGroupDnRemoteMacMap.get(obj);
			if(macIntraClusterMap == null || dnMacMap == null)
				continue;

			// Get the List of Macs for this dn.
			HashSet macSet = (HashSet)dnMacMap.get(extn);
			if(macSet == null)
				continue;

                        // Cloning for safety with pattern.
                        HashSet tempSet = (HashSet)macSet.clone();
                        Iterator macIter = tempSet.iterator();
			while(macIter.hasNext())
			{
				String mac = (String)macIter.next();
				CERPhoneDetails phDet = (CERPhoneDetails)macIntraClusterMap.get(mac);
				if(phDet == null)
					continue;
				// Writes the mac into the stored details object itself before returning it,
				// because the phone map keeps the mac only as the key.
				phDet.setMacAddress(mac);
				list.add(phDet);
			}
		}
		return list;
	}
       /*
        * Get the Server Group Object to which this macAddress belongs to.
        * Returns null if the mac is not found in the serverGroupUnlocatedEntries..
        */
       public CERServerGroupObject getServerGroupForMac(String mac)
       {
               // Makes two passes over one key snapshot, so a group with the mac in LOCATED is
               // returned before any IPLOCATED match is considered. Example: A holds m in
               // IPLOCATED and B holds it in LOCATED; B is returned whatever the key order.
               Object[] sgroup = serverGroupUnlocatedEntriesMap.keySet().toArray();
               for(int i=0;i<Array.getLength(sgroup);i++)
               {
                       CERServerGroupObject obj = (CERServerGroupObject)sgroup[i];
                       HashMap map = (HashMap)serverGroupUnlocatedEntriesMap.get(obj);
                       if(map != null)
                       {
                                HashSet foundSet = (HashSet)map.get("LOCATED");
                                if(foundSet != null &&  foundSet.contains(mac))
                                       return obj;
                       }
               }
               for(int i=0;i<Array.getLength(sgroup);i++)
               {
                   CERServerGroupObject obj = (CERServerGroupObject)sgroup[i];
                   HashMap map = (HashMap)serverGroupUnlocatedEntriesMap.get(obj);
                   if(map == null)
                       continue;
                   HashSet foundSet = (HashSet)map.get("IPLOCATED");
                   if(foundSet != null && foundSet.contains(mac))
                       return obj;
              }
               return null;
       }

	  public CERSwitchPortIdentifier getSwitchPortForDn(String dn)
	  {
		  // Returns the port of the first mac, across groups in hash order, whose engine lookup
		  // yields an identifier; the clear calls only empty local clones.
		  HashMap clonedSgMap = (HashMap)remoteServerGroupMacIntraclusterMap.clone();
		  Iterator iter = clonedSgMap.keySet().iterator();
		  while(iter.hasNext())
		  {
			  CERServerGroupObject obj = (CERServerGroupObject)iter.next();
			  HashMap dnMacMap = (HashMap)remoteServerGroupDnRemoteMacMap.get(obj);
			  if(dnMacMap == null)
					continue;
			  HashSet macSet = (HashSet)dnMacMap.get(dn);
			  if(macSet == null)
					continue;
			   HashSet tempSet = (HashSet)macSet.clone();
		       Iterator macIter = tempSet.iterator();
			   while(macIter.hasNext())
			   {
					String mac = (String)macIter.next();
			  	   CERSwitchPortIdentifier identifier = getSwitchPortForMacInSG(obj,mac);
				   if(identifier != null) {
					tempSet.clear();
					clonedSgMap.clear();
					return identifier;
				   }
			}
			 tempSet.clear();
		  }
		  clonedSgMap.clear();
		  return null;

	  }


  public CERSwitchPortIdentifier getSwitchPortForMacInSG(CERServerGroupObject obj,String mac)
  {
      // Expects the group to have both a phone map and an engine id map, as left by a completed
      // resolve; returns null when no discovery engine is found for the stored engine id.
      HashMap phoneList = (HashMap)remoteServerGroupMacIntraclusterMap.get(obj);
      CERPhoneDetails phDet = (CERPhoneDetails)phoneList.get(mac);
      HashMap macEngineIdMap = (HashMap)remoteServerGroupEngineIdMap.get(obj);
      String eid = (String)macEngineIdMap.get(mac);
      DiscoveryEngineParams engine = Aggregator.instance().getDiscoveryEngineForId(eid);
      if(engine != null)
        return engine.getDataStore().getSwitchPortForPhone(mac,phDet.getTrackedDeviceName());

      return null;
  }

    public CERSwitchPortIdentifier getSwitchPortForMac(String mac)
    {
        // Tries each requesting group in turn and returns the first non-null identifier.
        HashMap clonedSgMap = (HashMap)remoteServerGroupMacIntraclusterMap.clone();
        CERSwitchPortIdentifier identifier = null;
        Iterator iter = clonedSgMap.keySet().iterator();
        while(iter.hasNext())
        {
            CERServerGroupObject obj = (CERServerGroupObject)iter.next();
            identifier = getSwitchPortForMacInSG(obj,mac);
            if(identifier != null) {
                clonedSgMap.clear();
                return identifier;
            }
        }
        clonedSgMap.clear();
        return null;
    }

  public boolean isDiscoveryNeeded()
  {
  	// Returns true as soon as any group's flag is DISCOVERY_NEEDED; the scan reads a clone.
  	HashMap check = (HashMap)remoteServerGroupDiscoveryReqMap.clone();
  	Iterator iter = check.values().iterator();
  	while(iter.hasNext())
  	{
  		int value = ((Integer)iter.next()).intValue();
  		if(value == DISCOVERY_NEEDED)
            {
  			check.clear();
  			return true;
            }
  	}
  	check.clear();
  	return false;
  }
  public int getDiscoveryType()
  {
  	return discoveryType;
  }
    /**
     * Checks whether the route pattern matches the inter server group pattern of a known server group.
     * @param routePattern
     * @return
     */
    public boolean isIntraCluster(String routePattern)
    {
        _tracer.debug("Entered isIntraCluster");
        // Only groups that have replied, the keys of serverGroupUnlocatedEntriesMap, are checked.
        // Their pattern has the wildcard characters removed before an exact comparison, so only a
        // route pattern given in that stripped form matches.
        if(routePattern == null || routePattern.equals(""))
            return false;
        HashMap map = (HashMap)serverGroupUnlocatedEntriesMap.clone();
        Iterator itr = map.keySet().iterator();
        while(itr.hasNext()) {
            CERServerGroupObject svgObject = (CERServerGroupObject)itr.next();
            String intraSGRP = svgObject.getInterServerGroupPattern();
            if(intraSGRP == null)
                continue;
            intraSGRP = E911Utils.removeWildCardPatternsFromString(intraSGRP,E911Utils._WILD_CARD_PATTERNS);
            if(routePattern.equals(intraSGRP)) {
                _tracer.info("Route Pattern "+intraSGRP+" is an inter ServerGroup Route Pattern");
                return true;
           }
        }
          return false;
      }
      /*
      *	Returns the clone of all the current values of Intra Cluster Servers.
      */
       public HashMap getIntraClusterDetails()
       {
	       // Snapshot for setIntraClusterDetails; the two outer maps are clones of the outer level
	       // only, so the inner per-group maps are shared with the live state.
	       HashMap map = new HashMap(2,1);
	       map.put("INTRACLUSTER",serverGroupUnlocatedEntriesMap.clone());
	       map.put("REMOTESERVERGROUP",remoteServerGroupMacIntraclusterMap.clone());
		   return map;
      }
	  /*
	  * 	This method is used to set the Intracluster map and
	  *	the resolve intracluster entry method is called.
	  *	This is a refresh method.
	  */
	  public synchronized void setIntraClusterDetails(HashMap map)
	  {
		  // Expects a map in the shape that getIntraClusterDetails returns. Both fields are
		  // replaced, then every group is re-resolved without sending replies, which rebuilds the
		  // engine id and extension maps but not the device name or discovery flag maps.
		  serverGroupUnlocatedEntriesMap = (HashMap)map.get("INTRACLUSTER");
		  remoteServerGroupMacIntraclusterMap = (HashMap)map.get("REMOTESERVERGROUP");
		  resolveIntraclusterEntries(false);
	  }
     /*
    * Removes server groups whose ids are not in the given set of server group ids.
    */
   protected synchronized void clearDeletedServerGroups(HashSet newServerGroupIds)
   {
       _tracer.info("Current List of ServerGroup Ids "+newServerGroupIds);
       // Only the reply map is pruned, and the per-group maps for remote requests are left as they
       // are; removal goes through the iterator on a clone that is then installed.
       HashMap map = (HashMap)serverGroupUnlocatedEntriesMap.clone();
        Iterator itr = map.keySet().iterator();
        while(itr.hasNext()) {
            CERServerGroupObject svgObject = (CERServerGroupObject)itr.next();
            if(!newServerGroupIds.contains(svgObject.getServerGroupId())) {
                   _tracer.error("ServerGroup Id "+svgObject.getServerGroupId()+" not found in list.Removed..");
                    itr.remove();
            }
        }
       serverGroupUnlocatedEntriesMap = map;
   }
}
