/*
 * Answers phone searches by matching phone extensions against an E911SearchObj across local
 * discovery-engine stores, the soft-phone table, intra-cluster stores and manual entries.
 * searchPhones guards the search with the Aggregator's initialization, discovery and modification
 * state. getMatchingPhones feeds each table to processPhoneTable, which uses search to test
 * extensions and CerPhoneLocationTracker to attach the ERL name and location. Intra-cluster phones
 * are kept only when selectIntraClusterPhone ties them to a local engine or to an IP subnet ERL.
 * The result is a Vector holding a status string, the timestamp and a sorted TreeSet of
 * CERCompletePhoneDetails.
 */
package com.cisco.e911.aggregator.systemadmin;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.aggregator.locatePhone.CerPhoneLocationTracker;
import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.systemadmin.E911SearchObj;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class CERPhoneSearch {
	  protected static String SUBFACILITY_NAME = "CER_SYSADMIN";

	  private static E911TracerLog _tracer =
	    E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);

	  private static CERPhoneSearch _instance = new CERPhoneSearch();

	  private CERPhoneSearch() {
	  }

	  public static CERPhoneSearch instance() {
	    return _instance;
	  }
	  
  /*
  *****************************************************************************
  * Method that returns details of the phones matching the search criteria,
  * along with a status string and the timestamp of the Aggregator tables.
  * *****************************************************************************
  */
  public Vector searchPhones(E911SearchObj search) {

    // Holds one status string on failure, or "Okay", the timestamp string and the result set on
    // success.
    Vector result = new Vector();
    SubsystemManager mgr = SubsystemManager.getInstance();

    if ( mgr.allSubsystemsInitialized() == false ) {
      _tracer.info("All subsystems not initialized !");
      result.addElement("ServerNotInitalized");
      return result;
    }

    if ( Aggregator.instance().isInitialDiscoveryComplete() == false ) {
      _tracer.info("First discovery not yet completed");
      result.addElement("discoveryNotDone");
      return result;
    }

    if ( Aggregator.instance().isModified() == true ) {
      _tracer.info("Aggregator tables are being modified");
      result.addElement("tablesModifed");
      return result;
    }

    // The identity of this object is compared after the search; a different Date object means the
    // tables were replaced while the search ran.
    Date timeStamp = Aggregator.instance().getTimeStamp();
    TreeSet resultSet = new TreeSet();
    String timeStr;
    
    try
		{
	     resultSet = getMatchingPhones(search);
		}
		catch(E911AdminException ex)
		{
			// Every E911AdminException that escapes getMatchingPhones is reported as the limit
			// being exceeded, whatever its actual cause.
			_tracer.info("Search result exceeded the maximum limit"+ex);
			result.addElement("resultSetLimitExceeded");
			return result;
		}
  
	    catch(Exception ex)
	    {
	    	// Any other exception, for example a table changing while it is iterated, is mapped to
	    	// "tablesModifed".
	    	ex.printStackTrace();
	    	_tracer.info("Aggregator tables are being modified");
	        result.addElement("tablesModifed");
	        return result;
	    }
    
    /*
     * Check once again that the Aggregator table has not been modified
     * since the last check: the timestamp object must not change AND
     * the tables must not start getting modified.
     */
    if ( timeStamp != Aggregator.instance().getTimeStamp() ||
             Aggregator.instance().isModified() == true ) 
    {
      _tracer.info("Aggregator tables are being modified");
      result.addElement("tablesModifed");
      return result;
    }

    timeStr = DateFormat.getDateTimeInstance(
                       DateFormat.LONG,
                       DateFormat.LONG).format(timeStamp);

    result.addElement("Okay");
    result.addElement(timeStr);
    result.addElement(resultSet);
    if ( _tracer.isDebugEnabled() ) 
    {
      _tracer.debug(resultSet);
    }

    return result;
  }

  /*
  *****************************************************************************
  * Method which takes in the <CERSearchObj>, calls the check given a match 
  * and return the matched phones and extensions and macs satisfying condition
  *****************************************************************************
  */
  private TreeSet getMatchingPhones(E911SearchObj searchObj)
  							throws E911AdminException,Exception
  {
	int count = 0;
	HashMap phoneTable = null;
	CERDataStoreIf dataStore;	
	// One set is shared by all four sources, and CERCompletePhoneDetails as the comparator sets
	// its order and decides which entries count as duplicates.
	TreeSet resultSet = new TreeSet(new CERCompletePhoneDetails());
	Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
	for(int i = 0; i < Array.getLength(discEngines); i++) 
	{
		DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
	    phoneTable  = engine.getDataStore().getPhoneInfo();
	    // Local engine tables are passed with both flags false, so no intra-cluster filtering is
	    // applied and the MAC key is converted to a device name for logging.
	    if(phoneTable != null)
	    resultSet = processPhoneTable(resultSet, phoneTable,
		              searchObj, false, false);
	}

	// Soft phones pass isSoftPhone true, so their key is logged as it is, without device-name
	// conversion.
	phoneTable  = CERSoftPhoneUpdateManager.instance().getSoftPhoneTable();
	if(phoneTable != null)
	{
	  resultSet = processPhoneTable(resultSet, phoneTable,
	              searchObj, false, true);
	}	
	// Intra-cluster stores pass isIntraCluster true, so every matching phone from them must also
	// pass selectIntraClusterPhone.
	Vector clusterDataList =
	      CERClusterUpdateManager.instance().getIntraClusterDataStoreList();

	    Enumeration enum1 = clusterDataList.elements();
	    while (enum1.hasMoreElements()) 
	    {
	      dataStore = (CERDataStoreIf)enum1.nextElement();
	      phoneTable  = dataStore.getPhoneInfo();
	      if(phoneTable != null)
		      resultSet = processPhoneTable(resultSet, phoneTable,
			              searchObj, true, false);
	    } 
	    
	    // Manual entries are enumerated by extension, and only entries whose extension matches the
	    // search are loaded.
	    Enumeration enum2 = E911ZoneManager.instance().manualEntryElements();
	     
	    while(enum2.hasMoreElements())
	    {
	    	String extn  = (String)enum2.nextElement();
	    	if (!search(extn, searchObj)) {
	            // no match
	            continue;
	         }
	    	E911ManualEntry manEntry = null;
	    	try
	    	{
	    		manEntry = E911ZoneManager.instance().getManualEntry(extn, false);
	    		count++;
	    	}catch(E911AdminException ex)
	    	{
	    		_tracer.error("Failed to get details for Manual Entry Phone "+extn);
	    		ex.printStackTrace();
	    		continue;
	    	}
	    	// Empty defaults let a failing getter leave that field blank instead of dropping the
	    	// entry; if the IPv4 getter throws, the IPv6 address is never read and stays empty.
	    	String mac = "";
	    	String ip = "";
	    	String ipv6 = "";
	    	try
	    	{
	    		mac = manEntry.getManualEntryMacAddress();
	    	}catch(E911AdminException ex)
	    	{
	    		_tracer.debug("Failed to get MAC of Manually configured phones"+ex);
	    	}
	    	try
	    	{
	    		ip = manEntry.getManualEntryIPAddress();
	    		ipv6 = manEntry.getManualEntryIPv6Address();
	    	}catch(E911AdminException ex)
	    	{
	    		_tracer.debug("Failed to get IP of Manually configured phones"+ex);
	    	}
	    	String arr[] = new String[1];
	    	arr[0] = extn;
	    	CERCompletePhoneDetails comPhDet = new CERCompletePhoneDetails();
	    	CERPhoneLocationDetails phLoc;
	    	try
	    	{
	    		// Manual entries are located by extension alone, so empty strings are passed for
	    		// the other lookup arguments.
	    		phLoc = CerPhoneLocationTracker.instance().getZoneAndMacForExtnAndDevName(
						 extn, "", "", "");
	    		comPhDet.setTrackedType(phLoc._type);
	    		// For tracked type 2 the ERL name is set to empty and getZone is not called.
	    		if(phLoc._type == 2)
	    		{
	    			comPhDet.setERLName("");
	    		}else
	    		{
	    			comPhDet.setERLName(phLoc.getZone().getZoneName());
	    		
	    		}
	    		comPhDet.setPhoneType("unknown");
	    		comPhDet.setMacAddress(mac);
	    		comPhDet.setIp(ip);
	    		comPhDet.setIpv6Address(ipv6);
	    		comPhDet.setExtensions(arr);
	    		comPhDet.setLocation(phLoc.getPhoneLocation());
	    		// The add sits inside the try, so a failed location lookup drops the manual entry
	    		// entirely; processPhoneTable instead still adds the phone without location data.
	    		resultSet.add(comPhDet);
	    		
	    	}catch(E911AdminException ex)
	    	{
	    		ex.printStackTrace();
	    		_tracer.error("Failed get to zone info for Extn "+extn
	    				+" MacAddress "+mac);
	    	}
	    }
	    
	return resultSet;
  }

  /*
   ****************************************************************************
   * Goes thru the phone table and populates
   * the resultSet <TreeSet> with matching values
   ****************************************************************************
   */
  private TreeSet processPhoneTable(TreeSet resultSet, HashMap phoneTable,
                           E911SearchObj searchObj,
                           boolean isIntraCluster, boolean isSoftPhone) throws E911AdminException, Exception
  {
    // loop through phone table
    CERPhoneDetails orig_ph;
    Iterator itr =  phoneTable.entrySet().iterator();

    while (itr.hasNext()) 
    {
      Map.Entry entry = (Map.Entry)itr.next();
      orig_ph = (CERPhoneDetails)entry.getValue();
      // The MAC is set on a new CERPhoneDetails built from the stored value, using the trimmed map
      // key; entries with a null key are skipped.
      CERPhoneDetails phDet = new CERPhoneDetails(orig_ph);
      String mac = (String)entry.getKey();
      if (mac == null)
    	  continue;
      mac = mac.trim();
      phDet.setMacAddress(mac);
      // check if any of the extensions match
      boolean selected = false;
      String extension = "";
      // The first extension that matches wins and is later used for the location lookup; for
      // example, with extensions {"1000","2000"} and "ends with" "000", "1000" is chosen.
      String[] extn = phDet.getExtensions();
      for (int q = 0; q < extn.length; q++)
      {
        if (search(extn[q], searchObj)) 
        {
        	extension = extn[q];
        	selected = true;
          break;
        }
      }

      
      if (selected == true)
      {
        // Number must match - get location info
        if ( isIntraCluster == false || selectIntraClusterPhone(phDet, mac) )
        {
          int count = resultSet.size();
          count++;
          if(!isSoftPhone)
        	  mac = CERSearchMethods.getDeviceNameFromMac(mac);
    	  CERCompletePhoneDetails comPhDet = new CERCompletePhoneDetails(phDet);
          CERPhoneLocationDetails phLoc;
          try
          {
        	  // If the lookup throws, the phone is still added, but without the ERL name, tracked
        	  // type or location from this lookup.
        	  phLoc = CerPhoneLocationTracker.instance().getZoneAndMacForExtnAndDevName(
        												extension, phDet.getTrackedDeviceName(), "", "");
              comPhDet.setERLName(phLoc.getZone().getZoneName());
              comPhDet.setTrackedType(phLoc._type);
              comPhDet.setLocation(phLoc.getPhoneLocation());
          }catch(E911AdminException ex)
          {
        	  ex.printStackTrace();
        	  _tracer.error("Failed to zone info for Extn "+extension
 	    				+" MacAddress "+mac);
          }		
          resultSet.add(comPhDet);
        }
      }
    }

    return resultSet;
  }

  /*
   ****************************************************************************
   * Selects an intra cluster phone if it is associated with a local discovery
   * engine or its IP address falls in a configured IP subnet ERL
   ****************************************************************************
   */
  private boolean selectIntraClusterPhone(CERPhoneDetails phDet,
                                          String mac) 
  {
    // A phone is selected if any local engine's data store reports it as associated by MAC and
    // tracked device name. Otherwise it is selected if its IP maps to a non-null ERL name. An
    // exception in the IP lookup leaves it unselected.
    boolean selected = false;
    
    Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
    for(int i = 0; i < Array.getLength(discEngines); i++) 
    {
    	DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
	      if (engine.getDataStore().isPhoneAssociated(mac,phDet.getTrackedDeviceName())) 
	      {
	        selected = true;
	        break;
	      }
    }

    if ( selected == false ) 
    {
      try
      {
    	  String zoneName = 
    		  CERIPSubnetPhonesManager.instance().getERLGivenIpAddress(phDet.getIp());
    	  if(zoneName != null)
    		  selected = true;    		  
      } catch(Exception ex)
      {
    	  ex.printStackTrace();
    	  _tracer.error("Failed to get IP Subnet info for "+phDet);
      }
    }

    return selected;
  }
  
  /*
  *****************************************************************************
  * String matching utility methods.
  *****************************************************************************
  */
  public boolean search(String str, E911SearchObj so) {
	  
		  // so.value is lower-cased in place, so the caller's search object is changed for every
		  // later call, and a null value or a null str throws. For example, with value "10" and
		  // str "2010", "contains" and "ends with" are true and "starts with" is false.
		  so.value = so.value.toLowerCase();
	  
	  str = str.toLowerCase();
	  switch (so.match) {
			case 0 : // equals
				return str.equals(so.value);
			
			case 1 : // contains
				return(str.indexOf(so.value) != -1);
			case 2 : // starts with
				
				return str.startsWith(so.value);
			case 3 : // ends with
				return str.endsWith(so.value);

			case 4 : // exists
									
				// Cases 4 and 5 ignore so.value and test only whether str is blank after trimming.
				return (str.trim().equals("")?false:true);

			case 5 : // does not exist
				return (str.trim().equals("")?true:false);

			default :
				return false;
		}

	}
  
  
  
  }
