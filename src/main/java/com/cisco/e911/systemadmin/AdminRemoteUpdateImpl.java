/*
 * Server side of the remote admin interface, where each method hands its work to a local manager.
 * Event and cluster calls go to the admin model and the cluster manager, and port calls read and
 * write locations through the port manager. The license call reloads the license, runs the service
 * start script and then announces the license through the system update manager. All methods log
 * through one static logger that the constructor sets.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911SwitchCredentials;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.rmi.server.RemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class AdminRemoteUpdateImpl extends RemoteObject implements AdminRemoteUpdate{
	
	public AdminRemoteUpdateImpl() throws Exception
	{
		// Every construction reassigns this shared static logger.
		_tracer = E911AdminModel.getTracer();
	}
	
	public String test(String input) throws Exception
	{
		// Ignores its input and returns a fixed string, so a caller can check that the remote link
		// works.
		return "This is from a remote object";
	}
	
	public void processEvent(E911Event evt) throws Exception
	{
		_tracer.info("Received event from e911server : "+evt);
		E911AdminModel.processEventFromServer(evt);
	}
	
	public String getPortLocationFromAdmin(String ipAddr,String slotID,String portID)throws Exception
	{
		// Slot and port are joined into one key, so slot 2 and port 7 look up "2/7".
		slotID +="/"+portID;
		return E911PortManager.getInstance().getLocation(ipAddr,slotID);
	}
	/**
		* Sets the Location/Description specified for various ports in the database
		* @param locDescData HashMap with the following storage structure
		* 		key: swName
		* 		value: Object[]{swIp,ArrayList[String[]=portID,location]}
		*/

	public void setPortLocationInAdmin(HashMap locDescData)throws Exception
	{
		_tracer.info("Entering AdminRemoteUpdateImpl.setPortLocationInAdmin");
		E911SwitchCredentials seedSw	= null;
		E911SwitchManager sm	= E911SwitchManager.instance();

		try {
			sm.init();
		}
		catch (E911AdminException e) {
			_tracer.error("Exception "+e.getMessage()+" while initialising E911SwitchManager");
			_tracer.error(_tracer.getStackTrace(e));
			// If the switch manager cannot initialise, no port of any switch is updated.
			return;
		}

		//prepare for port description operations
		Iterator itr = locDescData.keySet().iterator();
		while(itr.hasNext()){
			String swName = (String) itr.next();
			_tracer.debug("AdminRemoteUpdateImpl.setPortLocationInAdmin swName : "+swName);

			// A failed credential lookup skips only this switch, and the rest of the map is still
			// processed.
			try{
				seedSw = sm.getSwitchCredentials(swName, "Default_DE",false);
			}catch(E911AdminException e){
			
				_tracer.error("Exception '"+e.getMessage()+"' during getSwitchCredentials method invocation, ignoring " + swName + " for port description updation");
				_tracer.error(_tracer.getStackTrace(e));
				continue;
			}
			// Ports are written only for switches set to use port descriptions as locations; a
			// null credential also skips the switch.
			if(null != seedSw && seedSw.isPortDescUsedAsLocation()){
				Object[] locDescArr = (Object[]) locDescData.get(swName);
				// Element 0 is the switch address and element 1 the list of {portID, location}
				// pairs; a value of any other shape fails the cast and ends the whole call with an
				// exception.
				String swIp 				 = (String) locDescArr[0];
				ArrayList locDescs = (ArrayList) locDescArr[1];
				Iterator aitr = locDescs.iterator();
				while(aitr.hasNext()){
					String[] locEntry = (String[]) aitr.next();
					//add and overwrite the current port description with switch supplied one
					E911PortManager.getInstance().setLocation(swIp,locEntry[0],locEntry[1],"MajorDiscovery");
				} //end of while
			}
			else{
				_tracer.debug("Skipping " + swName + " for port description updation");
			}
		} //end of while(itr.hasNext()
	}
	
	public String notifySubscriberOnLicenseUpload() throws Exception
	{
//invoked when a license is uploaded
//reloads the license, restarts the CER service and sends the license_added event
		_tracer.info("Entered AdminRemoteUpdateImpl.subscriberLicenseUpload()");
		
		E911AdminModel.licenseRenewed();
			
		String cmd1 = "sudo /usr/local/CER/bin/cer-start.sh";
			try
			{
			   Runtime rt = Runtime.getRuntime();
			   _tracer.info("About to exec cmd:"+cmd1);
			   Process proc1 = rt.exec(cmd1);
			   // waitFor blocks this remote call until the script exits; a non-zero exit status is
			   // only logged.
			   int exitval1 = proc1.waitFor() ;
			   _tracer.info("Exit Status cmd: "+exitval1);
			   if(exitval1 == 0)
			   {
				_tracer.info("Started CERService");
			   }
			}
			catch(Exception ex)
			{
				_tracer.info("Exception happened while execing command : Could not restart CER Service");
				_tracer.error(ex.getMessage());
			}

		
		// The event is sent whether or not the script ran, and a send failure is only logged, so
		// the call returns Success unless the license reload throws.
		E911Event event = new E911Event();
		String[] destIDs	= {"e911.server.license"};
		event.setCommandId("information");
		event.setCommandType("license_added");
		event.setDestModuleIds(destIDs);
		event.setSrcModuleId("e911.servlet.license");
		
		try{
			SystemUpdateManager.getInstance().sendEvent(event);
			_tracer.info("Sent event license_added");
		}catch (Exception e){
			e.printStackTrace();
			_tracer.error("Error while sending event license_added");
		}
		
		return "Success";
	}
	
	public String notifySubscriber(E911Event evt) throws Exception
	{
		// This is read outside the try, so a null event throws to the caller instead of producing
		// a status string.
		String cmdID = evt.getCommandId();
		
		_tracer.info("Entered AdminRemoteUpdateImpl.notifySubscriber()");
		
		String status = null;
		
		try {
			// Only cluster-detail events trigger a refresh; any other command type still returns
			// success.
			if(evt.getCommandType().equals("CCMClusterDetails")){
				String name = (String)((Hashtable)evt.getEventData()).get("Provider");
				String engineName = (String)((Hashtable)evt.getEventData()).get("engineID");
				
				// Modify, Update and Add refresh the named provider with the delete flag false,
				// Delete passes true, and any other command ID refreshes nothing.
				if(cmdID.equals("Modify")||
						cmdID.equals("Update")||
						cmdID.equals("Add")){
					E911CCMClusterManager.instance().refresh(name,engineName, false);
				}else{
					if(cmdID.equals("Delete")){
						E911CCMClusterManager.instance().refresh(name,engineName, true);
					}
				}
				
			}
			_tracer.info("Refreshed Cluster Details from database successfully ");
			status = "success";
			
		} catch (Exception e) {
			_tracer.error(e.getMessage());
			// Failures come back as this status string rather than being thrown.
			status = "Exception while refreshing cluster details from database. " +
							"Reason :"+e.getMessage();
		}
		return status;
	}
	
	private static E911TracerLog _tracer = null;
	
	private static final long serialVersionUID = -980608658166155221L;
}
