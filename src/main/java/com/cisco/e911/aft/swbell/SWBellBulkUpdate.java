/*
 * Applies one function code and PS code to many Southwestern Bell ALI records over two posts. A
 * first request with any action other than bulk stores the checked ELINs in the session under
 * "swbell_bulk_list" and shows the bulk form. A later bulk action, carrying the token that form
 * received, writes the new values to each stored ELIN. Every response goes through view, which
 * issues a fresh token.
 */
package com.cisco.e911.aft.swbell;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class SWBellBulkUpdate {

	public static E911TracerLog _tracer = E911AdminModel.getTracer();

	public static String list[] = null;

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer.info("returning /swbell/ceralibulk.wm");
		
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id",uuid);
		context.put("track_id",uuid);
		
		return "/swbell/ceralibulk.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		
		_tracer.debug("Inside SWBellBulkUpdate handle");
		
		SWBellAFTUtils _aftObject = (SWBellAFTUtils) session.getAttribute("_aftObject");
		_tracer.info("_aftObject = " + _aftObject);

		String actionName = E911HandleUtil.getActionName(req);
		_tracer.info("Action Name = " + actionName);
		
		if (actionName.equals("bulk")) {
			
			String tracker_ID =  null;
			tracker_ID =  req.getParameter("track_id");

			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();

			// The token is checked only for the bulk action; storing the selection needs none.
			if (tracker_ID == null || !(tracker_ID.equals(tracking_id))) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
				"ALI Formatting Tool", 
				"Bulk Update for SBC-Southwestern-Bell is blocked due to security reasons",
				"BULK UPDATE",
				3,
				"Failure");
				return "error.wm";
			}

			_tracer.debug("It is an safe request..............");
			
			SWBellALIParams tempaliparam = null;
			String[] list = (String[]) session.getAttribute("swbell_bulk_list");
			String selOptionvar = req.getParameter("selOptionvar");
			String psCode = req.getParameter("psCode");
			// If the session holds no list, or nothing was checked, this loop does nothing.
			for (int i = 0; list != null && i < list.length; i++) {
				_tracer.debug("i= " + i);
				// Because the clone starts from getALIRecordByELIN, an ELIN edited earlier keeps
				// those changes alongside the new PS code and function code; the clone then
				// becomes its export entry, marked Changed.
				tempaliparam = (SWBellALIParams) _aftObject.getALIRecordByELIN(list[i].toString()).clone();
				tempaliparam.psCode = psCode;
				tempaliparam.functionCode = selOptionvar;
				
				if (_aftObject.hstExportAliList.containsKey(list[i].toString())) {
					_aftObject.hstExportAliList.remove(list[i].toString());
				}
				_aftObject.hstExportAliList.put(list[i].toString(),tempaliparam);
				_aftObject.addToExportList(list[i].toString(), "Changed"); 

			}
		}else {
			// This selection replaces any list stored earlier in the session; with nothing checked
			// it is null.
			String[] list = req.getParameterValues("chk");
			session.setAttribute("swbell_bulk_list", list);
			_tracer.debug("list-length = " + (list == null ? 0 : list.length));
		}

		return view(context, req, res, session);
	}

}
