/*
 * Serves the page that shows one ALI record and lets the user change its function code. view puts
 * a fresh random tracking id into the session and the page context. handle takes the ELIN from the
 * request or from the session. On the apply action it first checks the tracking id, then stores an
 * edited copy of the record in the export list and marks it changed. It always ends by rendering
 * the record through view.
 */
package com.cisco.e911.aft.ameritech;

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
 * This class is for dealing or handling the ALI record on Ameritech web browser
 */

public class AmeritechHandleShowALI 
{
  /**
   * Set from E911AdminModel again on every handle call.
   */
  private static E911TracerLog _tracer = null;
  public static String elin=null;
  public static String prev_elin=null;
  public static AmeritechALIParams aliparam = null;
  
  
  public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
     // A new id replaces the old one on every render, so only the track_id from the page most
     // recently rendered for this session passes the apply check.
     UUID uuid = UUID.randomUUID();
     session.setAttribute("tracking_id", uuid);
     context.put("track_id", uuid);     
     return "/ameritech/showali.wm";
  }

  public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
    //get tracer reference
    _tracer = E911AdminModel.getTracer();

    //get the AFT object from the session
    AmeritechAFTUtils _aftObject = (AmeritechAFTUtils)session.getAttribute("_aftObject");
    
    _tracer.debug("Size of Hash Table: "+ _aftObject.hstAliRecDetails.size());
    String elin = req.getParameter("elin");
    // With no elin parameter, the last ELIN seen in this session is reused; a supplied one is
    // remembered for later requests. If neither exists, elin stays null.
    if (elin == null) elin = (String) session.getAttribute("prev_elin");
    else session.setAttribute("prev_elin", elin);
    
    _tracer.debug("elin "+ elin);
    context.put("currentelin", elin);
    
    _tracer.debug("Size of Hash Table: "+ _aftObject.hstAliRecDetails.size());
            
    //get the action name
    String actionName = E911HandleUtil.getActionName(req); 
    _tracer.debug("Action Name : " + actionName);
    
    if(actionName.equals("apply"))
    {
      String tracker_ID=null;

      tracker_ID = req.getParameter("track_id");
      // A session that holds no tracking id from view() is refused.
      UUID uuid = (UUID) session.getAttribute("tracking_id");
      String tracking_id = (uuid == null) ? null : uuid.toString();

      if ( (tracker_ID == null) || ( !tracker_ID.equals(tracking_id)) )      // reject requests without the tracking id issued to this session
      {
        _tracer.debug("requesting from external site so its an attack--");
        AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "ALI Formatting Tool", "Apply action for SBC-Ameritech is blocked due to security reasons", "APPLY", 3, "Failure");
        return "error.wm";   
      }

      _tracer.debug("It is an safe request..............");
      // The function code is set on the object returned by clone(), and that same object is what
      // goes into hstExportAliList.
      AmeritechALIParams aliparam = (AmeritechALIParams) _aftObject.getALIRecordByELIN(elin).clone();
      //update the function code
      _tracer.debug("foc"+aliparam.functionCode);
      String foc = req.getParameter("focoptions");
      
      _tracer.debug("Inside actioName-apply\nFOC - "+ foc);
      aliparam.functionCode = foc;
      
      _tracer.debug("foc set "+ aliparam.functionCode);
      
      //change the revised AmeritechALIParams in the hashtable
      if (_aftObject.hstExportAliList.containsKey(elin))
        _aftObject.hstExportAliList.remove(elin);
      _aftObject.hstExportAliList.put(elin,aliparam);
      // addToExportList is then told the ELIN was changed.
      _aftObject.addToExportList(elin, "Changed");
    }  
    _tracer.debug("out of if");
    _tracer.debug("Size of Hash Table: "+ _aftObject.hstAliRecDetails.size());
    
    // The page shows the record from getALIRecordByELIN rather than the edited copy just stored in
    // the export list.
    AmeritechALIParams aliparam = (AmeritechALIParams) _aftObject.getALIRecordByELIN(elin).clone();
    
    context.put("alirecord", aliparam);
    // Rendering through view issues a new tracking id for the next apply.
    return view(context, req, res, session);
  }
}
