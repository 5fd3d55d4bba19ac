/*
 * Drives the SNMPv3 notification add/update screen. handle first applies the model defaults, then
 * setScreen fills context fields for each sub-step the request flags with fnNotif, fnRemote or
 * fnSecurity, each writing over keys set before it. A requestupdate of update puts up in the
 * session, which view consumes in the same call to prefill the form and raise the updating, upda,
 * upd and updatin flags that setSnmp, setNotif and setSecurity read on later requests. A req of
 * add or update goes through NotificationList and then hands over to
 * E911HandleNotificationV3List.handle; anything else renders notificationaddV3.wm through view.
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

public class E911HandleNotificationV3
{
    private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

    /**
     * Returns the template name read from the context on entry; the update branch below changes
     * the context's Template entry but not this return value. Server list, notifications and users
     * are published on every call, whatever mode the session is in.
     */
    public String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session )
                                                                                               throws IOException
    {
        String Template = (String)context.get("Template");
    	_tracer.debug("in E911HandleNotificationAddV3:view()");
    	_tracer.debug("template name is " + Template);
        // handle stores "servername" in the session before calling view, but only when the local
        // host name lookup succeeds.
        Object serverAttr = session.getAttribute("servername");
        // Falls back to an empty name so the template is given an empty string instead of null.
        String _serverName = serverAttr == null ? "" : serverAttr.toString();
        Vector serverVector = E911ServiceabilityModel.serverVector;
        context.put("serverVector", serverVector);
        String index = (String)context.get("index");
        context.put("index",index);
        context.put("servername", _serverName);
        context.put("v", NotificationList.getAllNotifications());
        context.put("user", UserList.getAllUsers());
        
        String request = (String) session.getAttribute("up");
        if (request == null)
        	request = "";
        // Only the call in which handle has just set up=updating takes this branch; clearing up
        // below makes the prefill run once, while the four flags set here keep later sub-steps in
        // update mode until an update save or the list view resets them.
        if (request.equals("updating")) {
        	context.put("update", "updating");
        	context.put("accessType", "notselected");
        	context.put("not_select", "");
        	context.put("primary_selected", "selected");
        	session.setAttribute("oldSnmp",null);
        	session.setAttribute("up",null);
            session.setAttribute("updating", "updating");
            session.setAttribute("upda", "updating");
            session.setAttribute("upd", "updating");
            session.setAttribute("updatin", "updating");
            
        	// The form is prefilled from the request parameters of the row picked for update, with
        	// user, version, type and security level echoed back as submitted.
        	String ipAddress = req.getParameter("ipAddress");
        	String port = req.getParameter("port");
            String version = req.getParameter("version");
            String user = req.getParameter("user");
            context.put("m_user",user);
        	String type = req.getParameter("type");
        	context.put("host", ipAddress);
        	context.put("port", port);
        	context.put("community", "selected");
        	context.put("snmp", version);
        	context.put("notif", "selected");
        	context.put("type", type);
        	
        	String notification = type;
            context.put("none","");
            // For an inform, the stored notification is looked up by address and port to show its
            // current remote engine ID, with a null ID shown as empty; a trap has no engine, so
            // both engine fields are blanked.
            if (notification.equals("inform")) {
            	context.put("oldengine", "selected");
            	E911UdtNotification notif = NotificationList.getNotifications(ipAddress, port);
            	String remoteid = notif.getSnmpEngineId();
            	if (remoteid == null)
            		remoteid = "";
            	context.put("oldremote", remoteid);
            }
            if (notification.equals("trap")) { 
            	context.put("oldengine", "");
            	context.put("oldremote", "");
            } 
            String securityLevel = req.getParameter("securityLevel");
            context.put("securityLevel", securityLevel);
            context.put("screenmode", "update");
            context.put("userinfo", "selected");
        	context.put("Template", "notificationaddV3.wm");
        }
        
        return Template;
    }
    

    /**
     * Fills the SNMP version step. In add mode the submitted host, port and version go to oldhost,
     * oldport and oldsnmp; in update mode (session flag updating) they go to host, port and snmp
     * and update is set. snmpv1 selects community, snmpv2c selects notif, and any other version
     * selects neither. In both modes the none, inform and trap choices are reset to empty.
     */
    public void setSnmp(WebContext context,HttpServletRequest req, HttpSession session) {
    _tracer.info("--in setSnmp---");
        context.put("notif","");
        context.put("userinfo","");
        String snmpVersion = req.getParameter("strSnmpVersion");
        // A missing version becomes empty so the equals checks below match nothing instead of
        // failing; the raw value read into snmp is what reaches the context.
        if (snmpVersion == null) 
        	snmpVersion = "";
        String host = req.getParameter("strHost");
        String port = req.getParameter("strPortNumber");
        String snmp = req.getParameter("strSnmpVersion");
        // Update mode for this step depends on the session attribute "updating".
        String up = (String)session.getAttribute("updating");
        	if (up == null)
        		up = "";
        	if (!up.equals("updating")) {
        	
	      	context.put("primary_selected", "selected");
	        context.put("oldhost", host);
	        context.put("oldport", port);
	        context.put("oldsnmp", snmp);
	        if (snmpVersion.equals("snmpv1")) {
	        	context.put("community", "selected");
	        	context.put("accessType","selected");
	        } else if (snmpVersion.equals("snmpv2c")) {
	        	context.put("accessType", "selected");
	        	context.put("community", "");
	        	context.put("notif", "selected");
	        }
	        context.put("none", "");
	        context.put("inform", "");
	        context.put("trap", "");
	        	
        	} else if (up.equals("updating")) {
        		context.put("update", "updating");
          		context.put("old", null);
        		context.put("new", null);
        		context.put("accessType", "null");
        		context.put("primary_selected", "selected");
    	    	context.put("host", host);
    	        context.put("port", port);
    	        context.put("snmp", snmp);
    	        if (snmpVersion.equals("snmpv1")) {
    	        	context.put("community","selected");
    	        } else if (snmpVersion.equals("snmpv2c")) {
    	        	 context.put("community", "");
    	        	 context.put("notif", "selected");
    	        }
    	        context.put("none", "");
    	        context.put("inform", "");
    	        context.put("trap", "");
        		}
        
    	_tracer.info("---Exiting setSnmp--");
    }
  
    /**
     * Sets the screen fields for the security page depending upon the notification type selected
     * @throws IOException
     */
    public void setSecurity(WebContext context,HttpServletRequest req, HttpSession session) throws IOException {
        	_tracer.info("--in setSecurity---");
        	
        	String host = req.getParameter("strHost");
            String port = req.getParameter("strPortNumber");
            String notification = req.getParameter("strnotificationType");
            context.put("notif", "selected");
            // Update mode here is read from upda rather than updating; view sets both together and
            // handle and the list view clear both together.
            String upda = (String)session.getAttribute("upda");
            if (upda == null)
            	upda = "";
            	
            // In add mode the address goes to oldhost and oldport and the access type is selected;
            // in update mode it goes to host and port with screenmode update and no access type.
            if (!upda.equals("updating")) {
            	context.put("primary_selected", "selected");     //set primary selected
        	    context.put("accessType", "selected");        //access type must be selected
            	context.put("oldhost", host);
        	    context.put("oldport", port);
        	    context.put("screenmode", "");
            } else {
            	context.put("accessType", "");
            	context.put("screenmode", "update");
            	context.put("host", host);
        	    context.put("port", port);
            }
        	// set the notification type selected
        	context.put("type", notification);
        	// An inform selects the engine section and the add-new choice, echoing the submitted
        	// remote engine ID as oldremote; a trap selects trap and blanks all engine fields. Any
        	// other type leaves these keys as earlier steps set them.
        	if (notification.equals("inform")) {
        		_tracer.debug("in inform");
        		context.put("none", "");
        		String	remote = req.getParameter("strRemoteId");
        		context.put("accessengine", "selected");
        		context.put("noneselected", "");
        		context.put("addnew", "selected");
        		context.put("oldremote", remote);
        	} else if (notification.equals("trap")) {
        		context.put("none", "");
        		context.put("inform", "");
        		context.put("trap", "selected");
        		context.put("oldremote","");
        		context.put("oldengine","");
        		context.put("newengine", "");
        	}
        	context.put("userinfo","selected");
        	String securityLevel = req.getParameter("strSecurityLevel");
        	// With no security level submitted, the template is given none as the level.
        	if (securityLevel == null) {
        		securityLevel = "";
                context.put("securityLevel", "none");
        	} else {
                context.put("securityLevel", securityLevel);
        	}
            // Unlike view, which puts notifications under v, this step puts the user list under v.
            context.put("v", UserList.getAllUsers());  // get the list of all available Users
        _tracer.info("---Exiting setSecurity--");
    }

    /**
     * Fills the remote engine step, always in add mode: host and port go to oldhost and oldport,
     * the type is fixed to inform and the security level is emptied.
     */
    public void setRemote(WebContext context, HttpServletRequest req) {
        _tracer.info("--in setRemote---");
        context.put("userinfo","");
        context.put("primary_selected", "selected");     //set primary selected
	    context.put("accessType", "selected");        //access type must be selected
 	    context.put("screenmode", "");                 //screen mode add to display
 	    context.put("type", "inform");
 	    context.put("securityLevel", "");
 	    String host = req.getParameter("strHost");
 	    context.put("oldhost",host);
 	    String port = req.getParameter("strPortNumber");
 	    context.put("oldport",port);
 	    context.put("accessengine", "");
	    context.put("addnew", "selected");
	    context.put("newengine", "new");
	    // engId picks the engine choice: missing or 0 selects none and unselects add-new; 1
	    // selects add-new with a new engine; any other value keeps the add-new defaults set just
	    // above.
	    String index = req.getParameter("engId");
        if (index == null)
            index = "0";
        if (index.equals("0")) {
            context.put("noneselected", "selected");
            context.put("addnew", "");
        } else if (index.equals("1")) {
            context.put("addnew", "selected");
            context.put("community", "selected");
            context.put("newengine", "new");
            context.put("none",""); 
        }
        _tracer.info("---Exiting setRemote--");
    }

    /**
    * Sets the screen fields for the notification page depending upon the snmp version and notification type
    */
   public void setNotif(WebContext context, HttpServletRequest req, HttpSession session) {
   // Clears the engine and remote ID keys first, so returning to this step drops any engine choice
   // made before.
   _tracer.info("--in setNotif---");
       context.put("notif", "selected");
       context.put("userinfo","");
       context.put("accessengine","");
       context.put("oldremote","");
       String snmpVersion = req.getParameter("strSnmpVersion");
       String host = req.getParameter("strHost");
       String port = req.getParameter("strPortNumber");
       String up = (String)session.getAttribute("updating");
       if (up == null)
    	   up = "";
       // Add mode echoes the address into oldhost and oldport and always selects accessType;
       // update mode writes host and port and, when a version is submitted, screenmode update and
       // snmp, plus the update marker for snmpv1 or snmpv2c.
       if (!up.equals("updating")) {
           context.put("screenmode","");
           context.put("securityLevel","");
	       if (snmpVersion == null)                     
	           snmpVersion = "";                       
	       else {
	       	context.put("oldsnmp",snmpVersion);
	       	if (snmpVersion.equals("snmpv1")) {
	        			context.put("community","selected");
	        			context.put("accessType","selected");
	       	} else if (snmpVersion.equals("snmpv2c")) {
	        		context.put("notif", "selected");
	        		context.put("accessType", "selected");
	        		context.put("communtiy", "selected");
	        	}
	        }
	       	 context.put("primary_selected", "selected");
	         context.put("oldhost", host);    
	    	 context.put("oldport", port); 
	    	 context.put("accessType", "selected");
	        
      } else {
    	  if (snmpVersion == null)                     
	           snmpVersion = "";   
    	  else {
    			context.put("new",null);
    			context.put("old", null);
    	    	context.put("screenmode","update");
    	    	context.put("snmp",snmpVersion);
    	    	if (snmpVersion.equals("snmpv1")) {
	    			context.put("community","selected");
	    			context.put("update", "updating");
    	    	} else if (snmpVersion.equals("snmpv2c")) {
	        		context.put("notif", "selected");
	        		context.put("update", "updating");
	        		context.put("communtiy", "selected");
    	    	}
    	  }
    	    context.put("primary_selected", "selected");
	    	context.put("host", host);    
	    	context.put("port", port); 
      }
         
         // A missing notification type shows as none; an inform starts with no engine selected and
         // add-new unselected, which setRemote, run after this in setScreen, may change from
         // engId.
         String type = req.getParameter("strnotificationType");  // to check if pressed inform or trap 
         if (type == null) {
             type = "";
             context.put("type","none");
         } else {
         	 context.put("type",type); 	
         }
         if (type.equals("inform")) {
         	context.put("noneselected", "selected");
         	context.put("addnew", "");		
         }
         
       _tracer.info("---Exiting setNotif--");
  }
    
    /**
     * Builds the form state for one request: setDefaultsForNotif sets server-choice defaults, the
     * lines below reset the step fields, and then each of fnNotif, fnRemote and fnSecurity that
     * equals selected runs its step in that order. Several steps can run in one request and a
     * later one overwrites keys an earlier one wrote, e.g. setSecurity's userinfo=selected
     * replaces setNotif's empty value.
     */
    public void setScreen(WebContext context,HttpServletRequest req,HttpServletResponse res, HttpSession session) throws IOException {
       setDefaultsForNotif(context, req);
      //reset all to empty
       context.put("notif","");
       context.put("accessType","");         //accesstype for snmpv1
       context.put("none","selected");   
       context.put("inform","");
       context.put("trap","");
       // This overrides the empty accessType just above; a missing fnNotif turns it back to empty,
       // a selected fnNotif lets setNotif overwrite it in add mode, and any other value leaves
       // notselected.
       context.put("accessType","notselected");  // to inhibit access type
       context.put("userinfo","");
       
       //get the value for fnNotif 
       String notif1 = req.getParameter("fnNotif");    
       if (notif1 == null) {
       	    notif1 = "";
       	    context.put("accessType","");
       } else if (notif1.equals("selected")) {
       	    context.put("not_select","");
       		context.put("primary_selected","selected");  //set back to primary
       	    setNotif(context,req,session);
       }
        
       //get the value for fnRemote
       String remote = req.getParameter("fnRemote");
       if (remote == null) {
       	remote = "";
       } else if (remote.equals("selected")) {
       	setRemote(context,req);
       }
       
       //get the value of fnSecurity page
       String security = req.getParameter("fnSecurity");
       if (security == null) {
       	security  = "";
       } else
       	if (security.equals("selected")) {
       		setSecurity(context,req,session);
       }

   }
   
   
   
   
  
  
    /**
     * Chooses the server from hostid: missing or 0 means none is selected, resets the form keys,
     * sets status not_selected and returns false before reaching the status line at the end; 1
     * selects the primary and starts a new entry; any other value selects the backup. Both
     * selected cases set status selected and return true.
     */
    public static boolean setDefaultsForNotif(WebContext context, HttpServletRequest req) {
           
    	 String index = req.getParameter("hostid");
         context.put("notif","");
         context.put("userinfo","");
         if (index == null) {
             index ="";
             index = "0";
         }

         if (index.equals("0")) {
             context.put("not_select","selected");
             context.put("status", "not_selected");
             context.put("primary_selected","");
             context.put("screenmode","");
             context.put("new","");
             context.put("old", "");
             context.put("type","");
             context.put("securityLevel","");
             context.put("accessType","");
             context.put("userinfo","");
             return false;
         } else if (index.equals("1")) {
             context.put("primary_selected","selected");
             context.put("new","new");
             context.put("accessType","");
             context.put("userinfo","");
             context.put("not_select","");    //to remove the selected on not_selected
             context.put("screenmode","");
             context.put("oldengine","");
             context.put("newengine","");
             context.put("securityLevel","");
             context.put("type","");
         } else  {
             context.put("backup_selected", "selected");
             context.put("not_select","");  //to remove the not_selected
             context.put("accessType","");  // to inhibit
             context.put("userinfo","");
         }
        
         context.put("status", "selected");
         _tracer.info("---Exiting setDefaulsForNotif --");
         return true;
    }
 

   

   /**
    * Order matters: setScreen runs before requestupdate is checked, so the request asking for
    * update still lays out its fields from the flags already in the session, and the up flag it
    * sets is consumed by view at the end of this same call.
    */
   public String handle(WebContext context, HttpServletRequest req,HttpServletResponse res,HttpSession session) throws IOException
   
   {
   	_tracer.info("---in handle of E911HandleNotifV3Add");
   	
   	E911ServiceabilityModel.setDefaults(context, req);
   	
    	setScreen(context,req,res, session);  	
    	String request = req.getParameter("requestupdate");
    	if (request == null) {
    		request = "";
    	}
    	if (request.equals("update")) {
    		session.setAttribute("up", "updating");
    		context.put("screenmode","update");
    	}
    	context.put("status","selected");
    	String serverName = null;
        // The local host name goes to the context as node and to the session as servername; if the
        // lookup fails, node is null and the session keeps any servername it already had, which
        // view shows as empty if there is none.
        try {
            serverName = java.net.InetAddress.getLocalHost().getHostName();
            session.setAttribute("servername",serverName);
            _tracer.debug("Node is set to - "+serverName);
        } 
        catch(UnknownHostException e) {
            e.printStackTrace();
        }
        context.put("node",serverName);
    	String actionName = req.getParameter("req");
    	if(actionName==null){
    		actionName = "";
    	}
    	NotificationList notification = NotificationList.getInstance();
    	
    	    // add calls NotificationList.getAttributes with the session and context; update passes
    	    // strHost and strPortNumber to updateNotification and resets up and the four flags,
    	    // empty rather than removed since the checks only look for updating. Both then render
    	    // the list through E911HandleNotificationV3List; any other value re-renders the add
    	    // form.
    	    if(actionName.equals("add") || actionName.equals("update")){
    	    	if (actionName.equals("add")) {
    	    		notification.getAttributes(session, context);
    	    		E911HandleNotificationV3List ucnotification = new E911HandleNotificationV3List();
    	        	return (ucnotification.handle(context,req,res,session));
    	    		
    	    	}
    	    	String ipAddress = req.getParameter("strHost");
    	        String port = req.getParameter("strPortNumber");
    	        notification.updateNotification(session, context, ipAddress, port);
    	        session.setAttribute("up", null);
    	        session.setAttribute("updating", "");
    	        session.setAttribute("upda", "");
    	        session.setAttribute("upd", "");
    	        session.setAttribute("updatin", "");
    	        E911HandleNotificationV3List ucnotification = new E911HandleNotificationV3List();
    	        return (ucnotification.handle(context,req,res,session));
            }
            
            context.put("Template","notificationaddV3.wm");
            return(view(context,req,res,session));

    }
    
 
   

}
