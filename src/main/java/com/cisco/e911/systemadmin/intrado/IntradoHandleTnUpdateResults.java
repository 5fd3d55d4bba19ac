/*
 * Runs a bulk TN update against Intrado for every ELIN of every selected zone, then shows the
 * collected results a page at a time. handle reads the comma-separated zone names and loads each
 * zone's ANI list and ALI data through E911AdminModel into the session. It then builds, sends and
 * parses one TNUpdateRequest per ANI entry, recording the ELIN status and an audit trail. Each
 * recorded outcome is a two-element Vector of label and message, collected in one list stored in
 * the session under "responses", which view slices into pages of 15. The shared static tracer is
 * assigned only in handle, so view and createAuditTrailInfo depend on handle having run first.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.TNUpdateRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.TNUpdateResponse;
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

public class IntradoHandleTnUpdateResults {
	// Tracer
	private static E911TracerLog _tracer = null;

	/**
	 * Pages the result list that handle left in the session; with no list in the session, only the
	 * template name is returned and the context is not changed.
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		_tracer.info("Inside IntradoHandleTnUpdateResults.view()");
		// get the results from session which was given as Vector
		Vector queryResult = (Vector) session.getAttribute("responses");

		if (queryResult != null) {
			int pageSize = 15;
			int pageNum = 1;
			String pageNumStr = req.getParameter("pagenum");
			_tracer.info("pageNumStr : " + pageNumStr);

			// A missing, blank or non-numeric pagenum leaves the page at 1; a parse error is only
			// logged.
			if (pageNumStr != null && !pageNumStr.trim().equals(""))
				try {
					pageNum = Integer.parseInt(pageNumStr);
				} catch (NumberFormatException nfe) {
					_tracer.error(_tracer.getStackTrace(nfe));
				}
			int querySize = queryResult.size();
			// Page bounds are zero-based with an exclusive end; e.g. 20 results on page 2 give
			// startAt 15 and endAt 30, clamped to 20 below, and lastPage 2 because 20 % 15 leaves
			// a remainder that needs a partial page.
			int startAt = pageSize * pageNum - pageSize;
			int endAt = pageSize * pageNum;
			int lastPage = (querySize%pageSize==0)?querySize/pageSize:(querySize/pageSize)+1;
			if (endAt > querySize) {
				endAt = querySize;
			}

			// Copies the slice into a new Vector, so the context holds its own list rather than a
			// view backed by the session list.
			Vector pageResult = new Vector(queryResult.subList(startAt, endAt));

			// Sending back the current page of results as a part of webcontext
			context.put("responses", pageResult);
			context.put("pagenum", pageNum);
			context.put("resultsize", querySize);
			context.put("lastpage", lastPage);
		}
		return "intradotnupdateresults.wm";
	}

	/**
	 * Only the "bulktnupdate" action sends updates; any other action, such as moving between
	 * result pages, just renders the stored results again.
	 */
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		// Must run before any logging, here or in view and createAuditTrailInfo.
		_tracer = E911AdminModel.getTracer();

		String actionName = E911HandleUtil.getActionName(req);
		_tracer.debug("Action name for zoneconfigured" + actionName);
		if (actionName.equals("bulktnupdate")) {
			_tracer.info("Inside Action = bulktnupdate");
			Vector BulkTnupdateResponses = new Vector();//This will be used to show up all the results
			// Holds the current ANI entry split on "--"; it is declared outside the loops so the
			// send and parse steps below can reach the ELIN in tokens[1].
			String[] tokens = new String[0];
			String[] zonesSelected = null;
			String listofzones = req.getParameter("zones");
			_tracer.info("zones got from wm = " + listofzones);
			// The zones parameter is a comma-separated list of zone names; e.g. "A,B" gives two
			// zones, processed in that order.
			zonesSelected = listofzones.split(",");
			String allSelectedZones = "";
			for (int i = 0; i < zonesSelected.length; i++) {
				allSelectedZones += "\t" + zonesSelected[i];
			}
			_tracer.info("allSelectedZones :" + allSelectedZones);
			
			for (int i = 0; i < zonesSelected.length; i++) {
				_tracer.info("Processing request for zone :"+zonesSelected[i]);
				// The zone name is put in the session before the model loaders run, and their
				// results are then read back from the "zone" and "aliforthiszone" attributes, so
				// these steps must stay in this order.
				session.setAttribute("selectedzone", zonesSelected[i]);
				E911AdminModel.loadIntradoZoneData(session);
				IntradoZoneParams aniData = (IntradoZoneParams) session.getAttribute("zone");
				_tracer.debug("Going to Admin Model for loading ALI Data");
				E911AdminModel.loadALIForIntradoZone(session, zonesSelected[i]);
				IntradoZoneParams aliData = (IntradoZoneParams) session.getAttribute("aliforthiszone");
	
				// One TN update is sent per ANI entry of the zone, each carrying the same zone ALI
				// address; an empty aniSettings array sends nothing for that zone.
				for (int j = 0; j < aniData.aniSettings.length; j++) {
					_tracer.info("Iteration :" + j);
					// First construct the request Message
					TNUpdateRequest requestMsg = null;
					try {
						requestMsg = new TNUpdateRequest();
						_tracer.info("Request message formed for : "+aniData.aniSettings[j]);
					} catch (InvalidVUIMessageException ex) {
						_tracer.error(_tracer.getStackTrace(ex));
						context.put("status", ex.getExceptionMessage());
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getExceptionMessage());
						BulkTnupdateResponses.add(status);
						continue;
					}
	
					// Set the ALI data of the zone onto the request msg
	
					try {
	
						try {
							String regexp = "--";
							// Each ANI entry holds the ELIN as its second "--"-separated part;
							// e.g. "a--5551234" gives tokens[1] "5551234", used as both CPN and
							// MTN below.
							tokens = aniData.aniSettings[j].split(regexp);
							_tracer.info(" ELIN : " + tokens[1]);
						} catch (Exception ex) {
							System.out.println(ex.getMessage());
							ex.printStackTrace();
							_tracer.info("Regular expression syntax invalid");
						}
						requestMsg.setFoc("I");
						requestMsg.setCpn(tokens[1]);
						requestMsg.setHno(aliData.houseNumber);
						requestMsg.setStn((aliData.streetName));
						requestMsg.setMcn(aliData.communityName);
						requestMsg.setSta(aliData.state);
						requestMsg.setNam(aliData.customerName);
						requestMsg.setCls(aliData.classofService);
						requestMsg.setTys(aliData.typeofService);
						requestMsg.setMtn(tokens[1]);
						requestMsg.setCpf(aliData.companyID);

						// The ZIP is sent with its extension only when one is present, e.g.
						// "12345" and "6789" give "12345-6789"; otherwise the bare ZIP code is
						// sent.
						if (aliData.zipCodeExt != null && aliData.zipCodeExt.trim().length() > 0)
							requestMsg.setZip(aliData.zipCode + "-" + aliData.zipCodeExt);
						else
							requestMsg.setZip(aliData.zipCode);

						// The optional ALI fields below are set only when non-blank, so empty
						// values from the zone are left off the request.
						if (aliData.houseNumberSuffix != null && aliData.houseNumberSuffix.trim().length() > 0)
							requestMsg.setHns(aliData.houseNumberSuffix);

						if (aliData.prefixDirectional != null && aliData.prefixDirectional.trim().length() > 0)
							requestMsg.setPrd(aliData.prefixDirectional);

						if (aliData.location != null && aliData.location.trim().length() > 0)
							requestMsg.setLoc(aliData.location);

						if (aliData.streetSuffix != null && aliData.streetSuffix.trim().length() > 0)
							requestMsg.setSts(aliData.streetSuffix);

						if (aliData.postDirectional != null && aliData.postDirectional.trim().length() > 0)
							requestMsg.setPod(aliData.postDirectional);

						if (aliData.orderNo != null && aliData.orderNo.trim().length() > 0)
							requestMsg.setOrd(aliData.orderNo);

						if (aliData.customerCode != null && aliData.customerCode.trim().length() > 0)
							requestMsg.setCus(aliData.customerCode);

						if (aliData.comments != null && aliData.comments.trim().length() > 0)
							requestMsg.setCmt(aliData.comments);

						if (aliData.tarCode != null && aliData.tarCode.trim().length() > 0)
							requestMsg.setTar(aliData.tarCode);

						// Builds the message from the fields set above, so it must follow every
						// setter and come before getRequestAsString.
						requestMsg.constructRequest();
						_tracer.debug("Request constructed");
					} catch (InvalidVUITagException ex) {
						context.put("status", ex.getExceptionMessage());
						_tracer.error(_tracer.getStackTrace(ex));
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getExceptionMessage());
						BulkTnupdateResponses.add(status);
						// A build error records the zone and its message, calls view, and skips to
						// the next ANI entry without sending.
						view(context, req, res, session);
						continue;
					} catch (InvalidVUIMessageException ex) {
						context.put("status", ex.getExceptionMessage());
						_tracer.error(_tracer.getStackTrace(ex));
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getExceptionMessage());
						BulkTnupdateResponses.add(status);
						view(context, req, res, session);
						continue;
					}
	
					// Both start empty so the later steps still receive strings when sending fails.
					String requestStr = "";
					String response = "";
					try {
						requestStr = requestMsg.getRequestAsString();
						_tracer.debug("Request message:\n\n" + requestStr);
					} catch (IOException ex) {
						_tracer.error("Encountered IOException while serializing request to Intrado");
						_tracer.error(ex.getMessage());
						_tracer.debug(_tracer.getStackTrace(ex));
						context.put("status", "IOException while serializing request");
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getMessage());
						BulkTnupdateResponses.add(status);
						continue;
					}
	
					// The connection URL comes from VUIConnectionParams; a send failure records
					// the error but does not skip the entry, so the still-empty response goes on
					// to the parsing below.
					VUIConnection conn = null;
					try {
						VUIConnectionParams params = new VUIConnectionParams();
						conn = new VUIConnection(params.getURL());
						response = conn.sendRequest(requestStr);
						_tracer.debug("Response message:\n\n" + response);
	
					} catch (VUIConnectException ex) {
						_tracer.error("Encountered VUIConnectException while sending request to Intrado");
						context.put("status", ex.getExceptionMessage());
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getExceptionMessage());
						BulkTnupdateResponses.add(status);
					} catch (MalformedURLException ex) {
						_tracer.error("Encountered MalformedURLException while sending request to Intrado");
						context.put("status", ex.getMessage());
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getMessage());
						BulkTnupdateResponses.add(status);
					} catch (E911AdminException ex) {
						_tracer.error("Encountered E911AdminException while sending request to Intrado");
						context.put("status", ex.getMessage());
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getMessage());
						BulkTnupdateResponses.add(status);
					} finally {
						// the connection is not created when setting it up failed
						if (conn != null)
							conn.closeConnection();
					}
	
					TNUpdateResponse responseMsg = null;
					
					// A failed zone lookup is only logged, and processing of this entry continues.
					IntradoZone zone = null;
					IntradoELINDetails elinObject = null;
					String auditTrailMessage = "";
					try {
						zone = (IntradoZone)E911ZoneManager.instance().getZone(zonesSelected[i], false, false);
					}
					catch (E911AdminException e){
						_tracer.error("");
						_tracer.error(_tracer.getStackTrace(e));
					}
					try {
						// The ELIN record is found by the zone's ERL ID and the ELIN from
						// tokens[1]; a parsed response is added to the results with a "zone /
						// ELIN" label and its code and message.
						elinObject = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), tokens[1]);
						responseMsg = TNUpdateResponse.parseResponse(response);
						Vector status = new Vector();
						status.add(zonesSelected[i] + " / " + tokens[1]);
						status.add("Response Code : "+responseMsg.getResponseCode()+" Response Message : "+responseMsg.getResponseMessage());
						BulkTnupdateResponses.add(status);
						//Write audit trail and update ALI Update Status for this ELIN
						try {
							// Response code 0 marks the ELIN as uploaded successfully, and any
							// other code as uploaded with errors; the code is also stored as the
							// ELIN's status code and written to the zone audit trail.
							if (responseMsg.getResponseCode()==0)
								elinObject.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_SUCCESSFULLY);
							else
								elinObject.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
							elinObject.updateStcCode(""+responseMsg.getResponseCode());
							auditTrailMessage = "TNUpdated returned status - "+responseMsg.getResponseCode()+responseMsg.getResponseMessage();
							createAuditTrailInfo(zonesSelected[i],session, auditTrailMessage);
						} catch (E911AdminException e) {
							_tracer.error("");
							_tracer.error(_tracer.getStackTrace(e));
						}
					} catch (ErrorResponseException ex) {
						_tracer.error("Encountered ErrorResponseException");
						_tracer.error(ex.getMessage());
						_tracer.debug(_tracer.getStackTrace(ex));
						// Single quotes in the error text become spaces, and the error code is
						// appended in parentheses; e.g. text "Bad 'x'" with code 12 becomes "Bad
						// x (12)".
						String message = ex.getErrorResponse().getErrorMessage().replaceAll("'", " ") + "("+ ex.getErrorResponse().getErrorCode()+ ")";
						context.put("status", message);
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(message);
						BulkTnupdateResponses.add(status);
						
						// An error response still marks the ELIN as uploaded with errors and
						// writes an audit entry; failures in those writes are only traced.
						try {
							elinObject.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
							elinObject.updateStcCode(""+ex.getErrorResponse().getErrorCode());
							auditTrailMessage = "TNUpdated returned status - " + message;
							createAuditTrailInfo(zonesSelected[i], session, auditTrailMessage);
						}
						catch (E911AdminException ex2){
							_tracer.error("Error happened while writing audit trail");
							_tracer.error(_tracer.getStackTrace(ex2));
						}
	
					} catch (SAXException ex) {
						_tracer.error("Encountered SAXException while parsing response from Intrado");
						_tracer.error(ex.getMessage());
						_tracer.debug(_tracer.getStackTrace(ex));
						context.put("status", "SAXException");
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getMessage());
						BulkTnupdateResponses.add(status);
					} catch (IOException ex) {
						_tracer.error("Encountered IOException while parsing response from Intrado");
						_tracer.error(ex.getMessage());
						_tracer.debug(_tracer.getStackTrace(ex));
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getMessage());
						BulkTnupdateResponses.add(status);
					} catch (InvalidVUIMessageException ex) {
						_tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
						context.put("status", ex.getExceptionMessage());
						context.put("zone", zonesSelected[i]);
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getMessage());
						BulkTnupdateResponses.add(status);
					} catch (InvalidVUITagException ex) {
						_tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");
						context.put("status", ex.getExceptionMessage());
						Vector status = new Vector();
						status.add(zonesSelected[i]);
						status.add(ex.getMessage());
						BulkTnupdateResponses.add(status);
					} catch (E911AdminException e) {
						_tracer.error("");
						_tracer.error(_tracer.getStackTrace(e));
					}
				} // Inner tnnumbers loop
			}
			// The full result list replaces any earlier one in the session, so view and later page
			// requests read this run's results.
			session.setAttribute("responses", BulkTnupdateResponses);
			context.put("resultype", "tnbulkupdate");
			return view(context, req, res, session);
		}
		return view(context, req, res, session);
	}
	
	/**
	 * Writes one ERL audit entry for the zone as pipe-separated key=value pairs, e.g.
	 * "ChangedBy=admin|ChangeTime=<long date and time>|AboutChange=<event>"; a missing
	 * logged_in_user leaves ChangedBy empty.
	 */
	public static void createAuditTrailInfo(String zoneName, HttpSession session, String event) {
		String loginName = (String) session.getAttribute("logged_in_user");
		Date d = new Date();
		
		if (loginName == null) {
			_tracer.error("failed to get Login Id for Audit trail");
			loginName = "";
		}

		String auditTrail = "ChangedBy" + "=" + loginName + "|" +

		"ChangeTime" + "=" + DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d) + "|" +

		"AboutChange" + "=" + event;

		// A failed save is logged as a warning and not passed to the caller, so an audit problem
		// does not stop the bulk update.
		try {
			E911AdminModel.addIntradoERLAuditTrail(zoneName, auditTrail);
		} catch (E911AdminException ex) {
			_tracer.warning("Failed to Save ERL Audit Trail: " + ex.getMessage());
		}
	}
}
