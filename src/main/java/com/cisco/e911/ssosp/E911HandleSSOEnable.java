/*
 * Drives the SAML SSO enable and disable pages. view picks a template from the form name and
 * action: the confirmation page, the final page, the reloaded SSO detail form or a default page.
 * It also carries the redirect and popup-header values left in the session by the IdP upload
 * handler. handle enables or disables SSO on the cluster for "Finish" or "disableSSO", then
 * renders through view. getSSOStatus puts the local node's status code and the configured SSO mode
 * into the context.
 */
package com.cisco.e911.ssosp;

import com.cisco.cpi.sso.saml.api.cluster.SAMLSSOClusterManager;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleSSOEnable {
    /**
     * Fetched once at class initialisation and shared by all calls.
     */
    private static E911TracerLog _tracer = E911AdminModel.getTracer();
    private static final String CERSERVER_TABLE = "CERServer";
    private static final String HOSTADDRESS = "hostaddress";
    private static final String SSOMODE_COLUMN = "ssomode";
    
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
        _tracer.debug("In E911HandleSSOEnable view method");
        String formName = req.getParameter("formname");
        _tracer.debug("Form name in E911HandleSSOEnable.view(): " + formName);
        String actionName = E911HandleUtil.getActionName(req);
        
        CERSAMLClusterManager cerManager = new CERSAMLClusterManager();
        cerManager.getSAMLSSOClusterMgrInstance();
        
        // The confirmation form stores the requested mode in the session, where handle reads it
        // back, and chooses the flag from the "source" parameter.
        if("samlConfirm".equals(formName)) {
            _tracer.info("SSO Mode is: " + req.getParameter("ssoMode"));

			if("disableSSO".equals(req.getParameter("source"))) {
				context.put("flag", "DisableSSO");
			}
			else {
	            context.put("flag", "EnableSSO");
			}
            
            session.setAttribute("SSOMode",req.getParameter("ssoMode"));
            
            return "samlConfirm.wm";
        }
        
        String redirectPage = (String)session.getAttribute("RedirectPage");
        _tracer.debug("Redirecting page: " +redirectPage);
		if( redirectPage != null) {
			context.put("redirectPage", redirectPage);
		}
		else {
			context.put("redirectPage", "");
		}
		
        String popupheader = (String)session.getAttribute("popupheader");
        _tracer.debug("Popupheader value: " +popupheader);
		if( popupheader != null) {
			context.put("popupheader", popupheader);
		}
		else {
			context.put("popupheader", "");
		}
		
        // Matched case-insensitively, so "finish" also renders the final page.
        if ("Finish".equalsIgnoreCase(actionName)) {
        	return "samlFinal.wm";
        }
        else if("disableSSO".equalsIgnoreCase(actionName)) {
        	_tracer.debug("Loading SAML SSO details");
        	SamlSsoDetails.loadSAMLSSODetails(context,req,session);
            SamlSsoDetails.displayTime(context,req);
            SamlSsoDetails.getIDPUsers(context);
            getSSOStatus(context, req);

            // Put after the detail loaders, so this message is what the form shows for a disable
            // request.
            context.put("status", "SAML SSO disablement process initiated on all servers.");
            return "samlForm.wm";
        }  
        return "samlConfPost3.wm";
    }
    
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
        _tracer.debug("Inside E911HandleSSOEnable.hanlde()");
        String ssoMode = "";
        String actionName = null;
        boolean failed = false;

		try {
		    actionName = E911HandleUtil.getActionName(req);

		    _tracer.debug("Action Name: " +actionName);
		    ssoMode = (String)session.getAttribute("SSOMode");
		    _tracer.debug("SSO Mode is: " +ssoMode);

		    CERSAMLClusterManager cerManager = new CERSAMLClusterManager();
		    SAMLSSOClusterManager manager = cerManager.getSAMLSSOClusterMgrInstance();
		    
		    if("Finish".equals(actionName)) {
		    	// Only the result map's string form is logged; the audit entry records success
		    	// without inspecting the per-node results.
		    	Map<String,SSOResult> ssoResult = manager.enableClusterSSO(true, false);
		    	_tracer.info("SSO Result: " + ssoResult);
		        AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "User is authorized to access. SSO change was executed", "EnableSSO", 6, "Success");
		        _tracer.info("Updating ssomode in database");
		    }
		    else if("disableSSO".equals(actionName)) {
		    	Map<String,SSOResult> ssoResult = manager.enableClusterSSO(false, false);
		    	_tracer.info("SSO Result: " + ssoResult);
		        AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "User is authorized to access. SSO change was executed", "DisableSSO", 6, "Success");
		        _tracer.info("Updating ssomode in database");
		    } 
		}
		catch(Exception e) {
		    _tracer.info("E911HandleSSOEnable.hanlde():: Exception - " +e);
		    e.printStackTrace();
		    failed = true;
		}
        // The page is rendered first so that the failure message put afterwards replaces any
        // status that view placed in the context.
        String page = view(context, req, res, session);
        if (failed) {
            context.put("status", "SAML SSO change could not be completed on all servers. Check the logs for details.");
        }
        return page;
    }

	
	public static void getSSOStatus( WebContext context, HttpServletRequest req ) {
		// Stays -1 when the status cannot be fetched, a link in the response chain is null, or an
		// exception is thrown.
		int currentSSOStatus = -1;
		CERSAMLClusterManager cerManager = null;
		
		try {
			// The IP address of the interface that received the request names the local node in
			// the status query.
			String localHostName = req.getLocalAddr();
			_tracer.debug("Local Host Name: " +localHostName);
			
			cerManager = new CERSAMLClusterManager();
			SAMLSSOClusterManager manager = cerManager.getSAMLSSOClusterMgrInstance();
			SSOResult result = manager.getStatus(localHostName);
			
			if ( result != null && result.getResponse() != null && result.getResponse().getSSOStatusGroup() != null ) {
				currentSSOStatus = result.getResponse().getSSOStatusGroup().getSSOStatus().getStatusCode();
			}
			_tracer.debug("SSO status of node: " + localHostName + " is : " + currentSSOStatus );
			
		} catch( Exception e ) {
			_tracer.debug("Method - getSSOStatus() - Exception in getting ssostatus: " + e);
		}
		// A fresh manager reads the SSO mode even when the status query above failed; a null mode
		// is shown as an empty string.
		cerManager = new CERSAMLClusterManager();

		if( cerManager.getSsoMode() != null )
			context.put("ssomode", cerManager.getSsoMode());
		else
			context.put("ssomode", "");

		context.put("ssostatus", currentSSOStatus);		
	}
	
}
