/*
 * Serves the Smart Licensing registration-renewal page. view only names the licRenewId.wm
 * template. handle, on the renewId action, asks the licensing client to renew registration, turns
 * the agent's status code into an op-status key and a user message, and writes one audit entry for
 * the attempt. Both branches of handle put op-status and op-message into the WebContext and return
 * view's template, so the page renders the outcome of the request just handled.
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
 * This class is used to provide utilities for SmartLicensing Registration Renewal operation.
 * This handles the view and triggering of renewRegistration method.
 */

public class E911HandleSLRenewRegistration {
   
    private static final String		SUBFACILITY_NAME = "CER_SYSADMIN";
    /**
     * Static tracer, created once at class load from the E911Tracer singleton under the
     * CER_SYSADMIN subfacility and shared by view and handle.
     */
    private static E911TracerLog	_tracer = E911Tracer.getInstance()
                                                    .newTracer(SUBFACILITY_NAME);
    
    /**
	 * Method to provide view for the license registration renewal page
	 * @param context Webcontext
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param session HttpSession
  	 * @return a template name to display the result.
	 */
     public static String view(WebContext context, HttpServletRequest req,
             HttpServletResponse res, HttpSession session){
    	 _tracer.debug("Inside E911HandleSLRenewRegistration.view()");
    	 // Only the template name is returned; what the page shows comes from the op-status and
    	 // op-message values that handle put into the context before calling this.
    	 return "licRenewId.wm";
     }
    
     /**
	 * Method to trigger renewRegistration and report its result
	 * @param context Webcontext
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param session HttpSession
  	 * @return a template name to display the result.
	 */
	 public static String handle(WebContext context, HttpServletRequest req,
      HttpServletResponse res, HttpSession session) {
		 
		 String actionName = E911HandleUtil.getActionName(req);
		 _tracer.info("Action name is :"+actionName);
		
		 // Status stays empty when the action is not renewId or when the renewal call throws, so
		 // the page then gets no result key.
		 String status = "";
		 SapResponse response = null;
		 // Fixed at false on this path and handed unchanged to renewRegistration.
		 boolean isCLIRequest = false;
		 String message = "";
		 String auditMessage = "";

		 if(actionName.equals("renewId")){
				try{
					_tracer.info("Inside if of renewId");
					response = SapRpcClient.getInstance().renewRegistration(isCLIRequest);
					_tracer.info("Response is :"+response.toString());
					
					// The agent's own message is taken first so the fallback branch can show and
					// audit it as sent; the success and communication-error branches replace it
					// with fixed text.
					message = response.getmStatusMessage();
					 // Codes map to page keys: Success gives success with an audit entry at level
					 // 6, ErrorCommSend gives failure-communication-error, and any other code
					 // gives some-other-error, with both failure cases audited at level 3.
					 if(response.getmStatusCode().equals(SmartAgentStatusCode.Success)){
						 status = "success";
						 message="License Registration renewal complete";
						 auditMessage = message;
						 AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
									"License Registeration Renewal", 6, "Success");
					 }else if(response.getmStatusCode().equals(SmartAgentStatusCode.ErrorCommSend)){
						 status = "failure-communication-error";
						 message = "The Product instance was unable to renew Smart Software Licensing Registration "+
						 " due to a communication timeout."+
						 "Ensure that your product can communicate with Smart Software Manager " +
						 "or your Smart Software Manager Satellite\n"+
						 "The Product Instance will continue attempting registration renewal periodically " +
						 "until it succeeds or registration expires";
						 auditMessage = message;
						 AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
									"License Registeration Renewal", 3, "Failure");
						
					 }else{
						 
						_tracer.info("A new status code has come  than the expected -" +response.getmStatusCode());
						status = "some-other-error";
						auditMessage = message;
						AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
									"License Registeration Renewal", 3, "Failure");
				}
				}catch(Exception e){
					// Any exception from the call or from reading the response lands here: status
					// keeps its empty default, message keeps whatever text was already read, and
					// the audit entry records the exception message instead.
					_tracer.error("License Registration for SmartLicensing failed."+e.getMessage());
				    e.printStackTrace();
				    auditMessage = "License Registration for SmartLicensing failed."+e.getMessage();
					AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
								"License Registeration Renewal", 3, "Failure");
				}
				
				_tracer.info("Printing status :" + status);
	 		    // Both keys are written on this path even when empty, and view is called only to
	 		    // obtain the template name.
	 		    context.put("op-status",status);
	 		    context.put("op-message", message);
			    return view(context,req,res,session);
				
			}else{
				// Any action other than renewId renders the page with the empty defaults, without
				// a renewal call or an audit entry.
				context.put("op-status",status);
				context.put("op-message", message);
				return view(context,req,res,session);
			}
	  }

}
