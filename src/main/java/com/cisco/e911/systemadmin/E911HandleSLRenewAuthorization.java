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
 * This class is used to provide utilities for SmartLicensing Authorization Renewal operation.
 * This handles the view and triggering of renewAuthorization method.
 */

public class E911HandleSLRenewAuthorization {
   
    private static final String		SUBFACILITY_NAME = "CER_SYSADMIN";
    private static E911TracerLog	_tracer = E911Tracer.getInstance()
                                                    .newTracer(SUBFACILITY_NAME);
    
    /**
	 * Method to provide view for the license authorization renewal page
	 * @param context Webcontext
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param session HttpSession
  	 * @return a template name to display the result.
	 */
     public static String view(WebContext context, HttpServletRequest req,
             HttpServletResponse res, HttpSession session){
    	 _tracer.debug("Inside E911HandleSLRenewAuthorization.view()");
    	 return "licRenewAuth.wm";
     }
    
     /**
	 * Method to trigger renewAuthorization and report its result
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
		
		 String status = "";
		 SapResponse response = null;
		 boolean isCLIRequest = false;
		 String message = "";
		 String auditMessage = "";

		 // Only the renewAuth action calls the agent. Any other action falls to the else branch
		 // and redisplays the page with empty status and message.
		 if(actionName.equals("renewAuth")){
				try{
					_tracer.info("Inside if of renewAuth");
					// isCLIRequest is always false on this path.
					response = SapRpcClient.getInstance().renewAuthorization(isCLIRequest);
					_tracer.info("Response is :"+response.toString());
					
					// The agent's own text is the default. The success and communication-error
					// branches replace it, while any other code keeps it for the page.
					message = response.getmStatusMessage();
					 if(response.getmStatusCode().equals(SmartAgentStatusCode.Success)){
						 status = "success";
						 message="License Authorization renewal complete.";
						 auditMessage = message;
						 // Success is audited at level 6 and every failure at level 3, with the
						 // same source and category strings.
						 AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
									"License Authorization Renewal", 6, "Success");
					 }else if(response.getmStatusCode().equals(SmartAgentStatusCode.ErrorCommSend)){
						 status = "failure-communication-error";
						 message = "The Product instance was unable to renew license authorization "+
						 " due to a communication timeout. "
						 + "Ensure that your product can communicate with Smart Software "
						 + "Manager or your Smart Software Manager Satellite.";
						 auditMessage = message;
						 AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
									"License Authorization Renewal", 3, "Failure");
						
					 }else{
						 
						_tracer.info("A new status code has come  than the expected -" +response.getmStatusCode());
						status = "some-other-error";
						auditMessage = message;
						AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
									"License Authorization Renewal", 3, "Failure");
				}
				}catch(Exception e){
					// An exception leaves status as it was before the throw, usually empty, so the
					// page shows no outcome. The failure is recorded only in the trace and the
					// audit log.
					_tracer.error("License Authorization for SmartLicensing failed."+e.getMessage());
				    e.printStackTrace();
				    auditMessage = "License Authorization for SmartLicensing failed."+e.getMessage();
					AuditLogAgentClient.setAuditMessage("CER Administration", "License Manager", auditMessage,
								"License Authorization Renewal", 3, "Failure");
				}
				
				_tracer.info("Printing status :" + status);
	 		    // Both keys are set on every path, even when empty, before the template is chosen.
	 		    context.put("op-status",status);
	 		    context.put("op-message", message);
			    return view(context,req,res,session);
				
			}else{
				context.put("op-status",status);
				context.put("op-message", message);
				return view(context,req,res,session);
			}
	  }

}
