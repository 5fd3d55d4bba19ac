/*
 * Builds the paged, searchable list of configured ERLs that the ERL migration pages offer for
 * selection. view turns request parameters into page-size, offset and search settings and stores
 * the search string in the session. It then loads zone rows in one of two ways: from a remote
 * server group, trying the primary URL and then the backup, or locally through
 * loadSearchedE911ZoneInfoWithoutDefaultERL or IntradoERLManager. Before a local load, view must
 * store "searchstring" and "searchstringParam", because the loader reads them back from the
 * session. The rows go to E911PageHandler for sorting and paging, and the paging results become
 * navigation values and link HTML for the template.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911PageHandler;
import com.cisco.e911.systemadmin.RemoteDataReader;
import com.cisco.e911.systemadmin.SearchObj;
import com.cisco.e911.util.AppProperties;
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
 * This class is responsible for showing the configured or existing ERLs to select from.
 */
public class CERHandleERLMigrationERLsConfigured {
    /**
     * Column names for the 31 positions of each zone row.
     * loadSearchedE911ZoneInfoWithoutDefaultERL fills rows in this order, so index 6 is
     * StreetName, 10 is Community Name and 11 is State.
     */
    private static String[] s_zoneFields =
            new String[] { "ZoneName", "ZoneNotes", "ANISettings", "SecuritySettings", "HouseNumber",
                    "HouseNumberSuffix", "StreetName", "Prefix Directional", "Street Suffix", "Post Directional",
                    "Community Name", "State", "MainNPA", "Customer Name", "Class of Service", "Type of Service",
                    "Exchange", "Main Telephone Number", "Order Number", "County ID", "Company ID", "ZIP Code",
                    "ZIP Code Ext", "Customer Code", "Comments", "Longitude", "Latitude", "Elevation", "TAR Code",
                    "Location", "ERLType" };

    /**
     * Reassigned from E911AdminModel at the start of both view and handle.
     * loadSearchedE911ZoneInfoWithoutDefaultERL relies on one of those calls having already set
     * it.
     */
    private static E911TracerLog _tracer = null;

    /**
     * This method is responsible for loading the paged list of configured ERLs and sending it to the template.
     * 
     * @param context
     * @param req
     * @param res
     * @param session
     * 
     * @return the name of the template
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        // Locals below hold defaults that are used when the request leaves a parameter out: 20
        // rows per page, offset 0 and sort mode 0.
        _tracer = E911AdminModel.getTracer();

        int pageSize = 20;
        int page = 0;
        int mode = 0;
        SearchObj searchObj = new SearchObj();
        int start = 0;
        Vector zoneDataVector = new Vector();
        Boolean isRemote = null;
        String remoteServleturl = new String();
        RemoteDataReader reader = null;

        // "topage" is a 1-based page number typed by the user, while "startat" further down is
        // already a record offset.
        String toPage = req.getParameter("topage");
        _tracer.debug("Going to page " + page);

        // When "noquery" is present, the local branch skips the database and shows an empty list.
        String noQuery = req.getParameter("noquery");
        if (noQuery != null) {
            context.put("noquery", new Boolean(true));
        }

        String pSize = req.getParameter("pagesize");
        try {

            // A missing "pagesize" makes pSize null, and the resulting exception lands in the
            // catch below. Any parse failure or non-positive value falls back to 20.
            pageSize = Integer.parseInt(pSize.trim());
            if (pageSize <= 0) {
                pageSize = 20;
            }
        } catch (Exception e) {
            pageSize = 20;
            _tracer.error(e.getMessage());
        }

        if (toPage != null) {

            // Convert the requested page number into a record offset
            try {
                // A non-numeric page is treated as page 1.
                start = Integer.parseInt(toPage);
            }

            catch (NumberFormatException nfe) {

                _tracer.info("invalid page no is given " + toPage + nfe.getMessage());
                start = 1;
            }

            if (start <= 0)
                start = 1;

            // Example: topage=3 with pageSize=20 gives start=(3-1)*20=40, the offset of the first
            // row on page 3.
            start = (start - 1) * pageSize;

        } else {

            // If goto page is not given, check for start page is given from the
            // navigate links image.(first,last,next,previous)

            if (req.getParameter("startat") != null) {

                try {
                    // The offset from the first, previous, next and last links is used as is,
                    // clamped only at 0.
                    start = Integer.parseInt(req.getParameter("startat"));
                } catch (NumberFormatException nfe) {

                    _tracer.info("invalid page no is given " + nfe.getMessage());
                    start = 0;
                }
                if (start < 0) {
                    start = 0;
                }

            }

        }

        Vector searchList = new Vector();
        Vector fieldList = new Vector();
        Vector matchList = new Vector();
        Vector valueList = new Vector();

        String param = new String();
        searchObj = new SearchObj();

        Vector data = new Vector();

        // The column list is stored in the session as well as being used later as the page
        // handler's field list.
        Vector zoneFields = E911HandleUtil.convertStringArraytoVector(s_zoneFields);

        session.setAttribute("zonefields", zoneFields);

        // Check if it is remote Group
        context.put("remote", isRemote);

        param = req.getParameter("erltype");

        // When no ERL type is given, the column name "ERLType" is used as the search field.
        if ((param == null) || (param.equals(""))) {
            param = "ERLType";
        }

        _tracer.debug("Search condition  erltype =" + param);
        context.put("erltype", "" + param);

        // Both the erltype field and the find field are appended to fieldList. The second
        // assignment to searchObj.field replaces the first, so searchObj carries the find column.
        fieldList.addElement(param);
        searchObj.field = param;

        param = req.getParameter("find");
        if ((param == null) || (param.equals(""))) {
            param = "ZoneName";
        }
        _tracer.debug("Search condition  find=" + param);
        context.put("find", "" + param);

        fieldList.addElement(param);
        searchObj.field = param;

        param = req.getParameter("match");

        _tracer.debug("Search condition  match=" + param);
        // The default match code is "1", and a non-numeric code also falls back to 1.
        if ((param == null) || (param.equals(""))) {
            param = "1";
        }
        context.put("match", "" + param);

        matchList.addElement(param);

        try {
            searchObj.match = Integer.parseInt(param);
        } catch (NumberFormatException nfe) {
            _tracer.info("invalid match for search " + nfe.getMessage());
            searchObj.match = 1;
        }

        param = req.getParameter("tosearch");

        // A missing search value becomes an empty string, so the trim below never sees null.
        if (param == null)
            param = "";

        param = param.trim();
        valueList.addElement(param);
        context.put("tosearch", "" + param);

        searchObj.value = param;
        _tracer.debug("Search condition  tosearch=" + param);

        ArrayList parameterList = new ArrayList();
        // The parameter list is handed to getSearchString and then stored in the session next to
        // the returned string. The local loader reads both back to query the ERL list.
        String searchString = E911PageHandler.getSearchString(searchObj, parameterList);

        session.setAttribute("searchstringParam", parameterList);
        session.setAttribute("searchstring", searchString);

        searchList.addElement(searchObj);

        param = req.getParameter("mode");

        if ((param == null) || (param.equals(""))) {
            param = "0";
        }

        try {
            mode = Integer.parseInt(param);
        } catch (NumberFormatException nfe) {
            _tracer.info("invalid mode for search" + toPage + nfe.getMessage());
            mode = 0;
        }

        // Only the first "servergroupurl" value is used. That value may hold a primary and a
        // backup URL separated by "|".
        String[] servergroupurl = req.getParameterValues("servergroupurl");

        if (servergroupurl == null)
            remoteServleturl = "";
        else
            remoteServleturl = servergroupurl[0];

        // A missing or empty server group means the local server. In that case the string "local"
        // selects the local branch below.
        if (remoteServleturl.equals(""))
            remoteServleturl = "local";

        context.put("servergroupurl", remoteServleturl);

        _tracer.debug("Remote Servlet URL is " + remoteServleturl);
        // Now, read all the zone information to be displayed
        if (!remoteServleturl.trim().equals("local")) {
            try {
                reader = new RemoteDataReader(getPrimaryServletUrl(remoteServleturl));
                // If the primary read fails, the catch repeats the read against the backup URL.
                // Only when both fail does the method return the error template.
                zoneDataVector = (Vector) reader.getRemoteObject();
            } catch (Exception e) {
                _tracer.info("Cannot Connect to  remote primary Servlet "
                        + getPrimaryServletUrl(remoteServleturl) + "Exception is" + e.getMessage());

                // now we have to try for backup servlet

                _tracer.info("Going to remote backup Servlet ");

                try {
                    reader = new RemoteDataReader(getBackupServletUrl(remoteServleturl));
                    zoneDataVector = (Vector) reader.getRemoteObject();
                } catch (Exception be) {
                    _tracer.error("Cannot Connect to  remote backup Servlet "
                            + getBackupServletUrl(remoteServleturl) + "Exception is" + be.getMessage());
                    context.put("errmessage", "Failed to connect to remote Servlet");
                    return "e911errorframe.wm";
                }
            }

            session.setAttribute("zonedata", zoneDataVector);

            isRemote = new Boolean(true);

        } else {
            // else it is local machine
            String erlType = "";
            Boolean readStatus = null;
            _tracer.debug("req.getParameter(erltype)" + req.getParameter("erltype"));
            erlType = req.getParameter("erltype");

            // Data is loaded only on a fresh request. For a "pageddata" request, zoneDataVector
            // stays the empty vector created above, isRemote stays null, and the paging call is
            // told it is a paged request.
            if (req.getParameter("pageddata") == null) {

                if (noQuery == null) {

                    // Only "Conventional ERL" and "Intrado ERL" trigger a query. Any other type
                    // reuses whatever "allzoneinfo" the session already holds.
                    if ("Conventional ERL".equals(erlType)) {
                        CERHandleERLMigrationERLsConfigured.loadSearchedE911ZoneInfoWithoutDefaultERL(session);
                    } else if ("Intrado ERL".equals(erlType)) {
                        IntradoERLManager.loadSearchedZoneInfo(session, erlType);
                    }
                } else {
                    session.setAttribute("allzoneinfo", new Vector());
                    session.setAttribute("deletionflag", new Hashtable());
                    session.setAttribute("action-status", "");
                    session.setAttribute("readstatus", new Boolean(false));

                } // end of else if no query from DB

                // then only load the modified "allzoneinfo" and
                // "deletionflag" from
                // session
                readStatus = (Boolean) session.getAttribute("readstatus");
                // A null read status means no loader has run in this session, so empty data is set
                // up to avoid null lookups below.
                if (readStatus == null) {
                    readStatus = new Boolean(false);
                    session.setAttribute("allzoneinfo", new Vector());
                    session.setAttribute("deletionflag", new Hashtable());
                }
                // A true read status marks a failed database query.
                // loadSearchedE911ZoneInfoWithoutDefaultERL sets it to true when getERLList
                // throws.
                if (readStatus.booleanValue()) {
                    _tracer.error("Failed to connect to Database");
                    context.put("errmessage", "Failed to connect to Database");
                    return "e911errorframe.wm";
                }

                zoneDataVector = (Vector) session.getAttribute("allzoneinfo");

                Hashtable deletionFlag = (Hashtable) session.getAttribute("deletionflag");
                _tracer.debug("Intrado ERL Deletion table " + deletionFlag);
                context.put("deletionflag", deletionFlag);

                session.setAttribute("zonedata", zoneDataVector);

                isRemote = new Boolean(false);
            }// end of pageddata
            else {
                session.setAttribute("action-status", "Ready");
            }

        }

        // Check for Remote Group
        context.put("remote", isRemote);

        // The page handler indexes each row vector by the positions in zoneFields. Rows must
        // therefore keep the 31-column layout built by the loader.
        E911PageHandler pageHandle = new E911PageHandler(zoneFields, zoneDataVector);

        if (req.getParameter("pageddata") != null) {
            data = pageHandle.getSortedPage(start, pageSize, searchList, mode, "ZoneName", session, true);
        } else
            data = pageHandle.getSortedPage(start, pageSize, searchList, mode, "ZoneName", session, false);

        // The full filtered result is stored in the session along with the current page slice.
        Vector result = pageHandle.getResult();

        session.setAttribute("searchresultzone", result);
        session.setAttribute("pagedata", data);

        context.put("zonedata", result);

        // Populate context with search parameters and other values
        context.put("pagedata", data);

        int resultSize = pageHandle.getMaxRecords();
        // Next wraps to 0 when it would pass the end. With 45 records, start=40 and pageSize=20,
        // next=60 becomes 0.
        int next = start + pageSize;

        if (next >= pageHandle.getMaxRecords())
            next = 0;

        int previous = start - pageSize;

        // Previous is clamped at 0. For example, start=20 with pageSize=20 gives previous=0.
        if (previous <= 0)
            previous = 0;

        int first = 0;
        // Last is the offset that shows the final pageSize records. With 45 records,
        // last=45-20=25, and it is clamped to 0 when the records fit on one page.
        int last = pageHandle.getMaxRecords() - pageSize;

        if (last <= 0)
            last = 0;

        // The 1-based display range runs from start+1 to start plus the rows returned. For
        // example, start=40 with 5 rows shows 41 to 45.
        int to = start + data.size();

        int lastPage = 0;
        // Example: start=40 and pageSize=20 give currentpage=(40+20)/20=3.
        int currentpage = (start + pageSize) / pageSize;
        // Page count rounds up. 45 records at 20 per page give 45/20=2 with a remainder, so
        // page=3. 0 records give page=0 but lastPage=1.
        if ((resultSize % pageSize) == 0) {
            page = (int) Math.floor(resultSize / pageSize);
            lastPage = Math.max(page, 1);
        } else {
            page = (int) Math.floor(resultSize / pageSize) + 1;
            lastPage = page;
        }

        int from = start + 1;
        context.put("from", "" + from);

        context.put("page", "" + page);
        context.put("resultsize", "" + resultSize);
        context.put("pagesize", "" + pageSize);
        context.put("currentpage", "" + currentpage);

        session.setAttribute("currentpage", "" + currentpage);

        context.put("next", "" + next);
        context.put("to", "" + to);
        context.put("start", "" + start);
        context.put("previous", "" + previous);
        context.put("first", "" + first);
        context.put("last", "" + last);
        session.setAttribute("last1", "" + lastPage);

        String linkString = "";

        // All links are plain text when everything fits on one page. Only Next and Last are links
        // on the first page. All four are links while start is below last. Only First and Previous
        // are links once start reaches or passes last. For example, with 45 records, start=20 is
        // below last=25, but start=40 is not.
        if (resultSize <= pageSize) {
            linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;Next&nbsp;|&nbsp;Last";
        }

        else if (start == 0) {
            linkString = " First&nbsp;|&nbsp;Previous&nbsp;|&nbsp;"
                    + "<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a>"
                    + "<a class=\"itemLinkList\"  href=\"javascript:goLast()\">Last</a>";
        }

        else if (start <= last && start != last) {
            linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a>"
                    + "<a class=\"itemLinkList\" href=\"javascript:goPrevious()\">&nbsp;Previous&nbsp;|&nbsp;</a>"
                    + "<a class=\"itemLinkList\" href=\"javascript:goNext()\">Next&nbsp;|&nbsp;</a>"
                    + "<a class=\"itemLinkList\" href=\"javascript:goLast()\">Last</a>";
        }

        else {
            linkString = "<a class=\"itemLinkList\" href=\"javascript:goFirst()\">First&nbsp;|&nbsp;</a>"
                    + "<a class=\"itemLinkList\" href=\"javascript:goPrevious()\">Previous&nbsp;|&nbsp;</a>"
                    + "Next&nbsp;|&nbsp;Last";
        }

        context.put("linkString", linkString);

        // The action status is shown once and then cleared, so a later request does not repeat it.
        String actionStatus = (String) session.getAttribute("action-status");
        context.put("action-status", actionStatus);
        session.setAttribute("action-status", "");

        _tracer.debug("ERL Type is :" + req.getParameter("erltype"));
        // This replaces the defaulted "erltype" put earlier with the raw request value, which is
        // null when the parameter is absent.
        context.put("erltype", req.getParameter("erltype"));

        session.setAttribute("erltype", req.getParameter("erltype"));

        return "erlsconfigured.wm";
    }

    /**
     * This method logs the requested action and renders the ERL list.
     * 
     * @param context
     * @param req
     * @param res
     * @param session
     * 
     * @return string indicating the name of the template to be rendered.
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        // The action name is only logged. Every request ends in view.
        String actionName = E911HandleUtil.getActionName(req);
        _tracer.debug("CERHandleERLMigrationERLsConfigured: Action Name : " + actionName);

        return CERHandleERLMigrationERLsConfigured.view(context, req, res, session);
    }

    /**
     * Takes a value of the form primary|backup and returns the first part, or an empty string when
     * tokenizing yields nothing.
     */
    private static String getPrimaryServletUrl(String servletUrls) {

        String[] tokens = new String[0];
        tokens = AppProperties.tokenize(servletUrls, "|");

        if (tokens.length > 0) {
            return tokens[0];
        }
        return "";

    }

    /**
     * Returns the second "|"-separated part. A value without a backup gives an empty string, and
     * that empty URL is then used for the backup read.
     */
    private static String getBackupServletUrl(String servletUrls) {

        String[] tokens = new String[0];
        tokens = AppProperties.tokenize(servletUrls, "|");

        if (tokens.length > 1) {
            return tokens[1];
        }
        return "";

    }

    /**
     * Queries the ERL list with the search string and parameters that view stored in the session.
     * It builds one 31-column row per zone, leaving out the zone named "Default" and test ERLs. It
     * stores the rows in "allzoneinfo" with an empty deletion table, and stores "readstatus" as
     * true on a failed query and false otherwise.
     */
    public static void loadSearchedE911ZoneInfoWithoutDefaultERL(HttpSession session) {
        Vector zoneData = new Vector();
        Vector allZoneData = new Vector();

        E911Zone zone = null;
        _tracer.debug("Inside CERHandleERLMigrationERLsConfigured.loadAllE911ZoneInfo()");

        String[] aniRoutePaternMappingList = new String[1];

        String[] securityList = new String[1];
        /*
         * Deletion flags; left empty here.
         */
        Hashtable deletionFlag = new Hashtable();
        String aniRoutePatternMapping = "";
        String securityString = "";

        Boolean readStatus = new Boolean(false);
        String searchString = (String) session.getAttribute("searchstring");
        ArrayList parameterList = (ArrayList) session.getAttribute("searchstringParam");

        Vector erlList = new Vector();
        try {
            // On failure, the method returns before "allzoneinfo" is written. view then sees
            // readstatus true and shows the database error.
            erlList = E911ZoneManager.instance().getERLList(searchString, parameterList);
        } catch (E911AdminException e) {
            _tracer.error("Failed to refresh Zone parameters :" + e.getMessage());
            readStatus = new Boolean(true);
            session.setAttribute("readstatus", readStatus);
            return;
        }

        // now the read has been successful
        // set the readStatus to false
        session.setAttribute("readstatus", readStatus);

        try {
            for (Enumeration zoneList = erlList.elements(); zoneList.hasMoreElements();) {

                try {

                    // The skip checks below run before anything is added to zoneData, so skipped
                    // zones leave no partial row behind.
                    zone = (E911Zone) zoneList.nextElement();
                    String zoneName = zone.getZoneName();

                    try {
                        // Do not include the default ERL
                        if (zoneName.equals("Default")) {
                            continue;
                        }
                        // A failed name or test-flag read is caught below and puts an empty name
                        // in column 0, so the zone is still listed.
                        if (zone.getIsTestERL()) {
                            _tracer
                                    .debug(" Test ERL...ignoring Test ERLs for Intrado migration");
                            continue;
                        }

                        zoneData.addElement(zone.getZoneName());
                    } // try
                    catch (E911AdminException e) {
                        _tracer.info("Failed to read Zone parameters (zone Name) :"
                                + e.getMessage());
                        zoneData.addElement("");
                    }

                    // Zone notes are left blank
                    zoneData.addElement(" ");

                    // Route pattern mapping list
                    try {

                        // Route pattern mappings and security entries are each joined with ";"
                        // into a single cell, and a failed read leaves a blank.
                        aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();

                        aniRoutePatternMapping = E911HandleUtil.convertStringArraytoString(
                                aniRoutePaternMappingList, ";");

                        zoneData.addElement(aniRoutePatternMapping);
                    } catch (E911AdminException e) {
                        _tracer.info("Failed to read Zone parameters (aniRoutePaternMappingList):"
                                + e.getMessage());
                        zoneData.addElement(" ");
                    }

                    try {
                        securityList = zone.getSecurityList();

                        securityString = E911HandleUtil.convertStringArraytoString(securityList, ";");
                        zoneData.addElement(securityString);
                    } catch (E911AdminException e) {
                        _tracer.error(e.getMessage());
                        zoneData.addElement(" ");
                    }

                    /* fill the remaining slots with blanks */
                    for (int i = 0; i < 27; i++) {
                        // Four cells are already filled, so 27 blanks bring the row to the 31
                        // positions of s_zoneFields. The setElementAt calls below rely on those
                        // positions existing.
                        zoneData.addElement(" ");
                    }

                    try {

                        // Street name
                        zoneData.setElementAt(zone.getZoneStreet(), 6);

                    } catch (E911AdminException e) {
                        _tracer.error(e.getMessage());
                    }

                    try {

                        // Community name
                        zoneData.setElementAt(zone.getZoneCommunity(), 10);

                    } catch (E911AdminException e) {
                        _tracer.error(e.getMessage());
                    }

                    try {
                        // State
                        zoneData.setElementAt(zone.getZoneStateName(), 11);

                    } catch (E911AdminException e) {
                        _tracer.error(e.getMessage());
                    }
                } catch (E911AdminException e) {
                    _tracer.error("Failed to get Zone Node :" + e.getMessage());

                }

                // The row is added and a new vector is started, so rows never share storage.
                allZoneData.addElement(zoneData);
                zoneData = new Vector();

            }
        }

        catch (Exception e) {
            _tracer.error("Failed to get Zone list :" + e.getMessage());
        }
        session.setAttribute("allzoneinfo", allZoneData);
        session.setAttribute("deletionflag", deletionFlag);

        String actionStatus = (String) session.getAttribute("action-status");

        // A missing or empty status is reset to "Ready". view shows this status once and then
        // clears it.
        if (actionStatus == null) {
            actionStatus = "Ready";
        }
        if (actionStatus.equals("")) {
            actionStatus = "Ready";
        }
        session.setAttribute("action-status", actionStatus);
    }
}
