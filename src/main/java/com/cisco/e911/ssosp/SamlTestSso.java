/*
 * Runs the single sign-on test on cluster nodes and picks the web page template to show. handle
 * reads the page type and target from the request or session. It finds which cluster node serves
 * this request by resolving each node name and matching the local address. It then clears and
 * rechecks the test status of the chosen nodes through validateTestResult, and stores failure
 * details in the page context. getIDPUsers loads identity provider users into the context on its
 * own.
 */
package com.cisco.e911.ssosp;

import com.cisco.cpi.sso.saml.api.cluster.SAMLSSOClusterManager;
import com.cisco.cpi.sso.saml.app.jaxb.response.Response;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOStatusGroup;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * SAML Test Sso runs the SSO test on the cluster nodes
 * and sets the results in the page context
 *
 */

public class SamlTestSso {
	
	public static String timeStamp = null;
	
	/**
	 * Logger shared by all the static methods, taken once when the class loads.
	 */
	static E911TracerLog _tracer = E911AdminModel.getTracer();	
	
	/**
	 * Runs the SSO test for the local node, the failed nodes or the
	 * requested server and returns the page to show
	 */	

	public static String handle(final WebContext context,
			final HttpServletRequest req, final HttpServletResponse res,
			final HttpSession session) {
		
		// Stays true unless a checked node reports a failed test or its status read fails; in the
		// fix-all branch it ends as the result of the last failed node checked.
		boolean testPassed = true;		
		// Stays empty if no node name resolves to the address the request arrived on, and the
		// later test then runs for that empty name.
		String hostName = "";
		final CERSAMLClusterManager cerManager = new CERSAMLClusterManager();
		
	    final SAMLSSOClusterManager manager = cerManager.getSAMLSSOClusterMgrInstance();
	    final List<String> nodeList = cerManager.getNodeList();
	    
	    String pageType = req.getParameter("page");
	    
	    _tracer.info("In SamlTestSso.handle method ::");
	    
	    try {
	    	context.put("pageVar", pageType);
	    	SamlSsoDetails.getIDPUsersList(context, req, res, session);
	    	
	    	// Every node is resolved without stopping at a match, so if two names map to the local
	    	// address the later one wins; a name that cannot be resolved is logged and skipped.
	    	for(final String hName: nodeList){
	    	
	    		try {
	    			final String server = InetAddress.getByName(hName).getHostAddress();
	    			if(server.equalsIgnoreCase(req.getLocalAddr())) {
	    				hostName = hName;
	    			}
	    		} catch (final UnknownHostException ex) {
	    			_tracer.error(ex.getMessage());
	    		}
	    	}
	    	
	    } catch (final Exception ex) {
			_tracer.error(ex.getMessage());
		}
	    
	    try {
			_tracer.info("HostName :: "+hostName +" ::and node_list is:: "+ nodeList);
						
			/*- Irrespective of the serverExecution, the SSO test status is maintained
			 * for each server and the Boolean status is cleared for each server  
			 */
			
			if(!"testPage".equalsIgnoreCase(pageType)){
				
				// Only the value FixAllServers changes the branch; any other value, or null, tests
				// this node.
				final String action = (String)session.getAttribute("actionForSSOTest");					
				
				_tracer.debug("Action for Run SSO Test: "+action);
				
				if ("FixAllServers".equals(action)) {
										
					final List<String> failedNodes= SamlSsoDetails.getSSOFailedNodes();
					
					_tracer.debug("Failed node List: "+failedNodes);
					
					
		
					// Each previously failed node is cleared and rechecked; a later failure
					// overwrites serverAddress, so the context names the last failing node.
					for(final String host :failedNodes){
						
						manager.clearSSOTest(host);
						
						testPassed = validateTestResult(host, manager);
						_tracer.debug("Test for Fix_All_Disabled_Servers:: "+testPassed);
							
						if(!testPassed) {
							context.put("serverAddress", host);
							context.put("startTimer", testPassed);
						}
					}
					
				} else {
					
					manager.clearSSOTest(hostName);
					
					testPassed = validateTestResult(hostName, manager);
					_tracer.debug("Test for update_IDP_Metadata or saml enablement process:: "+testPassed);
					
					if(!testPassed) {						
						context.put("serverAddress", hostName);
						context.put("startTimer", testPassed);
					}
					
				}
	
			} else {
				
				hostName = req.getParameter("runSSOTestServer");
				manager.clearSSOTest(hostName);
				_tracer.debug("Test for running test for individual servers from samlSSO homepage::");
				
				testPassed = validateTestResult(hostName, manager);
				
				if( !testPassed ) {
					context.put("hostName", hostName);
					// A failing server on the test page gets an empty page carrying its name,
					// which skips the template choice below.
					return "emptyPage.wm";
				}

			}
		
		} catch(final Exception exp) {
				exp.printStackTrace();
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","CER Administration", "Attempt to 'Run SSO Test' is Failure",
						"RunSsoTest",3, "Failure");
				
				_tracer.error("Exception caught While running SAML-SSO-Test :: "+exp);
				// Clearing the page type sends any exception to the error template.
				pageType = null;
		}
		
		_tracer.info("Checking the hostName or serverAddress in context:: "+hostName+ " :strBoolean: "+testPassed);
		
		// Only a page value of successPage leads to the confirmation template; testPage with a
		// passing test, and every other value, ends on the error template.
		if("successPage".equalsIgnoreCase(pageType)) {
			return "samlConfPost2.wm";
		} else {
			return "TestSSOError.wm";
		}		
  }
	
	/**
	 * Reads the stored test status of one host, then waits three seconds before returning it. A
	 * missing result, response or status group leaves the answer true; any exception, including an
	 * interrupted wait, makes it false.
	 */
	public static boolean validateTestResult(final String hostName, final SAMLSSOClusterManager manager){
		
		boolean testPassed = true;
				
		try {
			
			_tracer.info("SamlConfPost.java_SendIDPRedirect_1:");
			final SSOResult result = manager.getStatus(hostName);
			
			if(result!=null){
				final Response response = result.getResponse();
				if(response!=null){					
					final SSOStatusGroup statusGroup = response.getSSOStatusGroup();
					
					if(statusGroup!=null) {					
						_tracer.debug("Boolean_Test Status_SamlConfPost.java:: "+statusGroup.isTestStatus()+" of host "+hostName);					
						testPassed = statusGroup.isTestStatus();
						_tracer.debug("String_Test Status_SamlConfPost.java_1:: "+testPassed+" of host "+hostName);
					}					
				}	                
            }
			
			Thread.sleep(3000);
			
		}catch (final Exception e) {
            _tracer.info("SamlConfPost.java_SendIDPRedirect:_2 Exception in getting test status : "+e);
            testPassed = false;
        }
		
		return 	testPassed;
		
	}
	
	/**
	 * function used for retriving IDP users from the database
	 */
	
	public static void getIDPUsers(final WebContext context) {

		Vector users = null;		
		
		try {
	    	users = MLADBOperations.checkForIdpUsersInDb();
	    }catch(final Exception e) {
	    	_tracer.error("Exception in getIDPUsers(): "+e);
	    }
	    	    
	    // If the database call fails, idpUsers is put as null.
	    context.put("idpUsers", users);
	}
}
