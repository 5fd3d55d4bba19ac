/*
 * Serves the cluster administration page. handle reads the submitted form and runs discovery, add,
 * update, delete or view through E911AdminModel, then hands off to view, which copies session
 * attributes into the template context; error paths return early instead. The model and this class
 * share state through the HttpSession, chiefly "opstatus", "clusterdata", "clusterlist" and
 * "errorstatus", so each model call must run before the attribute it sets is read. view issues a
 * fresh random tracking id on every render, and handle refuses add, update and delete unless the
 * posted track_id matches the stored one. remoteusers counts remote-authenticating application
 * users per cluster for display.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleCluster
{
    /**
     * Shared by all requests and reassigned from E911AdminModel at the start of view and handle,
     * so remoteusers relies on view having set it first.
     */
    private static E911TracerLog _tracer = null;

    /**
     * Builds the cluster page from session state and returns the template name, or the error
     * template when the last model operation reported LDAPFailure.
     */
    public static String view (WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session)
    {
        _tracer = E911AdminModel.getTracer();

        _tracer.debug("Inside E911HandleCluster.view()");

        Vector data = new Vector();
        // loadClusterData must run first: it fills the "clusterlist" attribute read on the next
        // line, and remoteusers enumerates that list.
        E911AdminModel.loadClusterData(session);
        data = (Vector) session.getAttribute("clusterlist");
        remoteusers(session, data);
        // remoteusers stored its per-cluster results under "data"; a missing attribute becomes an
        // empty list so the template always gets a Vector.
        Vector remoteusercount = (Vector) session.getAttribute("data");
	if(remoteusercount == null)
		remoteusercount= new Vector();
 	context.put("remoteusers", remoteusercount);

        if(data == null)
            data= new Vector();

        context.put("data", data);

        data = (Vector) session.getAttribute("allccmlist");
        if(data == null)
        {
            data = new Vector();
        }
        context.put("ccmlist", data);

        data = (Vector) session.getAttribute("allproviderlist");
        if(data == null)
            data = new Vector();
        
        context.put("providerlist", data);

        String ops = (String) session.getAttribute("opstatus");

        if(ops == null)
            ops = " ";

        _tracer.info("CallManager Cluster fetch data status :" + ops);

        // Only the exact string LDAPFailure diverts to the error page; any other status, including
        // the single space used for null, renders the normal page.
        if(ops.equals("LDAPFailure"))
        {
            context.put("errmessage", "Failed to Contact Database.");
            return "E911error.wm";
        }
        else
        {
            // puts the default values in CallManager Cluster page
            context.put("max_num_tel_ports", ""+E911Defaults._maxNumTelPorts);
            context.put("def_capf_port", E911Defaults.CAPF_SERVER_PORT);
            context.put("def_tftp_port", E911Defaults.TFTP_SERVER_PORT);
            
            String isSubsciberInstalled = null;
            
			try {
				// A lookup failure is only logged; the session then keeps whatever
				// isSubsciberInstalled value an earlier request stored, and that value is what
				// reaches the context below.
				isSubsciberInstalled = E911ServerManager.instance().isSubsciberInstalled();
				session.setAttribute("isSubsciberInstalled", isSubsciberInstalled);
			} catch (Exception e) {
				_tracer.error(e.getMessage());
			}

            E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
            List<String> slmList = flex.valueFromElmlicenseDb();

            // The license list is read by position: one element gives the status only, two give
            // status then grace days, and three or more still set only the status.
            if (!slmList.isEmpty()) {
                if (slmList.size() == 2) {
                    context.put("currentlicensestatus", slmList.get(0));
                    context.put("gracedays", slmList.get(1));
                } else {
                    context.put("currentlicensestatus", slmList.get(0));
                }
            }
            
            context.put("isSubsciberInstalled", session.getAttribute("isSubsciberInstalled"));
            context.put("enginename", session.getAttribute("enginename"));
            context.put("engineid", session.getAttribute("engineid"));
            context.put("user_license_exhausted", new Boolean(E911AdminModel._isUserLicenseExhausted));

    	    // A new UUID is stored on each render and sent to the page as track_id; handle
    	    // compares the posted value with this session copy, so a form from an earlier render
    	    // no longer matches.
    	    UUID uuid = UUID.randomUUID();

            session.setAttribute("tracking_id",uuid);
            context.put("track_id",uuid);

            return "E911Cluster.wm";
        }
    }

    /**
     * Builds one RUCount per cluster id in data, holding the names of application users with
     * remote authentication enabled and their count as a string, and stores the list in the
     * session under "data". A cluster whose query throws is logged and left out of the list; a
     * null result set gives an entry with count "0" and no users.
     */
    public static void remoteusers(HttpSession session, Vector data)
    {
        Vector remoteUsersCount  = new Vector();
        Enumeration en = data.elements();
        while(en.hasMoreElements())
        {
            String ccmip = (String)en.nextElement();
            //get remote users and count
             RUCount obj = new RUCount();
	     ResultSet rs = null;
            try
            {
             // escape quotes so the cluster id cannot break out of the SQL literal
             String safeCcmip = (ccmip == null) ? null : ccmip.replace("'", "''");
             // A null id is concatenated as the text null, so the query then looks for a cluster
             // id literally equal to null.
             rs = CERDBManager.getInstance().read("SELECT name FROM APPLICATIONUSER WHERE ISREMOTEAUTHENTICATION!=0 AND CCMCLUSTERID='" + safeCcmip + "'");

				List<String> userlistPerCUCM = new ArrayList<String>();
				  String count = "0";
                  obj.ccmip = ccmip;
                  if(rs == null)
                  {
                      _tracer.debug("user list is empty for :" + ccmip);
                      obj.count = count;
                      obj.users = userlistPerCUCM;
					  remoteUsersCount.addElement(obj);
                      // continue still runs the finally block, so the connection release happens
                      // on this path too.
                      continue;
                  }
                  while(rs.next())
                  {
     	          String userName = rs.getString("name");
	          userlistPerCUCM.add(userName);
	          }
               // The count is the size of the collected list, so repeated names are counted each
               // time, e.g. rows a, b, a give "3".
               count = Integer.toString(userlistPerCUCM.size());
		  obj.users = userlistPerCUCM;
		  obj.count = count;
                remoteUsersCount.addElement(obj);
            }
            catch(Exception e)
            {
                _tracer.error("could not  get the count of remote users :" +  e.getMessage());
            }
            finally
            {
                try
                 {
                 // Runs after every id, whether the read succeeded, threw or returned null; a
                 // release failure is printed and the loop moves on to the next id.
                 CERDBManager.getInstance().releaseConnection(rs);
                 }
                catch(E911AdminException e)
                  {
                  e.printStackTrace();
                  }
             }
        }
        // Replaces the previous list on each call, so the attribute reflects only the ids passed
        // this time.
        session.setAttribute("data", remoteUsersCount);
    }

    /**
     * Handles a form post on the cluster page. The request must give both engine name and engine
     * id as Default_DE, compared without case; otherwise an error page is returned before any
     * action runs. Each branch reads "opstatus" after its model call, and that status plus the
     * rendered view form the response.
     */
    public static String handle (WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session)
    {

        _tracer = E911AdminModel.getTracer();

        _tracer.debug("Inside E911HandleCluster.handle()");

        String status = " ";

        String engineName = req.getParameter("enginename");
        String engineID = req.getParameter("engineid");

        if (engineName == null) {
            engineName = "";
        }

        if (engineID == null) {
            engineID = "";
        }

        // Stored before validation, so these values stay in the session and show on later views
        // even when this request is rejected.
        session.setAttribute("enginename", engineName);
        session.setAttribute("engineid", engineID);

        try {

            // Making sure that the request is valid even though it has
            // engineid and engine name to work from user settings
            if (engineID.equalsIgnoreCase("Default_DE") &&
                    engineName.equalsIgnoreCase("Default_DE")) {

                _tracer.info("engineId: " + engineID + "  " + " engineName: " + engineName);
                E911AdminModel.refreshClusterData();
            }
            else {
                context.put("errmessage", "Invalid Request");
                _tracer.error("Invalid Request");
                return "E911error.wm";
            }
        }catch (E911AdminException ex) {
            context.put("errmessage", "Failed to Contact Database.");
            _tracer.error(ex.getMessage());
            return "E911error.wm";
        }

        // Mode defaults to new; the view branch switches it to old when the selected cluster
        // loads.
        String mode = req.getParameter("mode");

        if(mode == null)
            mode = "new";

        context.put("mode", mode);

        context.put("initalert", "no");

        // created empty cluster
        E911ClusterParams q = new E911ClusterParams();
        context.put("clusterdata", q);

        String subsystems = req.getParameter("subsystems");
        if(subsystems == null)
            subsystems = "A";

        session.setAttribute("subsystems", subsystems);

        String seedCCM = req.getParameter("callmanager");
        if(seedCCM == null)
            seedCCM = "";

        String providerName = req.getParameter("provider");
        if(providerName == null)
            providerName = "";

        // The branches below are tested one after another, not as else-if, so update rewrites
        // actionName to view1 and a failed delete rewrites it to view, letting the view branch run
        // for those requests too.
        String actionName = E911HandleUtil.getActionName(req);


        // Discovery's opstatus becomes the status reported on the page.
        if(actionName.equals("demanddiscovery"))
        {
            E911AdminModel.runCallManagerDiscovery(session);
            String ops = (String) session.getAttribute("opstatus");
            
            if(ops == null)
                ops = " ";
            
            status = ops;
        }
        
        if(actionName.equals("add") || actionName.equals("update"))
        {
            String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");

            UUID uuid = (UUID)session.getAttribute("tracking_id");
            String tracking_id = (uuid == null) ? null : uuid.toString();

            // A missing posted token, a missing session token or any mismatch is audited as a
            // blocked add or update and answered with error.wm before any form field is read.
            if(tracker_ID == null || !tracker_ID.equals(tracking_id))
            {
                _tracer.debug("requesting from external site so its an attack--");
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Cluster Details Page",
                 "Addition/Update of Cluster is blocked due to security reasons", "ADD/UPDATE",
                 3, "Failure");
                return "error.wm";
            }

            _tracer.debug("It is an safe request..............");
            try
            {

                q = new E911ClusterParams();

                q.providerName = providerName;
                q.jtapiUserName         = req.getParameter("username");
                q.jtapiPassword         = req.getParameter("password");
                q.backProviderName      = req.getParameter("bprovider");
                q.backProviderName1     = req.getParameter("bprovider1");
                q.telephonyBeginAddr    = req.getParameter("beginaddress");
                q.numTelephonyPorts     = req.getParameter("numports");
                q.rpAddress             = req.getParameter("ctiaddr");
                String jtapi            = req.getParameter("jtapi");

                if(jtapi == null)
                    jtapi = "off";

                // Only the exact value on enables the flag; an absent checkbox parameter counts as
                // off.
                if(jtapi.equals("on")){
                    q.enableJTAPISecurity = true;
                } else {
                    q.enableJTAPISecurity = false;
                }

                String tftpServer = req.getParameter("TFTP");

                if(tftpServer == null)
                    tftpServer = "";

                q.tftpServer = tftpServer;

                String backupTFTP = req.getParameter("backupTFTP");
                if (backupTFTP == null)
                  backupTFTP = "";
                q.backuptftpServer = backupTFTP;


                String tftpport = req.getParameter("TFTPport");
                if (tftpport == null)
                    tftpport = E911Defaults.TFTP_SERVER_PORT;

                // A missing port falls back to the default; a non-numeric one makes
                // Integer.valueOf throw, the outer catch logs it and nothing is added or updated.
                q.tftpport = Integer.valueOf(tftpport);

                q.capfServer = req.getParameter("CAPF");

                String capfport = req.getParameter("CAPFport");
                if (capfport == null)
                    capfport = E911Defaults.CAPF_SERVER_PORT;

                q.capfport = Integer.valueOf(capfport);

                q.instanceID_p = req.getParameter("instanceID_p");
                q.instanceID_s = req.getParameter("instanceID_s");
                q.authString_p = req.getParameter("authstr_p");
                q.authString_s = req.getParameter("authstr_s");
                q.seedCallManager = seedCCM;
                q.axlUsername = req.getParameter("axluser");
                q.axlPassword = req.getParameter("axlpasswd");
                // axlport has no default: a missing or non-numeric value makes parseInt throw, so
                // the request is logged and nothing is saved.
                q.axlPortNo = Integer.parseInt(req.getParameter("axlport"));

                String isSnmpV3 = req.getParameter("snmp");
                if(isSnmpV3 == null)
                    isSnmpV3 = "off";

                // As with jtapi, only the exact value on turns SNMPv3 on.
                if(isSnmpV3.equals("on")){
                    q.enableSNMPV3 = true;
                } else {
                    q.enableSNMPV3 = false;
                }
               
		
                // Set before addClusterData or updateClusterData is called, since both run after
                // the new values are in the session.
                session.setAttribute("clusterdata", q);

                if(actionName.equals("add"))
                    E911AdminModel.addClusterData(session);

                if(actionName.equals("update"))
                {
                   // Fetched before updateClusterData runs; its CAPF server, provider user name
                   // and instance ids feed deleteCertificates when JTAPI security is off. If
                   // params is null, each getter throws into its own catch and that value stays
                   // null.
                   E911CCMCluster params = E911CCMClusterManager.instance().getE911CCMCluster(seedCCM, engineName, false);

                   if (!q.enableJTAPISecurity ) {
                       E911AdminModel.updateClusterData(session);
                      String CAPFserver  = null;
                      try
                      {
                         CAPFserver = params.getCAPFServer();
                      }
                      catch(Exception ex)
                      {
                          _tracer.warning(" Ignoring exception while retrieving CAPF server from DB - exception:" +ex.getMessage());
                      }

                      String username = null;
                     try
                     {
                          // The stored provider user name is decrypted before use; a decryption
                          // failure leaves it null.
                          username = PasswordUtils.decryptPasswordUsingCCMEncryption(params.getProviderUsername());
                     }
                     catch (Exception ex)
                     {
                         _tracer.warning(" Ignoring exception while retrieving provider username from DB - exception:" +ex.getMessage());
                     }

                     String instanceID_p = null;
                     try
                     {
                         instanceID_p  = params.getinstanceID_p();
                     }
                     catch(Exception ex)
                     {
                          _tracer.warning(" Ignoring exception while retrieving instance ID from DB - exception:" +ex.getMessage());
                     }

                     String instanceID_s = null;
                     try
                     {
                          instanceID_s = params.getinstanceID_s();
                     }
                     catch (Exception ex)
                     {
                          _tracer.warning(" Ignoring exception while retrieving instance ID from DB - exception:" +ex.getMessage());
                     }
                       E911AdminModel.deleteCertificates(CAPFserver, instanceID_p, instanceID_s, username);
                   } else {
                       E911AdminModel.updateClusterData(session);
                   }	
                   // view1 makes the view branch reload this cluster by the submitted callmanager
                   // value instead of by selcluster.
                   actionName = "view1";
                }

                String ops = (String) session.getAttribute("opstatus");
                
                if(ops == null)
                    ops = " ";
                
                status = ops;
                context.put("errors", new Hashtable());
                // Only on DuplicateFailure are the model's field errors shown; any other status
                // keeps the empty table put just above.
                if(status.equals("DuplicateFailure"))
                {
                    Hashtable err = (Hashtable) session.getAttribute("errorstatus");
                    if(err == null)
                        err = new Hashtable();
                
                    context.put("errors", err);
                }
                
            }catch(Exception e)
            {
                _tracer.error( "Could not add/update cluster data :" + e.getMessage() );
            }
        }
		
        if(actionName.equals("delete"))
        {
        
            String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");

            UUID uuid = (UUID)session.getAttribute("tracking_id");
            String tracking_id = (uuid == null) ? null : uuid.toString();

            if(tracker_ID == null || !tracker_ID.equals(tracking_id))
            {
                _tracer.debug("requesting from external site so its an attack--");
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Cluster Details Page",
                 "Deletion of Cluster is blocked due to security reasons", "DELETE",
                 3, "Failure");
                return "error.wm";
            }

            _tracer.debug("It is an safe request..............");
            try
            {  
                String ccm = req.getParameter("selectedccm");
                // Stored in the session before deleteClusterData runs.
                session.setAttribute("deletedccm", ccm);
                E911CCMCluster params = null;
                try {
                   // Looked up before deletion; a failure is logged, params stays null and each
                   // getter below then falls into its catch, leaving its value null.
                   params = E911CCMClusterManager.instance().getE911CCMCluster(seedCCM, engineID, false);
                } catch (Exception e) {
                    _tracer.error(e.getMessage());
                }
				
                if (!q.enableJTAPISecurity) {
                    E911AdminModel.deleteClusterData(session);
                    String CAPFserver  = null;
                    try
                    {  
                        CAPFserver = params.getCAPFServer();
                    }
                    catch(Exception ex)
                    {
                        _tracer.warning(" Ignoring exception while retrieving CAPF server from DB - exception:" +ex.getMessage());
                     }

                     String username = null;
                     try
                     {  
                          username = PasswordUtils.decryptPasswordUsingCCMEncryption(params.getProviderUsername());
                     }
                     catch (Exception ex)
                     {
                         _tracer.warning(" Ignoring exception while retrieving provider username from DB - exception:" +ex.getMessage());
                     }

                    String instanceID_p = null;
                    try
                    {  
                          instanceID_p  =  params.getinstanceID_p();
                    }
                    catch(Exception ex)
                    {
                          _tracer.warning(" Ignoring exception while retrieving instance ID from DB - exception:" +ex.getMessage());
                    }
               
                    String instanceID_s = null;
                    try
                    {   
                         instanceID_s = params.getinstanceID_s();
                    }
                    catch (Exception ex)
                    {   
                        _tracer.warning(" Ignoring exception while retrieving instance ID from DB - exception:" +ex.getMessage());
                    }
                    // The certificates go only when the cluster itself was deleted.
                    String deleteStatus = (String) session.getAttribute("opstatus");
                    // Any other status, including null, is treated as a completed delete here.
                    if (!"DeleteClusterFailed".equals(deleteStatus) && !"DeleteFailed".equals(deleteStatus)
                            && !"InvalidSelection".equals(deleteStatus))
                        E911AdminModel.deleteCertificates(CAPFserver, instanceID_p, instanceID_s, username);
                } else {
                    E911AdminModel.deleteClusterData(session);
                }
            }
            catch(Exception e)
            {  
                _tracer.error("Error in deleting cluster entry :" +  e.getMessage());
            }
            
            String ops = (String) session.getAttribute("opstatus");
            
            if(ops == null)
                ops = " ";
            
            status = ops;

            // A failed cluster delete falls through to the view branch, which reloads the cluster
            // named by selcluster.
            if(status.equals("DeleteClusterFailed"))
                actionName = "view";
        }

        if(actionName.equals("view") || actionName.equals("view1"))
        {
            // For view the cluster comes from selcluster; for view1 the callmanager value read
            // earlier is kept.
            if(actionName.equals("view"))
                seedCCM = req.getParameter("selcluster");

            try
            {
                session.setAttribute("selectedcluster", seedCCM);
                E911AdminModel.loadSelectedClusterData(session);
                E911ClusterParams selected = (E911ClusterParams) session.getAttribute("clusterdata");

                String stat = (String) session.getAttribute("selstatus");
                // Only a Y status switches the form to edit mode with the loaded data; anything
                // else leaves the new-mode empty form set earlier.
                if( stat.equals("Y"))
                {
                    context.put("mode", "old");
                    context.put("clusterdata", selected);
                }
            }
            catch(Exception e)
            {
                _tracer.error("Could not get selected cluster data :" + e.getMessage());
            }
            
            String ops = (String) session.getAttribute("opstatus");
            
            if(ops == null)
                ops = " ";
            
            // A status set by an earlier branch wins; the view's own opstatus is used only when
            // status is still blank.
            if(status.trim().equals(""))
                status = ops;
        }

        if(actionName.equals("new"))
            context.put("clustername", "");

        context.put("op-status", status);
		
        // initalert is yes only after an add that either succeeded or hit a DNS lookup failure.
        if(actionName.equals("add") && (status.equals("AddSuccess") || status.equals("DNSLookupFailure")))
            context.put("initalert", "yes");

        _tracer.info("CallManager Cluster operation status :" + status);

        // Every path that reaches here renders through view, which reloads the cluster list and
        // issues a new tracking id.
        return view(context, req, res, session);
    }
}
