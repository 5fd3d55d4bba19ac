package com.cisco.e911.systemadmin.intrado;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is responsible for displaying the top frame.
 */
public class CERHandleERLMigrationSearchFrame {

    /**
     * This method is simply called to render the template.
     * 
     * @param context
     * @param req
     * @param res
     * @param session
     * 
     * @return the name of the template.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

        return "erlmigrationframe.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {

        return CERHandleERLMigrationSearchFrame.view(context, req, res, session);
    }

}
