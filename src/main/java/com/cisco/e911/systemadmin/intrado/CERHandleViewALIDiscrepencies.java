/*
 * Serves the admin pages that compare the ALI record stored for an IntradoZone with the record
 * returned by a remote TN query for an ELIN, and lets an administrator save either version back to
 * the zone. view fills the search form from request parameters. handle dispatches on the action
 * name: it delegates searches, loads the stored ALI and runs doTNQuery for display, or writes one
 * of the two records through E911ZoneManager and logs an audit diff. The two records travel
 * between requests as the session attributes aliforthiszone and intradoaliinfoforthiszone,
 * alongside selectedzone. Each rendered discrepancy page gets a fresh random tracking_id in the
 * session, and both save actions refuse a request whose posted track_id does not match it.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.TNQueryRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.TNQueryResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;
import org.xml.sax.SAXException;

/**
 * All members are static and the only field is the shared tracer, so per-request data lives in the
 * HttpSession and the WebContext.
 */
public class CERHandleViewALIDiscrepencies {
	/**
	 * Builds the search page model. Each request parameter falls back to a default when it is
	 * missing or cannot be parsed, and the normalized values are put back into the context so the
	 * form shows them again. Returns the template name; it does not render anything itself.
	 */
	public static String view(WebContext context,
			HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {
		String field = "extension";
		String value = "";
		int match = 1;

		_tracer = E911AdminModel.getTracer();

		_tracer.debug("Inside CERHandleViewALIDiscrepencies.view()");

		String str_pagesize = "20";
		int pagesize = 20;

		field = req.getParameter("find");

		// A missing find parameter means searching by extension.
		if (field == null) {
			field = "extension";
		}

		value = req.getParameter("value");
		if (value == null) {
			value = "";
		}
		String str_match = req.getParameter("match");

		// A null match parameter makes trim() throw NullPointerException, which this catch treats
		// the same as non-numeric text. For example, " 2 " parses to 2, while "abc" or a missing
		// value gives 1 and logs a stack trace.
		try {
			match = Integer.parseInt(str_match.trim());
		} catch (Exception e) {
			match = 1;
			_tracer.error(_tracer.getStackTrace(e));
		}

		str_pagesize = req.getParameter("pagesize");
		// Page size uses the same fallback: a missing or non-numeric value gives 20. Zero or
		// negative numbers parse successfully and are passed through unchanged.
		try {
			pagesize = Integer.parseInt(str_pagesize.trim());
		} catch (Exception e) {
			pagesize = 20;
			_tracer.error(_tracer.getStackTrace(e));
		}

		// The numbers are stored as strings, so the template sees "20" rather than an int.
		context.put("pagesize", "" + pagesize);
		context.put("find", field);
		context.put("value", value);
		context.put("match", "" + match);
		context.put("pagesizelist", E911Defaults._page_Size);

		return "intradoalidiscrepenciessearch.wm";
	}

	

	// Sends a TNQuery for the given ELIN to Intrado and stores the resulting
	// IntradoZoneParams in the session
	@SuppressWarnings("unused")
	private static void doTNQuery(WebContext context, HttpSession session,String elin) throws E911AdminException {

		// Runs in three stages: build, send and parse. Each stage turns its failures into an
		// E911AdminException with a stage-specific message, and handle shows that message on the
		// error page. The session is written only when all three stages succeed, so after a
		// failure intradoaliinfoforthiszone keeps whatever an earlier call stored.
		String request = "";
		String response = "";
		IntradoZoneParams configIntradoali = null;
		TNQueryRequest tnRequest = null;
		// Build the TNQuery request
		try {
			// Any exception while building is logged only at info level with its message. It is
			// then replaced by a generic E911AdminException, so the original cause is not carried
			// forward.
			tnRequest = new TNQueryRequest();
			tnRequest.setCpn(elin);
			tnRequest.constructRequest();

		} catch (Exception ex) {
			_tracer.info(ex.getMessage());
			throw new E911AdminException("Encountered Exception while creating TNQuery Request");
		}

		try {
			request = tnRequest.getRequestAsString();
			_tracer.debug("TNquery Request message:\n\n" + request);
		} catch (IOException ex) {
			_tracer.error("Encountered IOException while serializing request to Intrado");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			throw new E911AdminException("Encountered IOException while serializing request to Intrado");
			
		}

		VUIConnection conn = null;

		try {
			// A new VUIConnectionParams supplies the endpoint URL for each query; nothing is
			// cached between calls.
			VUIConnectionParams params = new VUIConnectionParams();
			conn = new VUIConnection(params.getURL());
			response = conn.sendRequest(request);
			_tracer.debug("Response message:\n\n" + response);
		} catch (VUIConnectException ex) {
			System.out.println(ex.getMessage());
		    ex.printStackTrace();			
			_tracer.error("Encountered VUIConnectException while sending request to Intrado");
			throw new E911AdminException("Encountered VUIConnectException while sending request to Intrado");
		} catch (MalformedURLException ex) {
			System.out.println(ex.getMessage());
		    ex.printStackTrace();
			_tracer.error("Encountered MalformedURLException while sending request to Intrado");
			throw new E911AdminException("Encountered MalformedURLException while sending request to Intrado");
		} catch (E911AdminException ex) {
			System.out.println(ex.getMessage());
		    ex.printStackTrace();
			_tracer.error("Encountered E911AdminException while sending request to Intrado");
			throw new E911AdminException("Encountered E911AdminException while sending request to Intrado");
		} finally {
			// The finally block closes the connection on both success and failure. conn stays null
			// when the VUIConnection constructor threw, and the null check covers that case.
			if (conn != null) {
				conn.closeConnection();
			}
		}

		TNQueryResponse responseMsg = null;
		try {
			// ErrorResponseException and the specific VUI exceptions are caught first. Any other
			// exception from parsing or from getIntradoALI falls to the final Exception branch.
			responseMsg = TNQueryResponse.parseResponse(response);
			_tracer.debug("TNQuery Response Code : "
					+ responseMsg.getResponseCode()
					+ " Response Message : "
					+ responseMsg.getResponseMessage());
			configIntradoali = getIntradoALI(responseMsg);
		} catch (ErrorResponseException ex) {
			_tracer.error("Encountered ErrorResponseException");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			throw new E911AdminException("Encountered ErrorResponseException");
		} catch (SAXException ex) {
			_tracer.error("Encountered SAXException while parsing response from Intrado");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			throw new E911AdminException("Encountered SAXException while parsing response from Intrado");
		} catch (IOException ex) {
			_tracer.error("Encountered IOException while parsing response from Intrado");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			throw new E911AdminException("Encountered IOException while parsing response from Intrado");
		} catch (InvalidVUIMessageException ex) {
			System.out.println(ex.getMessage());
		    ex.printStackTrace();	
			_tracer.error("Encountered Invalid:VUIMessageException while parsing response from Intrado");
			throw new E911AdminException("Encountered Invalid:VUIMessageException while parsing response from Intrado");
		} catch (InvalidVUITagException ex) {
			System.out.println(ex.getMessage());
		    ex.printStackTrace();	
			_tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");
			throw new E911AdminException("Encountered InvalidVUITAGException while parsing response from Intrado");
		} catch (Exception ex) {
			_tracer.error("Encountered Exception while parsing the response from Intrado");
			_tracer.debug(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			throw new E911AdminException("Encountered Exception while parsing the response from Intrado");
		}
		// handle reads this attribute back right after the call, and save_intrado_ali later writes
		// the same object to the zone.
		session.setAttribute("intradoaliinfoforthiszone", configIntradoali);
	}

	/**
	 * Copies each field present in the response into a new IntradoZoneParams as text. A field the
	 * response lacks is not assigned, so it keeps whatever IntradoZoneParams gives it by default.
	 * Fields with no counterpart in the response are set to empty strings. The response must not
	 * be null, because the first getter call dereferences it.
	 */
	private static IntradoZoneParams getIntradoALI(TNQueryResponse tnresponse){
		_tracer.debug("TNQueryResponse : " + tnresponse);
		IntradoZoneParams ali = new IntradoZoneParams();

		if (tnresponse.getHno() != null) {
			ali.houseNumber = tnresponse.getHno().toString();
		}
		if (tnresponse.getHns() != null) {
			ali.houseNumberSuffix = tnresponse.getHns().toString();
		}
		if (tnresponse.getStn() != null) {
			ali.streetName = tnresponse.getStn().toString();
		}
		if (tnresponse.getPrd() != null) {
			ali.prefixDirectional = tnresponse.getPrd().toString();
		}
		ali.streetSuffix = ""; // no mapping in intrado
		ali.postDirectional = ""; // no mapping in intrado
		if (tnresponse.getMcn() != null) {
			ali.communityName = tnresponse.getMcn().toString();
		}
		if (tnresponse.getSta() != null) {
			ali.state = tnresponse.getSta().toString();
		}
		ali.mainNPA = "";// no mapping in intrado
		if (tnresponse.getNam() != null) {
			ali.customerName = tnresponse.getNam().toString();
		}
		if (tnresponse.getCls() != null) {
			ali.classofService = tnresponse.getCls().toString();
		}
		if (tnresponse.getTys() != null) {
			ali.typeofService = tnresponse.getTys().toString();
		}
		if (tnresponse.getExc() != null) {
			ali.exchange = tnresponse.getExc().toString();
		}
		ali.mainTNo = "";// no mapping in intrado
		if (tnresponse.getOrd() != null) {
			ali.orderNo = tnresponse.getOrd().toString();
		}
		if (tnresponse.getCoi() != null) {
			// County ID is taken through getValue() rather than toString(), unlike the other
			// fields.
			ali.countyID = tnresponse.getCoi().getValue();
		}
		if (tnresponse.getCpf() != null) {
			ali.companyID = tnresponse.getCpf().toString();
		}
		// ZipCode and ZipCode Ext.
		if (tnresponse.getZip() != null) {
			// The ZIP text is split on hyphens. "12345-6789" gives zipCode 12345 and zipCodeExt
			// 6789, and "12345" gives an empty zipCodeExt. Any part after a second hyphen is
			// dropped.
			String[] tokens = tnresponse.getZip().toString().split("-");
			ali.zipCode = tokens[0];
			if (tokens.length > 1)
				ali.zipCodeExt = tokens[1];
			else
				ali.zipCodeExt = "";
		}
		if (tnresponse.getCus() != null) {
			ali.customerCode = tnresponse.getCus().toString();
		}
		if (tnresponse.getCpd() != null) {
			ali.completionDate = tnresponse.getCpd().toString();
		}
		if (tnresponse.getCmt() != null) {
			ali.comments = tnresponse.getCmt().toString();
		}
		ali.longitude = ""; // no longitude in intrado
		ali.latitude = ""; // no latitude in intrado
		ali.elevation = ""; // no elevation in intrado
		if (tnresponse.getTar() != null) {
			ali.tarCode = tnresponse.getTar().toString();
		}
		if (tnresponse.getLoc() != null) {
			ali.location = tnresponse.getLoc().toString();
		}
		ali.providerReserved = ""; // no Provider Reserved in intrado ali

		return ali;
	}

	/**
	 * Dispatches on the action name from E911HandleUtil.getActionName and returns the WebMacro
	 * template to render; unrecognised actions fall through to view. The save actions return
	 * error.wm when the token check fails. Otherwise they render the discrepancy page again, even
	 * after a failed write, and report the outcome through action-status.
	 */
	public static String handle(WebContext context,
			HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {

		// Assigned only in the two save branches, which fetch the complete zone before replacing
		// its ALI.
		IntradoZone intradoZone = null;
		// The shared tracer is refreshed here because doTNQuery and getIntradoALI log through it
		// without fetching it themselves.
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleViewALIDiscrepencies.handle()");

		String actionname = E911HandleUtil.getActionName(req);
		String selected_zone = req.getParameter("selectedzone");
		_tracer.debug("Action to be performed " + actionname
				+ " Selected Intrado Zone is" + selected_zone);

		if (selected_zone == null) {
			selected_zone = "";
		}
		// A blank selectedzone does not clear the session value, so later requests that omit the
		// parameter keep working on the zone chosen earlier. The save branches read the zone only
		// from the session.
		if (!selected_zone.trim().equals("")) {
			session.setAttribute("selectedzone", selected_zone);
		}

		// Search requests are handed off entirely to CERHandleDiscrepenicesList.handle.
		if (actionname.equals("search")) {
			return CERHandleDiscrepenicesList.handle(context, req, res,
					session);
		} else if (actionname.equals("getintradoalidiscrepencies")) {
			String str_elin = req.getParameter("elin");

			// When elin is empty, no ALI is loaded and no query is sent; the page is rendered with
			// only a new tracking_id.
			if (!str_elin.equals("")) {
				_tracer.info("Selected ELIN is " + str_elin);
				String remoteistrue = req.getParameter("remotetrue");
				if (remoteistrue == null) {
					remoteistrue = "";
				}

				IntradoZoneParams config = null;
				// A blank or missing remotetrue selects the local load. Any other value loads the
				// ALI for a remote zone and flags the page with remoteistrue. Both branches then
				// read the loaded record from the aliforthiszone session attribute.
				if (remoteistrue.trim().equals("")) {
					// not remote Intrado Zone
					_tracer.debug("Going to E911AdminModel to  load ALI for "
							+ selected_zone);
					E911AdminModel.loadALIForIntradoZone(session,
							selected_zone);
					config = (IntradoZoneParams) session
							.getAttribute("aliforthiszone");
				} else {
					context.put("remoteistrue", "true");
					_tracer.debug("Going to E911AdminModel to  load ALI for remote Intrado zone "
							+ selected_zone);
					E911AdminModel.loadRemoteIntradoALIForZone(session,
							selected_zone);
					config = (IntradoZoneParams) session
							.getAttribute("aliforthiszone");
				}

				// The stored record and the page defaults go into the context before the query
				// runs. "new" marks a first load, whereas the save branches set "existing".
				context.put("aliforthiszone", config);
				context.put("new", "new");
				context.put("typeofserviceoptions",
						E911Defaults._typeofServiceOptions);
				context.put("classofServicealidiscrepencies",
						E911Defaults._classofServicealidiscrepencies);
				context.put("elin", str_elin);
				// Today's date in MMddyy form, offered as the default completion date.
				context.put("extractdate", getExtractDate());
				context.put("selectedzone",
						(String) session.getAttribute("selectedzone"));
				context.put("action-status", "Ready");

				try {
					// The query result comes back only through the session, so it is read from
					// intradoaliinfoforthiszone right after the call. On failure this returns
					// E911error.wm with the exception message and issues no new tracking_id.
					doTNQuery(context, session, str_elin);
					IntradoZoneParams configIntradoali = (IntradoZoneParams) session
							.getAttribute("intradoaliinfoforthiszone");
					context.put("intradoaliinfoforthiszone",
									configIntradoali);
				} catch (E911AdminException eex) {
					_tracer.error("Error during TNQuery " + eex.getMessage());
					context.put("errmessage", eex.getMessage());
					return "E911error.wm";
				}
			}
	        // A fresh random UUID is stored in the session and put in the page each time the
	        // discrepancy page renders. The save branches compare the posted track_id with it, so
	        // only the form from the latest render in this session is accepted.
	        UUID uuid ;
			uuid = UUID.randomUUID();
			session.setAttribute("tracking_id",uuid);
			context.put("track_id", uuid);
			return "intradoalidiscrepencies.wm";
		} else if (actionname.equals("save_ali")) {

			_tracer.info("Updating ALI data for Intrado Zone");
			// The zone comes from the session, not the request, so it is the one chosen when the
			// page was loaded.
			selected_zone = (String) session
					.getAttribute("selectedzone");
			String str_elin = req.getParameter("elin");
			_tracer.info("Selected zone is : " + selected_zone
					+ " ELIN is : " + str_elin);

			_tracer.debug("Going to Updating the changed ali data");
			// action-status is set to success up front and is overwritten only when the audit diff
			// or a step in the try fails.
			session.setAttribute("action-status", "Update Success");
			try {
				String tracker_ID = null;
				tracker_ID = req.getParameter("track_id");
				// get the session id and stored in session and send as a hidden one to the above page and get the value here
				//and check both are same or not if same then it is safe request otherwise block.
				
				UUID uuid = (UUID)session.getAttribute("tracking_id");
				// A missing session UUID makes tracking_id null. Because equals(null) is false,
				// any posted value is then rejected, and so is a missing track_id. A rejected
				// request writes an audit message and returns error.wm without touching the zone
				// or issuing a new token.
				String tracking_id  = uuid == null ? null : uuid.toString();
				if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
					_tracer.debug("requesting from external site so its an attack--");
					AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
							"View ALI Discrepancies Page",
							"Saving ALI is blocked due to security reasons",
							"SAVE", 3,
							"Failure");
					return "error.wm";
				}else {
					//safe request
					_tracer.debug("It is an safe request..............");
				 
				// An E911AdminException from this load or any later step in the try lands in the
				// catch at the end of this branch.
				intradoZone = E911ZoneManager.instance().getCompleteIntradoZone(selected_zone, false);
				// config becomes the ALI array: the zone name first, then one KEY=value entry per
				// field, in a fixed order that the save_intrado_ali branch repeats. Each field is
				// also copied into ali so the same values can be diffed and kept in the session.
				Vector config = new Vector();
				String[] aliString = null;

				IntradoZoneParams ali = new IntradoZoneParams();
				config.addElement(selected_zone);

				// trim() is called directly on every named parameter, so the posted form has to
				// include each of them.
				config.addElement("HNO=" + req.getParameter("housenumber").trim());
				ali.houseNumber = req.getParameter("housenumber").trim();

				config.addElement("HNS=" + req.getParameter("housenumbersuffix").trim());
				ali.houseNumberSuffix = req.getParameter("housenumbersuffix").trim();

				config.addElement("PRD=" + req.getParameter("prefixdirectional").trim());
				ali.prefixDirectional = req.getParameter("prefixdirectional").trim();

				config.addElement("STN=" + req.getParameter("streetname").trim());
				ali.streetName = req.getParameter("streetname").trim();

				config.addElement("STS=" + req.getParameter("streetsuffix").trim());
				ali.streetSuffix = req.getParameter("streetsuffix") .trim();

				config.addElement("POS=" + req.getParameter("postdirectional")  .trim());
				ali.postDirectional = req.getParameter("postdirectional").trim();

				config.addElement("MCN=" + req.getParameter("communityname").trim());
				ali.communityName = req.getParameter("communityname").trim();

				config.addElement("STA=" + req.getParameter("state").trim());
				ali.state = req.getParameter("state").trim();

				config.addElement("NPA=" + req.getParameter("mainnpa").trim());
				ali.mainNPA = req.getParameter("mainnpa").trim();

				config.addElement("NAM=" + req.getParameter("customername").trim());
				ali.customerName = req.getParameter("customername").trim();

				config.addElement("CLS=" + req.getParameter("classofservice").trim());
				ali.classofService = req.getParameter("classofservice").trim();

				config.addElement("TYS=" + req.getParameter("typeofservice").trim());
				ali.typeofService = req.getParameter("typeofservice").trim();

				config.addElement("EXC=" + req.getParameter("exchange").trim());
				ali.exchange = req.getParameter("exchange").trim();

				config.addElement("ORD=" + req.getParameter("orderno").trim());
				ali.orderNo = req.getParameter("orderno").trim();
				
			    

				// A blank extract date is replaced with getExtractDate() in the CPD entry.
				// ali.completionDate below keeps the submitted text, so in that case it stays
				// empty.
				if (req.getParameter("extractdate").trim().equals("")) {
					config.addElement("CPD=" + getExtractDate());
				} else {
					config.addElement("CPD=" + req.getParameter("extractdate").trim());
				}

				ali.completionDate = req.getParameter("extractdate") .trim();

				config.addElement("COI=" + req.getParameter("countyid").trim());
				ali.countyID = req.getParameter("countyid").trim();

				config.addElement("CPF=" + req.getParameter("companyid").trim());
				ali.companyID = req.getParameter("companyid").trim();

				config.addElement("ZIP=" + req.getParameter("zipcode").trim());
				ali.zipCode = req.getParameter("zipcode").trim();

				config.addElement("CUS=" + req.getParameter("customercode").trim());
				ali.customerCode = req.getParameter("customercode").trim();

				config.addElement("CMT=" + req.getParameter("comments").trim());
				ali.comments = req.getParameter("comments").trim();
			
			
				config.addElement("LON=" + req.getParameter("longitude").trim());
				ali.longitude = req.getParameter("longitude").trim();

				config.addElement("LAT=" + req.getParameter("latitude").trim());
				ali.latitude = req.getParameter("latitude").trim();

				config.addElement("ELV=" + req.getParameter("elevation").trim());
				ali.elevation = req.getParameter("elevation").trim();

				config.addElement("TAR=" + req.getParameter("tarcode").trim());
				ali.tarCode = req.getParameter("tarcode").trim();

				config.addElement("LOC=" + req.getParameter("location").trim());
				ali.location = req.getParameter("location").trim();

				config.addElement("RVD=" + req.getParameter("providerreserved").trim());
				ali.providerReserved = req.getParameter("providerreserved").trim();

				// copyInto fills an array of exactly config.size() entries in insertion order,
				// which is the form passed to setALIInfo.
				aliString = new String[config.size()];
				config.copyInto(aliString);
				
				IntradoZoneParams oldzp = null;
				// These are the values loaded when the page was built or last saved. They must be read before
				// the write so the diff describes the change.
				oldzp = (IntradoZoneParams) session
						.getAttribute("aliforthiszone");
				context.put("aliforthiszone", ali);
				// The ALI is set on the zone and persisted with writeZone. The session copy is
				// replaced only after the write returns, so a failed write leaves the old record
				// as the baseline for the next diff.
				intradoZone.setALIInfo(aliString);
				intradoZone.writeZone();
				session.setAttribute("aliforthiszone", ali);

				Date d = new Date();

				// A missing login name is logged and recorded as empty; the save is not aborted.
				String loginName = (String) session.getAttribute("logged_in_user");
				if (loginName == null) {
					_tracer.error("failed to get Login Id for Audit trail");
					loginName = "";
				}
				String auditTrail = "";
				String updateChanges = "";

				// The diff uses messages from /etc/E911Messages.properties, and the audit string
				// has the form ChangedBy=user|ChangeTime=long date and time|AboutChange=diff. If
				// loading the properties or computing the diff throws, updateChanges stays empty
				// and no audit entry is added. action-status then reports the failure even though
				// the zone was already written.
				try {
					AppProperties appProperties = AppProperties .loadProperties("/etc/E911Messages.properties");
					updateChanges = E911HandleUtil .getUpdateChangeforIntradoZone(oldzp, ali,  appProperties);
					auditTrail = "ChangedBy"+ "=" + loginName + "|" + "ChangeTime"+ "=" + DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d) + "|"+ "AboutChange"+ "=" + updateChanges;
				} catch (Exception ex) {
					ex.printStackTrace();
					_tracer.error("Failed to make audit trail for making changes to existing data with ali data from intrado");
					session.setAttribute("action-status","Failed to to make audit trail for saving ali data from intrado");
				}

				// An empty diff means nothing changed, so no audit entry is written.
				if (!updateChanges.equals("")) {
					E911AdminModel.addIntradoERLAuditTrail( selected_zone, auditTrail);
				} else {
					_tracer.info("No changes for updating Audit Trial");
				}
			}

			} catch (E911AdminException e) {
				// An E911AdminException after the token check ends the save early and replaces
				// action-status with a failure message; the page is still rendered.
				System.out.println(e.getMessage());
				e.printStackTrace(); 
				_tracer.debug("Exception while retrieving zone data");
				session.setAttribute("action-status",
						"Failed to update the ALI details from Intrado");
			}
			// The record from the last query is read back from the session so the page can show it
			// beside the saved values.
			IntradoZoneParams configIntradoali = (IntradoZoneParams) session
					.getAttribute("intradoaliinfoforthiszone");
			context.put("intradoaliinfoforthiszone", configIntradoali);
			context.put("typeofserviceoptions",
					E911Defaults._typeofServiceOptions);
			context.put("classofServicealidiscrepencies",
					E911Defaults._classofServicealidiscrepencies);

			context.put("elin", str_elin);
			context.put("extractdate", getExtractDate());

			context.put("selectedzone", selected_zone);
			// "existing" tells the page it is showing the result of a save rather than a first
			// load.
			context.put("new", "existing");
			context.put("action-status",
					(String) session.getAttribute("action-status"));
	        // A new token is issued after every save that passed the check, so the old track_id in
	        // the form just submitted no longer matches.
	        UUID uuid ;
			uuid = UUID.randomUUID();
			session.setAttribute("tracking_id",uuid);
			context.put("track_id", uuid);
			return "intradoalidiscrepencies.wm";

		} else if (actionname.equals("save_intrado_ali")) {
			// Writes the record from the last TN query, kept in the session, to the zone instead
			// of values from the form; only the extract date is taken from the request.
			_tracer.info("Saving the ALI information from Intrado database");

			selected_zone = (String) session
					.getAttribute("selectedzone");
			// The ELIN here is read from the elin session attribute rather than from the request.
			String str_elin = (String) session.getAttribute("elin");
			session.setAttribute("action-status", "Update Success");
			_tracer.info("Selected zone is : " + selected_zone
					+ " ELIN is : " + str_elin);

			// Declared outside the try so the page model after it can use intradozp. It stays null
			// when the zone load fails before the record is read.
			IntradoZoneParams oldzp = null;
			IntradoZoneParams intradozp = null;

			try {
				String tracker_ID = null;
				tracker_ID = req.getParameter("track_id");
				// get the session id and stored in session and send as a hidden one to the above page and get the value here
				//and check both are same or not if same then it is safe request otherwise block.
				
				UUID uuid = (UUID)session.getAttribute("tracking_id");
				String tracking_id  = uuid == null ? null : uuid.toString();
				// This is the same token check as in save_ali; here the posted value is also
				// logged.
				if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
					_tracer.debug("requesting from external site so its an attack--"+tracker_ID);
					AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
							"View ALI Discrepancies Page",
							"Saving ALI in Intrado is blocked due to security reasons",
							"SAVE", 3,
							"Failure");
					return "error.wm";
				}else {
					//safe request
					_tracer.debug("It is an safe request.............."+tracker_ID);
				 
			intradoZone = E911ZoneManager.instance().getCompleteIntradoZone(
					selected_zone, false);
			Vector config = new Vector();
			String[] aliString = null;
			// oldzp is the record last stored for the zone and becomes the baseline for the audit
			// diff; intradozp is the query result that will be written.
			oldzp = (IntradoZoneParams) session.getAttribute("aliforthiszone");

			intradozp = (IntradoZoneParams) session.getAttribute("intradoaliinfoforthiszone");

			config.addElement(selected_zone);

			// Entries follow the same key order as save_ali. Each field is trimmed directly, so
			// each must be non-null in the stored record. getIntradoALI sets the unmapped fields
			// to empty strings, while fields absent from the response keep their IntradoZoneParams
			// defaults.
			config.addElement("HNO=" + intradozp.houseNumber.trim());
			
			config.addElement("HNS=" + intradozp.houseNumberSuffix.trim());
			
			config.addElement("PRD=" + intradozp.prefixDirectional.trim());
			
			config.addElement("STN=" + intradozp.streetName.trim());

			config.addElement("STS=" + intradozp.streetSuffix.trim());

			config.addElement("POS=" + intradozp.postDirectional.trim());

			config.addElement("MCN=" + intradozp.communityName.trim());

			config.addElement("STA=" + intradozp.state.trim());

			config.addElement("NPA=" + intradozp.mainNPA.trim());

			config.addElement("NAM=" + intradozp.customerName.trim());

			config.addElement("CLS=" + intradozp.classofService.trim());

			config.addElement("TYS=" + intradozp.typeofService.trim());

			config.addElement("EXC=" + intradozp.exchange.trim());

			config.addElement("ORD=" + intradozp.orderNo.trim());

			if (req.getParameter("extractdate").trim().equals("")) {
				config.addElement("CPD=" + getExtractDate());
			} else {
				config.addElement("CPD=" + req.getParameter("extractdate").trim());
			}

			// This changes the session object itself, since intradozp is the instance stored under
			// intradoaliinfoforthiszone. A blank date leaves completionDate empty, while CPD gets
			// today's value.
			intradozp.completionDate = req.getParameter("extractdate")  .trim();

			config.addElement("COI=" + intradozp.countyID.trim());

			config.addElement("CPF=" + intradozp.companyID.trim());
			config.addElement("ZIP=" + intradozp.zipCode.trim());

			config.addElement("CUS=" + intradozp.customerCode.trim());

			config.addElement("CMT=" + intradozp.comments.trim());

			config.addElement("LON=" + intradozp.longitude.trim());
			config.addElement("LAT=" + intradozp.latitude.trim());
			config.addElement("ELV=" + intradozp.elevation.trim());
			config.addElement("TAR=" + intradozp.tarCode.trim());
			config.addElement("LOC=" + intradozp.location.trim());
			config.addElement("RVD=" + intradozp.providerReserved.trim());

			aliString = new String[config.size()];
			config.copyInto(aliString);

			intradoZone.setALIInfo(aliString);
			intradoZone.writeZone();
			// After this, aliforthiszone and intradoaliinfoforthiszone refer to the same object,
			// so a change made through one is seen through the other until either attribute is
			// replaced.
			session.setAttribute("aliforthiszone", intradozp);

			Date d = new Date();

			String loginName = (String) session.getAttribute("logged_in_user");
			if (loginName == null) {
				_tracer.error("failed to get Login Id for Audit trail");
				loginName = "";
			}
			String auditTrail = "";
			String updateChanges = "";

			// The audit entry is built as in save_ali, diffing the previous zone record against
			// the saved query record.
			try {
				AppProperties appProperties = AppProperties .loadProperties("/etc/E911Messages.properties");
				updateChanges = E911HandleUtil .getUpdateChangeforIntradoZone(oldzp, intradozp, appProperties);
				auditTrail = "ChangedBy"+ "=" + loginName + "|" + "ChangeTime"+ "=" + DateFormat.getDateTimeInstance(  DateFormat.LONG, DateFormat.LONG).format(d)+ "|"+ "AboutChange"+ "=" + updateChanges;
			} catch (Exception ex) {
				ex.printStackTrace();
				_tracer.error("Failed to make audit trail for saving ali data from intrado");
				session .setAttribute( "action-status","Failed to to make audit trail for saving ali data from intrado");
			}

			if (!updateChanges.equals("")) {
				E911AdminModel .addIntradoERLAuditTrail( selected_zone, auditTrail);
			} else {
				_tracer.info("No changes for updating Audit Trial");
			}
		}

			} catch (E911AdminException ex) {
				// action-status becomes a failure message. If the exception came before intradozp
				// was read, both ALI context entries below receive null.
				_tracer.error(_tracer.getStackTrace(ex));
				session.setAttribute("action-status",
						"Failed to save the ALI details from Intrado");
			}
			// Both ALI entries show the saved query record, since after a successful save the zone
			// and the query hold the same values.
			context.put("aliforthiszone", intradozp);
			
			context.put("intradoaliinfoforthiszone", intradozp);
			context.put("typeofserviceoptions",
					E911Defaults._typeofServiceOptions);
			context.put("classofServicealidiscrepencies",
					E911Defaults._classofServicealidiscrepencies);

			context.put("elin", str_elin);
			context.put("extractdate", getExtractDate());

			context.put("selectedzone", selected_zone);
			context.put("new", "existing");
			context.put("action-status",
					(String) session.getAttribute("action-status"));
	        UUID uuid ;
			uuid = UUID.randomUUID();
			session.setAttribute("tracking_id",uuid);
			context.put("track_id", uuid);
			return "intradoalidiscrepencies.wm";
		}

		// Any other action name shows the search page.
		return view(context, req, res, session);
	}

	/**
	 * Returns today's date as a six-character MMddyy string, using the default calendar and time
	 * zone. Calendar.MONTH counts from zero, hence the +1. Day and month are zero-padded to two
	 * digits, and substring(2) keeps the last two digits of a four-digit year. For month 3, day 5
	 * and a year ending in 24, the result is 030524.
	 */
	public static String getExtractDate() {
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		String dString = new String();
		String mString = new String();
		String yString = year + "";
		if (date < 10) {
			dString = "0" + date;
		} else {
			dString = "" + date;
		}

		if (month < 10) {
			mString = "0" + month;
		} else {
			mString = "" + month;
		}

		return (mString + dString + yString.substring(2, yString.length()));
	}

	// Class variable
	public static E911TracerLog _tracer = null;

}
