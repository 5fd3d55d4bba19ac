/*
 * Builds one page of zone audit history. `view` works out a record offset from `topage` and
 * reloads the audit rows into the session attribute `updatehistory` unless the request is paging.
 * It rewrites each row's change text and type column, then hands the rows, the criteria from
 * `searchHandle` and the search mode to `E911PageHandler` for a page sorted by `ChangeTime`.
 * Finally it computes the paging numbers and the First/Previous/Next/Last link markup.
 * `searchHandle` uses the `_tracer` that `view` sets, and `handle` only delegates.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * E911 UI Model. Provides data to populate the E911 UI Templates
 */
public class E911HandleZoneAuditResult {

    /**
     * Column names handed to `E911PageHandler`, in row order; index 1 (ZoneType) and index 4
     * (AboutChange) are the two columns the loop in `view` rewrites.
     */
    private static String s_auditFields [] = {

        "ZoneName",
        "ZoneType",
        "ChangedBy",
        "ChangeTime",
        "AboutChange",
        "DateObject"
    };
    private static E911TracerLog _tracer = null;

    public static String view(WebContext context, HttpServletRequest req, 
                              HttpServletResponse res, HttpSession session) {
                                  
        // `start` is the zero-based index of the first record on the page; it stays 0 when no
        // `topage` is given.
        int pageSize = 20;
        int page = 0;
        int mode = 0;
        int start = 0;
        Vector zoneAuditVector = new Vector();
        String str = new String();
        Vector data = new Vector();
        
        _tracer = E911AdminModel.getTracer();
        
        String toPage = req.getParameter("topage");
        _tracer.debug("Moving to page " + toPage);
        if (toPage != null) {
            try {
                // `topage` is one-based; a non-numeric or non-positive value is treated as page 1,
                // e.g. 3 gives start (3-1)*20 = 40.
                start = (Integer.parseInt(toPage));
            } catch (NumberFormatException e) {
                _tracer.info("invalid page no is given " + e.getMessage());
                start = 1;    
            }
            if (start <= 0)
                start = 1;
            start = ( start - 1) * pageSize;
        }

        // Without `pageddata` this is a fresh search, so the rows are reloaded into the session.
        // With it, the rows cached by an earlier load are reused, and a missing cache makes the
        // loop below fail on a null vector.
        if (req.getParameter("pageddata") == null) {
            _tracer.debug("Not from session . SO call E911AdminModel.loadAllAuditTrailforZone()");
            E911AdminModel.loadAllAuditTrailforZone(session);
        }
        
        context.put("allzones", "true");

        zoneAuditVector = (Vector) session.getAttribute("updatehistory");

        Vector zoneAuditFields = E911HandleUtil.convertStringArraytoVector(s_auditFields);
        Vector temp = new Vector();
        Vector finalZoneAuditVector = new Vector();
        /** This for loop will modify the data retrieved from the database to
        display type and changes */
        for(int i=0; i<zoneAuditVector.size(); i++){
            temp = (Vector)zoneAuditVector.elementAt(i);
            String aboutChange = temp.elementAt(4).toString().trim();
            // The two migration messages are tested first. For them, the text from the first
            // occurrence of the substring "for" onward is dropped and the type column is set to
            // the type the message migrates to.
            if (aboutChange.contains("Migrated the Conventional ERL to Intrado ERL")){
                if (aboutChange.contains("for")) {
                    aboutChange = aboutChange.substring(0, aboutChange.indexOf("for")).trim();
                }
                temp.setElementAt(aboutChange, 4);
                temp.setElementAt("Intrado ERL", 1);
            }
            else if (aboutChange.contains("Migrated the Intrado ERL to Conventional ERL")){
                if (aboutChange.contains("for")) {
                    aboutChange = aboutChange.substring(0, aboutChange.indexOf("for")).trim();
                }
                temp.setElementAt(aboutChange, 4);
                temp.setElementAt("Conventional ERL", 1);
            }
            else if (aboutChange.contains("for Conventional ERL")) {
                aboutChange = aboutChange.substring(0, aboutChange.indexOf("for Conventional ERL")).trim();
                temp.setElementAt(aboutChange, 4);
                temp.setElementAt("Conventional ERL", 1);
            }
            else if (aboutChange.contains("for Intrado ERL")) {
                aboutChange = aboutChange.substring(0, aboutChange.indexOf("for Intrado ERL")).trim();
                temp.setElementAt(aboutChange, 4);
                temp.setElementAt("Intrado ERL", 1);
            }
            else if (aboutChange.contains("for Off-Premises ERL")) {
                aboutChange = aboutChange.substring(0, aboutChange.indexOf("for Off-Premises ERL")).trim();
                temp.setElementAt(aboutChange, 4);
                temp.setElementAt("Off-Premises ERL", 1);
            }
            finalZoneAuditVector.addElement(temp);
        
        }
        
        E911PageHandler pageHandle = new E911PageHandler(zoneAuditFields, finalZoneAuditVector);
        
        
        Vector searchList = searchHandle(context, req);
        
        // A missing, empty or non-numeric mode becomes 0, and the value is echoed back for the
        // form.
        str = req.getParameter("mode");
        if (str == null || str.equals(""))
            str = "0";
        
        try {
            mode = (Integer.parseInt(str));
        } catch (NumberFormatException e) {
            _tracer.error("invalidmode for search given " + e.getMessage());
            mode = 0;
        }
        context.put("mode", (mode) + "");
        
        _tracer.debug("Mode of Search is " + mode);

        // Both calls sort by `ChangeTime` from offset `start`; the only difference is the last
        // argument, true when the request is paging over cached rows.
        if (req.getParameter("pageddata") != null)
            data = pageHandle.getSortedPage(start, pageSize, searchList, mode, 
                                                "ChangeTime", "", session, true);
        else
            data = pageHandle.getSortedPage(start, pageSize, searchList, mode, 
                                                "ChangeTime", "", session, false);

        Vector _result = pageHandle.getResult();

        context.put("auditdata", _result);
        context.put("pageauditdata", data); 
        // `last` is the offset of the last full window of `pageSize` records, e.g. 45 records give
        // 25, floored at 0 when everything fits on one page.
        int resultSize = pageHandle.getMaxRecords();
        int last = pageHandle.getMaxRecords() - pageSize;
        
        if (last <= 0)
            last = 0;
        int to = start + data.size();
        

        // One-based page number from the offset, e.g. start 40 gives page 3.
        int currentpage = (start + pageSize) / pageSize;
        // Ceiling of `resultSize`/`pageSize`, e.g. 40 records give 2 pages, 45 give 3, and 0 give
        // 0.
        if (resultSize % pageSize == 0) {
            page = (int)Math.floor(resultSize/pageSize);
        } else {
            page = (int)Math.floor(resultSize/pageSize)+1;
        }

        // `from` and `to` are the one-based range shown, e.g. start 40 with 5 rows on the page
        // shows 41 to 45.
        int from = start + 1;
        
        context.put("from", "" + from);
        context.put("page", "" + page);
        context.put("resultsize", "" + resultSize);
        context.put("pagesize", "" + pageSize);
        context.put("currentpage", "" + currentpage);
        
        session.setAttribute("currentpage", currentpage + "");
        
        context.put("to", "" + to);
        context.put("start", "" + start);
        _tracer.debug("Varible values putting into context from" + from + "page" 
                        + page + "resultsize" +
                      resultSize + "currentpage" + currentpage);
        String linkString;

        // With everything on one page, none of the four labels is a link. On the first page only
        // Next and Last are links. While `start` is below `last` all four are links, e.g. start 20
        // of 45 records. Otherwise (the final page, e.g. start 40 of 45) only First and Previous
        // are links.
        if (resultSize <= pageSize) {
            linkString = new String(" First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;Next&nbsp;|&nbsp;Last");
        } else if (start == 0) {
            linkString = new String(" First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;" +
                                    "<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a>" +
                                    "<a class=\"itemLinkList\"  href=\"javascript:goLast()\">Last</a>");
        } else if (start <= last && start != last) {
            linkString = new String("<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a>" +
                                    "<a class=\"itemLinkList\" href=\"javascript:goPrevious()\">&nbsp;Previous&nbsp;|&nbsp;</a>" +
                                    "<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a>" +
                                    "<a class=\"itemLinkList\" href=\"javascript:goLast()\">Last</a>");
        } else {
            linkString = new String("<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a>" +
                                    "<a class=\"itemLinkList\" href=\"javascript:goPrevious()\">Previous&nbsp;|&nbsp;</a>Next&nbsp;|&nbsp;Last");
        }
        context.put("linkString", linkString);
          
		return ("e911zoneauditresult.wm");
	}
    
    /**
     * Builds one criterion per index 1 to hiddencount. Missing parts default to field ZoneName,
     * match 1 and an empty value. A non-numeric count gives no criteria, and a non-numeric
     * matchN gives match 1. Uses _tracer as set by view.
     */
    public static Vector searchHandle(WebContext context, HttpServletRequest req) {
        Vector searchList = new Vector();
        SearchObj searchObj = new SearchObj();
        // A missing count means one criterion row.
        String str = req.getParameter("hiddencount");
        if (str == null)
            str = "1";
        int count = 0;
        try {
            count = (Integer.parseInt(str));
        } catch (NumberFormatException e) {
            _tracer.error("invalidmode Count for search " + e.getMessage());
            count = 0;
        } 
        // The raw count string is echoed even when it is not numeric; the criteria then come out
        // empty.
        context.put("count", escapeHtml(str));
        _tracer.debug("search criteria");
         for (int i = 1; i <= count; i++) {
            searchObj = new SearchObj();
            str = req.getParameter("find" + i);
            if (str == null)
                str = "ZoneName";
            context.put("find" + i, escapeHtml(str));
            // `SearchObj` receives the raw request values, while the context receives escaped
            // copies for the template.
            searchObj.field = str;
            _tracer.debug("find" + i + "=" + str);
            str = req.getParameter("match" + i);
            if (str == null)
                str = "1";
            context.put("match" + i, escapeHtml(str));
            try {
                searchObj.match = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                _tracer.error("invalid match for search " + e.getMessage());
                searchObj.match = 1;
            }
            _tracer.debug("match" + i + "=" + str);
            str = req.getParameter("tosearch" + i);
            if (str == null)
                str = "";
            // The search text is trimmed before it is stored and echoed.
            str = str.trim();
            context.put("tosearch" + i, escapeHtml(str));
            searchObj.value = str;
            _tracer.debug("tosearch" + i + "=" + str);
            searchList.addElement(searchObj);
        }
        return searchList;
    }
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		return view(context, req, res, session);
	}

    /**
     * Same five-character HTML escaping as the other handlers; `s` must not be null.
     */
    private static String escapeHtml(String s) {
        StringBuffer sb = new StringBuffer(s.length());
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
}
