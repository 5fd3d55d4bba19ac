package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.systemadmin.E911Defaults;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is responsible for display of search page for ERLs.
 */
public class CERHandleERLMigrationSearchSubmit {

    /**
     * This method is responsible for loading the ERL search form and sending it to the template.
     * 
     * @param context
     * @param req
     * @param res
     * @param session
     * 
     * @return the name of the template
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        String serverGroup = req.getParameter("selectservergroup");
        String e911ServerGroupName = (String) session.getAttribute("e911servergroupname");
        context.put("e911servergroupname", e911ServerGroupName);
        context.put("pagesizelist", E911Defaults._page_Size);
        context.put("pagesize", "20");

        if (serverGroup != null) {
            context.put("selectservergroup", serverGroup);
        }

        return "erlsearch.wm";
    }

    /**
     * This method decides whether to show the ERL list or the search page.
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

        String erlType = req.getParameter("erltype");
        if (erlType == null) {
            erlType = "";
        }
        context.put("erltype", erlType);
        session.setAttribute("erltype", erlType);
        String redirect = req.getParameter("hiddenform");
        if (redirect == null)
            redirect = "";

        if (redirect.equals("redirect")) {
            return CERHandleERLMigrationERLsConfigured.handle(context, req, res, session);
        }
        return CERHandleERLMigrationSearchSubmit.view(context, req, res, session);
    }
}
