/*
 * Shows the Smart Licensing deregistration page and, for the "deregister" action, asks the
 * licensing agent through SapRpcClient to deregister this product. The reply's status code is
 * turned into a status keyword and a message, which go into the page context as op-status and
 * op-message, with screenmode set to "deregister-mode"; each outcome is also written to the audit
 * log. Any other action leaves screenmode as "new" with an empty status and message. Both paths
 * finish through view, which only returns the template name.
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
 * Servlet entry to Deregistration page.
 * 
 */
public class E911HandleSLDeregistration {

  private static final String SUBFACILITY_NAME = "CER_SYSADMIN";
  private static E911TracerLog _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);

  /**
   * Returns the HTML UI for SmartLicense Deregistration screen
   */
  public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,
      HttpSession session) {
    _tracer.debug("Inside E911HandleSLDeregistration.view()");
    return "licenseDeRegister.wm";

  }

  public static String handle(WebContext context, HttpServletRequest req,
      HttpServletResponse res, HttpSession session) {

    String actionName = E911HandleUtil.getActionName(req);
    _tracer.info("Action name is :"+ actionName);
    String status = "";
    SapResponse response = null;
    // The deregistration request is always sent as not coming from the CLI.
    boolean isCLIRequest = false;
    String message = "";
    String screenmode = "new";
    String auditMessage = "";
  
    if (actionName.equals("deregister")) {
    	 screenmode = "deregister-mode";
      try{
    	  _tracer.info("Inside if of deregister");
        response = SapRpcClient.getInstance().deregisterProduct(
            isCLIRequest);
        _tracer.info("Response is :"+ response.toString());
        // The agent's own message is kept only for an unexpected status code; the success and
        // communication-error branches replace it with fixed text.
        message = response.getmStatusMessage();
        
        // There are three outcomes: Success, ErrorCommSend (reported as a communication timeout),
        // and any other code. Audit entries use level 6 for success and 3 for the failures.
        if (response.getmStatusCode().equals(
            SmartAgentStatusCode.Success)) {
              status = "success";
              message = "Deregistration completed successfully.";
              auditMessage = message;
              AuditLogAgentClient.setAuditMessage("CER Administration",
                  "License Manager", auditMessage, "License Deregisteration",
                  6, "Success");
            } else if (response.getmStatusCode().equals(
                SmartAgentStatusCode.ErrorCommSend)) {
              status = "failure-communication-error";
              message = "The Product instance was unable to de-register Smart Software Licensing due to a communication timeout.";
              auditMessage = message;
              AuditLogAgentClient.setAuditMessage("CER Administration",
                  "License Manager", auditMessage, "License Deregisteration",
                  3, "Failure");
            } else {
              _tracer
                  .info("A new status code has come  than the expected -"
                      + response.getmStatusCode());
              status = "some-other-error";
              auditMessage = message;
              AuditLogAgentClient.setAuditMessage("CER Administration",
                  "License Manager", auditMessage, "License Deregisteration",
                  3, "Failure");
            }
       
          
        } catch(Exception e){
      	  // When the call or the reading of its reply throws, status stays empty and message keeps
      	  // whatever was set before the throw, so the page gets no failure keyword; the error is
      	  // recorded only in the tracer and the audit log.
      	  _tracer
            .error("Product Deregistration for SmartLicensing failed."+e.getMessage());
      	  e.printStackTrace();
      	  auditMessage = "Product Deregistration for SmartLicensing failed."+ e.getMessage();
      	AuditLogAgentClient.setAuditMessage("CER Administration",
                "License Manager", auditMessage, "License Deregisteration",
                3, "Failure");
        }
          
          _tracer.info("Printing status and screenmode:"+status+" "+screenmode);
          context.put("screenmode", screenmode);
          context.put("op-status", status);
          context.put("op-message", message);
    
    	return view(context, req, res, session);
    }
       // Reached for every action other than deregister, including the first display of the page.
       context.put("screenmode", screenmode);
        context.put("op-status", status);
        context.put("op-message", message);
        
        return view(context, req, res, session);	
    
  }
}
