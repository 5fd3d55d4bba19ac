package com.cisco.e911.systemadmin;

import com.cisco.e911.common.CERUtils;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nm.util.UCMHostTracker;
import com.cisco.vos.platform.api.manager.ClusterManager;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class E911AdminModel {

	private static E911TracerLog _tracer;

	private static Object _ccmClusterMgrLock;
   
	public static void loadCCMList (HttpSession session) {
		
		_tracer.debug("Inside E911AdminModel.loadCCMList()");
		
		Vector data = new Vector();
		E911CCMCluster ccm = null;
		String selected = "";
		String engineID = "";
		
		engineID = (String)session.getAttribute("engineid");
		_tracer.debug ("Engine ID is "+engineID);
		try {
			selected = (String)session.getAttribute("selectedcluster");
			// Lookups and saves on the shared cluster manager are serialized across sessions by
			// this lock.
			synchronized(_ccmClusterMgrLock) {
				try {
					ccm = E911CCMClusterManager.instance().getE911CCMCluster(selected,engineID,false);
				} catch (E911AdminException e) {
					_tracer.error("Could not find the specified Cluster :"+e.getMessage());
					session.setAttribute("opstatus","InvalidSelection");
					// ccmlist is always set, and it is empty on failure, so the page never reads a
					// stale list from an earlier request.
					session.setAttribute("ccmlist",data);
					return;
				}
				try {
					String[] st =  ccm.getCCMList();
					for (int i=0;i<st.length;i++) {
						E911CCMParams ccmp = getCCMDetails(st[i]);
						data.addElement(ccmp);
					}
				} catch (E911AdminException e) {
					_tracer.error("Could not load the callmanager list :"+e.getMessage());
					session.setAttribute("opstatus","LoadCCMListFailed");
					session.setAttribute("ccmlist",data);
					return;
				}
			}
		} catch (Exception e){
			_tracer.error(e.getMessage());
			session.setAttribute("opstatus","InvalidSelection");
		}
		// After an unexpected exception the list may hold only the CallManagers loaded before the
		// failure.
		session.setAttribute("ccmlist",data);
	}

	/*
	* This method sets the links to launch Admin Platforms according to
	* the supported CallManager version.
	*/
	public static void loadCCMVersionLink (HttpSession session) {

		String _PREF_HIVE_NAME = "cer";
		String _CER_USER = "supportedccmversion";
	
		String stCCMVersion = "4.1";
		String portCCMVersion = "5.0";
		String stForward = "";
		String portCCM = "";		
		String supportedCCMVersion = CERUtils.getPref(0, _PREF_HIVE_NAME, _CER_USER,
                "5.0");

                // Version strings are compared as text. With the default "5.0" the result is https
                // and ":8443". With "4.1" it is https and no port, and with "4.0" it is http and
                // no port.
                if(supportedCCMVersion.compareTo(stCCMVersion)>=0) {
			 stForward = "https";
                }
                else {
			 stForward = "http";
                }
		
                // A port is added only for version 5.0 and later. It follows the scheme chosen
                // above.
                if (supportedCCMVersion.compareTo(portCCMVersion)>=0) {
			if (stForward=="https") {
			     portCCM = ":8443";
			}
			else {
			     portCCM = ":8080";
			}
                }
                else {
			portCCM = "";
                }
		_tracer.debug(supportedCCMVersion+" version "+stForward+" path "+portCCM+" port ");
		session.setAttribute("ccmlink", stForward);
		session.setAttribute("portCCM", portCCM);	
	}	
		
	public static void addClusterData (HttpSession session) {
		
		_tracer.debug("Inside E911AdminModel.addClusterData()");
		
		boolean isDNSFailure = false;
		E911CCMCluster ccm = null;
		String engineID = "";
		
		
		engineID = (String)session.getAttribute("engineid");
		_tracer.debug("Discovery Engine ID is "+engineID);
		
		try {
		    // This must run before clusterdata is read back from the session on the next line.
		    loadClusterData(session);
		    
		    E911ClusterParams data = (E911ClusterParams)session.getAttribute("clusterdata");
		    Hashtable htDup = null;
		    try {
		    	htDup = checkForDuplicate(session,data.seedCallManager,data.providerName,data.backProviderName, data.backProviderName1);
            	    	_tracer.info("CHECK DUP = " + htDup);	
		    }catch(Exception ex) {
		    	_tracer.error("DNS validation failed due to : "+ex);
		    }
		    // SameProvider is tested before Duplicate, so a provider that matches its own backup
		    // reports ProviderDuplicate even when other fields are duplicates too.
		    String b_stat = (String)htDup.get("Backup");	
            	    String b_stat1 = (String)htDup.get("Backup1");	
		    if (b_stat.equals("SameProvider") || b_stat1.equals("SameProvider")) {
		    	_tracer.error("Provider and Backup providers are same machines");
		    	session.setAttribute("opstatus", "ProviderDuplicate");
		    	return;
		    }
		    String c_stat = (String)htDup.get("CCM");
		    String p_stat = (String)htDup.get("Provider");
		    if (c_stat.equals("Duplicate") || p_stat.equals("Duplicate") 
                    || b_stat.equals("Duplicate") || b_stat1.equals("Duplicate")) {
		    	session.setAttribute("opstatus", "DuplicateFailure");
		    	session.setAttribute("errorstatus", htDup);
		    	return;
		    }
		    else if ((c_stat.equals("DNSLookupFailure")) || p_stat.equals("DNSLookupFailure") ||
			     b_stat.equals("DNSLookupFailure") || b_stat1.equals("DNSLookupFailure")) {
    			isDNSFailure = true;			
		    	session.setAttribute("opstatus", "DNSLookupFailure");
		    }

		    // The cluster is looked up by seed CallManager without creating it. Success means one
		    // already exists and the add is refused. The exception path is the normal route for a
		    // new cluster.
		    ccm = null;
		    try {
			synchronized (_ccmClusterMgrLock) {
	    			ccm = E911CCMClusterManager.instance().getE911CCMCluster(data.seedCallManager,engineID,false);
	    		}
			_tracer.error("Cluster with the Same Provider Name already Exists");
			session.setAttribute("opstatus","AddFailed");
			return;
		    } catch (E911AdminException ex) {	
			_tracer.error(ex.getMessage());
			synchronized (_ccmClusterMgrLock) {
				try {
	    				// The lookup is repeated with the create flag set, under the same lock, to
	    				// make the new node.
	    				ccm = E911CCMClusterManager.instance().getE911CCMCluster(data.seedCallManager,engineID,true);
				} catch (E911AdminException e) {
					_tracer.error("Could not create cluster node\n"+e);
					session.setAttribute("opstatus","AddFailed");
					return;
				}
				// The seed IP is set after setClusterData, so it takes precedence over anything
				// that call sets for the seed.
				ccm = setClusterData(data,ccm);
				ccm.setSeedCCMIP(data.seedCallManager);
				try {
					try {
					_tracer.info("UCMHostTracker AdminModel Start 1");
					// The host tracker is fed before the save. An empty CallManager list is only
					// logged and the save still runs.
					UCMHostTracker.getInstance().setCCMConfigParams(ccm.getCCMList());
					_tracer.info("UCMHostTracker AdminModel end 1");
					} catch(E911AdminException e){
			   			_tracer.error("Failed to update UCMHostInformation : ccmlist is empty");
					}
	    				E911CCMClusterManager.instance().saveE911CCMClusterData(ccm,engineID);
					_tracer.info("Cluster details inserted.");
				} catch (E911AdminException e) {
                           		// A name clash is reported separately as NodeExists so the page
                           		// can tell it apart from a general AddFailed.
                           		if (e.isNodeExist()) {
			        		_tracer.error("Could not save as a node with same name exists already"+e.getMessage());
					    	session.setAttribute("opstatus","NodeExists");
				   	}
			   	else {
					_tracer.error("Failed to insert Cluster info :"+e.getMessage());
					session.setAttribute("opstatus","AddFailed");
			   	}
				return;
				}
			}
			try {
				Hashtable htData = new Hashtable();
				htData.put("Provider",data.seedCallManager);
				htData.put("engineID",engineID);
				String[] destId = new String[2];
				destId[0] = "e911.server.ldap";
				destId[1] = "e911.server.tel";
				String sourceId = "e911.servlet";
				// The same event goes to the LDAP and telephony runtimes and then, if there are
				// other nodes, to the subscriber.
				E911Event evt = new E911Event("",sourceId,"",destId,"",htData,"Add","CCMClusterDetails");
				_tracer.info("Event data send to runtime is "+evt);
				_tracer.debug("About to update runtime (Insert - Cluster)");
				Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
				String status = "";
				// Status ends as the first destination that did not report "success", or "success"
				// if both did. A destination missing from the reply keeps the earlier value, so a
				// missing first destination leaves "" and counts as a failure. Example:
				// {ldap=success, tel=failed} gives "failed".
				for (int i=0; i<destId.length;i++) {
					if (ht.containsKey(destId[i])) {
						status = (String)ht.get(destId[i]);
					}	
					if(!status.equals("success")) {
						break;
					}
				}
				if(!status.equals("success")) {
					_tracer.error("Event to runtime failed (Insert - Cluster) :"+status);
					if (!isDNSFailure) {
						session.setAttribute("opstatus",status);
						
					}
					return;
				}
				_tracer.info("Runtime updated (Insert - Cluster)");
				// With at most one node this server is a standalone publisher, so there is no
				// subscriber to update.
				if (ClusterManager.getInstance().getClusterNodes().size()<=1) {
					_tracer.debug("No need to update Subscriber (Update - Cluster) because this is a standalone Publisher");
					session.setAttribute("opstatus","AddSuccess");
					return;
				}
				_tracer.debug("About to update Subscriber (Insert - Cluster)");
				String statusSub = AdminUpdateManager.getInstance().updateSubscriber(evt);
				if(!statusSub.equals("success")) {
					_tracer.error("Event to Subscriber failed (Insert - Cluster) :"+statusSub);
					if (!isDNSFailure) {
						session.setAttribute("opstatus",statusSub);
					}
					return;
				}
				_tracer.info("Subscriber updated (Insert - Cluster)");
			} catch (Exception e) {
				_tracer.error("Could not update runtime (Insert - Cluster) :"+e.getMessage());
				if (!isDNSFailure) {
					session.setAttribute("opstatus","ConnectionFailed");
				}
				return;
			}
            		if (!isDNSFailure) {
                		session.setAttribute("opstatus","AddSuccess");
            		}
            		return;
		    }
                } catch (Exception e) {
                    _tracer.error("Could not insert Cluster :"+e.getMessage());
                    session.setAttribute("opstatus","AddFailed");
                    return;
                }
	
	}
	
	public static void runCallManagerDiscovery(HttpSession session) {
		try {
			String[] destId = new String[1];
			destId[0] = "e911.server.discovery";
			String sourceId = "e911.servlet";
			// Discovery goes only to the discovery runtime. Any reply other than "success",
			// including a missing one (""), is shown to the user as the status.
			E911Event evt = new E911Event("",sourceId,"",destId,"","","Discover","SelectiveDiscoveryCCM");
		    	_tracer.info("Event send to Runtime :"+evt);
			_tracer.debug("About force selective demand discovery(cluster)");
			Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
			String statusEve = "";
			if(ht.containsKey(destId[0])) {
				statusEve = (String)ht.get(destId[0]);
			}
			if (statusEve.equals("success")) {
				_tracer.info("Selective Demand Discovery Successful");
				session.setAttribute("opstatus","ForceDiscoverySuccessful");
			}
			else {
				_tracer.error("Selective Demand Discovery failed due to :"+statusEve);
				session.setAttribute("opstatus",statusEve);
			}
		} catch (Exception e) {
			_tracer.error("Could not force the Selective discovery :"+e.getMessage());
			session.setAttribute("opstatus","ConnectionFailed");
			return;
		}
	}
	
    	public static void updateClusterData (HttpSession session)  {

		_tracer.debug("Inside E911AdminModel.updateClusterData()");
		
        	String disEngID = "";
		boolean isDNSFailure = false;
		
        	disEngID = (String)session.getAttribute("engineid");
		_tracer.debug("Discovery Engine ID is "+disEngID);
		try {
		    loadClusterData(session);
		    E911ClusterParams data = (E911ClusterParams)session.getAttribute("clusterdata");
		    String oldBackup = "";
		    String oldBackup1 = "";
		    String oldProvider = "";
		    String oldProviderStr = "";
		    E911CCMCluster ccm = null;
		    try {
			synchronized(_ccmClusterMgrLock) {
	    			ccm = E911CCMClusterManager.instance().getE911CCMCluster(data.seedCallManager,disEngID,false);
	    		}
			try {		 
				oldProvider = ccm.getProvider();
			}catch (E911AdminException ex) {	
		    	    	oldProvider = "";
			    	_tracer.error(ex.getMessage());
			}	
			try {
				String[] st =  ccm.getBackupCTIManagerInfo();
				for (int i=0;i<st.length;i++) {
					String backup = st[i];
					StringTokenizer btoken = new StringTokenizer(backup,"|");
					while(btoken.hasMoreTokens()) {
						String token = btoken.nextToken();
						StringTokenizer dtoken = new StringTokenizer(token,"=");
						String tagToken = dtoken.nextToken();
						if (tagToken.equals("CTIManager")) {
							oldBackup = token.substring(token.indexOf("=")+1,token.length());
							break;
						}else if (tagToken.equals("CTIManager1")){
							oldBackup1 = token.substring(token.indexOf("=")+1,token.length());
							break;
                                                }
					}		
				}
			}catch(Exception e) {
				oldBackup = "";
				oldBackup1 = "";
            			_tracer.error(e.getMessage());
			}	
		    } catch (E911AdminException e) {
			_tracer.error("Could not get node to update :"+e.getMessage());
			session.setAttribute("opstatus","InvalidSelection");
		        return;
		    }
		_tracer.info("New "+data.seedCallManager+" "+data.providerName+" "+data.backProviderName);
		_tracer.info("Old "+ data.seedCallManager+" "+oldProvider+" "+oldBackup);

		//Keep a lower-case copy of the old provider name for the runtime event.
	    	oldProviderStr = oldProvider.toLowerCase();
		// The lower-case name is saved before this point, so the event carries the old provider
		// name rather than its address.
		oldProvider = getIPByName(oldProvider);
		oldBackup = getIPByName(oldBackup);
		oldBackup1 = getIPByName(oldBackup1);
		
	    	String newProvider = getIPByName(data.providerName);
	    	String newBackup = getIPByName(data.backProviderName);
		String newBackup1 = getIPByName(data.backProviderName1);

        	_tracer.info("Old Backup Provider 1" + oldBackup);
        	_tracer.info("New Backup Provider 1" + newBackup);

        	_tracer.info("Old Backup Provider 2" + oldBackup1);
        	_tracer.info("New Backup Provider 2" + newBackup1);

	    	try {

            		// Providers are compared after getIPByName, not as typed names, and all three
            		// must differ from each other.
            		if (newProvider != null && newProvider.equals(newBackup) ) {
                		_tracer.error("Provider and Backup providers are same machines");
                		session.setAttribute("opstatus", "ProviderDuplicate");
                		return;
            		} else if (newProvider != null && newProvider.equals(newBackup1)) {
                		_tracer.error("Provider and Backup providers are same machines");
                		session.setAttribute("opstatus", "ProviderDuplicate");
                		return;
            		} else if(newBackup != null && newBackup.equals(newBackup1)) {
                		_tracer.error("Backup providers are same machines");
                		session.setAttribute("opstatus", "ProviderDuplicate");
                		return;
            		}
        	} catch (Exception e) {
        		_tracer.error(e.getMessage());
        	}

		try {
			// New addresses that match any old provider or backup are set to null so that
			// checkForDuplicate only checks addresses this edit adds. A null new value throws
			// inside the block and stays null through the catch.
			if (oldProvider != null && newProvider.equals(oldProvider)) {
				newProvider = null;
			}
        		if (oldBackup != null && newProvider.equals(oldBackup)) {
            			newProvider = null;
		    	}
        		if (oldBackup1 != null && newProvider.equals(oldBackup1)) {
            			newProvider = null;
		    	}
		} catch (Exception e) {
		    	newProvider = null;
		    	_tracer.error(e.getMessage());
		}
	
		try {
			if (oldProvider != null && newBackup.equals(oldProvider)) {
				newBackup = null;
		    	}
        		if (oldBackup != null && newBackup.equals(oldBackup)) {
            			newBackup = null;
		    	}
        		if (oldBackup1 != null && newBackup.equals(oldBackup1)) {
            			newBackup = null;
		    	}	
		} catch (Exception e) {
		    	newBackup = null;
		    	_tracer.error(e.getMessage());
		}

		try {
		    if (oldProvider != null && newBackup1.equals(oldProvider)) {
			newBackup1 = null;
		    }
        	    if (oldBackup != null && newBackup1.equals(oldBackup)) {
            		newBackup1 = null;
		    }
        	    if (oldBackup1 != null && newBackup1.equals(oldBackup1)) {
            		newBackup1 = null;
		    }	
		 } catch (Exception e) {
		    newBackup1 = null;
		    _tracer.error(e.getMessage());
		}

		Hashtable htDup = null;
		try {
			
			_tracer.info("Calling checkForDuplicate New Provider ="+ newProvider + "New Backup =" + newBackup + "New Backup 1 =" + newBackup1);
			// The seed is passed as null because an update keeps its seed, so only the provider
			// and backups are checked. No "CCM" status is read below.
			htDup = checkForDuplicate(session,null,newProvider,newBackup,newBackup1);
			_tracer.info("CHECK DUP = " + htDup);	
		}catch(Exception ex) {
			_tracer.error("The DNS check for inputs failed due to :" + ex);
		}
		String b_stat = (String)htDup.get("Backup");	
		String b_stat1 = (String)htDup.get("Backup1");	
		String p_stat = (String)htDup.get("Provider");
		if (p_stat.equals("Duplicate") || b_stat.equals("Duplicate") ||
				b_stat1.equals("Duplicate")) {
			session.setAttribute("opstatus", "DuplicateFailure");
			session.setAttribute("errorstatus", htDup);
			return;
		}
		else if (p_stat.equals("DNSLookupFailure") || b_stat.equals("DNSLookupFailure") ||
			b_stat1.equals("DNSLookupFailure")) {
    			isDNSFailure = true;			
			session.setAttribute("opstatus", "DNSLookupFailure");
		}

		// The edited fields are copied onto the stored cluster object before it is saved.
		ccm = setClusterData(data,ccm);
		try {
			synchronized(_ccmClusterMgrLock) {
				try {
				    _tracer.info("UCMHostTracker AdminModel Start");
			    	    UCMHostTracker.getInstance().setCCMConfigParams(ccm.getCCMList());		
				    _tracer.info("UCMHostTracker AdminModel end");	
				}catch(E911AdminException e){
			   	    _tracer.error("Failed to update UCMHostInformation : ccmlist is empty");
				}
	    			E911CCMClusterManager.instance().saveE911CCMClusterData(ccm,disEngID);
			}
			_tracer.info("Cluster details updated.");
		}catch (E911AdminException e) {
           		// A name clash gives NodeExists. Any other save failure gives UpdateFailed.
           		if (e.isNodeExist()) {
			        _tracer.error("Could not save as a node with same name exists already"+e.getMessage());
			    	session.setAttribute("opstatus","NodeExists");
				return;
			}
			_tracer.error("Could not update Cluster Information\n"+e);
		    	session.setAttribute("opstatus","UpdateFailed");
		  	return;
		}
		try {
			Hashtable htData = new Hashtable();
			// The event identifies the cluster by its seed CallManager. oldProvider lets the
			// runtime find the entry that was replaced.
			htData.put("Provider",data.seedCallManager);
			htData.put("oldProvider",oldProviderStr);
			htData.put("engineID",disEngID);
			String[] destId = new String[2];
			destId[0] = "e911.server.ldap";
			destId[1] = "e911.server.tel";
			String sourceId = "e911.servlet";
			E911Event evt = new E911Event("",sourceId,"",destId,"",htData,"Modify","CCMClusterDetails");
			_tracer.info("Event data send to runtime is "+evt);
			_tracer.debug("About to update runtime (Update - Cluster)");
			Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
			String status = "";
			for (int i=0; i<destId.length;i++) {
				if (ht.containsKey(destId[i])) {
					status = (String)ht.get(destId[i]);
				}	
				if(!status.equals("success")) {
					break;
				}
			}
			if(!status.equals("success")) {
				_tracer.error("Event to runtime failed (Update - Cluster) :"+status);
				if (!isDNSFailure) {
					session.setAttribute("opstatus",status);
				}
				return;
			}
			_tracer.info("Runtime updated (Update - Cluster)");
			if (ClusterManager.getInstance().getClusterNodes().size()<=1) {
				_tracer.debug("No need to update Subscriber (Update - Cluster) because this is a standalone Publisher");
				session.setAttribute("opstatus","UpdateSuccess");
				return;
			}
			_tracer.debug("About to update Subscriber (Update - Cluster)");
			String statusSub = AdminUpdateManager.getInstance().updateSubscriber(evt);
			if(!statusSub.equals("success")) {
				_tracer.error("Event to Subscriber failed (Update - Cluster) :"+statusSub);
				if (!isDNSFailure) {
					session.setAttribute("opstatus",statusSub);
				}
				return;
			}
			_tracer.info("Subscriber updated (Update - Cluster)");
		} catch (Exception e) {
			_tracer.error("Could not update runtime (Update - Cluster) :"+e.getMessage());
			if (!isDNSFailure) {
				session.setAttribute("opstatus","ConnectionFailed");
			}
			return;
		}
		if (!isDNSFailure) {
			session.setAttribute("opstatus","UpdateSuccess");
		}
		} catch (Exception e) {
			_tracer.error("Cluster data could not be updated :"+e.getMessage());
			session.setAttribute("opstatus","UpdateFailed");
		}
    }   
}
