/*
 * Serves the SNMP settings page. view loads SNMP v2 and v3 settings into the session through
 * E911AdminModel and copies them into the WebContext, together with license status and the timeout
 * and retry bounds. It also issues a fresh random tracking id. handle checks that id, validates
 * and applies add, update, delete and view actions, and returns view unless it stops early with an
 * error page. The two methods share state through session attributes (snmpsetting, snmpdata,
 * selectedsnmp, opstatus, selstatus) that E911AdminModel reads and writes.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Handles the SNMP settings page under the system admin module.
 */
public class E911HandleSnmp {

    /**
     * Builds the page model, or returns E911error.wm when either load leaves opstatus at
     * LDAPFailure. The v3 data is loaded only after the v2 load has passed that check.
     */
    public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleSnmp.view()");
        E911AdminModel.loadSnmpData(session);
        // A missing list becomes an empty Vector, so the template always receives a data key.
        Vector data = (Vector) session.getAttribute("snmpsetting");
        if (data == null) {
            data = new Vector();
        }
        context.put("data", data);
        String ops = (String) session.getAttribute("opstatus");
        if (ops == null) {
            ops = " ";
        }

        // stop if the data could not be read
        _tracer.info("Snmp Setting data fetch status :" + ops);
        if (ops.equals("LDAPFailure")) {

            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }
        E911AdminModel.loadSnmpV3Data(session);
        Vector dataV3 = (Vector) session.getAttribute("snmpv3setting");
        if (dataV3 == null) {
            dataV3 = new Vector();
        }
        context.put("dataV3", dataV3);
        // Checked again after the v3 load; a null attribute counts as a blank status, not as a
        // failure.
        ops = (String) session.getAttribute("opstatus");
        if (ops == null) {
            ops = " ";
        }

        // stop if the data could not be read
        _tracer.info("SnmpV3 Setting data fetch status :" + ops);
        if (ops.equals("LDAPFailure")) {

            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }

        // get current license status
        // and number of days for grace period if present.

        E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
        // A two-element list carries the license status and its grace days. Any other non-empty
        // size exposes only the first element, and an empty list sets neither key.
        List<String> slmList = flex.valueFromElmlicenseDb();
        if (!slmList.isEmpty()) {
            if (slmList.size() == 2) {
                context.put("currentlicensestatus", slmList.get(0));
                context.put("gracedays", slmList.get(1));
            } else {
                context.put("currentlicensestatus", slmList.get(0));
            }

        }

        // The bounds are passed as strings for display; handle enforces the same bounds when the
        // form is submitted.
        context.put("min_timeout", "" + E911Defaults._minTimeout);
        context.put("max_timeout", "" + E911Defaults._maxTimeout);
        context.put("min_retries", "" + E911Defaults._minRetries);
        context.put("max_retries", "" + E911Defaults._maxRetries);
        // set in context a flag if user license is exhausted.
        context.put("user_license_exhausted",
                new Boolean(E911AdminModel._isUserLicenseExhausted));

		// token checked on add/update/delete to reject requests from other sites
		UUID uuid = UUID.randomUUID();
		// A new id is issued on every call, and handle normally ends by calling view. Each
		// rendered page therefore replaces the id of the one before, and a form posted from an
		// older page in the same session fails the check in handle.
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);		
        return "E911Snmp.wm";
    }

    /**
     * Handles one posted action and returns the next page. The defaults set first (new mode,
     * default timeout and retries, selrec -1) are what the page shows when no branch replaces
     * them.
     */
    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleSnmp.handle()");
        // refresh Snmp settings.
        try {
            // Settings are refreshed before any action; a database failure shows the error page
            // without acting on the request.
            E911AdminModel.refreshSnmpData();
        } catch (E911AdminException ex) {
            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }

        String status = " ";

        E911SnmpParams selected = new E911SnmpParams();
        context.put("screenmode", "new");
        selected.timeout = new String("" + E911Defaults._defaultTimeout);
        selected.retries = new String("" + E911Defaults._defaultRetires);
        context.put("snmprec", selected);
        context.put("selrec", "-1");

        String actionName = E911HandleUtil.getActionName(req);
        context.put("actionname", actionName);
        _tracer.debug("Action Name: " + actionName);
        String sequencenumber = req.getParameter("sequencenumber");

		// modifying requests must carry the token issued by view()
		if(actionName.equals("add") || actionName.equals("update")|| actionName.equals("delete"))
		{
		 String tracker_ID = null;
		 tracker_ID = req.getParameter("track_id");		
		 UUID uuid = (UUID) session.getAttribute("tracking_id");
		 // A session with no stored id yields null, which never equals a posted value. A missing
		 // track_id is also refused, so no modification is accepted until view has issued an id.
		 String tracking_id = uuid == null ? null : uuid.toString();		
		 if(tracker_ID == null || !tracker_ID.equals(tracking_id))
		 {
         _tracer.debug("requesting from external site so its an attack--");
         AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Snmpv2 Settings Page","Adding/Updating/Deleting SNMPv2 Community is blocked due to security reasons","ADD/UPDATE/DELETE",3, "Failure");
	     return "error.wm";
	     }
	    _tracer.debug("It is an safe request..............");
		}

        if (actionName.equals("add") || actionName.equals("update")) {
            // add or update entry

            // get old snmp data

            E911SnmpParams oldSnmpData = (E911SnmpParams) session.getAttribute("snmpdata");

            if (oldSnmpData != null) {
                _tracer.debug("Old SNMP data - target : "
                        + oldSnmpData.target + " Retry value : "
                        + oldSnmpData.retries + " Timeout: "
                        + oldSnmpData.timeout);
            }
            selected = new E911SnmpParams();
            String ipaddress = req.getParameter("ipaddress");
            // The address is normalised and upper-cased before validation, so the checks and the
            // duplicate test all work on the formatted form.
            ipaddress = IPValidation.formatIpAddr(ipaddress).toUpperCase();
            String timeout = req.getParameter("timeout");
            String retries = req.getParameter("retries");
            String read = req.getParameter("read").trim();
            selected.target = ipaddress;
            selected.timeout = timeout;
            selected.retries = retries;
            selected.readCommunity = read;
            // Stored before validation so a rejected form is redisplayed with the values entered.
            // This replaces the session's snmpdata, but the old record has already been captured
            // in oldSnmpData.
            session.setAttribute("snmpdata", selected);
            context.put("snmprec", selected);

    		// reject markup characters in the input fields
    		for(int i=0;i<ipaddress.length();i++)
    		{
    		   // A '<' or '>' in any of the four fields sends the request to E911error.wm instead
    		   // of back to the form.
    		   if(ipaddress.charAt(i)=='<'||ipaddress.charAt(i)=='>')
    		   {
    			   _tracer.debug("Falling inside condition check to test XSS vulnerability for ip address field snmp v2  page ");
    		       return "E911error.wm";
    		   }
    		}
    		
    		for(int i=0;i<timeout.length();i++)
    		{
    		   if(timeout.charAt(i)=='<'||timeout.charAt(i)=='>')
    		   {
    			   _tracer.debug("Falling inside condition check to test XSS vulnerability for timeout field in snmp v2  page ");
    		       return "E911error.wm";
    		   }
    		}
    		
    		for(int i=0;i<retries.length();i++)
    		{
    		   if(retries.charAt(i)=='<'||retries.charAt(i)=='>')
    		   {
    			   _tracer.debug("Falling inside condition check to test XSS vulnerability for retries in  snmp v2  page ");
    		       return "E911error.wm";
    		   }
    		}
    		
    		for(int i=0;i<read.length();i++)
    		{
    		   if(read.charAt(i)=='<'||read.charAt(i)=='>')
    		   {
    			   _tracer.debug("Falling inside condition check to test XSS vulnerability for read in snmp v2  page ");
    		       return "E911error.wm";
    		   }
    		}
    		
		    // check for valid input
            if (ipaddress.equals("")
                    || (!E911AdminModel.isValidIPWildCard(ipaddress) && !E911AdminModel.isValidIPHost(ipaddress))
                    || ipaddress.contains("\"") || ipaddress.contains("'")|| ipaddress.contains("\\"))
            {
                // The address is rejected when empty, when neither the wildcard nor the host check
                // accepts it, or when it contains a double quote, single quote or backslash. Each
                // validation failure sets one flag key to 0 and redisplays the form in validate
                // mode with a blank op-status.
                _tracer.error("Invalid IP address  " + ipaddress);
                context.put("ipvalid", "0");
                context.put("screenmode", "validate");
                context.put("op-status", " ");
                return view(context, req, res, session);
            }

            // check for duplicate ip
            if (!actionName.equals("update")) {
                // Only add checks for duplicates, by exact string match of the formatted address
                // against each stored target; update skips this check.
                E911AdminModel.loadSnmpData(session);
                Vector data = (Vector) session.getAttribute("snmpsetting");
                Vector v = new Vector();
                E911SnmpParams snmp = null;
                if (data != null) {
                    Iterator itr = data.iterator();
                    while (itr.hasNext()) {
                        snmp = (E911SnmpParams) itr.next();
                        v.addElement(snmp.target);
                    }
                    boolean checkip = v.contains(ipaddress);
                    if (checkip) {
                        context.put("checkip", "0");
                        context.put("screenmode", "validate");
                        context.put("op-status", " ");
                        return view(context, req, res, session);
                    }
                }
            }

            // The character check alone accepts values such as *3 or #1, so parsing and the range
            // check below are still needed.
            if (timeout.equals("")
                    || !E911AdminModel.isValidString(timeout, "+*#0123456789")) {

                _tracer.error("Enter a valid numeric value from "
                        + E911Defaults._minTimeout + "to " + E911Defaults._maxTimeout
                        + " for timeout");
                context.put("timeoutvalid", "0");
                context.put("screenmode", "validate");
                context.put("op-status", " ");
                return view(context, req, res, session);
            }

            int timeout_int;
            try {
                timeout_int = Integer.parseInt(timeout.trim());
            } catch (NumberFormatException e) {
                // not a number, so treat it as out of range
                timeout_int = E911Defaults._minTimeout - 1;
            }

            // Worked example: a timeout of *3 passes the character check, parseInt throws,
            // timeout_int becomes _minTimeout - 1, and this check rejects it. A timeout of +5
            // parses to 5 and is then tested against the bounds.
            if (timeout_int < E911Defaults._minTimeout
                    || timeout_int > E911Defaults._maxTimeout) {

                _tracer.error("Enter a valid numeric value from "
                        + E911Defaults._minTimeout + "to " + E911Defaults._maxTimeout
                        + " for timeout");

                context.put("timeoutvalid", "0");
                context.put("screenmode", "validate");
                context.put("op-status", " ");
                return view(context, req, res, session);
            }

            if (retries.equals("")
                    || !E911AdminModel.isValidString(retries, "+*#0123456789")) {

                _tracer.error("Enter a valid numeric value from "
                        + E911Defaults._minRetries + "to " + E911Defaults._maxRetries
                        + " for retry");

                context.put("retryvalid", "0");
                context.put("screenmode", "validate");
                context.put("op-status", " ");
                return view(context, req, res, session);
            }
            int retries_int;
            try {
                retries_int = Integer.parseInt(retries.trim());
            } catch (NumberFormatException e) {
                // not a number, so treat it as out of range
                retries_int = E911Defaults._minRetries - 1;
            }
            // Retries follow the same rule as timeout, with unparseable values mapped to
            // _minRetries - 1.
            if (retries_int < E911Defaults._minRetries
                    || retries_int > E911Defaults._maxRetries) {

                _tracer.error("Enter a valid numeric value from "
                        + E911Defaults._minRetries + "to " + E911Defaults._maxRetries
                        + " for retry");

                context.put("retryvalid", "0");
                context.put("screenmode", "validate");
                context.put("op-status", " ");
                return view(context, req, res, session);
            }

            // Characters outside this set, such as a double quote, backslash or tilde, make the
            // community string invalid. '<' and '>' appear in the set but were already refused by
            // the markup loop above.
            if (read.equals("")
                    || !E911AdminModel.isValidString(
                            read,
                            "!`@#$%^&*()_-+=|{}[];'<>,.?/ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890")) {

                _tracer.error("Enter a valid community string.");
                context.put("readvalid", "0");
                context.put("screenmode", "validate");

                context.put("op-status", " ");
                return view(context, req, res, session);
            }
            // check if on update user made some changes.
            if ("update".equals(actionName) && oldSnmpData != null
                    && oldSnmpData.retries != null
                    && oldSnmpData.retries.equals(selected.retries)
                    && oldSnmpData.timeout != null
                    && oldSnmpData.timeout.equals(selected.timeout)
                    && oldSnmpData.readCommunity != null
                    && oldSnmpData.readCommunity.equals(selected.readCommunity)) {

                // An update is refused when retries, timeout and read community all equal the
                // record held in snmpdata before this request. The target is not compared, and a
                // missing old record lets the update through.
                _tracer.error("Make some changes before update.");
                context.put("nochange", "0");
                context.put("screenmode", "validate");
                context.put("op-status", " ");
                return view(context, req, res, session);
            }

            if (actionName.equals("add")) {

                E911AdminModel.addSnmpSetting(session);

            } else {
                // After an update, the action becomes view with the updated target as the key, so
                // the view block below reloads that record and shows it in update mode.
                String str = req.getParameter("currentsel");
                session.setAttribute("selectedsnmp", str);
                E911AdminModel.updateSnmpSetting(session);
                sequencenumber = selected.target;
                actionName = "view";
            }

            // E911AdminModel reports the add or update result through opstatus; null becomes a
            // blank status.
            String ops = (String) session.getAttribute("opstatus");

            if (ops == null) {
                ops = " ";
            }
            status = ops;

        }

        if (actionName.equals("delete")) {
            // For delete, the posted sequencenumber names the entry to remove.
            session.setAttribute("selectedsnmp", sequencenumber);
            E911AdminModel.deleteSnmpSetting(session);
            String ops = (String) session.getAttribute("opstatus");
            if (ops == null) {
                ops = " ";
            }
            status = ops;
        }

        if (actionName.equals("view")) {
            session.setAttribute("selectedsnmp", sequencenumber);
            E911AdminModel.loadSelectedSnmpData(session);
            selected = (E911SnmpParams) session.getAttribute("snmpdata");
            String stat = (String) session.getAttribute("selstatus");
            // The selected record is shown in update mode only when selstatus is Y; otherwise the
            // defaults set at the top remain.
            if (stat.equals("Y")) {
                context.put("snmprec", selected);
                context.put("selrec", sequencenumber);
                context.put("screenmode", "update");
            }
            String ops = (String) session.getAttribute("opstatus");
            if (ops == null) {
                ops = " ";
            }
            // A status already set by an update is kept; only a blank status takes the opstatus
            // from the view load.
            if (status.trim().equals("")) {

                status = ops;
            }

        }

        context.put("op-status", status);

        _tracer.info("SNMP setting operation status :" + status);
        return view(context, req, res, session);
    }

    /**
     * Reassigned from E911AdminModel.getTracer() at the start of both view and handle, so it holds
     * a value before either method logs.
     */
    static private E911TracerLog _tracer = null;
}
