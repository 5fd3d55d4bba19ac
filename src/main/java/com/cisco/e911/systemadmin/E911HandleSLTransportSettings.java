/*
 * Serves the admin page for the smart-license transport settings: handle dispatches on the request
 * action, and view reloads the stored slmserver row into the session and passes it, with an
 * operation status, to the licTransportSetting.wm template. An update compares the submitted
 * privacy checkbox with the flag from the last read, then builds an UPDATE for the chosen
 * transport type (direct, gateway or proxy), validating a gateway URL or proxy host and port
 * first. After the write it asks the licensing RPC client to re-initialise communication, and
 * restarts the license manager service when the privacy flag changed. Results reach the page
 * through the session attribute "opstatus", and each update path records an audit entry. The
 * static fields privacyOldFlag and privacyCheck carry state between these calls, so the privacy
 * comparison reflects whatever the most recent read stored.
 */
package com.cisco.e911.systemadmin;

import com.cisco.ccm.serviceability.serviceactivation.ServMResponse;
import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceMgrCommunicator;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.slmgr.dto.SapResponse;
import com.cisco.slmgr.sap.client.SapRpcClient;
import com.cisco.slmgr.utils.SLMConstants;
import com.cisco.slmgr.utils.SLMStatusCode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Smart License Transport Settings
 *
 */

public class E911HandleSLTransportSettings
{

	private static final String SUBFACILITY_NAME = "CER_SYSADMIN";
	private static E911TracerLog _tracer = E911Tracer.getInstance().newTracer(
			SUBFACILITY_NAME);

	/**
	 * SQL to read the stored transport settings
	 */

	private static String GET_TRANSPORT_URL_SQL = "select transporttype, transporturl, transportgatewayurl , proxyport, proxyip, isprivacyenabled  from slmserver";
	
	/**
	 * Prefix for every update: the privacy clause from privacyCheck and the type-specific
	 * assignments are appended to it, and there is no WHERE clause, so the statement applies to
	 * all rows of slmserver.
	 */
	public static String UPDATE_TRANSPORT_URL_SQL = "UPDATE slmserver SET ";
	
	private static E911SmartLicenseParams smartLicParams = null;
	/**
	 * The isprivacyenabled value of the last row read by handleSmartLicenseTransportData;
	 * privacyCheck compares the submitted checkbox against it and never updates it.
	 */
	private static boolean privacyOldFlag;
	/**
	 * Set by privacyCheck to true only when the submitted privacy flag differs from
	 * privacyOldFlag; initCommunication reads it to decide whether the service needs a restart.
	 */
	private static boolean privacyCheck;
	// entry point for this command
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session)
	{
		
		_tracer.debug("Inside E911HandleSLTransportSettings.view()");
		// load the stored values into this http session

		
		handleSmartLicenseTransportData(context, req, res, session);
		
		// The attribute is only replaced when the read succeeds, so after a failed read the page
		// shows whatever an earlier request stored in this session.
		context.put("transportDataValues",
				(E911SmartLicenseParams) session
						.getAttribute("smartLicTransDetails"));
		
		// Carries the result set during this request by handle, the validators or
		// initCommunication, or the blank reset value.
		context.put("op-status", session.getAttribute("opstatus") );
	

		return "licTransportSetting.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session)
	{
		// Blanks the status first so that a result from an earlier request is not shown again on
		// this page.
		session.setAttribute ("opstatus", " ");
		String action = E911HandleUtil.getActionName(req);
		
		// A missing or empty action falls back to showing the page.
		if (action == null || action == "" || action.isEmpty())
		{
			action = "view";
		}
		
		if ( _tracer.isDebugEnabled() )
		{
			_tracer.debug("Action: " + action);
		}
		
		if (action.equals("view"))
		{
			_tracer.debug("Inside if of view");
			// The view action expects both isSubscriber and registrationStatus as request
			// parameters; a subscriber node returns at once with "subscriberNode" and skips the
			// registration check.
			String isSubscriber = req.getParameter("isSubscriber");
			if ( isSubscriber.equals("yes"))
			{
				_tracer.debug("This is a subscriber and hence Transport settings page is disabled");
				session.setAttribute ("opstatus", "subscriberNode");
				return view(context, req, res, session);
				
			}
			String regstatus = req.getParameter("registrationStatus");
			_tracer.debug("Value of registration status:" + regstatus);
			
			// Any status text not containing "Unregistered" counts as registered, e.g.
			// "Registered" sets productRegistered while "Unregistered" leaves the blank status.
			if ( !regstatus.contains("Unregistered"))
			{
				
				_tracer.debug("Going to set op status as productRegistered");
				session.setAttribute ("opstatus", "productRegistered");
				
			}
			
			
			return view(context, req, res, session);
		}
		else if (action.equals("update"))
		{
			
			// The update stores its result in opstatus, and the view call below then reloads the
			// row so the page shows what the database now holds.
			updateSmartLicenseTransportData(context, req, res, session);	// Form validation is done down where the db is updated.
			
		}

		// Unknown actions also just render the page.
		return view(context, req, res, session);
	}

	
	/** Get transport type **/
	public static void handleSmartLicenseTransportData(WebContext context,
			HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{

		ResultSet rs = null;
		E911SmartLicenseParams smartObj = new  E911SmartLicenseParams();
		
		try
		{
			rs = CERDBManager.getInstance().read(GET_TRANSPORT_URL_SQL);

			if (rs == null)
			{
				_tracer.error("Error in reading Slm transport data from Database");
			}

			if (!rs.isBeforeFirst())
			{
				_tracer.info("No information to extract from Slmserver table");
			}
			else
			{
				_tracer.info("Exporting info from SlmServer table");
			}

			
			// The same object is reused for every row, so with several rows the last one decides
			// the values shown.
			while (rs.next())
			{
							
				String transportType = rs.getString("transporttype");
				privacyOldFlag = rs.getBoolean("isprivacyenabled");
				_tracer.debug("Value of transport type is :" + transportType + " Privacy value in DB: " + privacyOldFlag );
				
				// Each branch blanks the fields that do not belong to its type so the form shows
				// no values left over from another type; a type matching none of the three leaves
				// the object's defaults in place.
				if (transportType.equals (SLMConstants.TransportTypes.DIRECT.getValue()  ))
				{
					smartObj.setTransportSettings(transportType);
					smartObj.setTransportURL(rs.getString("transporturl"));
					smartObj.setTransportGatewayURL("");
					smartObj.setProxyIp("");
					smartObj.setProxyPort("");
				}
				else if (transportType.equals (SLMConstants.TransportTypes.TRANSPORT_GATEWAY.getValue()  ))
				{
					smartObj.setTransportSettings(transportType);
					smartObj.setTransportURL(rs.getString("transporturl"));
					smartObj.setTransportGatewayURL(rs.getString("transportgatewayurl"));
					smartObj.setProxyIp("");
					smartObj.setProxyPort("");
				}
				else if (transportType.equals (SLMConstants.TransportTypes.HTTP_OR_HTTPS_PROXY.getValue()  ))
				{
					smartObj.setTransportSettings(transportType);
					smartObj.setTransportURL(rs.getString("transporturl"));
					smartObj.setTransportGatewayURL("");
					smartObj.setProxyIp(rs.getString("proxyip"));
					smartObj.setProxyPort(rs.getString("proxyport"));
				}
				// The privacy flag is applied for every row, whatever its transport type.
				smartObj.setPrivacyEnabled(privacyOldFlag);

			}
			
			// An empty table still stores an object, holding only the defaults of
			// E911SmartLicenseParams.
			session.setAttribute("smartLicTransDetails", smartObj);
		}

		catch (Exception e)
		{
			_tracer.error("An Exception occured while fetching transportData:" + e.getMessage());
			e.printStackTrace();
		}

		finally
		{
			try
			{
				// Runs in finally so the connection behind the result set is released on success
				// and on failure alike.
				CERDBManager.getInstance().releaseConnForElm(rs);
			}
			catch (Exception e)
			{
				_tracer.error("An Exception occured while fetching licStatus:" + e.getMessage());
				e.printStackTrace();
			}

		}

	}

	// Escapes a value for use inside a single-quoted SQL literal
	private static String quoteSql(String value)
	{
		// Doubles each single quote so the value stays inside its literal, e.g. a'b becomes a''b.
		return value.replace("'", "''");
	}

	
	/**
	 * Builds one UPDATE from the prefix, the privacy clause and the assignments for the chosen
	 * type, writes it, then re-initialises communication. The direct type is written without
	 * validation; gateway and proxy settings are written only when their validator passes, and the
	 * validator's code stays in opstatus unless initCommunication replaces it.
	 */
	public static void updateSmartLicenseTransportData(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session )
	{
			
		_tracer.debug("Inside Update Transport Setings");
		// Must run before the SQL is built because it also sets privacyCheck for
		// initCommunication; e.g. an unchecked box (parameter absent) with a stored flag of true
		// yields "isprivacyenabled='f' , ".
		String sqlQuery = privacyCheck(req.getParameter("privacytag"));
		
		String transporttype = req.getParameter("transporttype");
		
		// Trimmed so the comparisons against the transport type constants match values sent with
		// surrounding spaces.
		transporttype = transporttype.trim();
		
		StringBuffer sql = new StringBuffer();
		String auditMessage = "";

		if (transporttype.equals(SLMConstants.TransportTypes.DIRECT.getValue()  ))
		{
			String transporturl = req.getParameter("transporturl");
			transporturl = transporturl.trim();
			try
			{
				
				// Yields, e.g., UPDATE slmserver SET isprivacyenabled='t' , transporttype =
				// '<type>' , transporturl = '<url>'; columns for the other types keep their stored
				// values, and the read path blanks them by type.
				sql.append(UPDATE_TRANSPORT_URL_SQL)
						   .append(sqlQuery)
					   .append("transporttype = '" + transporttype + "' , ")
					   .append("transporturl = '" + quoteSql(transporturl) + "'");
			}
			catch (Exception e)
			{
				
				_tracer.error("Updating slmserver table got an exception: "
								+ e.getMessage());
				e.printStackTrace();
				auditMessage = "Transport Setting update failed :"
	                    + e.getMessage();
				AuditLogAgentClient.setAuditMessage("CER Administration",
	                    "License Manager", auditMessage, "Edit Transport Setting", 3,
	                    "Failure");
			}
			
			
			
			try
			{
				// A failed write is only logged; execution still goes on to re-initialise
				// communication.
				CERDBManager.getInstance().write(sql.toString());
				
				
				
			}
			catch (Exception e)
			{
				_tracer.error("Writing to slmserver table got an exception: "
						+ e.getMessage());
				e.printStackTrace();
			}
			
			try
	        {	
				// initCommunication sets opstatus to the final result shown on the page.
				initCommunication(context, req, res, session);
				auditMessage = "Transport settings updated successfully.";
				AuditLogAgentClient.setAuditMessage("CER Administration",
	                    "License Manager", auditMessage, "Edit Transport Setting",
	                    6, "Success");
	        }
	        catch (Exception e)
	        {
	        	 _tracer.error("Exception caught during InitCommunication"
	        	 		+ e.getMessage());
		         e.printStackTrace();
		         auditMessage = "InitCommunication Failed :" 
	                     + e.getMessage();
		         AuditLogAgentClient.setAuditMessage("CER Administration",
	                    "License Manager", auditMessage, "Edit Transport Setting",
	                    3, "Failure");
	        }
	
						
		}
		
		else if ( transporttype.equals (SLMConstants.TransportTypes.TRANSPORT_GATEWAY.getValue()  ))
		{
			String gatewayurl = req.getParameter("gatewayurl");			
			gatewayurl = gatewayurl.trim();	
			
			// Stored before the check so a rejected URL reaches the page as "empty-url" or
			// "invalid-url".
			String validationResult = validateURL(gatewayurl);
			session.setAttribute("opstatus" , validationResult );
			
			if (validationResult.equals( "valid-url" ) )
			{		
				
				try
				{
					
					// Only the gateway URL is written for this type; transporturl keeps its stored
					// value.
					sql.append(UPDATE_TRANSPORT_URL_SQL)
							   .append(sqlQuery)
							   .append("transporttype = '" + transporttype + "' ," )
							   .append("transportgatewayurl = '" + quoteSql(gatewayurl) + "'" );
				}
				catch (Exception e)
				{
					_tracer.error( "Exception while forming sql: " + e.getMessage());
					e.printStackTrace();
					auditMessage = "Transport Setting update failed :"
		                    + e.getMessage();
					AuditLogAgentClient.setAuditMessage("CER Administration",
		                    "License Manager", auditMessage, "Edit Transport Setting", 3,
		                    "Failure");
				}
				
				try
				{
					CERDBManager.getInstance().write(sql.toString());
				}
				catch (Exception e)
				{
					_tracer.error("Writing to slmserver table got an exception: " + e.getMessage());
					e.printStackTrace();
				}
				
				
				try
		        {
				initCommunication(context, req, res, session);
				auditMessage = "Transport settings updated successfully.";
				AuditLogAgentClient.setAuditMessage("CER Administration",
	                    "License Manager", auditMessage, "Edit Transport Setting",
	                    6, "Success");
		        }
		        catch (Exception e)
		        {
		        	 _tracer.error("Exception caught during InitCommunication"
		        	 		+ e.getMessage());
			         e.printStackTrace();
			         auditMessage = "InitCommunication Failed :" 
		                     + e.getMessage();
			         AuditLogAgentClient.setAuditMessage("CER Administration",
		                    "License Manager", auditMessage, "Edit Transport Setting",
		                    3, "Failure");
		        }

				
				
			}
			else
			{

				// Nothing is written and communication is not re-initialised when the URL is
				// rejected.
				auditMessage = "Transport Gateway URL is either empty or protocol is invalid ";
				AuditLogAgentClient.setAuditMessage("CER Administration",
	                    "License Manager", auditMessage, "Edit Transport Setting",3,
	                    "Failure");
			}
		} 

		else if(transporttype.equals(SLMConstants.TransportTypes.HTTP_OR_HTTPS_PROXY.getValue()))
		{
			String ip = req.getParameter("proxyip");
			ip = ip.trim();
			String port = req.getParameter("proxyport");
			port = port.trim();
			
			String proxyValidationResult = validateProxySettings (ip, port);	
			// The validator's code, e.g. "ProxyPortNotInRange", becomes the page status when
			// validation fails.
			session.setAttribute("opstatus" , proxyValidationResult );
			if (proxyValidationResult.equals( "ProxyDetailsValid" ) )
			{			
				
				try
				
				{
					// The port is appended without quoteSql because validateProxySettings returns
					// ProxyDetailsValid only for a digits-only port.
					sql.append(UPDATE_TRANSPORT_URL_SQL)
							   .append(sqlQuery)
					   		   .append("transporttype = '" + transporttype + "' ,")
					   		   .append("proxyip = '" + quoteSql(ip) + "' ,")
					   		   .append("proxyport = '" + port + "'");
				}
				catch (Exception e)
				{
					_tracer.error( "Exception while forming sql: " + e.getMessage());
					e.printStackTrace();
					auditMessage = "Transport Setting update failed :"
		                    + e.getMessage();
					AuditLogAgentClient.setAuditMessage("CER Administration",
		                    "License Manager", auditMessage, "Edit Transport Setting", 3,
		                    "Failure");
				}
				
				try
				{
					CERDBManager.getInstance().write(sql.toString());
				}
				catch (Exception e)
				{
					_tracer.error("Writing to slmserver table got an exception: " + e.getMessage());
					e.printStackTrace();
				}
				
				
				try
		        
				
				{
				initCommunication(context, req, res, session);
				auditMessage = "Transport settings updated successfully.";
				AuditLogAgentClient.setAuditMessage("CER Administration",
	                    "License Manager", auditMessage, "Edit Transport Setting",
	                    6, "Success");
		        }
		        catch (Exception e)
		        {
		        	
		        	 _tracer.error("Exception caught during InitCommunication"
		        	 		+ e.getMessage());
			         auditMessage = "InitCommunication Failed :" 
		                     + e.getMessage();
			         AuditLogAgentClient.setAuditMessage("CER Administration",
		                    "License Manager", auditMessage, "Edit Transport Setting",
		                    3, "Failure");
			         e.printStackTrace();
		        }

			}
			else
			{
				auditMessage = "HTTP/HTTPS Proxy details are either invalid or empty ";
				AuditLogAgentClient.setAuditMessage("CER Administration",
	                    "License Manager", auditMessage, "Edit Transport Setting",3,
	                    "Failure");

			}

		
		}
		
	

	}

	public static String validateURL(String url )
	{
	
		if (url == null || url.isEmpty() )
		{
			return "empty-url";
		}
		else
		{

			if ( !( url.startsWith("http") || url.startsWith("HTTP") ) )
			  {		  
				return "invalid-url";
		  
			  }
		}
		
		return "valid-url";
	
	}
	
	public static String validateProxySettings(String ip, String port )
	{
		// Both fields blank gives ProxyDetailsEmpty; a blank host alone gives ProxyIpEmpty, and a
		// blank port alone gives ProxyPortEmpty.
		if ( (ip.isEmpty() || ip== null) && (port.isEmpty() || port== null) )
		{
			return "ProxyDetailsEmpty";		
		}
		else
		{

			 boolean isIpCorrect = false;
			 boolean isPortCorrect = false;
			 
			 if (ip.isEmpty() || ip == null )
			 {
				 return "ProxyIpEmpty";
			 }
			 else 
			 {
				 // An unusable host does not return here; the port is still checked so the
				 // combined result below can report both fields.
				 if (E911AdminModel.isValidIPHost(ip))
			        {
					 	isIpCorrect = true;
					 	
			        }

				 if (port.isEmpty() || port == null)
				 {
					 return "ProxyPortEmpty";
					 
				 }
				 else
				 {
					 String regex = "\\d+";	 
					
					 // A port with non-digits such as "80a" leaves isPortCorrect false; a digit
					 // string is range-checked, so "70000" returns ProxyPortNotInRange whatever
					 // the host, and one beyond int range such as "99999999999" makes parseInt
					 // throw NumberFormatException out of this method.
					 if ( port.matches(regex) )
					 {
								
						 if (Integer.parseInt(port) < 0 || Integer.parseInt(port) > 65535) 
				            {
								
				            	return "ProxyPortNotInRange";		
				          			
				            }
						 isPortCorrect = true;
				            
					 }
					 // E.g. a valid host with port "abc" gives ProxyPortInvalid, and an invalid
					 // host with port "8080" gives ProxyIPInvalid.
					 if (isIpCorrect && isPortCorrect)
				        {
				            return "ProxyDetailsValid"; 
				        }
				        else if (!isIpCorrect && !isPortCorrect)
				        {
				        	return "ProxyDetailsInvalid";
				        }
				        else if (!isIpCorrect)
				        {
				        	return "ProxyIPInvalid";
				        }
				        else
				        {
				        	return "ProxyPortInvalid";
				        }
					 
				 }
			 }

		}
				
	}
	
	public static void initCommunication(WebContext context,
			HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{
		_tracer.debug("Inside Init Comm");
		try
        {
            // Asks the license manager over RPC to re-initialise its communication with the
            // settings just written.
            SapResponse response = SapRpcClient.getInstance().initCommunication();
            if ( response.getmSlmStatusCode().equals(SLMStatusCode.Success) )
            {
                // A changed privacy flag adds a service restart and the "...1" status variants;
                // otherwise success is "initCommSuccess", and a non-success RPC status gives
                // "initCommFailure".
                if (privacyCheck) {
					_tracer.debug("Restart Service after DB Update");
					// The count starts at 1, the first attempt of serviceAction's retry counter.
					boolean operationStatus = serviceAction("Cisco Smart License Manager", "restart",1);
					_tracer.debug("Service Restart status " + operationStatus);
					if (operationStatus) {
						session.setAttribute("opstatus",
								"initCommSuccess1");
					} else {
						session.setAttribute("opstatus",
								"initCommFailure1");
					}
				} else {
					session.setAttribute("opstatus",
							"initCommSuccess");
				}
            }

            else
            {
            	session.setAttribute("opstatus","initCommFailure");
            }

        }      
       
        catch (Exception e)
        {
	         // On an exception opstatus is left unchanged, so the page keeps the validation code
	         // or the blank status.
	         _tracer.error("Exception caught while retrieving SapResponse from InitCommunication"+ e.getMessage());
	         e.printStackTrace();
        }

	}	
	
	/**
	 * The checkbox is treated as enabled whenever the parameter is present, whatever its value.
	 * Returns an assignment with a trailing comma so it can precede the type-specific ones, or ""
	 * when the flag is unchanged.
	 */
	public static String privacyCheck(String privacyStatus) {
		String sqlUpdate = "";
		_tracer.debug("Privacy Value.... " + privacyStatus);
		boolean privacyNewFlag;
		if (privacyStatus == null) {
			privacyNewFlag = false;
		} else {
			privacyNewFlag = true;
		}
		if (privacyOldFlag != privacyNewFlag) {
			privacyCheck = true;
			_tracer.debug("Updating Privacy in SlmServer" + privacyNewFlag);
			if (privacyNewFlag) {
				sqlUpdate = "isprivacyenabled='t' , ";
			} else {
				sqlUpdate = "isprivacyenabled='f' , ";
			}
		}else{
			privacyCheck = false;
		}
		return sqlUpdate;
	}

	public static boolean serviceAction(String service, String operation, int count)
			 {
		StringBuilder output = new StringBuilder();
		BufferedReader bufferedReader = null;
		boolean status = false;
		Process process;
		int maxRetryCount = 3;
		_tracer.debug("IN - serviceAction(-,-,-)");
		try {
			ProcessBuilder pb = new ProcessBuilder(
					"/usr/local/cm/bin/controlcenter.sh", service, operation);
			// Only start and restart launch the script; any other operation skips both the script
			// and the status check and returns false.
			if ("start".equalsIgnoreCase(operation)
					|| "restart".equalsIgnoreCase(operation)) {
				// Queried before launching; the result is not used here, only logged by
				// serviceStatus.
				serviceStatus(service);
				process = pb.start();
				// Waits for the script to exit before reading its output, which is only logged.
				process.waitFor();
				bufferedReader = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					output.append(line + "\n");
				}
				_tracer.info("Response -" + output);
			}

		} catch (Exception e) {
			_tracer.info("Exception raised ", e.getMessage());
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
				_tracer.info("Exception raised ", e.getMessage());
			}
		}

		// Status 0 counts as success; otherwise the method calls itself with count + 1. Starting
		// from count 1, attempts run at counts 1 to 4, and the fourth failure returns false, so
		// the script runs at most four times.
		if ("start".equals(operation) || "restart".equals(operation)) {
			int serviceStatus = serviceStatus(service);
			/**
			 * Retry the start or restart while the service is not running,
			 * up to maxRetryCount times.
			 */
			if (serviceStatus != 0 && count <= maxRetryCount) {
				count++;
				status = serviceAction(service, operation, count);
			} else if (serviceStatus != 0 && count > maxRetryCount) {
				_tracer.info(service + " service did not " + operation
						+ " after" + maxRetryCount + " tries");
				status = false;
			} else {
				_tracer.info(service + " service " + operation + " done successfully");
				status = true;
			}
		}
		_tracer.debug("OUT - serviceAction(-,-,-)");
		return status;
	}
	
	/**
	 * Asks the service manager for one service's status; returns -1 when no information comes
	 * back, otherwise the status of the last entry returned.
	 */
	public static int serviceStatus(String serviceName) {
		_tracer.debug("IN - serviceStatus(-)");
		int serviceStatus = -1;
		ServiceMgrCommunicator serviceMgrCommunicator = new ServiceMgrCommunicator();
		Vector<ServiceInfo> serviceInfoVector = new Vector<>();
		ServiceInfo serviceInfo = new ServiceInfo();
		serviceInfo.setServiceName(serviceName);
		serviceInfoVector.add(serviceInfo);
		ServMResponse servMResponse = serviceMgrCommunicator
				.getServiceStatus(serviceInfoVector);
		Vector<ServiceInfo> serviceInfoListVector = new Vector<ServiceInfo>();
		serviceInfoListVector = servMResponse.getServiceInfoList();
		// A null or empty list leaves -1, which serviceAction treats as not running.
		if (null != serviceInfoListVector && !serviceInfoListVector.isEmpty()) {
			for (ServiceInfo serviceInfoObj : serviceInfoListVector) {
				serviceStatus = serviceInfoObj.getServiceStatus();
				_tracer.info("Service status of " + serviceName + " is "
						+ serviceStatus);
			}
		}
		_tracer.debug("OUT - serviceStatus(-)");
		return serviceStatus;
	}

}
