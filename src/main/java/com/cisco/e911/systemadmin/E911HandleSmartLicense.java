/*
 * Drives the Smart Licensing registration page. handle reads the configured transport type from
 * the database and takes a token and force flag from the posted action. It then calls the SAP RPC
 * client to register the product and maps the returned status code to an op-status and op-message
 * pair in the WebContext for licRegistration.wm. Every path ends in view, which only names the
 * template. The token lives in a static field, so its value is shared by all requests and sessions
 * until the next registerLic request replaces it.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nesla.agent.SmartAgentStatusCode;
import com.cisco.slmgr.dto.SapResponse;
import com.cisco.slmgr.sap.client.SapRpcClient;
import com.cisco.slmgr.utils.SLMProperties;

import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/*
 * Handles the Smart License registration page under the system admin module.
 */
public class E911HandleSmartLicense {
	
	private static final String SUBFACILITY_NAME = "CER_SYSADMIN";
	/**
	 * Created once in the static initializer below under the CER_SYSADMIN subfacility, and used by
	 * every static method here.
	 */
	private static E911TracerLog _tracer;	
	/**
	 * Used by getCurrentTransportSettings; the query has no WHERE clause, so every slmserver row
	 * is read and the last one wins.
	 */
	private static String GET_TRANSPORT_SETTINGS = "select transporttype from slmserver";
	/**
	 * Because this field is static, a token posted by one registerLic request stays visible to
	 * later requests; removeReRegister reuses it to repeat that registration with force set.
	 */
	public static String token = null;
	
    static
    {
        _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
    }
	

	public static String view(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {
		_tracer.debug("Inside SmartLicHandle.view()");
		return "licRegistration.wm";
	}

	/**
	 * Returns the registration page after putting op-status, op-message and, when a registration
	 * call was attempted, screenmode into the context. With no hiddenaction parameter it shows
	 * only the empty form.
	 */
	public static String handle(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {
		_tracer.debug("Inside SmartLicHandle.handle");
		String message="";
		String status=" ";
		boolean force = false;
		String auditMessage="";
		String screenmode =" ";
		// The value is put only when one was found, so the template sees no transportSettings key
		// when slmserver is empty or can't be read.
		String transportType = getCurrentTransportSettings();
		_tracer.info("Value of transport type is :"+transportType);
		if(transportType != null) {
			  context.put("transportSettings", transportType);
			}
		String actionName = req.getParameter("hiddenaction");
		_tracer.info("Action Name is "+actionName);
		if(actionName == null)
		{
			actionName ="";
		    //status and message are empty here before registration starts.
		  	context.put("op-message",message);
		    context.put("op-status",status);
			return view(context, req, res, session);
		}
		// storeToken returns this same static field, so this reuses the token from the latest
		// registerLic, or null if none was posted, which leads to the empty-token branch. Any
		// other non-null action name skips both branches and uses whatever token is already held.
		if(actionName.equals("removeReRegister")) {
			token = storeToken();
			_tracer.info("Using stored token for registration in removeReregister");
			force = true;
		}
	  else if(actionName.equals("registerLic")) {
		  	token = req.getParameter("regToken");
		  	_tracer.info("Token for registration in registerLic received");
		  	String forceReg = req.getParameter("forceRegister");
		  	// Any value other than forceRegisterEnabled leaves force at its initial false.
		  	if(forceReg == null)
		  	{
		  		force = false;
		  	}
		  	else if(forceReg.equals("forceRegisterEnabled"))
		  		force = true;
		}
	  // A null, empty or blank token skips the registration call and reports "empty-token" instead.
	  if(!(token == null || token.trim().isEmpty())) {
		  SapResponse response = null;
		  try{	  
		  _tracer.debug("Inside Sap response try block");
		        // The token is trimmed before sending, so whitespace copied along with it does not
		        // reach the server; the returned status code selects one of the branches below.
		        response = (SapResponse)SapRpcClient.getInstance().registerProduct(token.trim(), force, false);
		        
		        _tracer.info("Smart License Response is "+ response.toString());
		        _tracer.info("Smart license response : "+response.getmStatusMessage());
		        _tracer.info("Smart license response : "+response.getmStatusCode());
		        message = response.getmStatusMessage();
		        // A Success code can still carry an already-registered message, so the text is
		        // checked again and turned into a warn status with a prompt to force registration.
		        if(response.getmStatusCode().equals(SmartAgentStatusCode.Success))
		        {
		        	status = "success";
		        	_tracer.info("Status is :"+status);		        	
		        	if (message.equals(SLMProperties.getStringValue("msg_prod_registered")) || message.contains("have already been registered")) 
		        	{      
		        		status = "warn";	        		
		        		message ="Product already registered for Smart Licensing. Please click Reregister this product instance if it is already registered checkbox to do force registration.";
		        		auditMessage = message;
		        		AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",6, "Success");
		        		
		        	}
		        	else{
	        	       message = "Registration completed successfully.";
	        	       auditMessage = message;
		        	   AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",6, "Success");
		        	}	        	
		        }
		        else if(response.getmStatusCode().equals(SmartAgentStatusCode.ErrorCommResponse)) {
		        	// Communication response errors are told apart only by substrings of the
		        	// server message. A message that matches none of the three checks keeps status
		        	// responsefailure with the server's own text and writes no audit entry.
		        	status = "responsefailure";
		        	if (message.contains("The token") && message.contains("is not valid")) {
		        		message ="The Product Instance Registration Token you have entered is invalid or has expired. "+ 
		        		        "Ensure that you have pasted the entire token and that the token has not expired.";
		        		auditMessage = message;
			        	AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",3, "Failure");
		        		
		        	} else if (message.contains("have already been registered")) {	      
		        		status = "warn";	        		
		        		message ="Product already registered for Smart Licensing. "+ 
		                   "Please click <b> 'Reregister this product instance if it is already registered'</b> checkbox to do force registration.";
		                auditMessage = message;
			        	AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",3, "Failure");
		        		
		        	} else if (message.contains("and sudi containing uuid")) {
		        		// This case passes screenmode remove_reregister-mode to the template and
		        		// writes no audit entry.
		        		status = "duplicate-uuid";
		        		screenmode ="remove_reregister-mode";
		        		String uuid = null;
		        		String sn = null;
		        		try {
		        			// Reads the serial number and UUID to show to the user. With several
		        			// rows the last one is kept; if the read throws, both stay null and
		        			// the message contains the text null.
		        			ResultSet rs1 = CERDBManager.getInstance().read("SELECT serialnum, uuid FROM slmserver ");
		        			try {
		        			if(rs1==null) {
			        			_tracer.error("Error in reading SLMINFO from Database");
			        		}
		    	            while(rs1.next()){
			                	sn = rs1.getString("serialnum");
			                	uuid = rs1.getString("uuid");
			                }
		        			} finally {
		    	            // Releases the connection even when iterating the rows throws.
		    	            CERDBManager.getInstance().releaseConnForElm(rs1);
		        			}
		    	        } catch(Exception e) {
		    	    	  _tracer.error("An Exception occured while reading data from SLM Server table:" + e.getMessage());
				          e.printStackTrace();
		    	        }
		        		
		    	        message = "UDI: PID:CER, SN:"+sn+", UUID:"+uuid;
		        	}
			     }  else if(response.getmStatusCode().equals(SmartAgentStatusCode.ErrorCommSend)) {
			        	status = "failure-communication-error";
			        	message = "The Product Instance was unable to register with Smart Software Licensing due to a communication timeout. "+ 
			        		        "Ensure that the product instance can access your selected registration server.";
			        	auditMessage = message;
		        	    AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",3, "Failure");
			        	
			      } else if(response.getmStatusCode().equals(SmartAgentStatusCode.ErrorInvalidResponse)) {
				        	// For this status the server's message is shown and audited unchanged.
				        	status = "ErrorInvalidResponse";
				        	auditMessage = message;
			        	    AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",3, "Failure");
				        	
		      } else {
		        	status = "some-other-error";
		        	auditMessage = message;
			        AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",3, "Failure");
		        	
		      }
		        _tracer.debug("Operation status is:"+status);
		        _tracer.debug("Operation message is:"+ message);
		} catch (Exception e) {
		        // After an exception, status and message keep their initial values (a single space
		        // and an empty string), and these are still put into the context below.
		        _tracer.error("Product registration for SmartLicensing failed." + e.getMessage());
		        e.printStackTrace();
		        auditMessage ="Product registration for SmartLicensing failed."+e.getMessage();
	        	AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",3, "Failure");
		       
		}
	  context.put("op-message",message);
	  context.put("op-status",status);
	  _tracer.info("Printing status and screenmode:"+status+" "+screenmode);
	  // screenmode stays a single space except in the duplicate-UUID case.
	  context.put("screenmode",screenmode);
	  return view(context, req, res, session);
}
	  
       else
	  {
    	  _tracer.debug("Token is null or empty");
	      message ="Product Registration token cannot be empty. Please enter a valid token.";
	      status = "empty-token";
	  	  context.put("op-message",message);
	      context.put("op-status",status);
	      auditMessage = message;
       	  AuditLogAgentClient.setAuditMessage("CER Administration","License Manager",auditMessage,"License Registeration",3, "Failure");
          	
		   return view(context, req, res, session);
          }
	}
	/**
	 * Returns the transporttype of the last slmserver row, or null when the table is empty or the
	 * read throws. The connection is released in finally, inside its own catch, so a release
	 * failure does not replace the result.
	 */
	public static String getCurrentTransportSettings()
	{
		
		ResultSet rs = null;
		String transportType = null;
		try {
			rs = CERDBManager.getInstance().read(GET_TRANSPORT_SETTINGS);
			if(rs==null)
			{
			    _tracer.error("Error in reading transport from Database");
			}
			// isBeforeFirst is false when there are no rows. This test only chooses which log line
			// is written; the loop below runs either way and finds nothing to read.
			if (!rs.isBeforeFirst() ) {    
			    _tracer.info("No information to extract from table"); 
			} 
			else
				_tracer.info("Exporting info from slmserver table"); 
							
			    while (rs.next()) {
			    	transportType = rs.getString("transporttype");
			    	
			    }
			_tracer.debug("Value of transporttype from DB :"+transportType);
			
		} catch (Exception e) {
			_tracer.error("An Exception occured while fetching licStatus:" + e.getMessage());
			e.printStackTrace();
		}
		finally{
		    try {
		        CERDBManager.getInstance().releaseConnForElm(rs);
		    } catch (Exception e) {
		    _tracer.error("An Exception occured while fetching transporttype:" + e.getMessage());
		    e.printStackTrace();
		    }
		}
	    return transportType;
	  }
	/**
	 * Returns the shared static token unchanged; nothing is stored by this call.
	 */
	public static String storeToken()
	{
		return token;
	}
	
}
