package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911PageHandler;
import com.cisco.e911.systemadmin.SearchObj;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is to handle the list of
 * ELINs found by their ALI status, shown page by page.
 *
 */
public class CERHandleDiscrepenicesList {

     /**
      * The view function is used to display the list of discrepancies
      * @param context The web context
      * @param req the request object
      * @param res The response object
      * @param session the http session that has safe dynamic data
      * @return A string that is the name of the HTML to be rendered
      */
    public static String  view (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        
        // Shows one page of the ELIN list that handle() stored in the session under "result".
        // Without that list nothing is put into the context, but the same template is still
        // returned.
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside CERHandleDiscrepenciesList.view()");
        Vector resultVector  = (Vector)session.getAttribute("result");
        if (resultVector !=null)
        {  
            // Pages hold 20 rows and are numbered from 1.
            int pageSize=20;
            int pageNum=1;
// destination string for page navigation
            String pageNumStr = req.getParameter("pagenum") ;
            _tracer.info("pageNumStr : "+pageNumStr);
            // A missing, blank or non-numeric pagenum keeps page 1.
            if ((pageNumStr != null) && !pageNumStr.trim().equals("")) {
                try {
                    pageNum = Integer.parseInt(pageNumStr) ;
                } catch (NumberFormatException nfe) {
                   _tracer.error(_tracer.getStackTrace(nfe));
                }
            }
            
            int querySize = resultVector.size();
            // Ceiling of querySize / 20: 45 results give 3 pages, 40 give 2, and 0 give 0.
            int lastPage = ((querySize%pageSize)==0)?(querySize/pageSize)
                                :(querySize/pageSize)+1;
            if (pageNum > lastPage)
               pageNum = lastPage;
            if (pageNum < 1)
               pageNum = 1;
            // Example: page 3 gives startAt 40 and endAt 60. With 45 results, endAt is then
            // clipped to 45.
            int startAt = (pageSize*pageNum)-pageSize;
            int endAt = pageSize*pageNum;
            if (endAt > querySize)
               endAt = querySize;
            // The subList view is copied into a new Vector, so the page put in the context is
            // separate from the session list.
            Vector pageResult = new Vector(resultVector.subList(startAt, endAt)) ;
            _tracer.info("pageResult : "+pageResult);
            // startat is shown 1-based while endAt stays the exclusive index, so rows 41 to 45
            // display as "41" and "45".
            context.put("startat", (startAt+1));
            context.put("endat", endAt);
            
            context.put("responses", pageResult);
            context.put("pagenum", pageNum);
            context.put("resultsize", querySize);
            context.put("lastpage", lastPage);
              
                    
        }
        
        return ("intradoalidiscrepencieslist.wm");
    }
    /**
     * The handle function is to handle the list of discrepancies.
     * @param context The web context
     * @param req the request object
     * @param res The response object
     * @param session the http session that has safe dynamic data
     * @return A string that is the name of the HTML to be rendered
     */
    public static String handle(WebContext context, HttpServletRequest req,
                                HttpServletResponse res, HttpSession session) {

        // Only the "search" action rebuilds the session list. Every other action, such as paging,
        // re-renders from what the session already holds.
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside CERHandle Discrepencies List.handle()");
        String actionName = E911HandleUtil.getActionName (req);
        
         if (actionName.equals("search")) {
          // This must run first because it writes "searchstring" and "searchstringParam", which
          // are read just below.
          setSearchDetails(context,req,session);
            String searchString =(String)session.getAttribute("searchstring");
            ArrayList parameterList =(ArrayList)session.getAttribute("searchstringParam");
            Vector resultVector =  null;
            try {
                   resultVector= IntradoELINManager.instance().getELINListBasedOnALIStatus(searchString,parameterList);
                   // The list is stored before the zone map is built. A zone lookup failure then
                   // keeps the new list with the zones found so far and sets an error status.
                   session.setAttribute("result",resultVector);
                   Hashtable elinalimap =new Hashtable();
                try {
                    Enumeration enumElins=resultVector.elements();
                    while(enumElins.hasMoreElements())
                    {
                            IntradoELINDetails elinDet=(IntradoELINDetails)enumElins.nextElement();
                            IntradoZone zone =(IntradoZone) E911ZoneManager.instance().getIntradoZoneNameFromID(elinDet.getERLID());
                            // Maps each ELIN to its zone name. A duplicate ELIN keeps the last
                            // zone seen, and Hashtable does not accept a null zone name.
                            elinalimap.put(elinDet.getELIN(),zone.getZoneName());
                    }
                    context.put("elinalimap",elinalimap);
                    session.setAttribute("elinalimap",elinalimap);
                } catch (E911AdminException ex) {
                    _tracer.error(_tracer.getStackTrace(ex));
                    session.setAttribute("elinalimap",elinalimap);
                    session.setAttribute("action-status",
                                          "Failed to get the zone names for the ELIN list");
                }
                 } catch (E911AdminException ex) {
                    _tracer.error ("Could not get the list of elins");
                    _tracer.error (_tracer.getStackTrace(ex));
                    session.setAttribute("action-status",
                                          "Failed to get the ELIN list from database");
                }
         }
         
       
        // Copies the session map back into the context on every request, so paged views keep
        // showing zone names.
        context.put("elinalimap",session.getAttribute("elinalimap"));
 

        return (view(context,req,res,session));
    }

    /**
     * This function recieves the search criteria form the request object and encodes into
     * a String.
     * @param context - WebContext
     * @param req    - HttpServletRequest
     * @param session   - HttpSession
     */
    private static void setSearchDetails (WebContext context,
                                          HttpServletRequest req,
                                          HttpSession session) {

        // Builds a SearchObj from the request and stores the encoded query, its parameter list and
        // the SearchObj in the session.
        String find = new String();
        String match = new String();
        String value = new String();
        int mode=0;

        // adding new object to the session for search string
        SearchObj sob = new SearchObj();

        find = req.getParameter("find");
        // An empty or missing find field searches by "ELIN".
        if ((find == null) || find.equals("")) {
            find = "ELIN";
        }
        _tracer.debug("Search condition  find="+find);
        // Values echoed back to the page are HTML-escaped. The raw values go into the SearchObj.
        context.put("find", "" + escapeHtml(find));
        sob.field = find;

        match = req.getParameter("zonematch");
        _tracer.debug("Search condition  match="+match);
        // An empty or missing zonematch means match mode 1.
        if (match == null || match.equals("")) {
            match = "1";
        }
        context.put("zonematch", "" + escapeHtml(match));
         // A non-numeric zonematch leaves mode at 0, while the raw text is still echoed back
         // escaped.
         try {
                mode = Integer.parseInt(match);
            } catch (NumberFormatException e) {
               _tracer.info ("invalid mode for search" + e.getMessage());
            } 
        sob.match = mode;

        value = req.getParameter("tosearch");
        if (value == null) {
            value = "";
        }
        context.put("tosearch", "" + escapeHtml(value.trim()));
        // The search value is trimmed both for display and for the query.
        sob.value = value.trim();
        _tracer.debug("Search condition  tosearch="+ value.trim());
        ArrayList parameterList = new ArrayList();
        // getSearchString fills parameterList. Both are stored together because handle() reads
        // them as a pair.
        String ss = E911PageHandler.getSearchString(sob, parameterList);
        session.setAttribute("searchstringParam", parameterList);
        session.setAttribute("searchstring", ss);
        session.setAttribute("erltoolsearchparameter", sob);
        
    }

    /**
     * Escapes & < > " and ', for example "a<b" becomes "a&lt;b". Null gives null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
     /** Holds value of property _tracer. */
    public static E911TracerLog _tracer = null;

 
   
}
