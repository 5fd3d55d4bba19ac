package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.systemadmin.CERSearchMethods;
import com.cisco.e911.common.CERClusterDeviceParams;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.ChangeNtInfo;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.common.PhoneLocationDetails;
import com.cisco.e911.common.RegistrationDynamicFields;
import com.cisco.e911.db.CERAccessPoint;
import com.cisco.e911.db.E911AccessPointEntryManager;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.offpremises.AXLConnection;
import com.cisco.e911.offpremises.AXLRequestResponseHandler;
import com.cisco.e911.offpremises.AXLUtils;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.nm.util.LogMsg;
import com.cisco.nm.util.MacAddress;
import com.cisco.nm.util.UCMHostTracker;

import java.io.IOException;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AccessPointDiscoverManager 
{
	/**
	 * Uses the same tracer object as E911AccessPointManager, so messages from both classes go to
	 * one log.
	 */
	private static E911TracerLog _access_tracer = E911AccessPointManager._tracer;
	/**
	 * Every map write in this class goes to this store. Lookups through getEngineDataStoreMap
	 * instead read the store of a registered discovery engine, so set_store decides where updates
	 * land, not where they are read from.
	 */
	private EngineDataStore _store = new EngineDataStore();
	/**
	 * Static phone table, read only through its values as CERPhoneDetails. getDeviceDetails copies
	 * entries out of it, checkIncrementalPhone tests membership, and getPkidofAllRegDevices builds
	 * its older-cluster query from its device names. Nothing in this class adds to it.
	 */
	public static HashMap phonetablelist = new HashMap(1);
	/**
	 * Engine ID that every query method passes to E911CCMClusterManager to list clusters and fetch
	 * credentials. This class reads it but never assigns it, so it must be set before any cluster
	 * query runs.
	 */
	public static String _engineId;
	/**
	 * Maps a cluster host's resolved IP address to a short version string. isCUCMvalid reads it,
	 * and a host with no entry is treated as unsupported.
	 */
	public static HashMap ccmversionlistorg = new HashMap(1);
	/**
	 * Maps a cluster host's resolved IP address to its full version string. updateCCMVersionMap
	 * merges into it and isFullCCMVersionValid parses it to pick the newer or older query set.
	 */
	private static HashMap<String, String> ipVersionmap = new HashMap<String,String>();
	private AXLDiscoveryProcess axlDiscoveryProcess;

	public static HashMap<String, String> getIpVersionmap() {
		return ipVersionmap;
	}

	/**
	 * Replaces the shared map reference itself, not its contents, so the map passed in is the one
	 * later calls read and change.
	 */
	public static void setIpVersionmap(HashMap<String, String> ipVersionmap) {
		AccessPointDiscoverManager.ipVersionmap = ipVersionmap;
	}

	
	/**
	 * Empties the shared map; until updateCCMVersionMap runs again, isFullCCMVersionValid returns
	 * false for every cluster and the older queries are used.
	 */
	public static void clearIpVersionMap(){ipVersionmap.clear();}
	public EngineDataStore get_store() {
		return _store;
	}

	public void set_store(EngineDataStore _store) {
		this._store = _store;
	}
	
	public void setAxlDiscoveryProcess(AXLDiscoveryProcess axlDiscoveryProcess){
		this.axlDiscoveryProcess=axlDiscoveryProcess;
	}

	/**
	 * Device name to CERClusterDeviceParams. getPkidofAllRegDevices assigns a new map on each
	 * call, and getaccesspointmaping and getDeviceDetails read the device type and model from it.
	 */
	public static HashMap deviceToClusterMap = new HashMap(1); // To maintain device dn to cluster mapping, JABBER support
	
	/**
	 * Instance accessor for a static map, so every instance sees the same map.
	 */
	public HashMap getDeviceToClusterMap() {
			return deviceToClusterMap;
	}
	
	/**
	 * Applies one batch of registration changes, where regMap maps a registration key to a
	 * location detail string, then adjusts the licence count once by the net number of phones
	 * added and removed. The _engineId parameter is never read; the helpers use the static field
	 * of the same name.
	 */
	public void handleRegistrationDynamic(String clusterName, HashMap regMap, String _engineId)
	{
		_access_tracer.debug("inside handleRegistrationDynamic ");
        
        // Net licence change for the batch: -1 for each phone removed from an access point, plus
        // the 0 or 1 each new registration reports. Example: two removals and one new phone give
        // -1, sent once at the end.
        int plmLicCt = 0; 
		if ( regMap.size() > 0 ) {
			Set setOfKeys = regMap.keySet();
			Iterator itr1 = setOfKeys.iterator();
			while ( itr1.hasNext() ) {
				String registration_key = (String) itr1.next();
				String location_det = (String) regMap.get(registration_key);
				_access_tracer.info("REGISTRATION KEY " + registration_key + "LOCATION DET " + location_det);
				// "r" marks a phone deleted on the cluster. Its MAC comes from the PKID map and
				// its access point key from the BSSID map, which is keyed by upper-case MAC; it
				// leaves the phone table and the count only if it was actually found on that
				// access point.
				if ( location_det.equalsIgnoreCase("r") ) {
					_access_tracer.info("Phone entry has been removed from CUCM we need to delete the phone entry from CER as well ");
					String mac = getMacforRegistrationkey(registration_key);
			        _access_tracer.debug("MAC is" + mac); 
			        String bssid_key = null ;
			        if ( mac != null ) 
			        		bssid_key = getBssidKey(mac.toUpperCase());
			       if ( bssid_key != null && mac != null) {
			        boolean delete_result = removePhoneentryfromMap(bssid_key,mac);
			        if ( delete_result ) {
			           _access_tracer.info("Phone got removed successfully from this location " + bssid_key +" now we are removing the entry from phone table");
			           // The phone table entry is removed only after the access point removal
			           // succeeds, so a phone that sat on no access point stays in the phone
			           // table.
			           _store.removeMacFromPhoneTable(mac);
			           plmLicCt--;
			        }else {
			        	_access_tracer.info("Couldnot Delete, Phone entry not found in the exisiting map could be a new phone  " + mac);
			        }
			       }
				}else if (location_det.equalsIgnoreCase("lastSeen")) {
					_access_tracer.info("Last seen has been updated for the phone  ");
					String mac = null;
					mac = getMacforRegistrationkey(registration_key);
					if(mac==null||mac==""){
						_access_tracer.info("This phone mac details are not avaliable in PKID table... This phone must be a new phone which is registered back to same AP");
						// handleNewPhoneRegistration returns the new phone's licence increment, 0
						// or 1.
						plmLicCt+=handleNewPhoneRegistration(clusterName,registration_key);
					}
					else{
						_access_tracer.info("Mac is present  .." + mac + " This is already registered phone which is updating its lastseen so ignore this change");
					}
				}else if (location_det.equalsIgnoreCase("UNIDENTIFIED")) {
					/*
					 *  for existing phone locationdetails is UNIDENTIFIED then delete the phone from existing map and update the unlocated map with its details
					 *  for new phone we need to get the phone details using axl and update the unlocated map
					 */
					_access_tracer.info("Phone  is off-Prem so delete the phone entry from AP and make it unidentified ");
					
					// A known phone loses its access point entry, and its details are copied from
					// the phone table only when that removal works; otherwise phoneDetails stays
					// the fresh object created above.
					String mac = getMacforRegistrationkey(registration_key);
			        _access_tracer.debug("MAC is" + mac); 
			        String bssid_key = null ;
			        CERPhoneDetails phoneDetails= new CERPhoneDetails();
			        if ( mac != null ) {
			        	_access_tracer.info("Exisiting phone moved to off -prem");
			        	bssid_key = getBssidKey(mac.toUpperCase());
					       if ( bssid_key != null && mac != null) {
					        boolean delete_result = removePhoneentryfromMap(bssid_key,mac);
					        if ( delete_result ) 
					        	phoneDetails = getDeviceDetails(mac);
					       }	
			        }else 
			        {
			        	_access_tracer.info("New phone moved to off-prem so first get the new phone details using AXL and update the unlocated MAP");
			        	// An unknown key is read with the query form that does not join the access
			        	// point table, because its location detail is not an access point; the
			        	// phone then enters the phone table and subnet data.
			        	phoneDetails = getNewPhoneDetail(clusterName,registration_key);
			        	_store.updatePhoneTableEntry(phoneDetails);
			        	_store.setSubnetDiscoveryData(phoneDetails);	        
			        	HashMap nonTrackPhones = _store.getNontrackableIPPhones();//this is used only to verify if this mac is being tracked as sub-net type phone or not
			        	// The new phone counts toward the licence unless the store already lists
			        	// its MAC as non-trackable.
			        	if(!nonTrackPhones.containsKey(phoneDetails.getMacAddress())){
				            plmLicCt++;	        
			        	}
			        }
			        // The phone goes to the unlocated list unless subnet discovery has placed it, or no
			        // record was found for it.
			        HashMap subnetPhones = _store.getmacPhoneInfo();
			        if(phoneDetails.getMacAddress() != null && !subnetPhones.containsKey(phoneDetails.getMacAddress())){
	        			_access_tracer.debug("This is unlocated phone so updating unlocated map");
						_store.addUnlocatedEntries(phoneDetails);	
	        		}        
				}else if(location_det.equalsIgnoreCase("REMOVED")) {
					_access_tracer.info("Infrastructure has been removed from CUCM");
					String mac = getMacforRegistrationkey(registration_key);
					CERPhoneDetails phoneDetails = getDeviceDetails(mac);
	        			// Subnet discovery runs before the check below, so a subnet that now
	        			// claims the phone keeps it off the unlocated list.
	        			_store.setSubnetDiscoveryData(phoneDetails);	        
					HashMap subnetPhones = _store.getmacPhoneInfo();
	        			if(!subnetPhones.containsKey(phoneDetails.getMacAddress())){
					_access_tracer.debug("This is unlocated phone so updating unlocated map");
						_store.addUnlocatedEntries(phoneDetails);	
	        			}        
				}else{

					/*
					 * the location of a known phone changed: move it to the access point of the new location,
					 * otherwise handle it as a new phone registration
					 */
					String mac = getMacforRegistrationkey(registration_key);
			        _access_tracer.debug("MAC is" + mac); 
			        String bssid_key = null ;
			        if ( mac != null ) {
			        	bssid_key = getBssidKey(mac.toUpperCase());
			        }
			       // Any other location detail is the pkid of the phone's new access point. A move
			       // needs both a MAC from the PKID map and an access point key from the BSSID
			       // map; if either is missing, the key is handled as a new registration in the
			       // else branch.
			       if ( bssid_key != null && mac != null) {
			        // The old entry is dropped first; a failed removal is only logged, and the
			        // phone is still attached to the new access point below.
			        boolean delete_result = removePhoneentryfromMap(bssid_key,mac);
			        if ( delete_result ) {
			           _access_tracer.info("Phone got removed successfully from this location " + bssid_key);
			        }
			        else{
			        	_access_tracer.info("Couldnot Delete, Phone entry not found in the exisiting map could be a new phone  " + mac);
			        }
				    // updateLocationMAP searches for the access point whose location details list
				    // holds this pkid; false means no access point in the map has it yet, so the
				    // phone stays off every access point.
				    boolean update_result = updateLocationMAP(location_det,mac);
				    if(update_result)
				    {	
				    	_access_tracer.info("Updation of Access MAP is done ");

				    }
				    else{
				    	_access_tracer.info("Couldnot update Phone entry ,may be phone is connected new accesspoint which is not present in CER at this time  " + mac);
	
				    }

				}else{
					
					_access_tracer.info("Mac not found for this change notification " + registration_key +" As the Mac is empty in PKID table this is the new phone got discovered in CER");
					plmLicCt+=handleNewPhoneRegistration(clusterName,registration_key);
				}
			    }
			}
			// Only a non-zero net change is sent, once per batch.
			if(plmLicCt!=0){
				_access_tracer.debug("Adding licence count in PLM by:  "+plmLicCt);
				Aggregator.getInstance().updatePhoneCount(plmLicCt);
			}
		}else {
			_access_tracer.debug("THERE IS NO REGISTRATION DYNAMIC CHANGES AT THIS POINT oF TIME TO PROCESS");
		}
	}


    /**
     * Applies access point changes. Each key has the form action(locationPkid): "u(abc)" splits at
     * the first '(' into action "u" and detail "abc", with the last character dropped as the ')'.
     * Every key must contain '(', or substring throws out of this method. The value map holds
     * changed field names and values and is read only for "u".
     */
    public void handleInfrastrucutreDevice(HashMap Infr_map, String _engineId, AXLRequestResponseHandler axlhandler)
	{
    		_access_tracer.debug("Inside handleInfrastrucutreDevice ");
            if ( Infr_map.size() > 0 ) {
				Set setOfKeys = Infr_map.keySet();
				Iterator itr = setOfKeys.iterator();
				while ( itr.hasNext() ){
					String locDetail = "";
			    		String action = "" ;
					String action_uuid_key = (String) itr.next();
					HashMap change = (HashMap) Infr_map.get(action_uuid_key);
					if ( ( action_uuid_key !=null ) && ( action_uuid_key !="" ) ) 
					{
						int i = action_uuid_key.indexOf('(');
						int j = action_uuid_key.length();
						 action = action_uuid_key.substring(0, i);
				    			locDetail = action_uuid_key.substring(i+1, j-1);
					} 
					if ( ( locDetail !=null ) && ( locDetail !="" ) ) {
                    // "a" fetches the new access point's name, BSSID and location from the cluster
                    // by its location pkid and adds it under name(upper-case BSSID).
                    if ( action.equalsIgnoreCase("a") ) {
                    		_access_tracer.info("Action is A , Got a new access point Entry to update ");
                    	    	E911AccessPoints acesspointDet = axlhandler.getInfrastructure(locDetail);
                   		boolean result = setaccesspointInfo(acesspointDet,locDetail,action);
                   		if ( result ) {
                   			_access_tracer.info("New Accesspoint entry updated successfully ");
                   		}else {
                   			_access_tracer.info("FAILED updating Accesspoint entry");
                   		}
                    	}else if ( action.equalsIgnoreCase("r") ) {
                    		// Removal only needs the location pkid to find the entry, so an empty
                    		// E911AccessPoints is passed.
                    		_access_tracer.info("Action is R , Access Point got removed from CUCM ");
                    	        E911AccessPoints acept = new E911AccessPoints();
                        boolean result = setaccesspointInfo(acept,locDetail,action);
                   	        if ( result ) {
                      			_access_tracer.info("Accesspoint entry Deleted successfully ");
               	        } else {
               	        		_access_tracer.info("FAILED delete Accesspoint entry");
               	        }
                    	}else if ( action.equalsIgnoreCase("u") ) {
                    		_access_tracer.info("Action is U , Access Point detail/s got updated in  CUCM ");
			    			// Only name, bssidwithmask and waplocation changes are applied, each
			    			// through its own updateAccessInfo call; any other field name is
			    			// ignored.
			    			if ( change.size() > 0 ) {
	                				Set chanageKey = change.keySet();
	                				Iterator changeItr = chanageKey.iterator();
	                				while ( changeItr.hasNext() ) {
	                					String change_name = (String) changeItr.next();
	                					String chaange_value = (String) change.get(change_name);
	                					if ( ( change_name.equalsIgnoreCase("name") ) || 
	                						( change_name.equalsIgnoreCase("bssidwithmask") ) || 
	                						( change_name.equalsIgnoreCase("waplocation") ) ) {
	                					   _access_tracer.info("Infrastructure details got updated in cucm for  "+ change_name+" : "+chaange_value);
	                				 
	                					   boolean result = updateAccessInfo(change_name,chaange_value,locDetail);
	                					   if ( result ) {
	                	                    		_access_tracer.info("Accesspoint entry updated successfully ");
                   					   }else {
                   		               	    		_access_tracer.info("FAILED updated Accesspoint entry");
                   					   }
	                					}
	                				}
			    			}
                    	}  
						}
					}
			}else {
				_access_tracer.info("THERE IS NO INFRASTRUCTURE DEVICE CHANGES AT THIS POINT oF TIME TO PROCESS");
			}
	}
        
    
    /**
     * Splits registration keys into wired and wireless sets by querying each key's endpoint
     * connection and location on the given cluster; distinguishWirednWireless fills the caller's
     * two sets from the response. A missing cluster or a failed query leaves both sets as they
     * were.
     */
    public void separateWirednwirelessFromRegSet(HashSet regSet, String clusterName, HashSet wiredSet, HashSet wirelessSet)
    {   	
    		_access_tracer.debug("inside the separateWirednwirelessFromRegSet");
    		String sql_pkid = "select pkid,tkendpointconnection,locationdetails from registrationdynamic where pkid in (";
        Iterator regSetItr = regSet.iterator();
        while ( regSetItr.hasNext() ) 
        {
        		try {
        			String pkid = (String) regSetItr.next();
                // Each key is quoted and followed by a comma, and the closing '' literal below
                // keeps the list valid. Example: keys a and b give in ('a','b',''), and an empty
                // set gives in ('').
                sql_pkid = sql_pkid + toSqlLiteral(pkid) + "," ;
        		} catch (Exception ex ) {
        			_access_tracer.error("Error in data"+ex.toString());
			}
        }
        sql_pkid = sql_pkid + "'')";
        _access_tracer.info("sql_pkid" + sql_pkid);
        // The static engine ID selects the stored cluster entry and its credentials.
        String disEngID = _engineId;
		  _access_tracer.info("Engine ID is :" + disEngID);
		  

		  try {
			  _access_tracer.debug("clusterName : " + clusterName );
			  E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false);
				if ( cluster == null ) {
					return;
				}
			  ArrayList<String> axlURLs = null;
			  AXLRequestResponseHandler axlhandler = null;
			  try {
				  axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
				  _access_tracer.debug("AXL URL's = " + axlURLs);
				  				
				  // The stored password is decrypted for each new handler; a failure here or in
				  // the query is logged and the split is skipped.
				  axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(),PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()),clusterName );
				  
				  if ( axlhandler != null ) {
					  
					  String axlExecuteSQLResp = axlhandler.executeSQL(sql_pkid);
					  try {
						  
					    	    // Parsing errors in the split are caught separately, so a bad
					    	    // response is logged without the connection failure event below.
					    	    axlhandler.distinguishWirednWireless(axlExecuteSQLResp,regSet,wiredSet,wirelessSet);
					    	    
					  } catch (Exception ex ) {
						  
						  _access_tracer.error("Failed to distinguish the registerSet to wireless and wired Sets");		
						  _access_tracer.error(ex.getMessage());
						  _access_tracer.error(LogMsg.getStackTrace(ex));

					}
				  } else {
					  _access_tracer.error("axlhandler is null");
				  }
			} catch ( Exception ex) {
				_access_tracer.debug( "Failed to connect to selected cluster using AXL" + clusterName);
				_access_tracer.debug(ex.getMessage());
				_access_tracer.error(LogMsg.getStackTrace(ex));
				_access_tracer.logEvent( "Failed to connect to selected cluster using AXL" + clusterName);
 			}
		  }
		   catch(Exception e) {
			_access_tracer.debug("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
		}
	  
    }
    
    
    /**
     * Registration key to MAC: the PKID map gives the device name, then getMacFromDeviceName turns
     * it into a MAC. An unknown key gives a null name, which the fallback turns into null.
     */
    public String getMacforRegistrationkey(String registration_key)
    {
    		_access_tracer.debug("START getMacforRegistrationkey " + registration_key);
    		HashMap pkid_map = getEngineDataStoreMap("PKID");
    		String deviceName = (String) pkid_map.get(registration_key);
    		deviceName = getMacFromDeviceName(deviceName);
    		_access_tracer.debug("END getMacforRegistrationkey : " + deviceName);
        return deviceName;
    }
    
    /**
     * Returns the access point ("ACCMAP"), PKID ("PKID") or BSSID ("BSSID") map of the first data
     * store the set iteration yields, matching the key ignoring case. Any other key, or no
     * registered engines, gives null.
     */
    public HashMap getEngineDataStoreMap(String key)
    {
        HashSet apSet = new HashSet();
       
        Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
        // Each engine's store goes into a set, so engines that share one store appear once.
        for(int i=0; i< Array.getLength(discEngines); ++i) {
           DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
           apSet.add(engine.getDataStore());
        }

        Iterator itr = apSet.iterator();
        while(itr.hasNext()) {
        		EngineDataStore ds = (EngineDataStore)itr.next();
        		if ( key.equalsIgnoreCase("ACCMAP") ) {
        			return ds.get_accesspointMap();
        		} else if ( key.equalsIgnoreCase("PKID") ) {
        			return ds.get_pkidMap();
        		}else if ( key.equalsIgnoreCase("BSSID") ) {
        			return ds.get_bssidMap();
        		}
        }
       return null;
    }

	/**
	 * Merges the address-to-full-version map returned for every cluster of the engine into
	 * ipVersionmap, so entries from earlier calls remain unless overwritten. The try wraps the
	 * whole loop, so an exception on one cluster ends the pass and later clusters are not queried.
	 */
	public void updateCCMVersionMap (String disEngID){
		Enumeration en = null;
		String clusterName = "";

		try {
		en = E911CCMClusterManager.instance().ccmClusterList(disEngID);
		while(en.hasMoreElements() ) {
			  clusterName = (String) en.nextElement();
			  E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false);
			  if ( cluster != null )
			  {
				  ArrayList<String> axlURLs = null;
				  AXLRequestResponseHandler axlhandler = null;
				  axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
				  axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(),PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()),clusterName );
				  if (axlhandler == null) {
						_access_tracer.debug("axlhandler is null");
						// A null handler returns at once, leaving clusters after this one
						// unqueried.
						return;
				  }
				  HashMap<String,String> versionMap = axlhandler.pullCCMFullVersion(clusterName);
					ipVersionmap.putAll(versionMap);
			  }
		  }
	} catch(Exception ex){
			_access_tracer.debug("Failed to connect to selected cluster using AXL" + clusterName);
			_access_tracer.debug(ex.getMessage());
			_access_tracer.error(LogMsg.getStackTrace(ex));
			_access_tracer.logEvent( "Failed to connect to selected cluster using AXL" + clusterName);
		}
		return;

}
    /**
     * Builds a map from registration key to device data across the engine's clusters that
     * isCUCMvalid accepts. A newer cluster is asked for every registered device with connection,
     * location and model; an older one only for device names already in phonetablelist.
     */
    public HashMap getPkidofAllRegDevices(){
		_access_tracer.debug("inside the getPkidofAllRegDevices");
		HashMap pkidTable = new HashMap();
		 // A new map is assigned rather than cleared, so a reference taken before this call still
		 // points at the previous map.
		 deviceToClusterMap = new HashMap(); // To clear out previous data, JABBER support
		HashMap dispkidMap = new HashMap();
		String disEngID = _engineId;
		String sql_pkidold = "";
		sql_pkidold = "select first 20000 d.name, r.pkid from device d , registrationdynamic r  where name in (";
		Iterator PhonetableItr = phonetablelist.values().iterator();
		while(PhonetableItr.hasNext()){
			try {
				CERPhoneDetails phDet = (CERPhoneDetails)PhonetableItr.next();
				String Ip = phDet.getIp();
				String macaddress = phDet.getMacAddress();
				String deviceName = phDet.getDeviceName();
				


				// Device names are upper-cased and quoted; the closing '' literal below ends the
				// comma list. A phone with a null device name throws here, and the catch skips
				// just that phone.
				sql_pkidold = sql_pkidold + toSqlLiteral(deviceName.toUpperCase()) + "," ;
					
					
			
			} catch(Exception ex)
			{
				_access_tracer.error("Error in data"+ex.toString());
			}
		}
		sql_pkidold = sql_pkidold + "'') and r.fkdevice = d.pkid";		
		_access_tracer.info("sql_pkidold" + sql_pkidold );	
		// Registered rows only (tkrisstatus =1) for all devices, joined with the model name; only
		// clusters that isFullCCMVersionValid accepts get this query.
		String sql_pkidnew = "select first 20000 d.name, r.pkid, r.tkendpointconnection, r.locationdetails, t.name as model  from device d , registrationdynamic r, typemodel t  where r.tkrisstatus =1 and r.fkdevice = d.pkid and t.enum = d.tkmodel";
		_access_tracer.info("sql_pkidnew" + sql_pkidnew );
		_access_tracer.info("Engine ID is :" + disEngID);
		Enumeration en = null;
		try {

			en = E911CCMClusterManager.instance().ccmClusterList(disEngID);


			while(en.hasMoreElements() ) {
				String clusterName = (String) en.nextElement();
				_access_tracer.debug("clusterName : " + clusterName );
				  
				// A cluster that isCUCMvalid rejects, including one missing from
				// ccmversionlistorg, adds nothing to the result.
				if(isCUCMvalid(clusterName)){
					E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false);
					 if ( cluster != null )
					 {
						 ArrayList<String> axlURLs = null;
					  	AXLRequestResponseHandler axlhandler = null;

						  try {
							  axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
							  _access_tracer.debug("AXL URL's = " + axlURLs);

							  axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(), PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()), clusterName);
							  if(axlhandler == null) {
							  	_access_tracer.debug("axlhandler is null");
							  }
							  String sql_pkid="";
							  int flag = 0;//flag=1 for CUCM SU1 or above version and flag=0 for below CUCM 12.5 SU1 version
							  // The version check picks the query text and the parser; flag
							  // records the choice for the branch below.
							  if(isFullCCMVersionValid(clusterName)){	
								  _access_tracer.debug("CUCM "+" 12.5 SU or Above Version");
								  sql_pkid = sql_pkidnew;
								  flag=1;
							  }else{
								  _access_tracer.debug("CUCM version is below 12.5 SU1");
								  sql_pkid = sql_pkidold;
							  }
							  _access_tracer.info("sql_pkid" + sql_pkid);
							  String axlExecuteSQLResp = axlhandler.executeSQL(sql_pkid);
							  if(flag==1) {
								  // The newer form also passes deviceToClusterMap to getPkidMap,
								  // and its result is parsed differently from the older form.
								  dispkidMap = axlhandler.getPkidMap(axlExecuteSQLResp,clusterName,deviceToClusterMap);
								// Both forms return at most 20000 rows. When exactly 20000 come
								// back, the same query with "first" turned into "skip" ("select
								// skip 20000 ...") returns every row after them, and the two
								// results are merged.
								if(isRetrieveTrailingRecords(axlExecuteSQLResp))
								{
									String axlExecuteSQLRespTrailing = axlhandler.executeSQL(sql_pkid.replace("first", "skip"));
									dispkidMap.putAll(axlhandler.getPkidMap(axlExecuteSQLRespTrailing,clusterName,deviceToClusterMap));
								}
							} else {

								  dispkidMap = axlhandler.getPkidMapOld(axlExecuteSQLResp);
								if(isRetrieveTrailingRecords(axlExecuteSQLResp))
								{
									String axlExecuteSQLRespTrailing = axlhandler.executeSQL(sql_pkid.replace("first", "skip"));
									dispkidMap.putAll(axlhandler.getPkidMapOld(axlExecuteSQLRespTrailing));
								}
							  }
							  // putAll means a registration key seen on two clusters keeps the
							  // later cluster's value.
							  pkidTable.putAll(dispkidMap);


					     }  catch ( Exception ex) {
							_access_tracer.debug( "Failed to connect to selected cluster using AXL" + clusterName);
							_access_tracer.debug(ex.getMessage());
							_access_tracer.error(LogMsg.getStackTrace(ex));
							_access_tracer.logEvent( "Failed to connect to selected cluster using AXL" + clusterName);
					 }
					 }
			  	}
		  	}
	   } catch(Exception e) {
			_access_tracer.debug("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
		}
	   _access_tracer.debug("pkidTable", pkidTable.toString());
	   return pkidTable;
	  
	}
	/**
	 * Counts "row" elements in the response and returns true only for exactly 20000, the row limit
	 * of the queries that call it, meaning more rows may remain. A response that fails to parse
	 * gives false, so no second query is sent.
	 */
	private boolean isRetrieveTrailingRecords(String axlExecuteSQLResp) {
		Document doc;
		try {
			doc = AXLUtils.getResponseDocument(axlExecuteSQLResp);
			NodeList nodeList = doc.getElementsByTagName("row");
      	if( nodeList != null)
      	{
      		if(nodeList.getLength() == 20000)
      		{
      			AXLConnection._tracer.debug("AXL trailing records needed");
      			return true;
      		}
      	}
		} catch (IOException e) {
			_access_tracer.debug("IOEException is "+e.getMessage());
		} catch (SAXException e) {
			_access_tracer.debug("SAXException is "+e.getMessage());
		}
		AXLConnection._tracer.debug("AXL trailing records not required");
		return false;
	}
    /**
     * Collects, for each supported cluster of the engine, one row per wireless phone with its
     * access point, then the access points with a BSSID that the selected registrations do not
     * reference. Rows from all clusters accumulate in one list, which getaccesspointmaping later
     * groups into access points.
     */
    public ArrayList<PhoneLocationDetails> readAccesspointDetails()
    { 
    		_access_tracer.debug("Inside the readAccesspointDetails");

    		String response = "";
    		
    	    // now is 24 hours before the current time, in epoch seconds; only the older queries
    	    // use it, keeping registrations whose lastseen is at or after it. Example: at
    	    // 1,000,000 seconds since the epoch, now is 913,600.
    	    Calendar calendar = Calendar.getInstance();
    	    calendar.add(Calendar.HOUR, -24);
    	    long now = calendar.getTimeInMillis()/1000L;
    	    _access_tracer.info("Time in Mili:"+now);
		    String sql_infrastruct="";//sql query for infrastructure devicedetails
		    String sql_infrastructure="";
    	    // The older pair filters on the lastseen window, the newer pair on tkrisstatus =1;
    	    // both cap each query at 20000 rows.
    	    String sql_infrastruct_old = "select first 20000 dv.name devicename ,  rd.fkdevice,rd.locationdetails,rd.portorssid,rd.lastseen,id.name,id.bssidwithmask,id.waplocation from registrationdynamic as rd , infrastructuredevice as id , device as dv  where rd.locationdetails=id.pkid and rd.tkendpointconnection=2 and dv.pkid=rd.fkdevice and rd.lastseen >= '"+now+"' order by id.name";
    	    String sql_infrastructure_old = "select first 20000 * from infrastructuredevice  where bssidwithmask!='NULL' and pkid NOT IN(select locationdetails from registrationdynamic where locationdetails!='NULL' and tkendpointconnection=2  and lastseen >= '"+now+"' )";
    	    String sql_infrastruct_new = "select first 20000 dv.name devicename,rd.fkdevice,rd.locationdetails,rd.portorssid,rd.lastseen,id.name,id.bssidwithmask,id.waplocation from registrationdynamic as rd , infrastructuredevice as id , device as dv  where rd.tkendpointconnection = 2 and rd.locationdetails=id.pkid  and dv.pkid=rd.fkdevice and rd.tkrisstatus =1  order by id.name";
    	    String sql_infrastructure_new = "select first 20000 * from infrastructuredevice  where bssidwithmask!='NULL' and pkid NOT IN(select locationdetails from registrationdynamic where locationdetails!='NULL' and tkrisstatus =1)";
    	    String disEngID = _engineId;
    	    ArrayList<PhoneLocationDetails> phonelocDetailslist = new ArrayList<PhoneLocationDetails>();
    	    _access_tracer.debug("Engine ID is :" + disEngID);
    	    Enumeration en = null;
    	    try {
    	        en = E911CCMClusterManager.instance().ccmClusterList(disEngID);
    	        while(en.hasMoreElements() ) {
                  String clusterName = (String) en.nextElement();
                  _access_tracer.info("clusterName : " + clusterName);
                  // The query pair is chosen per cluster before the isCUCMvalid check, which can
                  // still skip the cluster.
                  if(isFullCCMVersionValid(clusterName)){
				  	_access_tracer.debug("CUCM 12.5 SU1 or Above Version");
					sql_infrastruct = sql_infrastruct_new;
					sql_infrastructure = sql_infrastructure_new;
				}else {
					_access_tracer.debug("CUCM version is below 12.5 SU1");
					sql_infrastruct = sql_infrastruct_old;
					sql_infrastructure =sql_infrastructure_old;

				  }
                  if(isCUCMvalid(clusterName)){
                  E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false);
                 if ( cluster != null )
                 {
    					ArrayList<String> axlURLs = null;
    				  	AXLRequestResponseHandler axlhandler = null;
                     
                      try {
    				  axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
    				  _access_tracer.info("AXL URL's = " + axlURLs);
    				  
    				  axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(), 
                                  PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()), clusterName );
    				  if(axlhandler == null) {
    			    		_access_tracer.info("axlhandler is null");
    				  }
    				  // Phone rows are ordered by access point name, which lets
    				  // getaccesspointmaping group consecutive rows.
    				  String axlExecuteSQLResp = axlhandler.executeSQL(sql_infrastruct);
    				  _access_tracer.debug("Jabber Support |Wireless jabber: "+ axlExecuteSQLResp);
    				  _access_tracer.debug("Begin to read the getAccessPointMap");
    				  ArrayList<PhoneLocationDetails> phoneloclist = new ArrayList<PhoneLocationDetails>();
    				  phoneloclist  = axlhandler.getAccessPointMap(axlExecuteSQLResp);
    				  if(isRetrieveTrailingRecords(axlExecuteSQLResp))
	    				  {
		  					String axlExecuteSQLRespTrailing = axlhandler.executeSQL(sql_infrastruct.replace("first", "skip"));
		  					phoneloclist.addAll(axlhandler.getAccessPointMap(axlExecuteSQLRespTrailing));
	    				  }
    				  // Phone rows from this cluster are appended to the list that spans all
    				  // clusters.
    				  if(phoneloclist != null) {
    						if(phoneloclist.size() >0 ) {
    							phonelocDetailslist.addAll(phoneloclist);
    					 			}
    		 			}
    				  String axlExecuteResp = axlhandler.executeSQL(sql_infrastructure);
    				  // getAccessPointInfraMap takes the accumulated list and returns the list to
    				  // keep, so its result replaces phonelocDetailslist rather than being
    				  // appended.
    				  phonelocDetailslist = axlhandler.getAccessPointInfraMap(axlExecuteResp, phonelocDetailslist);
    				  if(isRetrieveTrailingRecords(axlExecuteResp))
	    				  {
    				  String axlExecuteRespTrailing = axlhandler.executeSQL(sql_infrastructure.replace("first", "skip"));
    				  phonelocDetailslist = axlhandler.getAccessPointInfraMap(axlExecuteRespTrailing, phonelocDetailslist);
	    				  }
	
                        }   catch ( Exception ex) {
    			          _access_tracer.debug( "Failed to connect to selected cluster using AXL" + clusterName);
    			          _access_tracer.debug(ex.getMessage());
    			          _access_tracer.error(LogMsg.getStackTrace(ex));
    			          _access_tracer.logEvent( "Failed to connect to selected cluster using AXL" + clusterName);               
 			}
    	           }
        	        
    	        }
    	         }
    	    } catch(Exception e) {
                _access_tracer.debug("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
            }
    	    _access_tracer.debug("End of readAccesspointDetails and returning phonelocDetailslist");
	    return phonelocDetailslist;
	    	 
    	 }

    	 
	    
	     /**
	      * Looks up the zone name stored for a BSSID in the access point database. If the entry
	      * manager's m_initialized flag is false it is refreshed first. A blank BSSID, a missing
	      * entry, a null zone name, or any exception gives an empty string.
	      */
	     public String getERLAssigned(String bss_id)
	    {
		     	_access_tracer.debug("Begin getERLAssigned " + bss_id);
		     	try{
		     		boolean flag = E911AccessPointEntryManager.instance().m_initialized;
				    _access_tracer.info("CER has restarted need to refresh the DB" + flag);
					if ( !flag ) {
				            // This assumes CER has restarted and we need to refresh the DB
				            E911AccessPointEntryManager.instance().refresh();   
					}
		        if ( bss_id == null || bss_id.trim().equals("") ) {
		            return "";
		        }        
                try {
					// An E911AdminException from the lookup is treated the same as no record.
					CERAccessPoint entry = E911AccessPointEntryManager.instance().getAccessPointEntry(bss_id,false);
					if ( entry == null ) {
		            			return "";
					}
					//we have found the reocrd in DB so first get the erlname
					return entry.getM_erlName() != null ? entry.getM_erlName() : "" ;
						
				} catch(E911AdminException ae ) {
					_access_tracer.warning("No record found for the BSSID");
					return "";
	    		}	      
			}catch(Exception ex)
			{
				ex.printStackTrace();
				_access_tracer.info("Exception occured during getERLAssigned");
			}
		    return "";
		     
	     }
	 
    	  /**
    	   * Groups location rows into access points keyed name(BSSID), copying each access point's
    	   * phones from phonetablelist and rebuilding their MAC from the device name. Each new
    	   * access point gets its zone name from getERLAssigned. An empty list gives an empty map.
    	   */
    	  public HashMap<String,E911AccessPoints> getaccesspointmaping(ArrayList<PhoneLocationDetails>  phlocdetailslist)
    	{
    		 _access_tracer.debug("Start getaccesspointmaping");
    		 // isfirst makes the first row open the first access point; from then on accessPoint
    		 // holds the group being filled.
    		 boolean isfirst = true;
    		 int count =0;
    		 ArrayList<E911AccessPoints> acesspointMainlist = new ArrayList<E911AccessPoints>();
    		 E911AccessPoints accessPoint = new E911AccessPoints();
    		 HashMap<String,E911AccessPoints> accesspointTable = new HashMap<String,E911AccessPoints>(1);
    		 _access_tracer.info("Size of wirelss endpoints is "+ phlocdetailslist.size()); 
    		 int size = phlocdetailslist.size();
	        Iterator iterator = phlocdetailslist.iterator();
	        while(iterator.hasNext()){
	            	count++;
	            	PhoneLocationDetails wirelessP = (PhoneLocationDetails)iterator.next();
	            	String acce_name = wirelessP.getName();
		            	String device_name = wirelessP.getDevicename();
		            	String fkDevice = wirelessP.getFkdevice();
		            	String lastSeen = wirelessP.getLastseen();
		            	Vector locatioDetail = wirelessP.getLocationdetails();
		            	String portSsid= wirelessP.getPortorssid();
		            	String Waploc = wirelessP.getWaplocation();
		            	String bssid = wirelessP.getBssidwithmask();
		            	// The device type from the map filled by getPkidofAllRegDevices decides
		            	// the MAC format: WIREDJABBER and WIRELESSJABBER names get the
		            	// 'z'-prefixed form from convertNameToMacForAP.
		            	CERClusterDeviceParams cerClusterDeviceParams = (CERClusterDeviceParams) deviceToClusterMap.get(device_name);
		            	boolean isJabberDevice = false;
		            	if(cerClusterDeviceParams!= null && cerClusterDeviceParams.getDeviceType()!=null) {
		            		if(cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER") || cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIRELESSJABBER")) {
		            			_access_tracer.debug("Jabber Support its a jabber device : " + device_name);
		            			isJabberDevice = true;
		            		}
		            	}
		            	if ( !isfirst ) {
		            		_access_tracer.debug("Not a first recored and itrn" + count);
		            		_access_tracer.debug("AP: "+acce_name+ "BSSID: " + bssid);
		            		// Same name and BSSID as the open group: the row only adds its phone.
		            		// A device missing from phonetablelist adds nothing.
		            		if ( accessPoint.getName().equals(acce_name) && accessPoint.getBssidwithmask().equals(bssid)) {
		            			_access_tracer.info("got detail of phone which belongs to previous access point so adding updating the phone details in list");
		            			CERPhoneDetails phde = getDeviceDetails(device_name);
		            			if(phde != null) {
		            				if(phde.getDeviceName()!=null) {
		            					// The MAC is rebuilt from the device name instead of
		            					// keeping the phone table's value.
		            					phde.setMacAddress(convertNameToMacForAP(phde.getDeviceName(), isJabberDevice));
		            					_access_tracer.info("Jabber Support | MAC for JabberDevice: " + phde.getDeviceName() + " converted MAC: " + phde.getMacAddress());
		            				}
		            				accessPoint.getCerphoneDetails().add(phde);
		            			}
		            		} else {
		            			_access_tracer.info("Next access point is reached , so add the previous map into list");
		            			// A different access point closes the open group, storing it in
		            			// the list and the table before the new key is checked.
		            			acesspointMainlist.add(accessPoint);
			            		accesspointTable.put((accessPoint.getName()+"("+accessPoint.getBssidwithmask()+")"), accessPoint);
			            		String key = acce_name+"("+bssid+")";
			            		_access_tracer.info("Key is "+key);
			            		// A key already in the table means rows for that access point were
			            		// not consecutive; the phone joins the stored entry and
			            		// accessPoint stays on the group just closed.
			            		if(accesspointTable.containsKey(key)){
			            			_access_tracer.info("AP details already updated for this infrastrucutre "+key+" ...so just  phone details needs to be updated");
	    	            			
			            			try{
			            		 		E911AccessPoints e911AccessPoints = accesspointTable.get(key);
			            		 		CERPhoneDetails phde = getDeviceDetails(device_name);
			            		 		if(phde!=null)
			            		 		{
			            		 			if(phde.getDeviceName()!=null)
			            		 			{
			            		 				phde.setMacAddress(convertNameToMacForAP(phde.getDeviceName(), isJabberDevice));
			            		 				_access_tracer.info("Jabber Support | Changed MAC for Device: " + phde.getDeviceName() + " converted MAC: " + phde.getMacAddress());
			            		 			}
			            		 			e911AccessPoints.getCerphoneDetails().add(phde);
			            		 		}
			            		 		
	    	            		    	_access_tracer.info("Trying to update the accpoint detail with key "+ key + " and details are and phone size" +e911AccessPoints.getCerphoneDetails().size());
	    	            		    	accesspointTable.put(key,e911AccessPoints);
			            			} catch(Exception e) {
	    	            		  			_access_tracer.error("Exception occured while removing the phone entry from the map" + e.getMessage());
			            			}
			            		}else {
	    	            			// Otherwise this row opens a new group with its access point
	    	            			// fields and first phone.
	    	            			accessPoint = new E911AccessPoints();
    		            			accessPoint.setFkdevice(fkDevice);
    		            			accessPoint.setLocationdetails(locatioDetail);
    		            			accessPoint.setPortorssid(portSsid);
    		            			accessPoint.setLastseen(lastSeen);
    		            			accessPoint.setName(acce_name);
    		            			accessPoint.setBssidwithmask(bssid);
    		            			// One database lookup per new access point, for its zone name.
    		            			String zoneName = getERLAssigned(bssid);
    		            			accessPoint.setErlName(zoneName);
    		            			accessPoint.setWaplocation(Waploc);
    		            			CERPhoneDetails phde = getDeviceDetails(device_name);
    		            			if(phde!=null)
    		            			{
    		            				if(phde.getDeviceName()!=null)
    		            				{
    		            					phde.setMacAddress(convertNameToMacForAP(phde.getDeviceName(), isJabberDevice));
    		            					_access_tracer.info("Jabber Support | Changed MAC for Device: " + phde.getDeviceName() + " converted MAC: " + phde.getMacAddress());
    		            				}
    		            				accessPoint.getCerphoneDetails().add(phde);
    		            			}
			            		}
		            		}
		                	
		            	}	            	
	            		if ( isfirst ) {
	    			_access_tracer.info("This is an first element");
	            		    	isfirst = false;
	            	   	accessPoint.setFkdevice(fkDevice);
		            		accessPoint.setLocationdetails(locatioDetail);
		            		accessPoint.setPortorssid(portSsid);
		            		accessPoint.setLastseen(lastSeen);
		            		accessPoint.setName(acce_name);
		            		accessPoint.setBssidwithmask(bssid);
		            		String zoneName = getERLAssigned(bssid);
		            		accessPoint.setErlName(zoneName);
		            		accessPoint.setWaplocation(Waploc);
		            		CERPhoneDetails phde = getDeviceDetails(device_name);
		            		if(phde != null) {
		            			if(phde.getDeviceName()!=null) {
		            				phde.setMacAddress(convertNameToMacForAP(phde.getDeviceName(), isJabberDevice));
		            				_access_tracer.info("Jabber Support | Changed MAC for Device: " + phde.getDeviceName() + " converted MAC: " + phde.getMacAddress());
		            			}
		            			accessPoint.getCerphoneDetails().add(phde);
		            		}
	            		}
	            		// The last row closes whichever group is open; without this the final
	            		// group would never be stored.
	            		if ( count == size ) {
	            			_access_tracer.info("Check if its an end of wireless end point " + acesspointMainlist.toString());
	            			acesspointMainlist.add(accessPoint);
		            		accesspointTable.put((accessPoint.getName()+"("+accessPoint.getBssidwithmask()+")"), accessPoint);
	            		}      	
	            }	
	           
	            _access_tracer.debug("Access Point MainList is ready lets review " + acesspointMainlist.size());
	            _access_tracer.debug("AccessPoint Table:" + accesspointTable);
	            // Only prints and logs; access points with no phones stay in the returned table.
	            Iterator itr = acesspointMainlist.iterator();
	            while ( itr.hasNext()) {
	            		E911AccessPoints ap = (E911AccessPoints) itr.next();
	            		System.out.println("Bssidwithmask" + ap.getBssidwithmask());
	            		System.out.println("Fkdevice" + ap.getFkdevice());
	            		System.out.println("Lastseen" + ap.getLastseen());
	            		System.out.println("Locationdetails" + ap.getLocationdetails());
	            		System.out.println("Name" + ap.getName());
	            		System.out.println("Portorssid" + ap.getPortorssid());
	            		System.out.println("CerphoneDetails" + ap.getCerphoneDetails().toString());
	            		if ( ap.getCerphoneDetails().size() <= 0 ) {
	            		    	_access_tracer.info(" no phone got dicovered in CER so no need to save the access point infromation");
	            		}
	            }
		   _access_tracer.debug("END of getaccesspointmaping");
	   	return accesspointTable;
    	} 
    	  
	/**
	 * Runs every access point that has a BSSID, from each of the engine's clusters, through
	 * getAccessPointInfraMap together with the given list, and returns that list. Unlike
	 * readAccesspointDetails it applies neither isCUCMvalid nor the version check.
	 */
	public ArrayList<PhoneLocationDetails> readInfrastrucutreDetails (ArrayList<PhoneLocationDetails> phonelocDetailslist)
	{
    		_access_tracer.debug( "Start readInfrastrucutreDetails ");
    		String sql_infrastrucutre = "select first 20000 * from infrastructuredevice  where bssidwithmask!='NULL'";
        	_access_tracer.info("sql_pkid" + sql_infrastrucutre );
        	ArrayList<PhoneLocationDetails> phoneloclist = new ArrayList<PhoneLocationDetails>();
        	String disEngID = _engineId;
        	_access_tracer.debug("Engine ID is :" + disEngID);
        	Enumeration en = null;
        	try {
            	en = E911CCMClusterManager.instance().ccmClusterList(disEngID);
            	while(en.hasMoreElements() ) {
            		_access_tracer.debug("ccmClusterList is not empty");
                		String clusterName = (String) en.nextElement();
                		_access_tracer.debug("clusterName : " + clusterName);
                		E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false); 
                		if ( cluster != null )
                		{
    				ArrayList<String> axlURLs = null;
    			    	AXLRequestResponseHandler axlhandler = null;
    				try {
        				axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
    					_access_tracer.info("AXL URL's = " + axlURLs);
        				 axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(), 
                                PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()), clusterName );
                     		if ( axlhandler == null ) {
                         		_access_tracer.info("axlhandler is null");
	                 		}
                     		String axlExecuteSQLResp = axlhandler.executeSQL(sql_infrastrucutre);
                     		// The handler's returned list replaces the one passed in, cluster by
                     		// cluster.
                     		phonelocDetailslist = axlhandler.getAccessPointInfraMap(axlExecuteSQLResp,phonelocDetailslist);
							if(isRetrieveTrailingRecords(axlExecuteSQLResp))
							{
								String axlExecuteSQLRespTrailing = axlhandler.executeSQL(sql_infrastrucutre.replace("first", "skip"));
								phonelocDetailslist = axlhandler.getAccessPointInfraMap(axlExecuteSQLRespTrailing, phonelocDetailslist);
							}
                    		
                		}
                		catch ( Exception ex) {
                			_access_tracer.debug( "Failed to connect to selected cluster using AXL" + clusterName);
                			_access_tracer.debug(ex.getMessage());
                			_access_tracer.error(LogMsg.getStackTrace(ex));
                			_access_tracer.logEvent( "Failed to connect to selected cluster using AXL" + clusterName);               
                		}
            		}
        	}
    	} catch(Exception e) {
        	_access_tracer.debug("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
    	}
    	_access_tracer.debug( "Infrastructure Table Entry",phoneloclist.toString());
    	     
    	    return phonelocDetailslist;
	}
    
    /**
     * Inverts the access point table into phone MAC, upper-cased, to access point key name(BSSID).
     * A phone listed under two access points keeps whichever key the iteration reaches last; a
     * null MAC is stored under a null key.
     */
    public HashMap<String,String> getBssidMap (HashMap accpointTable)
    {
		_access_tracer.debug("Start getBssidMap");
		  HashMap bssidTable = new HashMap(1);
          if ( accpointTable != null ) {
        	  
          	Set setOfKeys = accpointTable.keySet();
          	Iterator itr = setOfKeys.iterator();
          	while ( itr.hasNext() ) {
          	    	String key = (String) itr.next();
          	    	E911AccessPoints ap = (E911AccessPoints) accpointTable.get(key);
          	    	String bssid = ap.getBssidwithmask();
          	    	String apName = ap.getName();
                    Iterator phon_itr = ap.getCerphoneDetails().iterator();
                    while(phon_itr.hasNext()){
                            CERPhoneDetails cerPhoneDetails = (CERPhoneDetails)phon_itr.next();
                            String device_mac= cerPhoneDetails.getMacAddress();
                            // Only non-empty MACs are upper-cased, matching how getBssidKey
                            // callers look them up.
                            if(device_mac!= null && device_mac != ""){
                                    device_mac = device_mac.toUpperCase();
                            }
                            bssidTable.put(device_mac, apName+"("+bssid+")");
                    }
          
          	}
          }
		_access_tracer.debug("END getBssidMap");     
          return bssidTable;
    
    }
	/**
	 * First asks each data store listed by CERSearchMethods for a stored MAC for the name; the
	 * first non-null answer wins. Failing that, the last 12 characters are hyphenated in pairs and
	 * lower-cased: "XYZ001122AABBCC" gives "00-11-22-aa-bb-cc".
	 */
	private String getMacFromDeviceName(String deviceName) {

		try {
		
			HashSet dataStores = CERSearchMethods.instance().getDataStoreList();
			Iterator itr = dataStores.iterator();
			while(itr.hasNext()) {
				CERDataStoreIf dataStore = (CERDataStoreIf) itr.next();
				String mac = (String)dataStore.getDeviceNameMacMap().get(deviceName);
				if(mac !=null) {
					return mac;
				}
			}
		} catch(Exception ex)
		{
			// A failure in the store search is printed and the name-based fallback still runs.
			ex.printStackTrace();
		}

        try {
        // fall back to the last 12 characters of the device name
        if ( ( deviceName == null ) || (deviceName.length() <12) ) {
            return null;
        }
        int len = deviceName.length();
        String temp = deviceName.substring(len - 12, len);
        String macAddr = addHyphenToStr(temp);
        return macAddr.toLowerCase();
       } catch(Exception ex)
       {
        	ex.printStackTrace();
       }
       return null;
    }
    
    /**
     * Inserts '-' after every second character except after the last: "001122" gives "00-11-22",
     * and an odd length such as "abcde" gives "ab-cd-e". Null or blank input gives null.
     */
    private String addHyphenToStr(String str)
    {
        if ( ( str != null ) && ( !str.trim().equals("") ) ) {
            char[] buf = str.toCharArray();
            StringBuffer temp = new StringBuffer(buf.length + 10);
            int count = 0;
            for (int i = 0; i < buf.length; i++) {
                temp.append(buf[i]);
                count++;
                if (count == 2) {
                    if ( i == buf.length - 1 ) {}
                    else { 
                       temp.append('-');
                       count = 0;
                    }
                }
            }        
            return temp.toString().trim(); 
        }
        return null;
    
    }

    /**
     * Looks up the access point key for a phone MAC; callers upper-case the MAC because the BSSID
     * map is keyed that way. Null means the phone is on no access point.
     */
    private String getBssidKey(String phone_mac)
    {
    		_access_tracer.debug("Start getBssidKey :" + phone_mac);
    		HashMap bssid_map = getEngineDataStoreMap("BSSID");
		String ap_bssid_key = (String)bssid_map.get(phone_mac);
	    _access_tracer.debug("END getBssidKey :" + ap_bssid_key);
		return ap_bssid_key;
		
    }
    

    /**
     * Removes the first phone whose MAC matches ignoring case from the access point under
     * bssid_key and writes the map into _store. An unknown key, or a phone with a null MAC met
     * before the match, throws and is reported as false.
     */
    private boolean removePhoneentryfromMap(String bssid_key, String mac) 
    {
        _access_tracer.debug("Inside removePhoneentryfromMap for bssis key , mac " + bssid_key +  mac);
       
        try {
            HashMap access_map=getEngineDataStoreMap("ACCMAP"); 
            E911AccessPoints e911AccessPoints = (E911AccessPoints)access_map.get(bssid_key);
            List<CERPhoneDetails> cerphoneDetails = e911AccessPoints.getCerphoneDetails();
            Iterator itr = cerphoneDetails.iterator();
            while ( itr.hasNext() ) {
			     CERPhoneDetails phoneDetails = (CERPhoneDetails) itr.next();
			     if ( phoneDetails.getMacAddress().equalsIgnoreCase(mac) ) {
                        // The method returns right after remove, so the iterator is never advanced
                        // over the changed list.
                        cerphoneDetails.remove(phoneDetails);
                        e911AccessPoints.setCerphoneDetails(cerphoneDetails);
                        access_map.put(bssid_key,e911AccessPoints);
                        _store.set_accesspointMap(access_map);
				    	_access_tracer.debug("Phone entry got removed form APMAP");
				    	return true;
                    }
                
            }
            return false;
         }catch(Exception e) {
        		 _access_tracer.error("Exception occured while removing the phone entry from the map");
        	 	return false;
         }
		
    }

    /**
     * Logs each access point's fields; nothing is changed.
     */
    public void samplehashmapprint(HashMap accesspointMap)
    {
		Set setOfKeys = accesspointMap.keySet();
		Iterator itr = setOfKeys.iterator();
		while ( itr.hasNext() ) {
		    	String key = (String) itr.next();
		    	E911AccessPoints ap = (E911AccessPoints) accesspointMap.get(key);
		    	_access_tracer.info("**Bssidwithmask" + ap.getBssidwithmask());
		    	_access_tracer.info("**Fkdevice" + ap.getFkdevice());
		    	_access_tracer.info("**Lastseen" + ap.getLastseen());
		    	_access_tracer.info("**Locationdetails" + ap.getLocationdetails());
		    	_access_tracer.info("**Name" + ap.getName());
		    	_access_tracer.info("**Portorssid" + ap.getPortorssid());
		    	_access_tracer.info("**CerphoneDetails" + ap.getCerphoneDetails().toString());
		
		}
	
	}
    /**
     * Attaches a phone to the first access point whose location details hold location_det,
     * re-storing it under name(upper-case BSSID) and pointing the phone's upper-case MAC at that
     * key in the BSSID map. Returns false if no access point holds the detail or anything throws.
     */
    private boolean updateLocationMAP (String location_det, String device_mac)
    
	{
			String bssid_key = "";
			_access_tracer.debug("inside updateLocationMAP for location_det and device mac "+location_det+" "+device_mac);
			   try {
		        HashMap access_map=getEngineDataStoreMap("ACCMAP"); 
		        Set setOfKeys = access_map.keySet();
				Iterator itr1 = setOfKeys.iterator();
				while ( itr1.hasNext() ) {
				   String key = (String) itr1.next();
				   E911AccessPoints e911AccessPoints = (E911AccessPoints)access_map.get(key);
				   List<String> locationdetails = e911AccessPoints.getLocationdetails();
				   if ( locationdetails.contains(location_det) ) {
                   		bssid_key = e911AccessPoints.getName()+"("+e911AccessPoints.getBssidwithmask().toUpperCase() + ")";
					_access_tracer.debug("inside while IF  BSSID KEY"+bssid_key);
                   		// device_mac is matched against the MAC field of phonetablelist entries by
                   		// getDeviceDetails.
                   		CERPhoneDetails phoneDetails = getDeviceDetails(device_mac);
						e911AccessPoints.getCerphoneDetails().add(phoneDetails);
                  		access_map.put(bssid_key,e911AccessPoints);
                  		_store.set_accesspointMap(access_map);
				   		HashMap bssid_map = getEngineDataStoreMap("BSSID");
				   		bssid_map.put(device_mac.toUpperCase(), bssid_key);
        				_store.set_bssidMap(bssid_map);	
				 		return true;
				   }
			   }
			   return false;
        } catch(Exception e) {
        		  _access_tracer.error("Exception occured while removing the phone entry from the map" + e.getMessage());
        	 	  return false;
         }
	}


    /**
     * Scans phonetablelist for an entry whose device name or MAC equals the argument ignoring case
     * and builds a new CERPhoneDetails from its fields. The loop does not stop at a match, so the
     * last match wins; no match, including a null argument, gives null.
     */
    private CERPhoneDetails getDeviceDetails(String device_name)
    {
    		_access_tracer.info("inside getDeviceDetails for " + device_name + " DONE");
    		CERPhoneDetails cerPhoneDetails = null;
    	    Iterator PhonetableItr = phonetablelist.values().iterator();
		while(PhonetableItr.hasNext()){
		CERPhoneDetails phDet = (CERPhoneDetails)PhonetableItr.next();
		String deviceName = phDet.getDeviceName();
		String deviceMac = phDet.getMacAddress();
				if ( ( deviceName.equalsIgnoreCase(device_name) ) || ( deviceMac.equalsIgnoreCase(device_name) ) ) {
				cerPhoneDetails = new CERPhoneDetails();
			        cerPhoneDetails.setIp(phDet.getIp());
			        _access_tracer.info("Device IP:" + phDet.getIp());
			        cerPhoneDetails.setMacAddress(phDet.getMacAddress());
			        cerPhoneDetails.setExtensions(phDet.getExtensions()); 
			        cerPhoneDetails.setDeviceName(phDet.getDeviceName());
			        cerPhoneDetails.setLocation(phDet.getLocation());	
			        // A phone type of null or "Unknown" is replaced by the model in
			        // deviceToClusterMap when there is one.
			        if(phDet.getPhoneType()!=null && !phDet.getPhoneType().equalsIgnoreCase("Unknown")){
			        	cerPhoneDetails.setPhoneType(phDet.getPhoneType());
			        }else{
				        HashMap deviceClusterMap = getDeviceToClusterMap();
				        if(deviceClusterMap!=null && deviceClusterMap.size() > 0) {
				        	CERClusterDeviceParams cerClusterDeviceParams = (CERClusterDeviceParams) deviceClusterMap.get(phDet.getDeviceName());
				        	if(cerClusterDeviceParams!=null && cerClusterDeviceParams.getModel() !=null)
				        		cerPhoneDetails.setPhoneType(cerClusterDeviceParams.getModel());
				        	else
				        		cerPhoneDetails.setPhoneType(phDet.getPhoneType());
				        }
						else
			        	cerPhoneDetails.setPhoneType(phDet.getPhoneType());
			        }
			        cerPhoneDetails.setPrecedence(phDet.getPrecedence());
			        if(null != phDet.getCCMIp())
			        {
			        	_access_tracer.debug("Jabber Support - host to CCMIp retrieval of "+phDet.getCCMIp());
			        	// The stored host is turned into an address through UCMHostTracker before
			        	// it is copied.
			        	cerPhoneDetails.setCCMIp(UCMHostTracker.getInstance().retrieveUCMIPValue(phDet.getCCMIp()));
			        }
				}

		}
		return cerPhoneDetails;
    }
    
    public void sampleBssidMap (HashMap bssidmap)
    {
    				Set setOfKeys = bssidmap.keySet();
			    	Iterator itr = setOfKeys.iterator();
			    	while ( itr.hasNext() ) {
			    	  	String key = (String) itr.next();
			    	
			    	    	String s= (String)bssidmap.get(key);
			    	
			    	}
    }
    
    /**
     * Fetches one registration's device name, last known IP and host. With isUnidentified false
     * the query also inner-joins the access point table for its name and BSSID, so a registration
     * with no access point yields no row. A missing cluster or failed query returns an empty
     * PhoneLocationDetails.
     */
    private PhoneLocationDetails getDeviceName(String clusterName, String regid,boolean isUnidentified)
    {
		 _access_tracer.debug("Start getDeviceName for " + regid);
		 
		  String sql= "";
		  // The unidentified form skips the access point join, for phones whose location is not an
		  // access point.
		  if(isUnidentified) {
			  sql = "select dv.name  , rd.lastknownipaddress, rd.lastknownucm from device dv ," 
		       	 	+"registrationdynamic rd  where rd.pkid="+toSqlLiteral(regid)+" and dv.pkid=rd.fkdevice and dv.pkid=rd.fkdevice";
		 }else {
			  sql = "select dv.name ,id.name as apname ,id.bssidwithmask , rd.lastknownipaddress, rd.lastknownucm from device dv ," 
				       	 +"registrationdynamic rd , infrastructuredevice  id where rd.pkid=" + toSqlLiteral(regid)+" and dv.pkid=rd.fkdevice and dv.pkid=rd.fkdevice and id.pkid=rd.locationdetails";
				 }
		  
		  String deviceName = "";
		  String disEngID = _engineId;
		  PhoneLocationDetails phoneLocDetails = new PhoneLocationDetails();
		  _access_tracer.debug("Engine ID is :" + disEngID);
		  Enumeration en = null;
		  try {
			  _access_tracer.debug("clusterName : " + clusterName);
			  E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false);
				if ( cluster == null ) {
					return phoneLocDetails;
				}
			  ArrayList<String> axlURLs = null;
			  AXLRequestResponseHandler axlhandler = null;
			  try {
				  axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
				  _access_tracer.debug("AXL URL's = " + axlURLs);
				  				
				  axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(),PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()),clusterName );
				  if(axlhandler == null) {
					   _access_tracer.debug("axlhandler is null");
				  }
				  String axlExecuteSQLResp = axlhandler.executeSQL(sql);
				  phoneLocDetails = axlhandler.getDeviceName(axlExecuteSQLResp);
				
			} catch ( Exception ex) {
				_access_tracer.debug( "Failed to connect to selected cluster using AXL" + clusterName);
				_access_tracer.debug(ex.getMessage());
				_access_tracer.error(LogMsg.getStackTrace(ex));
				_access_tracer.logEvent( "Failed to connect to selected cluster using AXL" + clusterName);
				deviceName = "";
 			}
		  }
		   catch(Exception e) {
			_access_tracer.debug("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
		}
		
    		  return phoneLocDetails;
    }
    
    
    /**
     * Runs one of two lookups: "getPhone" replaces phoneDetails with the handler's result for the
     * device, and "SelectCmDevice" sets only the runtime IP when one comes back. Any other name, a
     * missing cluster or a failure returns phoneDetails as passed in.
     */
    private CERPhoneDetails CallAXLAPI(String clusterName, String apiName, String deviceName, CERPhoneDetails phoneDetails)
    {
    		
    		 _access_tracer.debug("Start CallAXLAPI for " + apiName);

    	  
    	  
		  String disEngID = _engineId;
		  _access_tracer.debug("Engine ID is :" + disEngID);
		  Enumeration en = null;
		   try {
			   _access_tracer.debug("clusterName : " + clusterName);
			  E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false);
			  if ( cluster != null ){
				  ArrayList<String> axlURLs = null;
				  AXLRequestResponseHandler axlhandler = null;
				  String ipAddress = null;
				  try {
					  
				  axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
				  _access_tracer.debug("AXL URL's = " + axlURLs);
				  				
					  axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(),PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()),clusterName );
					  if(axlhandler == null) {
						   _access_tracer.debug("axlhandler is null");
					  }
					  if(apiName.equalsIgnoreCase("getPhone")) {
						  phoneDetails = axlhandler.getPhoneLines(deviceName);
					  }
					  else if(apiName.equalsIgnoreCase("SelectCmDevice")) {
						  ipAddress = axlhandler.getDeviceRuntimeIPForDeviceNames(deviceName);
					  }
					
					if(ipAddress!= null && ipAddress!= ""){	
				 		phoneDetails.setIp(ipAddress);
					}
				
				} catch ( Exception ex) {
					_access_tracer.debug( "Failed to connect to selected cluster using AXL" + clusterName);
					_access_tracer.debug(ex.getMessage());
					_access_tracer.error(LogMsg.getStackTrace(ex));
					_access_tracer.logEvent( "Failed to connect to selected cluster using AXL" + clusterName);
 				} 
		  }
		  }catch(Exception e) {
			  _access_tracer.debug("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
		  }
		  _access_tracer.debug( "END CallAXLAPI  ");
 		return phoneDetails;
    }
    
    /**
     * Turns a device name into a hyphenated, lower-case MAC. The plain form skips three characters
     * and pairs the rest: "XYZ001122AABBCC" gives "00-11-22-aa-bb-cc". For WIREDJABBER and
     * WIRELESSJABBER devices a 'z' is prefixed and pairing starts at 0: "abc" becomes "zabc" and
     * gives "za-bc". Null gives an empty string.
     */
    private String convertNameToMacForAP(String name, boolean isJabberDevice)
    {
    		_access_tracer.debug("Start convertNameToMacForAP for "+name);
        if ( name == null ) {
            return "";
        }
        int begin;
    	  int end;
    	  StringBuffer buf;
    	  if(isJabberDevice) {
    		  _access_tracer.debug("Jabber support : convertNameToMac for Jabber device");
    		  name = "z" +name;
    		  begin = 0;
              end = 2;
              buf = new StringBuffer(30);
    	  }else {
	  		  begin = 3;
	          end = 5;
	          buf = new StringBuffer(15);
    	  }
    	        
        int format_begin = begin;
        // Each pass appends the pair from format_begin to end and moves both by two; the loop
        // stops once the next pair would run past the name.
        while ( end <= name.length() ) {
            if ( format_begin != begin ) {
                buf.append("-");
            }
            buf.append(name.substring(format_begin,end));
            
            format_begin = format_begin + 2;
            end = end + 2;
        }
        
        // A single leftover character is appended alone; end-1 then equals the name length.
        // Example: prefixed "ab" is "zab", which gives "za-b".
        if ( format_begin < name.length() ) {
            buf.append("-");
            buf.append(name.substring(format_begin,end-1));
        }
        String str = buf.toString().toLowerCase();
        
        _access_tracer.debug( "End convertNameToMac  " + str);
        return str;
    }

    /**
     * Adds a phone to the access point under key and records it in all three lookups: the access
     * point map, upper-case MAC to key in the BSSID map, and regKey to device name in the PKID
     * map. An unknown key throws before any map changes and gives false.
     */
    private boolean updateDynamicPhoneEntry(String key,CERPhoneDetails phdetal,String regKey)
	{
		_access_tracer.debug("inside updateDynamicPhoneEntry for Accesspoint key and device mac " + key);
	  		try {
			  	    HashMap access_map=getEngineDataStoreMap("ACCMAP"); 
			  	    E911AccessPoints e911AccessPoints = (E911AccessPoints)access_map.get(key);
				    e911AccessPoints.getCerphoneDetails().add(phdetal);
				   _access_tracer.info("Trying to update the accpoint detail with key "+ key + " and details are and phone size" + e911AccessPoints.getCerphoneDetails().size());
			  	    access_map.put(key,e911AccessPoints);
			  	    _store.set_accesspointMap(access_map);
				  _access_tracer.debug("Alex test MAP BEFORE UPDATE");
			   	    // Logs the whole access point map after the phone is added.
			   	    samplehashmapprint(access_map);
			   	    HashMap bssid_map = getEngineDataStoreMap("BSSID");
					bssid_map.put(phdetal.getMacAddress().toUpperCase(),key);
				   	_store.set_bssidMap(bssid_map);
				   	HashMap pk_map = getEngineDataStoreMap("PKID"); 
				   	pk_map.put(regKey,phdetal.getDeviceName());
					_store.set_pkidMap(pk_map);
				   	return true;
	  		}catch(Exception e) {
	  		   _access_tracer.error("Exception occured while removing the phone entry from the map" + e.getMessage());
	  		   return false;
	  		}
	  		
  
   }
    
    /**
     * "a" adds an entry keyed name(upper-case BSSID) holding name, BSSID, location and the given
     * location pkid, replacing any entry with that key. "r" removes the first entry whose location
     * details hold locDetail, then deletes its database row by BSSID; a database failure is logged
     * and still returns true. Other actions, or no match, return false.
     */
    public boolean setaccesspointInfo(E911AccessPoints accpoint, String locDetail, String action)
    
	{

		String bssid_key = "";
		_access_tracer.debug("inside setaccesspointInfo for location_det  " + locDetail);
		try {
			HashMap access_map=getEngineDataStoreMap("ACCMAP"); 

			if ( action.equalsIgnoreCase("a") ) {
				E911AccessPoints e911AccessPoints = new E911AccessPoints();
				e911AccessPoints.setName(accpoint.getName());
				e911AccessPoints.setBssidwithmask(accpoint.getBssidwithmask());
				e911AccessPoints.setWaplocation(accpoint.getWaplocation());
				e911AccessPoints.getLocationdetails().addElement(locDetail);
				
				// Only the key upper-cases the BSSID; the stored entry keeps the value as given.
				String key = accpoint.getName()+"("+accpoint.getBssidwithmask().toUpperCase() + ")";
				access_map.put(key,e911AccessPoints);
				_store.set_accesspointMap(access_map);
				
				return true;	
			}else if ( action.equalsIgnoreCase("r") ) {
				Set setOfKeys = access_map.keySet();
				Iterator itr1 = setOfKeys.iterator();
				while ( itr1.hasNext() ) {
				   String key = (String) itr1.next();
				   E911AccessPoints e911AccessPoints = (E911AccessPoints)access_map.get(key);
				   List<String> locationdetails = e911AccessPoints.getLocationdetails();
				   if ( locationdetails.contains(locDetail) ) {
					// The removal key is rebuilt from the entry's own name and upper-cased BSSID.
					bssid_key = e911AccessPoints.getName()+"("+e911AccessPoints.getBssidwithmask().toUpperCase() + ")";
					String bss = e911AccessPoints.getBssidwithmask();
                        			access_map.remove(bssid_key);
                  			_store.set_accesspointMap(access_map);
					_access_tracer.debug("removed from the AP Map ...deleting from DB");
					//remove the entry from db
					CERAccessPoint accptEntry = null;
					 try {
					   accptEntry = E911AccessPointEntryManager.instance().getAccessPointEntry(bss,false);
					   E911AccessPointEntryManager.instance().deleteAccessPointEntry(accptEntry);
					   return true;
					 }catch(Exception ex){
					  _access_tracer.error("Failed to delete the access point entry from database");
					  _access_tracer.error(_access_tracer.getStackTrace(ex));
					  return true;		
					 }				        					
				   }
			}
			     
			   }
		  return false;
        } catch(Exception e) {
        		  _access_tracer.error("Exception occured while Updating  the phone entry from the map" + e.getMessage());
        	 	  return false;
        }
	
   }
	
	/**
	 * Changes one field of the first access point whose location details hold locDetail, then
	 * re-stores it. A name change moves it to newName(upper-case BSSID); a waplocation change
	 * keeps the key. Returns false if no entry matches or anything throws outside the database
	 * step.
	 */
	public boolean updateAccessInfo(String changeName,String changeValue,String locDetail)
	{
		_access_tracer.debug("inside updateAccessInfo for location_det  " + locDetail);
		String bssid_key = "";
		 try {
		       	HashMap access_map=getEngineDataStoreMap("ACCMAP"); 
		    	Set setOfKeys = access_map.keySet();
			    Iterator itr1 = setOfKeys.iterator();
			while ( itr1.hasNext() ) {
			   String key = (String) itr1.next();
			   _access_tracer.debug("inside while for key "+key);
			   E911AccessPoints e911AccessPoints = (E911AccessPoints)access_map.get(key);
			   List<String> locationdetailsList = e911AccessPoints.getLocationdetails();
			   if ( locationdetailsList.contains(locDetail) ) {
			   	// This key uses the BSSID as stored, to remove the entry under its current key.
			   	bssid_key = e911AccessPoints.getName()+"("+e911AccessPoints.getBssidwithmask() + ")";
			   	String bss = e911AccessPoints.getBssidwithmask();
			   	if ( changeName.equalsIgnoreCase("name") ) {
			   		e911AccessPoints.setName(changeValue);
			   		access_map.remove(bssid_key);
			   		bssid_key = changeValue+"("+e911AccessPoints.getBssidwithmask().toUpperCase() + ")";
			   	}
			   	if ( changeName.equalsIgnoreCase("waplocation") ) {
			   		e911AccessPoints.setWaplocation(changeValue);
			   	}
			   	// The database row is looked up by the old BSSID and updated to the new value. A
			   	// database failure puts the entry back under its old key and BSSID and returns false.
			   	if ( changeName.equalsIgnoreCase("bssidwithmask") ) {
			   		e911AccessPoints.setBssidwithmask(changeValue.toUpperCase());
			   		access_map.remove(bssid_key);
			   		bssid_key = e911AccessPoints.getName()+"("+changeValue.toUpperCase() + ")";
			   		_access_tracer.debug("Updated AP Map ... updating the DB");
			   		CERAccessPoint accptEntry = null;
			   	    try {
			     		accptEntry = E911AccessPointEntryManager.instance().getAccessPointEntry(bss,false);
			     		accptEntry.setM_bssidwithmask(changeValue);
			     		E911AccessPointEntryManager.instance().updateAccessPointEntry(accptEntry,bss);
			   	 	} catch(Exception ex) {
           	      	 	_access_tracer.error("Failed to update the access point entry in database");
                    			_access_tracer.error(_access_tracer.getStackTrace(ex));
                    			e911AccessPoints.setBssidwithmask(bss);
                    			access_map.put(e911AccessPoints.getName()+"("+bss+")",e911AccessPoints);
                    			return false;
	  				    
	  			}
	  				
	  			}
	  			// The entry is put back under whichever key the branches above produced.
	  			access_map.put(bssid_key,e911AccessPoints);
	  			_store.set_accesspointMap(access_map);
	  		   	return true;
        		   }
        	   }
        	   return false;
        } catch(Exception e) {
        		  _access_tracer.error("Exception occured while Updating  the phone entry from the map" + e.getMessage());
        	 	  return false;
        }
	
   }


    /**
     * True when phonetablelist already holds a phone with this device name or MAC, ignoring case;
     * handleNewPhoneRegistration then reuses that entry instead of asking the cluster.
     */
    private boolean checkIncrementalPhone(String device_name)
    {
	    _access_tracer.debug("Start checkIncrementalPhone for " + device_name);
            boolean isIncrPhone = false;
    		CERPhoneDetails cerPhoneDetails = null;
    	    Iterator PhonetableItr = phonetablelist.values().iterator();
		while(PhonetableItr.hasNext()){
		CERPhoneDetails phDet = (CERPhoneDetails)PhonetableItr.next();
		String deviceName = phDet.getDeviceName();
		String deviceMac = phDet.getMacAddress();
				if ( ( deviceName.equalsIgnoreCase(device_name) ) || ( deviceMac.equalsIgnoreCase(device_name) ) ) {
					isIncrPhone = true;
				}
		}

    		_access_tracer.debug("END checkIncrementalPhone  " + isIncrPhone);
     		return isIncrPhone;
          }
    /**
     * 	To update the CER modified phones to existing maps
     * @param deviceName
     * @param cerClusterDeviceParams
     */
    public void handleNewPhonesMapping(String deviceName,CERClusterDeviceParams cerClusterDeviceParams){
    	_access_tracer.debug("Inside handleNewPhonesMapping "+cerClusterDeviceParams.getPkid());
        _access_tracer.info("Jabber Support | picking up cerClusterDeviceParams clusterName:"+cerClusterDeviceParams.getClusterName()+" RegKey:"+cerClusterDeviceParams.getPkid()+" DeviceType: "+cerClusterDeviceParams.getDeviceType());
    	PhoneLocationDetails phLocDeat =new PhoneLocationDetails();
    	CERPhoneDetails phoneDetails = new CERPhoneDetails();
        boolean isWiredJabber = false;
        boolean accpointPhone = false;
        boolean isJabberDevice = false;
        if(cerClusterDeviceParams!= null && cerClusterDeviceParams.getDeviceType()!=null) {
        	if(cerClusterDeviceParams != null && cerClusterDeviceParams.getDeviceType()!=null) {
        		if(cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER") || cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIRELESSJABBER")) {
        			_access_tracer.debug("Jabber Support its a jabber device : " + deviceName);
            		isJabberDevice = true;
            	}	
            }
        	// A WIREDJABBER device uses the query without the access point join and never gets an
        	// access point key; other types use the joined query.
        	if(cerClusterDeviceParams.getDeviceType().equalsIgnoreCase("WIREDJABBER"))
        	{
        		phLocDeat = getDeviceName(cerClusterDeviceParams.getClusterName(), cerClusterDeviceParams.getPkid(),true);
        		isWiredJabber = true;
        	}else
        		phLocDeat = getDeviceName(cerClusterDeviceParams.getClusterName(), cerClusterDeviceParams.getPkid(),false);
        }else {
        	_access_tracer.info("Jabber Support | ClusterDeviceParams are empty");
        }
    	if(phLocDeat!=null){
    		_access_tracer.info("Getting phone details from CUCM");
    		// Phone details come from the cluster; their MAC and IP are then overwritten from the
    		// device name and the registration row.
    		phoneDetails = CallAXLAPI(cerClusterDeviceParams.getClusterName(),"getPhone", phLocDeat.getDevicename(),phoneDetails);
    		// Nothing below runs unless the registration row has both an access point name and a
    		// BSSID.
    		if(phLocDeat.getName()!=null && phLocDeat.getBssidwithmask()!=null){
    			String accessKey = phLocDeat.getName()+"("+phLocDeat.getBssidwithmask().toUpperCase()+")";
    			_access_tracer.debug("Got the accesskey "+accessKey);
    			String device_mac = "";
    			device_mac = convertNameToMacForAP(phoneDetails.getDeviceName(), isJabberDevice);
    			_access_tracer.info("Jabber Support | Changed MAC for Device: " + deviceName + " converted MAC: " + device_mac);
    			phoneDetails.setMacAddress(device_mac);
    			phoneDetails.setIp(phLocDeat.getIp());
    			if(!isWiredJabber){//we need to add the new phone entry to ACCMAP for non-wiredJabbers , for jabber we dont need to add in the ACCOMAP as it doesnt appear in the map at any time
        			try{
        				HashMap access_map=_store.get_accesspointMap();
        				E911AccessPoints e911AccessPoints = (E911AccessPoints) access_map.get(accessKey);
	    		    	if(null != e911AccessPoints)
	    		    	{
	    	            	e911AccessPoints.getCerphoneDetails().add(phoneDetails);
	    	            	_access_tracer.info("Trying to update the accpoint detail with key "+ accessKey + " and details are and phone size" + e911AccessPoints.getCerphoneDetails().size());
	    		    		access_map.put(accessKey, e911AccessPoints);
	    					_store.set_accesspointMap(access_map);
	    					accpointPhone= true;
	    		    	}
	    		    	else
	    		    	{
	    		    		_access_tracer.debug("ACCMAP is empty for the Device: "+cerClusterDeviceParams.getPkid());
	    		    	}
	    		    	// The BSSID map gets the phone even when its access point is not in the
	    		    	// map yet.
	    		    	HashMap bssid_map = _store.get_bssidMap();
	    		    	bssid_map.put(phoneDetails.getMacAddress().toUpperCase(),accessKey);
	    				_store.set_bssidMap(bssid_map);
        			}catch(Exception e) {
        	  		   _access_tracer.error("Exception occured while removing the phone entry from the map" + e.getMessage());
        			}
        				_access_tracer.info("Updation of new phone entry is  done  on accesspoint table .. now trying to update main PhoneHAsh Map");
    			}
    			_store.updatePhoneTableEntry(phoneDetails);
    			_access_tracer.debug(" a phone discovered during AXL incremental"+_store.getPhoneInfo());
    			// Subnet discovery runs only for an IP other than empty or the literal "NULL".
    			if(!phoneDetails.getIp().equals("")&&!phoneDetails.getIp().equals("NULL")){
    				_store.setSubnetDiscoveryData(phoneDetails);
    			}
 	    		HashMap nonTrackPhones = _store.getNontrackableIPPhones();//this is used only to verify if this mac is being tracked as sub-net type phone or not
 	    		// A phone becomes unlocated only if neither subnet list holds its MAC and it was
 	    		// not placed on an access point above.
 	    		HashMap trackablePhone = _store.macPhonetrackable;
 	    		//Check whether this mac is already mapped to subnet
 	    		if(!nonTrackPhones.containsKey(phoneDetails.getMacAddress()) && !trackablePhone.containsKey(phoneDetails.getMacAddress())&& !accpointPhone) {
 	    			_access_tracer.debug("This is unlocated phone so updating unlocated map");
 	    			_store.addUnlocatedEntries(phoneDetails);	
 	    		}
 	    		
    		}
    	}
    	else{
    		_access_tracer.debug("Error occured while fetching the phone details from registrationdynamic and device");
    	}
    }
    
    /**
     * Handle the Wireless and wired newly registered or updated Phones in bulk
     * **/
    public void handleBulkNewPhonesMapping(ArrayList<String> deviceSets
    		,String clusterName,boolean isWirelessSets,String phonesInCSV){
    	_access_tracer.debug("Inside handleBulkNewPhonesMapping for isWireless "+isWirelessSets + " and DeviceSets "+deviceSets);
    	// A null or empty device list, or a null cluster name, does nothing.
    	if((null!= deviceSets && deviceSets.size()>0 )&& null!= clusterName){
    		 ArrayList<PhoneLocationDetails> phLocDet = new ArrayList<PhoneLocationDetails>();
    		try {
	    		_access_tracer.debug("Before getDEvicedetailslist");
    			// The query reads the keys from phonesInCSV, which must already be quoted and
    			// comma-separated as getPhonesinCSV builds it.
    			phLocDet = getDeviceDetailsList(clusterName,deviceSets, isWirelessSets,phonesInCSV);
	    		_access_tracer.debug("After getDEvicedetailslist");
    			for(int i=0;i<phLocDet.size();i++){
		            	CERPhoneDetails cerPhoneDetail = new CERPhoneDetails();
		            	cerPhoneDetail.setIp(phLocDet.get(i).getIp());
		            	_access_tracer.info("Device IP:" + cerPhoneDetail.getIp());
		            	// The MAC format follows the phone type through
		            	// Aggregator.checkForJabberDevice and convertNameToMacForAP.
		            	cerPhoneDetail.setMacAddress(convertNameToMacForAP(phLocDet.get(i).getDevicename(), Aggregator.getInstance().checkForJabberDevice(phLocDet.get(i).getPhoneType())));
		            	Vector<String> extensions =  phLocDet.get(i).getExtensions();
		            	cerPhoneDetail.setExtensions(extensions.toArray(new String[extensions.size()]));
		            	cerPhoneDetail.setDeviceName(phLocDet.get(i).getDevicename());
		            	cerPhoneDetail.setLocation(phLocDet.get(i).getName());
		            	cerPhoneDetail.setPhoneType(phLocDet.get(i).getPhoneType());
		            	if(null != phLocDet.get(i).getCCMIp())
				        {
				        	_access_tracer.debug("Jabber Support - host to CCMIp retrieval of "+phLocDet.get(i).getCCMIp());
				        	cerPhoneDetail.setCCMIp(UCMHostTracker.getInstance().retrieveUCMIPValue(phLocDet.get(i).getCCMIp()));
				        }
						// Each phone is written into the store's Trail maps, not the live ones.
						updatePhoneEntryHashMapsTrials(phLocDet.get(i),cerPhoneDetail,isWirelessSets);
    			}
    		}catch(Exception e){
    			_access_tracer.error("Exception occurred while handling new wireless/wired end points "+e.getMessage());
    		}	    			
        }
    }
    /**
     * Trail-map version of updatePhoneEntryHashMaps, with the same steps. Everything sits in one
     * try, so a failure at any step, such as a wireless row with no BSSID, skips the remaining map
     * updates for that phone.
     */
    private void updatePhoneEntryHashMapsTrials(PhoneLocationDetails phLocDeat, CERPhoneDetails cerPhoneDetail,boolean isWirelessSets){
    	boolean accpointPhone = false;
    	try{
	    	// Rows without an IP are skipped entirely.
	    	if(null != phLocDeat && null != phLocDeat.getIp()){
	        		if(isWirelessSets){//we need to add the new phone entry to ACCMAP for wireless , for wired phone we dont need add any in the ACCOMAP as it doesnt appear in this map
	                	// Only wireless rows touch the access point and BSSID maps, keyed
	                	// name(upper-case BSSID).
	                	String accessKey = phLocDeat.getName()+"("+phLocDeat.getBssidwithmask().toUpperCase()+")";
	        			_access_tracer.debug("Got the accesskey "+accessKey);
	        			HashMap access_map= _store.get_accesspointMapTrail();
	        			E911AccessPoints e911AccessPoints = (E911AccessPoints) access_map.get(accessKey);
		    		    	if(null != e911AccessPoints)
		    		    	{
		    	            	e911AccessPoints.getCerphoneDetails().add(cerPhoneDetail);
		    	            	_access_tracer.info("Trying to update the accpoint detail with key "+ accessKey + " and details are and phone size" + e911AccessPoints.getCerphoneDetails().size());
		    		    		access_map.put(accessKey, e911AccessPoints);
		    					_store.set_accesspointMapTrail(access_map);
		    					accpointPhone= true;
		    		    	}
		    		    	else
		    		    	{
		    		    		_access_tracer.debug("ACCMAP is empty for the Device: "+cerPhoneDetail.getDeviceName());
		    		    	}
		    		    	HashMap bssid_map = _store.get_bssidMapTrail();
		    		    	bssid_map.put(cerPhoneDetail.getMacAddress().toUpperCase(),accessKey);
		    				_store.set_bssidMapTrail(bssid_map);
		        				_access_tracer.info("Updation of new phone entry is  done  on accesspoint table .. now trying to update main PhoneHAsh Map");
	    			}
	    			boolean phoneUpdate = _store.updatePhoneTableEntryTrail(cerPhoneDetail);
	    			_access_tracer.debug(" a phone discovered during AXL incremental is "+phoneUpdate);
	    			// Subnet data is set only for an IP other than empty or the literal "NULL".
	    			if(!cerPhoneDetail.getIp().equals("")&&!cerPhoneDetail.getIp().equals("NULL")){
	    				_store.setSubnetDiscoveryDataTrail(cerPhoneDetail);
	    			}
	 	    		HashMap nonTrackPhones = _store.getMacPhonenontrackableTrail();//this is used only to verify if this mac is being tracked as sub-net type phone or not
	 	    		HashMap trackablePhone = _store.getMacPhonetrackableTrail();
	 	    		//Check whether this mac is already mapped to subnet
	 	    		if(!nonTrackPhones.containsKey(cerPhoneDetail.getMacAddress()) && !trackablePhone.containsKey(cerPhoneDetail.getMacAddress()) && !accpointPhone) {
	 	    			_access_tracer.debug("This is unlocated phone so updating unlocated map");
	 	    			_store.addUnlocatedEntriesTrail(cerPhoneDetail);	
	 	    		}
	 	    		HashMap deviceNameMacMap = _store.get_deviceNameMacMapTrail();
	        		String deviceName = cerPhoneDetail.getDeviceName();
	        		if(deviceName!= null && deviceName!="")
	        		{
	        			
	        			// The name to MAC entry uses MacAddress.deviceIdToMac on the 'z'-prefixed
	        			// name for those phone types, otherwise on the name after its first three
	        			// characters, lower-cased; a name shorter than three characters throws.
	        			if(Aggregator.getInstance().checkForJabberDevice(cerPhoneDetail.getPhoneType()))
	        				deviceNameMacMap.put(deviceName,MacAddress.deviceIdToMac("z"+deviceName));
	        			else
	        				deviceNameMacMap.put(deviceName,MacAddress.deviceIdToMac(deviceName.substring(3)).toLowerCase());
	        			
	        			_store.set_deviceNameMacMapTrail(deviceNameMacMap);
		        		
	        		}
	    		}
	    		else{
	    			_access_tracer.debug("Error occured while fetching the details of the phone , not updating the phone details");
	    		}
    	}catch(Exception e){
    		_access_tracer.error("Exception occured Adding a new device to maps"+e.getMessage());
    	}
    }
    
    /**
     * Records a phone in the live maps: for wireless rows the access point and BSSID maps, then
     * the phone table, subnet data, the unlocated list when nothing else claims it, and the name
     * to MAC map. Only the access point step has its own catch; later failures propagate.
     */
    private void updatePhoneEntryHashMaps(PhoneLocationDetails phLocDeat, CERPhoneDetails cerPhoneDetail,boolean isWirelessSets)
    {
    	boolean accpointPhone = false;
    	if(null != phLocDeat && null != phLocDeat.getIp()){
        		if(isWirelessSets){//we need to add the new phone entry to ACCMAP for wireless , for wired phone we dont need add any in the ACCOMAP as it doesnt appear in this map
        	   	try{
                	String accessKey = phLocDeat.getName()+"("+phLocDeat.getBssidwithmask().toUpperCase()+")";
        			_access_tracer.debug("Got the accesskey "+accessKey);
        				HashMap access_map= _store.get_accesspointMap();
        				E911AccessPoints e911AccessPoints = (E911AccessPoints) access_map.get(accessKey);
	    		    	if(null != e911AccessPoints)
	    		    	{
	    	            	e911AccessPoints.getCerphoneDetails().add(cerPhoneDetail);
	    	            	_access_tracer.info("Trying to update the accpoint detail with key "+ accessKey + " and details are and phone size" + e911AccessPoints.getCerphoneDetails().size());
	    		    		access_map.put(accessKey, e911AccessPoints);
	    					_store.set_accesspointMap(access_map);
	    					accpointPhone= true;
	    		    	}else
	    		    	{
	    		    		_access_tracer.debug("ACCMAP is empty for the Device: "+cerPhoneDetail.getDeviceName());
	    		    	}
	    		    	HashMap bssid_map = _store.get_bssidMap();
	    		    	bssid_map.put(cerPhoneDetail.getMacAddress().toUpperCase(),accessKey);
	    				_store.set_bssidMap(bssid_map);
        			} catch(Exception e)
        			{
	        			_access_tracer.error("Exception occured while removing the phone entry from the map"+e.getMessage());
	        		}
	        			_access_tracer.info("Updation of new phone entry is  done  on accesspoint table .. now trying to update main PhoneHAsh Map");
    			}
    			boolean phoneUpdate = _store.updatePhoneTableEntry(cerPhoneDetail);
    			_access_tracer.debug(" a phone discovered during AXL incremental is "+phoneUpdate+ " "+_store.getPhoneInfo());
    			if(!cerPhoneDetail.getIp().equals("")&&!cerPhoneDetail.getIp().equals("NULL")){
    				_store.setSubnetDiscoveryData(cerPhoneDetail);
    			}
 	    		HashMap nonTrackPhones = _store.getNontrackableIPPhones();//this is used only to verify if this mac is being tracked as sub-net type phone or not
 	    		HashMap trackablePhone = _store.macPhonetrackable;
 	    		//Check whether this mac is already mapped to subnet
 	    		if(!nonTrackPhones.containsKey(cerPhoneDetail.getMacAddress()) && !trackablePhone.containsKey(cerPhoneDetail.getMacAddress()) && !accpointPhone) {
 	    			_access_tracer.debug("This is unlocated phone so updating unlocated map");
 	    			_store.addUnlocatedEntries(cerPhoneDetail);	
 	    		}
 	    		// Same name to MAC rule as the Trail version: 'z'-prefixed name for those phone
 	    		// types, otherwise the name after three characters, lower-cased.
 	    		HashMap deviceNameMacMap = _store.getDeviceNameMacMap();
        		String deviceName = cerPhoneDetail.getDeviceName();
        		if(deviceName!= null && deviceName!="")
        		{
        			
        			if(Aggregator.getInstance().checkForJabberDevice(cerPhoneDetail.getPhoneType()))
        				deviceNameMacMap.put(deviceName,MacAddress.deviceIdToMac("z"+deviceName));
        			else
        				deviceNameMacMap.put(deviceName,MacAddress.deviceIdToMac(deviceName.substring(3)).toLowerCase());
        			
        			_store.setDeviceNameMacMap(deviceNameMacMap);
	        		
        		}
    		} else {
    			_access_tracer.debug("Error occured while fetching the details of the phone , not updating the phone details");
    		}
    	
    }
    
   /**
    * Registers a phone unknown to the PKID map and returns its licence increment, 0 or 1. It needs
    * a location row with an access point name and BSSID, else returns 0 and changes nothing.
    */
   private int handleNewPhoneRegistration(String clusterName,String registration_key){
		
		_access_tracer.debug("Inside handleNewPhoneRegistration "+registration_key);
		PhoneLocationDetails phLocDeat =new PhoneLocationDetails();
		CERPhoneDetails phoneDetails = new CERPhoneDetails();
		phLocDeat = getDeviceName(clusterName, registration_key,false);
		int plmLicCt=0;
		if(phLocDeat!=null && phLocDeat.getName()!=null && phLocDeat.getBssidwithmask()!=null){
			boolean isIncrPhone = false;
			if(phLocDeat.getDevicename()!=null){
			isIncrPhone = checkIncrementalPhone(phLocDeat.getDevicename());
			}
			// A phone already in phonetablelist is reused as is; otherwise its record comes from
			// the cluster.
			if(isIncrPhone){
				_access_tracer.info("This phone got discovered in Incrmental discovery");
				phoneDetails = getDeviceDetails(phLocDeat.getDevicename());
			}else{
				_access_tracer.info("Getting phone details from CUCM");
				phoneDetails = CallAXLAPI(clusterName,"getPhone", phLocDeat.getDevicename(),phoneDetails);
			}
			// The check above ensures the location row carries an access point name and a BSSID.
			String accessKey = phLocDeat.getName()+"("+phLocDeat.getBssidwithmask().toUpperCase()+")";
			boolean update_result = false;
			if(accessKey!= null && accessKey!=""){
				_access_tracer.debug("Got the accesskey "+accessKey);
				// With no IP on the row, update_result stays false and the phone is not recorded
				// anywhere.
				if(phLocDeat.getIp()!= null && phLocDeat.getIp()!= ""){
					String device_mac = "";
					device_mac = convertNameToMacForAP(phoneDetails.getDeviceName(), Aggregator.getInstance().checkForJabberDevice(phoneDetails.getPhoneType()));
	    			phoneDetails.setMacAddress(device_mac);
	    			phoneDetails.setIp(phLocDeat.getIp());
	    			update_result = updateDynamicPhoneEntry(accessKey,phoneDetails,registration_key);    			
				}
				else{
					_access_tracer.debug("Error occured while fetching the ip of the phone , not updating the phone details");
				}
				if(update_result)
				{   
					// A new phone enters the phone table and subnet data, and counts unless the
					// store lists it as non-trackable.
					if(!isIncrPhone){
						_access_tracer.info("Updation of new phone entry is  done  on accesspoint table .. now trying to update main PhoneHAsh Map");
						_store.updatePhoneTableEntry(phoneDetails);
						_access_tracer.debug(" a phone discovered during AXL incremental"+_store.getPhoneInfo());
						_store.setSubnetDiscoveryData(phoneDetails);
						HashMap nonTrackPhones = _store.getNontrackableIPPhones();
						if(!nonTrackPhones.containsKey(phoneDetails.getMacAddress())){
							plmLicCt++;
						}
					}
					else{
						_access_tracer.info("This phone is already got discovered in Incremental discovery , so we need to remove this entry from Unlocated ");
						// A reused phone adds no licence; it is only taken off the unlocated list
						// now that it has an access point.
						_store.removeUnlocatedEntries(phoneDetails);
					}
				}
				else{
					_access_tracer.info("Couldnot update Phone entry  ");
				}
			}
					
		}
		return plmLicCt;	
	}
   /**
    * Builds details for a registration with no access point: the unidentified query gives the
    * device name and IP, the cluster gives the phone record, and the MAC is rebuilt from the
    * device name. The fresh object created here is returned if the lookups find nothing.
    */
   private CERPhoneDetails getNewPhoneDetail(String clusterName,String registration_key)
	{
		
		_access_tracer.debug("Inside getNewPhoneDetail "+registration_key);
    			PhoneLocationDetails phLocDeat =new PhoneLocationDetails();
		CERPhoneDetails phoneDetails = new CERPhoneDetails();
    			phLocDeat = getDeviceName(clusterName, registration_key,true);
    			int plmLicCt=0;
    			if(phLocDeat!=null){
			_access_tracer.info("Getting phone details from CUCM");
    				phoneDetails = CallAXLAPI(clusterName,"getPhone", phLocDeat.getDevicename(),phoneDetails);
			String device_mac = "";
    				device_mac = convertNameToMacForAP(phoneDetails.getDeviceName(), Aggregator.getInstance().checkForJabberDevice(phoneDetails.getPhoneType()));
    				phoneDetails.setMacAddress(device_mac);
    				phoneDetails.setIp(phLocDeat.getIp());
		}  	
		return phoneDetails;	
	}

	/**
	 * Resolves the cluster host to an IP and looks its version up in ccmversionlistorg. A version
	 * in the list below gives false, any other version true, and a host with no entry false.
	 */
	private boolean isCUCMvalid(String cucm)
	{
	
			Vector ccm_list = new Vector();
			ccm_list.addElement("CCM7.1");
			ccm_list.addElement("CCM8.0");
			ccm_list.addElement("CCM8.5");			
			ccm_list.addElement("CCM8.6");
			ccm_list.addElement("CCM9.0");
			ccm_list.addElement("CCM9.1");
			ccm_list.addElement("CCM10.0");
			ccm_list.addElement("CCM10.5");
			ccm_list.addElement("CCM11.0");
			
			try {
				// If the name cannot be resolved, the unresolved name is used as the lookup key.
				cucm = new String(InetAddress.getByName(cucm).getHostAddress());
			 } catch (UnknownHostException e) {
	        			_access_tracer.error( "Exception during inet conversion" + e.getMessage());
			}
			
			_access_tracer.info("CUCM  " + ccmversionlistorg + "is " + cucm);
			if ( ccmversionlistorg.containsKey(cucm) ) {
			
		    	String ccm_ver = (String)ccmversionlistorg.get(cucm);
		    	if ( ccm_list.contains(ccm_ver) ) {
				_access_tracer.info("This version of CUCM is non Supported version for axl query " + ccm_ver);
		    		return false;
		    	}else {
				_access_tracer.info("This version of CUCM is supported ");
		    		return true;
		    	}
			
			}
			_access_tracer.info("This CUCM version is not in the map " + cucm);
		return false;
		
	}
	/**
	 * Decides which query set the callers use. It returns true for majors above 12 and for 12.x
	 * above 12.5; for 12.5 the fourth part must be above 11900, or 11900 with the fifth at least 6. The
	 * lookup is by resolved IP address. An empty version map, or no entry for that address, gives
	 * false.
	 */
	public boolean isFullCCMVersionValid(String clusterName){
		boolean validccmversion = false;
		Enumeration en = null;
		String cucmIp = "";
		try {
			_access_tracer.debug("Infullccmvv clusterName : " + clusterName);
			cucmIp = new String(InetAddress.getByName(clusterName).getHostAddress());
			_access_tracer.debug("Infullccmvv cucmIp : " + cucmIp);
		} catch (UnknownHostException e) {
    		_access_tracer.error( "Exception during inet conversion" + e.getMessage());
		}
		String ccmFullversion = "";
		_access_tracer.debug("Infullccmvv clusterName : " + clusterName);
		if(!ipVersionmap.isEmpty()){
		_access_tracer.debug("ipVersionmap is not empty");
			ccmFullversion = ipVersionmap.get(cucmIp);
			if(ccmFullversion != null && !ccmFullversion.isEmpty()) {
				_access_tracer.debug("version is not empty"+ccmFullversion);
				// Splits on '.', '-', '(', ')' and '_'. So "12.5.1.11900-6" gives [12, 5, 1,
				// 11900, 6] and returns true, while "12.5.1.11899-6", "12.4.0" and "11.5" return
				// false. Parsing is not guarded: a non-numeric part, or a 12.5 string that ends
				// before the comparison is decided, throws to the caller.
				String[] arrSplit = ccmFullversion.split("\\.|-|\\(|\\)|_");
				_access_tracer.debug(arrSplit[0]);
				int value = Integer.parseInt(arrSplit[0]);
				if(value > 12)
				{
					return true;
				}else if(value < 12)
				{
					return false;
				} else if(value == 12)
				{
					value = Integer.parseInt(arrSplit[1]);
					if(value>5)
						return true;
					else if(value==5)
					{
						value = Integer.parseInt(arrSplit[2]);
						// The third part is only checked for being non-negative, so any numeric
						// value passes.
						if(value>=0)
						{
							value = Integer.parseInt(arrSplit[3]);
							if(value>11900) {
								return true;
							} else if(value==11900) {
								value = Integer.parseInt(arrSplit[4]);
								if(value>=6)
								{
									_access_tracer.debug("This Version of CCM is supported for jabber");
									return true;
								}
								else
								{
									_access_tracer.debug("This Version is not supported as version <12.5.1.11900");
									return false;
								}

							}
								else
							{
								_access_tracer.debug("This Version is not supported as version <12.5.1.11900");
								return false;
							}
						}else
						{
							_access_tracer.debug("This Version is not supported as version is <12.5.1 ");
							return false;
						}
					}
					else
					{
						_access_tracer.debug("This Version is not supported as version is <12.5");
						return false;
					}
				}else
				{
					_access_tracer.debug("This Version is not supported as version is <12.");
					return false;
				}
			}
			else 
			{
				_access_tracer.debug("Version is empty for the ip in the ipVersionmap : ");
				return false;
			}
		}
		
		else
		{
			_access_tracer.debug("ipVersionmap is empty");
			return false;
		}
	}

    /**
     * Fetches device name, IP, model, directory number and host for the listed registrations; the
     * wireless form also left-joins the access point for its name and BSSID, so a row without one
     * still comes back. The pkid list is not read: phonesInCSV supplies the keys.
     */
    private ArrayList<PhoneLocationDetails> getDeviceDetailsList(String clusterName, ArrayList<String> pkid, boolean isWireless,String phonesInCSV) {
		_access_tracer.debug("Start getDeviceDetailsList for list of pkids");
		  String disEngID = _engineId;
		  _access_tracer.debug("Engine ID is :" + disEngID);
		  Enumeration en = null;
		  boolean isWirelessSet=isWireless;
		  ArrayList<PhoneLocationDetails> phoneLocationList=new ArrayList<PhoneLocationDetails>();
		  String sql = "";

				if(isWirelessSet) {
						sql = "select first 20000 dv.name, rd.lastknownipaddress ,t.name as type, n.dnorpattern, rd.lastknownucm, id.name as apname, id.bssidwithmask \r\n" + 
								" from registrationdynamic rd left join infrastructuredevice id on id.pkid=rd.locationdetails join \r\n" + 
								"\t\t device dv on dv.pkid=rd.fkdevice join typemodel t on dv.tkmodel = t.enum\r\n" + 
								"\t\t left join devicenumplanmap as dnp on dnp.fkdevice=dv.pkid left join numplan \r\n" + 
								"\t\t as n on n.pkid=dnp.fknumplan where rd.pkid in ("+ phonesInCSV + ")"
								;
				}else 
					{
						sql = "select first 20000 dv.name, rd.lastknownipaddress ,t.name as type, n.dnorpattern, rd.lastknownucm from registrationdynamic rd \r\n" + 
								"join device dv on dv.pkid=rd.fkdevice join typemodel t on dv.tkmodel = t.enum left join devicenumplanmap as dnp \r\n" + 
								"on dnp.fkdevice=dv.pkid left join numplan as n on n.pkid=dnp.fknumplan where rd.pkid in ("+ phonesInCSV + ")";
					}

		  try {
			  _access_tracer.debug("clusterName : " + clusterName );
			  E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false);
				// A missing cluster or a failed query returns the empty list.
				if ( cluster == null ) {
					return phoneLocationList;
				}
			  ArrayList<String> axlURLs = null;
			  AXLRequestResponseHandler axlhandler = null;
			  try {
				  axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
				  _access_tracer.debug("AXL URL's = " + axlURLs);
				  				
				  axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(),PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()),clusterName );
				  if(axlhandler == null) {
					   _access_tracer.debug("axlhandler is null");
				  }else{
				  String axlExecuteSQLResp = axlhandler.executeSQL(sql);
				  phoneLocationList = axlhandler.getDeviceDetails(axlExecuteSQLResp);
				  // Same trailing-page rule as the other capped queries: exactly 20000 rows
				  // triggers the "skip" query and the rows are appended.
				  if(isRetrieveTrailingRecords(axlExecuteSQLResp))
				  {
					String axlExecuteSQLRespTraililing = axlhandler.executeSQL(sql.replace("first", "skip"));
					phoneLocationList.addAll(axlhandler.getDeviceDetails(axlExecuteSQLRespTraililing));
				  }
				}
				} catch ( Exception ex) {
					_access_tracer.debug( "Failed to connect to selected cluster using AXL" + clusterName);
					_access_tracer.debug(ex.getMessage());
					_access_tracer.error(LogMsg.getStackTrace(ex));
 				}

		  } 
		  catch(Exception e) {
			_access_tracer.error("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
		  }
		return phoneLocationList;
	}


	/**
	 * Converts each location row into CERPhoneDetails in the same order, rebuilding the MAC from
	 * the device name by phone type. A row with a null extension vector throws out to the caller.
	 */
	public ArrayList<CERPhoneDetails> updateDeviceDetails(ArrayList<PhoneLocationDetails> phLocDet)throws Exception {
		_access_tracer.debug("Inside updateDeviceDetails");
		ArrayList<CERPhoneDetails> phoneDetailsList = new ArrayList<CERPhoneDetails>();
		for(int i=0;i<phLocDet.size();i++){
			CERPhoneDetails cerPhoneDetails = new CERPhoneDetails();
			cerPhoneDetails.setIp(phLocDet.get(i).getIp());
			_access_tracer.info("Device IP:" + cerPhoneDetails.getIp());
			cerPhoneDetails.setMacAddress(convertNameToMacForAP(phLocDet.get(i).getDevicename(), Aggregator.getInstance().checkForJabberDevice(phLocDet.get(i).getPhoneType())));
			Vector<String> extensions =  phLocDet.get(i).getExtensions();
			cerPhoneDetails.setExtensions(extensions.toArray(new String[extensions.size()]));
			cerPhoneDetails.setDeviceName(phLocDet.get(i).getDevicename());
			cerPhoneDetails.setLocation(phLocDet.get(i).getName());
			cerPhoneDetails.setPhoneType(phLocDet.get(i).getPhoneType());
			if(null != phLocDet.get(i).getCCMIp())
	        {
	        	_access_tracer.debug("Jabber Support - host to CCMIp retrieval of "+phLocDet.get(i).getCCMIp());
	        	cerPhoneDetails.setCCMIp(UCMHostTracker.getInstance().retrieveUCMIPValue(phLocDet.get(i).getCCMIp()));
	        }
			
			phoneDetailsList.add(cerPhoneDetails);
		}

		_access_tracer.debug("Outside updateDeviceDetails");
		return phoneDetailsList;

	}

	/**
	 * Fetches the listed registrations, counts new licences, and hands the rows to the store to
	 * place. The count is taken before handleWiredNWirelessReg, so it reflects the maps as they
	 * stood before this batch.
	 */
	public void handleWirednWirelessRegistration(String clusterName, HashSet<String> wiredOrWirelessRegSet, boolean isWireless) {

		_access_tracer.debug("Inside handleWirednWirelessRegistration for Wirless: " + isWireless);

		ArrayList<String> pkid = new ArrayList<String>(wiredOrWirelessRegSet);
		ArrayList<PhoneLocationDetails> phLocDet= new ArrayList<PhoneLocationDetails>();
		ArrayList<CERPhoneDetails> phoneDetailsList= new ArrayList<CERPhoneDetails>();
		HashMap deviceNameMacMap = new HashMap();
	    int plmLicCt = 0;
	    HashSet unregisteredDevices;

		try
		{
            phLocDet = getDeviceDetailsList(clusterName, pkid, isWireless,getPhonesinCSV(pkid));
			phoneDetailsList = updateDeviceDetails(phLocDet);
			deviceNameMacMap = _store.getDeviceNameMacMap();
			unregisteredDevices = _store.getUnregisteredDeviceNamesSet();

			if(phoneDetailsList != null)
			{
				_access_tracer.debug("phonesDetailsList is not null and the plmLicCt before condition check is:  "+plmLicCt);
				for(int i=0; i<phoneDetailsList.size(); i++)
				{
					// A phone counts only if its name is neither in the store's unregistered set
					// nor already in the name to MAC map. Example: three rows, one already mapped,
					// add 2.
					if(!unregisteredDevices.contains(phoneDetailsList.get(i).getDeviceName()))
					{
						if(!deviceNameMacMap.containsKey(phoneDetailsList.get(i).getDeviceName()))
						{
							plmLicCt++;
						}
					}
					_access_tracer.debug("phonesDetailsList is not null and the plmLicCt after condition check is:  "+plmLicCt);
				}
				_store.handleWiredNWirelessReg(phoneDetailsList,phLocDet,pkid,isWireless);
			}
			else
			{
				_access_tracer.debug("PhoneDetails list is null");
			}
		} catch(Exception e)
		{
			_access_tracer.error("Exception occurred while handling new wireless end points" + e.getMessage());
		}
		// Exceptions are caught above, so whatever count was reached before a failure is still
		// sent.
		if(plmLicCt!=0)
		{
			_access_tracer.debug("Adding licence count in PLM by:  "+plmLicCt);
			Aggregator.getInstance().updatePhoneCount(plmLicCt);
		}
	}

	/**
	 * Joins the keys as quoted SQL literals: ["a","b"] gives "'a','b'". An empty list gives an
	 * empty string.
	 */
	private String getPhonesinCSV(ArrayList<String> pkidList){
		String phonesInCSV = "";

		for(String pkid: pkidList){
			if(phonesInCSV!="")
				phonesInCSV = phonesInCSV + ","+toSqlLiteral(pkid);
			else
			phonesInCSV = toSqlLiteral(pkid);

		}
		return phonesInCSV;
	}

	/**
	 * Wraps a value in single quotes and doubles any quote inside: a'b becomes 'a''b'. A null
	 * value becomes the quoted text null, since String.valueOf turns a null reference into that
	 * word.
	 */
	private static String toSqlLiteral(String value) {
		String text = String.valueOf(value);
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * Hands the removed registration keys to the store as a list; errors are logged, not rethrown.
	 */
	public void handleDeviceRemoval(HashSet<String> phonesToBeRemovedSet) {
		_access_tracer.debug("Inside handleDeviceRemoval");

		try{
			ArrayList<String> pkid= new ArrayList<String>(phonesToBeRemovedSet);
			_store.handleRemovalOfDevice(pkid);
		}catch(Exception e){
        		_access_tracer.error("Exception occurred while handling removal of phones" + e.getMessage());
		}

	}

	/**
	 * Keys with a MAC in the PKID map go to updateMovedPhoneEntry as MAC to location and MAC to
	 * key; the keys it returns join those with no MAC, and all are registered as wireless.
	 * Example: known k1 and unknown k2 send k1 to the store, and k2 plus any returned key to
	 * handleWirednWirelessRegistration.
	 */
	public void handleMovedPhones(String clusterName, HashMap movedPhonesMap) {
		_access_tracer.debug("Inside handleMovedPhones: ");
		ArrayList<CERPhoneDetails> movedPhoneDetailsList = new ArrayList<CERPhoneDetails>();
		HashMap<String,String> macLocationDet = new HashMap<String, String>();
		HashMap<String,String> macRegKey = new HashMap<String, String>();
		HashSet<String> AccsWithMultiCalls = new HashSet();
		HashSet<String> NewPhonesSet = new HashSet<String>();
		try {
			if(movedPhonesMap.size()>0){
			Set movedPhonesKeys = movedPhonesMap.keySet();
			Iterator movedPhonesItr = movedPhonesKeys.iterator();
			/**
			 *  Phones already known to CER are moved by the data store,
			 *  the remaining ones are handled as new wireless registrations
			 */
			while(movedPhonesItr.hasNext()) {
				String registration_key = (String) movedPhonesItr.next();
				String location_det = (String) movedPhonesMap.get(registration_key);
				String mac = getMacforRegistrationkey(registration_key);
	        	String bssid_key = null ;
	        	if ( mac != null ){
		            	_access_tracer.info("REGISTRATION KEY: " + registration_key + "; LOCATION DET: " + location_det + "; MAC: "+mac);
		            	macLocationDet.put(mac, location_det);
		            	macRegKey.put(mac, registration_key);
					// Details are copied from phonetablelist by MAC for each known phone.
					movedPhoneDetailsList.add(getDeviceDetails(mac));
		            	
	        	} else {
				    //if mac is not present in PKID table then its a new phone coming up in CER maps
				    _access_tracer.info("Mac not found for this change notification: " + registration_key +" .As the Mac is empty in PKID table this is the new phone got discovered in CER");
				    NewPhonesSet.add(registration_key);
				}
			}
			NewPhonesSet.addAll(_store.updateMovedPhoneEntry(macRegKey,macLocationDet));
		}
		if(!NewPhonesSet.isEmpty()) {
			_access_tracer.info("NewPhonesSet : "+NewPhonesSet);
			handleWirednWirelessRegistration(clusterName,NewPhonesSet,true);
		}
	} catch(Exception ex){
			_access_tracer.error("Error in handleMovedPhones : "+ex.getMessage());
		}
	_access_tracer.debug("Exiting handleMovedPhones");
	}

	/**
	 * For each key with a known MAC, collects the phone's details and MAC, lets the store drop
	 * them from its maps, then re-runs subnet placement. Keys without a MAC are ignored.
	 */
	public void handleAccessPointsRemoval(HashSet<String> infraRemovedSet) {
		_access_tracer.debug("Inside handleRemovedAccessPoints ");
		ArrayList<CERPhoneDetails> infraRemovedPhoneDetailsList = new ArrayList<CERPhoneDetails>();
		HashSet macSet = new HashSet();
		try{
			Set<String> removedAPKeys = new HashSet<String>(infraRemovedSet);
			Iterator removedAPItr =removedAPKeys.iterator();
			while(removedAPItr.hasNext()){
				String registration_key = (String) removedAPItr.next();
				String mac = getMacforRegistrationkey(registration_key);
				_access_tracer.info("REGISTRATION KEY "+registration_key+"MAC " + mac);
				if ( mac != null ){
				    infraRemovedPhoneDetailsList.add(getDeviceDetails(mac));
				    macSet.add(mac);
				}					
			}
			_store.checkAndRemoveFromHashMapsAfterInfraRemoval(infraRemovedPhoneDetailsList, macSet);
			crossCheckForSubnetPhones(infraRemovedPhoneDetailsList, macSet);
		}catch(Exception e){
			_access_tracer.error("Exception occured while handling the AccessPoint removal from the map");
		}
		_access_tracer.debug("Exit handleRemovedAccessPoints ");
	}

	/**
	 * Runs subnet discovery on the given phones first, so the tracked-phone checks that follow see
	 * its result. Each MAC in the set still untracked afterwards gets its details copied from
	 * phonetablelist into the unlocated list. The set holds MACs, not keys.
	 */
	private void crossCheckForSubnetPhones( ArrayList<CERPhoneDetails> infraRemovedPhoneDetailsList,HashSet<String> infraRemovedSet) {
		
		_access_tracer.info("Inside crossCheckForSubnetPhones method ");
		try{
			_store.setSubnetDiscoveryDataPhoneList(infraRemovedPhoneDetailsList);
		    if(!infraRemovedSet.isEmpty()){
				HashMap nonTrackPhones = _store.getNontrackableIPPhones();//this is used only to verify if this mac is being tracked as sub-net type phone or not
		        HashMap trackablePhone = _store.macPhonetrackable;
			    Iterator infraRemovalPhonesItr = infraRemovedSet.iterator();
				while(infraRemovalPhonesItr.hasNext()){
					String infraRemovedMac = (String) infraRemovalPhonesItr.next();	
					//Check whether this mac is already mapped to subnet
					if(!nonTrackPhones.containsKey(infraRemovedMac) && !trackablePhone.containsKey(infraRemovedMac)) {
					    _access_tracer.debug(infraRemovedMac+" - This is unlocated phone so updating unlocated map");
					    CERPhoneDetails infraRemovedPhonesDetails = getDeviceDetails(infraRemovedMac);
					    _store.addUnlocatedEntries(infraRemovedPhonesDetails);		
				    }
				}
		    }
		}catch(Exception ex){
			_access_tracer.error("Error in crossCheckForSubnetPhones : "+ex.toString());
		}
		_access_tracer.debug("Exiting crossCheckForSubnetPhones");
	
	}

	/**
	 * The store applies the IP or host changes and returns the affected phones. For phone IP
	 * changes, a phone with no BSSID entry becomes a candidate for the unlocated list, and one
	 * whose IP is empty or "NULL" goes straight there. Host changes need nothing more here.
	 */
	public void handleChangedIpOfUcmAndPhones(HashMap ChangedIpMap,boolean isUCMIp) {
		_access_tracer.debug("Inside handleChangedIpOfUcmAndPhones: ");
		ArrayList<CERPhoneDetails> changedIpPhDetList =new ArrayList<CERPhoneDetails>();
		try{
			changedIpPhDetList = _store.handleChangedIpOfUcmAndPhones(ChangedIpMap,isUCMIp);
            // The clone is what gets trimmed; removing from the list being iterated would throw
            // ConcurrentModificationException.
            ArrayList<CERPhoneDetails> changedIpPhDetListClone =  (ArrayList<CERPhoneDetails>)changedIpPhDetList.clone();
            
            //handling for changed phone ip
            if(!isUCMIp && !changedIpPhDetList.isEmpty()) {
		        HashSet<String> unlocatedPhMacSet = new HashSet<String>();
                for(CERPhoneDetails phDet:changedIpPhDetList) {
                    String mac = phDet.getMacAddress();
                    String bssid_key = getBssidKey(mac.toUpperCase());
                    if(bssid_key==null)
		                unlocatedPhMacSet.add(mac);
		                
		            String ip = phDet.getIp();
		            if(ip.isEmpty() || ip.equals("") || ip.equals("NULL")) {
		                _access_tracer.debug("Not mapping to subnet : "+phDet.getDeviceName());
		                // A phone with no usable IP is kept out of subnet placement.
		                changedIpPhDetListClone.remove(phDet); // Should not map to subnet if ip is empty
		                _access_tracer.debug("Adding phones to unlocated page for which ip is empty or null");
		                _store.addUnlocatedEntries(phDet);
		            }   
		        }
		        // Subnet placement runs only when some phone still has an IP.
		        if(changedIpPhDetListClone.size()>0)
		            crossCheckForSubnetPhones(changedIpPhDetListClone,unlocatedPhMacSet); //Check for subnet phones
            }              
		}catch(Exception ex){
			_access_tracer.error("Error in handleChangedIpOfUcmAndPhones : "+ex.toString());
		}
		_access_tracer.debug("Exiting handleChangedIpOfUcmAndPhones");
	
	}
	
	/**
	 * Processes each registration key's events in list order, calling the handler for each action
	 * with a one-element set or map.
	 */
	public void handleSeqEvents(String clusterName, HashMap<String,LinkedList> seqEventsMap) {
		
		_access_tracer.debug("Inside handleSeqEvents");
		try {
			if(seqEventsMap.size()>0){
				Set uuidKeys = seqEventsMap.keySet();
				Iterator uuidItr = uuidKeys.iterator();
				while(uuidItr.hasNext()) {
					String uuid = (String) uuidItr.next();
					LinkedList<ChangeNtInfo> seqList = seqEventsMap.get(uuid);
					_access_tracer.debug("uuid: "+uuid+ " and seqList: "+seqList);
					HashSet<String> uuidSet = new HashSet();
					uuidSet.add(uuid);
					Iterator seqListItr = seqList.iterator();
					while(seqListItr.hasNext()){
						ChangeNtInfo changeNtInfo = (ChangeNtInfo) seqListItr.next();
						if(changeNtInfo.getAction()=="WIRELESSREG") {
							handleWirednWirelessRegistration(clusterName,uuidSet,true);
						}	
						else if(changeNtInfo.getAction()=="WIREDREG") {
							handleWirednWirelessRegistration(clusterName,uuidSet,false);
						}
						else if(changeNtInfo.getAction()=="REG") {
							HashSet wiredRegSet = new HashSet();
							HashSet wirelessRegSet = new HashSet();
							// "REG" first asks the cluster whether the key is wired or wireless;
							// with one key, at most one branch below runs.
							separateWirednwirelessFromRegSet(uuidSet,clusterName,wiredRegSet,wirelessRegSet);
							if(!wirelessRegSet.isEmpty())
								handleWirednWirelessRegistration(clusterName,wirelessRegSet,true);
							else if(!wiredRegSet.isEmpty())
								handleWirednWirelessRegistration(clusterName,wiredRegSet,false);	
						}
						else if(changeNtInfo.getAction()=="UNREG") 
							handleUnRegistration(uuidSet);
						else if(changeNtInfo.getAction()=="INFRAREMOVED") 
							handleAccessPointsRemoval(uuidSet);
						else if(changeNtInfo.getAction()=="PHONEREMOVED") 
							handleDeviceRemoval(uuidSet);
						else if(changeNtInfo.getAction()=="MOVEDTONONWHITELIST")
							handleWirednWirelessRegistration(clusterName,uuidSet,false);
						else if(changeNtInfo.getAction()=="MOVEDPHONES"){
							HashMap<String,String> movedPhoneMap = new HashMap<String, String>();
							movedPhoneMap.put(uuid, changeNtInfo.getLocation());
							handleMovedPhones(clusterName,movedPhoneMap);
						}
						else if(changeNtInfo.getAction()=="LASTKNOWNUCM") {
							HashMap<String,String> ChangedUCMIpMap = new HashMap<String, String>();
							ChangedUCMIpMap.put(uuid, changeNtInfo.getCcm());
							handleChangedIpOfUcmAndPhones(ChangedUCMIpMap,true);
						}
						else if(changeNtInfo.getAction()=="LASTKNOWNIP") {
							HashMap<String,String> ChangedIpMap = new HashMap<String, String>();
							ChangedIpMap.put(uuid, changeNtInfo.getIpaddress());
							handleChangedIpOfUcmAndPhones(ChangedIpMap,false);
						}
						else if(changeNtInfo.getAction()=="NOCHANGES"){
							// "NOCHANGES" re-reads the key's current state and skips the rest of
							// that key's events.
							handleEmptyCN(clusterName,uuidSet);
							break;
						}	
							
					}
				}
			}
		}catch(Exception ex){
			_access_tracer.error("Error in handleSeqEvents : "+ex.toString());
		}
	_access_tracer.debug("Exiting handleSeqEvents");
	}

	/**
	 * Re-reads the registration rows for the given keys and sorts each into a change set by
	 * comparing it with the store: IP and host changes, moves, removed access points, wired and
	 * wireless registrations, and unregistrations. Each non-empty set is then handled, in that
	 * order.
	 */
	public void handleEmptyCN(String clusterName, HashSet noChangesSet){
		_access_tracer.debug("Inside handleEmptyCN");
			ArrayList<String> pkid = new ArrayList<String>(noChangesSet);
			ArrayList<RegistrationDynamicFields> regDynamicFieldObjList = getDeviceDetailsForEmptyCN(clusterName,pkid);
			HashMap<String,String> changedIpMap = new HashMap<String, String>();
            HashMap<String,String> changedCcmIpMap = new HashMap<String, String>();
			HashSet<String> wiredRegSet = new HashSet<String>();
			HashSet<String> wirelessRegSet = new HashSet<String>();
            HashSet<String> unregSet = new HashSet<String>();
            HashSet<String> infraRemovedSet = new HashSet<String>();
			HashMap<String,String> movedPhonesMap = new HashMap<String, String>();

			
            if(!regDynamicFieldObjList.isEmpty()){
                for(int i=0;i<regDynamicFieldObjList.size();i++)
                {
                    // Rows are matched to keys by position, pkid.get(i), so the result must list
                    // them in the same order and count as pkid.
                    if(regDynamicFieldObjList.get(i).getTkRisstatus().equals("1"))   //Registered
                    {
                        HashMap deviceNameMacMap = _store.getDeviceNameMacMap();
						String deviceName = regDynamicFieldObjList.get(i).getDevicename();
						// A device already in the name to MAC map is a known phone; its stored IP
						// and resolved host are compared with the row.
						if(deviceNameMacMap.containsKey(deviceName)){
							String mac = (String) deviceNameMacMap.get(deviceName);
							CERPhoneDetails phdet = (CERPhoneDetails) _store.getPhoneInfo().get(mac);
							
							//To check whether ip has been changed
							if(!(phdet.getIp().equals(regDynamicFieldObjList.get(i).getIp())))
								changedIpMap.put(pkid.get(i),regDynamicFieldObjList.get(i).getIp());
                            
                            //To check whether the ccmip has been changed
                            String ccmIp = UCMHostTracker.getInstance().retrieveUCMIPValue(regDynamicFieldObjList.get(i).getCCMIp());
                            if(!(phdet.getCCMIp().equals(ccmIp)))
                                changedCcmIpMap.put(pkid.get(i),ccmIp);
							HashMap bssidMap = _store.get_bssidMap();
							//To check whether the has been moved
							if(bssidMap.containsKey(mac.toUpperCase())){
								String accKey = (String) bssidMap.get(mac.toUpperCase());
								E911AccessPoints e911AccessPoints = (E911AccessPoints) _store.get_accesspointMap().get(accKey);
								if(e911AccessPoints.getCerphoneDetails()!=null){
									List<CERPhoneDetails> phDetList = e911AccessPoints.getCerphoneDetails();
									for(int j = 0; j < phDetList.size(); j++) {
										if(phDetList.get(j).getDeviceName().equalsIgnoreCase(deviceName)) {
											_access_tracer.debug("Found matching phone in ACCMAP");
											// For connection type "2", UNIDENTIFIED, NULL or
											// UNKNOWN sends the key to wired registration, REMOVED
											// to access point removal, and any other non-empty
											// value is compared by access point name.
											if ( regDynamicFieldObjList.get(i).getTkEndpointConnection().equals("2")) //connected wirelessly
											{
												String locationDetails = regDynamicFieldObjList.get(i).getLocationdetails();
												if(locationDetails.equalsIgnoreCase("UNIDENTIFIED") || locationDetails.equalsIgnoreCase("NULL") || locationDetails.equalsIgnoreCase("UNKNOWN"))
												{
													wiredRegSet.add(pkid.get(i));
												}
												else if(locationDetails.equalsIgnoreCase("REMOVED"))
												{
													//Infra removal
													infraRemovedSet.add(pkid.get(i));
												}
												else if(!locationDetails.equals(""))
												{
													// access point key is "name(bssid)"
													String[] arrSplit = accKey.split("\\(");
													// Only the name part of the stored key is compared:
													// "AP1(ab:cd)" gives "AP1". A different name on the
													// row counts as a move.
													String apName = arrSplit[0];
													if(apName.equalsIgnoreCase(regDynamicFieldObjList.get(i).getApName())){
														//Do Nothing
													}
													else
														movedPhonesMap.put(pkid.get(i), locationDetails);
												}
												break;
											}else if(regDynamicFieldObjList.get(i).getTkEndpointConnection().equals("3"))
											{
												//Moved to NW
												wiredRegSet.add(pkid.get(i));
											    break;
											}else if (!regDynamicFieldObjList.get(i).getTkEndpointConnection().equals("") && !regDynamicFieldObjList.get(i).getTkEndpointConnection().equals("NULL")) {
												//nothing to handle
												break;
											} else
											{
												// An empty or "NULL" connection type with a real
												// location goes to wireless registration.
												String locationDetails = regDynamicFieldObjList.get(i).getLocationdetails();
												if(locationDetails.equalsIgnoreCase("UNIDENTIFIED") || locationDetails.equalsIgnoreCase("NULL") || locationDetails.equalsIgnoreCase("UNKNOWN") || locationDetails.equalsIgnoreCase(""))
												{
													//do nothing
												}
												else //wirelessregistration as per DB flow
												{
													wirelessRegSet.add(pkid.get(i));
												}
												break;
											}
										}
									}
								}
							}
							else
							{
								// A known phone with no access point entry but a real location is
								// routed through the move handling, which registers it when the
								// store cannot move it.
								String locationDetails = regDynamicFieldObjList.get(i).getLocationdetails();
								if(!locationDetails.equalsIgnoreCase("UNIDENTIFIED") && !locationDetails.equalsIgnoreCase("REMOVED")&& !locationDetails.equals("")&& !locationDetails.equalsIgnoreCase("NULL") && !locationDetails.equalsIgnoreCase("UNKNOWN"))
								{
									//wirelessregistration or movedPhone Flow
									movedPhonesMap.put(pkid.get(i), locationDetails);
								}
							}
						}
						else{ //New phone registration(move to whitelist)
							// A device missing from the name to MAC map is a new registration,
							// wired or wireless by connection type and location.
							String tkendpointconnection = regDynamicFieldObjList.get(i).getTkEndpointConnection();
							String locationDetails = regDynamicFieldObjList.get(i).getLocationdetails();
							if(tkendpointconnection.equals("2")) {
								if(locationDetails.equals("UNIDENTIFIED") || locationDetails.equals("REMOVED") || locationDetails.equals("NULL") || locationDetails.equals("UNKNOWN")){
									//Make it Unidentified
									wiredRegSet.add(pkid.get(i));	
								}else if(!locationDetails.equals("")){
									wirelessRegSet.add(pkid.get(i));		
								}
								
							}else if(tkendpointconnection.equals("3")){
								wiredRegSet.add(pkid.get(i));
							}else if(tkendpointconnection.equals("") || tkendpointconnection.equals("NULL")) {
								String locDetails = regDynamicFieldObjList.get(i).getLocationdetails();
                                if(locDetails.equalsIgnoreCase("UNIDENTIFIED") || locDetails.equalsIgnoreCase("NULL") || locDetails.equalsIgnoreCase("UNKNOWN") || locationDetails.equalsIgnoreCase("")){
                                    //Do nothing
		                        }
								else //wirelessreg as per DB flow
									wirelessRegSet.add(pkid.get(i));
							}
						}
					}
                    else if(regDynamicFieldObjList.get(i).getTkRisstatus().equals("2")) // Unregistered
                    {
                        // An unregistered row counts only if the device is not already in the
                        // store's unregistered set.
                        if(!_store.getUnregisteredDeviceNamesSet().contains(regDynamicFieldObjList.get(i).getDevicename()))
                            unregSet.add(pkid.get(i));
                    }
                }
            }
			_access_tracer.debug("changedIpMap: "+changedIpMap);
            _access_tracer.debug("changedCcmIpMap: "+changedCcmIpMap);
			_access_tracer.debug("movedPhonesMap: "+movedPhonesMap);
			_access_tracer.debug("infraRemovedSet: "+infraRemovedSet);
			_access_tracer.debug("wiredRegSet: "+wiredRegSet);
			_access_tracer.debug("wirelessRegSet: "+wirelessRegSet);
            _access_tracer.debug("unregSet: "+unregSet);
            
            if(changedIpMap.size()>0)
				handleChangedIpOfUcmAndPhones(changedIpMap,false);
            if(changedCcmIpMap.size()>0)
                handleChangedIpOfUcmAndPhones(changedCcmIpMap,true);
			if(movedPhonesMap.size() > 0)
				handleMovedPhones(clusterName, movedPhonesMap);
			if(infraRemovedSet.size() > 0)
				handleAccessPointsRemoval(infraRemovedSet);
			if(wiredRegSet.size() > 0)
				handleWirednWirelessRegistration(clusterName, wiredRegSet, false);
			if(wirelessRegSet.size() > 0)
				handleWirednWirelessRegistration(clusterName, wirelessRegSet, true);
            if(unregSet.size() > 0)
                handleUnRegistration(unregSet);
		_access_tracer.debug("Outside handleEmptyCN");
	}

	/**
	 * Queries the rows for the given keys, left-joining the access point so a row without one
	 * still comes back. Keys are double-quoted with any embedded double quote doubled: ["p1","p2"]
	 * gives in ("p1","p2");. A missing cluster or failure returns an empty list.
	 */
	private ArrayList<RegistrationDynamicFields> getDeviceDetailsForEmptyCN(String clusterName, ArrayList<String> pkid) {
		String disEngID = _engineId;
		_access_tracer.debug("Engine ID is :" + disEngID);
		Enumeration en = null;
		ArrayList<RegistrationDynamicFields> registrationDynamicFieldObjList = new ArrayList<RegistrationDynamicFields>();
		String sql = "select dv.name, rd.lastknownipaddress, rd.locationdetails, rd.lastknownucm, rd.tkendpointconnection, rd.tkrisstatus, id.name as apname, id.bssidwithmask \r\n" + 
				" from registrationdynamic rd left join infrastructuredevice id on id.pkid=rd.locationdetails join \r\n" + 
				" device dv on dv.pkid=rd.fkdevice where rd.pkid in (\"";
		for(int i = 0; i <  pkid.size(); i++) {
			sql = sql + String.valueOf(pkid.get(i)).replace("\"", "\"\"");
			sql = sql + ((i==pkid.size()-1) ? "\")": "\",\"");
		}
        sql = sql +";";
		try {
			_access_tracer.debug("clusterName : " + clusterName );

			E911CCMCluster cluster = E911CCMClusterManager.instance().getE911CCMCluster( clusterName , disEngID, false);
			if ( cluster != null ) {
				ArrayList<String> axlURLs = null;
				AXLRequestResponseHandler axlhandler = null;
				try {
					axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(clusterName);
					_access_tracer.debug("AXL URL's = " + axlURLs);

					axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(),PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()),clusterName );
					if(axlhandler == null) {
						_access_tracer.debug("axlhandler is null");
					}else{
						String axlExecuteSQLResp = axlhandler.executeSQL(sql);
						// The cluster name is passed along to the parser together with the
						// response.
						registrationDynamicFieldObjList = axlhandler.getDeviceDetailsForEmptyCN(clusterName,axlExecuteSQLResp);
					}
				} catch ( Exception ex) {
					_access_tracer.debug( "Failed to connect to selected cluster using AXL" + clusterName);
					_access_tracer.debug(ex.getMessage());
					_access_tracer.error(LogMsg.getStackTrace(ex));
				}
			}

		}
		catch(Exception e) {
			_access_tracer.error("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
		}
		return registrationDynamicFieldObjList;
	}

    /**
     * Hands the keys to the store's handleUnReg as a list; errors are logged, not rethrown.
     */
    public void handleUnRegistration(HashSet<String> unRegSet) {
		_access_tracer.debug("Inside handleUnregistration: ");
		try{
			ArrayList<String> pkid= new ArrayList<String>(unRegSet);
			_store.handleUnReg(pkid);
		}catch(Exception e){
        		_access_tracer.error("Exception occurred while handling unregistration" + e.getMessage());
		}
	
	}

}
