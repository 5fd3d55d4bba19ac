/*
 * Shows and edits the ALI header held by the CommonAFTUtils object stored in the session as
 * _aftObject. handle reads that header, and when the request carries an update parameter it first
 * checks track_id against the session's tracking_id, then copies each non-null request parameter
 * onto its header field and hands the header back through setALIHeader. Bell Canada tools,
 * recognised by the session class name suffix, edit three contact fields; all others edit eight
 * fields. The header then goes into the context, and view issues a new token and picks the
 * template.
 */
package com.cisco.e911.aft;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class AFTHandleHeader {
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		// _tracer is not assigned here, so view relies on an earlier handle call having set it.
		_tracer.info("Inside AFTHandleHeader.view()");
		  UUID uuid = UUID.randomUUID();
		  session.setAttribute("tracking_id", uuid);
		  
		  context.put("track_id", uuid);
		String classname = (String) session.getAttribute("classname");
		// Bell Canada has its own template under /bellcanada; every other provider shares
		// ceraliheader.wm.
		if (classname.endsWith("BellCanadaAFTEntry")) {
			return "/bellcanada/ceraliheader.wm";
		} else
			return "ceraliheader.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside AFTHandleHeader handle()");

		CommonAFTUtils _aftObject = (CommonAFTUtils) session
				.getAttribute("_aftObject");

		_tracer.info("_aftObject Object " + _aftObject);
		ALIHeaderParams aliheader = _aftObject.getALIHeader();
		_tracer.debug("*****\nALIHeaderIndicator"
				+ aliheader.headerIndicator);

		String update = req.getParameter("update");
		_tracer.info("value of Update : " + update);

		String classname = (String) session.getAttribute("classname");

		// Only the presence of update matters, not its value.
		if (update != null) {
			_tracer.debug("-- -- -- Update clicked -- -- --");
			
			/*for prevention of attacks for each request tracking id is validated*/
			
			String tracker_ID = null;
			 tracker_ID = req.getParameter("track_id");
			 UUID uuid = (UUID) session.getAttribute("tracking_id");
			  String tracking_id = (uuid == null) ? null : uuid.toString();
			 if( (tracker_ID == null) || !(tracker_ID.equals(tracking_id)))
			 {
			  _tracer.debug("requesting from external site so its an attack--");
			  AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","AFT Header Records",
					"Updating Header records is blocked due to security reasons","UPDATE",3,"Failure");
			  return "error.wm";
			 }
			 else
			 {
			  _tracer.debug("It is an safe request..............");
			 }
			if (classname.endsWith("BellCanadaAFTEntry")) {
				_tracer.debug("Its BellCanada AFT Tool");
				String companyCode = req.getParameter("companyCode");
				String contactName = req.getParameter("contactName");
				String contactNumber = req.getParameter("contactNumber");
				// A parameter absent from the request leaves its field unchanged, so a partial
				// form does not blank other fields.
				if (companyCode != null)
					aliheader.companyCode = companyCode;
				if (contactName != null)
					aliheader.contactName = contactName;
				if (contactNumber != null)
					aliheader.contactNumber = contactNumber;
				_tracer.debug("aliheader.companyCode = "
						+ aliheader.companyCode);
				_tracer.debug("aliheader.contactName = "
						+ aliheader.contactName);
				_tracer.debug("aliheader.cntactNumber = "
						+ aliheader.contactNumber);
			} else {
				String companyName = req.getParameter("companyname");
				String counter = req.getParameter("counter");
				String countyid = req.getParameter("countyid");
				String state = req.getParameter("state");
				String version = req.getParameter("version");
				String releseno = req.getParameter("releseno");
				String general = req.getParameter("general");
				String reserved = req.getParameter("reserved");

				if (companyName != null) {
					aliheader.companyName = companyName;
				}
				if (counter != null) {
					aliheader.cycleCounter = counter;
				}
				if (countyid != null) {
					aliheader.countyID = countyid;
				}
				if (state != null) {
					aliheader.state = state;
				}
				if (version != null) {
					aliheader.formatVersion = version;
				}
				if (releseno != null) {
					aliheader.releaseNumber = releseno;
				}
				if (general != null) {
					aliheader.generalUse = general;
				}
				if (reserved != null) {
					aliheader.reserved = reserved;
				}
			}
			// Written back only after a validated update; without update the header is shown as
			// stored.
			_aftObject.setALIHeader(aliheader);

		}

		context.put("aliheader", aliheader);
		_tracer.debug("aliheader.companyCode = " + aliheader.companyCode);
		_tracer.debug("aliheader.contactName = " + aliheader.contactName);
		_tracer.debug("aliheader.cntactNumber = " + aliheader.contactNumber);
		return view(context, req, res, session);

	}

	/**
	 * Static tracer, reassigned from E911AdminModel on every handle call.
	 */
	public static E911TracerLog _tracer = null;
}
