package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class handles the manually configured phone list screen. User can search the phones, select one
 * to view or update it, or delete an existing one.
 */
public class CERHandleAnalogList {

    public CERHandleAnalogList() {
    }

    /**
     * The entry point of the class called to decorate the template
     * @param context - WebMacro Context
     * @param req - HttpServletRequest
     * @param res - HttpServletResponse
     * @param session - HttpSession
     * @return the name of the template to render
     */
    public static String view(WebContext context, HttpServletRequest req,
                              HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside CERHandleAnalogList.view()");

        String field = req.getParameter("findBy");
        if (field == null) {
            context.put("analogaction", "nosearch");
            context.put("startat", "");
            context.put("end", "");
            context.put("lastrec", "");
            context.put("last", "");
            context.put("page", "");
        } else {
            setSearchDetails(context, req, session);
            setPageDetails(context, req, session);

            E911AdminModel.searchAnalogPhone(session);
            Vector data = (Vector) session.getAttribute("analogphonelist");
            if (data == null)
                data = new Vector();

            context.put("analoglist", data);
            String lp = (String) session.getAttribute("lastpage");
            if (lp == null)
                lp = "0";
            String pg = (String) session.getAttribute("curpage");
            if (pg == null)
                pg = "0";
            String lastrec = (String) session.getAttribute("analogtotal");
            if (lastrec == null)
                lastrec = "";
            String end = (String) session.getAttribute("pageend");
            if (end == null)
                end = "";
            String start = (String) session.getAttribute("pagestart");
            context.put("startat", "" + start);
            context.put("end", end);
            context.put("lastrec", lastrec);
            context.put("last", lp);
            context.put("page", pg);
            context.put("analogaction", "list");
        }
        String ops = (String) session.getAttribute("opstatus");
        if (ops == null)
            ops = " ";
        _tracer.info("Manual Config Phones data fetch status :" + ops);
        if (ops.equals("LDAPFailure")) {
            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }
        return "CERAnalogList.wm";
    }

    /**
     * The entry point called when the form is submitted. This takes care of the action performed on the screen
     * and returns the name of the webmacro template to render
     * @param context - WebMacro Context 
     * @param req - HttpServletRequest 
     * @param res - HttpServletResponse
     * @param session - HttpSession
     * @return the name of the template to render
     */
    public static String handle(WebContext context, HttpServletRequest req,
                                HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside CERHandleAnalogList.handle()");
        String actionName = E911HandleUtil.getActionName(req);
        // get the button clicked in the form
        String status = " ";

        if (actionName.equals("delete")) {
            String selext = req.getParameter("selectedext");
            String selerl = req.getParameter("selectederl");
            session.setAttribute("selectedanalog", selext);
            session.setAttribute("selectedoldzone", selerl);
            E911AdminModel.deleteAnalogPhone(session);
            String ops = (String)session.getAttribute("opstatus");
            try {
                if("DeleteSuccess".equalsIgnoreCase(ops)) {
                    String auditMessage = "Deleted line number '" + selext + "'";
                    AuditLogAgentClient
                            .setAuditMessage(
                                "CER Administration",
                                "Manually Configured Phones",
                                auditMessage, "ManualPhoneUpdate", 6, "Success");
                } else {
                    String failureAuditMsg = "Failed to delete line number '"
                            + selext + "'";
                    if ("DeleteFailed".equalsIgnoreCase(ops)) {
                        failureAuditMsg = "Failed to delete line number '"
                                + selext + "'" + "Reason for failure is: " + ops;
                        if (!CERDBManager.getInstance().isPublisherActive()){
                            failureAuditMsg = "Failed to delete line number '"
                                + selext + "'" + "Reason for failure is: " + ops + " " + session.getAttribute("MsgForPubNotActive");
                        }
                    }
                    AuditLogAgentClient.setAuditMessage("CER Administration",
                        "Manually Configured Phones", failureAuditMsg,
                        "ManualPhoneUpdate", 3, "Failure");
                }
            } catch (Exception e) {
                _tracer.error("Method - handle - Exception occured while writing into syslog server: " + e);
            }
            if (ops == null)
                ops = " ";
            status = ops;
        }
        if (actionName.equals("view"))
            return CERHandleAnalog.handle(context, req, res, session);
        context.put("op-status", status);
        _tracer.info("Manual Config Phone List opertaion status :" + status);
        return view(context, req, res, session);
    }

    /**
     * It sets the page details before the list screen is refreshed.
     * @param context - WebMacro Context
     * @param req - HttpServletRequest
     * @param session - HttpSession
     */
    private static void setPageDetails(WebContext context,
                                       HttpServletRequest req, HttpSession session) {

        String sizeText = req.getParameter("pagesize");
        int size = 0;

        try {
            if (sizeText != null)
                size = Integer.parseInt(sizeText.trim());
        } catch (Exception ex) {
            _tracer.error(_tracer.getStackTrace(ex));
            size = 0;
        }
        session.setAttribute("pagesize", new Integer(size));

        String startText = req.getParameter("startat");
        int start = 1;
        try {
            if (startText != null)
                start = Integer.parseInt(startText.trim());
        } catch (Exception ex) {
            start = 1;
            _tracer.error(_tracer.getStackTrace(ex));
        }
        session.setAttribute("startat", new Integer(start));
        context.put("startat", "" + start);
        context.put("pagesize", "" + size);
    }

    /**
     * It sets the search details into the context before the list screen is refreshed
     * @param context - WebMacro Context
     * @param req - HttpServletRequest
     * @param session - HttpSession
     */
    private static void setSearchDetails(WebContext context,
                                         HttpServletRequest req, HttpSession session) {
        String field = req.getParameter("findBy");
        if (field == null)
            field = "extension";

        String ext = req.getParameter("value");
        if (ext == null)
            ext = "";

        String type = req.getParameter("match");
        int mode = 1;
        try {
            mode = Integer.parseInt(type.trim());
        } catch (Exception ex) {
            mode = 1;
            _tracer.error(_tracer.getStackTrace(ex));
        }

        SearchObj sob = new SearchObj();
        sob.field = field;
        sob.match = mode;
        sob.value = ext;
        session.setAttribute("analogsearchparameter", sob);
        context.put("findBy", field);
        context.put("value", ext);
        context.put("match", "" + mode);
    }

    public static E911TracerLog _tracer = null;

}
