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

// This is the controller for the ALI record details page (showali.wm).
public class SWBellHandleShowALI {
	private static E911TracerLog _tracer = null;
	
    //elin and prev_elin are not used; each request keeps its ELIN in a local variable.
	public static String elin = null;
    /**
     * Not used; the last ELIN received is kept in the session so a request without an "elin"
     * parameter shows the same record again.
     */
    public static String prev_elin = null;
    /**
     * Not used; the "apply" action writes the posted fields into a clone of the ELIN's record
     * and stores it as that ELIN's export record.
     */
    public static SWBellALIParams aliparam = null;

    /**
     * Every render issues a fresh tracking id, which the next "apply" post must send back.
     */
    public static String view(WebContext context,
            HttpServletRequest req,
            HttpServletResponse res,
            HttpSession session) {
    	UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id",uuid);
		context.put("track_id",uuid);
        return "/swbell/showali.wm";
    }
    
    public static String handle(WebContext context,
            HttpServletRequest req,
            HttpServletResponse res,
            HttpSession session){
    	
    	
        _tracer = E911AdminModel.getTracer();
        SWBellAFTUtils _aftObject = (SWBellAFTUtils) session.getAttribute("_aftObject");
        _tracer.debug("Inside SWBellHandleShowALI handle");
        _tracer.debug("Size of Hash Table: " + _aftObject.hstAliRecDetails.size());
        String elin = req.getParameter("elin");
        // With no "elin" parameter, the previous ELIN is used. The ELIN from the latest request is
        // kept in the session for later ones.
        if(elin == null){
            elin = (String) session.getAttribute("prev_elin");
        } else {
            session.setAttribute("prev_elin", elin);
        }
        _tracer.debug("elin " + elin);
        context.put("currentelin",elin);
        _tracer.debug("Size of Hash Table: " + _aftObject.hstAliRecDetails.size());
        String actionName = E911HandleUtil.getActionName(req);
        _tracer.debug("Action Name : " + actionName);
        // This action is selected when the user applies changes on the ALI details page.
       if(actionName.equals("apply")) {
        	String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			// Only "apply" is checked. A missing parameter is rejected like a mismatch.
			UUID uuid = (UUID)session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			if(tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", 
						"ALI Formatting Tool",
		                "Apply action for SBC-Southwestern-Bell is blocked due to security reasons",
		                "APPLY", 3, "Failure");
				return "error.wm";
			}
			else {
				_tracer.debug("It is an safe request..............");
				String selOptionvar = req.getParameter("selOptionvar");
				String psCode = req.getParameter("psCode");
				
				// Only the PS code and function code come from the form. All other fields keep the
				// values of this ELIN's record.
				SWBellALIParams aliparam = (SWBellALIParams) _aftObject.getALIRecordByELIN(elin).clone();
				aliparam.psCode = psCode;
				aliparam.functionCode = selOptionvar;

           // Rather than adding again and again to the hashtable, just add the ones that have been 
            // modified.
				if(_aftObject.hstExportAliList.containsKey(elin)) {
					_aftObject.hstExportAliList.remove(elin);
				}

				_aftObject.hstExportAliList.put(elin, aliparam);	
				// Marks the ELIN "Changed" in the export list.
				_aftObject.addToExportList(elin, "Changed");
			}
        	
		}
        _tracer.debug("out of if");
       _tracer.debug("Size of Hash Table: " + _aftObject.hstAliRecDetails.size());
       //Retrieving the corresponding SWBellALIParams using the current ELIN.
       SWBellALIParams aliparam = (SWBellALIParams) _aftObject.getALIRecordByELIN(elin).clone();
       context.put("alirecord",aliparam);

       return view(context,req,res,session);
    }//end of handle
}// end of class
