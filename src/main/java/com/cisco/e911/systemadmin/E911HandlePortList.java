/*
 * Serves the switch-port list page of the administration UI. handle reads the posted action and
 * runs either a paged port search or a bulk ERL (zone) reassignment, then renders the page through
 * view unless it returned early. For a search, the posted parameters are validated and
 * createSearchList turns them into E911SearchObj rows. The rows are stored for reuse and handed to
 * E911AdminModel in an E911GetPage placed in the session, and the results come back as session
 * attributes that searchPorts copies into the WebMacro context. A configure request needs the
 * per-session UUID token that view puts in both the session and the page; it builds a
 * switch-to-port table of new and old zones, saves it through E911AdminModel and writes audit
 * entries for the outcome.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERSwitchPortTblView;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.SearchParametersPersistenceHelper;
import com.cisco.e911.util.SwitchPortModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Every member is static. Apart from the shared tracer, all per-user state is kept in the
 * HttpSession passed to each method.
 */
public class E911HandlePortList {

    /**
     * Display initial zone page.
     *
     * @param context The webmacro servlet context to use.
     * @param req     The servlet request to use.
     * @param res     The servlet response to use.
     * @param session The current user session to use.
     * @return The template to display.
     */
    public static String view(final WebContext context, final HttpServletRequest req,
                              final HttpServletResponse res, final HttpSession session) {
        // Each public entry point refreshes the static tracer before using it.
        _tracer = E911AdminModel.getTracer();
        // A missing status becomes a single space, so the template always receives a non-null
        // op-status.
        String ops = (String) session.getAttribute("opstatus");
        if (ops == null) {
            ops = " ";
        }

        // The template gets only an empty zone list from this method.
        context.put("zones", new Vector());

        String zfetch = (String) session.getAttribute("opstatus");
        if (zfetch != null) {
            // An "LDAPFailure" status stored in the session short-circuits to the error template,
            // so no token is issued and no page state is copied.
            if (zfetch.equals("LDAPFailure")) {
                context.put("errmessage", "Failed to contact Database");
                return "E911error.wm";
            }
        }
        String selzone = (String) session.getAttribute("selectedzone");

        // Both a missing and a blank selected zone end up as "", so the template never sees null.
        if (selzone == null || selzone.trim().equals("")) {
            selzone = "";
        }
        context.put("selectedzone", selzone);
        context.put("op-status", ops);
        // This is copied from the session as is, so it can be null before the first search has
        // stored a column list.
        context.put("portlistview", session.getAttribute("portlistview"));
        //Generating the random value for CSRFToken
        UUID uuid =  UUID.randomUUID();
        // A new token replaces the old one on every call. A configure request must therefore post
        // the token from the most recent render. Because handle usually finishes here, each search
        // or configure result page carries a fresh token.
        session.setAttribute("tracking_id1",uuid);
        context.put("track_id",uuid);

        if (_tracer.isDebugEnabled()) {
            _tracer.debug("selectedzone = " + selzone);
        }
        return "E911portlist.wm";
    }

    /**
     * This will handle switchport page of cer administration home.
     *
     * @param context The webmacro servlet context to use.
     * @param req     The servlet request to use.
     * @param res     The servlet response to use.
     * @param session The current user session to use.
     * @return The template to display.
     */
    public static String handle(final WebContext context, final HttpServletRequest req,
                                final HttpServletResponse res, final HttpSession session) {
        _tracer = E911AdminModel.getTracer();

        _tracer.debug("Enter E911HandlePortList::handle()");

        // An empty action name stands for the first visit to the page.
        String action = E911HandleUtil.getActionName(req);
        if (_tracer.isDebugEnabled()) {
            _tracer.debug("Action: " + action);
        }

        // This path returns the template directly and skips view, so no token is issued and
        // selectedzone and op-status are not placed in the context.
        if (action.equals("")) {
            _tracer.info("No action specified - initial screen");
            context.put("fetchstatus", "noSearchCondition");
            _tracer.debug("Exit E911HandlePortList::handle()");
            return "E911portlist.wm";
        }

        // Will do search
        if (action.equals("search")) {

            // These ten named parameters are screened before any of them is used.
            String formname = req.getParameter("formname");
            String hiddencount = req.getParameter("hiddencount");
            String hiddenaction = req.getParameter("hiddenaction");
            String searchcount =
                req.getParameter("searchcount"); //number of rows in search condition table
            String searchmode = req.getParameter("searchmode");
            String any = req.getParameter("any");
            String match0 = req.getParameter("match0");
            String value0 = req.getParameter("value0"); //keyword in search condition
            String pagesize = req.getParameter("pagesize"); //Number of records to view per page
            String find0 = req.getParameter("find0");
            /* XSS validation of the posted parameters */
            String[] result = new String[10];
            if (formname != null)
                result[0] = E911AdminModel.xssValidationCheck(formname, "Switch Port Page");
            if (hiddencount != null)
                result[1] = E911AdminModel.xssValidationCheck(hiddencount, "Switch Port Page");
            if (hiddenaction != null)
                result[2] = E911AdminModel.xssValidationCheck(hiddenaction, "Switch Port Page");
            if (searchcount != null)
                result[3] = E911AdminModel.xssValidationCheck(searchcount, "Switch Port Page");
            if (searchmode != null)
                result[4] = E911AdminModel.xssValidationCheck(searchmode, "Switch Port Page");
            if (any != null)
                result[5] = E911AdminModel.xssValidationCheck(any, "Switch Port Page");
            if (match0 != null)
                result[6] = E911AdminModel.xssValidationCheck(match0, "Switch Port Page");
           
           if (value0 != null)
                result[7] = E911AdminModel.xssValidationCheck(value0, "Switch Port Page");
            if (pagesize != null)
                result[8] = E911AdminModel.xssValidationCheck(pagesize, "Switch Port Page");
            if (find0 != null)
                result[9] = E911AdminModel.xssValidationCheck(find0, "Switch Port Page");
           // If any single check returns "error.wm", the whole request is aborted before the
           // search runs.
           for (int i = 0; i < result.length; i++) {
                if (result[i] != null && result[i].equals("error.wm"))
                    return "error.wm";
            }

            // The other rows and the column list are shown on the page and stored too.
            Enumeration names = req.getParameterNames();
            while (names != null && names.hasMoreElements()) {
                String name = (String) names.nextElement();
                // This pass covers the indexed search rows beyond row 0, matched by their "find"
                // and "value" prefixes, and the parameter named exactly "portlistview".
                if (name != null && (name.startsWith("find") || name.startsWith("value") || name.equals("portlistview"))) {
                    String posted = req.getParameter(name);
                    if (posted != null && "error.wm".equals(E911AdminModel.xssValidationCheck(posted, "Switch Port Page")))
                        return "error.wm";
                }
            }

            _tracer.info("Searching for switch ports");
            // The search results go into the context, and control then falls through to view for
            // rendering.
            searchPorts(context, req, res, session);

        }
        if (action.equals("configure")) {
            String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            // The stored token exists only after view() has run in this session. Without it,
            // the request is rejected.
            UUID uuid = (UUID) session.getAttribute("tracking_id1");
            String tracking_id = (uuid == null) ? null : uuid.toString();
            // The posted value must equal the string form of the session UUID exactly.
            if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
                _tracer.debug("requesting from external site so its an attack--"); 
                    // A rejected request is recorded in the audit log as a failure before the
                    // error page is returned.
                    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Switch Port List Page", "Configuring Switch Port is blocked due to security reasons", "CONFIGURE", 3, "Failure");  
                return "error.wm";
            }
                _tracer.debug("It is an safe request.............");
            _tracer.info("Saving the zone configurations.");
            // Saving comes first so that the search that follows lists the ports with their new
            // zones.
            configurePorts(context, req, res, session);
            searchPorts(context, req, res, session);
        }
        _tracer.debug("Exit E911HandlePortList::handle()");
        return view(context, req, res, session);

    }

    private static void searchPorts(final WebContext context, final HttpServletRequest req,
                                    final HttpServletResponse res, final HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Enter E911HandlePort::searchPorts");

        // Defaults: first row 1, 50 rows per page, search mode 0.
        int start = 1;
        int pageSize = 50;
        int page = 1;
        int lastPage = 0;
        int mode = 0;
        int lp = 0; //last Record number of page
        String status = "";
        String paramValue = null;
        boolean fetchOk = false;
        String timeStamp = "";
        boolean newTable = false;

        // Extract relevant request parameters

        paramValue = req.getParameter("pagesize");
        try {
            if (paramValue != null) {
                // A non-numeric size falls back to 50 in the catch, and the check below turns zero
                // or a negative size into 50 as well. This keeps the divisions that compute page
                // and lastPage from dividing by zero.
                pageSize = Integer.parseInt(paramValue);
            }
        } catch (Exception e) {
            _tracer.error("Exception parsing pagesize - " + e);
            _tracer.error(_tracer.getStackTrace(e));
            pageSize = 50;
        }
        if (pageSize < 1) {
            pageSize = 50;
        }
        _tracer.debug("pagesize = " + pageSize);

        // start is the one-based number of the first row to fetch, and it is not range-checked.
        paramValue = req.getParameter("start");
        try {
            if (paramValue != null) {
                start = Integer.parseInt(paramValue);
            }
        } catch (Exception e) {
            _tracer.error("Exception parsing start - " + e);
            _tracer.error(_tracer.getStackTrace(e));
            start = 1;
        }
        _tracer.debug("start = " + start);

        // Examples: start 1 with size 50 gives page 1; start 51 gives 51/50 + 1 = 2; start 101
        // gives 3.
        page = (start / pageSize) + 1;

        _tracer.debug("page = " + page);

        paramValue = req.getParameter("searchmode");

        try {
            if (paramValue != null) {
                // The mode is passed on to E911GetPage.searchMode and stored with the search
                // parameters. A non-numeric value falls back to 0.
                mode = Integer.parseInt(paramValue);
            }
        } catch (Exception e) {
            _tracer.error("Exception parsing searchmode - " + e);
            _tracer.error(_tracer.getStackTrace(e));
            mode = 0;
        }

        // Besides returning the conditions, this puts the find, match and value lists into the
        // context. A non-numeric searchcount throws NumberFormatException here, and nothing in
        // this method catches it.
        Vector searchList = createSearchList(context, req);

        _tracer.debug("Number of search conditions given = " + searchList.size());

        // Saves the condition list, mode, raw searchcount and page size under "PortSearch", laid
        // out by E911HandlePortSearch.searchFields, with a null final slot.
        SearchParametersPersistenceHelper
            .storeSearchParameters("PortSearch", E911HandlePortSearch.searchFields,
                                   new Object[] {searchList,
                                                 new Integer(mode),
                                                 req.getParameter("searchcount"),
                                                 new Integer(pageSize),
                                                 null}, session, req, false);

        // get portlistview, this will be a comma separated list of fields
        paramValue = req.getParameter("portlistview");
        // Vector of Strings
        Vector viewvec = new Vector();
        String[] viewcols;

        if (paramValue != null) {
            _tracer.debug("portlistview = " + paramValue);
            // A posted column list is persisted for the logged-in user before it is parsed.
            CERSwitchPortTblView.instance().setViewString((String) session.getAttribute("logged_in_user"), paramValue);
            // Blank entries are dropped and the rest are trimmed. For example, "a, b,,c" gives the
            // columns a, b and c.
            viewcols = paramValue.split(",");
            for (int i = 0; i < viewcols.length; i++) {
                if (viewcols[i].length() > 0) {
                    viewvec.add(viewcols[i].trim());
                }
            }
        }
        // With no posted columns, the session's existing list is kept. A default is loaded through
        // loadViewString only when the session has none.
        if (viewvec.size() == 0) {
            if (session.getAttribute("portlistview") == null) {

                _tracer.debug("no portlistview, using default");

                CERSwitchPortTblView.instance()
                    .loadViewString((String) session.getAttribute("logged_in_user"), session);
            }
        } else {
            // A non-empty list replaces the session attribute, and view later copies it into the
            // context.
            session.setAttribute("portlistview", viewvec);
        }

        SwitchPortModel swPortModel = new SwitchPortModel();
        E911GetPage gp = new E911GetPage();

        // A fetch happens only with at least one condition. searchcount 0 with find0 posted gives
        // one row, but a missing searchcount gives none.
        if (searchList.size() > 0) {
            gp.serverGroup = "local";
            gp.startAt = start; //First row to fetch
            gp.pageSize = pageSize;
            // The column list is read back from the session after the update above, so it reflects
            // any newly posted columns.
            gp.view = (Vector) session.getAttribute("portlistview"); //all Fields in view
            gp.searchList = searchList; //Vector containing search conditions
            gp.searchMode = mode;

            // This gets us a page
            session.setAttribute("getpage", gp);
            // The request reaches E911AdminModel only through these session attributes; the calls
            // below are given nothing but the session.
            session.setAttribute("searchports", "true");
            String collapseResult = req.getParameter("collapseresult");
            boolean isCollapseResult = false;
            if (collapseResult != null && collapseResult.equalsIgnoreCase("yes")) {
                isCollapseResult = true;
            }
            // The context receives the posted collapse flag, while the session attribute is set to
            // true whatever was posted.
            session.setAttribute("iscollapseresult", new Boolean(true));
            context.put("collapsedresult", new Boolean(isCollapseResult));
            _tracer.debug("Going to AdminModel to fetch the port page");
            // The search must run before loadPortDetailsPage, and the page rows are then read from
            // the "portpage" attribute.
            E911AdminModel.searchPorts(session);
            E911AdminModel.loadPortDetailsPage(session);
            Vector data = (Vector) session.getAttribute("portpage");
            if(_tracer.isDebugEnabled()){
                _tracer.debug("portpage Data = " + data);
            }
            swPortModel.setData(data);

            try {
                // A missing or mistyped attribute throws on the cast or the unboxing. The catch
                // then resets the row total, status and fetch flag. The reads run in order, so the
                // timestamp and version flag keep any value that was read before the failure.
                lp = ((Integer) session.getAttribute("maxrecords")).intValue();
                status = (String) session.getAttribute("fetchstatus");
                fetchOk = ((Boolean) session.getAttribute("fetchok")).booleanValue();
                timeStamp = (String) session.getAttribute("pagetime");
                newTable = ((Boolean) session.getAttribute("newversion")).booleanValue();
            } catch (Exception e) {
                lp = 0;
                status = "Error Occurred";
                fetchOk = false;
                _tracer.error(e.getMessage());
            }
        } else {
            _tracer.info("No search criteria specified yet(Intial condition)");
            // With no conditions, the row total stays 0, so the last page shown is 0.
            status = "noSearchCondition";
        }
        context.put("newversion", new Boolean(newTable));
        context.put("timestamp", timeStamp);
        context.put("fetchok", new Boolean(fetchOk));
        context.put("fetchstatus", status);
        // The last page is a ceiling division. For 120 rows at 50 per page, 120/50 = 2 with
        // remainder 20, so the last page is 3.
        lastPage = (lp / pageSize);
        lastPage = (lp % pageSize != 0) ? lastPage + 1 : lastPage;
        context.put("searchmode", "" + mode);
        context.put("start", "" + start);
        // The last row shown is start plus the rows on the page minus one. For example, start 51
        // with 50 rows gives 100.
        context.put("end", "" + ((start + swPortModel.getSwitchCount()) - 1));
        context.put("page", "" + page);
        context.put("pagesize", "" + pageSize);
        context.put("swPortModel", swPortModel);
        context.put("lastRec", "" + lp);
        context.put("last", "" + lastPage);
        // A helper object for the template to use while rendering.
        context.put("util", new E911WebMacroUtil());
    }

    /**
     * Creates a vector of search parameters using webmacro and adds it to the context. Returns the
     * list of search objects vector.
     *
     * @param context The webmacro servlet context to use.
     * @param req     The servlet request to use.
     * @return Vector containing E911SearchObj.
     */
    public static Vector createSearchList(final WebContext context,
                                          final HttpServletRequest req) {
        // The three display lists feed back into the form for redisplay, while searchList holds
        // only the rows that were actually built.
        Vector fieldList = new Vector();
        Vector matchList = new Vector();
        Vector valueList = new Vector();
        Vector searchList = new Vector();
        // This initial object is replaced for each row before it is used.
        E911SearchObj searchObj = new E911SearchObj();
        int i;
        int count;
        String paramValue;

        paramValue = req.getParameter("searchcount");

        // Without searchcount, the form gets four default rows and the returned list is empty.
        if (paramValue != null) {
            context.put("searchcount", paramValue);
            // A non-numeric searchcount throws NumberFormatException, which is not caught here.
            count = Integer.parseInt(paramValue);
            int highest = Math.max(highestParameterIndex(req, "find"),
                                   Math.max(highestParameterIndex(req, "match"),
                                            highestParameterIndex(req, "value")));
            // Decides how many indexed rows are read: searchcount is the index of the form's last
            // row. With searchcount 2 and find1 as the highest indexed parameter, last is 1 and
            // rows 0 and 1 are built. A missing find, match or value uses "Zone", "1" or "" in
            // the search object.
            int last = Math.min(highest, count);
            // When no indexed parameter was posted, last is -1 and no row is built.
            for (i = 0; i <= last; i++) {
                searchObj = new E911SearchObj();
                paramValue = req.getParameter("find" + i);
                if (paramValue == null) {
                    paramValue = "Zone";
                }
                fieldList.addElement(paramValue);
                searchObj.field = paramValue;

                paramValue = req.getParameter("match" + i);
                if (paramValue == null) {
                    paramValue = "1";
                }
                matchList.addElement(paramValue);
                // A non-numeric match value throws NumberFormatException, which ends the whole
                // method.
                searchObj.match = Integer.parseInt(paramValue);

                paramValue = req.getParameter("value" + i);
                if (paramValue == null) {
                    paramValue = "";
                }
                valueList.addElement(paramValue);
                searchObj.value = paramValue;

                searchList.addElement(searchObj);
            }
            // Pads the display lists up to four rows. With searchcount 2 and rows 0 and 1 built,
            // indices 2 and 3 are added. A count of 4 or more adds none. Padding uses match "2",
            // while a missing match in a built row uses "1".
            for (i = count; i < 4; i++) {
                fieldList.addElement("Zone");
                matchList.addElement("2");
                valueList.addElement("");
            }
        } else {
            for (i = 0; i < 4; i++) {
                fieldList.addElement("Zone");
                matchList.addElement("2");
                valueList.addElement("");
            }
        }
        // These lists serve only to refill the form; the search itself uses the returned
        // searchList.
        context.put("find", fieldList);
        context.put("match", matchList);
        context.put("value", valueList);

        return searchList;
    }

    /**
     * Given a parameters list, go over them and attempt to configure each switchport.
     *
     * @param context The web macro context to use.
     * @param req     The servlet request to use.
     * @param res     The servlet response to use.
     * @param session The user session to use.
     */
    private static void configurePorts(final WebContext context, final HttpServletRequest req,
                                       final HttpServletResponse res, final HttpSession session) {
        // portcount defaults to 1000 when it is missing or non-numeric, and it caps how many
        // portid rows are read.
        String temp = req.getParameter("portcount");
        int portcount = 1000;
        boolean auditPortFlag = false;
        boolean portNotfound = false;

        try {
            if (temp != null) {
                portcount = Integer.parseInt(temp);
            }
        } catch (Exception ex) {
            _tracer.error("Exception parsing portcount - " + ex);
            _tracer.error(_tracer.getStackTrace(ex));
        }
        String newZone = req.getParameter("selectedzone");
        // Without a target zone, nothing is saved or audited.
        if (newZone == null) {
            _tracer.error("Configure switchports: No new zone found. Aborting update");
        } else {
            // The chosen zone is remembered in the session so that view shows it again.
            session.setAttribute("selectedzone", newZone);
            // Maps each switch address to a Hashtable from module/port id to a two-element array
            // holding the new zone and the old zone.
            Hashtable hportZone = new Hashtable();

            int switchCount = 0;
            try {
                // A missing switchcount makes parseInt throw, and the catch leaves the count at 0,
                // so no switch rows are read.
                switchCount = Integer.parseInt(req.getParameter("switchcount"));
            } catch (Exception ex) {
                _tracer.error("Exception parsing switchcount - " + ex);
                _tracer.error(_tracer.getStackTrace(ex));
            }
            ArrayList switchList = new ArrayList();
            for (int k = 0; k < switchCount; k++) {
                // check if any switch selected
                String switchIp = req.getParameter("switchaddress" + k);
                // Only non-empty switchaddress0 through switchaddress(count-1) are taken as
                // whole-switch selections.
                if (switchIp != null && switchIp.length() > 0) {
                    switchList.add(switchIp);
                }
            }

            _tracer.debug("Switches selected for ERL assignment are " + switchList);

            if (switchList.size() > 0) {
                // For each selected switch, every port returned gets the new zone with an empty
                // old zone. The empty old zone makes the audit describe an assignment rather than
                // an update.
                HashMap switchPortInfo =
                SystemUpdateManager.getInstance().getPortDetailsForSwitches(switchList);
                if (switchPortInfo != null && switchPortInfo.size() > 0) {
                    Iterator switchItr = switchPortInfo.keySet().iterator();
                    while (switchItr.hasNext()) {
                        String switchIp = (String) switchItr.next();
                        HashMap portInfo = (HashMap) switchPortInfo.get(switchIp);
                        // Switches without port info are skipped, and a switch whose port map is
                        // empty is never added to the table.
                        if (portInfo == null) {
                            _tracer.info("Port info is empty for switch " + switchIp);
                            continue;
                        }
                        Hashtable portZoneMap = new Hashtable();
                        Iterator itr = portInfo.keySet().iterator();
                        while (itr.hasNext()) {
                            String mpId = (String) itr.next();
                            portZoneMap.put(mpId, new String[] {newZone, ""});
                        }
                        if (portZoneMap.size() > 0) {
                            hportZone.put(switchIp, portZoneMap);
                        }
                    }
                }
            }

            int highestPort = highestParameterIndex(req, "portid");
            // Reads up to the highest posted portid index, capped by portcount. For example,
            // portid0 to portid4 with portcount 5 read indices 0 to 4. With portcount missing
            // (1000) the same five rows are read, but the flag below is set. With no portid at
            // all, the loop does not run.
            int loopCount = highestPort < portcount ? highestPort + 1 : portcount;
            // The flag is set when the form claims more ports than were posted or, in the loop
            // below, when an index in the range is missing or empty.
            if (portcount > loopCount) {
                portNotfound = true;
            }
            for (int i = 0; i < loopCount; i++) {
                try {
                    String portid = req.getParameter("portid" + i);
                    if (portid == null || portid.length() == 0) {
                        _tracer.debug("null portid, skipping entry " + i);
                        portNotfound = true;
                        continue;
                    }
                    // This flag is set once at least one non-empty portid has been seen.
                    auditPortFlag = true;
                    // The expected form is "switch;port": "A;B" gives switch A and port B. "A",
                    // "A;" (split drops the trailing empty part) and "A;B;C" do not yield two
                    // parts and are skipped.
                    String[] swip_mpid = portid.split(";");

                    if (swip_mpid.length != 2) {
                        _tracer.error("invalid portid = " + portid + ", aborting");
                        continue;
                    }

                    String swIp = swip_mpid[0];
                    String mpId = swip_mpid[1];
                    String oldZone = req.getParameter("oldzone" + i);

                    _tracer.debug("Port config switch " + swIp + " module/portID  " + mpId
                                  + " from  " + oldZone + " to " + newZone);

                    // A missing oldzone parameter for the index skips the port.
                    if (swIp == null || mpId == null || newZone == null || oldZone == null) {
                        _tracer.warning(
                        "At least one reqd param is null, skipping this port config");
                        continue;
                    }
                    // Ports whose zone does not change are left out. Per-port entries are written
                    // after the whole-switch entries, so for the same trimmed keys they replace
                    // the empty-old-zone entry with the real old zone.
                    if (!oldZone.equals(newZone)) {
                        String[] st = new String[2];
                        st[0] = newZone;
                        st[1] = oldZone;

                        swIp = swIp.trim();
                        mpId = mpId.trim();

                        Hashtable ht = null;

                        if (hportZone.containsKey(swIp)) {
                            ht = (Hashtable) hportZone.get(swIp);
                        } else {
                            ht = new Hashtable();
                        }
                        ht.put(mpId, st);
                        hportZone.put(swIp, ht);
                    }

                } catch (Exception e) {
                    // A failure on one port is logged and the loop moves on to the next port.
                    _tracer.error("Failed to Configure zone for port due to :" + e.getMessage());
                }
            }
            _tracer.debug("Switch port update table = " + hportZone);
            // The table reaches the save through the "selectedports" session attribute. opstatus
            // is read only after saveZoneConfiguration returns.
            session.setAttribute("selectedports", hportZone);
            E911AdminModel.saveZoneConfiguration(session);
            sendAuditMessageToClient(hportZone, (String) session.getAttribute("opstatus"),
                                     switchList, auditPortFlag, portNotfound);
        }

    }

    /**
     * Writes audit-log entries for a zone save. hconfig has the shape built by configurePorts,
     * status is compared with the success text, switchList holds the whole-switch selections, and
     * the two flags come from the portid loop. The result is one entry per port, or one entry per
     * switch when the switch is reported as a whole.
     */
    public static void sendAuditMessageToClient(Hashtable hconfig, String status,
                                                ArrayList switchList, boolean auditPortFlag,
                                                boolean portNotfound) {
        String failureAuditMsg = null;
        String auditMessage = null;

        try {
            _tracer.debug("Auditing ERL assignment in switch ports.");

            _tracer.debug("Audit Port Flag: " + auditPortFlag);
            _tracer.debug("Audit Port Not found flag: " + portNotfound);
            _tracer.debug("Switch IP List size: " + switchList.size());
            _tracer.debug("Status: " + status);

            // Hashtable enumeration order is not defined, so the order of the audit entries can
            // vary from run to run.
            Enumeration switchKeys = hconfig.keys();
            while (switchKeys.hasMoreElements()) {
                String swIp = (String) switchKeys.nextElement();
                Hashtable ht = (Hashtable) hconfig.get(swIp);
                Enumeration portKeys = ht.keys();
                while (portKeys.hasMoreElements()) {
                    String mpId = (String) portKeys.nextElement();
                    String[] st = (String[]) ht.get(mpId);

                    // The module and port ids shown in the messages are split out of the key by
                    // CERSwitchPortIdentifier.
                    String mId = CERSwitchPortIdentifier.extractModuleId(mpId);
                    String pId = CERSwitchPortIdentifier.extractPortId(mpId);

                    // Only this exact text, compared without regard to case, counts as success;
                    // every other status takes the failure branch.
                    if (status.equalsIgnoreCase("UpdatedSucessfully")) {
                        // Messages are per port when the switch was not selected as a whole and
                        // either no portid was posted or a port index was missing. Otherwise one
                        // entry covers the whole switch. For example, a switch in switchList
                        // produces a single "all module/portIDs" entry.
                        if (!switchList.contains(swIp) && (!auditPortFlag || portNotfound)) {
                            // A non-empty old zone produces an "Updated ... from ... to" message,
                            // and an empty one produces an "Assigned" message.
                            if (st[1] != null && !st[1].equals("")) {
                                auditMessage =
                                "Updated ERL from '" + st[1] + "' to '" + st[0] + "' of module/portID '"
                                + mId + "/" + pId + "' of switch(s) '" + swIp + "'";

                            } else {
                                auditMessage =
                                "Assigned ERL '" + st[0] + "' to module/portID '" + mId + "/" + pId
                                + "' of switch(s) '" + swIp + "'";

                            }
                        } else {
                            auditMessage =
                            "Assigned ERL '" + st[0] + "' to all module/portIDs for switch(s) '"
                            + swIp + "'";
                            AuditLogAgentClient.setAuditMessage("CER Administration",
                                                                "Switch Ports", auditMessage,
                                                                "SwitchPortType", 6, "Success");
                            // The break leaves only this switch's port loop, and the outer loop
                            // continues with the next switch.
                            break;
                        }

                        AuditLogAgentClient.setAuditMessage("CER Administration", "Switch Ports",
                                                            auditMessage, "SwitchPortType", 6,
                                                            "Success");
                    } else {
                        _tracer.debug("Auditing Switch Port Failure Case Details.");

                        if (!switchList.contains(swIp) && (!auditPortFlag || portNotfound)) {

                            if (st[1] != null && !st[1].equals("")) {
                                // The failure reason is chosen in order: publisher database
                                // inactive, then a zone reported deleted by both checks, then a
                                // test ERL. If none applies, the generic update message is used.
                                if (!CERDBManager.getInstance().isPublisherActive()) {
                                    failureAuditMsg =
                                    "Failed to update ERL '" + st[0] + "' to module/portID for switch '"
                                    + swIp
                                    + "' Reason for failure: com.cisco.e911.util.E911AdminException: Publisher database is down";
                                } else if (E911ZoneManager.instance().isZoneDeleted(st[0]) && E911ZoneManager.instance().isIntradoZoneDeleted(st[0])) {
                                    failureAuditMsg =
                                    "Failed to assign ERL '" + st[0] + "' to module/portID for switch '"
                                    + swIp + "' Reason for failure: ERL does not exist";
                                } else if(E911ZoneManager.instance().getZone(st[0], false) != null && E911ZoneManager.instance().getZone(st[0], false).getIsTestERL()) {
                                    failureAuditMsg =
                                    "Failed to assign ERL '" + st[0] + "' to module/portID for switch '"
                                    + swIp + "' Reason for failure: It is a Test ERL";
                                } else {
                                    failureAuditMsg =
                                    "Failed to update ERL from '" + st[1] + "' to '" + st[0]
                                    + "' of module/portID '" + mId + "/" + pId + "' of switch(s) '"
                                    + swIp + "'";
                                }

                            } else {
                                // This generic text is the fallback, and it is replaced when one
                                // of the reasons below applies.
                                failureAuditMsg =
                                "Failed to assign ERL '" + st[0] + "' to module/portID '" + mId
                                + "/" + pId + "' of switch(s) '" + swIp + "'";
                                if (!CERDBManager.getInstance().isPublisherActive()) {
                                    failureAuditMsg =
                                    "Failed to assign ERL '" + st[0] + "' to module/portID for switch '"
                                    + swIp
                                    + "' Reason for failure: com.cisco.e911.util.E911AdminException: Publisher database is down";
                                } else if (E911ZoneManager.instance().isZoneDeleted(st[0]) && E911ZoneManager.instance().isIntradoZoneDeleted(st[0])) {
                                    failureAuditMsg =
                                    "Failed to assign ERL '" + st[0] + "' to module/portID for switch '"
                                    + swIp + "' as the ERL does not exist";
                                } else if(E911ZoneManager.instance().getZone(st[0], false) != null && E911ZoneManager.instance().getZone(st[0], false).getIsTestERL()) {
                                    failureAuditMsg =
                                    "Failed to assign ERL '" + st[0] + "' to module/portID for switch '"
                                    + swIp + "' as it is a Test ERL";
                                }
                            }
                        } else {
                            failureAuditMsg =
                            "Failed to assign ERL '" + st[0] + "' to all module/portIDs for switch(s) '"
                            + swIp + "'";
                            // Whole-switch failures use the same reason order as the per-port
                            // failures.
                            if (!CERDBManager.getInstance().isPublisherActive()) {
                                failureAuditMsg =
                                "Failed to assign ERL '" + st[0] + "' to  all module/portIDs for switch(s) '"
                                + swIp
                                + "' Reason for failure: com.cisco.e911.util.E911AdminException: Publisher database is down";
                            } else if (E911ZoneManager.instance().isZoneDeleted(st[0]) && E911ZoneManager.instance().isIntradoZoneDeleted(st[0])) {
                                failureAuditMsg =
                                "Failed to assign ERL '" + st[0] + "' to all module/portIDs for switch(s) '"
                                + swIp + "' as the ERL does not exist";
                            } else if(E911ZoneManager.instance().getZone(st[0], false) != null && E911ZoneManager.instance().getZone(st[0], false).getIsTestERL()) {
                                failureAuditMsg =
                                "Failed to assign ERL '" + st[0] + "' to all module/portIDs for switch(s) '"
                                + swIp + "' as it is a Test ERL";
                            }
                            AuditLogAgentClient.setAuditMessage("CER Administration",
                                                                "Switch Ports", failureAuditMsg,
                                                                "SwitchPortType", 3, "Failure");
                            // As in the success branch, a whole-switch failure is written once and
                            // the rest of that switch's ports are skipped.
                            break;
                        }

                        AuditLogAgentClient.setAuditMessage("CER Administration", "Switch Ports",
                                                            failureAuditMsg, "SwitchPortType", 3,
                                                            "Failure");

                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null status or a null hconfig, stops all
            // remaining audit entries and is logged only at debug level.
            _tracer.debug(
            "Method - sendAuditMessageToClient - Exception occured while writing into syslog server: "
            + e);
        }
    }

    /**
     * Returns the largest integer suffix among the parameter names that start with the prefix, or
     * -1 when there is none. For example, find0, find3 and findx give 3.
     */
    private static int highestParameterIndex(final HttpServletRequest req, final String prefix) {
        int highest = -1;
        Enumeration names = req.getParameterNames();
        while (names != null && names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (name != null && name.startsWith(prefix)) {
                try {
                    // A suffix that is not a number is ignored. A suffix of "-1" parses but cannot
                    // raise the result above its starting value of -1.
                    highest = Math.max(highest, Integer.parseInt(name.substring(prefix.length())));
                } catch (NumberFormatException e) {
                    // not an indexed parameter
                }
            }
        }
        return highest;
    }

    /**
     * Shared by every call. configurePorts and sendAuditMessageToClient use it without assigning
     * it, so they depend on an earlier call to view or handle having set it.
     */
    private static E911TracerLog _tracer = null;

}
