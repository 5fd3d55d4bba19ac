/*
 * Shows the secondary-status search form, or, on the search action, passes the request to
 * OffpremisesHandleSecondaryStatusList, which runs the query and shows the results.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is supposed to provide search functionality for the list pages
 */

public class OffpremisesHandleSecondaryStatusSearch {

    /**
     * Echoes find, value, match and pagesize back to the form, with defaults of extension, an
     * empty string, 1 and 20. A missing or non-numeric match or pagesize lands in the catch, which
     * logs a stack trace and keeps the default; for example, pagesize "abc" shows 20.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside OffpremisesHandleSecondaryStatusSearch.view()");
        String field=req.getParameter("find");
        if (field==null) { field="extension"; }
        String ext=req.getParameter("value");
        if (ext==null) ext="";
        String type=req.getParameter("match");
        int mode=1;
        try{ mode = Integer.parseInt(type.trim()); } catch (Exception ex) {
            mode=1;
            _tracer.error(_tracer.getStackTrace(ex));}

        String str = req.getParameter("pagesize");
        int size=20;
        try{ size=Integer.parseInt(str.trim()); }
        catch (Exception ex){ size=20;
            _tracer.error(_tracer.getStackTrace(ex));}
        context.put("pagesize",""+size);
        context.put("find",field);
        context.put("value",ext);
        context.put("match",""+mode);
        context.put("pagesizelist",E911Defaults._page_Size);
        return "offpremisessecondarystatussearch.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

        _tracer = E911AdminModel.getTracer();    
        _tracer.debug("Inside OffpremisesHandleSecondaryStatusSearch.handle()");
        String actionName = E911HandleUtil.getActionName(req);

        // The action must equal "search" exactly here, although the list handler it calls compares
        // ignoring case.
        if(actionName.equals("search")) {
            return OffpremisesHandleSecondaryStatusList.handle(context,req,res,session);
        } else {
            return view(context,req,res,session);
        }

    }
    public static E911TracerLog _tracer = null;

}
