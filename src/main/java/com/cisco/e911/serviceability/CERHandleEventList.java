/*
 * Pages and sorts event records kept in the HTTP session for the event list page. handle copies
 * the sort key and order from the request into the session, sortevent reorders the session's
 * "allevents" vector on a sort action, and view renders the page. When "findBy" is present, view
 * runs setPageDetails, which stores page size and start in the session, then searchevent, which
 * reads them back, computes totals and page numbers and stores the current slice as "eventlist".
 * Session attributes are the only state these calls share with each other and with the search
 * handler that fills "allevents".
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911WebMacroUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleEventList {

    public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer.debug("Inside CERHandleEventList.view()");
        E911WebMacroUtil myUtil = new E911WebMacroUtil();
        context.put("util", myUtil);
        String sort = (String) session.getAttribute("sort");
        if(sort==null)
            sort="time";
        String sortorder=(String) session.getAttribute("sortorder");
        if(sortorder==null)
            sortorder="asc";
        // A missing findBy means no search has been run, so paging fields are blanked and sort is
        // reset to time, while the session's sort order is kept.
        String field = req.getParameter("findBy");
        if (field == null) {
            context.put("eventaction", "nosearch");
            context.put("startat", "");
            context.put("end", "");
            context.put("lastrec", "");
            context.put("last", "");
            context.put("page", "");
            context.put("sort", "time");
            context.put("sortorder", sortorder);
        } else {
            // setPageDetails must run first, since searchevent unboxes the "pagesize" and
            // "startat" Integers it stores.
            setPageDetails(context, req, session);
            searchevent(session);
            Vector data = (Vector) session.getAttribute("eventlist");
            if (data == null) data = new Vector();
            context.put("eventlist", data);
            String lp = (String) session.getAttribute("lastpage");
            if (lp == null) lp = "0";
            String pg = (String) session.getAttribute("curpage");
            if (pg == null) pg = "0";
            String lastrec = (String) session.getAttribute("eventtotal");
            if (lastrec == null) lastrec = "";
            String end = (String) session.getAttribute("pageend");
            if (end == null) end = "";
            String start = (String) session.getAttribute("pagestart");
            context.put("startat", "" + start);
            context.put("end", end);
            context.put("lastrec", lastrec);
            context.put("last", lp);
            context.put("page", pg);
            context.put("eventaction", "list");
            context.put("sort", sort);
            context.put("sortorder", sortorder);
        }
        _tracer.debug("now checking for op status");
        String ops = (String) session.getAttribute("opstatus");
        if (ops == null) ops = " ";
        _tracer.info("Event data fetch status :" + ops);
       
        // Only the "LDAPFailure" status switches to the error template; any other value, including
        // the blank default, shows the list.
        if (ops.equals("LDAPFailure")) {
            context.put("errmessage", "Failed to GetFile");
            return "E911error.wm";
        } 
        else
        return "E911EventList.wm";
    }

    /**
     * Stores the request's sort key and order, defaulting to time and asc, so later page requests
     * keep them; sorts only for the "sort" action, then renders through view.
     */
    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer.debug("Inside CERHandleEventList.handle()");
        String actionName = E911HandleUtil.getActionName(req);
        String status = " ";
        String sort = req.getParameter("sort");
        if(sort==null)
            sort="time";
        session.setAttribute("sort",sort);
        String sortorder = req.getParameter("sortorder");
        _tracer.debug("got sort order as "+sortorder);
        if(sortorder==null)
            sortorder="asc";
        session.setAttribute("sortorder",sortorder);
        if (actionName.equals("sort")) {
            sortevent(session);
        }
        context.put("op-status", status);
        _tracer.info("Event List opertaion status :" + status);
        return view(context, req, res, session);
    }

    /**
     * Sorts the session's event vector in place with the comparator for the stored key and writes
     * it back; an unknown key leaves the order unchanged.
     */
    public static void sortevent(HttpSession session) {
        _tracer.debug("inside sort event");
        Vector allevents = (Vector) session.getAttribute("allevents");
        if(allevents==null)
            allevents=new Vector();
        _tracer.debug("got event list with size" + allevents.size());
        String sort = (String) session.getAttribute("sort");
        if(sort==null)
            sort="time";
        String sortorder = (String) session.getAttribute("sortorder");
        if(sortorder==null)
            sortorder="asc";
        Boolean order;
        // Only "asc" maps to false; every other value gives true, which is passed to the
        // comparator.
        if(sortorder.equals("asc"))
            order=new Boolean(false);
        else
            order=new Boolean(true);
        if (sort.equals("time")) {
            Collections.sort(allevents,new EventParamsDate(order));
            // For time, the comparator's order is reversed afterwards.
            Collections.reverse(allevents);
        }
        else if (sort.equals("module")) {
            Collections.sort(allevents,new EventParamsModule(order));
        }
        else if (sort.equals("type")) {
            Collections.sort(allevents,new EventParamsType(order));
        }
        _tracer.debug("putting events with size" + allevents.size());
        session.setAttribute("allevents", allevents);
    }

    /**
     * Computes paging figures over the whole event vector and stores them as strings, with the
     * current slice, in the session. Example: 45 events, size 20, start 21 gives lastpage 3, page
     * 21/20+1 = 2, end 40.
     */
    public static void searchevent(HttpSession session) {
        _tracer.debug("inside search event");
        Vector allevents = (Vector) session.getAttribute("allevents");
        _tracer.debug("got allevents with size "+allevents.size());
        int size = ((Integer) session.getAttribute("pagesize")).intValue();
        int start = ((Integer) session.getAttribute("startat")).intValue();
        // A start beyond the last event falls back to the first page instead of giving an empty
        // slice.
        if (start > allevents.size()) start = 1;
        int total = allevents.size();
        // A size of zero or less, which setPageDetails stores on bad input, shows every event on
        // one page; the minimum of 1 avoids dividing by zero when there are no events.
        if (size <= 0) size = Math.max(total, 1);
        // Rounds up, so a partial last page counts as a page.
        int lastpage = total % size == 0 ? total / size : total / size + 1;
        int page = start / size + 1;
        session.setAttribute("eventtotal", "" + total);
        session.setAttribute("lastpage", "" + lastpage);
        session.setAttribute("curpage", "" + page);
        session.setAttribute("pagestart", "" + start);
        // Caps the last shown position at the total, e.g. start 41 with size 20 and 45 events ends
        // at 45.
        int end = start + size - 1 < total ? (start + size - 1) : total;
        session.setAttribute("pageend", "" + end);
        allevents = getEventPage(allevents, start, size);
        session.setAttribute("eventlist", allevents);
        session.setAttribute("opstatus", " ");
    }

    /**
     * Parses page size and 1-based start from the request; a missing or non-numeric value gives
     * size 0 and start 1 instead of an error.
     */
    private static void setPageDetails(WebContext context, HttpServletRequest req,
            HttpSession session) {

        String str = req.getParameter("pagesize");
        int size = 0;
        try {
            size = Integer.parseInt(str.trim());
        }
        catch (Exception ex) {
            _tracer.error("error while parsing size - " + ex.getMessage());
            size = 0;
        }
        session.setAttribute("pagesize", new Integer(size));
        str = req.getParameter("startat");
        int start = 1;
        try {
            start = Integer.parseInt(str.trim());
        }
        catch (Exception ex) {
            _tracer.debug("error while parsing start - " + ex.getMessage());
            start = 1;
        }
        session.setAttribute("startat", new Integer(start));
        context.put("startat", "" + start);
        context.put("pagesize", "" + size);
    }

    /**
     * Copies at most pageSize elements starting at the 1-based position startAt; a start past the
     * end gives an empty vector. Example: startAt 21, pageSize 20 copies indices 20 through 39.
     */
    public static Vector getEventPage(Vector list, int startAt, int pageSize) {
        _tracer.debug("Inside E911ServiceModel.getEventPage()");
        Vector data = new Vector();
        int j = 1;
        for (int i = startAt - 1; i < list.size(); i++) {
            if (j > pageSize) break;
            data.addElement(list.elementAt(i));
            j++;
        }
        return data;
    }

    private static E911TracerLog _tracer = E911AdminModel.getTracer();
}
