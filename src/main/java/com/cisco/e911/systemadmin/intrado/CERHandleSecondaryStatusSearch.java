/*
 * Drives the secondary status search form. view shows the submitted search field, value, match
 * mode and page size again, falling back to "extension", empty, 1 and 20. handle sends a "search"
 * action on to CERHandleSecondaryStatusList.handle, which runs the query and draws the result
 * list. Any other action draws the form again.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Class that handles search for ERL information
 */
public class CERHandleSecondaryStatusSearch  {

    /*
     * Method to do view(forward request to next page)
     * context
     * req
     * res
     * session
     * Page to be displayed
     */


     public static String view(
      WebContext context,
      HttpServletRequest req,
      HttpServletResponse res,
      HttpSession session)
        
      {
    
      _tracer = E911AdminModel.getTracer(); 
      _tracer.debug("Inside CERHandleSecondaryStatusSearch.view()");
     
      String field = req.getParameter("find");
      if (field==null)       field = "extension";
      String ext =  req.getParameter("value");
      if (ext == null)     ext = "";
      
      
      String type = req.getParameter("match");
     
      int mode = 1;
      try
      {
         // A missing match parameter makes trim() throw. The catch below handles that and any
         // non-number text by falling back to mode 1.
         mode = Integer.parseInt(type.trim());
      }
   
      catch (Exception ex)
      {
         mode = 1;
         _tracer.error(_tracer.getStackTrace(ex));
      }

      String str = req.getParameter("pagesize");
      int size = 20;
      try
      {
         // A missing or non-number pagesize falls back to 20 in the same way. The value is not
         // checked against _page_Size.
         size = Integer.parseInt(str.trim());
      }
      catch (Exception ex)
      {
        size = 20;
        _tracer.error(_tracer.getStackTrace(ex));
      }

      context.put("pagesize","" + size);
      
      context.put("find",field);
      context.put("value",ext);
      context.put("match","" + mode);
      context.put("pagesizelist",E911Defaults._page_Size);
      
      return "intradosecondarystatussearch.wm";
     
    }
    
    
  /**
   * handler Method, to handle Search operation
   * @param context
   * @param req
   * @param res
   * @param session
   * @return Page to be displayed onscreen
   */
  public static String handle( WebContext context,HttpServletRequest req, HttpServletResponse res,
   HttpSession session) {

    _tracer = E911AdminModel.getTracer();

    _tracer.debug("Inside CERHandleSecondaryStatusSearch.handle()");
    String actionName = E911HandleUtil.getActionName(req);

    if (actionName.equals("search")) {
        
   // The list handler does the search and returns its own page, so this form is not drawn for a
   // search.
   return CERHandleSecondaryStatusList.handle(context,req,res,session);
       
 }
    
    return view(context,req,res,session);

  }
 

 
  
  /** member variables*/
  
  public static E911TracerLog _tracer = null;
  
  
    
}
