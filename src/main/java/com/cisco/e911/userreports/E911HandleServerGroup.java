/*
 * Shows the server group page and records a user's choice of server group and LDAP URL. handle
 * writes the request's choices into session attributes, then view has
 * E911AdminModel.loadServerGroupData refresh the session and copies the server group attributes,
 * including the selection, into the template context.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.systemadmin.E911AdminModel;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleServerGroup
{
    public static String view(WebContext context, HttpServletRequest req,
                              HttpServletResponse res, HttpSession session)
    {
        System.out.println("CAlling LoadServerGroupData");
        // Called on every view, so each render reloads the server group data into the session.
        E911AdminModel.loadServerGroupData(session);
        Vector config = (Vector)session.getAttribute("servergroupdata");
        Vector serverGroups=(Vector)session.getAttribute("servergrouplist");
        String clusterName=(String)session.getAttribute("clustername");
        System.out.println("Urls are");
        Vector urls=(Vector)session.getAttribute("urls");
        System.out.println(serverGroups);
        System.out.println(urls);
        context.put("servergroupdata",config);
        context.put("servergrouplist",serverGroups);
        context.put("urls",urls);
        context.put("clustername",clusterName);
        System.out.println("Putting into context servergroup" + session.getAttribute("selectedservergroup"));
        context.put("selectedservergroup",session.getAttribute("selectedservergroup"));
        context.put("thisservergroup", session.getAttribute("e911servergroupname"));
        return "e911userservergroups.wm";
    }


    public static String handle(WebContext context, HttpServletRequest req,
                                HttpServletResponse res, HttpSession session)
    {
        String selectedServerGroup = req.getParameter("servergroup");
        String selectedLdapUrl = req.getParameter("url");
        // An absent or empty url keeps any earlier selectedldapurl.
        if(selectedLdapUrl !=null && !(selectedLdapUrl.equals(""))){
        		session.setAttribute("selectedldapurl",selectedLdapUrl);
        		System.out.println("selectedLdapUrl:  "+selectedLdapUrl);
        }
        // A missing servergroup parameter clears the selection, while a present but blank one
        // leaves the earlier value in place; only a non-blank value replaces it.
        if(selectedServerGroup == null)
        	session.setAttribute("selectedservergroup","");
        
        if((selectedServerGroup!= null) && !(selectedServerGroup.trim().equals(""))){
	        session.setAttribute("selectedservergroup",selectedServerGroup);
        }
        return view(context,req,res,session);
    }
}
