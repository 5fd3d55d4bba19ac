/*
 * Shows one Qwest ALI record picked by ELIN and, on the apply action, changes its function code in
 * the session's export list. handle reads the QwestAFTUtils stored in the session under
 * "_aftObject", so a file must already be loaded there. Every page is drawn through view, which
 * issues the token that the next apply must send back.
 */
package com.cisco.e911.aft.qwest;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class QwestHandleShowALI {
	private static E911TracerLog _tracer = null;
	public static String elin = null;
	public static String prev_elin = null;
	public static QwestALIParams aliparam = null;

	/**
	 * Each call makes a new random token and puts it in both the session and the page context, so
	 * an apply is accepted only with the token of the page drawn most recently.
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);

		return "/qwest/showali.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();

		QwestAFTUtils _aftObject = (QwestAFTUtils) session
				.getAttribute("_aftObject");
		_tracer.debug("Size of Hash Table: " + _aftObject.hstAliRecDetails.size());

		String elin = req.getParameter("elin");
		QwestALIParams aliparam = null;
		
		// A request without elin, such as a form post, reuses the last ELIN the session saw, and a
		// request with one replaces that remembered ELIN.
		if (elin == null)
			elin = (String) session.getAttribute("qwest_prev_elin");
		else
			session.setAttribute("qwest_prev_elin", elin);
		_tracer.debug("elin " + elin);
		context.put("currentelin", elin);

		_tracer.debug("Size of Hash Table: " + _aftObject.hstAliRecDetails.size());

		String actionName = E911HandleUtil.getActionName(req);
		_tracer.debug("Action Name : " + actionName);
		if (actionName.equals("apply")) {

			
			String tracker_ID =  null;
			tracker_ID =  req.getParameter("track_id");

			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();

			// If the token is missing or differs from the session's, the change is blocked: it is
			// written to the audit log and error.wm is returned with nothing altered.
			if (tracker_ID == null || !(tracker_ID.equals(tracking_id))) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
				"ALI Formatting Tool", 
				"Apply action for Qwest is blocked due to security reasons",
				"APPLY",
				3,
				"Failure");
				return "error.wm";
			}

			_tracer.debug("It is an safe request..............");
				
			aliparam = (QwestALIParams) _aftObject.getALIRecordByELIN(elin).clone();
			_tracer.debug("foc" + aliparam.functionCode);
			String foc = req.getParameter("focoptions");
			
			_tracer.debug("Inside actioName-apply\nFOC - " + foc);
			aliparam.functionCode = foc;
			_tracer.debug("foc set " + aliparam.functionCode);
			
			if (_aftObject.hstExportAliList.containsKey(elin)) {
				_aftObject.hstExportAliList.remove(elin);
			}
			// The clone, now carrying the chosen function code, becomes the export entry for this
			// ELIN, and the ELIN is marked Changed.
			_aftObject.hstExportAliList.put(elin, aliparam);
			_aftObject.addToExportList(elin, "Changed");
		}
		_tracer.debug("out of if");
		_tracer.debug("Size of Hash Table: " + _aftObject.hstAliRecDetails.size());

		// The record is read again after any apply, so the page shows it as getALIRecordByELIN now
		// finds it.
		aliparam = (QwestALIParams) _aftObject.getALIRecordByELIN(elin).clone();
		context.put("alirecord", aliparam);
		return view(context, req, res, session);
	}

}
