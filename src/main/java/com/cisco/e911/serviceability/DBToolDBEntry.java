/*
 * Runs a query against a table picked earlier in the session and shows the rows one page at a
 * time. handle builds the query and stores it in the session, then calls view. view reads the
 * start record through setPageDetails, runs the query, splits off the first row as the field
 * header, and saves the other rows in the session. paging then cuts those rows down to the current
 * page and records the totals, which view copies into the template context. The methods pass state
 * only through session attributes, so setPageDetails must run before paging, which unboxes
 * "pagesize" and "startat".
 */
package com.cisco.e911.serviceability;

import com.cisco.ccm.dbl.util.DatabaseReader;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911WebMacroUtil;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is used to display the entries of a particular table. It provides
 * the paging for the display of the table entry.
 * 
 * 
 */

public class DBToolDBEntry {
    public DBToolDBEntry() {

    }

    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {
        E911WebMacroUtil myUtil = new E911WebMacroUtil();
        context.put("util", myUtil);
        // The table name is put in the session under "DBtable" by DBToolDBList.handle before this
        // page is reached.
        String DBtable = (String) session.getAttribute("DBtable");
        context.put("tablename", DBtable);
        String userQuery = null;
        userQuery = (String) session.getAttribute("userQuery");
        context.put("userQuery", userQuery);

        // Must come before paging, which unboxes the "pagesize" and "startat" attributes this
        // stores.
        setPageDetails(context, req, session);

        Vector DBEntryList = new Vector();
        Vector fields = null;
        try {

            DBEntryList = DatabaseReader.getInstance().readTable(userQuery);

        } catch (Exception e) {
            _tracer.error("Not able to execute the query " + e.getMessage());
            e.printStackTrace();
            // On a failed query the row list stays empty and the session list is removed, so
            // paging sees zero records.
            session.removeAttribute("DBEntryList");
        }

        fields = new Vector();
        // The first element of the result is taken as the column names, not data, so it is removed
        // before paging counts rows; a result of a header plus 45 rows gives a total of 45.
        if (!DBEntryList.isEmpty()) {
            fields.add(DBEntryList.firstElement());
            context.put("fields", fields);
            DBEntryList.removeElementAt(0);
            session.setAttribute("DBEntryList", DBEntryList);
        }

        paging(session);
        // Re-read because paging has replaced the session list with only the rows of the current
        // page.
        DBEntryList = (Vector) session.getAttribute("DBEntryList");
        if (DBEntryList == null) {
            DBEntryList = new Vector();
        }
        context.put("DBEntryList", DBEntryList);
        context.put("fields", fields);

        String lp = (String) session.getAttribute("lastpage");
        if (lp == null)
            lp = "0";

        String pg = (String) session.getAttribute("curpage");
        if (pg == null)
            pg = "0";
        String lastrec = (String) session.getAttribute("usertotal");
        if (lastrec == null)
            lastrec = "";
        String end = (String) session.getAttribute("pageend");
        if (end == null)
            end = "";
        String start = (String) session.getAttribute("pagestart");
        context.put("startat", ""+start);
        context.put("end", end);
        context.put("lastrec", lastrec);
        context.put("last", lp);
        context.put("page", pg);
        context.put("Toolaction", "list");
        String ops = (String) session.getAttribute("opstatus");
        if (ops == null)
            ops = " ";
        if (ops.equals("LDAPFailure")) {
            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }
        context.put("op-status", ops);
        return "DBEntry.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {

        String actionName;
        String DBtable = (String) session.getAttribute("DBtable");
        session.setAttribute("DBtable", DBtable);
        // By default the whole chosen table is listed; the "update" action replaces this with the
        // text the user typed in the "inputQuery" parameter.
        String userQuery = "SELECT * from " + DBtable;
        actionName = E911HandleUtil.getActionName(req);
        if (actionName == null) {
            actionName = "";
        }
        if (actionName.equals("update")) {
            userQuery = req.getParameter("inputQuery");
        }
        session.setAttribute("userQuery", userQuery);
        return view(context, req, res, session);

    }

    /**
     * Fixes the page size at 20 and takes the 1-based start record from the "startat" request
     * parameter.
     */
    private static void setPageDetails(WebContext context, HttpServletRequest req, HttpSession session) {
        String startText = new String();
        int size = 20;
        session.setAttribute("pagesize", new Integer(size));
        startText = req.getParameter("startat");

        int start = 1;

        try {
            // A missing parameter makes trim throw and a non-numeric one makes parseInt throw;
            // both are caught and fall back to record 1.
            start = Integer.parseInt(startText.trim());
        }catch (Exception ex) {
            _tracer.error("error while parsing start - " + ex.getMessage());
            start = 1;
        }
        session.setAttribute("startat", new Integer(start));
        context.put("startat", "" + start);
        context.put("pagesize", "" + size);

    }

    /**
     * Replaces the full row list in the session with the slice for one page and stores the figures
     * the template shows.
     */
    public static void paging(HttpSession session) {
        Vector list = (Vector) session.getAttribute("DBEntryList");
        if (list == null)
            list = new Vector();
        int size = ((Integer) session.getAttribute("pagesize")).intValue();
        int start = ((Integer) session.getAttribute("startat")).intValue();
        // A start past the last record goes back to 1. An empty list keeps start 1 and gives total
        // 0, last page 0 and end 0, and no rows are copied.
        if (start > list.size())
            start = 1;
        int total = list.size();
        // Rounds up. With size 20 and 45 rows, 45 / 20 is 2 with remainder 5, so the last page is
        // 3.
        int lastpage = (total % size == 0) ? (total / size) : ((total / size) + 1);

        // With size 20, a start of 21 gives 21 / 20 + 1 = 2 and a start of 41 gives page 3.
        int page = (start / size) + 1;
        session.setAttribute("usertotal", ("" + total));
        session.setAttribute("lastpage", ("" + lastpage));
        session.setAttribute("curpage", ("" + page));
        session.setAttribute("pagestart", ("" + start));

        // The end is capped at the total, so a start of 41 with 45 rows ends at 45, not 60.
        int end = start + size - 1 < total ? start + size - 1 : total;
        session.setAttribute("pageend", ("" + end));
        Array arr = new Array();
        for (Enumeration enumeration = list.elements(); enumeration.hasMoreElements();) {
            arr.add(enumeration.nextElement());
        }

        int j = 1;
        Vector data = new Vector();
        // start is 1-based, so copying begins at index start - 1 and stops after size rows or at
        // the end of the list.
        for (int i = start - 1; i < arr.size() && j <= size; i++, j++) {
            data.addElement(arr.at(i));

        }
        // From here the session holds only this page, so a later page needs the query run again,
        // which view does on every call.
        session.setAttribute("DBEntryList", data);
        session.setAttribute("opstatus", (" "));

    }

    // ref var for tracer
    private static E911TracerLog _tracer = E911AdminModel.getTracer();

}
