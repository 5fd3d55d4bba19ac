package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.slmgr.dto.SapResponse;
import com.cisco.slmgr.sap.client.SapRpcClient;
import com.cisco.slmgr.utils.SLMStatusCode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is used to provide utilities for SmartLicensing Request Entitlement
 * operation.
 * This handles the view and triggering of request Entitlement method
 */

public class E911HandleSLRequestEntitlement {
   
    private static final String		SUBFACILITY_NAME = "CER_SYSADMIN";
    private static E911TracerLog	_tracer = E911Tracer.getInstance()
                                                    .newTracer(SUBFACILITY_NAME);
    
    /**
	 * Method to provide view for the request entitlement page
	 * @param context Webcontext
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param session HttpSession
  	 * @return a template name to display the result.
	 */
     public static String view(WebContext context, HttpServletRequest req,
             HttpServletResponse res, HttpSession session){
    	 _tracer.debug("Inside E911HandleSLRequestEntitlement.view()");
    	 return "requestEntitlement.wm";
     }
    
     /**
	 * Method to trigger requestEntitlement and report its result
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
		 // A null action is checked here, so a missing action simply redisplays the page without
		 // calling the agent.
		 if((actionName != null) && (actionName.equals("requestEntitlement"))){
				try{
					_tracer.debug("Inside Sap response try block");
					response = SapRpcClient.getInstance().requestEntitlement();
					// This handler checks the SLM status code, not the smart agent code used by
					// the renewal handlers, and it writes no audit entry.
					if(response.getmSlmStatusCode().equals(SLMStatusCode.Success)){
                      // op-status receives the status code object itself, not a string. Both
                      // branches fill the context the same way.
                      context.put("op-status",response.getmSlmStatusCode());
      				  context.put("op-message", response.getmStatusMessage());
						return view(context,req,res,session);
						}
					else
						{
						  _tracer.debug("Priniting response:" +response.getmSlmStatusCode());
						  context.put("op-status",response.getmSlmStatusCode());
	   				      context.put("op-message", response.getmStatusMessage());
						  return view(context,req,res,session);	
						}
				}
				catch(Exception e){
					// On an exception only op-message is put in the context, so the page is
					// rendered without op-status.
					_tracer.error("Unable to call requestEntitlement: " + e + ", cause: " + e.getCause());
					context.put("op-message", "Unable to call requestEntitlement: " + e);
				}
	}
	return view(context,req,res,session);  
}

}
