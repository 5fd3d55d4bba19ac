/*
 * Serves the zone configuration page. `view` fills the WebContext from session state that
 * E911AdminModel loads, then returns a template name. `handle` dispatches the page's actions and
 * ends by returning either `error.wm` or the result of `view` or of one of the two request
 * handlers. The Insert, update, los and tnupdate actions first require the posted `track_id` to
 * equal the UUID that `view` stored in the session. Insert, update and tnupdate store the
 * submitted zone under the "zone" session attribute and check route patterns and ANIs through
 * IntradoERLManager before saving. `handleLOSRequest` and `handleTNUpdate` build VUI request
 * messages from the zone's ALI data, send them over a VUIConnection and record the replies in the
 * database and the audit trail.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionHandler;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.LOSRequest;
import com.cisco.e911.vui.messages.requests.TNUpdateRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.LOSResponse;
import com.cisco.e911.vui.messages.responses.TNUpdateResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;
import org.xml.sax.SAXException;

/**
 * 
 * This class handles the actions of the intrado zone configuration page
 */
public class E911HandleIntradoZoneConfigure {
	
	/** Tracer */
	private static E911TracerLog _tracer = null;

	/**
	 * This method gets the details of the selected zone from E911 database
	 * including its associated route pattern / ani and security ids and
	 * invokes the template page
	 *
	 * @param context WebContext used for displaying the template page
	 * @param req The http request
	 * @param res The http response
	 * @param session The http session holding the selected zone
	 * @return the target template page
	 */
	public static String view(WebContext context, HttpServletRequest req,
	                          HttpServletResponse res, HttpSession session) {
		// Each call refreshes the shared static tracer from E911AdminModel. `handleTNUpdate` does
		// not do this itself and uses the value left by `handle`.
		_tracer = E911AdminModel.getTracer();
		// A missing `remotezone` parameter becomes "" below. Any non-blank value selects the
		// read-only remote branch instead of the local one.
		String remoteZone = new String();
		remoteZone = req.getParameter("remotezone");
		boolean viewonly = false;
		// Stays false unless the session holds a "zonedeletestatus" value, which is read further
		// down.
		Boolean zoneDeleteStatus = new Boolean(false);
		String zoneName = (String) session.getAttribute("selectedzone");
		_tracer.debug("Selected Intrado zoneName is " + zoneName);

		if (remoteZone == null) {
			remoteZone = "";
		}
		
		// Local branch. The zone, its ALI data, the available route patterns, the ANI and security
		// lists and the provider map all come from the session after the admin model loads them.
		if (remoteZone.trim().equals("")) {
			String view = req.getParameter("view");
			// Only the presence of the `view` parameter matters. Any value, even an empty one,
			// makes the page read-only and selects the view template at the end.
			if (view != null) {
				context.put("viewonly", "true");
				viewonly = true;
			} else {
				viewonly = false;
			}
			_tracer.debug("Going to Admin Model for loading Intrado Zone Data");
			// The loader stores an IntradoZoneParams under "zone", which is read back on the next
			// line. `config` is dereferenced without a check, so the loader must leave a non-null
			// value there.
			E911AdminModel.loadIntradoZoneData(session);
			IntradoZoneParams config = (IntradoZoneParams) session.getAttribute("zone");
			_tracer.debug("Got LOS from E911AdminModel.loadIntradoZoneData as "
			         + config.los);
			_tracer.debug("Going to Admin Model for loading ALI Data");
			// The ALI data for the selected zone is stored under "aliforthiszone" and handed to
			// the template as `zoneparams`.
			E911AdminModel.loadALIForIntradoZone(session,zoneName);
			IntradoZoneParams zp=(IntradoZoneParams)session.getAttribute("aliforthiszone");
			context.put("zoneparams",zp);
		
			try {
				String availibleIntradoRPs =
				        E911ServerGroupParameters.instance().getIntradoRPs();
				// A null route-pattern setting is turned into "" so that the ';'-separated
				// conversion always receives a string.
				if (availibleIntradoRPs == null) {
					availibleIntradoRPs = "";
				}
				Vector availiableList =
				        E911HandleUtil.convertStringtoVector(availibleIntradoRPs, ";");
				context.put("intradorps", availiableList);
			} catch (E911AdminException e) {
				_tracer.error(_tracer.getStackTrace(e));
			}

			// In the local branch, ANIs and security ids come from the String arrays on the
			// params. The remote branch instead splits the ';'-joined aniString and
			// securityString.
			Vector aniVList = E911HandleUtil.convertStringArraytoVector(config.aniSettings);
			Vector securityVList =
			        E911HandleUtil.convertStringArraytoVector(config.securitySettings);
			context.put("ani", aniVList);// Route Patterns is equivalent to ANI's
			context.put("inhouse", securityVList);// these are the securityids
			context.put("zone", config);
			context.put("allsecurityids", (session.getAttribute("e911security")));

			// The "e911provider" session attribute must hold a Vector, because `size()` is called
			// on it directly.
			Vector providers = (Vector) session.getAttribute("e911provider");
			Hashtable h = new Hashtable();

			// Each provider maps to itself. "-No Providers-" is then added mapped to "", so the
			// page always offers an empty choice alongside the real providers.
			for (int i = 0; i < providers.size(); i++)
				h.put(providers.elementAt(i), providers.elementAt(i));

			h.put("-No Providers-", "");
			context.put("serviceproviders", h);
		} else {
			// The remote branch is always read-only. When no zone is selected, nothing
			// zone-specific is put into the context, and only the shared attributes below are
			// filled.
			context.put("remoteistrue", "true");
			viewonly = true;
			if ((zoneName != null) && !(zoneName.trim().equals(""))) {
				_tracer.debug("Going to Admin Model for loading Remote Intrado Zone Data");
				E911AdminModel.loadRemoteIntradoZoneData(session, zoneName);
				IntradoZoneParams config = (IntradoZoneParams) session.getAttribute("zone");
				String ani = config.aniString;
				try {
					String availibleIntradoRPs =
					        E911ServerGroupParameters.instance().getIntradoRPs();
					Vector availiableList =
					        E911HandleUtil.convertStringtoVector(availibleIntradoRPs, ";");
					context.put("intradorps", availiableList);
				} catch (E911AdminException e) {
					_tracer.error(_tracer.getStackTrace(e));
				}

				Vector aniList = E911HandleUtil.convertStringtoVector(ani, ";");
				String security = config.securityString;
				Vector securityList = E911HandleUtil.convertStringtoVector(security, ";");
				context.put("ani", aniList);// Intrado equivalent for RPs id route pattern
				context.put("inhouse", securityList);// these are the securityids
				context.put("zone", config);
				// A remote zone is shown with an empty list of all security ids, so no other ids
				// are offered for selection.
				context.put("allsecurityids", new Vector());

				Vector providers = (Vector) session.getAttribute("e911provider");
				Hashtable h = new Hashtable();

				for (int i = 0; i < providers.size(); i++)
					h.put(providers.elementAt(i), providers.elementAt(i));

				h.put("-No Providers-", "");
				context.put("serviceproviders", h);
			}
		}

		
		// From here on, both branches share the same code: the zone list, the new/selected flags
		// and the delete status go into the context.
		Vector e911Zones = (Vector) session.getAttribute("e911zones");
		context.put("e911zonelist", e911Zones);

		context.put("new", (Boolean) session.getAttribute("isnew"));
		context.put("selectedzone", (String) session.getAttribute("selectedzone"));
		

		// A stored delete status replaces the false default. When it is true, the page switches to
		// the no-zone template below.
		if (session.getAttribute("zonedeletestatus") != null) {
			zoneDeleteStatus = (Boolean) session.getAttribute("zonedeletestatus");
		}
		context.put("zonedeletestatus", zoneDeleteStatus);
		
		// A successful insert in this request marks it, so its render shows the configuration page
		// even when zonedeletestatus is true.
		if (zoneDeleteStatus && req.getAttribute("zoneinsertsaved") == null) {
			return "nozone.wm";
		}

		
		// Cleared on each render that gets past the deleted-zone check. `handle` sets it to "true"
		// just before calling view after a failed validation.
		session.setAttribute("loadzonefromsession", "");
       
	
		
		// Any non-empty "validationfailed" value makes "loadfromsession" "true", otherwise it is
		// reset to "". `handle` writes "true" after a failed ANI check on insert or update, and ""
		// after a save or a "new" action.
		String validationResult = (String) session.getAttribute("validationfailed");
		if (validationResult == null) {
			_tracer.info("validationResult is NULL...");
			validationResult = "";
		}
		_tracer.debug("Validation result is : " + validationResult);
		if (!validationResult.equals(""))
			session.setAttribute("loadfromsession", "true");
		else
			session.setAttribute("loadfromsession", "");

		// Stays "" if the attribute is absent: `toString` on the null result throws, and the broad
		// catch below only logs it.
		String isOffPrem = "";
		/*
		 * To identify if whether this is Off Premises ERL
		 */
		try {
			isOffPrem =
			        session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL)
			                .toString();
			_tracer.debug("E911AdminServlet._IS_OFFPREMISES_ERL = " + isOffPrem);
		} catch (Exception e) {
			_tracer.error("Exception in reading E911AdminServlet._IS_OFFPREMISES_ERL"
			         + e.getMessage());
		}
		context.put("isOffPrem", isOffPrem);
		
		String erlType="";
		try
		{
			// The ERL type is looked up by the selected zone name. On a lookup failure, "" is
			// passed to the page.
			erlType=E911ZoneManager.instance().getERLType(zoneName);
			_tracer.info("Inside E911HandleIntradoZoneConfigure.view, erlType -->" + erlType);
		} catch (E911AdminException e) {
			_tracer.error("Error in fetching zonetype");
			e.printStackTrace();
		}
		
		context.put("erltype", erlType);

		 /** 
		  * UUID for each web request to avoid XSRF attack
		  */
		UUID uuid = UUID.randomUUID();
		// Every render replaces the session token, so `handle` accepts a posted form only when it
		// carries the token from the most recent render in this session.
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
		
		/**
		 * Set the selected time zone label from the zone params
		 */

		IntradoZoneParams params = (session != null) ? (IntradoZoneParams) session.getAttribute("zone") : null; 
		// Reads "zone" again after the branches above. A missing params object, or a null or empty
		// time zone, shows the "---Not Selected---" label instead.
		if ((params == null) || (params.timeZone == null) || params.timeZone.isEmpty()) {
			_tracer.debug("Selected Time Zone : ---Not Selected---");
			context.put("selectedintradotimezone", "---Not Selected---");
		} else {
			_tracer.debug("Selected Time Zone : "+params.timeZone);
			context.put("selectedintradotimezone", params.timeZone);
		}
		context.put("timezonelist",E911AdminModel.getTimeZones());
		

		// The view template is chosen when the `view` parameter was present or the zone is remote.
		// Otherwise the editable configuration template is returned.
		if (viewonly)
			return "intradoviewzoneconfig.wm";

		return "intradozoneconfigure.wm";
	}

	/**
	 * This method handles the insert / update / los / tnupdate / copy / new
	 * actions of the intrado zone configuration page
	 *
	 * @param context WebContext used to display the corresponding template page
	 * @return the result page which needs to be displayed
	 */
	public static String handle(WebContext context, HttpServletRequest req,
	                            HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		// The action name comes from E911HandleUtil and is compared case-sensitively below, for
		// example "Insert" with a capital letter but "update" in lower case.
		String actionName = E911HandleUtil.getActionName(req);
		String zoneName = req.getParameter("selectedzone");
		String closeInsertWindow = "";
		String closeUpdateWindow = "";
		// Defaults to true, so if the setting cannot be read, duplicate route patterns are allowed
		// through. The RP check only blocks a save when this flag is false.
		boolean cpmnflag=true;
		Hashtable result=null;
		Hashtable dupRpinZone=null;
		
		// Reset on every request and set again only by the copy action near the end.
		session.setAttribute("copy", "");
		// Stays "false" unless `handleTNUpdate` collects results and replaces it with "true".
		context.put("tnresponseflag", "false");		
	
		_tracer.debug("Action Name for Intrado Zone Config is" + actionName);
		_tracer.debug("Selected Intrado Zone Name is" + zoneName);

		IntradoZoneParams zoneData = new IntradoZoneParams();
		_tracer.debug("Action Name is (Inside E911HandleIntradoZoneConfigure.handle())"
		         + actionName);
		_tracer.debug("Selected Intrado Zone Name is (Inside E911HandleIntradoZoneConfigure.handle()) "
		         + zoneName);

		String last = (String) session.getAttribute("last1");
		String curPage = (String) session.getAttribute("currentpage");
		String servergroupno = (String) session.getAttribute("servergroupno");

		context.put("last", last);
		context.put("currentpage", curPage);
		// The string concatenation turns a missing server group number into the text "null" rather
		// than a null value.
		context.put("servergroupno", servergroupno + "");
		context.put("oldActionName", "");

		

		if (zoneName == null) {
			zoneName = "";
		}
		// Only a non-blank posted zone overwrites the session selection, so a blank post keeps the
		// previously selected zone.
		if (!zoneName.trim().equals("")) {
			session.setAttribute("selectedzone", zoneName);
		}
		
		try
		{
			cpmnflag=E911ServerGroupParameters.instance().getCpmnEnable();
		}
		catch (E911AdminException ex) 
		{
			_tracer.info("Failed to CPMN Flag:" + ex.getMessage());
		}
		
		// The token check covers only these four actions. Copy, new and any other action go on
		// without it.
		if (actionName.equals("Insert") || actionName.equals("update") || actionName.equals("los") || actionName.equals("tnupdate")) 
		{  // CSRF check. 

			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID)session.getAttribute("tracking_id");
			// If the session holds no UUID, `tracking_id` is null and every request fails the
			// comparison, because `equals(null)` is false. A missing `track_id` parameter fails as
			// well.
			String tracking_id =  (uuid == null) ? null : uuid.toString();			

			if( (tracker_ID == null) || !(tracker_ID.equals(tracking_id)) )
			{
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Intrado Zone Configuration Page",
						"INSERT/UPDATE/LOS action of Zone settings is blocked due to security reasons", 
						"INSERT/UPDATE/LOS", 3, "Failure");
				// A rejected request is audited and gets `error.wm` without any change to zone
				// data or session flags.
				return "error.wm";
			}
			_tracer.debug("It is an safe request..............");


		}

		// `zonename` and `zonenotes` must both be posted, since `trim` is called on them directly.
		// The ANI and security arrays keep their IntradoZoneParams defaults when their parameters
		// are absent.
		if (actionName.equals("Insert")) {
			context.put("oldActionName", "Insert");
			zoneData.zoneName = req.getParameter("zonename").trim();
			zoneData.zoneNotes = req.getParameter("zonenotes").trim();
			if (req.getParameterValues("routepatternaniforzone") != null) {
				zoneData.aniSettings = req.getParameterValues("routepatternaniforzone");
			}
			if (req.getParameterValues("configuredsecurityid") != null) {
				zoneData.securitySettings =
				        req.getParameterValues("configuredsecurityid");
			}

			   //to get timezone from UI
		       
		        String intradoTimeZone= req.getParameter("intradotimezone");
		        
		      
		       zoneData.timeZone = intradoTimeZone;
				_tracer.debug("Time zone is: "+intradoTimeZone);
				
		        
				// `result` reports duplicates under "ANI" and "RP", and `dupRpinZone` reports them
				// under "RPinZone". Both tables are read without a null check, so the manager must
				// return them even when nothing is duplicated.
				result=IntradoERLManager.checkForDuplicateRPsorANIs(zoneData.aniSettings, zoneData.zoneName);
				dupRpinZone=IntradoERLManager.checkForDupRpInZone(zoneData.aniSettings, zoneData.zoneName);
				// The submitted values are stored under "zone" before the checks run, so the
				// attribute holds them whether or not validation passes.
				session.setAttribute("zone", zoneData);
				
				session.setAttribute("selectedzone", req.getParameter("zonename").trim());
			// Duplicate ANIs always block the insert. Duplicate route patterns block it only when
			// CPMN is disabled. For example, with `cpmnflag` true and only an "RP" entry in
			// `result`, the code falls through to the save.
			if (result.get("ANI")!=null) {
				_tracer.info("Validation Result " + result);
				session.setAttribute("loadzonefromsession", "true");
				session.setAttribute("loadfromsession", "true"); 
				context.put("rpanivalidationresult", result);
				context.put("validationfail", "true");				
				// Puts back the originally posted selection, which may be "", in place of the new
				// zone name set a few lines above.
				session.setAttribute("selectedzone", zoneName);
				session.setAttribute("validationfailed", "true");				
				return view(context, req, res, session);
			} else if ((result.get("RP")!=null)||(dupRpinZone.get("RPinZone")!=null))
			{
				if(!cpmnflag)
				{
					_tracer.info("Validation Result  " + result);
					session.setAttribute("loadzonefromsession", "true");
					session.setAttribute("loadfromsession", "true");
					context.put("validationfail", "true");
					context.put("rpanivalidationresult", result);
					// Unlike the ANI branch, this one passes both result tables and the "false"
					// CPMN flag to the page.
					context.put("dupRpinZone",dupRpinZone);
					context.put("cpmnflag", "false");
					return view(context, req, res, session);					
				}
			}
				
			// `saveIntradoZoneData` reads the zone to save from the "zone" attribute set above.
			// That is why it is called only after the duplicate checks have passed or been
			// allowed.
			_tracer.debug("Going to AdminModel for saving Intrado zone Data");
			// After a save the validation flags are cleared and the zone list is reloaded.
			// The request mark lets the render show the new zone.
			E911AdminModel.saveIntradoZoneData(session);
			session.setAttribute("loadfromsession","");
			session.setAttribute("loadzonefromsession", "");
			session.setAttribute("validationfailed", "");
			// Reloads the zone list so the following view includes the new zone.
			// `closeInsertWindow` "true" is then handed to the template at the end of `handle`.
			E911AdminModel.loadInitZoneDatawithoutRefresh(session);
			closeInsertWindow="true";
			req.setAttribute("zoneinsertsaved", Boolean.TRUE);
		}

		if (actionName.equals("update")) {
			context.put("oldActionName", "update");
			// The old-parameter snapshot needs both "oldaliforthiszone" and "firstzonedata" in the
			// session. Because `zp` is the same object held under "oldaliforthiszone", overlaying
			// its fields also changes that attribute.
			IntradoZoneParams zp=(IntradoZoneParams)session.getAttribute("oldaliforthiszone");
			IntradoZoneParams zoneConfig=(IntradoZoneParams) session.getAttribute("firstzonedata");
			_tracer.debug("firstzonedata"+zoneConfig.zoneNotes);
			
			zp.zoneNotes=zoneConfig.zoneNotes;
			zp.aniSettings=zoneConfig.aniSettings;
			zp.securitySettings=zoneConfig.securitySettings;
			zp.timeZone=zoneConfig.timeZone;
			_tracer.debug("Putting Old params into session"+zp.databaseProvider+zp.zoneNotes);
			session.setAttribute("oldzoneparams",zp);

			// The submitted fields are read the same way as for Insert. Here the posted zone name
			// is not written back into "selectedzone".
			zoneData.zoneName = req.getParameter("zonename").trim();
			zoneData.zoneNotes = req.getParameter("zonenotes").trim();
			if (req.getParameterValues("routepatternaniforzone") != null) {
				zoneData.aniSettings = req.getParameterValues("routepatternaniforzone");
			}
			if (req.getParameterValues("configuredsecurityid") != null) {
				zoneData.securitySettings =
				        req.getParameterValues("configuredsecurityid");
			}

			   //to get timezone from UI
		        String intradoTimeZone= req.getParameter("intradotimezone");
		        
		      
		       
		       zoneData.timeZone = intradoTimeZone;
				_tracer.debug("Time zone is: "+intradoTimeZone);
				
				
			session.setAttribute("zone", zoneData);
		    
			result=IntradoERLManager.checkForDuplicateRPsorANIs(zoneData.aniSettings, zoneData.zoneName);
			dupRpinZone=IntradoERLManager.checkForDupRpInZone(zoneData.aniSettings, zoneData.zoneName);
			
			// The checks match Insert, except that a duplicate ANI here does not put
			// "validationfail" into the context.
			if (result.get("ANI")!=null) {
				_tracer.info("Validation Result(in Update) " + result);
				session.setAttribute("loadzonefromsession", "true");
				session.setAttribute("loadfromsession", "true"); 
				context.put("rpanivalidationresult", result);
				session.setAttribute("selectedzone", zoneName);
				session.setAttribute("validationfailed", "true");
				return view(context, req, res, session);
			} else if ((result.get("RP")!=null)||(dupRpinZone.get("RPinZone")!=null))
			{
				if(!cpmnflag)
				{
					_tracer.info("Validation Result(in update)  " + result);
					session.setAttribute("loadzonefromsession", "true");
					session.setAttribute("loadfromsession", "true");
					context.put("rpanivalidationresult", result);
					context.put("dupRpinZone",dupRpinZone);
					context.put("cpmnflag", "false");
					return view(context, req, res, session);	
				}
					
			}

			_tracer.debug("Going to AdminModel for Updating Intrado zone Data");
			// The update reads the new values from "zone" and the previous ones from
			// "oldzoneparams", both set above. After that, the validation flags are cleared.
			E911AdminModel.updateIntradoZoneData(session);
			closeUpdateWindow="false";
			session.setAttribute("loadfromsession", "");
			session.setAttribute("loadzonefromsession", "");
			session.setAttribute("validationfailed", "");
			
		}
		

		// Both remote actions return their own result directly, so the close-window flags set at
		// the end of `handle` are never put into the context for them.
		if (actionName.equals("los")) {
			return handleLOSRequest(context, req, res, session);
		}
		
		if (actionName.equals("tnupdate")) {
			_tracer.info("Action name = tnupdate");
			return handleTNUpdate(context, req, res, session);
		}
		
		if(actionName.equals("copy"))
		{
			// Marked in both the context and the session, because the session flag was reset to ""
			// at the start of this request.
			context.put("copy", "true");	
			session.setAttribute("copy", "true");
		}
		if(actionName.equals("new"))
		{
			// Clears every reload flag and the selection, so the following view starts without a
			// selected zone or leftover validation state.
			session.setAttribute("loadzonefromsession", "");
			session.setAttribute("loadfromsession", "");
			session.setAttribute("selectedzone", "");
			session.setAttribute("validationfailed", "");
		}
		// `closeInsertWindow` is "true" only after a successful insert, and `closeUpdateWindow` is
		// "false" only after a successful update. Otherwise each stays "".
		context.put("closeinsertwindow", closeInsertWindow);
		context.put("closeupdatewindow", closeUpdateWindow);
		return view(context, req, res, session);
	}
	
	/**
	 * This method handles tn update request from the user
	 * @param context Webcontext
	 * @param req The http request
	 * @param res The http response
	 * @param session The http session
	 * @return The result page
	 */
	public static String handleTNUpdate(WebContext context, HttpServletRequest req,
	                                    HttpServletResponse res, HttpSession session) {
		// Repeats the update action's validation and save, then sends one TN update per configured
		// ANI and collects a status row for each into TNResponses.
		boolean cpmnflag=true;
		Hashtable result=null;
		Hashtable dupRpinZone=null;
		IntradoZoneParams zoneData = new IntradoZoneParams();
		
		String zoneName = req.getParameter("selectedzone");
		context.put("type", "");
		
		
		_tracer.debug("Selected Zone Name is" + zoneName);

		// Builds the same old-parameter snapshot as the update action, except that the time zone
		// is not copied here.
		IntradoZoneParams zp=(IntradoZoneParams)session.getAttribute("oldaliforthiszone");
		IntradoZoneParams zoneConfig=(IntradoZoneParams) session.getAttribute("firstzonedata");
		_tracer.debug("firstzonedata"+zoneConfig.zoneNotes);
		
		zp.zoneNotes=zoneConfig.zoneNotes;
		zp.aniSettings=zoneConfig.aniSettings;
		zp.securitySettings=zoneConfig.securitySettings;
		_tracer.debug("Putting Old params into session"+zp.databaseProvider+zp.zoneNotes);
		session.setAttribute("oldzoneparams",zp);

		zoneData.zoneName = req.getParameter("zonename").trim();
		zoneData.zoneNotes = req.getParameter("zonenotes").trim();
		if (req.getParameterValues("routepatternaniforzone") != null) {
			zoneData.aniSettings = req.getParameterValues("routepatternaniforzone");
		}
		if (req.getParameterValues("configuredsecurityid") != null) {
			zoneData.securitySettings =
			        req.getParameterValues("configuredsecurityid");
		}

		   //to get timezone from UI
	        String intradoTimeZone= req.getParameter("intradotimezone");
	       
	       zoneData.timeZone = intradoTimeZone;
			_tracer.debug("Time zone is: "+intradoTimeZone);
			
			
		session.setAttribute("zone", zoneData);
	    
		try
		{
			// Read again here because this method can be called directly. A read failure leaves
			// the default of true.
			cpmnflag=E911ServerGroupParameters.instance().getCpmnEnable();
		}
		catch (E911AdminException ex) 
		{
			_tracer.info("Failed to CPMN Flag:" + ex.getMessage());
		}
		
		result=IntradoERLManager.checkForDuplicateRPsorANIs(zoneData.aniSettings, zoneData.zoneName);
		dupRpinZone=IntradoERLManager.checkForDupRpInZone(zoneData.aniSettings, zoneData.zoneName);
		
		//check if update action can be proceded 
		if (result.get("ANI")!=null) {
			_tracer.info("Validation Result(in Update) " + result);
			session.setAttribute("loadzonefromsession", "true");
			session.setAttribute("loadfromsession", "true"); 
			context.put("rpanivalidationresult", result);
			return view(context, req, res, session);

		} else if ((result.get("RP")!=null)||(dupRpinZone.get("RPinZone")!=null))
		{
			if(!cpmnflag)
			{
				_tracer.info("Validation Result(in update)  " + result);
				session.setAttribute("loadzonefromsession", "true");
				session.setAttribute("loadfromsession", "true");
				context.put("rpanivalidationresult", result);
				context.put("dupRpinZone",dupRpinZone);
				context.put("cpmnflag", "false");
				return view(context, req, res, session);	
			}
		}
		
		
		_tracer.debug("Going to AdminModel for Updating zone Data");
		// The zone is saved before any request is sent, so a later failure in the loop does not
		// undo the saved changes.
		E911AdminModel.updateIntradoZoneData(session);

		Vector TNResponses=new Vector();
		// ANIs and ALI data are reloaded from the database after the save. The loop iterates over
		// the reloaded `aniSettings`, which must not be null.
		E911AdminModel.loadIntradoZoneData(session);
		IntradoZoneParams aniData = (IntradoZoneParams) session.getAttribute("zone");
		_tracer.debug("Going to Admin Model for loading ALI Data");
		E911AdminModel.loadALIForIntradoZone(session,zoneName);
		IntradoZoneParams aliData=(IntradoZoneParams)session.getAttribute("aliforthiszone");

		
		
		_tracer.info("length of anisettings = "+aniData.aniSettings.length);
		
		// Each ANI entry is split on "--" and `tokens[1]` is used as the ELIN. For example, "P--E"
		// gives the ELIN "E". The array is shared across iterations.
		String[] tokens=new String[0];
		for(int i=0;i<aniData.aniSettings.length;i++)
		{
			_tracer.info("Iteration :"+i);
			TNUpdateRequest requestMsg = null;
			try {
				// A failure to create the message returns at once, so no further ANIs are
				// processed and no TN results reach the page.
				requestMsg = new TNUpdateRequest();
				_tracer.info("Request message formed for : "+aniData.aniSettings[i]);
			} catch (InvalidVUIMessageException ex) {
				context.put("status", ex.getExceptionMessage());
				_tracer.error(_tracer.getStackTrace(ex));
				return view(context, req, res, session);
			}
			
			String requestStr = "";			
			String response = "";
						
			try
			{
				try
				{
					tokens=aniData.aniSettings[i].split("--");
					_tracer.info(" ELIN : "+tokens[1]);
				}
				catch (Exception ex)
				{					
					System.out.println(ex.getMessage());
					ex.printStackTrace();
					_tracer.info("Regular expression syntax invalid");
				}
				// The ELIN is sent both as CPN and as MTN. The remaining mandatory fields come
				// straight from the reloaded ALI data.
				requestMsg.setFoc("I");
				requestMsg.setCpn(tokens[1]);
				requestMsg.setHno(aliData.houseNumber);
				requestMsg.setStn(aliData.streetName);
				requestMsg.setMcn(aliData.communityName);
				requestMsg.setSta(aliData.state);
				requestMsg.setNam(aliData.customerName);
				requestMsg.setCls(aliData.classofService);
				requestMsg.setTys(aliData.typeofService);
				requestMsg.setMtn(tokens[1]);
				requestMsg.setCpf(aliData.companyID);
				
					
				// The extension is appended with a dash only when it is non-blank. For example,
				// zip "12345" with extension "6789" gives "12345-6789", and a blank extension
				// gives "12345".
				if ((aliData.zipCodeExt != null) && (aliData.zipCodeExt.trim().length() > 0))
				{
					requestMsg.setZip(aliData.zipCode + "-" + aliData.zipCodeExt);
				} else {
					requestMsg.setZip(aliData.zipCode);
				}
				
				// Optional fields are set only when they are non-null and non-blank after
				// trimming, so empty values are left out of the request.
				if ((aliData.houseNumberSuffix != null) && (aliData.houseNumberSuffix.trim().length() > 0))
					requestMsg.setHns(aliData.houseNumberSuffix);
	
				if ((aliData.prefixDirectional != null) && (aliData.prefixDirectional.trim().length() > 0))
					requestMsg.setPrd(aliData.prefixDirectional);
	
				if ((aliData.location != null) && (aliData.location.trim().length() > 0))
					requestMsg.setLoc(aliData.location);
	
				if ((aliData.streetSuffix != null) && (aliData.streetSuffix.trim().length() > 0))
					requestMsg.setSts(aliData.streetSuffix);
	
				if ((aliData.postDirectional != null) && (aliData.postDirectional.trim().length() > 0))
					requestMsg.setPod(aliData.postDirectional);
	
				if ((aliData.orderNo != null) && (aliData.orderNo.trim().length() > 0))
					requestMsg.setOrd(aliData.orderNo);
	
				if ((aliData.customerCode != null) && (aliData.customerCode.trim().length() > 0))
					requestMsg.setCus(aliData.customerCode);
	
				if ((aliData.comments != null) && (aliData.comments.trim().length() > 0))
					requestMsg.setCmt(aliData.comments);
	
				if ((aliData.tarCode != null) && (aliData.tarCode.trim().length() > 0))
					requestMsg.setTar(aliData.tarCode);
	
				// The message is built here, before it is serialized to a string below.
				requestMsg.constructRequest();
				_tracer.debug("Request constructed");
			}catch (InvalidVUITagException ex) {
				context.put("status", ex.getExceptionMessage());
				_tracer.error(_tracer.getStackTrace(ex));
				return view(context, req, res, session);
			} catch (InvalidVUIMessageException ex) {
				context.put("status", ex.getExceptionMessage());
				_tracer.error(_tracer.getStackTrace(ex));
				return view(context, req, res, session);
			}
			
			VUIConnection conn = null;
			try {
				requestStr = requestMsg.getRequestAsString();
				_tracer.debug("Request message:\n\n" + requestStr);
				conn = null;
			} catch (IOException ex) {
				_tracer.error("Encountered IOException while serializing request to Intrado");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				context.put("status", "IOException while serializing request");
				return view(context, req, res, session);
			}
			
			// A new connection is opened for each ANI and closed in the finally block of the same
			// iteration. Any send failure returns the view immediately, and the remaining ANIs are
			// skipped.
			try {
				VUIConnectionParams params = new VUIConnectionParams();
				conn = new VUIConnection(params.getURL());
				response = conn.sendRequest(requestStr);
				_tracer.debug("Response message:\n\n" + response);
		
			} catch (VUIConnectException ex) {
				_tracer.error("Encountered VUIConnectException while sending request to Intrado");
				context.put("status", ex.getExceptionMessage());
				return view(context, req, res, session);
			} catch (MalformedURLException ex) {
				_tracer.error("Encountered MalformedURLException while sending request to Intrado");
				context.put("status", ex.getMessage());
				return view(context, req, res, session);
			} catch (E911AdminException ex) {
				_tracer.error("Encountered E911AdminException while sending request to Intrado");
				context.put("status", ex.getMessage());
				return view(context, req, res, session);
			} finally {
				
				if (conn != null)
					conn.closeConnection();
			}
			E911Zone zone=null;
			try {
				// The zone is looked up again for each ANI so its ERL id can locate the ELIN
				// record. A lookup failure is only logged.
				zone = E911ZoneManager.instance().getZone(zoneName, false, false);
			} catch (E911AdminException e) {
				_tracer.error(_tracer.getStackTrace(e)); 
			}
			TNUpdateResponse responseMsg = null;
			try {

				// Each result row is [ELIN, message(code)]. A response code of 0 marks the ELIN as
				// uploaded successfully, and any other code marks it as uploaded with errors. The
				// code is also stored as text in the STC field.
				responseMsg = TNUpdateResponse.parseResponse(response);
				Vector status=new Vector();
				status.add(tokens[1]);
				status.add(responseMsg.getResponseMessage()+"("+responseMsg.getResponseCode()+")");				
				TNResponses.add(status);
				try
				{
				IntradoELINDetails elinObject = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(),tokens[1]);
				if(responseMsg.getResponseCode()==0)
					elinObject.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_SUCCESSFULLY);
				else
					elinObject.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
				elinObject.updateStcCode(""+responseMsg.getResponseCode());		
				String auditTrailMessage = "TNUpdated returned status - "
												+responseMsg.getResponseCode()+ responseMsg.getResponseMessage();
				IntradoHandleTnUpdateResults.createAuditTrailInfo(zoneName,session,
						auditTrailMessage);	
				
			    } catch (E911AdminException e) {
			    	_tracer.error(""); 
			    	_tracer.error(_tracer.getStackTrace(e)); 
			    }
			} catch (ErrorResponseException ex) {
				_tracer.error("Encountered ErrorResponseException");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				// Apostrophes in the error text are replaced by spaces before the code is appended
				// in parentheses.
				String message=ex.getErrorResponse().getErrorMessage().replaceAll("'"," ")+"("+ex.getErrorResponse().getErrorCode()+")";
				
				Vector status=new Vector();
				status.add(tokens[1]);
				status.add(message);				
				TNResponses.add(status);
				try
				{
					_tracer.info("inside try of the catch");
				IntradoELINDetails elinObject = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(),tokens[1]);
				elinObject.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
				elinObject.updateStcCode(""+ex.getErrorResponse().getErrorCode());
				String auditTrailMessage ="TNUpdated returned status - "
						+message;
				IntradoHandleTnUpdateResults.createAuditTrailInfo(zoneName,
						session,auditTrailMessage);
			    } catch (E911AdminException e) {
			    	_tracer.error(""); 
			    	_tracer.error(_tracer.getStackTrace(e)); 
			    }

				// An error response ends the loop. The rows collected so far, including this one,
				// are shown, and later ANIs are not sent.
				context.put("tnresponses", TNResponses);
				context.put("tnresponseflag", "true");
				return view(context, req, res, session);
			} catch (SAXException ex) {
				_tracer.error("Encountered SAXException while parsing response from Intrado");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				context.put("status", "SAXException");
				Vector status=new Vector();
				status.add(tokens[1]);
				status.add(ex.getMessage());				
				TNResponses.add(status);
			} catch (IOException ex) {
				_tracer.error("Encountered IOException while parsing response from Intrado");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				context.put("status", "IOException while parsing response");
				Vector status=new Vector();
				status.add(tokens[1]);
				status.add(ex.getMessage());				
				TNResponses.add(status);
			} catch (InvalidVUIMessageException ex) {
				_tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
				context.put("status", ex.getExceptionMessage());
				Vector status=new Vector();
				status.add(tokens[1]);
				status.add(ex.getMessage());				
				TNResponses.add(status);
			} catch (InvalidVUITagException ex) {
				_tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");
				context.put("status", ex.getExceptionMessage());
				Vector status=new Vector();
				status.add(tokens[1]);
				status.add(ex.getMessage());				
				TNResponses.add(status);
			}
		}
		// Reached only when every ANI was processed without an early return. An empty ANI array
		// yields an empty result list.
		context.put("tnresponses", TNResponses);
		context.put("tnresponseflag", "true");
		return view(context, req, res, session);	
	}
	

	/**
	 *  This function is used to handle level of service request for the selected Intrado zone
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return
	 */
	public static String handleLOSRequest(WebContext context, HttpServletRequest req,
	                                      HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		// Unlike `handle`, this stores the posted zone name unconditionally, even when it is null
		// or blank.
		String zoneName = req.getParameter("selectedzone");
		session.setAttribute("selectedzone", zoneName);
		context.put("type", "");
		
		_tracer.debug("Going to E911AdminModel to  load ALI for remote zone " + zoneName);
		// The loader stores the zone and its ALI data under "zonealiData". The result is
		// dereferenced directly, so it must be present.
		IntradoERLManager.loadZoneandALIData(session);
		IntradoZoneParams aliparams = (IntradoZoneParams) session
		        .getAttribute("zonealiData");
		
		_tracer.debug("Got zone params for zone name " + aliparams.zoneName);

		LOSRequest requestMsg = null;
		
		String requestStr = "";
		String response = "";
				
		VUIConnection conn=null;

		try {
			requestMsg = new LOSRequest();
			_tracer.debug("Created request object");
			_tracer.debug("HNO = " + aliparams.houseNumber + "; STN = "
			         + aliparams.streetName + "; MCN = " + aliparams.communityName
			         + "; STA = " + aliparams.state + "; ZIP = " + aliparams.zipCode
			         + "-" + aliparams.zipCodeExt);

			// Mandatory address fields are upper-cased before sending, so all four must be
			// non-null. The optional prefix, post-directional and suffix fields below are trimmed
			// directly and must be non-null too.
			requestMsg.setHno(aliparams.houseNumber.toUpperCase());
			requestMsg.setStn(aliparams.streetName.toUpperCase());
			requestMsg.setMcn(aliparams.communityName.toUpperCase());
			requestMsg.setSta(aliparams.state.toUpperCase());
			if ((aliparams.zipCodeExt != null)
			        && (aliparams.zipCodeExt.trim().length() > 0)) {
				requestMsg.setZip(aliparams.zipCode + "-" + aliparams.zipCodeExt);
			} else {
				requestMsg.setZip(aliparams.zipCode);
			}
			_tracer.debug("All mandatory fields set");

			if (aliparams.prefixDirectional.trim().length() > 0) {
				_tracer.debug("PRD = " + aliparams.prefixDirectional);
				requestMsg.setPrd(aliparams.prefixDirectional.toUpperCase());
			}

			if (aliparams.postDirectional.trim().length() > 0) {
				_tracer.debug("POD = " + aliparams.postDirectional);
				requestMsg.setPod(aliparams.postDirectional.toUpperCase());
			}

			if (aliparams.houseNumberSuffix.trim().length() > 0) {
				_tracer.debug("HNS = " + aliparams.houseNumberSuffix);
				requestMsg.setHns(aliparams.houseNumberSuffix.toUpperCase());
			}
			_tracer.debug("All optional fields set");

			// The message must be constructed before `getRequestAsString` can serialize it.
			requestMsg.constructRequest();

			requestStr = requestMsg.getRequestAsString();

			_tracer.info("Constructed request message as");
			_tracer.info(requestMsg.getRequestAsString());
			
			conn = null;
			response = "";
			
		} catch (InvalidVUITagException ex) {
			context.put("status", ex.getExceptionMessage());
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			return view(context, req, res, session);
		} catch (InvalidVUIMessageException ex) {
			context.put("status", ex.getExceptionMessage());
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			return view(context, req, res, session);
		} catch (IOException ex) {
			_tracer.error("Encountered IOException while serializing request to Intrado");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			context.put("status", "IOException while serializing request");
			return view(context, req, res, session);
		}


		try
		{
			// The connection URL comes from a fresh VUIConnectionParams. Each failure returns the
			// view with the exception message as the status.
			VUIConnectionParams params = new VUIConnectionParams();
			conn = new VUIConnection(params.getURL());
			response = conn.sendRequest(requestStr);
			_tracer.debug("Response message:\n\n" + response);
	
		} catch (MalformedURLException ex) {
			if (conn != null)
				conn.closeConnection();

			_tracer.error("Encountered MalformedURLException while sending request to Intrado");

			_tracer.debug(_tracer.getStackTrace(ex));
			context.put("status", ex.getMessage());
			return view(context, req, res, session);
		} catch (VUIConnectException ex) {
			// After a connect failure the connection is handed back to VUIConnectionHandler and
			// `conn` is set to null, so the finally block does not close it as well.
			if (conn != null) {
				VUIConnectionHandler.instance().releaseConnection(conn);
				conn = null;
			}

			_tracer.error("Encountered VUIConnectException while sending request to Intrado");
			context.put("status", ex.getExceptionMessage());
			return view(context, req, res, session);
		} catch (E911AdminException ex) {
			if (conn != null)
				conn.closeConnection();

			_tracer.error("Encountered E911AdminException while sending request to Intrado");
			_tracer.debug(_tracer.getStackTrace(ex));
			context.put("status", ex.getMessage());
			return view(context, req, res, session);
		} finally {
			// The connection is closed on every path, including success, unless it was released to the handler.
			if (conn != null)
				conn.closeConnection();
		}

		LOSResponse responseMsg = null;
		try {

			// An error response is shown as "Error Response : code - message". Any other parse
			// failure shows a short status text.
			responseMsg = LOSResponse.parseResponse(response);
		} catch (ErrorResponseException ex) {
			_tracer.error("Encountered ErrorResponseException");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			String message ="Error Response : " + ex.getErrorResponse().getErrorCode() 
								+ " - " + ex.getErrorResponse().getErrorMessage();
		    context.put("status", message);
			return view(context, req, res, session);
		} catch (SAXException ex) {
			_tracer.error("Encountered SAXException while parsing response from Intrado");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			context.put("status", "SAXException");
			return view(context, req, res, session);
		} catch (IOException ex) {
			_tracer.error("Encountered IOException while parsing response from Intrado");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			context.put("status", "IOException while parsing response");
			return view(context, req, res, session);
		} catch (InvalidVUIMessageException ex) {
			_tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
			context.put("status", ex.getExceptionMessage());
			return view(context, req, res, session);
		}

		// The status "Request successful" and type "success" are put into the context before the
		// database write, so they are still shown if saving the level of service fails.
		aliparams.los = responseMsg.getLos();
		
		_tracer.info("Level of service for zone " + zoneName + " : " + aliparams.los);
		context.put("status", "Request successful");
		context.put("type", "success");
		IntradoZone zone=null;
		try {
			// The level of service is stored on the full zone, persisted with `updateLOS` using
			// the value read back from the zone, and recorded in the audit trail. A failure
			// anywhere here is only logged.
			zone = E911ZoneManager.instance().getCompleteIntradoZone(zoneName, false);
			zone.setLevelOfService(aliparams.los);
			zone.updateLOS(zone.getLevelOfService());
			String losAuditTrailMsg = "Level of service returned from intrado - " + aliparams.los;
			IntradoHandleResults.createAuditTrailInfo( zoneName,session,losAuditTrailMsg );		
		    
		} catch (E911AdminException ex) {
			_tracer.error("Caught an exception while saving Level of Service "
			         + "for zone " + zoneName);
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
		}
		
		// Re-renders through `view`, which reloads the zone from the database rather than using
		// the in-memory `aliparams`.
		return view(context, req, res, session);
	}

}
