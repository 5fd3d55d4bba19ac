package com.cisco.e911.aft.pacbell;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Shows one ALI record for editing and applies function-code and ELIN-callback changes to it.
 */
public class PacBellAFTHandleShowALI {


	public static String view(WebContext context, HttpServletRequest req,
			  					HttpServletResponse res, HttpSession session) {
	
		UUID uuid = UUID.randomUUID();
	    session.setAttribute("tracking_id",uuid); 
	    context.put("track_id",uuid);
	    	
		return "/pacbell/showali.wm";	
		
	}

	
	/**
	 * Not used: the ELIN shown last is kept in the session, and each request works on its own
	 * clone of the record.
	 */
	public static PacBellALIParams aliparam=null;
	public static String elin = null;
	public static String prev_elin=null;
	private static E911TracerLog _tracer=null; 


	/**
	 * handle is used to show the selected alirecord for changes 
	 * gets the ELIN or Calling Number of the ALI record
	 * sets it to the context 
	 * @return /pacbell/showali.wm
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			                    HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		PacBellAFTUtils _aftObject = (PacBellAFTUtils) session.getAttribute("_aftObject");
		_tracer.debug("Size of Hash Table: "+_aftObject.hstAliRecDetails.size());
		String elin = req.getParameter("elin");
		// Without an "elin" parameter, the ELIN shown last is reused, so a redisplay stays on the
		// same record.
		if(elin==null) elin = (String) session.getAttribute("pacbell_prev_elin");
		else session.setAttribute("pacbell_prev_elin", elin);
		_tracer.debug("elin "+ elin);
		context.put("currentelin",elin);
		_tracer.debug("Size of Hash Table: "+_aftObject.hstAliRecDetails.size());
		
		String actionName	= E911HandleUtil.getActionName(req);
		_tracer.debug("Action Name : "+actionName);
		if(actionName.equals("apply")){		
			String tracker_ID=null;
			tracker_ID=req.getParameter("track_id");
			UUID uuid = (UUID)session.getAttribute("tracking_id");
			String tracking_id=(uuid!=null) ? uuid.toString() : null;
			if (tracker_ID==null || (!tracker_ID.equals(tracking_id)) ) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool", "Apply action for SBC-PacBell is blocked due to security reasons", "APPLY", 3, "Failure");
				return "error.wm";
			}
			else
				_tracer.debug("It is an safe request..............");
			// Apply edits a clone of this ELIN's record, never the record parsed from the file.
			PacBellALIParams aliparam=(PacBellALIParams)_aftObject.getALIRecordByELIN(elin).clone();
			_tracer.debug("foc"+ aliparam.functionCode);
			String foc = req.getParameter("focoptions");
			String elincallback = req.getParameter("elincallback");
			_tracer.debug("Inside actioName-apply\nFOC - "+foc+"and elincallback - "+elincallback);
			aliparam.functionCode=foc;
			_tracer.debug("foc set "+ aliparam.functionCode);
			_tracer.debug("Setting elincallback "+ aliparam.elinCallBack);
			
			// Only exactly "Y" turns the callback flag on. Any other value clears it.
			if(elincallback.equals("Y"))  aliparam.elinCallBack=true;
			else aliparam.elinCallBack=false;
				
			_tracer.debug("aliparam.elinCallBack = "+ aliparam.elinCallBack);
			// The edited copy replaces any earlier edit for this ELIN, and the ELIN is marked
			// "Changed" in the export list.
			if(_aftObject.hstExportAliList.containsKey(elin))
				_aftObject.hstExportAliList.remove(elin);
			_aftObject.hstExportAliList.put(elin,aliparam); // HASHTABLE OF CHANGED ALI RECORDS KEYED BY CALLING NO. 
				
		
			_aftObject.addToExportList(elin,"Changed");
		}
		_tracer.debug("out of if");
		_tracer.debug("Size of Hash Table: "+_aftObject.hstAliRecDetails.size());
		// The lookup prefers edited records, so the page shows values just applied. A fresh clone
		// keeps further edits off the stored entry until the next apply.
		PacBellALIParams aliparam=(PacBellALIParams)_aftObject.getALIRecordByELIN(elin).clone(); //selecting the ALIRecord by ELIN or callingno. from the hashtable
		context.put("alirecord",aliparam);		
		return view(context,req,res,session);
		
	}
	
}
