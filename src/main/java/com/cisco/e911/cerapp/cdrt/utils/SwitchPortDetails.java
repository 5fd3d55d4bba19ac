/*
 * Builds one SwitchPortBean that lists each switch found in the discovery engines' data stores,
 * with one row per port. getPortDetails walks each engine store and turns every port into a
 * CERPortDetails carrying its zone. It calls mapPortToPhoneDetails to attach phones and sorts the
 * ports of a switch in a TreeMap. formatSwitchPortDetails then flattens each port into a
 * PortDetailsBean. mapPortToPhoneDetails matches the port's CAM MAC entries and CDP device names
 * to phone records, and falls back to every store from getDataStoreList when the engine's own
 * store has no record. The result bean is a field, so repeated calls on one instance keep
 * appending switches to it.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.EngineDataStore;
import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.cerapp.cdrt.beans.PortDetailsBean;
import com.cisco.e911.cerapp.cdrt.beans.SwitchIPBean;
import com.cisco.e911.cerapp.cdrt.beans.SwitchPortBean;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERPortDetails;
import com.cisco.e911.common.CERPortNameInfo;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.db.SwitchPortToZoneMap;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.systemadmin.E911PortManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class SwitchPortDetails {
	
	/**
	 * Used only by formatSwitchPortDetails to build the phone columns of a port row.
	 */
	private E911PortManager portManager = E911PortManager.getInstance();
	/**
	 * Created once per instance and returned by reference, so a second getPortDetails call adds
	 * every switch again to the same list.
	 */
	SwitchPortBean swPortB = new SwitchPortBean();
	
	public SwitchPortBean getPortDetails()	{
		SwitchIPBean swIpB = null;		
		System.out.println("In 1st line of getPortDetails of SwitchPortDetails");
		try
		{
	         TreeMap portList;
             ArrayList engineList = new ArrayList(5);
	         Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
	         // Each engine's data store is collected first, so the walk below works from a fixed
	         // list even if engines change meanwhile.
	         for (int i = 0; i < Array.getLength(discEngines); i++)
	         {
	        	 DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
	        	 EngineDataStore store = engine.getDataStore();
	        	 engineList.add(store);
	         }
	            
	         for(int i=0;i < engineList.size();i++)
	         {
	        	 String zone;
	        	 try {
	        	 EngineDataStore store = (EngineDataStore)engineList.get(i);
	        	 HashMap portTable = store.getSwitchPortInfo();
	        	 HashMap ipHostTable = store.getIpHostNameInfo();
	        					
	        	 Iterator swItr = portTable.entrySet().iterator();
	        	 while (swItr.hasNext()){ //Level1 Loop 
	        		 // A fresh map per switch, ordered by the CERSwitchPortIdentifier comparator,
	        		 // so rows come out in that order rather than hash order. A port whose
	        		 // identifier compares equal to an earlier one replaces it.
	        		 portList = new TreeMap(new CERSwitchPortIdentifier());
	        		 swIpB = new SwitchIPBean();
	        		 java.util.Map.Entry msw = (java.util.Map.Entry)swItr.next();
		        	 String swIP = (String)msw.getKey();
		        	 // Null when the host table has no entry for this IP; the null is passed on as
		        	 // the host name.
		        	 String swHost = (String)ipHostTable.get(swIP);
		        	 
		          	 //Updates the Switch info bean
		         	 swIpB.setIp_addr(swIP);
		         	 swIpB.setHost_name(swHost);
		        	
		        	 Iterator portItr = ((HashMap)msw.getValue()).entrySet().iterator();
		        	 while (portItr.hasNext()) { //Level2 Loop  
		        		 java.util.Map.Entry mp = (java.util.Map.Entry)portItr.next();
		        		 String mpID = (String)mp.getKey();
		        		 CERPortNameInfo portInfo = (CERPortNameInfo)mp.getValue();
		        		 String notes = portInfo.getPortName();
		        		 String ifName = portInfo.getIfName();
		        		 CERPortDetails portDet = new CERPortDetails();
		        		 portDet.setPortName(notes);
		        		 portDet.setPortDescription(portInfo.getPortDescription());
		        		 portDet.setIfName(ifName);
		        		 portDet.setSwitchHostName(swHost);
		        		 // The identifier is built from the switch IP and the port key, and module
		        		 // and port numbers are read back from it here and in
		        		 // formatSwitchPortDetails.
		        		 CERSwitchPortIdentifier portID = new CERSwitchPortIdentifier(swIP, mpID);
			             // Module and port are turned into strings by concatenation with ""
			             // because the zone lookup takes strings.
			             zone = SwitchPortToZoneMap.instance().getZoneForNode(swIP, ""+portID.getModule(), ""+portID.getPort());
			             // A null or empty zone leaves the ERL name unset rather than writing an
			             // empty string.
			             if ((zone != null) && (!zone.equals(""))) {
			            	 portDet.setERLName(zone);
			             }
			            
			             // The return value is not needed because portDet is filled in place.
			             mapPortToPhoneDetails(portID, portDet, store);
		        					
			             portList.put(portID, portDet);
		        	 } //Level2 loop ends
		        	 
		        	 System.out.println("In getPortDetails before iteratro");
		             Iterator itr = portList.entrySet().iterator();
		             while (itr.hasNext()) { //Level3 Loop 
		            	 PortDetailsBean portDB = new PortDetailsBean();
		            	 java.util.Map.Entry mp = (java.util.Map.Entry)itr.next();
		            	 CERSwitchPortIdentifier portID = (CERSwitchPortIdentifier)mp.getKey();
		            	 CERPortDetails portDet = (CERPortDetails)mp.getValue();
		            	 // formatSwitchPortDetails fills the bean it is given and returns the same
		            	 // object.
		            	 portDB = formatSwitchPortDetails(portDB,portID,portDet);
		            	 swIpB.getPortDetails().add(portDB);
		             } //Level3 Loop ends
		             
		             // A switch is added even when it has no ports, with an empty port list.
		             swPortB.getSwitchip().add(swIpB);
	        	 } //Level1 Loop ends
	        	 } catch (Exception engineEx) {
	        		 // A failure in one engine's data skips the rest of that engine only.
	        		 engineEx.printStackTrace();
	        		 System.out.println("Could not read switch port data of an engine :"+engineEx.getMessage());
	        	 }
	         } //for loop ends
		}
		catch (Exception ex)
		{
	    	// An exception while reading the engine list ends the walk. Switches already added stay in the
	    	// result and still count toward the status below.
	    	ex.printStackTrace();
	        System.out.println("Could not open to the specified File :"+ex.getMessage());
	    }       
		
	    // "Exporting info" whenever at least one switch was added, even if later engines failed.
	    if (swPortB.getSwitchip().size()>0 && swPortB.getSwitchip()!= null)
	    	swPortB.setDiscStatus("Exporting info");
	    else
	    	swPortB.setDiscStatus("No information to extract from CER");
		     
		return swPortB;		
	}
	
	  /**
	   * Gathers the phones seen on one port in two passes: MAC addresses learned on the port, then
	   * CDP device names mapped to MACs. Each pass checks the given store first, then the other
	   * stores. Matches flagged as conflicts by the Aggregator are dropped. The set found replaces
	   * the port's phone details.
	   */
	  public CERPortDetails mapPortToPhoneDetails(CERSwitchPortIdentifier portID, CERPortDetails portDet, CERDataStoreIf store)
	  {
	    HashMap phoneTable = null;
	    HashMap deviceMacTable = null;
	    HashSet macSet = null;
	    HashSet devSet = null;

	    phoneTable = store.getPhoneInfo();
	    deviceMacTable = store.getDeviceNameMacMap();
	    macSet = store.getCAMEntriesForPort(portID);
	    devSet = store.getCDPEntriesForPort(portID);

	    // With no CAM or CDP entries the method returns before any phone details are set on the
	    // port.
	    if ((devSet.size() == 0) && (macSet.size() == 0))
	    {
	      return portDet;
	    }

	    HashSet phoneList = new HashSet(17);
	    String mac = null;
	    CERPhoneDetails phDet = null;
	    String dev = null;

	    Iterator itr = macSet.iterator();
	    //Level1
	    while (itr.hasNext())
	    {
	      mac = (String)itr.next();
	      System.out.println("In mapPortToPhoneDetails mac is:"+mac);
	      phDet = (CERPhoneDetails)phoneTable.get(mac);

	      // A conflicting local match skips this MAC entirely; no other store is searched for it.
	      if (phDet != null && Aggregator.instance().isConflictEntry(mac, phDet.getTrackedDeviceName())) {
	        continue;
	      }

	      if (phDet != null)
	      {
	        // Sets the MAC on the record held in the phone table itself, not on a copy.
	        phDet.setMacAddress(mac);
	        phoneList.add(phDet);
	      }
	      else
	      {
	        // No local record: stores are searched in getDataStoreList's order and the first
	        // record found is taken as is, without setting its MAC.
	        Iterator dsItr = getDataStoreList().iterator();
	        //Level2
	        while (dsItr.hasNext()) {
	          System.out.println("In mapPortToPhoneDetails in dsItr iterator");
	          CERDataStoreIf ds = (CERDataStoreIf)dsItr.next();
	          HashMap dePhoneTable = ds.getPhoneInfo();
	          phDet = (CERPhoneDetails)dePhoneTable.get(mac);
	          // A conflict in any store ends the search for this MAC and adds nothing.
	          if (phDet != null && Aggregator.instance().isConflictEntry(mac, phDet.getTrackedDeviceName())) //Level3
	          {
	            break;
	          }

	          if (phDet != null)
	          {
	            phoneList.add(phDet);
	            break;
	          }
	          
	          
	        } //Level2
	      }//else
	    }//Level1

	    itr = devSet.iterator();
	    //Level1
	    while (itr.hasNext()) {
	      dev = (String)itr.next();

	      mac = (String)deviceMacTable.get(dev);

	      // Example: "sipabc" with no entry is retried as "sepabc"; the replaced "sip" is always
	      // the prefix, because of the startsWith test. The match is case-sensitive.
	      if ((mac == null) && (dev.startsWith("sip")))
	      {
	        mac = (String)deviceMacTable.get(dev.replaceFirst("sip", "sep"));
	      }

	      phDet = (CERPhoneDetails)phoneTable.get(mac);
	      if (phDet != null && Aggregator.instance().isConflictEntry(mac, phDet.getTrackedDeviceName())) //Level2
	      {
	        continue;
	      }

	      if (phDet != null)
	      {
	        phDet.setMacAddress(mac);
	        phoneList.add(phDet);
	      }
	      else //else
	      {
	        // The fallback looks up the original device name in each store's own map, without the
	        // sip-to-sep retry.
	        Iterator dsItr = getDataStoreList().iterator();
	        while (dsItr.hasNext()) { //Level2
	          CERDataStoreIf ds = (CERDataStoreIf)dsItr.next();
	          mac = (String)ds.getDeviceNameMacMap().get(dev);
	          phDet = (CERPhoneDetails)ds.getPhoneInfo().get(mac);
	          if (phDet != null && Aggregator.instance().isConflictEntry(mac, phDet.getTrackedDeviceName())) //Level3
	          {
	            break;
	          }

	          if (phDet != null)
	          {
	            phoneList.add(phDet);
	            break;
	          }
	        }
	      }
	    }

	    // Replaces any earlier phone details, with an empty set when nothing matched.
	    portDet.setPhoneDetails(phoneList);

	    return portDet;
	  }
	  /**
	   * Returns the union of every discovery engine store, every intra-cluster store and the soft
	   * phone store. Because it is a HashSet, a store that is equal to one already added appears
	   * once, and iteration order is unspecified. So when several stores hold a record for one
	   * MAC, which store wins in mapPortToPhoneDetails is not fixed.
	   */
	  public HashSet getDataStoreList()
	  {
	    HashSet dataList = new HashSet();
	    DiscoveryEngineParams engine = null;
	    EngineDataStore store = null;

	    Object[] discEngines = Aggregator.instance().getArrayOfEngineList();

	    for (int i = 0; i < Array.getLength(discEngines); i++)
	    {
	      engine = (DiscoveryEngineParams)discEngines[i];
	      store = engine.getDataStore();
	      dataList.add(store);
	    }

	    Vector clusterDataList = CERClusterUpdateManager.instance().getIntraClusterDataStoreList();
	    Enumeration clusterElements = clusterDataList.elements();
	    while (clusterElements.hasMoreElements())
	    {
	      dataList.add((CERDataStoreIf)clusterElements.nextElement());
	    }

	    dataList.add(CERSoftPhoneUpdateManager.instance().getDataStore());

	    return dataList;
	  }
	  
	  public PortDetailsBean formatSwitchPortDetails(PortDetailsBean portDB, CERSwitchPortIdentifier portId, CERPortDetails portDetails)
	  {
		  String swIp = portId.getIp();
		  // Port identifier in module/port form, e.g. module 2 and port 14 give "2/14".
		  String mpId = portId.getModule()+"/"+portId.getPort();
		  String portid = portId.getPort()+"";
		  String moduleid = portId.getModule()+"";
		  HashSet phoneSet = portDetails.getPhoneDetails();
		  
		  // An exception stops filling the remaining fields, but the partly filled bean is still
		  // returned and added to the switch.
		  try{
			  //Prepares Port object
							
	        	portDB.setErl_name(portDetails.getERLName());
	        	portDB.setIfName(portDetails.getIfName());
	        	portDB.setLocation(AdminUpdateManager.getInstance().getPortLocationFromAdmin(swIp, moduleid, portid));
	        	// Every phone column comes from getAllLines over the same phone set; only the
	        	// selector number differs, and the setter it feeds shows which column it fills.
	        	portDB.setPhone_extension(portManager.getAllLines(4, phoneSet));
	        	portDB.setPhone_ip_address(portManager.getAllLines(5, phoneSet));
	        	portDB.setPhone_ipv6_address(portManager.getAllLines(8, phoneSet));
	        	portDB.setPhone_type(portManager.getAllLines(7, phoneSet));
	        	portDB.setPort_name(portDetails.getPortName());
	        	portDB.setPhone_MAC_address(portManager.getAllLines(6, phoneSet));
	        					
	        	portDB.setPort_identifier(mpId);
	        	portDB.setPort_description(portDetails.getPortDescription());
		  } catch(Exception e) {
			  System.out.println("Failed to write details of Switch port "+e.getMessage());
		  }
				              
		  return portDB;
	  }
}
