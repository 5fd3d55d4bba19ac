/*
 * Handles the Smart Licensing reregistration page. handle reads the hiddenaction parameter; for
 * Reregister it checks the regToken field, asks the licensing client to register the product with
 * the trimmed token, and translates the agent's status code into an op-status key and a user
 * message. Every path puts op-message and op-status into the WebContext and returns view's
 * licenseReRegister.wm template, and the current transport setting is also exposed when one is
 * available. A Reregister attempt writes a Success or Failure audit entry, except for a response
 * failure whose message does not name an invalid token.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nesla.agent.SmartAgentStatusCode;
import com.cisco.slmgr.dto.SapResponse;
import com.cisco.slmgr.sap.client.SapRpcClient;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is used to provide utilities for SmartLicensing Reregistration
 * operation. This handles the view and triggering of the reregister method.
 */

public class E911HandleSLReregistration {

    private static final String     SUBFACILITY_NAME = "CER_SYSADMIN";

    /**
     * Static tracer built once at class load under the CER_SYSADMIN subfacility and shared by view
     * and handle.
     */
    private static E911TracerLog    _tracer          = E911Tracer.getInstance()
                                                             .newTracer(SUBFACILITY_NAME);

    /**
     * Method to provide view for the SLReregistration page
     * @param context Webcontext
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param session HttpSession
     * @return a template name to display the result.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {
        _tracer.debug("Inside E911HandleSLReregistration.view()");
        // Only the template name is returned; the page content comes from what handle put into the
        // context before calling this.
        return "licenseReRegister.wm";
    }

    /**
     * Method to reregister the product with the supplied Token
     * @param context Webcontext
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param session HttpSession
     * @return a template name to display the result.
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {
        _tracer.debug("Inside E911HandleSLReregistration.handle()");
        String message = "";
        String token = null;
        // Default status is a single space; it reaches the page when the action is missing or
        // unknown, or when the agent call throws before any branch sets a status.
        String status = " ";
        String auditMessage = "";
        // Read on every request before the action is checked, so the transport setting reaches the
        // page even without an action; a null result leaves transportSettings out of the context.
        String transportType = E911HandleSmartLicense.getCurrentTransportSettings();
        _tracer.info("Value of transport type is :" + transportType);
        if (transportType != null) {
            context.put("transportSettings", transportType);
        }
        // The action is read straight from the hiddenaction parameter; a missing parameter renders
        // the page with the default message and status and never calls the agent.
        String actionName = req.getParameter("hiddenaction");
        _tracer.info("Action Name is " + actionName);
        if (actionName == null) {
            actionName = "";
            context.put("op-message", message);
            context.put("op-status", status);
            return view(context, req, res, session);
        }
        if (actionName.equals("Reregister")) {
            token = req.getParameter("regToken");
            _tracer.info("Token for Reregistration received");
            // Null or empty tokens, including tokens of only spaces, are rejected before any
            // call to the agent.
            if ((token == null) || token.trim().isEmpty()) {
                _tracer.debug("Token is null or empty");
                message = "Product Registration token cannot be empty."
                        + "Please enter a valid token";
                status = "empty-token";
                context.put("op-message",message);
                context.put("op-status",status);
                auditMessage = message;
                AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
						"License Re-Registeration", 3, "Failure");
                return view(context, req, res, session);
            }

            SapResponse response = null;
            try {
                _tracer.debug("Inside Sap response try block");
                // The token is trimmed before sending, so spaces pasted around it do not reach the
                // agent; the two boolean flags are passed exactly as written.
                response = SapRpcClient.getInstance().registerProduct(token.trim(), true, false);
                
                _tracer.info("Smart License Response is " + response.toString());
                _tracer.info("Smart license response : " + response.getmStatusMessage());
                _tracer.info("Smart license response : " + response.getmStatusCode());
                // Start from the agent's text; the branches below either replace it with fixed
                // guidance or keep it for both the page and the audit entry.
                message = response.getmStatusMessage();
                if (response.getmStatusCode().equals(SmartAgentStatusCode.Success)) {
                    status = "success";
                    _tracer.info("Status is :" + status);
                    message = "Product has been reregistered successfully.";
                    auditMessage = message;
                    AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
    						"License Re-Registeration", 6, "Success");
                    
                } else {
                	// For ErrorCommResponse, an agent message containing both "The token" and "is
                	// not valid" is swapped for token guidance and audited; any other message is
                	// shown as sent under status responsefailure, with no audit entry.
                	if (response.getmStatusCode().equals(SmartAgentStatusCode.ErrorCommResponse)) {
                		status = "responsefailure";
                		message = response.getmStatusMessage();
                		if (message.contains("The token") && 
                				message.contains("is not valid")) {
                    		_tracer.info("The entered token is invalid");
                    		message = "The Product Instance Registration Token you have entered is invalid"+
                    				" or has expired. Ensure that you have pasted the entire token and"+
                    				" that the token has not expired.";
                    		auditMessage = message;
                    		AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
                    						"License Re-Registeration", 3, "Failure");
                    	}
                   } else if (response.getmStatusCode().equals(SmartAgentStatusCode.ErrorCommSend)) {
                		// A send failure gets fixed guidance about reaching the registration
                		// server instead of the agent's text.
                		status = "failure-communication-error";
                		message = "The Product Instance was unable to reregister with Smart Software "+
                				"Licensing due to a communication timeout."+
                				" Ensure that the product instance can access your selected registration server.";
                		auditMessage = message;
                		AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
                						"License Re-Registeration", 3, "Failure");
                   } else if (response.getmStatusCode().equals(SmartAgentStatusCode.ErrorInvalidResponse)) {
                	// ErrorInvalidResponse and every remaining code keep the agent's message as
                	// both page text and audit text, differing only in the op-status key they set.
                	status ="ErrorInvalidResponse";
                	auditMessage= message;
                    AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
    						"License Re-Registeration", 3, "Failure");
                   } else {
                    	status = "some-other-error";
                    	auditMessage = message;
                    	AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
        						"License Re-Registeration", 3, "Failure");
                    }
                }
                _tracer.debug("Operation status is:" + status);

                _tracer.debug("Message on UI:" + message);
            } catch (Exception e) {
                // A thrown exception leaves status at its default and message at the agent's text
                // if it was already read; the audit entry records the exception message instead.
                _tracer.error("Product Reregistration for SmartLicensing failed."+e.getMessage());
                e.printStackTrace();
                auditMessage = "Product Reregistration for SmartLicensing failed."+e.getMessage();
                AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
						"License Re-Registeration", 3, "Failure");
            }
            // Published after the try block so both normal and exception outcomes reach the page.
            context.put("op-message", message);
	    	context.put("op-status", status);
	    	return view(context, req, res, session);
        } else  {
        	// Any non-null action other than Reregister renders the page with the defaults,
        	// without calling the agent or writing an audit entry.
        	context.put("op-message", message);
	    	context.put("op-status", status);
	    	return view(context, req, res, session);
        }
    }
}
