/*
 * Drives the SSO test page: it refreshes the IdP user list, picks the host to test, then polls
 * that host's SSO test status through the cluster manager and returns the success or error
 * template name. A separate helper reads a relay state status code from a text file and deletes
 * the file once the code is 200. State is kept in public static fields, so every caller shares the
 * last parsed code and delete result.
 */
package com.cisco.e911.ssosp;

import com.cisco.cpi.sso.saml.api.cluster.SAMLSSOClusterManager;
import com.cisco.cpi.sso.saml.app.jaxb.response.Response;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOStatusGroup;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CheckResponse {
	
	public static  String statusCodeFilePath ="/usr/local/platform/httpStatusCode.txt";
	public static String httpStatusCode =null;
	public static String httpCode=null;
	public static boolean statusFlag = false;
	public static boolean flag = false;
	
	/**
	 * Built once when the class loads, so later changes to statusCodeFilePath do not change the
	 * file that is read or deleted.
	 */
	static File statusCodeFile = new File(statusCodeFilePath);
	private static E911TracerLog  _tracer = E911AdminModel.getTracer();
	private static long timeout = 60*1000; // 1 min
	
	/**
	 * Polls the SSO test status of the target host until it succeeds or the timeout expires.
	 */
	public static String view(WebContext context,HttpServletRequest req,HttpServletResponse res,HttpSession session){

		Date date = new Date();
		_tracer.debug("Calling getIDPUsersList()");
		SamlSsoDetails.getIDPUsersList(context, req, res, session);
		String hostName = null;
		CERSAMLClusterManager cerCluster = new CERSAMLClusterManager();
		SAMLSSOClusterManager manager = cerCluster.getSAMLSSOClusterMgrInstance();
		
		String action = (String) session.getAttribute("actionForSSOTest");		
		_tracer.debug("Action for fix all disabled servers: "+action); 
		// For FixAllServers the loop overwrites hostName with each failed node, so only the last
		// one is tested; an empty list leaves it null and leads to the error page.
		if("FixAllServers".equals(action)){ 
			List<String> failedNodes = SamlSsoDetails.getSSOFailedNodes();
			for(String failedNode : failedNodes){			
				hostName = failedNode;
			}
		}else{
			try{
				hostName = req.getLocalAddr();
			}catch(Exception e){
				_tracer.debug("Exception in getting local host name : "+e);
			}
		}
		context.put("serverAddress", hostName);
		context.put("pageVar","");
		long currentTime = System.currentTimeMillis(); 
		// With timeout at 60000 ms and a 3 second wait per unsuccessful poll, the host is checked
		// about 20 times before giving up.
		long maxTimeOut = currentTime+timeout;
		_tracer.debug("Getting test status for Host Name : "+hostName);
		if(hostName == null){
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Run SSO Test' is Failure. Reason : Failed to get host name to procees the request.", "RunSsoTest", 3, "Failure");
			return "TestSSOError.wm";
		}
		// currentTime is refreshed only after each poll, so the loop can overrun the deadline by
		// one poll and its sleep.
		while(maxTimeOut > currentTime){
			try{				
				SSOResult result = manager.getStatus(hostName);
				if(result != null){
					Response response = result.getResponse();
					if(response != null){
						SSOStatusGroup statusGroup = response.getSSOStatusGroup();	
						if(statusGroup != null){							
							 _tracer.debug("Test Status: "+statusGroup.isTestStatus()+" of host "+hostName+", Test time stamp: "+statusGroup.getTestTimeStamp() );
							if(statusGroup.isTestStatus()){
								_tracer.debug("Test succeeded. Returning to success page::");
								Thread.sleep(2000);
								return "samlConfPost3.wm";
							}
						}
					}
				} 
				Thread.sleep(3000);
				currentTime = System.currentTimeMillis();
			}catch(Exception e){
				_tracer.debug("CheckResponse - view()  : Exception in getting test status : "+e);
				// This path has no sleep, so repeated failures retry at once until the deadline.
				currentTime = System.currentTimeMillis();
			}
		}	
		
		 // Logs the time view started, not the time of the failure.
		 _tracer.debug("Error response:: "+new Timestamp(date.getTime()));
		return "TestSSOError.wm";	
	}
	
	public static String  handle(WebContext context,HttpServletRequest req, HttpServletResponse res,HttpSession session){

		_tracer.debug("In-side the Handle() CheckResponse.java-file:: ");
		return view(context, req, res, session);
	}
	
	/**
	 * Reads the relay state status code from the status file and deletes the file when it is 200.
	 * @return whether the file was deleted
	 */
	public static boolean fileDeleteCheck(){
		
		FileReader reader = null;
		BufferedReader br = null;
		String line = null;
		httpStatusCode = null;
		flag = false;
		
		try{	
			reader = new FileReader(statusCodeFile);
			_tracer.debug("The httpStatusCode.txt_file exists_CheckResponse.java::");

			br = new BufferedReader(reader);
			while( (line = br.readLine())!= null){

				// A line such as relayStateStatusCode::200 yields 200; if several lines match, the
				// last one wins, and a line without :: throws and is logged below.
				if(line.contains("relayStateStatusCode")){
					String[] array = line.split("::");
					httpStatusCode = array[1].toString().trim();
				}
			}
			
			// httpStatusCode is reset on each call, so it stays null when no line matches.
			if("200".equals(httpStatusCode)){
				Thread.sleep(1500);
				// Runs only after a 1.5 second wait, and flag records the delete result that the
				// caller receives.
				flag = CheckResponse.statusCodeFile.delete();
				_tracer.debug("\nhttpStatusCode.txt_File_deleted_CheckResponse.java::" +flag );	
			}
		}
		catch(Exception exp){

			_tracer.error("Exceptino httpStatusCode.txt_file not exists \n"+exp);
		}
		finally{
			try{
				br.close();
				reader.close();
			}
			catch(Exception exp){

				_tracer.error("Exception in closing the connection \n"+exp);
			}
		}
			// flag is reset on each call, so a call that deletes nothing returns false.
			return flag;		
	}	
}
