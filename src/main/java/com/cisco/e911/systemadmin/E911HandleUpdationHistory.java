/*
 * Shows the update history of one zone: view passes the selectedzone parameter to E911AdminModel,
 * puts the resulting updatehistory Vector from the session into the context, and names its
 * template; handle delegates to view.
 */
package com.cisco.e911.systemadmin;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleUpdationHistory {

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		String selectedZone = req.getParameter("selectedzone");

		E911AdminModel.loadUpdationHistoryforZone(session, selectedZone);
		Vector updationHistory = (Vector) session.getAttribute("updatehistory");
		context.put("data", updationHistory);
		return "e911updationhistory.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		return view(context, req, res, session);
	}

}
