/*
 * Handles the bulk-edit page for the SBC-PacBell ALI records held in the session's _aftObject,
 * guarded by a one-time tracking token. view issues a fresh random UUID into both the session and
 * the page context. A non-bulk request to handle saves the checked "chk" ELINs to the session as
 * bulk_list. A later "bulk" request must echo the current token as track_id before it rewrites the
 * function code or the ELIN callback flag of each listed record and marks each one "Changed" for
 * export. Every request that is not refused ends in view, so the token changes after each use.
 */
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

public class PacBellBulkUpdate {
    
    /**
     * Each call replaces the session's tracking_id, so only the track_id from the most recently
     * rendered page can pass handle's check.
     */
    public static String view(WebContext context, HttpServletRequest req,HttpServletResponse res,HttpSession session) {
        UUID uuid = UUID.randomUUID();
        session.setAttribute("tracking_id",uuid);
        context.put("track_id",uuid);
        return "/pacbell/ceralibulk.wm";
    }
    public static String handle(WebContext context, HttpServletRequest req,HttpServletResponse res,HttpSession session ) {
        _tracer = E911AdminModel.getTracer();
        _tracer.info("Inside PacBellBulkUpdate handle");
        PacBellAFTUtils _aftObject=(PacBellAFTUtils)session.getAttribute("_aftObject");
        _tracer.info("_aftObject Object = " + _aftObject);
        String actionName  = E911HandleUtil.getActionName(req);
        _tracer.info("Action Name = " + actionName);
        if(actionName.equals("bulk")) {
            _tracer.info("actionName is bulk");
            
            
            String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            // A session where view has stored no tracking_id yet is refused like a mismatch.
            UUID uuid = (UUID) session.getAttribute("tracking_id");
            String tracking_id = (uuid == null) ? null : uuid.toString();
            // The check compares strings, so the form must post the UUID in its toString form. A
            // missing parameter or a token from an older page is audited as a failure and gets
            // error.wm, without a new token being issued.
            if(tracker_ID == null || !tracker_ID.equals(tracking_id)) {
               _tracer.debug("requesting from external site so its an attack--");
               AuditLogAgentClient.setAuditMessage(
                        "CER ADMINISTRATION",
                        "ALI Formatting Tool",
                        "Bulk Update for SBC-PacBell is blocked due to security reasons",
                        "BULK UPDATE",
                        3,
                        "Failure");
                return "error.wm";
             }
            _tracer.debug("It is an safe request..............");
            
            
            // Filled by an earlier non-bulk request to handle; when it is null the loop runs zero
            // times and nothing changes.
            String[] list = (String[]) session.getAttribute("bulk_list");
            String selMain = req.getParameter("selMain");
            String selOptionvar = req.getParameter("selOptionvar");
            String value=null;
            boolean bolvalue=false;
            PacBellALIParams tempaliparam=null;
            _tracer.debug("selMain= "+selMain+ "and selOptionvar= "+selOptionvar);
             for(int i=0;list!=null && i<list.length;i++) {
                 _tracer.debug("i= "+i);
                   // The edits go to the object returned by clone, which then takes this ELIN's
                   // place in hstExportAliList.
                   tempaliparam=(PacBellALIParams)_aftObject.getALIRecordByELIN(list[i].toString()).clone();
                   _tracer.debug(list[i].toString());
                 if(selMain.equals("funcode")) {
                     _tracer.debug("inside funcode");
                     value = selOptionvar;

                     if(value.equals("")){
                          value = "I";
                      }
                     tempaliparam.functionCode=value;
                     System.out.print("value= "+value);
              }
               else {
                   // An empty option counts as True, so only a non-empty value other than True
                   // clears the callback flag. The reassignment carries into later iterations with
                   // the same outcome.
                   if(selOptionvar.equals("")){selOptionvar = new String("True");}
                   if (selOptionvar.equals("True")) {bolvalue = true;}
                         else {bolvalue = false;}
                           _tracer.debug("after bolvar setting to "+bolvalue);
                           tempaliparam.elinCallBack = bolvalue;
                           _tracer.debug("***** bolvalue= "+bolvalue); 
                      }
                 
                  if(_aftObject.hstExportAliList.containsKey(list[i].toString())) {
                     _aftObject.hstExportAliList.remove(list[i].toString());
                  }
                  _aftObject.hstExportAliList.put(list[i].toString(),tempaliparam);                  
                  _aftObject.addToExportList(list[i].toString(),"Changed");
             }
     }
        else {
        // When no box is checked, getParameterValues gives null, which the bulk loop treats as an
        // empty list.
        String[] list=req.getParameterValues("chk");      
        session.setAttribute("bulk_list", list);
        _tracer.debug("list-length = "+(list == null ? 0 : list.length));
        }
        return view(context, req, res, session);
        
    } 
     public static String[] list=null;
     /**
      * Shared by all requests; handle reassigns it from E911AdminModel on every call.
      */
     public static E911TracerLog _tracer = null;
}
