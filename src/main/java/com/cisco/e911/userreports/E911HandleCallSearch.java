/*
 * Runs a paged search over the call history and renders the result as e911userlog.wm. view reads
 * the page size, target page and mode from the request and builds the search criteria through
 * searchHandle. It loads call rows into the session through E911AdminModel.loadCallData and hands
 * fields, rows and criteria to E911PageHandler to get one sorted page. It then works out the
 * paging numbers and the First/Previous/Next/Last link markup for the template. searchHandle
 * rejects any search text that contains an angle bracket by flagging the request, which makes view
 * return the error page. The tracer and the validatetosearch flag are static and shared by all
 * requests.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911PageHandler;
import com.cisco.e911.systemadmin.SearchObj;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleCallSearch {

    /**
     * Column names in the order E911PageHandler receives them as callFields. The Date and Time
     * columns that view passes as sort keys are entries of this list.
     */
    private static String[] s_callHistoryfields =
    {
        "ZoneName", "CallerExt", "Time", "Date", "ANI",
        "RtPattern", "Mac", "Comments", "DateObject", "Location",
        "LocalizedCallTime", "LocalizedCallDate", "Acknowledged",
        "AckDateObject", "AckDate", "AckTime", "AckUser",
        "LocalizedAckDate", "LocalizedAckTime"
    };
    private static E911TracerLog _tracer = null;
    /**
     * Cleared at the start of each view and set by searchHandle when a search value is rejected.
     * view decides by the request attribute, not by this field.
     */
    private static boolean validatetosearch=false;


    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        int pageSize=20;
        int page = 0;
        int mode = 0;
        int start = 0;
        Vector callData = new Vector();
        Vector callFields = new Vector();
        Vector data = new Vector();
        String modeText=new String();
        _tracer = E911AdminModel.getTracer();

        String pSize = req.getParameter("pagesize");
        try{
            // A missing pagesize makes trim throw. That failure, any other parse failure, and any
            // value of zero or below all fall back to 20.
            pageSize = Integer.parseInt(pSize.trim());
            if (pageSize <= 0)
                pageSize = 20;
        }
        catch (Exception ex)
        {
            pageSize=20;
            _tracer.error(_tracer.getStackTrace(ex));
        }
        String toPage = req.getParameter("topage");
        _tracer.debug("Moving to page "+ toPage );
        // Get  the tracking ID
        UUID uuid=UUID.randomUUID();
        // A fresh random UUID on each view is kept in the session and exposed to the template as
        // track_id.
        session.setAttribute("tracking_id",uuid);
        context.put("track_id",uuid);

        // topage is one-based, and a bad or non-positive value means page 1. The page then becomes
        // a row offset: topage 3 with pageSize 20 gives start 40. Without topage, start stays 0.
        if (toPage != null)
        {
            try
            {
                start = Integer.parseInt(toPage);
            }
            catch (NumberFormatException e)
            {
                _tracer.warning("invalid page Number given "+e.getMessage());
                start = 1;
            }
            if( start <= 0)
            {
                start = 1;
            }
            start =(start-1)*pageSize;
        }
        _tracer.debug("Mode of Search is " + mode);
        // An absent mode is treated as 0. The raw text goes to the template before parsing, so an
        // unparseable mode is shown as sent but searched as 0.
        modeText = req.getParameter("mode");
        if (modeText == null)
        {
            modeText = "0";
        }
        context.put("mode",modeText);
        try
        {
            mode = Integer.parseInt(modeText);
        }
        catch (NumberFormatException e)
        {
            _tracer.warning("invalid mode given for search "+e.getMessage());
            mode =0;
        }

        E911PageHandler pageHandle = null;
        validatetosearch=false;
        // A rejected search value sets the request attribute checked on the next line, and the
        // method then returns before any call data is loaded.
        Vector searchList = searchHandle(context,req,pageHandle);
        if(req.getAttribute("validatetosearch") != null)
            return "error.wm";
        _tracer.debug("Going to AdminModel to get Detailed Call History data from local Database");
        // loadCallData fills the session attributes calldata and readstatus. A true readstatus is
        // treated as a failed database connection, and the error frame is shown instead of
        // results.
        E911AdminModel.loadCallData(session);
        Boolean readStatus=(Boolean)session.getAttribute("readstatus");
        if(readStatus)
        {
            _tracer.error("Failed to connect to Database");
            context.put("errmessage","Failed to connect to Database");
            return "e911usererrorframe.wm";
        }
        callData = (Vector)session.getAttribute("calldata");
        callFields = E911HandleUtil.convertStringArraytoVector(s_callHistoryfields);
        pageHandle = new E911PageHandler(callFields,callData);
        // The last argument is true only when the request carries a pageddata parameter. Both
        // calls pass Date and Time as the sort columns, and the page they return is also kept in
        // the session as searchresult.
        if(req.getParameter("pageddata")!=null)
            data = pageHandle.getSortedPage(start,pageSize,searchList,mode,"Date","Time",session,true);
        else
            data = pageHandle.getSortedPage(start,pageSize,searchList,mode,"Date","Time",session,false);
        session.setAttribute("searchresult",data);
        int resultSize = pageHandle.getMaxRecords();
        _tracer.debug("Search Result size is"+resultSize);
        // Example with 45 matches, pageSize 20 and start 20: next is 40, and it would become 0
        // once it reached 45 or more. previous is 0, last is 25 and from is 21. currentpage is 2,
        // and page is 3 because 45 divided by 20 leaves a remainder of 5.
        int next = start + pageSize;
        if( next >= pageHandle.getMaxRecords())
        {
            next = 0;
        }
        int previous = start -pageSize;
        if(previous<=0)
        {
            previous = 0;
        }
        int first = 0;
        int last = pageHandle.getMaxRecords() - pageSize;
        if(last <=0)
        {
            last = 0;
        }
        int to = start+data.size();
        int currentpage = (start + pageSize)/pageSize;
        if(resultSize%pageSize ==0)
        {
            page = (int)Math.floor(resultSize/pageSize);
        }
        else
            page = (int)Math.floor(resultSize/pageSize)+1;
        int from = start +1;
        context.put("from",""+from);
        context.put("page",""+page);
        context.put("resultsize",""+resultSize);
        context.put("pagesize",""+pageSize);
        context.put("currentpage",""+currentpage);
        context.put("next",""+next);
        context.put("to",""+to);
        context.put("start",""+start);
        context.put("previous",""+previous);
        context.put("first",""+first);
        context.put("last",""+last);
        context.put("name","goToPage()");
        _tracer.debug("Varible values putting into context from"+from+"page"+
        page+ "resultsize"+resultSize+ "currentpage"+currentpage+"last"+last);

        // The active links depend on position. When everything fits on one page, no link is
        // active. On the first page, only Next and Last are active. Between the first and last
        // pages, all four are active. When start equals last or lies beyond it, only First and
        // Previous are active.
        String linkString;
        if(resultSize<=pageSize)
        {
            linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;Next&nbsp;|&nbsp;Last";
        }

        else if(start == 0)
        {
            linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a><a class=\"itemLinkList\"  href=\"javascript:goLast()\">Last</a>";
        }
        else if (start<=last)
        {
            if(start != last)
            {
                linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goPrevious()\">&nbsp;Previous&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goLast()\">Last</a>";
            }
            else
            {
                linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goPrevious()\">Previous&nbsp;|&nbsp;</a>Next&nbsp;|&nbsp;Last";
            }
        }
        else
        {
            linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a><a class=\"itemLinkList\" href=\"javascript:goPrevious()\">Previous&nbsp;|&nbsp;</a>Next&nbsp;|&nbsp;Last";
        }
        context.put("linkString",linkString);
        context.put("data",data);
        return "e911userlog.wm";
    }

    /**
     * Scans left to right and returns true at the first '<' or '>', so an empty string returns
     * false. A null argument would throw, so callers must pass non-null text.
     */
    public static boolean Validatetosearch(String tosearchvalid)
    {
       int length=tosearchvalid.length();
       Boolean unsafe=false;
       for(int i=0;i<length;++i)
       {
         if (tosearchvalid.charAt(i)=='<' || tosearchvalid.charAt(i)=='>')
         {
            _tracer.debug("Falling inside condition check to test XSS vulnerability for call history page");
            unsafe=true;
            break;
        }
       }
       return unsafe;
    }


    /**
     * Builds one SearchObj for each search row, numbered 1 to hiddencount, each holding a field, a
     * match code and a value. It also echoes every raw value into the context so the form
     * redisplays it. A missing or unparseable hiddencount means one row, and a count of zero or
     * less gives an empty list.
     */
    public static Vector searchHandle(WebContext context, HttpServletRequest req, E911PageHandler pageHandle)
    {
        Vector searchList = new Vector();
        SearchObj searchObj = new SearchObj();
        String text = req.getParameter("hiddencount");
        if(text == null)
            text = "1";
        int count;
        try
        {
            count = Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            _tracer.warning("invalid count given for search "+e.getMessage());
            count = 1;
        }
        // The context gets the raw text, so an unparseable count is echoed as sent while one row
        // is still used.
        context.put("count",""+text);

        // display search criteria
        _tracer.debug("search criteria");
        for(int i=1; i<= count; i++)
        {
            searchObj = new SearchObj();

            // find
            text = req.getParameter("find"+i);
            // These defaults make an unfilled row search ZoneName with match code 1.
            if(text==null)
                text="ZoneName";
            context.put("find"+i,""+text);
            searchObj.field=text;
            _tracer.debug("find" + i + "=" + text);

            // match
            text = req.getParameter("match"+i);
            if(text==null)
                text="1";
            context.put("match"+i,""+text);
            try
            {
                searchObj.match=Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
                _tracer.warning("invalid match given for search "+e.getMessage());
                searchObj.match=1;
            }
            _tracer.debug("match" + i + "=" + text);

            // The Acknowledged field takes its value from ackflagtosearch instead of tosearch and
            // defaults to 2. That value is not checked for angle brackets.
            if(searchObj.field.equalsIgnoreCase("Acknowledged")){
                text = req.getParameter("ackflagtosearch" + i);
                if (text == null) text = "2";
                text = text.trim();
                context.put("ackflagtosearch" + i, "" + text);
                _tracer.debug("ackflagtosearch" + i + "=" + text);
            }
            else{
                // tosearch
                text = req.getParameter("tosearch"+i);
                if(text==null)
                    text="";
                text=text.trim();
                _tracer.debug("the value of tosearch is"+text);
                if(text!=null)
                {
                   // On rejection, the rows built so far are returned, and neither this row nor
                   // any later row is added.
                   if (Validatetosearch(text))
                   {
                      validatetosearch=true;
                      req.setAttribute("validatetosearch", Boolean.TRUE);
                      return searchList;
                   }
                }
                context.put("tosearch"+i,""+text);
                _tracer.debug("tosearch" + i + "=" + text);
            }
            // value holds either the acknowledgement flag or the trimmed search text, depending on
            // which branch ran above.
            searchObj.value = text;
            searchList.addElement(searchObj);
        }
        return searchList;
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        // Every action goes straight to view.
        return view(context,req,res,session);
    }
}
