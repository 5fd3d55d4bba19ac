package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERPortNameInfo;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nm.util.MacAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class EngineDataStore implements  CERDataStoreIf
{
    /**
     * Zero-length array that serves only as the lock object. Every synchronized block in this
     * class locks it, so any new access to the shared maps should lock it too.
     */
    private byte[] _mutex = new byte[0] ;

    private HashMap _switchPortInfoMap = new HashMap(1);
    private HashMap _macSwitchPortMap = new HashMap(1);
    private HashMap _macPhoneInfoMap = new HashMap(1);
    public  HashMap macPhoneInfoTempnew = new HashMap(1);
    public  HashMap macPhonenontrackable = new HashMap(1);
    public  HashMap macPhonetrackable = new HashMap(1);
    private HashMap _ipHostNameMap = new HashMap(1);
    private HashMap _switchNameToIPMap = new HashMap(1);
    private HashMap _switchPortMacMap = new HashMap(1);
    private HashMap _unlocatedPhoneMap = new HashMap();
    private HashMap _deviceNameSwitchPortMap = new HashMap(1);
    private HashMap _switchPortDeviceNameMap = new HashMap(1);
    private HashMap _deviceNameMacMap = new HashMap(1);
    private HashMap _accesspointMap     = new HashMap(1);
    private HashMap _bssidMap           = new HashMap(1);
    private HashMap _pkidMap=new HashMap(1);
    
	// Holds the updated device name to MAC map, consulted after _deviceNameMacMap.
    private HashMap _updated_deviceNameMacMap = null; 
    
    // HashMap created to indicate updated entries of device map
    private HashMap _updated_deviceNameSwitchPortMap = new HashMap(1);
    
    private String _timeStamp = null;

    private static E911TracerLog _tracer = (E911TracerLog)(Aggregator._tracer);

    private HashMap _deviceClsMap=new HashMap(1); 
    
    private AccessPointDiscoverManager  accessPointDiscoverManager;    


    
    private String getSwitchPortString_oldMap(CERSwitchPortIdentifier swPortId) {
  	_tracer.debug("Old switch port ID" + swPortId);
  	
  	String ifName = "";
      try {
  	    if( swPortId != null ) {
  	    	
  	        String str = swPortId.toString();
  	        // Keeps the text between the first and the last colon, so "a:b:c" gives "b". With
  	        // fewer than two colons, substring throws and the catch returns an empty string.
  	        str = str.substring(str.indexOf(":")+1, str.lastIndexOf(":") );
  	        
  		    if (_old_switchPortInfoMap.containsKey( swPortId.getIp())) {
  			    HashMap hports = (HashMap)_old_switchPortInfoMap.get( swPortId.getIp());
  			    CERPortNameInfo portDet = (CERPortNameInfo)hports.get(str);
  			    ifName = swPortId.getIp() + ":" + portDet.getIfName();
  			    _tracer.debug("ifName :" + ifName);
  		    }
  	    }
      } catch (Exception ex) {
          ex.printStackTrace();
          return "";
      }
      return ifName;
      
    }

    private String getSwitchPortString(CERSwitchPortIdentifier swPortId) {
		_tracer.debug("switch port ID" + swPortId);
		
		String ifName = "";
	    try {
		    if( swPortId != null ) {
		    	
		        String str = swPortId.toString();
		        // Same slicing as the old-map variant. An IP missing from _switchPortInfoMap gives
		        // "", and a port missing under a known IP throws on portDet and also gives "".
		        str = str.substring(str.indexOf(":")+1, str.lastIndexOf(":") );
		        
			    if (_switchPortInfoMap.containsKey( swPortId.getIp())) {
				    HashMap hports = (HashMap)_switchPortInfoMap.get( swPortId.getIp());
				    CERPortNameInfo portDet = (CERPortNameInfo)hports.get(str);
				    ifName = swPortId.getIp() + ":" + portDet.getIfName();
				    _tracer.debug("ifName :" + ifName);
			    }
		    }
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        return "";
	    }
	    return ifName;
	    
    }
    private String getMacFromDeviceName(String devName) {
        String mac = null;
        // Check the lower-case name, else the sep form; then fall back to the updated deviceNameMacMap
        if ( _deviceNameMacMap.containsKey(devName.toLowerCase()) ) {
            mac = (String)_deviceNameMacMap.get(devName.toLowerCase());
		_tracer.debug("Jabber Support :: Mac from deviceNameMacMap in EngineDataStore::"+mac);
        } else {
            mac = (String)_deviceNameMacMap.get(devName.replaceFirst("sip", "sep"));
	    }
	    
		if ( mac == null ) {
			if ( _updated_deviceNameMacMap.containsKey(devName) ) {
				mac = (String)_updated_deviceNameMacMap.get(devName);
			} else {
				mac = (String)_updated_deviceNameMacMap.get(devName.replaceFirst("sip", "sep"));
			}
		}

        return mac;
    }

	

    // Moved phone entries and moved CTI entries
    private HashMap _movedPhoneMap = new HashMap( 27) ;
    private HashMap _movedCTIMap = new HashMap( 27) ;

    /**
     *  Returns the moved phone entries merged with the moved CTI entries
     *  reported by the soft phone update manager.
     */
    public HashMap getMovedDiscrepantList() {
    	HashMap discrepantMap = new HashMap();
    	Iterator iter = _movedPhoneMap.entrySet().iterator();
    	
    	while( iter.hasNext()) {
    		Map.Entry entry = (Map.Entry)iter.next();
    		discrepantMap.put(entry.getKey(), entry.getValue());
    	}
    	
    	// The CTI results are merged after the phone entries, so when a key is in both, the CTI
    	// value is the one returned.
    	HashMap result = CERSoftPhoneUpdateManager.instance().getMovedDiscrepantList(_movedCTIMap);

    	// Merge this with discrepant list
    	
    	
    	for( Iterator macIterator = result.entrySet().iterator(); macIterator.hasNext();) {
    		Map.Entry entry = (Map.Entry)macIterator.next();    		
    		discrepantMap.put(entry.getKey(), entry.getValue());
    	}
    		
    	return discrepantMap;
    }
    
    private void processMovedPhoneEntries(HashMap phoneMap)
    {
        String mac = null;

        Iterator iter = phoneMap.keySet().iterator();
        
        while( iter.hasNext()) {
            mac = (String)iter.next();
            // Only MACs with no CAM switch port are queued, and their engine id is null. Because
            // get() cannot tell a missing key from a null value, an existing entry is simply put
            // again as null.
            if( _macSwitchPortMap.get(mac) == null ) {
                if( _unlocatedPhoneMap.get(mac) == null ) {
                    _unlocatedPhoneMap.put(mac, null) ;
                }
            }
        }
    }
   
    public String getIPForSwitch(String switchName) {
        synchronized ( _mutex ){
            return (String) _switchNameToIPMap.get(switchName) ;
        }
    }

    /**
     *  Counts the switches configured with the given IP.
     */
    
    protected int numberOfSwitchesWithIP( String ip)
    {
        int count=0;
        synchronized(_mutex )
        {
            Iterator itr = _switchNameToIPMap.entrySet().iterator();
            while(itr.hasNext()) {
		        Map.Entry entry = (Map.Entry)itr.next();
		        String ipValue = (String)entry.getValue();
		        // An entry with a null IP value would throw here. A null argument only yields a
		        // count of 0.
		        if (ipValue.equals(ip)) {
		            count++;
		        }
            }
        }
        return count;
    }    

    private HashSet deletedCCMList = new HashSet(30);
    private String  deletedSwitch = null;

    protected void addToDeletedCCMList( ArrayList list) {
        for( int i=0; i<list.size(); i++) {
            deletedCCMList.add(list.get(i));
        }
    }

    protected void addToDeletedSwitch( String switchName) {
        deletedSwitch = switchName;
    }

    protected void clearDeletedCCMList() {
        // A copy is handed over because the set is cleared on the next line.
        CERSoftPhoneUpdateManager.instance().deleteCCMList((HashSet)deletedCCMList.clone());
        deletedCCMList.clear();
    }

    protected void clearDeletedSwitch() {
        deletedSwitch = null;
    }

    protected void deleteCCMListDirectly() throws E911AdminException {
        // phones registered to a deleted CCM are removed from the phone tables
        HashSet set = new HashSet();
        CERPhoneDetails phone;
        Iterator itr;
        String mac;
        synchronized( _mutex) {
	        // Keys are collected first and removed in a second pass, because removing while
	        // iterating entrySet would throw ConcurrentModificationException.
	        for( itr = _macPhoneInfoMap.entrySet().iterator(); itr.hasNext();) {
		        Map.Entry  entry = (Map.Entry)itr.next();
		        phone = (CERPhoneDetails)entry.getValue();
		        if( deletedCCMList.contains(phone.getCCMIp())) {
		            set.add(entry.getKey());
		        }
	        }
	        for( itr = set.iterator(); itr.hasNext();) {
	            mac = (String)itr.next();
	            _unlocatedPhoneMap.remove(mac);
                _macPhoneInfoMap.remove(mac);
	        }
	        // Rebuilt after the removals so that device names of removed phones no longer map to
	        // their MACs.
	        doDeviceNameMacMapping();
            clearDeletedCCMList();
        }
        setTimeStamp( "" + System.currentTimeMillis());
    }

    protected void deleteSwitchDirectly() throws E911AdminException {
        // This is a no-op when no switch is pending. deletedSwitch is not reset here, so
        // clearDeletedSwitch must be called separately.
        if( deletedSwitch == null) {
            return;
        }
        synchronized( _mutex) {
            String switchIP = (String)_switchNameToIPMap.get(deletedSwitch);
            if( switchIP == null )
                throw new E911AdminException("Switch not found");
            // Per-port entries are removed before doReverseMapping rebuilds the port-keyed maps.
            // fetchUnlocatedEntriesForDE then runs against the reduced port data.
            _switchPortInfoMap.remove(switchIP);
            
            Iterator itr = _switchPortMacMap.entrySet().iterator();
            String keyIp;
            String mac;
            while( itr.hasNext()) {
                Map.Entry entry = (Map.Entry)itr.next();
                keyIp = ((CERSwitchPortIdentifier)entry.getKey()).getIp();
                if( keyIp.equals(switchIP)) {
                    mac = (String)entry.getValue();
                    _macSwitchPortMap.remove(mac);
                }
            }
            String dev;
            itr = _switchPortDeviceNameMap.entrySet().iterator();
            while( itr.hasNext()) {
                Map.Entry entry = (Map.Entry)itr.next();
                keyIp = ((CERSwitchPortIdentifier)entry.getKey()).getIp();
                if( keyIp.equals(switchIP)) {
                    dev = (String)entry.getValue();
                    _deviceNameSwitchPortMap.remove(dev);
                }
            }
            doReverseMapping();
            fetchUnlocatedEntriesForDE();
        }
        setTimeStamp( "" + System.currentTimeMillis());
    }

    public CERSwitchPortIdentifier getPortForMacFromCAMAssociation( String mac) {
        synchronized( _mutex) {
            return (CERSwitchPortIdentifier)_macSwitchPortMap.get(mac);
        }
    }

    public CERSwitchPortIdentifier getPortForDeviceNameFromCDPAssociation( String deviceName) {
        synchronized( _mutex) {
            return (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(deviceName);
        }
    }

    public String getEngineIdForMac( String mac) {
        synchronized( _mutex) {
            // Returns null both for an unknown MAC and for a MAC queued with a null engine id. Use
            // containsKey on the map to tell these apart.
            return (String)_unlocatedPhoneMap.get(mac);
        }
    }

    public boolean isPhoneAssociated( String mac, String deviceName) {
        synchronized( _mutex) {
            // Re-entering the same monitor is allowed in Java, so the nested lock in
            // getSwitchPortForPhone does not block.
            return (getSwitchPortForPhone(mac, deviceName) != null);
        }
    }

    // Looks up the switch port by device name (sep or sip form), then by MAC
    @Override
    public CERSwitchPortIdentifier getSwitchPortForPhone( String mac, String deviceName) {
    	// Lookup order: the device name as given, the sip form of a sep name, the CAM entry for
    	// the MAC, and finally "sep" plus the CDP form of the MAC. The first hit wins. A null
    	// device name throws inside the try and null is returned.
    	CERSwitchPortIdentifier portId = null;
    	
    	try {
    		_tracer.debug("inside getSwitchPortForPhone");
	        synchronized( _mutex) {
	            portId = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(deviceName);	        
	            if( portId == null && deviceName.startsWith("sep")) {
	                portId = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get(deviceName.replaceFirst("sep", "sip"));
	            }
	            if( portId == null) {
	                portId = (CERSwitchPortIdentifier) _macSwitchPortMap.get(mac);
	            }
	            
	            if( portId == null && mac != null ) {
                String cdpFormMac = MacAddress.getCDPForm(mac);
                // Check the deviceNameSwitchPortMap with calculated cdpFormAttribute
                portId = (CERSwitchPortIdentifier) _deviceNameSwitchPortMap.get("sep"+cdpFormMac);
	            }
	        }
	    } catch (Exception ex) {
	        _tracer.error("Inside getSwitchPortForPhone" +ex);
	        ex.printStackTrace();
	    }    
        return portId;
    }

    public String getIPAddressOfPhone( String mac) {
        synchronized( _mutex) {
            CERPhoneDetails phDet = (CERPhoneDetails)_macPhoneInfoMap.get(mac);
            if( phDet != null ) {
                return phDet.getIp();
                
            } else {
                // Returns null when the MAC has no phone entry.
                return null;
            }
        }
    }
    
    
    protected HashSet getCAMConflictEntries() {
        HashSet set = new HashSet(29);
        String mac;
        Aggregator agg = Aggregator.instance();
        synchronized( _mutex) {
            for(Iterator itr = _macSwitchPortMap.keySet().iterator(); itr.hasNext();) {
                mac = (String)itr.next();
                if( agg.isMacFoundBehindMoreThanOnePort(mac)) {
                    set.add(mac);
                }
            }
        }
        return set;

    }

    protected HashSet getCDPConflictEntries() {
        HashSet set = new HashSet(29);
        String mac;
        Aggregator agg = Aggregator.instance();

        synchronized( _mutex) {
            for(Iterator itr = _macSwitchPortMap.keySet().iterator(); itr.hasNext();) {
                mac = (String)itr.next();
                if( agg.isDeviceNameFoundBehindMoreThanOnePort(mac)) {
                    set.add(mac);
                }
            }
        }
        return set;
    }

    public boolean isMacPresentInPhoneTable( String mac) {
        synchronized( _mutex) {
            return (_macPhoneInfoMap.get(mac) != null);
        }

    }

    public void removeMacFromPhoneTable( String mac) {
        synchronized( _mutex) {
            CERPhoneDetails phDet = (CERPhoneDetails)_macPhoneInfoMap.get(mac);
            if( phDet != null ) {
                // The device-name entry must be removed before the phone entry, because the name
                // is read from the phone details being removed.
                _deviceNameMacMap.remove( phDet.getTrackedDeviceName());
            }
            _macPhoneInfoMap.remove(mac);
            _unlocatedPhoneMap.remove(mac);
        }
    }
    // Rebuilds the unlocated phone map; EnergyWise devices keep their previous switch port when one is known
    private void fetchUnlocatedEntriesForDE () {
    	
        _tracer.debug("EnergyWise: Entering fetchUnlocatedEntriesForDE");
   	
      String ccmVersion="";
      try {         
     	 CERSystemParametersManager sysParamMgr = CERSystemParametersManager.instance();
     	 ccmVersion = sysParamMgr.getSystemParameter("SupportedCCMVersion");
     	 
      }
	  catch (Exception ex) {
	    _tracer.debug("Exception is :"+ex.getMessage());
	    ex.printStackTrace();
	  }
      
      // Assigns a fresh map rather than clearing the old one, so only phones found unlocated in
      // this pass appear in it.
      _unlocatedPhoneMap = new HashMap();
      
      _tracer.debug("ccmVersion :" + ccmVersion);
      
      
      String mac, deviceName;
      boolean energyWisePowerSavePlusMode;
      Iterator iter = _macPhoneInfoMap.entrySet().iterator();
      
      Map.Entry entry = null;
      
      while( iter.hasNext()) {
          entry = (Map.Entry)iter.next();
          mac = (String)entry.getKey();
          deviceName = ((CERPhoneDetails)entry.getValue()).getTrackedDeviceName();
          energyWisePowerSavePlusMode = ((CERPhoneDetails)entry.getValue()).getEnergyWiseMode();
          _tracer.debug("EnergyWise mode for this phone : " + deviceName + " is : " + energyWisePowerSavePlusMode);
          
          if( getSwitchPortForPhone(mac, deviceName) == null ) {
        	  _tracer.debug("inside if loop ");
        	if( !energyWisePowerSavePlusMode ) {
        		
        		// Below version 11.5 every portless, non-EnergyWise phone is unlocated. From 11.5
        		// on, a phone is unlocated only when getBssidforDeviceName also returns null for
        		// its MAC.
        		if(Double.parseDouble(ccmVersion)<11.5){
        			_unlocatedPhoneMap.put(mac, null) ;
        		}
        		else {
        			if(getBssidforDeviceName(mac)==null){
        				_tracer.debug("Adding"+mac+ "to unlocated phones" );
        				_unlocatedPhoneMap.put(mac, null) ;

        			}

        		}
        		
        	} else {
        		synchronized( _mutex) {
        			try {
        				CERSwitchPortIdentifier portId ;
        				// The updated port map takes priority over the previous snapshot in
        				// _old_deviceNameSwitchPortMap.
        				CERSwitchPortIdentifier updatedPortId = (CERSwitchPortIdentifier) _updated_deviceNameSwitchPortMap.get(deviceName);
        				_tracer.debug("EnergyWise: Updated portid = " + ((updatedPortId == null) ? "null" : updatedPortId.toString()));
        				if(updatedPortId == null) {
        					CERSwitchPortIdentifier oldPortId = (CERSwitchPortIdentifier) _old_deviceNameSwitchPortMap.get(deviceName);
        					_tracer.debug("EnergyWise: Got old port id = " + ((oldPortId == null) ? "null" : oldPortId.toString()));
        					portId = (oldPortId == null) ? null : oldPortId;
        				} else {
        					portId = updatedPortId;
        				}
        				if(portId != null) {
        					_tracer.debug("EnergyWise:Adding prev portID to current map, Device: " + deviceName + " PortID : " + portId);
        					// Ports restored here go into _deviceNameSwitchPortMap only.
        					// _switchPortDeviceNameMap does not show them until doReverseMapping
        					// runs again.
        					_deviceNameSwitchPortMap.put(deviceName, portId);
        				} else {
        					_tracer.debug("EnergyWise:Put this entry to unlocated map, we never got its previous SWPort : " , deviceName);
        					_unlocatedPhoneMap.put(mac, null);	
        				} 
        			} catch (Exception ex) {
        				_tracer.debug("Exception is :" + ex.getMessage());
        				ex.printStackTrace();
        			}
        		}
        	}             
          }
      }  
    }
    
    private void doReverseMapping() {
        // The reverse maps are rebuilt from scratch, and each value is a HashSet because several
        // keys can share one port. For example, A->p1 and B->p1 give p1->{A,B}.
        _switchPortMacMap = new HashMap();
        java.util.Iterator itr = _macSwitchPortMap.entrySet().iterator();
        Map.Entry me;
        while( itr.hasNext() ) {
            me = (Map.Entry)itr.next();
            HashSet set = (HashSet)_switchPortMacMap.get(me.getValue());
            if( set == null ) {
                set = new HashSet();
            }
            set.add(me.getKey());
            _switchPortMacMap.put(me.getValue(), set);
        }

        _switchPortDeviceNameMap = new HashMap();
        java.util.Iterator devItr = _deviceNameSwitchPortMap.entrySet().iterator();
        while( devItr.hasNext() ) {
            me = (Map.Entry)devItr.next();
            HashSet set = (HashSet)_switchPortDeviceNameMap.get(me.getValue());
            if( set == null ) {
                set = new HashSet();
            }
            set.add(me.getKey());
            _switchPortDeviceNameMap.put(me.getValue(), set);
        }
    }

    private void doDeviceNameMacMapping() {
        // Blank or null device names are skipped. If two phones share a name, the one iterated
        // last wins, and HashMap order is unspecified.
        _deviceNameMacMap = new HashMap();
        String deviceName;

        Iterator itr = _macPhoneInfoMap.entrySet().iterator();
        while( itr.hasNext() ) {
            Map.Entry me = (Map.Entry)itr.next();
            deviceName = ((CERPhoneDetails)me.getValue()).getTrackedDeviceName();
            if( deviceName == null || deviceName.trim().equals("") ) {
                continue;
            }
            _deviceNameMacMap.put(deviceName, me.getKey());
        }
    }

    // ---------------------------------------------------------------------------------------
    // Private Old Data Members
    private String _old_timeStamp = null;

    /**
     * Snapshot of the previous discovery. It is read by getSwitchPortString_oldMap and by the
     * EnergyWise fallback in fetchUnlocatedEntriesForDE.
     */
    private HashMap _old_switchPortInfoMap = new HashMap(1);
    private HashMap _old_macSwitchPortMap = new HashMap(1);
    private HashMap _old_macPhoneInfoMap = new HashMap(1);
    public HashMap _old_macPhoneInfoTempnew = new HashMap(1);
    public  HashMap _old_macPhonenontrackable = new HashMap(1);
    public  HashMap _old_macPhonetrackable = new HashMap(1);
    
    private HashMap _old_ipHostNameMap = new HashMap(1);
    private HashMap _old_switchNameToIPMap = new HashMap(1);
    private HashMap _old_deviceNameSwitchPortMap = new HashMap(1);
    private HashMap _old_deviceNameMacMap = new HashMap(1);
    private HashMap _old_accesspointMap     = new HashMap(1);
    private HashMap _old_bssidMap           = new HashMap(1);
    private HashMap _old_pkidMap=new HashMap(1);
    private HashMap _old_deviceClsMap=new HashMap(1);
		

    // ---------------------------------------------------------------------------------------

    public String getTimeStamp() {
        return _timeStamp;
    }

    public String getOldTimeStamp() {
        return _old_timeStamp;
    }
    
    
    public HashMap getAllDiscoveredTables() {
        HashMap map = new HashMap( 5, (float)1.0);

        // HashMap.clone is shallow: the returned maps are new, but their values are the same
        // objects held here.
        map.put( "SWITCHPORTINFO", _switchPortInfoMap.clone()) ;
        map.put( "CAMASSOCIATEDINFO", _macSwitchPortMap.clone()) ;
        map.put( "CDPASSOCIATEDINFO", _deviceNameSwitchPortMap.clone());
        map.put( "PHONETABLEINFO", _macPhoneInfoMap.clone()) ;
        map.put( "NEWPHONETABLEINFO", macPhoneInfoTempnew.clone()) ;
        map.put( "NONTRACKABLEINFO", macPhonenontrackable.clone());
        map.put( "TRACKABLEINFO", macPhonetrackable.clone());
        map.put( "HOSTNAMEINFO", _ipHostNameMap.clone()) ;
        map.put( "GUINAMEINFO", _switchNameToIPMap.clone()) ;
          
          // The device-name, access point, BSSID, pkid, device class and version tables are
          // included only when checkVersion() returns true.
          if(checkVersion())
        {
            _tracer.debug("Inside getAllDiscoveredTables.. populating new details");
          map.put( "DEVICENAMEINFO", _deviceNameMacMap.clone());
          map.put( "ACCMAP", _accesspointMap.clone());
          map.put( "BSSID", _bssidMap.clone());
          map.put( "PKIDMAP", _pkidMap.clone());
    	  map.put( "DEVCLS", _deviceClsMap.clone());
    	  map.put( "VERSIONINFO", AccessPointDiscoverManager.getIpVersionmap().clone());
        }


        return map;
    }
}
