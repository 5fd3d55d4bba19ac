package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.SecondaryStatusRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.SecondaryStatusResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.SecondaryStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;
import org.xml.sax.SAXException;

/**
 * Handler for secondary-status queries. handle() sends a single request for all selected ELINs and
 * stores the returned elements and a "showtable" flag in the session. view() shows either a page
 * of elements or the "action-status" message.
 */
public class IntradoHandleSecondaryStatusResults {
	private static E911TracerLog _tracer = null;

	/***************************************************************************
	 * Function to show the secondary status results. Puts either the requested
	 * page of the responses or the action status into the context.
	 * 
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return string the template name to be displayed
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer.info("Inside IntradoHandleSecondaryStatusResults.view()");
		// "showtable" is the switch: "true" shows the paged table from "responses", and anything
		// else shows "action-status". equals is called on it, so it must be set before view()
		// runs. Every path of the secondarystatus action sets it.
		String showTable = (String) session.getAttribute("showtable");
		_tracer.info("show table value = "+(String) session.getAttribute("showtable"));
		if (showTable.equals("true")) {
			Vector queryResult = (Vector) (session.getAttribute("responses"));
			// Same paging as the rows view: 15 per page, 1-based. Page 2 of 40 elements is 15 to
			// 30.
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
			int lastPage = ((querySize % pageSize) == 0) ? querySize / pageSize
					: (querySize / pageSize) + 1;
			if (pageNum > lastPage) {
				pageNum = lastPage;
			}
			if (pageNum < 1) {
				pageNum = 1;
			}
			int startAt = pageSize * (pageNum) - pageSize;
			int endAt = pageSize * (pageNum);
			if (endAt > querySize) {
				endAt = querySize;
			}

			// Copied so the template gets its own Vector, not a view of the session list.
			Vector pageResult = new Vector(queryResult.subList(startAt, endAt));
			context.put("showtable", (String) session.getAttribute("showtable"));
			context.put("responses", pageResult);
			context.put("pagenum", pageNum);
			context.put("resultsize", querySize);
			context.put("lastpage", lastPage);
		} else {
			_tracer.info("No table to show"+(String) session.getAttribute("action-status"));
			context.put("action-status", (String) session.getAttribute("action-status"));
			context.put("showtable", (String) session.getAttribute("showtable"));
		}
		return "intradossresults.wm";
	}

	/***************************************************************************
	 * Function to handle the secondary status request. Creates the
	 * SecondaryStatusRequest msg, send it to Intrado, receives the response msg
	 * and parses it. Puts the secondary status elements into session variable.
	 * To be used in the view.
	 * 
	 * @param context
	 * @param req
	 * @param res
	 * @param session
	 * @return string the template name to be displayed, error message if any
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();

		// Find out the action we came in here for
		String actionName = E911HandleUtil.getActionName(req);
		_tracer.debug("Action name for zoneconfigured" + actionName);

		// Secondary Status options tracked
		if (actionName.equals("secondarystatus")) {
			_tracer.info("Inside Action = secondarystatus");
			String[] elinsSelected = null;

			String listofelins = req.getParameter("elins");
			_tracer.info("elins got from wm = " + listofelins);

			// split the list to form vector later
			elinsSelected = listofelins.split(",");
			
			// "date" is expected as month-day-four-digit-year. A missing or unparsable date is
			// only logged, and null is passed to setBeginDate.
			String datestr = req.getParameter("date");
			java.util.Date date = null;
			
			try {
			 // SimpleDateFormat is lenient by default, so out-of-range month or day values roll
			 // over instead of failing.
			 SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
			 date = df.parse(datestr);
			}
			catch (Exception err) {
				System.out.println(err.getMessage());
				err.printStackTrace();
				_tracer.info("Error happened while parsing date");
			}
			
			Vector allSelectedelins = new Vector();
			
			for (int i = 0; i < elinsSelected.length; i++) {
				allSelectedelins.add(elinsSelected[i]);
			}
			_tracer.info("allSelectedelins :" + allSelectedelins);
			_tracer.info("date : " + date);

			// create a secondary status request message
			SecondaryStatusRequest requestMsg = null;
			try {
				requestMsg = new SecondaryStatusRequest();
			} catch (InvalidVUIMessageException ex) {
				_tracer.error(_tracer.getStackTrace(ex));
				session.setAttribute("action-status", ex.getExceptionMessage());
				session.setAttribute("showtable", "false");
				return view(context, req, res, session);
			}

			// get the request and response messages in string formats
			String requestStr = "";
			String response = "";
			try {
				// set the request params
				requestMsg.setCpnList(allSelectedelins);
				requestMsg.setBeginDate(date);
				// The query id and the user cookie below carry the same fixed literal.
				requestMsg.setQueryId("ACME");
				
				// validate the request msg, throws exception if error
				requestMsg.constructRequest();
				_tracer.debug("Request constructed");

			} // end try block

			catch (InvalidVUITagException ex) {
				// if we get exception, then set the errormsg and get out
				session.setAttribute("action-status", ex.getExceptionMessage());
				// Every failure before sending sets showtable to "false" and action-status to the
				// message, then renders the message view.
				session.setAttribute("showtable", "false");
				_tracer.error(_tracer.getStackTrace(ex));
				return view(context, req, res, session);
			} catch (InvalidVUIMessageException ex) {
				session.setAttribute("action-status", ex.getExceptionMessage());
				session.setAttribute("showtable", "false");
				_tracer.error(_tracer.getStackTrace(ex));
				return view(context, req, res, session);
			}
			try
			{
				// now get the message as String
				requestStr = requestMsg.getRequestAsString();
				_tracer.debug("Request message:\n\n" + requestStr);
			}
			catch (IOException ex) {
				_tracer
						.error("Encountered IOException while serializing request to Intrado");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				session.setAttribute("showtable", "false");
				session.setAttribute("action-status", "IOException while serializing request");
				return view(context, req, res, session);
			}
			
			// VUIConnection variable
			VUIConnection conn = null;

			// If we are here, then we have the request message in string
			// format
			try {
				// create a vui connection with default params
				VUIConnectionParams params = new VUIConnectionParams();
				// A new connection is opened per request and closed in the finally block, even on
				// the early returns.
				conn = new VUIConnection(params.getURL());
				conn.setUserCookieValue("ACME");
				
				// send the request message
				response = conn.sendRequest(requestStr);

				_tracer.debug("Response message:\n\n" + response);
			} // end try block

			catch (VUIConnectException ex) {
				// we encountered some connection exception
				_tracer.error("Encountered VUIConnectException"
						+ " while sending request to Intrado");
				// set error msg and get out
				session.setAttribute("action-status", ex.getExceptionMessage());
				session.setAttribute("showtable", "false");
				return view(context, req, res, session);
			}
			catch (MalformedURLException ex) {
				// we encountered some connection exception
				_tracer.error("Encountered MalformedURLException"
						+ " while sending request to Intrado");
				// set error msg and get out
				session.setAttribute("action-status", ex.getMessage());
				session.setAttribute("showtable", "false");
				return view(context, req, res, session);
			}
			catch (E911AdminException ex) {
				// we encountered some connection exception
				_tracer.error("Encountered E911AdminException"
						+ " while sending request to Intrado");
				// set error msg and get out
				session.setAttribute("action-status", ex.getMessage());
				session.setAttribute("showtable", "false");
				return view(context, req, res, session);
			}
			finally {
				// any clean up to be done before leaving
				if (conn != null) {
					conn.closeConnection();
				}
			}

			// else, if we are here onwards, we have received a SOAP
			// response from Intrado
			SecondaryStatusResponse responseMsg = null;
			// Stays true unless parseResponse returns. The finally block then forces showtable to
			// "false" for every parse failure, so view() shows the message set by the catch.
			boolean isException = true;
			try {
				// parse the response
				responseMsg = SecondaryStatusResponse.parseResponse(response);
				isException = false;
				
                Vector SSElements = new Vector();
                // Only status code 0 stores the elements, shows the table and writes each element
                // to the ELIN table. Any other code stores only a message, and nothing is saved.
                if(responseMsg.getQueryStatusCode() == 0){
                	SSElements = responseMsg.getSecondaryStatusElements();
    				_tracer.info("Secondary status vectorsize = "+SSElements.size());
    				session.setAttribute("responses", SSElements);
    				session.setAttribute("showtable", "true");
    				_tracer.info("Secondary Status code : " + responseMsg.getQueryStatusCode());
    				/*Update the db here*/
    				updateDb(SSElements);
                }
                else {
                	session.setAttribute("showtable", "false");
                	String status = "";
                	status = "Intrado folks have not worked on these records yet \n";
                	// No separator is added before "Code:". The code follows the message text
                	// directly.
                	status += "Message from intrado :" + responseMsg.getQueryStatusMessage() +"Code:"+ responseMsg.getQueryStatusCode();
                	_tracer.info("Status :" + status);
                	session.setAttribute("action-status", status);
                }
			} // end try block
			catch (ErrorResponseException ex) {
				//set the message
				_tracer.error("Encountered ErrorResponseException");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				String message = "Error Response : "
						+ ex.getErrorResponse().getErrorCode() + " - "
						+ ex.getErrorResponse().getErrorMessage();
				session.setAttribute("action-status", message);
			} catch (SAXException ex) {
				// we got SAXException while parsing response from intrado
				_tracer
						.error("Encountered SAXException while parsing response from Intrado");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				session.setAttribute("action-status", "SAXException");
			} catch (IOException ex) {
				// we got IOException while parsing the response
				_tracer
						.error("Encountered IOException while parsing response from Intrado");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				session.setAttribute("action-status", "IOException while parsing response");
			} catch (InvalidVUIMessageException ex) {
				_tracer
						.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
				session.setAttribute("action-status", ex.getExceptionMessage());
			} catch (InvalidVUITagException ex) {
				_tracer
						.error("Encountered InvalidVUITAGException while parsing response from Intrado");
				session.setAttribute("action-status", ex.getExceptionMessage());
			} catch (ParseException ex) {
				_tracer
						.error("Encountered ParseException while parsing response from Intrado");
				session.setAttribute("action-status", ex.getMessage());
			}
			finally {
				if(isException){
					session.setAttribute("showtable", "false");
				}
			}
			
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
		// Same format as the rows handler: ChangedBy=<user>|ChangeTime=<LONG date and
		// time>|AboutChange=<event>.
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
			// A save failure is only logged as a warning.
			_tracer.warning("Failed to Save ERL Audit Trail: "
					+ ex.getMessage());
		}
	}

	/**
	 * Update the ELIN table with the secondary status results
	 * @param ssresult
	 */
	public static void updateDb(Vector ssresult){
		// Each element must be a SecondaryStatus. Elements are written one at a time, and a
		// database failure on one is logged while the rest are still written.
		_tracer.info("Inside UpdateDb");
		SecondaryStatus ss = null;
		for (int i = 0; i < ssresult.size(); i++) {
			_tracer.info("Iteration "+ i);
			ss = (SecondaryStatus)ssresult.get(i);
			_tracer.info("ss object "+ ss.toString());
			try {
				IntradoELINManager.instance().updateElinTableAfterSS(ss);
			}
			catch (E911AdminException ex) {
				_tracer.error("Encountered Exception while writing SS results to DB"+ ex.getMessage());
				_tracer.error(_tracer.getStackTrace(ex));
	        }
			     
		}
	}
}
