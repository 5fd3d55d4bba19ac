/*
 * Renders the SNMP notification list and deletes the rows the user checked. handle refreshes
 * defaults and the node name, then routes on the request parameter: add or update go to
 * E911HandleNotification, delete parses htxtCheckedNotifications with nameDelete and removes each
 * address and port pair through NotificationList, and anything else just shows ucnotification.wm.
 * view clears the four update-mode session flags, so the next add screen opens in add mode.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleNotificationV3List
{
    private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

    /**
     * Returns the template name the caller put in the context. The flags are set to empty rather
     * than removed because the add screen only tests for the value updating.
     */
    public String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session )
                                                                                               throws IOException
    {
    	session.setAttribute("updating", "");
        session.setAttribute("upda", "");
        session.setAttribute("upd", "");
        session.setAttribute("updatin", "");
    	Vector serverVector = E911ServiceabilityModel.serverVector;
        context.put("serverVector", serverVector);
        String index = (String)context.get("index");
        context.put("index",index);
        context.put("servername", session.getAttribute("servername"));
        context.put("status","selected");
        context.put("v", NotificationList.getAllNotifications());
        String Template = (String)context.get("Template");
    	_tracer.debug("in E911HandleUC:view()");
    	_tracer.debug("template name is " + Template);
        return Template;
    }
    
    /**
     * Parse the string --- return vector (community name & port)
     */
    public Vector nameDelete(String notification) {
    	_tracer.debug("---nameDelete");
    	int j=0;
    	int k=0;
    	int count=0;
    	Vector names = new Vector();
    	while(notification.indexOf("||")!=-1) {
    		j = notification.indexOf(":");
    		k = notification.indexOf("||");
    		names.addElement(notification.substring(0,j));
    		count++;
    		names.addElement(notification.substring(j+1,k));
    		count++;
    		if (!notification.equals("")) {
    			notification = notification.substring(k+2,notification.length());
    		}
    	}
    	j = notification.indexOf(":");
    	k = notification.length();
    	names.addElement(notification.substring(0,j));
    	count++;
    	names.addElement(notification.substring(j+1,k));
    	_tracer.debug("Exiting nameDelete");
    	return names;
    }


    public String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) 	throws IOException
    {
        _tracer.debug("inside handle E911HandleNotificationV3");
        E911ServiceabilityModel.setDefaults(context, req);
         String serverName = null;
        try {
            serverName = java.net.InetAddress.getLocalHost().getHostName();
            session.setAttribute("servername",serverName);
            _tracer.debug("Node is set to - "+serverName);
        } 
        catch(UnknownHostException e) {
            e.printStackTrace();
        }
        context.put("node",serverName);
    	String actionName = req.getParameter("request");
        if(actionName==null){
        	actionName = "";
        }
    	if(actionName.equals("add") || actionName.equals("update")){
    		E911HandleNotification notificationAdd = new E911HandleNotification();
    	    return(notificationAdd.handle(context,req,res,session));
        }    	   
       else
            if(actionName.equals("delete")) {
            	    String communityName = req.getParameter("htxtCheckedNotifications");
            	    if(communityName == null){
            	    	communityName = "";
                    }
            	    // An empty selection skips parsing and deletes nothing; the loop below reads
            	    // two elements per pass, relying on nameDelete's address-port pairing.
            	    Vector name = communityName.equals("") ? new Vector() : nameDelete(communityName);
            	    Enumeration enum1 = name.elements();
            	    while(enum1.hasMoreElements()) {
            	    	communityName = (String)enum1.nextElement();
            	    	String port = (String)enum1.nextElement();
            	    	NotificationList notification = NotificationList.getInstance();
            	    	notification.deleteNotification(session,communityName,port);
            	    }
            	    context.put("Template", "ucnotification.wm");
            	    return (view(context, req, res,session));
            } 
           
        else {
                context.put("Template", "ucnotification.wm");
                return(view(context, req, res,session));
        }

    }
}
