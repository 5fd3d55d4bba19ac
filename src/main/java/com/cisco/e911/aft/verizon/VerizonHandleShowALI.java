/*
 * Serves the Verizon ALI record page for one ELIN. handle resolves the ELIN, applies the posted
 * form edits when the action is "apply", then reloads the record and fills the WebMacro context
 * before handing off to view, which picks the template. view stores a fresh random UUID in the
 * session as "tracking_id" and in the context as "track_id", so every rendered page carries a
 * token. An apply goes ahead only when the posted track_id equals the session's current value.
 * Edits go to the session's VerizonAFTUtils object: hstExportAliList maps each ELIN to its edited
 * record, and the export list marks that ELIN as changed.
 */
package com.cisco.e911.aft.verizon;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class VerizonHandleShowALI {

	static private E911TracerLog _tracer = null;
	static public String elin = null;
	static public String prev_elin = null;
	static public VerizonALIParams aliparam  = null;

	/**
	 * Every call replaces the session token, so a form rendered before the most recent view
	 * carries an outdated track_id and its apply is rejected.
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res , HttpSession session) {

		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id",uuid);

		return "/verizon/showali.wm";
	}
	

	/**
	 * Reads "_aftObject" from the session and uses it, and the record it returns for the ELIN,
	 * without null checks, so both must be present before this runs.
	 */
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res , HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		VerizonAFTUtils _aftObject = (VerizonAFTUtils)session.getAttribute("_aftObject");
		String actionName = null;
		VerizonALIParams aliparam = null;
		String elin = req.getParameter("elin");

		// A request without an elin parameter reuses the last ELIN seen in this session; a request
		// with one makes it the remembered ELIN.
		if(elin == null)
			elin = (String)session.getAttribute("prev_elin");
		else
			session.setAttribute("prev_elin", elin);

		_tracer.debug("elin "+elin);

		context.put("currentelin", elin);

		actionName = E911HandleUtil.getActionName(req);
		_tracer.debug("Action Name : "+ actionName);

		// Any action other than "apply" skips the edit block and only displays the record.
		if(actionName.equals("apply"))
		{

			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");

			UUID uuid = (UUID)session.getAttribute("tracking_id");
			String tracking_id = uuid == null ? null : uuid.toString();

			// A missing track_id, or no token in the session, fails the check; the failure is
			// written to the audit log and the error template is returned without touching the
			// record.
			if(tracker_ID  == null || !tracker_ID.equals(tracking_id))
			{
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool","Apply action for Verizon is blocked due to security reasons", "APPLY", 3 ,"Failure");
				return "error.wm";
			}
			_tracer.debug("It is an safe request..............");	

			// The form values are applied to a clone of the stored record, and that clone is what
			// goes into the export list.
			aliparam = (VerizonALIParams)(_aftObject.getALIRecordByELIN(elin).clone());

			String foc = req.getParameter("focoptions");
			// functionCode is overwritten even when focoptions is absent, whereas
			// disabilityIndicator keeps its earlier value unless one is posted.
			aliparam.functionCode = foc;

			String disabilityIndicator = req.getParameter("disabilityIndicator");
			if(disabilityIndicator != null )
				aliparam.disabilityIndicator = disabilityIndicator;

			String firstName = req.getParameter("firstName");
			String lastName = req.getParameter("lastName");
			// Stored as last name, " - ", first name, e.g. "Smith - Ann"; a name with no first name is stored as it is.
			aliparam.customerName = firstName.isEmpty() ? lastName : lastName + " - "+ firstName;

			// Only New Jersey records rebuild location from the unit, floor, building and
			// designation fields; e.g. unitType "STE", unitName "4", flrName "2", bldgName "A",
			// coinName "X" give "STE 4 FLR 2 BLDG A DES X".
			if(aliparam.isNewJerseyState(aliparam.state))
			{
				String unitName = req.getParameter("unitName");
				String unitType = req.getParameter("unitType");
				String flrName = req.getParameter("flrName");
				String bldg = req.getParameter("bldgName");
				String coinName = req.getParameter("coinName");

				String NJLocation =  unitType +" "+unitName+ " FLR "+flrName+" BLDG "+bldg+" DES "+coinName;

				if(NJLocation != null)
					aliparam.location = NJLocation;

			}

			// Any earlier pending edit for this ELIN is dropped before the new clone is stored,
			// and the ELIN is then flagged "Changed" for export.
			if(_aftObject.hstExportAliList.containsKey(elin))
				_aftObject.hstExportAliList.remove(elin);

			_aftObject.hstExportAliList.put(elin,aliparam);
			_aftObject.addToExportList(elin,"Changed");

		}

		// Reloaded after any apply. This clone is what the page shows.
		aliparam = (VerizonALIParams)(_aftObject.getALIRecordByELIN(elin).clone());

		_tracer.debug("State : - "+aliparam.state);

		// Each matching test overwrites whichState, so a state that passes several tests ends with
		// the last match, New Jersey taking precedence; if none match, whichState is left unset.
		if(aliparam.isVerizonEastState(aliparam.state))
			context.put("whichState", "VerizonEastState");

		if(aliparam.isNewEnglandState(aliparam.state))
			context.put("whichState", "NewEnglandState");

		if(aliparam.isVerizonWestState(aliparam.state))
			context.put("whichState", "VerizonWestState");

		if(aliparam.isNewJerseyState(aliparam.state))
			context.put("whichState", "New Jersey");

		context.put("alirecord", aliparam);
		// The name fields show the stored name split at its first " - ", so applying them unchanged keeps it.
		String[] name = aliparam.customerName.split(" - ", 2);
		context.put("lastName", name[0]);
		context.put("firstName", name.length > 1 ? name[1] : "");


		// Handing off to view issues a new track_id for the page about to be shown.
		return VerizonHandleShowALI.view(context,req,res,session);

	}

}
