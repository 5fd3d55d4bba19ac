/*
 * Runs one round of change processing for a cluster from a categorized change map. The full
 * constructor reads the change sets and maps out of the map, has the AccessPointDiscoverManager
 * split registered devices into wired and wireless, and registers itself with that manager.
 * triggerCERUpdateProcess counts the non-empty categories and starts one worker thread per
 * category, each calling the matching manager handler. A coordinating thread waits on a
 * CountDownLatch sized to that count. Whether the wait completes, is interrupted or an exception
 * is caught, it then starts the engine's backup process and clears the static AXL discovery flag;
 * with no categories it does both at once, without starting a thread.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.util.E911TracerLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

/**
 * This class facilitates to handle AXL Discovery Process.
 *   
 */
public class AXLDiscoveryProcess{
	
	/**
	 * Shares the tracer of E911AccessPointManager, so this class logs through that tracer.
	 */
	private static E911TracerLog _access_tracer = E911AccessPointManager._tracer;
	/**
	 * Values read from it by setProcessCategories are cast to HashSet or HashMap, so entries under
	 * those keys must have those types.
	 */
	private HashMap changeMap = new HashMap();
	private AccessPointDiscoverManager accessPointDiscoverManager;
	private DiscoveryEngineParams discoveryEngineParams;
	
	private String clusterName;
	
	/**
	 * setProcessCategories replaces each collection with the entry of the change map under its
	 * key, so a missing key leaves the field null. The empty initial instances remain only for the
	 * map-only and no-argument constructors.
	 */
	private HashSet wirelessRegSet = new HashSet();
	private HashSet wiredRegSet = new HashSet();
	private HashSet regSet = new HashSet();
	private HashSet unregSet = new HashSet();
	private HashSet infraRemovedSet = new HashSet();
	private HashSet phoneRemovedSet = new HashSet();
	private HashSet movedToNonWhitelistSet =new HashSet();
	private HashMap movedPhonesMap = new HashMap(); 
	private HashMap changedUcmIpMap = new HashMap();
	private HashMap changedPhoneIpMap = new HashMap();
	private HashMap seqEventsMap = new HashMap();
	private HashSet noChangesSet = new HashSet();
	
	/**
	 * Each flag is only ever set to true, by getProcessThreadCount, one per non-empty category;
	 * triggerCERUpdateProcess reads them to decide which worker threads to start.
	 */
	private boolean wirelessRegistrationFlux = false;
	private boolean wiredJabberRegistrationFlux = false;
	private boolean movedPhonesFlux = false;
	private boolean removedPhonesFlux = false;
	private boolean removedAPFlux = false;
	private boolean changedIpFlux = false;
	private boolean changedUcmIpFlux = false;
	private boolean seqEventsFlux = false;
	private boolean noChangesFlux = false;
	private boolean unRegistrationFlux = false;
	/**
	 * Number of workers to start and the initial count of the latch, so it must equal the number
	 * of flags that are true or the wait never ends or ends early.
	 */
	private int processCount=0;

    
	/**
	 * Stores the change map and categorizes its entries for processing.
	 */
    public AXLDiscoveryProcess(HashMap map, AccessPointDiscoverManager accessPointDiscoverManager,String clusterName,DiscoveryEngineParams discoveryEngineParams)
    {   
    	// The manager and cluster name must be assigned before setProcessCategories runs, because
    	// it calls the manager with clusterName; discoveryEngineParams is needed later by
    	// triggerCERUpdateProcess.
    	changeMap = map;
    	this.accessPointDiscoverManager = accessPointDiscoverManager;
    	this.clusterName = clusterName ;
    	this.accessPointDiscoverManager.setAxlDiscoveryProcess(this);
    	this.discoveryEngineParams = discoveryEngineParams;
    	setProcessCategories(changeMap);
    	_access_tracer.info("AXLDiscoveryProcess started");
    }
    
  /**
   * this constructor does not have thread running
   * @param map
   */
   public AXLDiscoveryProcess(HashMap map)
    {
    	// Only stores the map: setProcessCategories is not called, so the category collections
    	// keep their empty initial values, and no manager, cluster or engine parameters are set.
    	changeMap = map; 
    }
    
   public AXLDiscoveryProcess()
   {
   }
   
    
    
    /**
     * regSet must be present in the map because isEmpty is called on it, and wiredRegSet must be
     * present whenever movedToNonWhitelistSet has entries. When regSet is non-empty, the manager
     * receives it along with the same wired and wireless set instances held in the fields.
     */
    public void setProcessCategories(HashMap changeMap){
    	_access_tracer.info("setProcessCategories started Successfully");
    	wirelessRegSet =(HashSet)changeMap.get("wirelessRegSet");
    	wiredRegSet =(HashSet)changeMap.get("wiredRegSet");
        regSet = (HashSet)changeMap.get("regSet");
        unregSet = (HashSet)changeMap.get("unregSet");
        infraRemovedSet = (HashSet)changeMap.get("infraRemovedSet");
        phoneRemovedSet = (HashSet)changeMap.get("phoneRemovedSet");
        movedToNonWhitelistSet = (HashSet)changeMap.get("movedToNonWhitelistSet");
        movedPhonesMap = (HashMap)changeMap.get("movedPhonesMap"); 
        // The IP-change maps are stored in the change map under the keys lastKnownUcmMap and
        // lastKnownIpAddressMap, not under the field names.
        changedUcmIpMap = (HashMap)changeMap.get("lastKnownUcmMap");
        changedPhoneIpMap = (HashMap)changeMap.get("lastKnownIpAddressMap");
        seqEventsMap = (HashMap)changeMap.get("seqEventsMap");
        noChangesSet = (HashSet)changeMap.get("noChangesSet");
        _access_tracer.debug("Before categorizing register set:- regset:"+regSet +" WirelessSet :"+wirelessRegSet+"WiredSet :"+wiredRegSet);
        
        if(!regSet.isEmpty()){
        	accessPointDiscoverManager.separateWirednwirelessFromRegSet(regSet, clusterName,wiredRegSet,wirelessRegSet);
        }
        
        _access_tracer.debug("After categorizing register set:- regset:"+regSet +" WirelessSet :"+wirelessRegSet+"WiredSet :"+wiredRegSet);

        // Devices moved to a non-whitelisted location are added to the wired set and so are
        // handled by the wired registration worker; addAll returns false when every such device
        // was already there.
        if((movedToNonWhitelistSet != null) && (movedToNonWhitelistSet.size() > 0))
         {         	 
        	boolean mergeSuccess = wiredRegSet.addAll(movedToNonWhitelistSet);
        	_access_tracer.info("Merged wiredRegSet with movedToNonWhiteListSet : "+ mergeSuccess);
         } 
    	_access_tracer.info("setProcessCategories Finished Successfully");
    }
    
    /**invoke AXL Process*/
    public void triggerCERUpdateProcess() {
    	// Counting also sets the flags, so it must run before the coordinating thread that reads
    	// them is started.
    	processCount=getProcessThreadCount();
		if(processCount > 0){
			// The coordinating thread runs apart from the caller, so this method returns right
			// after starting it while processing continues in the background.
			new Thread(new Runnable() {
		        public void run() {
			    	try {
			    		// The latch is created before any worker starts, and each worker counts
			    		// down in its finally block, so an exception in a handler still releases
			    		// the wait. E.g. with three non-empty categories the latch starts at 3 and
			    		// await returns after the third worker ends.
			    		CountDownLatch latch = new CountDownLatch(processCount);
			    		_access_tracer.info("Total number of threads in AXLDiscovery is "+processCount);
			    		if(wirelessRegistrationFlux) {
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for wireless");
						        			// true marks the wireless set; the wired worker passes
						        			// false to the same handler.
						        			accessPointDiscoverManager.handleWirednWirelessRegistration(clusterName, wirelessRegSet, true);
						        	   } catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for Wireless Jabber Registration was "+ e);
							           }
						           finally{
							           		latch.countDown();
							           } 
							        _access_tracer.info("wirelessJabberRegistrationFlux stopped running");
		    	    			}
			    			}).start();
			    		}
			    		if(wiredJabberRegistrationFlux) {
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for wired");
						        		accessPointDiscoverManager.handleWirednWirelessRegistration(clusterName, wiredRegSet, false);
						        	} catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for Wired Jabber Registration was "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							        _access_tracer.info("wiredJabberRegistrationFlux stopped running");
		    	    			}
			    			}).start();
			    		}
			    		if(removedPhonesFlux){
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for removed phones");
						        		accessPointDiscoverManager.handleDeviceRemoval(phoneRemovedSet);
						        	   } catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for Phone Removal was "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							           _access_tracer.info("removedPhonesFlux stopped running");
							           
		    	    			}
			    			}).start();
			    			
			    		}
			    		if(movedPhonesFlux){
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for moved phones");
						        		accessPointDiscoverManager.handleMovedPhones(clusterName, movedPhonesMap);
						        	} catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for Phone movement was "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							           _access_tracer.info("movedPhonesFlux stopped running");
							           
		    	    			}
			    			}).start();
			    		}
			    		if(removedAPFlux){
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for removed access points");
						        		accessPointDiscoverManager.handleAccessPointsRemoval(infraRemovedSet);
						        	} catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for Access Points Removal was "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							           _access_tracer.info("removedAPFlux stopped running");
		    	    			}
			    			}).start();
			    		}
			    		if(changedUcmIpFlux){
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for changed ucm ip");
						        		// The same handler serves UCM IP changes with true and
						        		// phone IP changes with false.
						        		accessPointDiscoverManager.handleChangedIpOfUcmAndPhones(changedUcmIpMap,true);
						        	} catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for changedUcmIpFlux "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							           _access_tracer.info("changedUcmIpFlux stopped running");
		    	    			}
			    			}).start();
			    		}
			    		if(changedIpFlux){
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for changed ip of phones");
						        		accessPointDiscoverManager.handleChangedIpOfUcmAndPhones(changedPhoneIpMap,false);
						        	} catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for changedIpFlux "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							           _access_tracer.info("changedIpFlux stopped running");
		    	    			}
			    			}).start();
			    		}
			    		if(seqEventsFlux){
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for SeqEvents");
						        		accessPointDiscoverManager.handleSeqEvents(clusterName, seqEventsMap);
						        	} catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for seqEvents "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							           _access_tracer.info("seqEventsFlux stopped running");
		    	    			}
			    			}).start();
			    		}
			    		if(noChangesFlux){
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for empty change notifications");
						        		accessPointDiscoverManager.handleEmptyCN(clusterName, noChangesSet);
						        	} catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for noChangesFlux "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							           _access_tracer.info("noChangesFlux stopped running");
		    	    			}
			    			}).start();
			    		}
			    		if(unRegistrationFlux){
			    			new Thread(new Runnable() {
						        public void run() {
						        	try {
						        		_access_tracer.info("Invoked handle method for unregistration");
						        		accessPointDiscoverManager.handleUnRegistration(unregSet);
						        	} catch (Exception e) {
							           		_access_tracer.error("Exception while waiting for Jabber UnRegistration is "+ e);
							           }
						           finally{
							           		latch.countDown();
							           }
							           _access_tracer.info("UnRegistrationFlux stopped running");
		    	    			}
			    			}).start();
			    		}
			    	
			    		
			    	
			    		// Blocks until every started worker has counted down; the backup process
			    		// and the flag reset below run only after that.
			    		latch.await();
			    	   _access_tracer.error("AXLDISCOVERYPROCESS completed actual ");
						/**Setting up the AXL Discovery flag*/
						_access_tracer.info("Setting up the AXL Discovery flag");
						Aggregator.instance().initiateBackUPprocess(discoveryEngineParams.getEngineId());
						DiscoveryEngineParams.setAXL_DISCOVERY(false);
					  } catch (InterruptedException e) {
						  // Interruption and any other caught exception take the same closing
						  // steps, so the backup process starts and the AXL discovery flag is
						  // cleared on these paths too.
						  Aggregator.instance().initiateBackUPprocess(discoveryEngineParams.getEngineId());
						  DiscoveryEngineParams.setAXL_DISCOVERY(false);
						  _access_tracer.error("Exception while waiting for AXLDIscoveryProcess to complete "+ e.getStackTrace());
					} catch (Exception e) {
						Aggregator.instance().initiateBackUPprocess(discoveryEngineParams.getEngineId());
						DiscoveryEngineParams.setAXL_DISCOVERY(false);
						  _access_tracer.error("Exception  for AXLDIscoveryProcess  "+ e.getStackTrace()); 
					}
		        }
			}).start();

		} else {
			// With nothing to process no thread is started, and the backup process and flag reset
			// run on the caller's thread.
			Aggregator.instance().initiateBackUPprocess(discoveryEngineParams.getEngineId());
			_access_tracer.info("Setting up the AXL Discovery flag for null CN");
		    DiscoveryEngineParams.setAXL_DISCOVERY(false);
		}
    }
    /**
     * Null and empty entries count the same. E.g. a fresh instance with non-empty wirelessRegSet
     * and unregSet and every other entry empty or null returns 2 and sets only
     * wirelessRegistrationFlux and unRegistrationFlux.
     */
    private int getProcessThreadCount() {
    	int count =0;
    	/** to process wirelessRegSet */
    	if(wirelessRegSet != null && wirelessRegSet.size() > 0){	    	
    		wirelessRegistrationFlux=true;
    		count=count+1;
    	}
    	/** to process wiredRegSet */
    	if(wiredRegSet != null && wiredRegSet.size() > 0){
    		wiredJabberRegistrationFlux=true;
    		count=count+1;
    	}
    	if(phoneRemovedSet != null && phoneRemovedSet.size() > 0){
    		removedPhonesFlux=true;
    		count=count+1;
    	}
    	if(movedPhonesMap != null && movedPhonesMap.size() > 0){
    		movedPhonesFlux=true;
    		count=count+1;
    	}
    	if(infraRemovedSet != null && infraRemovedSet.size() > 0){
    		removedAPFlux=true;
    		count=count+1;
    	}
    	if(changedUcmIpMap!= null && changedUcmIpMap.size() > 0){
    		changedUcmIpFlux=true;
    		count=count+1;
    	}
    	if(changedPhoneIpMap!= null && changedPhoneIpMap.size() > 0){
    		changedIpFlux=true;
    		count=count+1;
    	}
    	if(seqEventsMap!= null && seqEventsMap.size() > 0){
    		seqEventsFlux=true;
    		count=count+1;
    	}
    	if(noChangesSet!= null && noChangesSet.size() > 0){
    		noChangesFlux=true;
    		count=count+1;
    	}
    	if(unregSet!= null && unregSet.size() > 0){
    		unRegistrationFlux=true;
    		count=count+1;
    	}
		return count;
	}
    
	
}
