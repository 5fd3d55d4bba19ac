/*
 * Serves the admin page that manages two lists of update schedules, ALI update and secondary
 * status update. handle checks the posted form, builds an E911IntradoScheduleParams from it and
 * calls IntradoERLManager to add, update, delete or load one schedule. It then hands off to view,
 * which reloads both lists into the page. The session carries the data both ways: "scheduledata"
 * and "selectedschedule" are set before each manager call, and "opstatus", "selstatus" and the
 * lists are read after it. Each view issues a new tracking id, and every changing action must send
 * that id back as track_id.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Class that handles operations on ALI Update Schedules
 */

public class CERHandleIntradoSchedule
{

    /**
     * Method to handle loads of Update Schedule for viewing/will retrive all the schedules and displays
     * @param context
     * @param req
     * @param res
     * @param session
     * @return Page to be displayed
     */
    
    public static String view(WebContext context,    HttpServletRequest req,    HttpServletResponse res, HttpSession 
      session)
    {
        
     // The static tracer is fetched again on each call, so view works whether the servlet calls it
     // directly or handle delegates to it.
     _tracer = E911AdminModel.getTracer(); 
     _tracer.debug("Inside CERHandleIntradoSchedule.view()");
     
     // A null session is replaced by a new or existing one, because every later step stores or
     // reads session attributes.
     if (session == null)
        session = req.getSession(true);
        
        
     // ALI Schedules fetch and display 
    
        IntradoERLManager.loadALIUpdateScheduleData(session);
        // After the load call the list is read from the "alischedule" session attribute. A missing
        // list becomes an empty Vector, so the template always gets a list.
        Vector alidata = (Vector)session.getAttribute("alischedule");
        if (alidata == null){ alidata = new Vector();}
    
        context.put("alidata",alidata);
        String ops = (String)session.getAttribute("opstatus") ;
        // A missing status becomes a single space, so the equals check below cannot fail on null.
        if (ops == null) ops = " ";
        
      _tracer.info("ALI Update Schedule data fetch status" + 
                       " :" + ops);
       // A failed ALI load returns the error page at once, and the secondary status list is not
       // loaded.
       if (ops.equals ("LDAPFailure"))
       {
            // can't contact ldap user
            context.put("errmessage","Failed to Contact Database.");
            return "E911error.wm";
       }
      
        
            
     // Secondary status update 
    
       IntradoERLManager.loadSecStatusUpdateScheduleData(session);
        Vector secstatusdata = (Vector)session.getAttribute("secstatusschedule");
        if (secstatusdata == null){ secstatusdata = new Vector();}
    
        context.put("secstatusdata",secstatusdata);
         // "opstatus" is read again because the secondary load comes after the ALI load. A failure
         // here still returns the error page, even though the ALI list is already in the context.
         ops = (String)session.getAttribute("opstatus") ;
        if (ops == null) ops = " ";
        
      _tracer.info("Secondary Status Update Schedule data fetch status" + 
                       " :" + ops);
       if (ops.equals ("LDAPFailure"))
       {
            // can't contact ldap user
            context.put("errmessage","Failed to Contact Database.");
            return "E911error.wm";
       }
      
     
      // A new UUID is made for every page drawn and replaces the session's earlier one. A form
      // from an older page then sends a stale track_id, and handle refuses its add, save or
      // delete.
      UUID uuid = UUID.randomUUID() ;
         session.setAttribute("tracking_id",uuid);
         context.put("track_id",uuid);  
      
      return "IntradoSchedule.wm";
    }


  
  
  /**
   * Handler Method , do the  actual operations for the Update Schedules
   * @param context
   * @param req
   * @param res
   * @param session
   * @return Page to be displayed onscreen
   */
    
    
     
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
      
     _tracer = E911AdminModel.getTracer(); 
     _tracer.debug("Inside E911HandleIntradoSchedule.handle()");
     
     
     // A single space marks "no status yet". Branches that run later test status.trim() for
     // emptiness before they overwrite it.
     String status = " ";
     E911IntradoScheduleParams selected = new E911IntradoScheduleParams();
     // These defaults draw a blank new-schedule form. Only a view branch whose load reports
     // selstatus "Y" replaces them with update mode.
     context.put("screenmode","new");
     context.put("selected",selected);
     context.put("selrec","-1"); 
     String actionName = E911HandleUtil.getActionName(req);
     // sequencenumber picks the record for delete and view. After a save it may be replaced with
     // the saved record's key.
     String sequencenumber = req.getParameter("sequencenumber");
     
     // Fetch data onto screen
     try
        {
            // The ALI schedule data is refreshed before any action runs. A refresh failure returns
            // the error page and the requested action is skipped.
            IntradoERLManager.refreshALIUpdateSchedule(); 
        }
        catch (E911AdminException ex)
        {
            //  can't contact ldap user
             context.put("errmessage","Failed to Contact Database.");
             _tracer.error(ex.getMessage());
             return "E911error.wm";
        }
    
    
    // Add and save share the same input checks. They differ only in which manager call follows.
    if (actionName.equals("addali") || actionName.equals("saveali") )
    {
        
        // Added for security to avoid unwanted request originated from other servers
         
        String tracker_ID = null;
        tracker_ID = req.getParameter("track_id");
        UUID uuid = (UUID)session.getAttribute("tracking_id");
        // A session with no tracking id gives null here, and null never equals a non-null
        // track_id, so the request is refused.
        String tracking_id = uuid == null ? null : uuid.toString() ;
        
        // The request goes ahead only when track_id equals the UUID string that view stored.
        // Otherwise an audit entry is written and error.wm is returned.
        if (tracker_ID == null || !(tracker_ID.equals(tracking_id)))
        {
          _tracer.debug("requesting from external site so its an attack--");
         AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Intrado Schedule Page",
             "Adding/Saving ALI is blocked due to security reasons",  "ADD/SAVE" ,    3 ,     "Failure"  );
        
          return "error.wm";
        }
        _tracer.debug("It is an safe request..............");   
        
       selected = new E911IntradoScheduleParams();
          String hour = new String(req.getParameter("hour"));
          String min =  new String(req.getParameter("minute"));
         String enable = req.getParameter("enable");
         _tracer.debug("enable value is : " + enable);
         // An unchecked enable box sends no parameter at all, so null or empty is stored as "0".
         if (enable == null || enable.equals(""))
         {
         enable = "0";
         }
          try
          {
              // Parsing only confirms the text is a decimal integer and then discards the value.
              // For example "07" passes and is stored as "07", while "7a" shows "Invalid hour
              // value."
              Integer.parseInt(hour); 
          }
          catch (Exception  E)
          {
              _tracer.error(E.getMessage());
              context.put("errmessage","Invalid hour value.");
              return "E911error.wm";
          }
          try
          {
             Integer.parseInt(min); 
          }
          catch (Exception  E)
          {
              _tracer.error(E.getMessage());
              context.put("errmessage","Invalid minute value.");
              return "E911error.wm";
          }
          // Day boxes c1 to c7 map to d[0] to d[6]. Only whether a box is present counts, not its
          // value. For example, a form with c1 and c3 present gives d =
          // {true,false,true,false,false,false,false}.
          for (int i=0;i<7;i++)
          {
               String val = req.getParameter("c" + (i+1));
                if (val == null)
                      selected.d[i] = false;
                else
                {
                    selected.d[i] = true;
                    
                }
                
          }
          
          
          selected.hours = new String(hour);
          selected.minutes = new String(min);
          selected.enable = enable;
          selected.key = selected.formKey();
          // The built schedule reaches IntradoERLManager only through this session attribute, so
          // it must be set before the add or update call.
          session.setAttribute("scheduledata",selected);
        
          if (actionName.equals("addali"))     
                 IntradoERLManager.addALIUpdateSchedule(session);
           else
           {
                    // currentsel names the existing schedule being replaced. It goes into
                    // "selectedschedule" for the update call.
                    String str = req.getParameter("currentsel"); 
                  session.setAttribute("selectedschedule",str);
                  IntradoERLManager.updateALIUpdateSchedule(session);
                  
                  // When the new key is non-null, actionName stays "saveali", the view branch is
                  // skipped and the blank new form is shown. When the key is null, the view branch
                  // runs with "-1".
                  sequencenumber = selected.key;
                 
                     if (sequencenumber == null) {
                        sequencenumber = "-1";
                     
                       actionName = "viewali";
                      }
          }
     context.put("enable",selected.enable);  
      String ops = (String)session.getAttribute("opstatus") ;
         if (ops == null) ops = " ";
         // The save or add result becomes the page status. The view branch below does not
         // overwrite it, because status is no longer blank.
         status = ops;
    }
   
    
    if (actionName.equals("deleteali"))
    {
        // Delete uses the same track_id check as add and save.
        if (!hasMatchingTrackingId(req, session))
        {
          AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Intrado Schedule Page",
             "Deleting ALI is blocked due to security reasons",  "DELETE" ,    3 ,     "Failure"  );
          return "error.wm";
        }
    
        // The raw request value is passed on unchecked as the record to delete.
        session.setAttribute("selectedschedule",sequencenumber);
        _tracer.debug("selected schdeule + deleteali" + sequencenumber);
        IntradoERLManager.deleteALIUpdateSchedule(session);
        String ops = (String)session.getAttribute("opstatus") ;
        if (ops == null) ops = " ";
        status = ops;
    }
    
     
      if (actionName.equals("viewali"))
      {
         session.setAttribute("selectedschedule",sequencenumber);
         _tracer.debug("selected schdeule + viewali " + sequencenumber);
        IntradoERLManager.loadSelectedALIUpdateScheduleData(session);
        selected = (E911IntradoScheduleParams)session.getAttribute("scheduledata");
        String stat = (String)session.getAttribute("selstatus");
        // Update mode and the selected record are put in the context only when the load reports
        // "Y". Otherwise the new-form defaults stay.
        if (stat.equals("Y"))
        {
              context.put("selected",selected);
              context.put("screenmode","updateali");
              context.put("selrec",sequencenumber);
              context.put("enable",selected.enable);
        }
         String ops = (String)session.getAttribute("opstatus") ;
         if (ops == null) ops = " ";
         // A status already set by an earlier branch in this request is kept. The load status
         // fills it only when it is still blank.
         if (status.trim().equals(""))
            status = ops;
      }
    
     // Secondary Status Update
    
    try
     {
            // The secondary status schedule is refreshed on every request, including after an ALI
            // action has already run. A failure here returns the error page even if that ALI
            // action succeeded.
            IntradoERLManager.refreshSecStatusUpdateSchedule(); 
        }
        catch (E911AdminException ex)
        {
           // can't contact ldap user
            context.put("errmessage","Failed to Contact Database.");
            _tracer.error(ex.getMessage());
            return "E911error.wm";
        }
    
    
    // The secondary status actions repeat the ALI steps, with their own manager calls and the
    // screen mode "updatesecstatus". Action names from the two groups never match each other, so
    // each request runs one group at most.
    if (actionName.equals("addsecstatus") || actionName.equals("savesecstatus") )
    {
        if (!hasMatchingTrackingId(req, session))
        {
          AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Intrado Schedule Page",
             "Adding/Saving Secondary Status schedule is blocked due to security reasons",  "ADD/SAVE" ,    3 ,     "Failure"  );
          return "error.wm";
        }
    
      selected = new E911IntradoScheduleParams();
          String hour = new String(req.getParameter("hour"));
          String min =  new String(req.getParameter("minute"));
         String enable = req.getParameter("enable");
         _tracer.debug("enable value is : " + enable);
         if (enable == null || enable.equals(""))
         {
         enable = "0";
         }
          try
          {
              Integer.parseInt(hour); 
          }
          catch (Exception  E)
          {
              _tracer.error(E.getMessage());
              context.put("errmessage","Invalid hour value.");
              return "E911error.wm";
          }
          try
          {
             Integer.parseInt(min); 
          }
          catch (Exception  E)
          {
              _tracer.error(E.getMessage());
              context.put("errmessage","Invalid minute value.");
              return "E911error.wm";
          }
          for (int i=0;i<7;i++)
          {
               String val = req.getParameter("c" + (i+1));
                if (val == null)
                      selected.d[i] = false;
                else
                {
                    selected.d[i] = true;
                    
                }
                
          }
          
          
          selected.hours = new String(hour);
          selected.minutes = new String(min);
          selected.enable = enable;
          selected.key = selected.formKey();
          session.setAttribute("scheduledata",selected);
        
          if (actionName.equals("addsecstatus"))     
                 IntradoERLManager.addSecStatusUpdateSchedule(session);
          
          else
           {
                   String str = req.getParameter("currentsel");
                  
                  session.setAttribute("selectedschedule",str);
                    IntradoERLManager.updateSecStatusUpdateSchedule(session);
                  sequencenumber = selected.key;
                  
                   if (sequencenumber == null) {
                        sequencenumber = "-1";
                      
                       actionName = "viewsecstatus";
                      }
           }
     context.put("enable",selected.enable);  
      String ops = (String)session.getAttribute("opstatus") ;
         if (ops == null) ops = " ";
         status = ops;
    }
   
    
    if (actionName.equals("deletesecstatus"))
    {
        if (!hasMatchingTrackingId(req, session))
        {
          AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Intrado Schedule Page",
             "Deleting Secondary Status schedule is blocked due to security reasons",  "DELETE" ,    3 ,     "Failure"  );
          return "error.wm";
        }
    
        session.setAttribute("selectedschedule",sequencenumber);
        _tracer.debug("selected schdeule + deletesecstatus " + sequencenumber);
        IntradoERLManager.deleteSecStatusUpdateSchedule(session);
        String ops = (String)session.getAttribute("opstatus") ;
        if (ops == null) ops = " ";
        status = ops;
    }
    
     
      if (actionName.equals("viewsecstatus"))
      {
         session.setAttribute("selectedschedule",sequencenumber);
         _tracer.debug("selected schdeule + viewsecstatus " + sequencenumber);
        IntradoERLManager.loadSelectedSecStatusUpdateScheduleData(session);
        selected = (E911IntradoScheduleParams)session.getAttribute("scheduledata");
        String stat = (String)session.getAttribute("selstatus");
        if (stat.equals("Y"))
        {
              context.put("selected",selected);
              context.put("screenmode","updatesecstatus");
              context.put("selrec",sequencenumber); 
              context.put("enable",selected.enable);
        }
         String ops = (String)session.getAttribute("opstatus") ;
         if (ops == null) ops = " ";
         if (status.trim().equals(""))
            status = ops;
      }
    
    
       // The status shown comes from the last branch that ran, or a single space if none ran.
       context.put("op-status",status);
       _tracer.info("Intrado Schedule operation status" + 
                " :" + status);
       // view reloads both lists and issues a new tracking id. If that reload reports LDAPFailure,
       // the error page replaces this status.
       return view(context, req, res, session);
      
    
   } // end of handle()

    /**
     * Checks that the request carries the tracking id issued with the page
     */
    private static boolean hasMatchingTrackingId(HttpServletRequest req, HttpSession session)
    {
        // Both values are compared as strings. The check fails when either is missing or when the
        // session's UUID differs from the posted track_id.
        String tracker_ID = req.getParameter("track_id");
        UUID uuid = (UUID)session.getAttribute("tracking_id");
        String tracking_id = uuid == null ? null : uuid.toString() ;
        return tracker_ID != null && tracker_ID.equals(tracking_id);
    }



 // member variables
  private static E911TracerLog _tracer = null;
 
   
}// end of this class
