package com.cisco.e911.aggregator;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.common.PhoneLocationDetails;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nm.util.UCMHostTracker;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EngineDataStore implements CERDataStoreIf {

	/**
	 * This zero-length array serves only as the lock object. Every handler that changes the phone
	 * and access point maps synchronizes on it.
	 */
	private byte _mutex[] = new byte[0];
	private HashMap _macPhoneInfoMap = new HashMap(1);
	public HashMap macPhonenontrackable = new HashMap(1);
	public HashMap macPhonetrackable = new HashMap(1);
	private HashMap _unlocatedPhoneMap = new HashMap();
	private HashMap _deviceNameMacMap = new HashMap(1);
	private HashMap _accesspointMap= new HashMap (1);
    private HashMap _bssidMap= new HashMap(1);
    private HashMap _pkidMap= new HashMap(1);
	private static E911TracerLog _tracer = Aggregator._tracer;
	private HashSet AXLDeviceNamesSet = new HashSet();
	private AccessPointDiscoverManager accessPointDiscoverManager;
	
	private HashSet UnregisteredDeviceNamesSet = new HashSet();
	
	public void handleWiredNWirelessReg(ArrayList<CERPhoneDetails> phdetal, ArrayList<PhoneLocationDetails> PhLocDet, ArrayList<String> pkid, boolean isWireless) {
		
		_tracer.debug("Inside handleWiredNWirelessReg");
		String ip;
		ArrayList<String> devNames=new ArrayList<String>();
		// The shallow copy drops devices whose IP is empty or "NULL" without disturbing the loop
		// over phdetal. devNames still gets every device, but only the copy is used for subnet
		// discovery.
		ArrayList<CERPhoneDetails> phdetaltemp= (ArrayList<CERPhoneDetails>) phdetal.clone();
		for(int i=0; i<phdetal.size(); i++) {
			devNames.add(phdetal.get(i).getDeviceName());
			
			ip = phdetal.get(i).getIp();
			if(ip.isEmpty() || ip.equals("")||ip.equals("NULL")) {
				_tracer.debug("Not mapping to subnet : "+phdetal.get(i).getDeviceName());
				phdetaltemp.remove(phdetal.get(i));
			}
		}
		try {
			// Stale entries for these registration keys and device names are cleared before the
			// phone details are added again. The wireless location maps are then rebuilt only for
			// wireless registrations.
			synchronized(_mutex) {
				updateUnregisteredDeviceNamesSet(pkid);
				checkAndRemoveFromHashMapsUsingDevice(pkid, devNames);
				addAXLDeviceNamesSet(phdetal); 
				updatePhoneTableEntryList(phdetal, pkid); 
				if(isWireless){
					updateDynamicPhoneEntryMaps (phdetal, PhLocDet );
				}
			if (phdetaltemp.size()>0){
				setSubnetDiscoveryDataPhoneList(phdetaltemp); 
			}
			_tracer.debug("Updating unlocated phone map");
			// Unlocated entries are recorded last, after the location maps are updated.
			addUnlocatedEntriesList(PhLocDet, phdetal, isWireless);
			_tracer.debug("Reached end of handleWiredNWirelessReg : "+AXLDeviceNamesSet);	
			}
			
		} catch (Exception e) {
			_tracer.error("Exception while handling new registration: " + e.getMessage());
		}
		
	}

	public void handleRemovalOfDevice(ArrayList<String> pkid) {
		
		_tracer.debug("Inside handleRemovalOfDevice");
		try {
			synchronized(_mutex) {
				
				_tracer.debug("Reached the beginning of handleRemovalOfDevice : "+AXLDeviceNamesSet);		       

				updateUnregisteredDeviceNamesSet(pkid);
				checkAndRemoveFromHashMaps(pkid);
				
			}
		
		} catch (Exception e) {
			_tracer.error("Exception while handling removal of device: " + e.getMessage());
		}
	}	
	
	public HashSet updateMovedPhoneEntry (HashMap<String,String> MacRegKey, HashMap<String,String>MacLocationDet){

		//update UnLocated Map
		//update maptable
		//update last known accessPoint
		_tracer.debug("Inside updateMovedPhoneEntry: ");
        HashSet<String> NewPhonesSet = new HashSet<String>();
          
		// Removal and re-placement run under one lock, so no other handler sees a moved phone
		// detached from its old point but not yet on its new one.
		synchronized(_mutex) {	
			NewPhonesSet = removePhoneentryfromMap (MacRegKey);
			updateLocationMAP (MacLocationDet);
		}
		_tracer.debug("Exiting updateMovedPhoneEntry");
		return NewPhonesSet;
	}

	private HashSet removePhoneentryfromMap(HashMap<String, String> macRegKey) {

		_tracer.debug("Inside removePhoneentryfromMap: ");
		HashSet<String> NewPhonesSet = new HashSet<String>();
        try {
        	HashMap access_map = this.get_accesspointMap();
	        HashMap bssid_map = this.get_bssidMap(); 
	        String mac;
	        HashSet<String> macSet=new HashSet<String>();
	        HashSet<String> removedMacSet=new HashSet<String>();
	        
	        Set macKeys = macRegKey.keySet();
	        macSet.addAll(macKeys);
	        for (Iterator itr1= macKeys.iterator();itr1.hasNext();){
	        	 mac=(String)itr1.next();
	             String bssidKey = (String) bssid_map.get(mac.toUpperCase());	 
	             // A MAC with no access point entry was never placed before. Its registration key
	             // is returned so the caller can treat it as a newly discovered phone.
	             if(bssidKey==null){
	        	    String registration_key = (String) macRegKey.get(mac);
	        	    _tracer.info("Bssid Key not found for "+mac +" .This is a new phone got discovered in CER");
        	    	NewPhonesSet.add(registration_key);
        	    	continue;
	             }
		        E911AccessPoints e911AccessPoints = (E911AccessPoints) access_map.get(bssidKey);
		        List<CERPhoneDetails> cerphoneDetails=e911AccessPoints.getCerphoneDetails();
		        List<CERPhoneDetails> cerphoneDetailsClone= new ArrayList<CERPhoneDetails>();
		        // The loop walks a copy so the live list can be changed inside it. Only the first
		        // entry with a matching MAC is removed.
		        cerphoneDetailsClone.addAll(cerphoneDetails);
		        Iterator itr=cerphoneDetailsClone.iterator();
		        while(itr.hasNext()){
			        CERPhoneDetails phoneDetails = (CERPhoneDetails) itr.next();
				     if(phoneDetails.getMacAddress().equalsIgnoreCase(mac)){			     
				         cerphoneDetails.remove(phoneDetails);
				         e911AccessPoints.setCerphoneDetails(cerphoneDetails);
				         access_map.put(bssidKey, e911AccessPoints);
		                 //remove the mac from bssid map to reinsert
				         bssid_map.remove(mac.toUpperCase());
				         removedMacSet.add(mac);
				         _tracer.debug(mac + " - Phone got removed successfully from this location - " + bssidKey);
				         break;
				     }	
		        }
	        }
	        this.set_accesspointMap(access_map);           
	        this.set_bssidMap(bssid_map);
	        
	        macSet.removeAll(removedMacSet);
	        if(!macSet.isEmpty()){
		        _tracer.debug("Could not Delete, Phone entries of "+macSet+" ,not found in the existing map, could be a new phone");
            }	
		}catch(Exception e){
        	_tracer.error("Exception occured while removing the phone entry from the map: "+e.toString());
	    }
		_tracer.debug("Exiting removePhoneentryfromMap");
        return NewPhonesSet; 
	}

	private void updateLocationMAP(HashMap<String,String> MacLocationDet) {

		_tracer.debug("Inside updateLocationMAP: ");
        String bssid_key = "";
        try {
	        HashMap access_map = this.get_accesspointMap();
	        HashMap bssid_map = this.get_bssidMap();
	        HashSet<String> macSet=new HashSet<String>();
	        HashSet<String> updatedMacSet=new HashSet<String>();
	        macSet.addAll(MacLocationDet.keySet());
		    Set setOfKeys = access_map.keySet();	
		    
		    for (Iterator itr1=setOfKeys.iterator() ;itr1.hasNext();) {
		        String key= (String)itr1.next();
		        E911AccessPoints e911AccessPoints = (E911AccessPoints)access_map.get(key);
		        
		        Set macKeys = MacLocationDet.keySet();
		        for (Iterator itr2=macKeys.iterator();itr2.hasNext();){
		        	String mac=(String) itr2.next();
		        	String locationDet=(String) MacLocationDet.get(mac);
		        	// An empty location detail never matches an access point. Such MACs end up in
		        	// the unlocated map.
		        	boolean invalidAP=locationDet.equals("");
		            if (!invalidAP && (e911AccessPoints.getLocationdetails().contains(locationDet))){
				  		   // Access point keys have the form name(BSSID), with the BSSID in upper
				  		   // case. A point named AP1 with BSSID ab:cd gives "AP1(AB:CD)", and
				  		   // _bssidMap stores this key as its value.
				  		   bssid_key = e911AccessPoints.getName() +"(" + e911AccessPoints.getBssidwithmask().toUpperCase() + ")";
					       CERPhoneDetails phoneDetails = this.getPhoneDetailsFromMac(mac);
					       e911AccessPoints.getCerphoneDetails().add(phoneDetails);
					       access_map.put(bssid_key,e911AccessPoints);
				           bssid_map.put(mac.toUpperCase(),bssid_key);
				           updatedMacSet.add(mac);
				           _tracer.debug(mac + " - Phone Entry is updated to Access point of bssid : " + bssid_key);
		            }
		        }
	                // The scan over access points stops once every MAC in the request has been
	                // placed.
	                if(updatedMacSet.size() == MacLocationDet.size()){
		                break;
                        }
		    }
		   this.set_accesspointMap(access_map);
		   this.set_bssidMap(bssid_map);
	        
		   macSet.removeAll(updatedMacSet);
	       if(!macSet.isEmpty()){
	    	   _tracer.debug("Could not Update phone entries of "+macSet+",may be phone is connected to new accesspoint which is not present in CER at this time");
	    	    for (String mac : macSet) {
	               // Unplaced MACs are stored with a null value. Their presence is tested with
	               // containsKey.
	               _unlocatedPhoneMap.put(mac ,null);
	    	     } 	       
	       }
        } catch (Exception e) {
        	_tracer.error("Exception occured while updating the phone entry from the map" +e.getMessage());
        }
		_tracer.debug("Exiting updateLocationMAP");
	}

	public void checkAndRemoveFromHashMapsAfterInfraRemoval(ArrayList<CERPhoneDetails> phDet, HashSet<String> macSet) {
		
		// Both maps are logged before any lock is taken, so they may change while being printed.
		_tracer.info("ACCMAP: "+ this._accesspointMap);
		_tracer.info("BSSIDMAP:" + this._bssidMap);
		ArrayList<String> macArray = new ArrayList<String>(macSet);
		try {
			
			for (int i = 0; i<phDet.size(); i++){
				CERPhoneDetails ph = phDet.get(i);
				String mac=ph.getMacAddress();			
				String devName=ph.getDeviceName();
				
				// The lock is taken once per phone, so other handlers can run between phones of
				// the same batch.
				synchronized(_mutex){
					_tracer.debug("Reached the beginning of handleRemovalOfInfra : " + _accesspointMap); 
					
					if (_bssidMap.containsKey(mac.toUpperCase())){
						String key = (String) _bssidMap.get(mac.toUpperCase());
						_tracer.info("Fetched accpointmap key from bssidmap key: " +key);
						if (_accesspointMap.containsKey(key)){
							E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap.get(key);
							_tracer.info("Fetched list of cer phone details obj from accpointmap");
							if(e911AccessPoints.getCerphoneDetails() != null) {
								// Entries are matched by device name, not MAC, when they are taken
								// off the access point.
								e911AccessPoints.setCerphoneDetails(compareAndDeleteCERPhoneDetails(e911AccessPoints.getCerphoneDetails(), devName));
								_tracer.info("Removed from accmap");
								_accesspointMap.put(key,e911AccessPoints);
							}
						}
						// The MAC leaves _bssidMap even when its access point key is no longer in
						// _accesspointMap.
						_bssidMap.remove(mac.toUpperCase());
						_tracer.info("removed from bssidmap");
					}
				}
			}
		} catch (Exception e) {
			_tracer.error("Hit exception while executing checkMap " + e);
		}
		
		_tracer.info("Leaving CheckAndRemoveFromHashMapsAfterInfraRemoval");
	}

	@Override
	public ArrayList handleChangedIpOfUcmAndPhones(HashMap ChangedIpMap,
			boolean isUCMIp) {
		_tracer.debug("Inside handleChangedIpOfUcmAndPhones");
		String ChangedIp;
		String registration_key;
		ArrayList<CERPhoneDetails> changedIpPhDetList=new ArrayList<CERPhoneDetails>();
		String deviceName;
		try{
			if(ChangedIpMap.size()>0){
				Set ChangedIpKeys = ChangedIpMap.keySet();
		    	for (Iterator ChangedIpItr=ChangedIpKeys.iterator();ChangedIpItr.hasNext();){
		    	 registration_key= (String) ChangedIpItr.next();
		    	 ChangedIp=(String) ChangedIpMap.get(registration_key);
		    	 deviceName=(String) _pkidMap.get(registration_key);
		    	 String mac = null;
		    	 // _deviceNameMacMap is keyed by lower-case device name, and _bssidMap by
		    	 // upper-case MAC.
		    	 mac = (String) _deviceNameMacMap.get(deviceName.toLowerCase());
		    	 if(mac!=null){
		    		 HashMap access_map = this.get_accesspointMap();
			         HashMap bssid_map = this.get_bssidMap();
			         String bssidKey = (String) bssid_map.get(mac.toUpperCase());
			         CERPhoneDetails changedPhDet=getPhoneDetailsFromMac(mac);
			         // A UCM IP change keeps the phone in the trackable maps with updated details.
			         // A phone IP change drops it from the trackable, non-trackable and unlocated
			         // maps. Only phone IP changes are returned to the caller.
			         if(isUCMIp){
			        	 _tracer.info("REGISTRATION KEY: "+registration_key+"; LAST_KNOWN_UCM_IP: "+ChangedIp+"; MAC: "+mac);
			        	 changedPhDet.setCCMIp(UCMHostTracker.getInstance().retrieveUCMIPValue(ChangedIp));
			        	 }
			         else{
			        	 _tracer.info("REGISTRATION KEY: "+registration_key+"; LAST_KNOWN_IP_ADDRESS: "+ChangedIp+"; MAC: "+mac);
			        	 changedPhDet.setIp(ChangedIp); 
			        	 changedIpPhDetList.add(changedPhDet);
			         }
			         synchronized(_mutex) {
			         if(_macPhoneInfoMap.containsKey(mac))
			        	 this._macPhoneInfoMap.put(mac, changedPhDet);
			         if((macPhonetrackable).containsKey(mac)){
			        	 if(isUCMIp)
			        		 macPhonetrackable.put(mac, changedPhDet);
			        	 else
			        		 macPhonetrackable.remove(mac);
			         }
			         if((macPhonenontrackable).containsKey(mac)){
			        	 if(isUCMIp)
			        		 macPhonenontrackable.put(mac, changedPhDet);
			        	 else
			        		 macPhonenontrackable.remove(mac);
			         }
			         if(!isUCMIp && _unlocatedPhoneMap.containsKey(mac))
			        	 _unlocatedPhoneMap.remove(mac);
			         // A phone already placed on an access point has its entry there replaced with
			         // the updated details.
			         if(bssidKey!=null){
				         E911AccessPoints e911AccessPoints = (E911AccessPoints) access_map.get(bssidKey);
					     List<CERPhoneDetails> accessPointsPhDets=e911AccessPoints.getCerphoneDetails();
					     List<CERPhoneDetails> accessPointsPhDetsClone= new ArrayList<CERPhoneDetails>();
					     accessPointsPhDetsClone.addAll(accessPointsPhDets);
					     Iterator itr=accessPointsPhDetsClone.iterator();				
					     while(itr.hasNext()){
						     CERPhoneDetails currentPhDet = (CERPhoneDetails) itr.next();
						     String currentIp;
						     if(isUCMIp)
						    	 currentIp = currentPhDet.getCCMIp();
						     else
						    	 currentIp = currentPhDet.getIp();
						     if(currentPhDet.getMacAddress().equalsIgnoreCase(mac)){
						    	 if(currentIp!=ChangedIp){
							    	 accessPointsPhDets.remove(currentPhDet);
							    	 accessPointsPhDets.add(changedPhDet);
							    	 e911AccessPoints.setCerphoneDetails(accessPointsPhDets);
							    	 access_map.put(bssidKey, e911AccessPoints);
							    	 this.set_accesspointMap(access_map);
							    	 // only the first matching entry is replaced
							    	 break;
						           }
						     }	
					     }
					     }
			         } 
			     }
		    	}
			_tracer.info("MACPHONEINFOMAP: "+_macPhoneInfoMap);
	        _tracer.info("MACPHONETRACKABLE: "+macPhonetrackable);
	        _tracer.info("MACPHONENONTRACKABLE: "+macPhonenontrackable);
			}
			
		}
		catch(Exception ex){
		      _tracer.error("Error in handleChangedIpOfUcmAndPhones : "+ex.toString());
		}
		_tracer.debug("Exiting handleChangedIpOfUcmAndPhones");
		return changedIpPhDetList;
		


	}
	
	public boolean checkJabberSupportedCCMVersion(String ip) {	
			
		boolean ipVersionMapUpdateReqd=false;	
		Enumeration	clusterNames=null;
		String cucmIp;
		HashMap<String,String> ipVersionMap = AccessPointDiscoverManager.getIpVersionmap();
		try{
			clusterNames= E911CCMClusterManager.instance().ccmClusterList(ip); 	
			
			while (clusterNames.hasMoreElements()) {
				String clusterName = (String)clusterNames.nextElement();
				// Cluster names are resolved to addresses because the version map is keyed by IP
				// address.
				cucmIp=new String(InetAddress.getByName(clusterName).getHostAddress());
                String ccmFullversion = ipVersionMap.get(cucmIp);
                // The first cluster missing from the version map triggers one refresh for the
                // given ip, and the loop ends there.
                if(ccmFullversion == null) {
                	_tracer.debug("Handling AXL CNs.. Not found in ipVersionMap");
                	ipVersionMapUpdateReqd = true;
                 	accessPointDiscoverManager.updateCCMVersionMap(ip);
                 	break;
                }
              } 
			
		} catch(Exception e) {
			_tracer.error("Exception While getting data from Cluster is "+e);
			
		}
		
        if(ipVersionMapUpdateReqd){
        	// The map is read again so the check below sees the refreshed entries.
        	ipVersionMap = AccessPointDiscoverManager.getIpVersionmap();
        }
        
		if(!ipVersionMap.isEmpty()){
			
			// Returns true as soon as any known cluster meets the version threshold. An empty map
			// gives false.
			for (Map.Entry<String,String> entry : ipVersionMap.entrySet())  {
			    boolean ret = checkEachVersion(entry.getValue());
			    if (ret)
			    	return true;
			}
			return false;
		}
		_tracer.debug("ipVersionMap is Empty");	
		return false;
	}
	
	

	public boolean checkVersion(){
		_tracer.debug("Inside EngineDatastore of checkVersion");
		HashMap<String,String> ipVersionMap = AccessPointDiscoverManager.getIpVersionmap();
	    if(!ipVersionMap.isEmpty()){
			for (Map.Entry<String,String> entry : ipVersionMap.entrySet()) {
				
				_tracer.debug("Key = " + entry.getKey() + ", Value = " + entry.getValue());
			    boolean ret = checkEachVersion(entry.getValue());
			    if (ret)
			    	return true;
			}
			
			return false;
		}
		
		_tracer.debug("ipVersionMap is Empty");	
		return false;
	}
	public boolean checkEachVersion(String version){
		
		int value;
		// Splits on '.', '-', '(', ')' and '_', so "12.5.1.11900-146" gives the fields 12, 5, 1,
		// 11900 and 146. Each field that is read must be a plain integer.
		String[] arrSplit = version.split("\\.|-|\\(|\\)|_"); 
		
		_tracer.debug("First value of Version is:" + arrSplit[0]);
		
		if (!(version.isEmpty()) ){
			
			_tracer.debug(arrSplit[0]);
		    value = Integer.parseInt(arrSplit[0]);
		    // A major above 12 passes and below 12 fails. At 12 a minor above 5 passes and below 5
		    // fails. At 12.5 the fourth field must be at least 11900 and the fifth at least 6. So
		    // 12.5.1.11900-146 passes and 12.5.1.11800-200 fails.
		    if (value > 12)
		       return true;
		    else if (value < 12)
		    	return false;
		    else if (value == 12){
		    	value = Integer.parseInt(arrSplit[1]);
		    	if(value > 5 )
		    		return true;
		    	else if(value == 5 ){
		    		value = Integer.parseInt(arrSplit[2]);
		    		// Any non-negative third field is accepted, so 12.5.0.x and 12.5.1.x are
		    		// treated alike.
		    		if(value >= 0 ){
		    		   value = Integer.parseInt(arrSplit[3]);
		    		   if(value >= 11900){
		    			  value = Integer.parseInt(arrSplit[4]);
		    			  if(value >= 6)
		    				  return true;
		    			  else
		    				  return false;
		    		   }
		    		   else
		    			   return false;
		    		}
		    		else
		    			return false;
		    	}
		    	else
		    		return false;
		    
		    } 
		    else
		    	return false;
		}
	    else
	    	
	        _tracer.debug("Version is empty ");
	        return false;
	}
	
	@Override
	public void handleUnReg(ArrayList<String> pkid) {
		_tracer.debug("Inside handleUnReg");
		try {
			synchronized(_mutex) {

					// The device names are recorded as unregistered before the map entries for the
					// same keys are removed.
					addUnregisteredDeviceNamesSet(pkid);
					checkAndRemoveFromHashMaps(pkid);
				}
			
			
		} catch (Exception e) {
			_tracer.error("Exception while handling unregistration: " + e.getMessage());
		}
		
	}
	
	/**
	 * Only registration keys already present in _pkidMap add a device name. Unknown keys are
	 * skipped, and repeated names collapse in the set.
	 */
	public void addUnregisteredDeviceNamesSet(ArrayList<String> pkid){
		_tracer.debug("Inside addUnregisteredDeviceNamesSet");
		try {
			for (int i = 0; i<pkid.size(); i++){

				if (this._pkidMap.containsKey(pkid.get(i))){
					String devName=(String)_pkidMap.get(pkid.get(i));
					 UnregisteredDeviceNamesSet.add(devName);
				}
				
			}	
		} catch(Exception e){
			_tracer.error("Exception occured while adding an entry into UnregisteredDeviceNamesSet " + e.getMessage());
		}
		
		}
}
