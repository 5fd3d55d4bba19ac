/*
 * Builds the access point view for administration by merging the access point maps of every
 * discovery engine's data store. It drops non-trackable phones from each access point and sets
 * each access point's ERL name from the database entry for its BSSID. The singleton first requires
 * all subsystems to be initialized and the initial discovery to be complete; otherwise it returns
 * only a STATUS entry. On success the map also carries STATUS "Okay" and the formatted AXL
 * timestamp, so callers must set those two keys apart from the access point keys.
 */
package com.cisco.e911.aggregator.systemadmin;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.EngineDataStore;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.CERAccessPoint;
import com.cisco.e911.db.E911AccessPointEntryManager;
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
import java.util.List;
import java.util.Set;

public class CERAccessPointPhones 
{
	private static E911TracerLog _tracer = E911Tracer.getInstance().newTracer("CER_ACCESSPOINT");

	public static final String status = "STATUS";
    
	public static final String AXLtimeStamp = "AXLTIMESTAMP";
	  
    protected static final String SUBFACILITY_NAME = "CER_ACCESSPOINT";
    
    private static CERAccessPointPhones _instance = new CERAccessPointPhones(); 
    
    private CERAccessPointPhones(){}      

	public static CERAccessPointPhones instance(){
		return _instance;
	 }
	
    /**
     * The engine list may point several engines at the same data store, and the HashSet collapses
     * duplicates (by equals) so each store is processed once.
     */
    private  HashSet getDataStoreList() {		
		HashSet dataList = new HashSet();	
	
		Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
		for(int i = 0; i < Array.getLength(discEngines); i++)
		{
			DiscoveryEngineParams engine =  (DiscoveryEngineParams)discEngines[i];
			dataList.add(engine.getDataStore());
		}
		return dataList;
	} 
     
    public HashMap getAccesspointDetails() throws Exception{
	
    	
    	Aggregator agg = Aggregator.instance();
    	
		HashMap accessPointMap = new HashMap();
	   
		  SubsystemManager mgr = SubsystemManager.getInstance();
		        
		  //If all the Subsystems are not initialized then skip axl
		  if(!mgr.allSubsystemsInitialized())
		  {
			  _tracer.info("All subsystems not initialized !");
			  accessPointMap.put(status,"ServerNotInitalized" );
	          return accessPointMap;
		  }
		  
		  if(!agg.isInitialDiscoveryComplete())
		  {
			_tracer.info("First discovery not yet completed");
			accessPointMap.put(status,"discoveryNotDone" );
	        return accessPointMap;
		  }
		 
		  
		  // The timestamp is read before collection starts, so the reported time matches the start
		  // of the pass even if discovery updates it meanwhile.
		  Date timeStamp = agg.get_axlTimeStamp();
		try
		{
			  HashSet apSet = getDataStoreList();
			  Iterator itr = apSet.iterator(); 
			  
			  while(itr.hasNext())
			  {
				  
				  EngineDataStore ds = (EngineDataStore)itr.next();
			  
				  HashMap accesspointInfo = ds.get_accesspointMap();
				  HashMap nontrackPhone = ds.getNontrackableIPPhones();
				  
				  
				  boolean flag = E911AccessPointEntryManager.instance().m_initialized;
				  
				  
				  /**  If DB is not there refresh the database at this point of time  */
				  _tracer.info("CER has restarted need to refresh the DB" +flag);
					// Refreshes the access point table before any BSSID lookup if the entry
					// manager reports it is not initialized; this is checked again for each data
					// store.
					if(!flag){
						E911AccessPointEntryManager.instance().refresh();
					}
					
				  if(accesspointInfo != null)
				  { 
					
					// Removing the non Trackable Phones from the phone details 
		     
					  Set setOfKeys = accesspointInfo.keySet();      
					
					
					  Iterator itr1 = setOfKeys.iterator();
				      while(itr1.hasNext())
				      {
				    	  String key = (String)itr1.next();
				    	  E911AccessPoints ap = (E911AccessPoints)accesspointInfo.get(key);		    
				    	  // Edits the access point's phone list in place, removing phones whose
				    	  // MAC is a key of the store's non-trackable map.
				    	  ap = sortNonTrackPhone(ap,nontrackPhone);
				    	  
				    	  String bss_id = ap.getBssidwithmask();
				    	  // Access points with a null or blank BSSID are left in the map with
				    	  // their ERL name untouched.
				    	  if(ap!=null && (!(bss_id==null) && !(bss_id.trim().equals("")) ))
				    	  {
				    		 try
				    		 {				    		 
						       CERAccessPoint entry = E911AccessPointEntryManager.instance().getAccessPointEntry(bss_id,false);
						       if(entry!=null)
						       {
							       String zoneName = entry.getM_erlName() !=null? entry.getM_erlName() : "";
							       ap.setErlName(zoneName);
						       }
				    		 }
				    		 catch(E911AdminException ae)
				    		 {
				    			 // A lookup failure still yields an access point, with an empty
				    			 // ERL name instead of an error.
				    			 ap.setErlName("");
				    			 _tracer.warning("No record found for the BSSID");
				    			
				    		 }
						    // Replacing the value of an existing key is not a structural change,
						    // so the key-set iterator stays valid.
						    accesspointInfo.put(key,ap);
					      
				    	}
				             	  
				      }//while(itr1.hasNext())	   
				   
				  // If two stores use the same key, the later store's access point overwrites the
				  // earlier one.
				  accessPointMap.putAll(accesspointInfo);
			 }//If for access point map
		  }//outer while    	
		}//try        
		catch(Exception ex)
		{
				ex.printStackTrace();
				_tracer.info("Aggregator tables are being modified");
				// Entries merged before the failure stay in the map, and no timestamp is added.
				accessPointMap.put(status,"tablesModifed" );
	            return accessPointMap;
		}

			  String timeStr = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM  ).format(timeStamp);
			  accessPointMap.put(status,"Okay" );
			  accessPointMap.put(AXLtimeStamp,timeStr );
			  return accessPointMap;   
			  
         
		  }
     
		  
     
    /**
     * Removing an element shifts the later ones left, so i is stepped back to recheck the same
     * index. For example, with [A, B, C] and B non-trackable, B is removed at i=1, i becomes 0 and
     * then 1 again, so C is still checked.
     */
    private E911AccessPoints sortNonTrackPhone(E911AccessPoints ap, HashMap nontrackPhone){
  
    	List<CERPhoneDetails> apitr = ap.getCerphoneDetails();
    	
    	for(int i=0;i<apitr.size();i++)
    	{
    	  
    		CERPhoneDetails phone = apitr.get(i);
    		String mac = phone.getMacAddress();
    		boolean exists = nontrackPhone.containsKey(mac);
    		if(exists)
    		{
    			apitr.remove(phone);	
    			i--;
    		}
    	}
    	
    	ap.setCerphoneDetails(apitr);
    	
    	return ap;
    }
     
  }
