/*
 * Lists DID entries found by a secondary-status search, twenty per page. handle builds the search
 * from the request and stores the query string, its parameters and the result list in the session.
 * It then calls view, which pages whatever list the session holds. Because the results stay in the
 * session, a later request carrying only pagenum shows another page of the same search without a
 * new query.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.db.OffPremisesLocationAssociationManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911PageHandler;
import com.cisco.e911.systemadmin.SearchObj;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class OffpremisesHandleSecondaryStatusList 
{
  /**
   * When the session holds no result list, only the template name is returned and no paging values
   * are set. A pagenum that is not a number keeps page 1.
   */
  public static String view (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
     _tracer = E911AdminModel.getTracer();
     _tracer.debug("Inside OffpremisesHandleSecondaryStatusList.view()");
      
     ArrayList results = new ArrayList(); 
      
     results = (ArrayList) session.getAttribute("result");
      
     if (results != null)
     {
         int pageSize = 20;
         int pageNum = 1;
         String pageNumStr = req.getParameter("pagenum");
         
         _tracer.info("pageNumStr : " + pageNumStr);
         
         if(pageNumStr != null && (!pageNumStr.trim().equals("") ) ) {
             try {
                 pageNum = Integer.parseInt(pageNumStr);
             } catch (NumberFormatException nfe) {
                 _tracer.error("Number format exception while parsing page number" + nfe.getMessage());
             }
         }
         
         int querySize = results.size();
         // Pulls a page past the end back to the last page. Example with 45 results: lastPage is
         // 3, pagenum 5 becomes 3, startAt is 40, and endAt 60 is cut to 45, so the page shows
         // items 41 to 45.
         if (pageNum > (querySize + pageSize - 1) / pageSize) { pageNum = (querySize + pageSize - 1) / pageSize; }
         // An empty list makes the line above give page 0, which this raises to 1; startAt 0 and
         // endAt cut to 0 then give an empty page with lastPage 0.
         if (pageNum < 1) { pageNum = 1; }
         int startAt = (pageSize * pageNum) - pageSize;
         int endAt = pageSize * pageNum;
         int lastPage = (querySize % pageSize == 0) ? (querySize / pageSize) : (querySize / pageSize) + 1;
         
         if(endAt > querySize) {
             endAt = querySize;
         }
         
         // pageNum was brought between 1 and lastPage above, or to 1 for an empty list, so
         // subList stays in range.
         Vector pageResult = new Vector(results.subList(startAt, endAt));
         _tracer.info("pageResult : " +pageResult);
         // startat is made one-based for display, while endAt already equals the one-based number
         // of the last item shown.
         context.put("startat", startAt + 1);
         context.put("endat", endAt);
         context.put("responses", pageResult);
         context.put("pagenum", pageNum);
         context.put("resultsize", querySize);
         context.put("lastpage", lastPage);
     }
     return "offpremisessecondarystatuslist.wm";    
  }
    
  /**
   * Runs a new query only for the search action, matched ignoring case; any other action
   * redisplays the previous results. If the query throws, the session keeps the earlier result
   * list, and view shows that.
   */
  public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
    _tracer = E911AdminModel.getTracer();    
    _tracer.debug("Inside OffpremisesHandleSecondaryStatusList.handle()");
     
    String actionName = E911HandleUtil.getActionName(req);
    
    ArrayList results = new ArrayList();

    if(actionName.equalsIgnoreCase("search")) {
       setSearchDetails(context, req, session);
       String searchString =  (String) session.getAttribute("searchstring");
       ArrayList paramList = (ArrayList) session.getAttribute("searchstringParam");
       try {
        results = OffPremisesLocationAssociationManager.getInstance().getDIDListForSecondaryStatus(searchString, paramList);
        session.setAttribute("result", results);
       } catch(E911AdminException ex) {
           _tracer.error("Could not get the list of elins");
           _tracer.error(_tracer.getStackTrace(ex));
       }
    }     
    return view(context,req,res,session);
  }
  
  /**
   * Reads find, zonematch and tosearch into a SearchObj, defaulting to field DID and match mode 1.
   * It stores the built query string, its parameter list and the SearchObj in the session, where
   * handle reads the first two back.
   */
  private static void setSearchDetails(WebContext context, HttpServletRequest req, HttpSession session)
  {
    String find = new String();
    String match = new String();
    String value = new String();
    int mode = 0;
    SearchObj sob = new SearchObj();

    find = req.getParameter("find");
    if (find == null || find.equals("")) { find = "DID"; }
    _tracer.debug("Search condition  find="+find);		  
    context.put("find", ""+find);
    sob.field= find;


    match = req.getParameter("zonematch");
    _tracer.debug("Search condition  match="+match);		  
    if (match ==null || match.equals("")) { match = "1"; }
    context.put("zonematch", ""+match);
    // A non-numeric zonematch such as "x" is echoed to the page as given but leaves mode at 0, not
    // the default 1.
    try {
      mode = Integer.parseInt(match);
    } 
    catch (NumberFormatException e) 
    { 
        _tracer.info ("invalid mode for search" + e.getMessage());
    }

    sob.match = mode;

    value = req.getParameter("tosearch");
    if (value==null)        {value=""; }
    context.put("tosearch", ""+value.trim());
    // The stored value is trimmed, so a search for "  123 " uses "123".
    sob.value = value.trim();
    _tracer.debug("Search condition  tosearch="+value.trim());
    ArrayList parameterList = new ArrayList();
    String ss = E911PageHandler.getSearchString(sob,parameterList);
    _tracer.info("Search String - " + ss);
    session.setAttribute("searchstring",ss);
    session.setAttribute("searchstringParam",parameterList);
    session.setAttribute("erltoolsearchparameter",sob);
  }
  public static E911TracerLog _tracer = null;
}
