/*
 * Chooses which zone frame template to render and records in the session whether the request is
 * off-premises. A non-empty isOffPremReq parameter stores "true"; otherwise "false" is stored and
 * the context gets "". handle() only delegates to view().
 */
package com.cisco.e911.systemadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleZoneSearchFrame {
    public static String view(WebContext context,HttpServletRequest req, HttpServletResponse res,HttpSession session)
    {

        String isOffPremReq = req.getParameter("isOffPremReq");

        // The context receives the raw parameter, so a value of "1" reaches the template as "1"
        // while the session holds "true".
        if(isOffPremReq != null && !isOffPremReq.equals(""))
        {
            session.setAttribute("isOffPremReq", "true");
        }
        else
        {
            try
            {
                session.setAttribute("isOffPremReq", "false");
                session.removeAttribute(isOffPremReq);
            }
            catch(Exception e)
            {
                System.out.println(e.getMessage());
                e.printStackTrace();
                System.out.println("Exception while removing SESSION VARIABLE: isOffPremReq");
            }
            isOffPremReq = "";
        }

        context.put("isOffPremReq", isOffPremReq);

        //Read the pagename to know what function to carry out...
        //modetype can be "onlysearch" for zone search, "allzonessearch" for all zones search, otherwise configuration.
        String modetype=req.getParameter("modetype");
        // A missing modetype, or any value other than these two, falls through to the
        // configuration frame.
        if(modetype != null && modetype.equals("onlysearch"))
            return "e911zonesearchframe.wm";
        else if(modetype != null && modetype.equals("allzonessearch"))
            return "allzonessearchframe.wm";
        else
            return "e911zoneconfigframe.wm";

    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,HttpSession session)
    {
        return view(context,req,res,session);
    }
}
