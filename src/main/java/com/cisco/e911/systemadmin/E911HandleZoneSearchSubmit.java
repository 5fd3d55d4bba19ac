package com.cisco.e911.systemadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleZoneSearchSubmit {
    public E911HandleZoneSearchSubmit() {
    }

    public static String view(WebContext context,HttpServletRequest req, HttpServletResponse res,HttpSession session)
    {

        String selectservergroup=req.getParameter("selectservergroup");
        //Get the ServerGroup name from session and display it.
        String s1 = (String)session.getAttribute("e911servergroupname");
        context.put("e911servergroupname",s1);
        context.put("pagesizelist",E911Defaults._page_Size);
        // The page size always starts at 20 here, whatever was chosen before.
        context.put("pagesize","20");
        if(selectservergroup != null)
            context.put("selectservergroup",selectservergroup);

        //Read the pagename to know what function to carry out...
        String modetype=req.getParameter("modetype");
        // Only "onlysearch" reaches the template, and every other mode is dropped.
        if(modetype != null && modetype.equals("onlysearch"))
            context.put("modetype",modetype);

        return "e911zonesearch.wm";
    }

    public static String handle(WebContext context,HttpServletRequest req, HttpServletResponse res,HttpSession session)
    {
        //hiddenform is a hidden field in the zonesearchsubmit page which contains the action to be carried out after SubmitButton is clicked.
        //Read the hiddenform
        String redirect=req.getParameter("hiddenform");
        if(redirect == null)
            redirect="";

        // Only the exact value "redirect" hands off to the configured-zones handler. A missing
        // hiddenform re-renders the search page.
        if(redirect.equals("redirect"))
        {
            return E911HandleZonesConfigured.handle(context,req,res,session);
        }
        else
            return view(context,req,res,session);
    }

}
