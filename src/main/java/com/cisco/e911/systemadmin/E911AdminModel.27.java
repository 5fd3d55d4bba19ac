package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERDiscoveryEngineManager;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911SwitchCredentials;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This class holds static helpers for the admin pages. Each helper reads its inputs from session
 * attributes ("engineid", "switchdata", "switchname", "selectedSeeds" and so on) and reports its
 * result only through the "opstatus" attribute. Nothing is thrown back to the caller, except by
 * refreshClusterData.
 */
public class E911AdminModel 
{

	private static E911TracerLog _tracer;
	/**
	 * These shared monitors serialize this class's calls into the switch, cluster and
	 * discovery-engine manager singletons.
	 */
	private static Object _switchMgrLock;
	private static Object _ccmClusterMgrLock;
	private static Object _deMgrLock;

	public static void addSwitchData (HttpSession session)
	{
		_tracer.debug("Inside E911AdminModel.addSwitchData()");
		String engineID = (String)session.getAttribute("engineid");
		_tracer.debug("Discovery Engine ID is " + engineID);
		try
		{
			E911SwitchParams data = (E911SwitchParams)session.getAttribute("switchdata");

			E911SwitchCredentials sc = null;

			// first check if the specified node exists in the database
			try
			{
				// The lookup uses create=false, so returning normally means the switch is already
				// stored and the add is refused. An E911AdminException here means "not found", and
				// only that path continues to the insert.
				synchronized (_switchMgrLock)
				{
					sc = E911SwitchManager.instance().getSwitchCredentials(data.switchName,
							engineID, false);	
				}
				_tracer.error("LAN Switch already exists.");
				session.setAttribute("opstatus", "AddFailed");
				return;											
			}
			catch (E911AdminException ex)
			{
				_tracer.error(ex.getMessage());
			}

			// The lock is taken again for the create-and-save steps, so the lock is not held
			// between the existence check above and the create below.
			synchronized (_switchMgrLock)
			{

				try
				{
					// The create=true argument makes the manager create the switch node. Only this
					// call is allowed to add a new entry.
					sc = E911SwitchManager.instance().getSwitchCredentials(data.switchName,
							engineID, true);
				}
				catch (E911AdminException e)
				{
					_tracer.error("Could not create switch node :" + e.getMessage());
					session.setAttribute("opstatus", "AddFailed");
					return;
				}

				// successful, now create a row, and fill the values
				sc = setSwitchData(data, sc);

				try
				{
					E911SwitchManager.instance().saveSwitchCredentials(sc, engineID);			
					_tracer.info("LAN Switch inserted.");			
				}
				catch (E911AdminException e)
				{
					// A save that fails because the name is taken gets its own status, NodeExists,
					// so the page can tell it apart from other save failures.
					if (e.isNodeExist())
					{
						_tracer.error("Could not save as a node with same name exists already" + e.getMessage());
						session.setAttribute("opstatus", "NodeExists");
					}
					else
					{
						_tracer.error("Could not save LAN Switch details" + e.getMessage());
						session.setAttribute("opstatus", "AddFailed");
					}
					return;
				}

			}

			// The runtime is told only after the save has succeeded. A failed event leaves the
			// saved switch in place, but opstatus reports the event failure instead of AddSuccess.
			try 
			{
				String[] destId = new String[1];
				destId[0] = "e911.server.ldap";
				String sourceId = "e911.servlet";
				Hashtable htData = new Hashtable();
				htData.put("engineID", engineID);
				htData.put("SwitchIP", data.switchName);
				E911Event evt = new E911Event("", sourceId, "", destId, "",
						htData, "Add", "SeedSwitch");

				_tracer.info("Event send to Runtime :" + evt);

				_tracer.debug("About to update Runtime(Insert - Switch)");

				Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);

				String status = "";

				// A missing reply for this destination leaves status as "", which counts as
				// failure. The empty string then becomes opstatus as it stands.
				if (ht.containsKey(destId[0])) 
				{
					status = (String) ht.get(destId[0]);
				}
				if ( !status.equals("success")) 
				{
					_tracer.error("Event to runtime failed (Insert - Switch) :" +  status);
					session.setAttribute("opstatus", status);
					return;
				} 
				else 
				{
					_tracer.info("Runtime updated (Insert - Switch)");
				}
			} 
			catch (Exception e) 
			{
				_tracer.error("Could not update Runtime (Insert - Switch) :" + e.getMessage());
				session.setAttribute("opstatus", "ConnectionFailed");
				return;
			}


			session.setAttribute("opstatus", "AddSuccess");
			return;
		}
		catch (Exception e)
		{
			_tracer.error("LAN Switch could not be inserted" + e.getMessage());
			session.setAttribute("opstatus", "AddFailed");
			return;
		}
	}
	
	/**
	 * No SwitchIP is sent, so this asks for discovery across the whole engine.
	 * runSelectiveDemandDiscovery names one seed.
	 */
	public static void runAddedSwitchesDiscovery (HttpSession session)
    {
	    String engineID = (String)session.getAttribute("engineid");
		
		_tracer.debug("Discovery Engine ID is " + engineID);
		
		try
		{						
			String[] destId = new String[1];
			destId[0] = "e911.server.discovery";
			String sourceId = "e911.servlet";
			Hashtable htData = new Hashtable();
			htData.put("engineID", engineID);
			
			E911Event evt = new E911Event("", sourceId, "", destId, "",
					htData, "Discover", "SelectiveDiscoverySwitch");
			_tracer.info("Event send to Runtime :" + evt);
			
			_tracer.debug("About force selective demand discovery");
			
			Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
			
			String status = "";
			if (ht.containsKey(destId[0])) 
			{
				status = (String) ht.get(destId[0]);
			}						
			
			if ( status.equals("success"))
			{
				_tracer.info("Selective Discovery Successful");
				
				session.setAttribute("opstatus", "ForceDiscoverySuccessful");
			}	
			else
			{
				_tracer.error("Selective Discovery failed due to :" + status);
				
				// A non-success reply from the runtime is passed to the page as opstatus exactly
				// as received.
				session.setAttribute("opstatus", status);
			}			
		}
		catch(Exception e)
		{
			_tracer.error("Could not force the Selective discovery :" + e.getMessage());
			
			session.setAttribute("opstatus", "ConnectionFailed");					
		}
	    
    }
    

	public static void updateSwitchData(HttpSession session)
	{
		_tracer.debug("Inside E911AdminModel.updateSwitchData()");
		String engineID = (String)session.getAttribute("engineid");
		_tracer.debug("Discovery Engine ID is " + engineID);
		try
		{
			E911SwitchParams data = (E911SwitchParams)session.getAttribute("switchdata");
			session.getAttribute("discovernow");
			E911SwitchCredentials sc = null;
			synchronized (_switchMgrLock)
			{
				try
				{
					sc = E911SwitchManager.instance().getSwitchCredentials(data.switchName,
							engineID, false);
				}
				catch (E911AdminException e)
				{
					_tracer.error("Could not find selected switch node to update :" + e.getMessage());
					session.setAttribute("opstatus", "InvalidSelection");
					return;
				}

				// successful, now get the values from the dialog and store into the database row
				sc = setSwitchData(data, sc);

				try
				{
					E911SwitchManager.instance().saveSwitchCredentials(sc, engineID);
					_tracer.info("LAN Switch updated.");
				}
				catch (E911AdminException e)
				{
					_tracer.error("Could update LAN Switch details :" + e.getMessage());
					session.setAttribute("opstatus", "UpdateFailed");
					return;
				}
			}

			// Update events go to the LDAP destination, while delete and discovery events go to
			// the discovery destination. The reply is looked up under the same destination id.
			try 
			{
				String[] destId = new String[1];
				destId[0] = "e911.server.ldap";
				String sourceId = "e911.servlet";
				Hashtable htData = new Hashtable();
				htData.put("engineID", engineID);
				htData.put("SwitchIP", data.switchName);

				E911Event evt = new E911Event("", sourceId, "", destId, "",
						htData, "Modify", "SeedSwitch");

				_tracer.info("Event send to runtime :" + evt);

				_tracer.debug("About to send event to Runtime (Update - Switch)");

				Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);

				String status = "";

				if (ht.containsKey(destId[0])) {
					status = (String) ht.get(destId[0]);
				}						
				if (! status.equals("success")) 
				{
					_tracer.error("Event to runtime failed (Update - Switch) :" + status);
					session.setAttribute("opstatus", status);
					return;
				} 
				else 
				{
					_tracer.info("Runtime updated (Update - Switch)");
				}
			} 
			catch (Exception e) 
			{
				_tracer.error("Could not update runtime (Update - Switch) :" + e.getMessage());
				session.setAttribute("opstatus", "ConnectionFailed");
				return;
			}

			session.setAttribute("opstatus", "UpdateSuccess");

			return;
		}
		catch (Exception e)
		{	
			_tracer.error("Switch could not be updated :" + e.getMessage());
			session.setAttribute("opstatus", "UpdateFailed");
			return;
		}
	}

	public static void deleteSwitchData(HttpSession session) throws Exception
	{
		_tracer.debug("Inside E911AdminModel.deleteSwitchData()");
		String engineID = (String)session.getAttribute("engineid");
		_tracer.debug("Discovery Engine ID is " + engineID);
		try
		{
			String switchName = (String)session.getAttribute("switchname");           

			synchronized (_switchMgrLock)
			{
				// This only checks that the switch exists. The method never writes to the database
				// itself; removal is requested through the Delete event sent to the discovery
				// runtime.
				try
				{
					E911SwitchManager.instance().getSwitchCredentials(switchName,
							engineID, false);
				}
				catch (E911AdminException e)
				{
					_tracer.error("Could find the switch to delete :" + e.getMessage());
					session.setAttribute("opstatus", "InvalidSelection");
					return;
				}
			}

			try 
			{
				String[] destId = new String[1];
				destId[0] = "e911.server.discovery";
				String sourceId = "e911.servlet";
				Hashtable htData = new Hashtable();
				htData.put("engineID", engineID);
				htData.put("SwitchIP", switchName);

				E911Event evt = new E911Event("", sourceId, "", destId, "",
						htData, "Delete", "SeedSwitch");

				_tracer.info("Event send to Runtime :" + evt);

				_tracer.debug("About to update Runtime (Delete - Switch)");

				Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);

				String status = "";
				if (ht.containsKey(destId[0]))
				{
					status = (String) ht.get(destId[0]);
				}	
				if (! status.equals("success"))
				{
					// The reply "failure" from the runtime and any other non-success reply map to
					// different statuses (DeleteFailed and DeleteSeedFailed2). A connection
					// exception maps to DeleteSeedFailed1.
					if (status.equals("failure"))
					{
						_tracer.error("LAN Switch could not be deleted in the server.");
						session.setAttribute("opstatus", "DeleteFailed");
						return;
					}
					else
					{
						_tracer.error("Event to runtime failed (Delete - Switch) :" + status);
						session.setAttribute("opstatus", "DeleteSeedFailed2");
						return;
					}
				}	
				else
				{
					_tracer.info("Runtime updated (Delete - Switch)");					
				}
			} 
			catch (Exception e) 
			{
				_tracer.error("Could not update runtime (Delete - Switch) :" + e.getMessage());
				session.setAttribute("opstatus", "DeleteSeedFailed1");
				return;
			}

			session.setAttribute("opstatus", "DeleteSuccess");
			return;
		}
		catch (Exception e)
		{			
			_tracer.error("LAN Switch could not be deleted :" + e.getMessage());
			session.setAttribute("opstatus", "DeleteFailed");
			return;
		}
	}


	public static void deleteSwitches(HttpSession session) throws Exception
	{
		_tracer.debug("Inside E911AdminModel.deleteSwitches()");
		boolean exceptionHit = false;
		String engineID = (String)session.getAttribute("engineid");
		_tracer.debug("Discovery Engine ID is " + engineID);
		String failureMessage = "Failed to delete LAN Switch(s) : ";
		String successMessage = "Deleted successfully";
		ArrayList<String> failedList = new ArrayList<String>();
		failedList.clear();
		try
		{
			Vector<String> selectedSeeds = (Vector<String>)session.getAttribute("selectedSeeds");
			_tracer.debug("selectedSeeds = "+selectedSeeds);
			// A null or empty selection is reported through opstatus, and no event is sent.
			if(selectedSeeds == null || selectedSeeds.isEmpty() )
			{
				_tracer.error("No LAN Switch for deletion");
				session.setAttribute("opstatus","No LAN Switch for deletion");
				return;

			}                
			String switchName = "";
			// Each switch is handled independently. A failure is recorded in failedList and the
			// loop goes on to the next name.
			for (int i=0;i<selectedSeeds.size();i++)
			{
				synchronized (_switchMgrLock)
				{
					try
					{
						switchName = selectedSeeds.get(i);
						E911SwitchManager.instance().getSwitchCredentials(
								switchName, engineID, false);
					}
					catch (E911AdminException e)
					{
						_tracer.error("Could find the switch to delete :" + e.getMessage());
						failedList.add(switchName);
						exceptionHit = true;
					}
				}

				try 
				{
					String[] destId = new String[1];
					destId[0] = "e911.server.discovery";
					String sourceId = "e911.servlet";
					Hashtable htData = new Hashtable();
					htData.put("engineID", engineID);
					htData.put("SwitchIP", switchName);

					E911Event evt = new E911Event("", sourceId, "", destId, "",
							htData, "Delete", "SeedSwitch");

					_tracer.info("Event send to Runtime :" + evt + " for - " + switchName);

					_tracer.debug("About to update Runtime (Delete - Switch) for - " + switchName);

					Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);

					String status = "";
					if (ht.containsKey(destId[0]))
					{
						status = (String) ht.get(destId[0]);
					}	
					if (status.equals("success"))
					{					
						_tracer.info("Runtime updated (Delete - Switch) for - " + switchName);	
					}
					else if(status.equals("failure"))
					{
						_tracer.error("LAN Switch "+switchName+"could not be deleted in the server.");
						failedList.add(switchName);
						exceptionHit = true;
					}
					else
					{
						_tracer.error("Event to runtime failed (Delete - Switch) :" + status + " for - " + switchName);
						failedList.add(switchName);
						exceptionHit = true;
					}
				} 
				catch (Exception e) 
				{
					_tracer.error("Could not update runtime (Delete - Switch) for - " + switchName + " : " + e.getMessage());
					failedList.add(switchName);
					exceptionHit = true;
				}
			}
		}
		catch (Exception e)
		{			
			_tracer.error("LAN Switch could not be deleted :" + e.getMessage());
			exceptionHit = true;
			failureMessage = "Failed to Delete Switch (s) : " + failedList;
		}

		/*  opstatus is used to display any message in the Switch Administration page
		 * So setting it successMessage if everything is fine otherwise fail message	
		 */

		if(exceptionHit)
		{
			session.setAttribute("opstatus",failureMessage);
		}
		else
		{
			session.setAttribute("opstatus", successMessage);
		}
	}


	public static void runSelectiveDemandDiscovery (HttpSession session)
	{
	    _tracer.debug("Inside E911AdminModel.runSelectiveDemandDiscovery()");
	    String seed = (String)session.getAttribute("seedname");
	    String engineID = (String)session.getAttribute("engineid");
		
		_tracer.debug("Discovery Engine ID is " + engineID);
		
		try
		{						
			String[] destId = new String[1];
			destId[0] = "e911.server.discovery";
			String sourceId = "e911.servlet";
			Hashtable htData = new Hashtable();
			htData.put("engineID", engineID);
			htData.put("SwitchIP", seed);
			
			E911Event evt = new E911Event("", sourceId, "", destId, "",
					htData, "Discover", "DiscoverSelectedSwitch");
			_tracer.info("Event send to Runtime :" + evt);
			
			_tracer.debug("About force selective demand discovery for the switch " + seed);
			
			Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
			
			String status = "";
			if (ht.containsKey(destId[0])) 
			{
				status = (String) ht.get(destId[0]);
			}						
			
			if ( status.equals("success"))
			{
				_tracer.info("Selective Discovery on " + seed + " Successful");
				
				session.setAttribute("opstatus", "ForceDiscoverySuccessful");
			}	
			else
			{
				_tracer.error("Selective Discovery on " + seed + " failed due to :" + status);
				
				session.setAttribute("opstatus", status);
			}			
		}
		catch(Exception e)
		{
			_tracer.error("Could not force the Selective discovery on " + seed + " :" + e.getMessage());
			
			session.setAttribute("opstatus", "ConnectionFailed");					
		}
	}
	
	
	public static E911SwitchParams getSwitchData(E911SwitchCredentials sc)
	{
		//Create the data holder object
		E911SwitchParams params = new E911SwitchParams();

		// Now retrieve the information and set it into the data holder object, in order to populate the ui
		// get the switch name
		try
		{
			params.switchName = sc.getSwitchName();
		}
		catch (E911AdminException e)
		{
			params.switchName = "";
			_tracer.error(e.getMessage());
		}

		// get the notes
		try
		{
			params.notes = sc.getSwitchNotes();
		}
		catch (E911AdminException e)
		{
			params.notes = "";
			_tracer.error(e.getMessage());
		}

		// get and initialize the allow cama port flag
		// get cred attributes
		try
		{
			// The flag defaults to false, so a missing ALLOWCAM attribute, an empty attribute
			// array or a read error all leave CAMA ports disallowed.
			params.allowCAM = false;
			String[] attributes = sc.getSwitchCredentialAttributes();
			for (int i=0; i<attributes.length; i++)
			{
				if (attributes[i].startsWith("ALLOWCAM"))
				{
					// The value is everything after the first '='. For example, "ALLOWCAM= yes "
					// gives " yes ", which trims to "yes" and sets the flag to true. The
					// comparison is case sensitive, so "YES" leaves the flag false. Only the first
					// attribute starting with ALLOWCAM is read, because of the break.
					String val = attributes[i].substring(attributes[i].indexOf("=") + 1, 
							attributes[i].length());
					if (val.trim().equals("yes"))
					{
						params.allowCAM = true;
					}
					break;
				}
			}
		}
		catch (E911AdminException e)
		{
			params.allowCAM = false;
			_tracer.error(e.getMessage());
		}



		// get the port-description-as-location
		params.usePortDescAsLocation = sc.isPortDescUsedAsLocation();

		// get the snmpv3 discovery
		params.enableSNMPV3Disc = sc.isSnmpV3DiscReqd();

		return params;

	}


	public static E911SwitchCredentials setSwitchData(E911SwitchParams data, E911SwitchCredentials sc)
	{
		// Each field is set in its own try, so a rejected name or note is only logged and the
		// remaining fields are still applied. The same sc object is returned.
		try
		{
			sc.setSwitchName(data.switchName);
		}
		catch (E911AdminException e)
		{
			_tracer.error(e.getMessage());
		}


		try
		{
			sc.setSwitchNotes(data.notes);
		}
		catch (E911AdminException e)
		{
			_tracer.error(e.getMessage());
		}

		// set the credential attributes
		String[] allowCAM = new String[1];
		// Exactly one attribute is written, "ALLOWCAM=yes" or "ALLOWCAM=no", which is the format
		// getSwitchData parses back.
		allowCAM[0] = "ALLOWCAM=";
		if (data.allowCAM)
		{
			allowCAM[0] += "yes";
		}
		else
		{
			allowCAM[0] += "no";
		}

		try
		{
			sc.setSwitchCredentialAttributes(allowCAM);
		}
		catch (E911AdminException e)
		{
			_tracer.error(e.getMessage());
		}


		// set the flag for using port description as location
		sc.setIsPortDescAsLocation(data.usePortDescAsLocation);

		sc.setEnableSnmpV3Disc(data.enableSNMPV3Disc);
		return sc;
	}	
	
	/**
	 * The error is logged and then rethrown, unlike the session-based methods, which swallow
	 * errors.
	 */
	public static void refreshClusterData() throws E911AdminException
	{
	    _tracer.debug("Inside E911AdminModel.refreshClusterData()");
		try
		{
			synchronized (_ccmClusterMgrLock)
			{
				E911CCMClusterManager.instance().refresh();
			}
		}
		catch (E911AdminException ex)
		{
			_tracer.error("Could not refresh cluster data from Database :" + ex.getMessage());
			throw ex;
		}
	}
	
	
	public static void loadClusterData(HttpSession session)
	{
	    _tracer.debug("Inside E911AdminModel.loadClusterData()");
		Vector clusterList = new Vector ();
		Array arr = new Array();
		String disEngID = "";
		// The session lists are reset to empty first. Any failure that reaches the outer catch
		// therefore leaves empty lists, not the lists from an earlier load.
		session.setAttribute("clusterlist", new Vector ());
		session.setAttribute("allccmlist", new Vector ());
		session.setAttribute("allproviderlist", new Vector ()); 
		String selEngID = (String)session.getAttribute("engineid");
		_tracer.debug("Discovery Engine ID is " + selEngID);
		Vector ccmList = new Vector ();
		Vector providerList = new Vector ();
		try
		{

			// collect the seed CCMs, call managers and providers of every engine's clusters
			Enumeration engineList = null;
			
			try 
			{
				synchronized (_deMgrLock)
				{
				    engineList = CERDiscoveryEngineManager.instance().engineElements();
				}
			} 
			catch (Exception e) 
			{
				_tracer.error("Could not get the list of Discovery Engines :" + e.getMessage());
			}		

			_tracer.info("Engine LisT" + engineList);

			// If the engine list could not be fetched, engineList is still null here. The
			// resulting exception ends the whole load with LoadClusterFailed.
			while (engineList.hasMoreElements())
			{
				disEngID = (String)engineList.nextElement();
				_tracer.info("Engine ID" + disEngID);

				Enumeration em = null;
				
                // The cluster lock is held for one engine's entire cluster walk, including every
                // getCCMDetails call, so cluster data cannot be refreshed in the middle of the
                // walk.
                synchronized (_ccmClusterMgrLock)
                {
                    try 
        			{
        				em = E911CCMClusterManager.instance().ccmClusterList(disEngID);
        			} 
        			catch (Exception e) 
        			{
        				_tracer.error("Could not get the list of clusters :" + e.getMessage());
        		
        			}		

        			while (em.hasMoreElements())
        			{		

        				String cluster =(String) em.nextElement();
        				_tracer.info("Cluster Name " + cluster);

        				E911CCMCluster ccm = null;	
        				try 
        				{
        					ccm = E911CCMClusterManager.instance().
        						 getE911CCMCluster(cluster, disEngID, false);
        				} 
        				catch (Exception e) 
        				{
        					_tracer.error("Could not find the specified Cluster :" + e.getMessage());		
        				}

        				// A cluster that could not be fetched leaves ccm null. The following
        				// blocks that catch Exception just log and skip that part.
        				String temp = "";
        				try 
        				{
        					temp = ccm.getProvider();
        					providerList.addElement(temp);
        				} 
        				catch (Exception e) 
        				{
        					_tracer.error(e.getMessage());
        				}


        				try 
        				{
        					String[] backupInfo = ccm.getBackupCTIManagerInfo();

        					for (int i = 0; i < backupInfo.length; i++) 
        					{

        						String backup = backupInfo[i];

        						// Each backup entry is a '|'-separated list of tag=value pairs.
        						// The value of the first CTIManager or CTIManager1 tag is taken.
        						// For example, "Host=a|CTIManager1=b" yields "b".
        						StringTokenizer btoken = new StringTokenizer(backup, "|");
        						while (btoken.hasMoreTokens()) 
        						{
        							String token = btoken.nextToken();
        							StringTokenizer dtoken = new StringTokenizer(token, "=");
        							String tagToken = dtoken.nextToken();
        							if (tagToken.equals("CTIManager")) 
        							{
        								temp = token
        										.substring(token.indexOf("=") + 1, token
        												.length());
        								break;
        							} 
        							else if (tagToken.equals("CTIManager1")) 
        							{
        								temp = token
        										.substring(token.indexOf("=") + 1, token
        												.length());
        								break;
        							}
        						}

        						// Blank values are not added to the provider list.
        						if (temp != null && !temp.trim().equals(""))
        						{
        							providerList.addElement(temp);
        						}
        					}//for
        				} 
        				catch (Exception e) 
        				{
        					_tracer.error(e.getMessage());
        				}


        				// Seed CCMs are collected only for the engine selected in the session.
        				// Call managers and providers are gathered from every engine.
        				try 
        				{
        					if (selEngID.equals(disEngID))
        					{
        						String seedCCM = ccm.getSeedCCM();	
        						arr.add(seedCCM);
        					}
        				} 
        				catch (Exception e) 
        				{
        					_tracer.error(e.getMessage());
        				}

        				try 
        				{
        					String[] ccmNames = ccm.getCCMList();								
        					for (int i = 0; i < ccmNames.length; i++) 
        					{
        						_tracer.info(" CCM List "+ccmNames[i]);
        						E911CCMParams ccmp = getCCMDetails(ccmNames[i]);
        						String callManagerName = ccmp.callManager;
        						ccmList.addElement(callManagerName);
        					}								
        				} 
        				catch (E911AdminException e) 
        				{
        					_tracer.info("Exception thrown while using ccm.getCCMList() " + e.getMessage());
        				}
        			}//while
                }
				
			}//while

			// LessString orders the seed CCMs as plain strings, so "b10" sorts before "b9". The
			// CCM and provider lists keep discovery order and may hold repeats.
			Sorting.sort(arr, new LessString());
			for (int i = 0; i < arr.size(); i++) 
			{					
				String ccm1 = (String) arr.at(i);
				clusterList.addElement(ccm1);
			}

			_tracer.info("Cluster List " + clusterList);
			_tracer.info("All CCM List "+ ccmList);			
			_tracer.info("All Provider List " + providerList);

			session.setAttribute("clusterlist", clusterList);
			session.setAttribute("allccmlist", ccmList);
			session.setAttribute("allproviderlist", providerList);
			// A single space clears the status message shown on the page.
			session.setAttribute("opstatus", " ");

		}
		catch (Exception e)
		{
			_tracer.error("Could not load the Call Manager Clusters :" + e.getMessage());

			session.setAttribute("opstatus", "LoadClusterFailed");

		}
	}
	
	public static void loadSelectedClusterData(HttpSession session)
	{
	    _tracer.debug("Inside E911AdminModel.loadSelectedClusterData()");
	    
		try
		{
			// selstatus is "N" until the cluster data has been stored in the session. It only
			// becomes "Y" after getClusterData has succeeded.
			session.setAttribute("selstatus", "N");
		}
		catch (Exception e)
		{
			_tracer.error(e.getMessage());
		}

		String engineID = (String)session.getAttribute("engineid");
		_tracer.debug("Discovery Engine ID is " + engineID);
		try
		{
			String selected = (String)session.getAttribute("selectedcluster");

			E911CCMCluster ccm = null;	
   
            synchronized (_ccmClusterMgrLock)
            {
                try 
    			{
    				ccm = E911CCMClusterManager.instance().
    					 getE911CCMCluster(selected, engineID, false);
    			} 
    			catch (E911AdminException e) 
    			{
    				_tracer.error("Could not find the specified Cluster :" + e.getMessage());		
    				session.setAttribute("opstatus", "InvalidSelection");
    				return;
    			}


    			// getClusterData runs under the cluster lock, so the cluster object is read while
    			// no other holder of this lock is using the manager.
    			session.setAttribute("clusterdata", getClusterData (ccm));
            }

			session.setAttribute("selstatus", "Y");
			session.setAttribute("opstatus", " ");
		}
		catch (Exception e)
		{	
			_tracer.error("Could not load the Selected Cluster Data :" + e.getMessage());
			session.setAttribute("opstatus", "InvalidSelection");
			return;
		}
	}

}
