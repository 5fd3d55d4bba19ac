/*
 * Builds the data for the license administration pages. It gathers the cluster's servers, the
 * license counts and phone lists, and the smart-license details from the database into the
 * WebMacro context, then returns the name of the template to render. flexlmLicenseHandle stores
 * the request's action in the session and calls flexlmLicenseView, which branches on that action.
 * flexlmLicenseView calls handleSmartLicense, which writes its results into session attributes;
 * the view then copies those attributes into the context, so that call must come first.
 * getPagination cuts a phone list into pages of 20 rows.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.server.main.E911LicenseInfo;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.slmgr.dto.SapResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleLicense {

	/**
	 * Shared logger, assigned from E911AdminModel only at the start of the two entry methods;
	 * getPagination and handleSmartLicense use it without assigning it, so they depend on one of
	 * those having run first.
	 */
	private static E911TracerLog _tracer = null;

	/**
	 * E911ServerInfo class is used to store the server name and ip information
	 *
	 */
	static public class E911ServerInfo {
		/**
		 * Host name of the server
		 */
		private String hostname = null;

		/**
		 * IP address of the server
		 */
		private String ip = null;
		
		/**
		 * get the name of the server
		 * @return server name
		 */
		public String getName()
		{
			return hostname;
		}
		
		/**
		 * get the ip address of the server
		 * @return ip address of the server
		 */
		public String getIP()
		{
			return ip;
		}

		/**
		 * Echoes the value to standard output as well as storing it; setIp below does the same.
		 */
		public void setHostname(String hostname) {
		    System.out.println("Host Name :"+hostname);
			this.hostname = hostname;
		}

		public void setIp(String ip) {
		    System.out.println("Host IP :"+ip);
			this.ip = ip;
		}

	}

	/**
	 * Fills the context for the license pages and returns a template name: the tracked-phone page,
	 * the non-tracked-phone page, or the main license page for any other action.
	 */
	public static String flexlmLicenseView(WebContext context,
			HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		_tracer
				.debug("Going to Admin Model to fetch license information from the server");
		
		boolean isSubscriber = false;
		ArrayList lServers = new ArrayList();
		InetAddress iNetAddr = null;
		E911LicenseInfo licInfo = E911AdminModel.getLicenseInfo(session);

		Vector trdata = null;

		Vector ntrdata = null;

		HashMap track_ph = new HashMap();

		HashMap nontrack_ph = new HashMap();

		HashMap manual_ph = new HashMap();

		int nontrackedphlist = 0;

		int noDays = 0;

		

		// The "Action" attribute is written by flexlmLicenseHandle just before this call and is
		// compared with equals further down.
		String action_name = (String) session.getAttribute("Action");

		_tracer.debug(" Action name is " + action_name);

		
		
		// The status message is shown once: it is copied into the context, then cleared in the
		// session so a later view does not show it again.
		String actionStatus = (String)session.getAttribute("action-status");
		context.put("action-status", actionStatus);
		
		session.setAttribute("action-status", "");

		String localHostIP =null;
		String localHostName = null;
		// On lookup failure both values stay null.
		try {
			localHostIP = InetAddress.getLocalHost().getHostAddress();
			localHostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			_tracer.info("error in getting localhost"+e1.getMessage());
		}
		// Priority 0 marks the publisher, whose host goes into the context; priority 1 on this
		// machine sets the subscriber flag. A server whose host cannot be resolved, or whose
		// lookup throws E911AdminException, is logged and left out of lServers.
		Enumeration servers = E911ServerManager.instance().serverElements();
		while (servers.hasMoreElements()) 
		{
			String name = (String) servers.nextElement();
			try {
				E911Server server = E911ServerManager.instance().getE911Server(name, false);
				String host = server.getServerHostName();
				if(server.getServerPriority()==0)
				{
					_tracer.info("This is Publisher ...."+host);
					context.put("Publisher", host);
				}
				else if(server.getServerPriority() == 1 && E911AdminModel.isThisServer(host))
				{
					_tracer.info("This is subsciber ...."+host);
					isSubscriber = true;
				}
				iNetAddr = InetAddress.getByName(host);
				E911ServerInfo serverInfo = new E911ServerInfo();
				serverInfo.setHostname(host);
				serverInfo.setIp(iNetAddr.getHostAddress());
				lServers.add(serverInfo);
			} catch (UnknownHostException e) {
				_tracer.debug(e.getMessage());
				_tracer.debug(_tracer.getStackTrace(e));
			} 
			catch (E911AdminException e) 
			{
				_tracer.debug(e.getMessage());
				_tracer.debug(_tracer.getStackTrace(e));
			}
		}
		_tracer.info("localHostName :"+localHostName);
		_tracer.info("First Entry"+( (E911ServerInfo)lServers.get(0)).getName());
		
		// startsWith lets a qualified local name such as "cer2.lab" match the entry "cer2". With
		// two servers the list is reversed when the first entry is not this machine, so [cer1,
		// cer2] seen from cer2 becomes [cer2, cer1] and the local server is listed first.
		if (!(localHostName.startsWith( ( (E911ServerInfo)lServers.get(0)).getName() ))){
			//change the order
			ArrayList correctOrder = new ArrayList();
			try {
				for (int i =  lServers.size() -1; i >= 0; i--){
					correctOrder.add(lServers.get(i));
				}
			} catch (Exception e) {
				_tracer.error(e.getMessage());
			}
			_tracer.info("Order Changed");
			
			context.put("Server-List",correctOrder);
		}
		else{
			_tracer.info("order retained");
			context.put("Server-List", lServers);
		}
		context.put("localServer",localHostIP );
		

		// With license data present, the counts and phone maps come from licInfo; the expiry day
		// count goes into the context only when it is zero or more, so -1 is left out.
		if (licInfo != null) {

			context.put("licinfo_available", new Boolean(true));
			context.put("userlicense", new Boolean(true));
			/*
			 * put the license info inside the context
			 */
			context.put("license_info", licInfo);

			nontrackedphlist = licInfo.getNonDiscoveredPhoneCount();

			_tracer.debug(" Non Tracked Phone Count " + nontrackedphlist);

			context.put("NonDiscoveredPhoneCount", nontrackedphlist);

			track_ph = licInfo.getTrackedPhones();

			nontrack_ph = licInfo.getNonTrackedPhones();

			manual_ph = licInfo.getManualPhones();

			noDays = licInfo.getNumDaysBeforeLicenseExipry();

			if (noDays >= 0) {
				context.put("noofdaysforexpiry", "" + noDays);
			}
			
			context.put("selectedlicensekey",
					(String) session.getAttribute("selectedlicensekey"));
		}
		else if(actionStatus.equalsIgnoreCase("Not Ready") ) {
			_tracer.debug("License info nulll...:");
			context.put("licinfo_available", new Boolean(false));
		}

		_tracer
				.debug("Coming out of Admin Model to fetch license information from the server");

		_tracer
				.debug("Calling AdminMOdel to get the tracked and non tracked phone in the vector form");

		// When licInfo is null these page vectors are built from the empty maps created above.
		trdata = E911AdminModel.getTrackedPhonePage(session, track_ph, manual_ph);

		ntrdata = E911AdminModel.getNonTrackedPhonePage(session, nontrack_ph);
		
		// The maps are emptied only after both page vectors have been built from them.
		track_ph.clear();

		nontrack_ph.clear();

		manual_ph.clear();

		_tracer.debug("Going to get smart Lic params");
		/*
		 * Get smart license params
		 */

		E911HandleLicense.handleSmartLicense(context, req, res, session);
		// These three session attributes are written by handleSmartLicense in the call just above,
		// so they reflect this request.
		context.put("data", (E911SmartLicenseParams) session.getAttribute("smartLicDetails"));
		context.put("authStatusForVal", (String) session.getAttribute("authStatusImage"));
		context.put("regStatusForVal", (String) session.getAttribute("regStatusImage"));
		if(isSubscriber) 
		{
			context.put("isSubscriber", "yes");
		}
		else 
		{
			context.put("isSubscriber", "no");			
		}

		// Both phone-list actions return early with a paged table; any other action goes on to the
		// SLR status query and the main license page.
		if (action_name.equals("trackedPhonesList")) {

			getPagination(context, "trackedPhonesList", trdata, req, session);

			return "e911trackedphones.wm";

		} else if (action_name.equals("nontrackedPhonesList")) {

			getPagination(context, "nontrackedPhonesList", ntrdata, req,
					session);

			return "e911nontrackedphones.wm";

		}
		String slrStatus = null;
		try {
		// If several rows come back, the last one wins; slrStatus stays null when there are none
		// or the read fails. The connection is released in the finally block either way.
		ResultSet rs2 = CERDBManager.getInstance().read("SELECT slrstatus FROM slmstatus ");
		try {
		if (rs2 == null)
			_tracer.error("Error in reading SLMINFO from Database");
		
		while(rs2.next()){
			slrStatus = rs2.getString("slrstatus");
		}
		} finally {
		CERDBManager.getInstance().releaseConnForElm(rs2);
		}
		}
		catch (Exception e)
		{
			_tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
			e.printStackTrace();
		}
		_tracer.debug("SLR Status (In E911HandleSeed)",slrStatus);
		context.put("slrStatus", slrStatus);
		return "e911license.wm";
	}

	/**
	 * Entry point for a license request: records the action name in the session, where
	 * flexlmLicenseView reads it to choose the page.
	 */
	public static String flexlmLicenseHandle(WebContext context,
			HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		_tracer.debug("Entering flexlmLicenseHandle ");

		String result = null;

		String action = E911HandleUtil.getActionName(req);

		_tracer.info("action name is:" + action);

		session.setAttribute("Action", action);

		result = flexlmLicenseView(context, req, res, session);

		_tracer.debug("Leaving flexlmLicenseHandle ");

		return result;
	}
	
	/**
	 * Puts one page of data into the context. "topage" is a 1-based page number turned into a
	 * 0-based row offset; "startat" is used as a raw offset. Example: topage=3 gives start 40,
	 * rows 40 to 59 are copied, and the context gets start 41, lastrec 60 and currentpage
	 * (40+20)/20 = 3.
	 */
	public static void getPagination( WebContext context, String action, Vector data, HttpServletRequest req, HttpSession session )
	{
		int pageSize = 20;
		int page = 0;
		int currentpage = 0;
		int start = 0;
		int lastrec = 0;
		int firstrecord = 0;
		

		_tracer.debug("inside the getPagination method");
		String toPage = req.getParameter("topage");

		_tracer.debug(" To Page is " + toPage);

		if (toPage != null)
		{

			try {

				start = Integer.parseInt(toPage);

				_tracer.debug("To page is not null");

			} catch (NumberFormatException nfe) {

				_tracer.info("invalid page no is given"+toPage+ nfe.getMessage());

				// A non-numeric page number falls back to page 1, and zero or negative values are
				// raised to 1, so the offset is never negative.
				start = 1;

			}

			if (start <= 0)
				start = 1;

			start = (start - 1) * pageSize;

			_tracer.debug("start is " + start);
		} else if (req.getParameter("startat") != null) {

			try {

				start = Integer.parseInt(req.getParameter("startat"));

				_tracer.debug(" Start at variable " + start);

			} catch (NumberFormatException nfe) {

				_tracer.info("Invalid page number is given " + nfe.getMessage());

				start = 1;

			}

		}

		Vector pageResult = new Vector();

		// The loop stops at the end of data or after 20 rows, whichever comes first, so the last
		// page may be short.
		for (int count = 1, j = start; j < data.size() && count <= pageSize; count++, j++) {

			pageResult.addElement(data.elementAt(j));

			lastrec = j;

		}

		// lastrec holds the 0-based index of the last copied row; adding one makes it the 1-based
		// number shown to the user.
		lastrec++;

		int pageresultsize = pageResult.size();

		context.put("pageresultsize", pageresultsize);

		firstrecord = start + 1;

		context.put("start", firstrecord);

		context.put("lastrec", lastrec);

		session.setAttribute("pageData", pageResult);

		// Tracked phones go into "table"; any other action uses "ntable".
		if (action.equals("trackedPhonesList")) {

			context.put("table", pageResult);

		} else {

			context.put("ntable", pageResult);

		}

		int resultSize = data.size();

		context.put("totalsize", resultSize);

		currentpage = (start + pageSize) / pageSize;

		// Page count rounds up. Example: 45 rows gives 45 % 20 = 5, so 2 + 1 = 3 pages, while 40
		// rows gives exactly 2.
		if (resultSize % pageSize == 0)
			page = (int) Math.floor(resultSize / pageSize);

		else {

			page = (int) Math.floor((resultSize) / pageSize) + 1;

		}

		context.put("page", "" + page);

		/*
		 * Put the currentpage to the context
		 */

		context.put("currentpage", "" + currentpage);

	}

	/**
	 * Title-cases the text: the first character and every character after whitespace become upper
	 * case, and all others become lower case, so "NOT AUTHORIZED" becomes "Not Authorized".
	 */
	public static String upperCaseAllFirst(String value) {

		char[] array = value.toCharArray();
		// Uppercase first letter.
		array[0] = Character.toUpperCase(array[0]);
		// Uppercase all letters that follow a whitespace character.
		for (int i = 1; i < array.length; i++) {
			if (Character.isWhitespace(array[i - 1])) {
				array[i] = Character.toUpperCase(array[i]);
			}
			else {
				array[i] = Character.toLowerCase(array[i]);
			}
		}
		return new String(array);
	}

	/*
	 * Populate the e911 smart license details into session
	 */

	public static void handleSmartLicense(WebContext context,HttpServletRequest req,
			HttpServletResponse res, HttpSession session)
	{

		ResultSet rs = null;
		// Filled from the smart-license tables below and stored in the session as smartLicDetails
		// when the last step finishes.
		E911SmartLicenseParams smartObj = new E911SmartLicenseParams();

		@SuppressWarnings("unused")
		SapResponse response = null;
		String regStatus = "";
		String authStatus = "";
		String licStatus = "";
		String licUIStatus = "";		
		String entitlementName = "";
		String entitlementTag = "";
		/*
		 * Get SLM lic Status from db
		 */

		try
		{

			// Each row overwrites the four values, so the last row wins; they stay empty strings
			// when the table has no rows or the read fails.
			String sql = "select * from slmstatus";

			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				_tracer.error("Error in reading Slm status from Database");

			// isBeforeFirst returning false means the result has no rows; this only changes what
			// is logged.
			if(!rs.isBeforeFirst()) {
				_tracer.info("No information to extract from SlmStatus table");
			}
			else
			{
				_tracer.info("Exporting info from SlmStatus table");
			}

			while (rs.next())
			{
				entitlementName = rs.getString("name");
				entitlementTag = rs.getString("tag");
				licStatus = rs.getString("status");
				licUIStatus = rs.getString("uistatus");				
			}	

			_tracer.debug("Value of licStatus from DB :"+licStatus);

		}
		catch(Exception e) {
			_tracer.error("An Exception occured while fetching licStatus:" + e.getMessage());
			e.printStackTrace();
		}
		finally{
			try {
				CERDBManager.getInstance().releaseConnForElm(rs);
			}
			catch(Exception e) {
				_tracer.error("An Exception occured while fetching licStatus:" + e.getMessage());
				e.printStackTrace();
			}
		}


		/*
		 * Get Smart license info from db
		 */

		try
		{

			// Joins each slminfo row with its slmserver row through fkslmserver = pkid. Each row
			// overwrites every field of smartObj, so the last row is the one kept.
			String sql = "select si.* , ss.transporttype, ss.transporturl, ss.deploymentmode, ss.transportgatewayurl from slminfo si , slmserver ss where si.fkslmserver = ss.pkid";

			rs = CERDBManager.getInstance().read(sql);
			if (rs == null)
				_tracer.error("Error in reading Slm Info from Database");
			 
			if(!rs.isBeforeFirst()) {
				_tracer.info("No information to extract from CER");
			}
			else
			{
				_tracer.info("Exporting info");
			}

			String regStatusCapitalized = "";
			String authStatusCapitalized = "";
			while (rs.next())
			{
				regStatus = rs.getString("registrationstatus");
				authStatus = rs.getString("authorizationStatus");
				
				// The raw status strings are kept for the image step below; only the title-cased
				// copies go into smartObj.
				regStatusCapitalized = upperCaseAllFirst(regStatus);
				authStatusCapitalized = upperCaseAllFirst(authStatus);
				smartObj.setRegistrationStatus(regStatusCapitalized);
				smartObj.setLicenseAuthorizationStatus(authStatusCapitalized);
				smartObj.setSmartAccount(rs.getString("smartaccountname"));
				smartObj.setVirtualAccount(rs.getString("virtualaccountname"));
				smartObj.setProductInstanceName(rs.getString("productinstancename"));
				smartObj.setDaysLeft(rs.getLong("daysLeft"));
				smartObj.setLicensingMode(rs.getString("deploymentmode"));
				smartObj.setTransportSettings(rs.getString("transporttype"));
				smartObj.setTransportURL(rs.getString("transporturl"));
				smartObj.setTransportGatewayURL(rs.getString("transportgatewayurl"));
				smartObj.setSlrInProgressTime(rs.getString("slrinprogressstarttime"));

				smartObj.setRegistrationLastRenew(rs.getString("lastrenewalattempttime"));
				smartObj.setRegistrationNextRenew(rs.getString("nextrenewalattempttime"));
				smartObj.setRegistrationExpire(rs.getString("registrationexpires"));

				smartObj.setAuthorizationLast(rs.getString("lastauthattempttime"));
				smartObj.setAuthorizationNext(rs.getString("nextauthattempttime"));
				smartObj.setAuthorizationExpiredAt(rs.getString("authexpired"));
				// These values come from the slmstatus query above, which is why that query runs
				// first.
				smartObj.setLicenseStatus(licStatus);//From DB
				smartObj.setLicenseStatusUIValue(licUIStatus);//From DB

				smartObj.setAuthorizationFailed(rs.getBoolean("lastauthorizationstate"));
				smartObj.setAuthorizationFailedReason(rs.getString("authfailreason"));
				smartObj.setAuthorizationDeadline(rs.getString("authdeadline"));

				smartObj.setRegistrationFailed(rs.getBoolean("lastregistrationstate"));
				smartObj.setRegistrationFailedReason(rs.getString("regfailreason"));

				smartObj.setGraceCounter(rs.getLong("gracecounter"));

				smartObj.setAllowRestricted(rs.getBoolean("exportcontrolledfunctionality"));		

			}


		}
		catch(Exception e) {
			_tracer.error("An Exception occured while reading data from slmtables:" + e.getMessage());
			e.printStackTrace();
		}
		finally{
			try {
				CERDBManager.getInstance().releaseConnForElm(rs);
			}
			catch(Exception e) {
				_tracer.error("An Exception occured while fetching licStatus:" + e.getMessage());
				e.printStackTrace();
			}
		}


		/*
		 * Generate Satellite URL
		 */
		try {
			String hostname = null;
			String transportGatewayURL = smartObj.getTransportGatewayURL();
			if(transportGatewayURL != null) {
				String[] array = transportGatewayURL.split("/");
				hostname = array[2];

				if(hostname.contains(":")) {			    	
					int i = hostname.indexOf(":");
					hostname = hostname.substring(0, i);			    	
				}

			}

			smartObj.setSatelliteURL("https://"+hostname+":8443");
			_tracer.info("SatelliteURL -"+smartObj.getSatelliteURL());
		}
		catch(Exception e) {
			_tracer.error("An Exception occured while retrieving satellite URL from transportGatewayURL: " + e.getMessage());
			e.printStackTrace();
		}

		/*
		 * Validate image strings
		 */
		try {

			_tracer.debug("Going to validate licenese status:");

			// Shortens the authorization status to the label used to pick the status image. For
			// the listed phrases the text is cut at the first "on", so "EVALUATION PERIOD EXPIRED
			// on <time>" becomes "EVALUATION PERIOD EXPIRED"; any other text is cut at the first
			// "(".
			if((authStatus != null) && (!authStatus.isEmpty())) {

				if(authStatus.contains("EVALUATION PERIOD EXPIRED")) {
					String[] array = authStatus.split("on");
					authStatus = array[0].trim();			    	
				}
				else if(authStatus.contains("AUTHORIZED - RESERVED")) {
					String[] array = authStatus.split("on");
					authStatus = array[0].trim();			    	
				}
				else if(authStatus.contains("NOT AUTHORIZED - RESERVED")) {
					String[] array = authStatus.split("on");
					authStatus = array[0].trim();			    	
				}
				else {
					String[] array = authStatus.split("\\(");
					authStatus = array[0].trim();
				}

				_tracer.debug("Value of Auth status for val:"+authStatus);
			}//If authstatus

			else {
				authStatus = "";
			}

			// Null or empty statuses are stored as empty strings, so the view always reads a
			// non-null value from these attributes.
			if((regStatus == null) || (regStatus.isEmpty())) {
				regStatus = "";
			}

			_tracer.debug("Value of Reg status for val:"+regStatus);
			// flexlmLicenseView reads these three attributes back right after this method returns.
			// If anything in this block throws, the session keeps whatever values it held before.
			session.setAttribute("regStatusImage",regStatus);
			session.setAttribute("authStatusImage",authStatus);

			session.setAttribute("smartLicDetails",smartObj);			
		}
		catch(Exception e) {
			_tracer.error("An Exception occured while validating lic image statuses:" + e.getMessage());
			e.printStackTrace();
		}


	}


}
