/*
 * Serves the SNMP notification list page backed by SNMPNotification. handle publishes the primary
 * and backup server names and the chosen server through setDefaults, records the local host name,
 * loads all notifications into v and clears the update-mode session flags, then routes on the
 * request parameter to the add/update handler or to deleting the checked rows. Deletion relies on
 * nameDelete filling an array and the length field, which handle resets before each parse and then
 * reads to bound its loop.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/***************************************************************************
 * Description: The class E911HandleUC handles the snmp notification list page
 ***************************************************************************/ 

public class E911HandleUC
{
    private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();
    /**
     * Number of filled slots in the array last returned by nameDelete; reset to 0 and read by the
     * delete loop in handle.
     */
    private int length = 0; 
    public E911HandleUC()
    {
    }

    /**
     * Only returns the Template name the caller placed in the context; the page data is already
     * set by handle.
     */
    public String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session )
    {
        String Template = (String)context.get("Template");
    	_tracer.debug("in E911HandleUC:view()");
    	_tracer.debug("template name is " + Template);
        return Template;
    }
    /*
     * method to set default information about primary and secondary server
     * and also about which is selected; when no id is given nothing is selected
     * 
     */
    public boolean setDefaults(WebContext context, HttpServletRequest req, HttpSession session) {
       	_tracer.info("---Inside CERServiceModel.getDefaults()");
              
           	String primaryServer = E911ServiceabilityModel.getPrimaryServer();
   	       	String backupServer = E911ServiceabilityModel.getBackupServer();
	           _tracer.debug("Obtained primary server name " + primaryServer);
      	     _tracer.debug("obtained secondary server name " + backupServer);
      		context.put("primaryServer", primaryServer);
           	context.put("backupServer", backupServer);
           	session.setAttribute("primary_server",primaryServer);
           	// A missing backup server is stored in the session as an empty string, while the
           	// context keeps the raw value.
           	if (backupServer != null) 
               session.setAttribute("backup_server", backupServer);
           	else
               session.setAttribute("backup_server", "");
           
           	
           	// id picks the server: missing or 0 selects none and returns false without setting
           	// status selected; 1 selects the primary and lists its services; any other value
           	// selects the backup.
           	String index = req.getParameter("id");
           	if (index == null) {
               	index ="";
               	index = "0";
           	}
           	if (index.equals("0")) {
                context.put("status", "not_selected");
                context.put("primary_select","");
                context.put("backup_select","");
                context.put("services", "");
                return false;
	       	} else if (index.equals("1")) {
	            context.put("primary_select", "selected");
	            context.put("services","Services running on " + primaryServer);
	        } else  {
	            context.put("backup_select", "selected");
	            context.put("services","Services running on " + backupServer);
	        }
	        
	        
	       context.put("status", "selected");
           
       return true;       
   }
    

    /**
     * Parse the string of checked notifications into address and port entries
     */
    
    public String[] nameDelete(String notification) {
      	// Sizes the array at two slots per ||-separated entry, so a:1||b:2 gets four slots; the
      	// loop fills slots 0 and 1, the tail after the loop fills 2 and 3, and length becomes 4.
      	// Each entry is cut at its first colon.
      	_tracer.debug("---nameDelete");
    	int j=0;
    	int k=0;
    	int count=0;
    	String names[] = new String[2 * notification.split("\\|\\|", -1).length];
    	while(notification.indexOf("||")!=-1) {
    		j = notification.indexOf(":");
    		k = notification.indexOf("||");
    		names[count] = notification.substring(0,j);
    		count++;
    		names[count] = notification.substring(j+1,k);
    		count++;
    		if (!notification.equals("")) {
    			notification = notification.substring(k+2,notification.length());
    			_tracer.debug("address or port is " + notification);
    		}
    	}
    	j = notification.indexOf(":");
    	k = notification.length();
    	_tracer.debug("j= " + j + "and k = " + k);
    	names[count] = notification.substring(0,j);
    	count++;
    	_tracer.debug("After names count");
    	names[count] = notification.substring(j+1,k);
    	// count indexes the last slot written, so the filled total is one more.
    	length = count + 1;
    	_tracer.debug("Exiting nameDelete");
    	return names;
    	
    }

    public String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) 	throws IOException
    {
    	_tracer.debug("Inside handle E911HandleUC ");
    	
    	setDefaults(context, req,session);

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
         // v holds the list read before any deletion below; only a delete that also submits status
         // reloads it.
         Vector not = new Vector();
         not = SNMPNotification.getAllNotifications();
         _tracer.debug("length is " + not.size());
     	 context.put("v",not);
    	 // Clearing these flags sends the next add screen back to add mode; its checks compare
    	 // against updating, so empty reads as not updating.
    	 session.setAttribute("updating", "");
         session.setAttribute("upda", "");
         session.setAttribute("upd", "");
         session.setAttribute("updatin", "");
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
            	   String m_communityName = req.getParameter("htxtCheckedNotifications");
            	   if(m_communityName == null){
            		      m_communityName = "";
                   }
            	   _tracer.debug("ipAddress to be deleted " + m_communityName);
             	   String name[] = new String[0];
             	   // Reset so that an empty selection, which skips nameDelete, runs no deletions
             	   // instead of reusing a count from an earlier call on this instance.
             	   length = 0;
             	   if (m_communityName.length() > 0) {
             		   name = nameDelete(m_communityName);
             	   }
             	   _tracer.debug("length:-  " + length);
             	   // Each pass consumes an address and its port, stepping i twice.
             	   for (int i=0; i < length; i++) {
             		   m_communityName = name[i];
             		   i++;
             		   String m_port = name[i];
                 	   SNMPNotification notification = SNMPNotification.getInstance();
                       notification.deleteNotification(session,m_communityName,m_port); 
                 }  
             	   // When status is submitted the page is marked selected and v is reloaded so
             	   // deleted rows disappear; otherwise v still holds the list read before
             	   // deleting.
             	   String status = req.getParameter("status");
             	   if (status == null) {
             		  status="";
             	   }
             	   else {
             		  context.put("status", "selected");
             		  context.put("v", SNMPNotification.getAllNotifications());
             	   }
             	   
                   context.put("Template","ucnotification.wm");
                   return (view(context,req, res,session));
            } 
           
        else {
                context.put("Template","ucnotification.wm");
                return(view(context,req,res,session));
        }

    }

}
