/*
 * Manages ALI update schedules on their own page. handle refreshes the schedule data, then runs
 * add, update, delete, view or save by putting the request's values into session attributes and
 * calling IntradoERLManager. It reads the result from "opstatus" and then hands off to view, which
 * loads the full list into the context as "data". Unlike the combined schedule page, it has no
 * enable flag and no tracking-id check.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/*
 * Class that handles operations on ALI Update Schedules
 */

public class E911HandleIntradoALIUpdateSchedule
{

    /*
     * Method to display the ALI update Schedules.
     * @param context
     * @param req
     * @param res
     * @param session
     * @return Page to be displayed
     */
    
    
     public static String view(
      WebContext context,
      HttpServletRequest req,
      HttpServletResponse res,
      HttpSession session)
    {
        
     _tracer = E911AdminModel.getTracer(); 
     _tracer.debug("Inside E911HandleIntradoALIUpdateSchedule.view()");
     
     // A null session is replaced, because the load and every status read go through session
     // attributes.
     if (session == null)
        session = req.getSession(true);
        
        
     // ALI update schedule data
    
        IntradoERLManager.loadALIUpdateScheduleData(session);
        // After the load the list is read from "alischedule". A missing list becomes an empty
        // Vector so the template always has one.
        Vector data = (Vector)session.getAttribute("alischedule");
        if (data == null) data = new Vector();
    
        context.put("data",data);
        String ops = (String)session.getAttribute("opstatus") ;
        if (ops == null) ops = " ";
        
      _tracer.info("ALI Update Schedule data fetch status" + 
                       " :" + ops);
       // A database failure during the load replaces the schedule page with the error page.
       if (ops.equals (
                      "LDAPFailure"))
       {
            // can't contact ldap user
            context.put("errmessage","Failed to Contact Database.");
            return "E911error.wm";
       }
      
      
      return "ALIUpdateSchedule.wm";
        
    } // end fo view()
    
    /*
     * Handler Method to handle ALI update schedule operations
     * @param context
     * @param req
     * @param res
     * @param session
     * @return Page to be displayed
     */
    
    
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
                                 HttpSession session)
    {
      
     _tracer = E911AdminModel.getTracer(); 
     _tracer.debug("Inside E911HandleIntradoALIUpdateSchedule.handle()");
     // The refresh runs before anything else. A failure returns the error page and no action runs.
     try
        {
            IntradoERLManager.refreshALIUpdateSchedule(); 
        }
        catch (E911AdminException ex)
        {
           // can't contact ldap user
            context.put("errmessage","Failed to Contact Database.");
            _tracer.error(ex.getMessage());
            return "E911error.wm";
        }
     
     // A single space means no status yet. The view branch fills status only while it is still
     // blank.
     String status = " ";
     E911IntradoScheduleParams selected = new E911IntradoScheduleParams();
     context.put("screenmode","new");
     context.put("selected",selected);
     context.put("selrec","-1"); 
     String actionName = E911HandleUtil.getActionName(req);
     String sequencenumber = req.getParameter("sequencenumber");
     
    
    
    // Add and update share the same validation and building of the schedule. They differ only in
    // the manager call and what follows.
    if (actionName.equals("add") || 
                                actionName.equals("update") )
    {
      selected = new E911IntradoScheduleParams();
          String hour = new String(req.getParameter("hour"));
          String min =  new String(req.getParameter("minute"));
        
          try
          {
              // The parse only confirms a decimal integer. The original text, for example "09", is
              // what gets stored.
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
          // Boxes c1 to c7 set d[0] to d[6] to true when present, whatever their value.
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
          selected.key = selected.formKey();
          // The filled schedule reaches the manager only through "scheduledata", so it is set
          // before add or update is called.
          session.setAttribute("scheduledata",selected);
        
          if (actionName.equals("add"))
          {     
                 IntradoERLManager.addALIUpdateSchedule(session);
                
           }
           else
           {
                   // currentsel identifies the schedule being replaced and is passed on as
                   // "selectedschedule".
                   String str = req.getParameter("currentsel"); 
                  session.setAttribute("selectedschedule",str);
                  IntradoERLManager.updateALIUpdateSchedule(session);
                  
                  
                 
                     // After an update the action always switches to "view" with the new key, or
                     // "-1" if there is none. The saved record is therefore reloaded and shown in
                     // update mode, while the update's status is kept.
                     sequencenumber = selected.key;
                    
                     if (sequencenumber == null) {
                        sequencenumber = "-1";
                      }
                     actionName = "view";
           }
                     
      String ops = (String)session.getAttribute("opstatus") ;
         if (ops == null) ops = " ";
         status = ops;
    
    
    }
   
    
    if (actionName.equals("delete"))
    {
    
         // sequencenumber comes straight from the request and names the schedule to delete.
         session.setAttribute("selectedschedule",sequencenumber);
        IntradoERLManager.deleteALIUpdateSchedule(session);
        String ops = (String)session.getAttribute("opstatus") ;
        if (ops == null) ops = " ";
        status = ops;
    }
    
     
      if (actionName.equals("view"))
      {
          session.setAttribute("selectedschedule",sequencenumber);
         IntradoERLManager.loadSelectedALIUpdateScheduleData(session);
        selected = (E911IntradoScheduleParams)session.getAttribute("scheduledata");
        String stat = (String)session.getAttribute("selstatus");
        // Only a "Y" load status switches the form to update mode with the loaded record.
        // Otherwise the new-form defaults stay.
        if (stat.equals("Y"))
        {
              context.put("selected",selected);
              context.put("screenmode","update");
              context.put("selrec",sequencenumber); 
        }
         String ops = (String)session.getAttribute("opstatus") ;
         if (ops == null) ops = " ";
         if (status.trim().equals(""))
            status = ops;
      }
     // Save makes no manager call. It only reports whatever "opstatus" the session already holds.
     if (actionName.equals("save"))
     {
          String ops = (String)session.getAttribute("opstatus") ;
          if (ops == null) ops = " ";
          status = ops;
     }  
       context.put("op-status",status);
       _tracer.info("ALI Update Schedule operation status" + 
                " :" + status);
       // view loads the full list again, so the page shows the schedules after the action. A load
       // failure there still replaces the page with the error page.
       return view(context, req, res, session);
      
    
   } // end of Handle()



 // member variables
  private static E911TracerLog _tracer = null;
 
   
} // end of this class
