/*
 * Collects up to five search conditions for the unlocated-phones list and keeps them in the
 * session between requests. handle reads the posted conditions and adjusts the visible row count
 * for the more and few actions. It then stores the conditions, mode, count and page in the
 * session. Finally it either redisplays the form through view or, for the search action, passes
 * the same request to CERHandleUnlocatedPhoneList.handle.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUnlocatedPhoneSearch
{
  public CERHandleUnlocatedPhoneSearch()
  {
  }


  /**
   * Redisplays the form from the session. When nothing was stored yet, it falls back to five blank
   * conditions with match 1, mode 0 and count 0.
   */
  public static String view(WebContext context, HttpServletRequest req,
      HttpServletResponse res, HttpSession session)
  {
    _tracer = E911AdminModel.getTracer();
    _tracer.debug("Inside CERHandleUnlocatedPhoneSearch.view()");
    String smode , str;
    /* Set search list */
    Vector sobj = new Vector();
    sobj = (Vector) session.getAttribute("search_list");
    if (sobj == null)
    {
      sobj = new Vector();
      for (int i = 0; i <= 4; i++)
      {            
        SearchObj so = new SearchObj();
        so.match = 1;
        sobj.addElement(so);
      }
    }
    context.put("searchlist", sobj);
    /* Set search mode ( Any or all ) */
    smode = (String) session.getAttribute("search_mode");
    if (smode == null)
      smode = "0";
    context.put("searchmode", smode);
    /* Set count */
    str = (String) session.getAttribute("search_count");
    if (str == null)
      str = "0";
    context.put("count", str);
    context.put("screenmode",req.getParameter("screenmode"));
    context.put("phone","");    
    context.put("hashFields" , E911Defaults._vhmphone_Search_Fields);
    context.put("hashMatch" , E911Defaults._vhmphone_Search_Match);
    String ops = (String)session.getAttribute("opstatus");        
    context.put("op-status",ops);
    context.put("user_license_exhausted", new Boolean(E911AdminModel._isUserLicenseExhausted));
    return ("CERUnlocatedphonesearch.wm");
  }

  public static String handle(WebContext context, HttpServletRequest req,
      HttpServletResponse res, HttpSession session)
  {
    _tracer = E911AdminModel.getTracer();
    _tracer.debug("Inside CERHandleUnlocatedPhoneSearch.handle()");
    String actionname = E911HandleUtil.getActionName(req);
    _tracer.debug("ActionName is : " + actionname);
    if (actionname == null)
      actionname = "view";
    String str = req.getParameter("hiddencount");
    if (str == null)
      str = "0";
    // hiddencount is the index of the last visible row: more raises it by one and few lowers it.
    // few from 0 gives -1, so no rows are read below. These two actions reset a non-numeric count
    // to 0.
    if (actionname.equals("more"))
    {
      try
      {
        str = "" + (Integer.parseInt(str) + 1);
      } catch (NumberFormatException e)
      {
        str = "0";
        _tracer.error(_tracer.getStackTrace(e));
      }
    } 
    else if (actionname.equals("few"))
    {
      try

      {
        str = "" + (Integer.parseInt(str) - 1);
      } catch (NumberFormatException e)
      {
        str = "0";
        _tracer.error(_tracer.getStackTrace(e));
      }
    }
    // Five default slots let setElementAt below overwrite indices 0 to 4 in place.
    Vector sobj = new Vector();
    for (int i = 0; i <= 4; i++)
    {
      SearchObj so = new SearchObj();
      so.match = 1;
      sobj.addElement(so);
    }
    String smode = req.getParameter("any");
    if (smode == null)
      smode = "0";
    // Reads rows 0 through the count inclusive. It stops at the first row missing any of its three
    // parameters, leaving later slots at their defaults.
    for (int i = 0; i <= Integer.parseInt(str); i++)
    {
      String value, match, field;
      value = req.getParameter("value" + i);
      match = req.getParameter("match" + i);
      field = req.getParameter("find" + i);
      if (value == null || match == null || field == null)
        break;
      int ma = 1;
      try

      {
        ma = Integer.parseInt(match);
      } catch (NumberFormatException e)
      {
        // A non-numeric match falls back to 1 instead of failing the request.
        ma = 1;
        _tracer.error(_tracer.getStackTrace(e));
      }
      SearchObj so = new SearchObj();
      so.field = field;
      so.match = ma;
      so.value = value;
      sobj.setElementAt(so, i);
    }
    _tracer.info("Number of search conditions specified is " + str);
    session.setAttribute("search_count", str);
    session.setAttribute("search_list", sobj);
    session.setAttribute("search_mode", smode);
    session.setAttribute("search_page", "0");
    // For search, the same request and session go to the list handler, which parses the form
    // parameters itself; every other action redisplays this form.
    if(actionname.equals("search"))return(CERHandleUnlocatedPhoneList.handle(context,req,res,session));
    return(view(context,req,res,session));
    
  }

  public static E911TracerLog _tracer = null;

}
