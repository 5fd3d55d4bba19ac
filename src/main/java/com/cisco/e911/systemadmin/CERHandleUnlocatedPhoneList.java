/*
 * Serves the unlocated-phones admin page. handle dispatches on the request's action name, and most
 * paths end in view, which renders one page of discrepancy phones. The two methods share state
 * only through the HTTP session. view reads the phone list and record counts from the session,
 * saves the paging position there and issues a fresh tracking id. The assignzone action must send
 * that id back before the chosen zone and phones go into the session for
 * E911AdminModel.saveZonePhoneConfiguration, whose resulting opstatus is then audited.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.util.E911TracerLog;

import java.util.Arrays;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUnlocatedPhoneList {

  public CERHandleUnlocatedPhoneList() {
  }

  /**
   * Renders one page of the session's discrepancy phone list. The position comes from the startat
   * parameter, a 1-based record index, and the pagesize parameter. Both are echoed to the template
   * with page numbers and the session's record counts.
   */
  public static String view(WebContext context, HttpServletRequest req,
      HttpServletResponse res, HttpSession session) {
    _tracer = E911AdminModel.getTracer();
    _tracer.debug("Inside CERHandleUnlocatedPhoneList.view()");
    int startat = -1, pagesize = -1;
    String str, status;

    /* Get the parameters */

    status = (String) session.getAttribute("opstatus");
    _tracer.info("The status should follow");
    _tracer.info(status);
    if (status == null) {
      status = "";
    }

    if (status.equals("LDAPFailure")) {
      context.put("errmessage", "Failed to contact Database");
      return "E911error.wm";
    }

    context.put("zones", new Vector());
    try {
      startat = 1;
      /* Set default page size to 20 */
      pagesize = 20;
      str = req.getParameter("startat");
      if (str == null) {
        str = "1";
      }

      try {
        // A missing or non-numeric startat falls back to record 1; any other parsed value is kept
        // as given.
        startat = Integer.parseInt(str);
      } catch (NumberFormatException e) {
        startat = 1;
        _tracer.error(_tracer.getStackTrace(e));
      }

      /* Fetch the pagesize */
      str = req.getParameter("pagesize");
      if (str == null) {
        str = "20";
      }
      try {
        pagesize = Integer.parseInt(str);
        _tracer.info("pagesize = " + str);
      } catch (NumberFormatException e) {
        pagesize = 20;
        _tracer.error(_tracer.getStackTrace(e));
      }
      // A page size of zero would make the division and modulo below throw, so zero and negative
      // sizes are reset to the default of 20.
      if (pagesize < 1) {
        pagesize = 20;
      }

      session.setAttribute("discrepancystart", new Integer(startat));
      session.setAttribute("discrepancypagesize", new Integer(pagesize));

      /*
       * Work out the current and last page numbers
       */
      int total = Integer.parseInt(session
          .getAttribute("noselectedrecords").toString());
      // total comes from noselectedrecords; if it is missing or non-numeric, the catch below is
      // reached and no paging values reach the template. Both page numbers are rounded-up
      // divisions: startat 21 with pagesize 20 gives 21/20 = 1, plus 1 for the remainder, so page
      // 2. With 45 records, 45/20 = 2, plus 1, so 3 pages.
      int curpage = startat / pagesize;
      curpage = startat % pagesize != 0 ? curpage + 1 : curpage;
      int lastpage = total / pagesize;
      lastpage = total % pagesize != 0 ? lastpage + 1 : lastpage;

      /*
       * Get the data
       */
      Vector data = (Vector) session
          .getAttribute("discrepancyphones");

      /*
       * Prepare the data that we need to display
       */
      Vector s_data = new Vector();
      int start = startat - 1;

      int num = 0;
      // Copies at most pagesize elements and stops at the end of the list, so the last page may be
      // short; a startat past the list yields an empty page.
      for (int i = start; num < pagesize && i < data.size(); i++, num++) {
        s_data.addElement(data.elementAt(i));

      }
      /*
       * Insert all the parameters we need for the display
       */

      String localsgid = E911ServerGroupParameters.instance()
          .getServerGroupName();
      context.put("startat", startat + "");
      context.put("pagesize", pagesize + "");
      context.put("fetchok", session.getAttribute("fetchok"));
      context.put("page", curpage + "");
      context.put("lastpage", lastpage + "");
      context.put("selrecords", total + "");
      context.put("totalrecords",
          session.getAttribute("totalrecords"));
      context.put("fetchstatus",
          session.getAttribute("fetchstatus"));
      context.put("timestamp", session.getAttribute("timestamp"));
      context.put("endat", startat + s_data.size() - 1 + "");
      context.put("data", s_data);
      context.put("localsgid", localsgid);
      context.put("select", new Boolean(false));
    } catch (Exception e) {
      // A failure is only logged; the list template is still returned with whatever context
      // entries were set before it.
      _tracer.error("Error in fetch of discrepancy data :" + e.getMessage());
      _tracer.error(_tracer.getStackTrace(e));
    }
    context.put("user_license_exhausted", new Boolean(E911AdminModel._isUserLicenseExhausted));
    
    // add tracking id to context..
    UUID uuid = UUID.randomUUID();
    // A new random id is issued on every render. assignzone rejects a request whose track_id does
    // not match the most recently stored one.
    session.setAttribute("tracking_id", uuid);
    context.put("track_id", uuid);
    return "CERUnlocatedphonelist.wm";
  }


  /**
   * search rebuilds the criteria and asks E911AdminModel to refresh the data, and assignzone
   * updates the zone of the checked phones. Every path except an empty action or a rejected
   * assignzone ends in view.
   */
  public static String handle(WebContext context, HttpServletRequest req,
      HttpServletResponse res, HttpSession session) {
    _tracer = E911AdminModel.getTracer();
    _tracer.debug("Inside CERHandleUnlocatedPhoneList.handle()");
    String action = E911HandleUtil.getActionName(req);
    String str;
    context.put("op-status", " ");

    // A blank action returns the template directly, without paging data.
    if (action == null || action.trim().equalsIgnoreCase(""))
    {
      context.put("fetchstatus","noSearchCondition");
      return "CERUnlocatedphonelist.wm";
    }
    if(action.trim().equals("search")){
      CERHandleUnlocatedPhoneList phlist = new CERHandleUnlocatedPhoneList();
      // The parsed criteria are stored under search_list; getDiscrepancyPhonesPage is then given
      // only the session.
      Vector search_list = phlist.unlocatedSearchHandle(context , req);
      session.setAttribute("search_list",search_list);
      str = req.getParameter("searchmode");
      if(str==null)str = "0";
      context.put("searchmode" , str);
      
      /* Now do search by refreshing page*/
      E911AdminModel.getDiscrepancyPhonesPage(session);
    }
    if (action.equals("assignzone"))
    {
      // get tracking_id of page from client
      String tracker_ID = null;
      tracker_ID = req.getParameter("track_id");
    
      // get tracking_id of page stored by server in session..
      UUID uuid = (UUID)session.getAttribute("tracking_id");
      String tracking_id = uuid == null ? null : uuid.toString();
    
      // A missing id, or one from a page rendered before a later view call, is audited as a
      // failure, and the error page is returned without changing anything.
      if (tracker_ID == null || !tracker_ID.equals(tracking_id))
      {
          _tracer.debug("requesting from external site so its an attack--");
          // Error - not allow the operation..
          AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Unlocated Phones Page", "Assigning zone for Unlocated Phones is blocked due to security reasons", "ASSIGN ZONE", 3, "Failure");
          return "error.wm";
          
      }
      _tracer.debug("It is an safe request..............");
     
     
      String zone = req.getParameter("zone");
      if (zone == null)
      {
        return view(context, req, res, session);
      }
      session.setAttribute("selectedzone", zone);
      str = req.getParameter("numphones");
      if (str == null)
      {
        str = "0";
        
      }
      try
      {
        Integer.parseInt(str);
      } catch (NumberFormatException ex)
      {
        _tracer.error(_tracer.getStackTrace(ex));
      }
      
      // The zone and checked phones travel as session attributes because
      // saveZonePhoneConfiguration takes only the session; its outcome comes back in opstatus.
      String[] selectedphones = req.getParameterValues("check");
      session.setAttribute("selectedphones", selectedphones);
      
      //assign phones to zone.
      E911AdminModel.saveZonePhoneConfiguration(session);
      String stat = (String)session.getAttribute("opstatus");
      if(stat==null)stat=" ";
      context.put("op-status",stat);
      _tracer.info("Discrepancy operation status "+stat);
      
      
      // For audit information in case of success of assign/unassign operation
      if("UpdatedSucessfully".equals(stat) && "Default".equals(zone.trim())){
    	  // On success, zone Default is audited as unassigning; any other zone is audited as
    	  // assigning. With nothing checked, selectedphones is null, which Arrays.toString prints
    	  // as null.
    	  String unassignMsg = "Unassigned ERL for MAC address(s):"+Arrays.toString(selectedphones);
    	  AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", unassignMsg, "Unlocated Phones", 6, "Success");
      }
      else if("UpdatedSucessfully".equals(stat) && !"Default".equals(zone.trim())){
    	  String assignedMsg = "Assigned ERL '"+zone+"' for MAC Address(s):" + Arrays.toString(selectedphones);
    	  AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", assignedMsg, "Unlocated Phones", 6, "Success");
      }
      
      // For audit information in case of failure of assign operation
      else if(!"UpdatedSucessfully".equals(stat)){
    	  String failureMsg = "";
    	  // Two known statuses get a readable reason; any other status is quoted verbatim.
    	  if(stat.equals("ERLNotFound")){
    		  failureMsg = "Failed to assign/unassign ERL '"+zone+"' for MAC Address(s):" + Arrays.toString(selectedphones) + ". Reason for failure : ERL does not exist'";
    	  }
    	  else if(stat.equals("TestERL")){
    		  failureMsg = "Failed to assign/unassign ERL '"+zone+"' for MAC Address(s):" + Arrays.toString(selectedphones) + ". Reason for failure : It is a Test ERL'";
    	  }
    	  else{
    		  failureMsg = "Failed to assign/unassign ERL '"+zone+"' for MAC Address(s):" + Arrays.toString(selectedphones) + ". Reason for failure : '"+stat+"'";
    	  }
    	  AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", failureMsg, "Unlocated Phones", 3, "Failure");
      }
      //return to listing page after updating the discrepancies
    }
    if(action.equals("gopage")){
      _tracer.info("inside gopage");
      return view(context, req, res, session);
    }
    
      return view(context, req, res, session);
    
    }

  /**
   * Reads find<i>, match<i> and value<i> into SearchObj entries for the rows present in the
   * request only. The find, match and value Vectors put in the context are padded with default
   * rows for redisplay.
   */
  private  Vector unlocatedSearchHandle(WebContext context , HttpServletRequest req){
    String str;    
    Vector search_field = new Vector();
    Vector search_match = new Vector();
    Vector search_value = new Vector();
    Vector search_list = new Vector();
    SearchObj so = new SearchObj();
    str = req.getParameter("searchcount");
    if(str!=null)
    {
      context.put("count" , str);
      // The cap is 4, but the loop is inclusive, so up to five rows, indices 0 to 4, are read. A
      // non-numeric searchcount or match throws NumberFormatException to the caller.
      int searchcount = Math.min(Integer.parseInt(str), 4);
      for(int i=0 ; i<=searchcount ; i++)
      {
        so = new SearchObj();
        /* Fetch field */
        str = req.getParameter("find"+i);
        if(str ==null)str = "Zone";                
        search_field.addElement(str);
        so.field = str;
        /* Fetch Match */
        str = req.getParameter("match"+i);
        if(str ==null)str = "1";
        search_match.addElement(str);
        so.match = Integer.parseInt(str);
        /* Fetch value */
        str = req.getParameter("value"+i);
        if(str ==null)str = "";
        search_value.addElement(str);
        so.value = str ;
        search_list.addElement(so);                    
      }
      // searchcount 2 reads rows 0 to 2, then pads i = 2 and 3, giving five display rows;
      // searchcount 4 pads none.
      for(int i=searchcount ; i<4 ; i++)
      {            
        search_field.addElement("Zone");
        search_match.addElement("2");
        search_value.addElement("");
      }
    }
    else
    {        
      for(int i=0 ; i<4 ; i++)
      {            
        search_field.addElement("Zone");
        search_match.addElement("2");
        search_value.addElement("");
      }
    }
    context.put("find",search_field);
    context.put("match",search_match);
    context.put("value",search_value);
    return (search_list);
  
    
  }
  /**
   * Static logger, reassigned from E911AdminModel at the start of each public entry point.
   */
  private static E911TracerLog _tracer = null;

}
