package com.cisco.e911.systemadmin;

import com.cisco.e911.aggregator.E911AccessPointManager;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERDiscoveryEngine;
import com.cisco.e911.db.CERDiscoveryEngineManager;
import com.cisco.e911.db.E911AttributeRepositoryException;
import com.cisco.e911.db.E911Call;
import com.cisco.e911.db.E911CallHistoryManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers behind the admin pages. Each one reads its inputs from session attributes and
 * writes results and status flags back to the session.
 */
public class E911AdminModel { 

	private static E911TracerLog _tracer; // For Logging
	/**
	 * Serializes call history fetches and the fetch, edit and write of comments.
	 */
	private static Object _callHistoryLock; // lock for Call History
	/**
	 * Serializes use of the shared CERDiscoveryEngineManager across requests, so a refresh cannot
	 * interleave with another request's reads or saves.
	 */
	private static Object _deMgrLock; // lock for discovery engine manager
	
	/** Discovery Engine Set and Get functions **/	
	 
    public static void loadDiscoveryEngineData(HttpSession session)
    {    	
    	String engineName = (String)session.getAttribute("selectedengine"); // Selected Engine Name
    	_tracer.info("Inside E911AdminModel.loadDiscoveryEngineData()");      	
    	_tracer.info("Selected Discovery Engine Name is " +engineName);
    	Boolean newEngine = new Boolean(true);
        CERDiscoveryEngine engine = null;
        CERDiscoveryEngineParams engineParams = new CERDiscoveryEngineParams();
    	Vector engineList = new Vector();
    	Vector engineHostNames = new Vector();
    	Boolean readStatus = new Boolean(false); // Flag to indicate any error in reading data on to UI
    	
    	// Refresh and all reads happen under one lock hold, so the lists reflect a single refresh.
    	synchronized(_deMgrLock)
    	{
	    	// Refresh 
	    	try 
	    	{
	    		CERDiscoveryEngineManager.instance().refresh(); // Fetch info from the database	    	
	    	}
	    	catch(E911AdminException ex)
	    	{
	    		_tracer.error("Failed to refresh Discovery Engine Data: " +ex.getMessage());
	    		readStatus = new Boolean(true);
	    		session.setAttribute("readstatus", readStatus);
	    		// On refresh failure only readstatus is set. enginelist, enginedata and the other
	    		// attributes keep whatever the session held before.
	    		return; 
	    	}    	
	       
	    	// Get all elements and Load Engine List and Engine Host Name List
	    	
	    	for(Enumeration list = CERDiscoveryEngineManager.instance().engineElements(); 
	    		list.hasMoreElements();) 
	        {	    		
	           String elemKey = (String) list.nextElement();
	           try
	           {
	        		engine = CERDiscoveryEngineManager.instance().getDiscoveryEngine(elemKey, false);
	        		try
        			{
	        			// Each getter failure only skips that value. engineList and
	        			// engineHostNames can therefore differ in length, and after sorting they
	        			// do not line up index by index.
	        			engineList.addElement(engine.getEngineName());
        			}
        			catch(E911AdminException ex)
        			{
        				_tracer.error("Failed to get CER Discovery Engine Name : " +engine + ex.getMessage());
        			}
	        		try
        			{
	        			engineHostNames.addElement(engine.getHostInfo());
        			}
        			catch(E911AdminException ex)
        			{
        				_tracer.error("Failed to get CER Discovery Engine Host Name : " +engine + ex.getMessage());
        			}
	           }
	           catch(E911AdminException ex)
	           {
	        	   _tracer.error("Failed to get CER Discovery Engine Element : " +ex.getMessage());
	           }
	        } // End of For Loop
	    	
	    	// Get and load details of selected Discovery Engine
	    	
	    	if(engineName == null)
	    	{
	    		engineName = "";
	    	}
	    	
	    	// A null or blank selection means the new-engine form: isnew stays true and enginedata
	    	// stays empty.
	    	if(!engineName.trim().equals(""))
	    	{	    	
		    	try
		    	{
		    		engine = CERDiscoveryEngineManager.instance().getDiscoveryEngine(engineName, false);
		    		try
	    			{
		    			engineParams.engineID = "" + engine.getEngineID();
	    			}
	    			catch(E911AdminException ex)
	    			{
	    				_tracer.error("Failed to get CER Discovery Engine Name : " +ex.getMessage());
	    			}
	    			try
	    			{
	    				engineParams.engineName = engine.getEngineName();
	    			}
	    			catch(E911AdminException ex)
	    			{
	    				_tracer.error("Failed to get CER Discovery Engine Name : " +ex.getMessage());
	    			}
	    			try
	    			{
	    				engineParams.hostName = engine.getHostInfo();
	    			}
	    			catch(E911AdminException ex)
	    			{
	    				_tracer.error("Failed to get Discovery Engine Host Name : " +ex.getMessage());
	    			}    		
		    	}
		    	catch(E911AdminException ex)
		    	{
		    		_tracer.error("Failed to get Discovery Engine :"  + ex.getMessage());	    		
		    	}
		    	// isnew becomes false whenever a name was selected, even if fetching that engine
		    	// failed.
		    	newEngine = new Boolean(false);
	    	}
    	}
    	engineList = E911HandleUtil.sortVector(engineList);
    	session.setAttribute("enginelist", engineList);
    	session.setAttribute("enginehostlist", engineHostNames);
    	session.setAttribute("enginedata", engineParams);
    	session.setAttribute("isnew", newEngine);
    	session.setAttribute("readstatus", readStatus);
		String actionStatus = (String)session.getAttribute("action-status");
    	// A null or empty action-status is shown as "Ready".
    	if(actionStatus == null)
    	{
    		actionStatus = "Ready";
    	}
    	if(actionStatus.equals(""))
    	{
    		actionStatus = "Ready";
    	}
    	session.setAttribute("action-status", actionStatus);
    }
    
    public static void saveDiscoveryEngineData(HttpSession session)
    {
    	_tracer.info("Inside E911AdminModel.saveDiscoveryEngineData()");      	
    	// enginedata must be in the session; it is dereferenced below without a check.
    	CERDiscoveryEngineParams engineData = (CERDiscoveryEngineParams)session.getAttribute("enginedata");
        CERDiscoveryEngine engine = null;
        Boolean saveStatus = new Boolean(false); // Flag to indicate a failure to refresh data from the database
        E911Event newEngineAdded = new E911Event(); // Object to Store New Discovery Engine Added Event
    	// Refresh data from Database
        try
        {
        	// Synch with other functions that manipulate Discovery Engine Manager
        	synchronized(_deMgrLock)
        	{
        		CERDiscoveryEngineManager.instance().refresh(); // Fetch info from the database
        	}
        }
    	catch(E911AdminException ex)
    	{
    		_tracer.error("Failed to refresh Discovery Engine Data: " +ex.getMessage());
    		saveStatus = new Boolean(true);
    		session.setAttribute("savestatus", saveStatus);
    		return; 
    	}
        // savestatus reports only the refresh. Save failures are reported through action-status.
        session.setAttribute("savestatus", saveStatus);
        
        // Get and Save details of selected Discovery Engine
    	_tracer.info("Engine Name " + engineData.engineName);
    	_tracer.info("Engine Host Name " + engineData.hostName);
    	try
    	{
    		// Only a failed saveDiscoveryEngine clears this. A failed setter is logged and the
    		// save still goes ahead.
    		boolean saveFlag = true; // Flag to indicate any error in saving new Discovery Engine data into Publisher
    		synchronized(_deMgrLock)
    		{
	    		// Save passes true here, while update and delete pass false.
	    		engine = CERDiscoveryEngineManager.instance().getDiscoveryEngine(engineData.engineName, true);
	    		try
				{
	    			engine.setEngineName(engineData.engineName);
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to set Discovery Engine Name:" + ex.getMessage());
				}
				try
				{
					engine.setHostInfo(engineData.hostName);
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to set Discovery Host Name:" + ex.getMessage());
				}
				try
				{
					CERDiscoveryEngineManager.instance().saveDiscoveryEngine(engine);
					session.setAttribute("action-status", "Added");
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to save Discovery Engine params:" + ex.getMessage());
					session.setAttribute("action-status", "SaveFailed");
					saveFlag = false;
				}
    		}
			// The runtime is notified outside the lock and only after a successful save.
			if(saveFlag)
			{
				// Sending New Discovery Engine Added Event to Runtime
				String[] destIDs = { "e911.server.e911" };
			    newEngineAdded.setCommandId("Add");
			    newEngineAdded.setCommandType("DiscoveryEngine");
			    newEngineAdded.setDestModuleIds(destIDs);
			    newEngineAdded.setSrcModuleId("e911.servlet.discoveryEngine");
			    String eventData = "";
			    newEngineAdded.setEventData(eventData);
			    try
				{
					// Any failure to notify is only logged; action-status stays "Added" because
					// the database save already succeeded.
					SystemUpdateManager.getInstance().sendEvent(newEngineAdded);
				}
				catch (Exception e)
				{
					_tracer.error("Failed to update Run time on New Discovery Engine Added" + e.getMessage());
				} 
			}
		}
    	catch(E911AdminException ex)
    	{
    		// Reached when getDiscoveryEngine itself throws, so nothing was saved and no event is
    		// sent.
    		_tracer.error("Failed to get Discovery Engine:"  + ex.getMessage());
    		session.setAttribute("action-status", "SaveFailed");
    	}
    }
    
    public static void updateDiscoveryEngineData(HttpSession session)
    {
    	_tracer.info("Inside E911AdminModel.updateDiscoveryEngineData()");      	
    	CERDiscoveryEngineParams engineData = (CERDiscoveryEngineParams)session.getAttribute("enginedata");
        CERDiscoveryEngine engine = null;
        Boolean saveStatus = new Boolean(false); // Flag to indicate a failure to refresh data from the database
        E911Event engineUpdated = new E911Event(); // Object to Store Discovery Engine Updated Event
    	// Refresh data from Database
        try
        {
        	// Synch with other functions that manipulate Discovery Engine Manager
        	synchronized(_deMgrLock)
        	{
        		CERDiscoveryEngineManager.instance().refresh(); // Fetch info from the database
        	}
        }
    	catch(E911AdminException ex)
    	{
    		_tracer.error("Failed to refresh Discovery Engine Data: " +ex.getMessage());
    		saveStatus = new Boolean(true);
    		session.setAttribute("savestatus", saveStatus);
    		return; 
    	}
        session.setAttribute("savestatus", saveStatus);
        
        // Get and Save details of selected Discovery Engine	    	
    	try
    	{
    		boolean saveFlag = true; // Flag to indicate any error in saving Discovery Engine data into Publisher
    		synchronized(_deMgrLock)
    		{
	    		// Update looks up the engine by the name in enginedata, so the same name is
	    		// written back by setEngineName.
	    		engine = CERDiscoveryEngineManager.instance().getDiscoveryEngine(engineData.engineName, false);
	    		try
				{
	    			engine.setEngineName(engineData.engineName);
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to set Discovery Engine Name:" + ex.getMessage());
				}
				try
				{
					engine.setHostInfo(engineData.hostName);
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to set Discovery Host Name:" + ex.getMessage());
				}
				try
				{
					CERDiscoveryEngineManager.instance().saveDiscoveryEngine(engine);
					session.setAttribute("action-status", "Updated");
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to update Discovery Engine params:" + ex.getMessage());
					session.setAttribute("action-status", "UpdateFailed");
					saveFlag = false;
				}
    		}
			if(saveFlag)
			{
				// Sending Discovery Engine Updated Event to Runtime
				String[] destIDs = { "e911.server.e911" };
				engineUpdated.setCommandId("Modify");
				engineUpdated.setCommandType("DiscoveryEngine");
				engineUpdated.setDestModuleIds(destIDs);
				engineUpdated.setSrcModuleId("e911.servlet.discoveryEngine");
			    String eventData = "";
			    engineUpdated.setEventData(eventData);
			    try
				{
					SystemUpdateManager.getInstance().sendEvent(engineUpdated);
				}
				catch (Exception e)
				{
					_tracer.error("Failed to update Run time on  Discovery Engine Updated" + e.getMessage());
				} 
			}
		}
    	catch(E911AdminException ex)
    	{
    		_tracer.error("Failed to get Discovery Engine:"  + ex.getMessage());
    		session.setAttribute("action-status", "UpdateFailed");
    	}
    }
    
    public static void deleteDiscoveryEngineData(HttpSession session)
    {
    	_tracer.info("Inside E911AdminModel.updateDiscoveryEngineData()");      	
    	String engineName = (String)session.getAttribute("selectedengine");
        CERDiscoveryEngine engine = null;
        Boolean deleteStatus = new Boolean(false); // Flag to indicate a failure to refresh data from the database
        E911Event engineDeleted = new E911Event(); // Object to Store Discovery Engine Deleted Event
    	// Refresh data from Database
        try
        {
        	// Synch with other functions that manipulate Discovery Engine Manager
        	synchronized(_deMgrLock)
        	{
        		CERDiscoveryEngineManager.instance().refresh(); // Fetch info from the database
        	}
        }
    	catch(E911AdminException ex)
    	{
    		_tracer.error("Failed to refresh Discovery Engine Data: " +ex.getMessage());
    		deleteStatus = new Boolean(true);
    		session.setAttribute("deletestatus", deleteStatus);
    		return; 
    	}
        session.setAttribute("deletestatus", deleteStatus);
        
        // Get and Delete selected Discovery Engine
    	try
    	{
    		boolean deleteFlag = true; // Flag to indicate any error in deleting Discovery Engine data from Publisher
    		synchronized(_deMgrLock)
    		{
	    		// Delete takes the name from selectedengine, not from enginedata.
	    		engine = CERDiscoveryEngineManager.instance().getDiscoveryEngine(engineName, false);
				try
				{
					CERDiscoveryEngineManager.instance().deleteDiscoveryEngine(engine);
					session.setAttribute("action-status", "Deleted");
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to delete Discovery Engine params:" + ex.getMessage());
					session.setAttribute("action-status", "DeleteFailed");
					deleteFlag = false;
				}			
				catch(E911AttributeRepositoryException ex)
				{
					_tracer.error("Failed to delete Discovery Engine params:" + ex.getMessage());
					session.setAttribute("action-status", "DeleteFailed");
					deleteFlag = false;
				}
    		}
			if(deleteFlag)
			{
				// Sending Discovery Engine Deleted Event to Runtime
				String[] destIDs = { "e911.server.e911" };
				engineDeleted.setCommandId("Delete");
				engineDeleted.setCommandType("DiscoveryEngine");
				engineDeleted.setDestModuleIds(destIDs);
				engineDeleted.setSrcModuleId("e911.servlet.discoveryEngine");
			    String eventData = "";
			    engineDeleted.setEventData(eventData);
			    try
				{
					SystemUpdateManager.getInstance().sendEvent(engineDeleted);
				}
				catch (Exception e)
				{
					_tracer.error("Failed to update Run time on  Discovery Engine Deleted" + e.getMessage());
				} 
			}
		}
    	catch(E911AdminException ex)
    	{
    		_tracer.error("Failed to get Discovery Engine:"  + ex.getMessage());
    		session.setAttribute("action-status", "DeleteFailed");
    	}
    }    

   
    /** Access Point Set and Get functions**/
    
    public static void loadAccessPointDetailsforAPExport(HttpSession session)
    {
    	    _tracer.debug("Inside E911AdminModel.loadAccessPointDetailsforAPExport()");
			E911AccessPointManager accessPointManager = new E911AccessPointManager();
			try
			{
				Vector accessPointList = accessPointManager.getAccessPointList();
				_tracer.debug("total AP list :" + accessPointList.toString());
				session.setAttribute("accesspointlist", accessPointList);
			}
			catch(E911AdminException ex)
			{
				// On any failure accesspointlist keeps its previous session value.
				ex.printStackTrace();
				_tracer.error("Failed to read Access Point information" + ex.getMessage());
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				_tracer.error("Failed to read Access Point information" + ex.getMessage());
			}	    	
    }
    	
    	
    /**
     * Fetches the access point map, filters it with the chosen search and stores one sorted page
     * plus the paging counters in the session.
     */
    public static void loadAccessPointDetails(HttpSession session)
    {
    	_tracer.debug("Inside E911AdminModel.loadAccessPointDetails()");
			E911AccessPointManager accessPointManager = new E911AccessPointManager();
			try
			{
				HashMap accessPointList = accessPointManager.getAccessPointMap();
				String fetchStatus = "";
				String fetchTimeStamp = "";
				if(accessPointList != null)
				{
					fetchStatus = (String)accessPointList.get("STATUS");
					fetchTimeStamp = (String)accessPointList.get("AXLTIMESTAMP");
					// These two keys carry fetch metadata rather than access points. They are
					// removed so the searches below only see access point entries.
					accessPointList.remove("STATUS");
					accessPointList.remove("AXLTIMESTAMP");
					_tracer.debug("AP HaspMap :" + accessPointList.toString());
				}
				
			    String bs = (String)session.getAttribute("bssidsearchparameter");
				SearchObj sob = (SearchObj)session.getAttribute("apsearchparameter");
				_tracer.debug("sob field :" +sob.field);
				_tracer.debug("sob match :" +sob.match);
				_tracer.debug("sob value :" +sob.value);
				_tracer.debug("string value :" +bs);	
				Vector data = new Vector();
				// "1", "2" and "3" pick the search. Any other value leaves data empty.
				// bssidsearchparameter and apsearchparameter must both be set, since they are
				// dereferenced above.
				if(bs.equals("1"))
				{
					data = searchBssid(accessPointList,sob);
				}
				else if(bs.equals("2"))
				{
					data = searchAP(accessPointList,sob);
				}
				else if(bs.equals("3"))
				{
					data = searchWithERL(accessPointList,sob);
				}
				_tracer.debug("final data to UI :" + data.toString());
				// pagesize and startat must be Integer session attributes. startat is 1-based.
				int size = ((Integer)session.getAttribute("pagesize")).intValue(); // #Entries on each Page
				int start = ((Integer)session.getAttribute("startat")).intValue(); // Entry Record starting from
				// A start past the end of the filtered list, for example after a narrower search,
				// falls back to the first page. With no matches and start 1 it stays at 1.
				if(start > data.size())
				{
					start = 1;
				}
				int total = data.size(); // Total # Entries
				// Ceiling division: 25 entries at 10 per page gives 2 remaining 5, so 3 pages,
				// while 20 entries give exactly 2. A pagesize of 0 throws ArithmeticException
				// here.
				int lastpage = (total%size == 0) ? total/size : ((total/size)+1);
				// The page number comes from the 1-based start, so start 11 and size 10 give page
				// 2.
				int page = (start/size)+1; // Entries seen currently
				session.setAttribute("aptotal", "" +total);
				session.setAttribute("lastpage", "" +lastpage);
				session.setAttribute("curpage", "" + page);
				session.setAttribute("pagestart", "" +(start));			
				// The last entry shown is clamped to the total, so start 21, size 10 and total 25
				// give pageend 25, not 30.
				int end = ((start+size-1) < total) ? (start+size-1) : total;
				session.setAttribute("pageend", "" +end);
				session.setAttribute("fetchstatus", fetchStatus);
				session.setAttribute("timestamp", fetchTimeStamp);
				data = getAccessPointPage(data, start, size, session);
				_tracer.info("List is:" +data);
				session.setAttribute("accesspointlist", data);
			}
			catch(E911AdminException ex)
			{
				_tracer.error("Failed to read Access Point information" + ex.getMessage()); 
			}
		
		}
		
		/**
		 * Sorts the given CERAccessPointParama list by name and bssid and returns the page of at
		 * most pageSize entries starting at the 1-based startAt.
		 */
		public static Vector getAccessPointPage(Vector list, int startAt, int pageSize, HttpSession session)
		{
			_tracer.debug("Inside E911adminModel.getAccessPointPage()");
			Enumeration enum1 = list.elements();
			Array arr = new Array();
			HashMap apMap = new HashMap();
			HashMap listOfAccessPoints = new HashMap();
			while(enum1.hasMoreElements())
			{
				CERAccessPointParama cerAccParama = (CERAccessPointParama)enum1.nextElement();
				// Entries are ordered by "accessname(bssidwithmask)". The same text is the apMap
				// key, so two entries with equal name and bssid share one map slot and the later
				// one wins.
				String sortVar = cerAccParama.accessname+'('+cerAccParama.bssidwithmask+')';
				// The audit map is keyed by bssidwithmask, with "erlName,accessname" as the value.
				// It is built from the whole filtered list, not just the page being shown.
				listOfAccessPoints.put(cerAccParama.bssidwithmask,cerAccParama.erlName+","+cerAccParama.accessname);
				_tracer.debug("Sorting variable :" +sortVar);
				arr.add(sortVar);
				apMap.put(sortVar, cerAccParama);
			}	
			// This is stored before paging, so the audit list covers every match, not only the
			// current page.
			session.setAttribute("ListOfAccessPointsForAudit",listOfAccessPoints);
			Sorting.sort(arr);
			Vector data = new Vector();
			int i=0;
			int j=1;
			CERAccessPointParama cerAccParama;
			// startAt is 1-based, so startAt 11 reads sorted indexes 10 to 19. The loop stops at
			// pageSize entries or at the end of the list.
			for(i=(startAt-1); i < arr.size() && j <= pageSize; i++, j++)
			{
				cerAccParama = new CERAccessPointParama();
				try
				{
					
					cerAccParama = (CERAccessPointParama)apMap.get(arr.at(i));
					data.addElement(cerAccParama);
				}
				catch(Exception e)
				{
					_tracer.error(e.getMessage());
				}
			}	
			return data;
	 	}
		    
    
    public static void saveAccePointZoneConfiguration(HttpSession session)
	{
    	_tracer.debug("Inside E911AdminModel.saveAccePointZoneConfiguration()");
		try
		{
			// With the publisher inactive nothing is written and the page gets "UpdateFailed".
			if(CERDBManager.getInstance().isPublisherActive() == false)
			{
				_tracer.error("Publisher DB not active. Access Point Configurations not allowed");
				session.setAttribute("opstatus", "UpdateFailed");
			}
			else
			{	
				String acc_check[] = (String[])((String[])session.getAttribute("selectedaccesspt"));
				String zone = (String)session.getAttribute("selectedzone");
				String status = E911AccessPointManager.instance().saveAccessptConfigurations(acc_check,zone);
				// "success" is shown as "UpdatedSucessfully" and any other returned text is passed
				// through as the status. A null status throws and ends in the catch below as
				// "UpdateFailed".
				if(status.equals("success"))
				{
					session.setAttribute("opstatus", "UpdatedSucessfully");
				}
				else
				{
					session.setAttribute("opstatus", status);
				}
			}
		}
		catch(Exception e)
		{
			_tracer.error("Could not configure zones to the access points :" + e.getMessage());
			session.setAttribute("opstatus", "UpdateFailed");
		}
	}

    /** Call History Details Set and Get functions**/
    
    public static void loadCallDetails(HttpSession session)
    {
    	String dateString = (String)session.getAttribute("datetimestring");
    	String callerExt = (String)session.getAttribute("callerextension");   	
    	_tracer.debug("Inside E911AdminModel.loadCallDetails()");
    	E911CallHistoryParams callParams = new E911CallHistoryParams();
    	try
    	{
	    		E911Call call = null;
	    		// Only the fetch is locked. The field reads below work on the returned E911Call
	    		// outside the lock.
	    		synchronized(_callHistoryLock)
	    		{
	    			call = E911CallHistoryManager.instance().getCallDetails(callerExt, dateString);
	    		}
				try
				{
					callParams._zoneName =call.getERLName();
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to read Call History Params(Zone Name):" + ex.getMessage());
				}
				try
				{
					callParams._callingLineId = call.getExtension();
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to read Call History Params(Caller ID):" + ex.getMessage());
				}
				try
				{
					callParams._routePattern = call.getRtPtnANI();
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to read Call History Params(Route Pattern--ANI):" + ex.getMessage());
				}
				try
				{
					callParams._usedANI = call.getRtPtnANI();
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to read Call History Params(ANI):" + ex.getMessage());
				}
				callParams._guid = call.getGUID();
				try
				{
					// The stored call time must parse with the default-locale LONG date-time
					// format. If it does not, all date and time fields stay unset and the rest of
					// the record is still filled.
					Date d = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).parse(call.getCallTime().trim());
					callParams._dateObject = d;
					callParams._callTime = DateFormat.getTimeInstance(DateFormat.LONG).format(d);
					callParams._callDate = DateFormat.getDateInstance(DateFormat.LONG).format(d);
					_tracer.debug("callDate = " + callParams._callDate + ", callTime = " + callParams._callTime);
					// Updating Date and Time based on selected locale.
					if (E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH)) {
						callParams._localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d);
						callParams._localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d);
					}
					if (E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._ENGLISH)) {
						callParams._localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.ENGLISH).format(d);
						callParams._localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(d);
					}
					if (E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._SPANISH)) {
						callParams._localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, new Locale("es","ES")).format(d);
						callParams._localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, new Locale("es","ES")).format(d);
					}
					_tracer.debug("localizedCallDate = " + callParams._localizedCallDate + ", localizedCallTime = " + callParams._localizedCallTime);

				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to read Call History Params(Call Date-Time):" + ex.getMessage());
				}
				catch(ParseException ex)
				{
					_tracer.error("Cannot Parse Date in Call History Params(Call Date-Time)" +ex.getMessage());					
				}
				try
				{
					callParams._comments = call.getComments();
				}
				catch(E911AdminException ex)
				{
					//No Comments logged
				}
				// Set only when the record was fetched. On failure calldetails keeps its previous
				// session value.
				session.setAttribute("calldetails", callParams);
    	}
    	catch(E911AdminException ex)
    	{
    		_tracer.error("Failed to get Call History Record for: " + dateString + " " + callerExt + " " +ex.getMessage());
    		
    	}
    }
    
    public static void updateCallDetails(HttpSession session)
    {
    	_tracer.debug("Inside E911AdminModel.updateCallDetails()");
    	String dateString = (String)session.getAttribute("datetimestring");
    	String callerExt = (String)session.getAttribute("callerextension");   
    	String comments = (String)session.getAttribute("comments");  	
    	E911Call call = null;    	
    	try
    	{
    		// Fetch, edit and write are held under one lock so two comment updates for the same
    		// call do not interleave.
    		synchronized(_callHistoryLock)
    		{
    			call = E911CallHistoryManager.instance().getCallDetails(callerExt, dateString);				
				try
				{
					call.setComments(comments);
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to set Call History data (Comments):" + ex.getMessage());
				}
				try
				{
					// The write is still attempted when setComments fails.
					call.writeE911CallData();
				}
				catch(E911AdminException ex)
				{
					_tracer.error("Failed to Write Call History data (Comments):" + ex.getMessage());
				}
    		}
    	}
    	catch(E911AdminException ex)
    	{
    		_tracer.error("Failed to get Call History Record for: " + dateString + " " + callerExt + " " +ex.getMessage());
    	}
    }

}
