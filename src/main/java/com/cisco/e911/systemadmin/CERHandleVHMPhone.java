package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 *  This class is used to handle the request to View, Add, Modify
 *  and search VHM phones records.
 * 
 */

public class CERHandleVHMPhone {
	/**
	 * This function is used to handle the request for View/List a VHM Phones record .
	 * 
	 * @param context
	 *            Webcontext for getting request parameter
	 * @param req
	 *            HttpRequest request
	 * @param res
	 *            HttpServletResponse response
	 * @param session
	 *            HttpSession for the request
	 * @return the name of the template to render
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERHandleVHMPhone.view()");

		// Load the data in the session
		E911AdminModel.loadVHMPhoneData(session);

		// Get data list from session
		Vector data = (Vector) session.getAttribute("vhmphones");
		Vector vhmPhoneList = (Vector) session.getAttribute("vhmPhoneList");

		// If values are NULL, then create a empty vector object
		if (data == null) {

			data = new Vector();
		}
		context.put("data", data);

		// add vhm phone list to context
		if (vhmPhoneList == null)
			vhmPhoneList = new Vector();

		// put vhm phone list in context
		context.put("vhmPhoneList", vhmPhoneList);

		E911AdminModel.loadTestERLs(session);
		Vector zone = (Vector) session.getAttribute("zones");
		// If values are NULL, then create a empty vector object
		if (zone == null) {

			zone = new Vector();
		}

		context.put("zones", zone);

		// Get opstatus from session
		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";
		}
		_tracer.info("VHM Phones Phones data fetch status :" + ops);

		// If status is LDAP Failure, return errorpage
		if (ops.equals("LDAPFailure")) {

			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		return "cervhmphone.wm";
	}

	/**
	 * This function is used to handle various request like View, Add, Update,
	 * Search on a VHM Phone record.
	 * 
	 * @param context
	 *            Webcontext for getting request parameter
	 * @param req
	 *            HttpRequest request
	 * @param res
	 *            HttpServletResponse response
	 * @param session
	 *            HttpSession for the request
	 * @return the name of the template to render
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleAnalog.handle()");
		try {
			// force a data refresh
			E911AdminModel.refreshVHMPhonesData();
		} catch (E911AdminException ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		String status = " ";
		// Populate the object with the entered data
		CERVHMPhoneParams selected = new CERVHMPhoneParams();

		// Set screenmode as new, so that for the view it is taken as a new
		// record.
		context.put("screenmode", "new");
		context.put("vhmphonerec", selected);

		// Get action type from the request
		String actionName = E911HandleUtil.getActionName(req);

		// Get selected MAC address from the request
		String sequencenumber = req.getParameter("selectedmac");

		if (actionName.equals("add") || actionName.equals("update")) {
			String erl = req.getParameter("erl");
			if (erl == null) {
				erl = "";
			}
			String macAddr = req.getParameter("macaddress");
			if (macAddr == null) {
				macAddr = "";
			}

			selected.erlName = erl.trim();
			selected.macAddress = macAddr;

			// Store the CERVHMPhoneParams object in the session under the name
			// vhmphonedata
			session.setAttribute("vhmphonedata", selected);

			if (actionName.equals("add")) {

				// Add the VHM Phone to the database
				E911AdminModel.addVHMPhone(session);
			} else {
				// Get the current MAC address and Erl name from the request
				String mac = req.getParameter("currentselmac");
				String erlName = req.getParameter("currenterl");

				// Set it to the session to over write the value already stored.
				session.setAttribute("selectedmac", mac);
				session.setAttribute("selectedolderl", erlName);

				// update the database with current values
				E911AdminModel.updateVHMPhone(session);

			}

			sequencenumber = macAddr;
			actionName = "view";

			String ops = (String) session.getAttribute("opstatus");
			if (ops == null) {
				ops = " ";
			}
			status = ops;

		}

		if (actionName.equals("view")) {
			// Set the session with the selected MAC address
			session.setAttribute("selectedmac", sequencenumber);
			_tracer.debug("Going to AdminModel view a selected VHM Phone");
			E911AdminModel.loadSelectedVHMPhone(session);
			selected = (CERVHMPhoneParams) session.getAttribute("vhmphonedata");
			String stat = (String) session.getAttribute("selstatus");
			if (stat.equals("Y")) {
				context.put("vhmphonerec", selected);
				context.put("screenmode", "update");
			}
			String ops = (String) session.getAttribute("opstatus");
			if (ops == null) {
				ops = " ";
			}
			if (status.trim().equals("")) {
				status = ops;
			}
		}

		if (actionName.equals("search")) {
			return "cervhmphonesearchframe.wm";
		}
		context.put("op-status", status);
		_tracer.info("VHM Phone opertaion status :" + status);
		
		return view(context, req, res, session);
	}

	public static E911TracerLog _tracer = null;

}
