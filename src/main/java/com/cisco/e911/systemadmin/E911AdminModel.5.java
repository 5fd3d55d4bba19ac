package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERClusterDBManager;
import com.cisco.e911.db.CERServerGroupURL;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911SecurityContactManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.RemoteServerGroupInfo;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that read the zone, security, server and server group managers and publish the
 * results as session attributes for the admin pages. Each manager is accessed only inside its
 * matching static lock.
 */
public class E911AdminModel {
	
	private static E911TracerLog _tracer;
	private static Object _serverMgrLock;
	private static Object _zoneMgrLock;
	private static Object _securityMgrLock;
	
	/**
	 * Reads the zone names without refreshing the manager. Regular zones come first, then Intrado
	 * zones. If one enumeration fails, names already collected are still published.
	 */
	public static void loadInitZoneDatawithoutRefresh(HttpSession session)
	{
		Vector e911Zones = new Vector();
        _tracer.debug("inside E911AdminModel.loadInitZoneDatawithoutRefresh()");
        
        // Both enumerations share one lock so that zones are not changed between the two lists.
        synchronized(_zoneMgrLock)
		{
        		try
        		{
        			Enumeration e=E911ZoneManager.instance().zoneElements();
        			while(e.hasMoreElements())
        			{
        				e911Zones.addElement(E911ZoneManager.instance().getZone((String)e.nextElement(),false).getZoneName());
        			}
        		}
        		catch(E911AdminException ex)
        		{
        			_tracer.error("Failed to get Zone list from DB in E911AdminModel.loadInitZoneDatawithoutRefresh() :" + ex.getMessage());
        		}
        		
        		try
        		{
        			Enumeration em=E911ZoneManager.instance().IntradoZoneElements();
        			while(em.hasMoreElements())
        			{
        				e911Zones.addElement(E911ZoneManager.instance().getZone((String)em.nextElement(),false).getZoneName());
        			}
        		}
        		catch(E911AdminException ex)
        		{
        			_tracer.error("Failed to get Zone list from DB in E911AdminModel.loadInitZoneDatawithoutRefresh() for IntradoZones :" + ex.getMessage());
        		}
		}
        session.setAttribute("e911zones",e911Zones);
        
	}
	
	/**
	 * A failed refresh is only logged. The list is then read from whatever the manager already
	 * holds.
	 */
	public static void loadInitSecurityData(HttpSession session)
	{
		Vector e911Security = new Vector();
		_tracer.debug("inside E911AdminModel.loadInitSecurityData()");
		
		synchronized(_securityMgrLock)
		{
			try
			{
				E911SecurityContactManager.instance().refresh();
			}
			catch(E911AdminException ex)
			{
				_tracer.error("Failed to refresh Security List in LDAP in E911AdminModel.loadInitSecurityData():" + ex.getMessage());
			}

			try
			{
				
				 Enumeration e=E911SecurityContactManager.instance().securityContactList();
				 while(e.hasMoreElements())
				 {
				 e911Security.addElement(E911SecurityContactManager.instance().getE911SecurityContact((String)e.nextElement(),false).getSecurityID());
				 }
				 
			}
			catch(E911AdminException ex)
			{
				_tracer.error("Failed to get Security list from LDAP in E911AdminModel.loadInitSecurityData() :" + ex.getMessage());
			}
		}
		session.setAttribute("e911security",e911Security);
	}
	
	/**
	 * Builds the server form data, the debug and trace flag maps and the isnew flag for the
	 * selected server. If no server is selected, it uses the primary entry instead.
	 */
	public static void loadServerData(HttpSession session) 
	{
		String serverName = (String)session.getAttribute("selectedserver");
		_tracer.info("Selected server is " + serverName);
		
		E911Server server=null;
		Vector serverData=new Vector();
		Hashtable debuglist=new Hashtable();
		Hashtable tracelist=new Hashtable();
		Boolean newServer=new Boolean(true);
		Boolean  readStatus=new Boolean(false);
		String serverNameString = "";
		
		_tracer.debug("inside E911AdminModel.loadServerData()");
		
		// refresh the server info from LDAP
		// report error in status bar and read cached data
		try
		{
			synchronized(_serverMgrLock)
			{
				E911ServerManager.instance().refresh();
			}
		}
		catch(E911AdminException ex)
		{
			_tracer.error("Failed Refresh Server data in LDAP, LDAP may be down :" + ex.getMessage());
			// A true readstatus tells the page that the refresh failed. The reads below may then
			// return cached data.
			readStatus=new Boolean(true);			
		} 
		session.setAttribute("readstatus",readStatus);
		
		Vector packageList = E911HandleUtil.getPackageList();
	    
	    Enumeration e=packageList.elements();
	    while(e.hasMoreElements())
	    {
	    			Object pkg = e.nextElement();
	    			// Every known package starts as false, so the page always gets a complete map.
	    			// Only names in this list can later be switched to true.
	    			debuglist.put(pkg,new Boolean(false));
	    			tracelist.put(pkg,new Boolean(false));
	    }
		
		if(serverName == null) serverName = "";
		Hashtable serverHashlist = (Hashtable)session.getAttribute("e911hservers");
		
		session.getAttribute("e911servers");
		// When no server is selected, the session must already hold e911hservers, or this line
		// throws.
		if(serverName.equals("")) serverName=(String)serverHashlist.get("primary");
		
		if((serverName != null) && !serverName.trim().equals("") )
		{
			try
			{
				synchronized(_serverMgrLock)
				{
					server=E911ServerManager.instance().getE911Server(serverName , false);
					        	    
					// Each field is read separately, and a failed read drops that entry. Positions
					// in serverData therefore shift, holding 0 to 4 values.
					try
					{
						serverData.addElement(server.getServerName());
					}
					catch(E911AdminException ex)
					{
						_tracer.info("Failed to read server parameters (Server Name) :" + ex.getMessage());
					}
					try
					{
						serverData.addElement(server.getServerHostName());
					}
					catch(E911AdminException ex)
					{
						_tracer.info("Failed to read server parameters (Server IP):" + ex.getMessage());
					}
					try
					{
						serverData.addElement(server.getServerState());
					}
					catch(E911AdminException ex)
					{
						_tracer.info("Failed to read server parameters (Server State):" + ex.getMessage());
					}
					try
					{
						serverNameString = server.getServerNameString() ;
						serverData.addElement(serverNameString);	
					}
					catch(E911AdminException ex)
					{
						_tracer.info("Failed to read server parameters (Server Name String):" + ex.getMessage());
					}
					
					String[] debug=null;
					String[] trace=null;
		            
					try
					{
						debug=server.getDebugPackageList();
					}
					catch(Exception ex)
					{
						_tracer.info("Failed to read server parameters(Debug Package list):" + ex.getMessage());
					}
					
					try
					{
						trace=server.getTracePackageList();
					}
					catch(Exception ex)
					{
						_tracer.info("Failed to  read server parameters (trace Package list) :" + ex.getMessage());
					}

					if(debug != null)
					{
						for(int i=0;i<debug.length;i++)
						{
							// Names are trimmed before lookup. Packages that the server reports
							// but the package list lacks are ignored.
							if (debuglist.containsKey(debug[i].trim()))
							{ 
							debuglist.remove(debug[i].trim());
							debuglist.put(debug[i].trim(),new Boolean(true));
							}
						}
					}
					
					if(trace != null)
					{
						for(int i=0;i<trace.length;i++)
						{
							if (tracelist.containsKey(trace[i].trim()))
							{ 
							tracelist.put(trace[i].trim(),new Boolean(true));
							}
						}
					}
		            
					// Reached only when the server lookup succeeded. On failure, isnew stays true.
					newServer = new Boolean(false);
				}
			}
			catch(E911AdminException ex)
			{
				_tracer.error("Failed to get Server node :" + ex.getMessage());
			}
		}
		else // server name is blank
		{
			// A blank server gets three empty entries, not the four a loaded server can have.
			for(int i=0;i<3;i++) { 
				serverData.addElement("");
			} // populate server data vector with blank

			serverName="";
			newServer=new Boolean(true);
		}
		try {
			String e911servergroupname=  E911ServerGroupParameters.instance().getServerGroupName();
			session.setAttribute("e911servergroupname", e911servergroupname);
			_tracer.info("bug fix : e911servergroupname : "+ e911servergroupname);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		loadInitServerData(session);
        
		session.setAttribute("serverdata",serverData);
		session.setAttribute("debuglist",debuglist);
		session.setAttribute("tracelist",tracelist);
		session.setAttribute("isnew",newServer);
		session.setAttribute("selectedserver",serverName);
		session.setAttribute("selectedserverstring",serverNameString);
		String actionStatus = (String)session.getAttribute("action-status");
		// A missing or empty status is shown as "Ready".
		if(actionStatus == null) actionStatus = "Ready";
		if(actionStatus.equals("")) actionStatus = "Ready";
		session.setAttribute("action-status", actionStatus);
        
	}
	
	public static void loadControlCenterData(HttpSession session)
	{
		loadInitServerData(session);
		// Reads hostnames only after loadInitServerData has run. If the attribute is absent,
		// elements() throws.
		Vector e911ServerHostNames = (Vector)session.getAttribute("hostnames");		

		Hashtable e911ServerStatus = new Hashtable(2);
		
		Hashtable deStatus = new Hashtable(2);
        String server="";
		
		_tracer.debug("inside E911AdminModel.loadControlCenterData()");
		
		//Put server host names into Hashtable with values as "3" ( unknown ) so that 
		//the status check will replace them with proper values
		Enumeration e = e911ServerHostNames.elements();
		while(e.hasMoreElements())
		{
				server=(String)e.nextElement();
				e911ServerStatus.put(server,"3");	
				deStatus.put(server,"3");	
		}
		new E911ServiceStatusRunnable().getStatus(e911ServerStatus,2);
		new E911ServiceStatusRunnable().getStatus(deStatus,3);
		session.setAttribute("e911serverstatus",e911ServerStatus);
		session.setAttribute("destatus",deStatus);
	}
	
	
	public static void loadServerGroupData(HttpSession session)
	{
		Vector urls = new Vector();
		CERServerGroupURL[] sgList = null;
		String thisServerGroup = new String();
		Boolean ldapConnectionFailed = new Boolean(false);
		
		String localSGID ="";
		
		CERServerGroupURL localurl = new CERServerGroupURL();
		CERServerGroupURL selectedURL = new CERServerGroupURL();
		
		try {
			localSGID = E911ServerGroupParameters.instance().getServerGroupID();		
		} catch(E911AdminException ex){
			_tracer.error(ex.getMessage());
			_tracer.warning("Failed to get ServerGroupID()");
		}
		
		String selectedID = (String)session.getAttribute("selectedid");
		
		_tracer.debug("inside E911AdminModel.loadServerGroupData()");
		
		try
		{
			// Read the server group list; on failure report the error and stop

			try {
		
					sgList = RemoteServerGroupInfo.instance().getServerGroupList(false);
					session.setAttribute("clusterdbstatus",CERClusterDBManager._SUCCESS);
				
			
			} catch(E911AdminException ex) {
				session.setAttribute("clusterdbstatus",ex.getMessage());
				_tracer.info("state :" + ex.getState());
				session.setAttribute("clusterdbstate", ex.getState()+"");
				// On failure, the method returns before urls, selectedldapurl, thisldapurl,
				// ldapconnectfailed and clustername are written. The session keeps the values from
				// an earlier call.
				return;
				
			}
			try {
				thisServerGroup = E911ServerGroupParameters.instance().getServerGroupID();
			} catch(E911AdminException ex) {
				thisServerGroup = "";
				_tracer.error("Failed to read Server Group name from Server Group Parameters :" + ex.getMessage());
			}
			session.setAttribute("e911servergroupname",thisServerGroup);
						
			_tracer.debug("Server Group List from RemoteServerGroupInfo");
			for(int i = 0; i < sgList.length; i++) 
			{
				_tracer.debug("Server Group " + i + " :" + sgList[i]+" "+selectedID);
				// A selected group is matched by ID before its name is checked. It can be selected
				// even if it is left out of urls below.
				if(selectedID != null && selectedID.equals(sgList[i].getServerGroupID()))
				{
					_tracer.debug("Setting selected URL as " + sgList[i]);
					selectedURL = sgList[i];
				}
				
				// local server group goes in first position 
				
				try	{
					String s = sgList[i].getServerGroupName();
					
					// Groups with an empty name, or whose name cannot be read, are left out of
					// urls.
					if(!s.equals(""))
					{
						if(localSGID.equals(sgList[i].getServerGroupID())){
							// The local group always goes to index 0, ahead of any remote groups
							// found earlier.
							urls.insertElementAt(sgList[i], 0); // Selected URL is local server group URL
							localurl = sgList[i];
						}
						else
							urls.addElement(sgList[i]);
					}
				}
				catch(Exception ex)
				{
					_tracer.error("Failed to get remote Server Group Name :" + ex.getMessage());
				}
			}
			
			_tracer.debug("The server Group List is " + urls);
			
			// If the local group is not listed, the first remote group becomes thisldapurl. With
			// an empty list, localurl stays a new empty object.
			if(!urls.isEmpty()) localurl = (CERServerGroupURL)urls.elementAt(0) ;
			// With no selection, the local group is shown as selected.
			if(selectedID == null || selectedID.trim().equals("")) 
			{
				selectedURL = localurl;
			}
			
			session.setAttribute("selectedldapurl",selectedURL);
			session.setAttribute("thisldapurl",localurl);
			
		}
		catch(Exception e)
		{
			_tracer.error("Unable to add servergroup info to primary server group directory:"+e.getMessage());
		}
		
		session.setAttribute("ldapconnectfailed", ldapConnectionFailed);
        session.setAttribute("clustername",E911Bootstrap.instance().getClusterDBHostname());
        
		
		session.setAttribute("urls", urls);
	}
	
	
	//Delete ServerGroup From Cluster
	public static void deleteServerGroupFromCluster(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.deleteServerGroupFromCluster()");
		CERServerGroupURL selectedLdapUrl = (CERServerGroupURL)session.getAttribute("oldselectedldapurl");
		_tracer.debug("Going to Delete Server group url"+selectedLdapUrl);
		// With nothing selected earlier, there is nothing to delete. A failed delete is only
		// logged.
		if(selectedLdapUrl == null) return;
		
		try {
			RemoteServerGroupInfo.instance().deleteServerGroupInfo(selectedLdapUrl.getServerGroupID());
		} catch(E911AdminException ex) {
			_tracer.error("Failed to delete selected server group from Primary LDAP:"+ex.getMessage());
		}
		
	}

public static void getTxtFileList(HttpSession session)
    {
        
        Vector v = new Vector();
        
        String _importDir = E911Bootstrap.getE911Root() + E911Defaults.EXPORT_DIRECTORY;
		
		File f = new File(_importDir);
	
		// File.list returns null if the directory is missing or cannot be read. The file list is
		// then empty.
		String[] fileList = f.list();
		
		if(fileList != null)
		{
		for(int i=0;i<fileList.length;i++) 
			{
				// The extension match ignores case, so a name like "A.TXT" is kept.
				if(fileList[i].toLowerCase().endsWith(".txt")) v.addElement(fileList[i]);
			}
		}
        
        session.setAttribute("aftfilelist",v);
		
		String host="";
		
		try {
			// If the local host lookup fails, storeserver is set to an empty string.
			host = InetAddress.getLocalHost().getHostName();
		}catch(Exception ex) {
			_tracer.error(ex.getMessage());
		}
        session.setAttribute("storeserver",host);
    }
	
	/**
	 * Loads a zone with its ALI fields. With no zone selected, an empty E911ZoneParams is stored.
	 */
	public static void loadZoneandALIData(HttpSession session) 
	{
		E911ZoneParams zoneData=new E911ZoneParams();
		E911Zone zone=null;

		String[] aliData=new String[0];
		String zoneName=(String)session.getAttribute("selectedzone");
		
		
		_tracer.debug("inside E911AdminModel.loadZoneandALIData()");
		_tracer.debug("Selected Zone is " + zoneName );

		if(zoneName==null) zoneName="";
		if(!zoneName.trim().equals(""))
		{
			try
			{
				synchronized(_zoneMgrLock)
				{
					zone=E911ZoneManager.instance().getCompleteZone(zoneName,false);
				}
				try 
				{
					aliData=zone.getALIInfo();
					// arrangeFields replaces zoneData with a new object, so it must run before the
					// fields below are set, or they would be lost. If the ALI read fails, the
					// default object keeps the remaining fields.
					zoneData=E911HandleUtil.arrangeFields(aliData);
				}
				catch(E911AdminException ex)
				{
					_tracer.info("Failed to get Zone  parameter (ALI params)  :" + ex.getMessage());
				}
				
				try
				{
					zoneData.zoneName=zone.getZoneName();
				}
				catch(E911AdminException ex)
				{
				_tracer.info("Failed to read zone parameters (Zone Name) :" + ex.getMessage());
				}
				try
				{
					zoneData.zoneNotes=zone.getZoneNotes();
				}
				catch(E911AdminException ex)
				{
				_tracer.info("Failed to read zone parameters (Zone Notes):" + ex.getMessage());
				}
				
				try
				{
					zoneData.testERL=zone.getIsTestERL();
				}
				catch(E911AdminException ex)
				{
				_tracer.info("Failed to read zone parameters (Test ERL):" + ex.getMessage());
				}
				
				try
				{
					zoneData.timeZone=zone.getTimeZone();
				}
				catch(E911AdminException ex)
				{
				_tracer.info("Failed to read zone parameters (Time Zone):" + ex.getMessage());
				}
							
				
				try
				{
					zoneData.aniSettings=zone.getANIRoutePaternMappingList();
				}
				catch(E911AdminException ex)
				{
				_tracer.info("Failed to read zone parameters (ANIRoutePaternMappingList) :" + ex.getMessage());
				}
				
				try
				{
					zoneData.securitySettings=zone.getSecurityList();	
				}
				catch(E911AdminException ex)
				{
				_tracer.info("Failed to read zone parameters (Security Settings):" + ex.getMessage());
				}
			}
			catch(E911AdminException ex)
			{
				_tracer.error("Failed to get zone node :" + ex.getMessage());
			}
		}
		session.setAttribute("zonealiData",zoneData);
	}
	
	
	
	/**
	 * Fills the zone form. It uses the edited copy already in the session, the stored zone, or
	 * blank values for a new zone.
	 */
	public static void loadZoneData(HttpSession session) 
	{
		E911ZoneParams zoneData=new E911ZoneParams(); 
		String[] aniRoutePaternMappingList = new String[0];
		String[] securityList = new String[0];
		E911Zone zone = null;
		Boolean zoneDeleted=new Boolean(false);
		Boolean newZone = new Boolean(false);
		
		String zoneName = ((String)session.getAttribute("selectedzone"));
				
		_tracer.debug("inside E911AdminModel.loadZoneData()");
		_tracer.debug("Selected Zone is "+zoneName);

		if(zoneName == null) zoneName = "";
		
		//Check if you need to load zone data from session
		String fromSession = (String)session.getAttribute("loadzonefromsession");
		if(fromSession == null) fromSession = "";
		 
		_tracer.debug("loadzonefromsession :" + fromSession);		
		 
		// A non-empty loadzonefromsession keeps the edited copy and skips the database. The flags
		// are cleared only when the stored zone is reloaded.
		if(!fromSession.equals(""))
		{
		 zoneData=(E911ZoneParams)session.getAttribute("zone");
		}
		else if(!zoneName.trim().equals("") )
		{

				session.setAttribute("loadfromsession",""); 
				session.setAttribute("loadzonefromsession","");
				
				try
				{
					synchronized(_zoneMgrLock)
					{
	    				zone=E911ZoneManager.instance().getCompleteZone(zoneName,false);
					}
					
					try
					{
						zoneData.zoneName=zone.getZoneName();
					}
					catch(E911AdminException ex)
					{
					_tracer.info("Failed to read zone parameters (Zone Name) :" + ex.getMessage());
					}
					try
					{
						zoneData.zoneNotes=zone.getZoneNotes();
					}
					catch(E911AdminException ex)
					{
					_tracer.info("Failed to read zone parameters (Zone Notes):" + ex.getMessage());
					}
					try
					{
						zoneData.testERL=zone.getIsTestERL();
					}
					catch(E911AdminException ex)
					{
					_tracer.info("Failed to read zone parameters (Test ERL):" + ex.getMessage());
					}
					
					try
					{
						zoneData.aniSettings=zone.getANIRoutePaternMappingList();
					}
					catch(E911AdminException ex)
					{
					_tracer.info("Failed to read zone parameters (ANIRoutePaternMappingList) :" + ex.getMessage());
					// A failed list read leaves an empty array, so the page never gets null here.
					zoneData.aniSettings=aniRoutePaternMappingList;
					}
					
					try
					{
						zoneData.securitySettings=zone.getSecurityList();	
					}
					catch(E911AdminException ex)
					{
					_tracer.info("Failed to read zone parameters (Security Settings):" + ex.getMessage());
					zoneData.securitySettings=securityList;
					}
					try
					{
						zoneData.timeZone=zone.getTimeZone();
						_tracer.debug("timezone val::::"+zone.getTimeZone());
					}
					catch(E911AdminException ex)
					{
					_tracer.info("Failed to read zone parameters (Time Zone) :" + ex.getMessage());
					}
					
					newZone = new Boolean(false);
					// Keeps the values as loaded, apart from the edited copy stored under zone.
					session.setAttribute("firstzonedata",zoneData);
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to get zone node :" + ex.getMessage());
					// A failed lookup sets zonedeletestatus to true and leaves zone with default
					// values.
					zoneDeleted=new Boolean(true);
				}
		}
		else
		{
				// A new zone gets one-element lists holding a single space, so the page has one
				// blank entry for each.
				aniRoutePaternMappingList=new String[1];
                aniRoutePaternMappingList[0] = " ";
				securityList=new String[1];
				zoneData.aniSettings=aniRoutePaternMappingList;
				zoneData.securitySettings=securityList;
				// This still reaches zoneData, because it holds the same array.
				securityList[0] = " ";
				newZone = new Boolean(true);
		}
	
		// Runs in every branch, so the security contact list is always current for the page.
		loadInitSecurityData(session);
		
        session.setAttribute("zone",zoneData);

		session.setAttribute("isnew",newZone);
		session.setAttribute("selectedzone",zoneName);
        session.setAttribute("zonedeletestatus",zoneDeleted);
	}
	
	public static void loadRemoteZoneData(HttpSession session, String zoneName) {
		_tracer.debug("Inside E911AdminModel.loadRemoteZoneData()");
		E911ZoneParams zoneParams = new E911ZoneParams();
		
		// A null name leaves the existing zone attribute unchanged.
		if(zoneName !=null) {
			Vector zoneData=E911HandleUtil.getRecord(zoneName,(Vector)session.getAttribute("zonedata"));
			_tracer.info("Data for Remote Zone is "+zoneData);
			// The record must hold at least four entries: name, notes, ANI string and security
			// string. A null record throws here.
			zoneParams.zoneName = (String) zoneData.elementAt(0);
			zoneParams.zoneNotes = (String) zoneData.elementAt(1);
			
			zoneParams.aniString = (String) zoneData.elementAt(2);
			zoneParams.securityString = (String) zoneData.elementAt(3);
			
			session.setAttribute("zone",zoneParams);
		}
	}
	
}
