package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.LOSRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.LOSResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;
import org.xml.sax.SAXException;

/**
 * Handler for level-of-service (LOS) lookups. handle() sends one LOS request per selected zone and
 * stores one result row per zone in the session, and view() pages those rows into the template
 * context. _tracer is assigned only in handle(), so view() and createAuditTrailInfo() expect
 * handle() to have run at least once before they log.
 */
public class IntradoHandleLOSResults {
	private static E911TracerLog _tracer = null;

	/***************************************************************************
	 * Function to show the LOS results. Puts the requested page of the
	 * responses stored in the session into the context.
	 * 
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return string the template name to be displayed
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer.info("Inside IntradoHandleLOSResults.view()");
		Vector queryResult = null;
		// "responses" is a Vector of two-element Vectors, [zone name, LOS or error text], built by
		// handle(). It is null until a request has been made in this session, and then only the
		// template name is returned.
		queryResult = (Vector) (session.getAttribute("responses"));

		if (queryResult != null) {
			// Pages hold 15 rows and pagenum is 1-based. A missing, blank or non-numeric pagenum
			// leaves page 1.
			int pageSize = 15;
			int pageNum = 1;
			String pageNumStr = req.getParameter("pagenum");
			_tracer.info("pageNumStr : " + pageNumStr);
			if (pageNumStr != null && !pageNumStr.trim().equals("")) {
				try {
					pageNum = Integer.parseInt(pageNumStr);
				} catch (NumberFormatException nfe) {
					_tracer.error(_tracer.getStackTrace(nfe));
				}
			}

			int querySize = queryResult.size();
			pageNum = Math.max(1, Math.min(pageNum, (querySize + pageSize - 1) / pageSize));
			// With 40 rows, page 2 gives startAt 15 and endAt 30. Page 3 gives 30 to 45, clipped
			// to 40 below. lastPage is 40 / 15 = 2 remainder 10, so 3. With 0 rows, lastPage is 0.
			int startAt = pageSize * (pageNum) - pageSize;
			int endAt = pageSize * (pageNum);
			int lastPage = ((querySize % pageSize) == 0) ? querySize / pageSize
					: (querySize / pageSize) + 1;
			if (endAt > querySize) {
				endAt = querySize;
			}

			// subList is only a view of the session list. Copying it gives the template its own
			// Vector.
			Vector pageResult = new Vector(queryResult.subList(startAt, endAt));
			context.put("responses", pageResult);
			context.put("pagenum", pageNum);
			context.put("resultsize", querySize);
			context.put("lastpage", lastPage);
		}
		return "intradolosresults.wm";
	}

	/***************************************************************************
	 * Function to handle the LOS request. Creates the LOSRequest msg, send it to
	 * Intrado, receives the response msg and parses it. Constructs a response
	 * vector with the response and puts it into session variable. To be used in
	 * the view.
	 * 
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return string the template name to be displayed, error message if any
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		// Refreshes the shared static tracer on every call, because the other two methods log
		// through it.
		_tracer = E911AdminModel.getTracer();

		// Find out the action we came in here for
		String actionName = E911HandleUtil.getActionName(req);
		_tracer.debug("Action name for zoneconfigured" + actionName);

		// LOS request options tracked
		if (actionName.equals("los")) {
			_tracer.info("Inside Action = los");

			Vector LOSResponses = new Vector();
			String[] zonesSelected = null;

			// "zones" is a comma-separated list of zone names. Tokens are used as they are,
			// without trimming, and an empty string splits into one empty token.
			String listofzones = req.getParameter("zones");
			_tracer.info("zones got from wm = " + listofzones);

			// split the list of selected zones
			zonesSelected = listofzones.split(",");
			// Tab-joined copy used only for the log line.
			String allSelectedZones = "";
			for (int i = 0; i < zonesSelected.length; i++) {
				allSelectedZones += "\t" + zonesSelected[i];
			}
			_tracer.info("allSelectedZones :" + allSelectedZones);

			// Zones are handled in order, and each adds one row. A failure before a response
			// arrives (build, serialize, connect) stops the loop and shows the rows gathered so
			// far plus the failing zone. A failure while parsing the response only records that
			// zone's row, and the loop goes on.
			for (int i = 0; i < zonesSelected.length; i++) {
				// load the ALI form attributes for this zone
				E911AdminModel.loadALIForIntradoZone(session, zonesSelected[i]);
				// The load call above leaves this zone's ALI attributes in the session under
				// "aliforthiszone". They are read back right away.
				IntradoZoneParams aliData = (IntradoZoneParams) session
						.getAttribute("aliforthiszone");
				_tracer.info("Iteration :" + i);

				// create an los request message
				LOSRequest requestMsg = null;
				try {
					requestMsg = new LOSRequest();
					_tracer.info("Request message formed for : "
							+ zonesSelected[i]);
				} catch (InvalidVUIMessageException ex) {
					_tracer.error(_tracer.getStackTrace(ex));
					context.put("status", ex.getExceptionMessage());
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getExceptionMessage());
					LOSResponses.add(status);
					session.setAttribute("responses", LOSResponses);
					context.put("resultype", "los");
					return view(context, req, res, session);
				}

				// get the request and response messages in string formats
				String requestStr = "";
				String response = "";
				try {
					// set the request params
					requestMsg.setHno(aliData.houseNumber);
					requestMsg.setStn(aliData.streetName);
					requestMsg.setMcn(aliData.communityName);
					requestMsg.setSta(aliData.state);
					// Zip is mandatory. A null or blank zip is rejected here before
					// constructRequest and takes the same not-sent path as other tag errors.
					if ((aliData.zipCode == null)
							|| (aliData.zipCode.trim().length() == 0)) {
						throw new InvalidVUITagException();
					}

					// Zip "12345" with extension "6789" is sent as "12345-6789". A blank extension
					// sends the zip alone.
					if ((aliData.zipCodeExt != null)
							&& (aliData.zipCodeExt.trim().length() > 0)) {
						requestMsg.setZip(aliData.zipCode + "-"
								+ aliData.zipCodeExt);
					} else {
						requestMsg.setZip(aliData.zipCode);
					}
					// The suffix and both directionals are set only when non-blank, so empty
					// values are never passed in.
					if ((aliData.houseNumberSuffix != null)
							&& (aliData.houseNumberSuffix.trim().length() > 0)) {
						requestMsg.setHns(aliData.houseNumberSuffix);
					}
					if ((aliData.prefixDirectional != null)
							&& (aliData.prefixDirectional.trim().length() > 0)) {
						requestMsg.setPrd(aliData.prefixDirectional);
					}
					if ((aliData.postDirectional != null)
							&& (aliData.postDirectional.trim().length() > 0)) {
						requestMsg.setPod(aliData.postDirectional);
					}
					// validate the request msg, throws exception if error
					requestMsg.constructRequest();
					_tracer.debug("Request constructed");
				} // end try block

				catch (InvalidVUITagException ex) {
					// if we get exception, then set the errormsg and get out
					// the loop
					context.put("status", ex.getExceptionMessage());
					_tracer.error(_tracer.getStackTrace(ex));
					// The failing zone's row is added, and the list is published to the session
					// before returning, so earlier zones' results show next to this error.
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getExceptionMessage());
					LOSResponses.add(status);
					session.setAttribute("responses", LOSResponses);
					context.put("resultype", "los");
					_tracer.info("NOT SENDING request at all");
					return view(context, req, res, session);
				} catch (InvalidVUIMessageException ex) {
					context.put("status", ex.getExceptionMessage());
					_tracer.error(_tracer.getStackTrace(ex));
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getExceptionMessage());
					LOSResponses.add(status);
					session.setAttribute("responses", LOSResponses);
					context.put("resultype", "los");
					_tracer.info("NOT SENDING request at all");
					return view(context, req, res, session);
				}
				try {
					// now get the message as String
					requestStr = requestMsg.getRequestAsString();
					_tracer.debug("Request message:\n\n" + requestStr);
				}
				catch (IOException ex) {
					_tracer
							.error("Encountered IOException while serializing request to Intrado");
					_tracer.error(ex.getMessage());
					_tracer.debug(_tracer.getStackTrace(ex));
					context.put("status", "IOException while serializing request");
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getMessage());
					LOSResponses.add(status);
					session.setAttribute("responses", LOSResponses);
					context.put("resultype", "los");
					_tracer.info("NOT SENDING request at all");
					return view(context, req, res, session);
				}
				// VUIConnection variable
				VUIConnection conn = null;

				// If we are here, then we have the request message in string
				// format
				try {
					// create a vui connection with default params
					VUIConnectionParams params = new VUIConnectionParams();
					// Default params supply the endpoint URL. A new connection is opened for each
					// zone.
					conn = new VUIConnection(params.getURL());

					// send the request message
					response = conn.sendRequest(requestStr);

					_tracer.debug("Response message:\n\n" + response);
				} // end try block

				catch (VUIConnectException ex) {
					// we encountered some connection exception
					_tracer.error("Encountered VUIConnectException"
							+ " while sending request to Intrado");
					// set error msg and break out of loop
					context.put("status", ex.getExceptionMessage());
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getExceptionMessage());
					LOSResponses.add(status);
					session.setAttribute("responses", LOSResponses);
					context.put("resultype", "los");
					return view(context, req, res, session);
				}
				catch (MalformedURLException ex) {
					// we encountered some connection exception
					_tracer.error("Encountered MalformedURLException"
							+ " while sending request to Intrado");
					// set error msg and break out of loop
					context.put("status", ex.getMessage());
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getMessage());
					LOSResponses.add(status);
					session.setAttribute("responses", LOSResponses);
					context.put("resultype", "los");
					return view(context, req, res, session);
				}
				catch (E911AdminException ex) {
					// we encountered some connection exception
					_tracer.error("Encountered E911AdminException"
							+ " while sending request to Intrado");
					// set error msg and break out of loop
					context.put("status", ex.getMessage());
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getMessage());
					LOSResponses.add(status);
					session.setAttribute("responses", LOSResponses);
					context.put("resultype", "los");
					return view(context, req, res, session);
				}
				finally {
					// any clean up to be done before leaving
					if (conn != null) {
						// Runs on success and on each early return above, so every opened
						// connection is closed.
						conn.closeConnection();
					}
				}

				// else, if we are here onwards, we have received a SOAP
				// response from Intrado
				LOSResponse responseMsg = null;
				String losAuditTrailMsg = "";
				// Stays true unless parseResponse returns. Only then is the LOS saved and audited.
				boolean isException = true;
				try {
					// parse the response
					responseMsg = LOSResponse.parseResponse(response);
					isException = false;
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(responseMsg.getLos());
					LOSResponses.add(status);
				} // end try block
				catch (ErrorResponseException ex) {
					// record the error response returned for this zone
					_tracer.error("Encountered ErrorResponseException");
					_tracer.error(ex.getMessage());
					_tracer.debug(_tracer.getStackTrace(ex));
					// Row text has the form "Error Response : <code> - <message>".
					String message = "Error Response : "
							+ ex.getErrorResponse().getErrorCode() + " - "
							+ ex.getErrorResponse().getErrorMessage();
					context.put("status", message);
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(message);
					LOSResponses.add(status);
				} catch (SAXException ex) {
					// we got SAXException while parsing response from intrado
					_tracer
							.error("Encountered SAXException while parsing response from Intrado");
					_tracer.error(ex.getMessage());
					_tracer.debug(_tracer.getStackTrace(ex));
					context.put("status", "SAXException");
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getMessage());
					LOSResponses.add(status);
				} catch (IOException ex) {
					// we got IOException while parsing the response
					_tracer
							.error("Encountered IOException while parsing response from Intrado");
					_tracer.error(ex.getMessage());
					_tracer.debug(_tracer.getStackTrace(ex));
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getMessage());
					LOSResponses.add(status);
				} catch (InvalidVUIMessageException ex) {
					_tracer
							.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
					context.put("status", ex.getExceptionMessage());
					context.put("zone", zonesSelected[i]);
					Vector status = new Vector();
					status.add(zonesSelected[i]);
					status.add(ex.getExceptionMessage());
					LOSResponses.add(status);
				}
				if (!isException) {
					// we got the response message to be good if we come here
					aliData.los = responseMsg.getLos();
					_tracer.info("Level of service for zone "
							+ zonesSelected[i] + " : " + aliData.los);
					
					// save the level of service for this zone into the db
					IntradoZone zone = null;
					try{
						// Writes the LOS to the zone record first, then adds the audit entry. An
						// exception in the update skips the audit entry.
						zone = E911ZoneManager.instance().getCompleteIntradoZone(zonesSelected[i],false);
						zone.setLevelOfService(aliData.los);
						zone.updateLOS(zone.getLevelOfService());
						losAuditTrailMsg = "Level of service returned from intrado - " + aliData.los;
						// The audit entry goes through IntradoHandleResults, not the
						// createAuditTrailInfo defined below.
						IntradoHandleResults.createAuditTrailInfo(zonesSelected[i], session, losAuditTrailMsg);
					}
					catch(E911AdminException ex){
						_tracer.error("Caught an exception while saving Level of Service for zone "
											+ zonesSelected[i]);
						_tracer.error(ex.getMessage());
						_tracer.debug(_tracer.getStackTrace(ex));
					}
				}
			}
			// Reached only when every zone got a response, parsed or not. The full list replaces
			// the session rows.
			session.setAttribute("responses", LOSResponses);
			context.put("resultype", "los");
			return view(context, req, res, session);
		} else {
			// TODO : we need to do this in some decent way
			return view(context, req, res, session);
		}

	}

	/***************************************************************************
	 * Function to create Audit trail
	 * 
	 * @param zoneName
	 * @param session
	 * @param event
	 */
	public static void createAuditTrailInfo(String zoneName,
			HttpSession session, String event) {
		// A missing login falls back to an empty name, so the audit entry is still written.
		String loginName = (String) session
				.getAttribute("logged_in_user");
		Date d = new Date();

		if (loginName == null) {
			_tracer.error("failed to get Login Id for Audit trail");
			loginName = "";
		}
		// Produces "ChangedBy=<user>|ChangeTime=<LONG date and time in the server
		// locale>|AboutChange=<event>".
		String auditTrail = "ChangedBy" + "="
				+ loginName + "|" + "ChangeTime" + "="
				+ DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG)
						.format(d) + "|"
				+ "AboutChange" + "=" + event;
		try {
			// call the E911 manager model to add the audit trail into the
			// intrado_erl table.
			E911AdminModel.addIntradoERLAuditTrail(zoneName, auditTrail);
		} catch (E911AdminException ex) {
			// A save failure is only logged as a warning, and the caller never sees it.
			_tracer.warning("Failed to Save ERL Audit Trail: "
					+ ex.getMessage());
		}
	}
}
