/*
 * Serves the SAML single sign-on admin pages for a cluster of nodes. view() fills a WebMacro
 * context with per-node SSO status, timestamps, IdP users and a flag for the "Fix All Servers"
 * button, then returns a template name. handle() runs a posted action (export SP metadata,
 * download trust metadata, export one node's metadata, reimport or view IdP metadata) by streaming
 * bytes to the response, then renders through view(). handleFixAllServers() posts IdP metadata
 * taken from a peer to the nodes whose status code is 0. Shared state is static: the download
 * outcome fields written by handle() and read by view(), the ssomanager built by
 * loadSAMLSSODetails() and used by later handle() branches, and a cached SSL socket factory for
 * the HTTPS probes.
 */
package com.cisco.e911.ssosp;

import com.cisco.cpi.common.util.cmExecCommand;
import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.cpi.sso.saml.api.cluster.SAMLSSOClusterManager;
import com.cisco.cpi.sso.saml.api.cluster.TLSSocketFactory;
import com.cisco.cpi.sso.saml.app.jaxb.response.Response;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOStatusGroup;
import com.cisco.cpi.sso.saml.app.process.SSOConfigProperties;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import mailUtils.com.ssl.TrustSSLContextFactory;

import org.webmacro.servlet.WebContext;

public class SamlSsoDetails {
	/**
	 * Built lazily by getSSLSocketFactory(). If creation fails it stays null, so the next call
	 * tries again.
	 */
	private static javax.net.ssl.SSLSocketFactory clusterSSLSocketFactory = null;
    /**
     * createTrustManager() loads this file as a PKCS12 store, using the first line of
     * passphraseFile as its password.
     */
    private static String keystoreFile = "/usr/local/platform/.security/tomcat/trust-certs/tomcat-trust.keystore";
    private static String passphraseFile = "/usr/local/platform/.security/tomcat/keys/tomcat-trust.passphrase";
	
	/**
	 * These values are read once, when the class loads. SP_METADATA_FILE_PATH is plain string
	 * concatenation, so any separator must already be part of metadata_path.
	 */
	private static SSOConfigProperties ssoCP = SSOConfigProperties.getInstance();
	private static String METADATA_FOLDER = ssoCP.getPropertyValue("metadata_path");
    private static String IDP_METADATA_FILE = ssoCP.getPropertyValue("idp_metadata_filename");
    static E911TracerLog _tracer = E911AdminModel.getTracer();
    private static String SP_METADATA_FILE_PATH =
            new StringBuilder(METADATA_FOLDER).append(ssoCP.getPropertyValue("sp_metadata_filename")).toString();
    private static String SP_METADATA_FILE_NAME =
            ssoCP.getPropertyValue("sp_metadata_filename").toString();
	/**
	 * These fields are static, so every request and session shares them, and view() shows whatever
	 * the latest handle() call left. handle() resets _state on each call, so a failed download
	 * reads "Download Failed!".
	 */
	public static String _state = "Download Failed!";
	/**
	 * fileName and directory are set by the download branches of handle() and copied into the
	 * context by view() as "filelist" and "dir".
	 */
	public static String fileName = null;
	public static String directory = null;
	/**
	 * handle() reads this flag to choose the trust-metadata path: 1 streams the zip, 0 only
	 * re-renders. Within this class it keeps its initial value of 0.
	 */
	public static int trustMetaFlag = 0;
	/**
	 * Null until loadSAMLSSODetails() runs. After that it holds the manager built from the latest
	 * node list, and handle() uses it for the node-export and reimport actions.
	 */
	static SAMLSSOClusterManager ssomanager = null;
	private static final String TRIM_ZONE = "ZONE=";
    private static final String TRIM_DOUBLE_QUOTE = "\"";
    /**
     * FormatTimeWithTimeZone() runs this command on every call and parses its "Time zone" line.
     */
    private static final String COMMAND_TIME_ZONE = "timedatectl";
    private static final String SPACER = " ";
    HttpServletRequest request;
	
	/**
	 * The three download actions render E911Download.wm from the static download fields. Any other
	 * action builds the main samlForm.wm page: local SSO status, per-node details from
	 * displayTime(), the Fix All Servers flag and the IdP user list.
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
		_tracer.debug("In SamlSsoDetails:view() method");
		
		req.getParameter("formName");
		String action = req.getParameter("hiddenaction");
			
		// Stays -1 when the status lookup fails or returns no status group, and -1 renders as
		// disabled.
		int currentSSOStatus = -1;
		CERSAMLClusterManager cerManager = null;
		if("exportSPMetaData".equals(action) || "viewIdpMetadata".equals(action) || "samlssodownloadtrustmeta".equals(action)) {
			context.put("dir", directory);
			context.put("filelist", fileName);
			context.put("state", _state);
			return "E911Download.wm";
		}
		else {
			try {
				// getLocalAddr() gives the IP address of the interface that received the request.
				// That address is the node key passed to getStatus().
				String localHostName = req.getLocalAddr();
				_tracer.debug("Local Host Name: "+localHostName);
				cerManager = new CERSAMLClusterManager();
				SAMLSSOClusterManager manager = cerManager.getSAMLSSOClusterMgrInstance();
				// Any exception in this block, including a null SSO status inside a non-null
				// group, is caught below and leaves currentSSOStatus at -1.
				SSOResult result = manager.getStatus(localHostName);
				if(result != null && result.getResponse() != null && result.getResponse().getSSOStatusGroup() != null)
					currentSSOStatus = result.getResponse().getSSOStatusGroup().getSSOStatus().getStatusCode();
				_tracer.debug("SSO status of node: "+localHostName+" is : "+currentSSOStatus);
			}
			catch(Exception e) {
				_tracer.debug("Exception in getting ssostatus: "+e);
			}
			cerManager = new CERSAMLClusterManager();
			// The template always receives a string for ssomode; a null mode becomes "".
			if(cerManager.getSsoMode() != null) {
				context.put("ssomode", cerManager.getSsoMode());
			}
			else {
				context.put("ssomode", "");
			}
			context.put("ssostatus", currentSSOStatus);
			// Only code 2 counts as enabled. Code 0, -1 or any other value shows "SAML SSO
			// disabled".
			if(currentSSOStatus == 2)
			    context.put("status", "SAML SSO enabled");
			else
			    context.put("status", "SAML SSO disabled");
			displayTime(context, req);
			// Defaults to "No". It becomes "Yes" only if enableFixAllServersOnUI() is true and the
			// probe finds at least one failed node up.
			context.put("enableFixAllServers", "No");
			if(enableFixAllServersOnUI()) {
			    // Show the button only when a node with failed SSO is reachable.
			    try {
                    List<String> failedNodes = getSSOFailedNodes();
                    for(String node : failedNodes) {
                        // Each probe can wait up to 9 s to connect and 9 s to read, so page time
                        // grows with the number of failed nodes. The loop keeps probing after a
                        // "Yes" is set.
                        String status = getNodeConnectivityStatus("https://" + node + ":8443/");
                        if("serverUp".equalsIgnoreCase(status)) {
                            _tracer.debug("Enabling Fix All servers button.");
                            context.put("enableFixAllServers", "Yes");
                        }
                    }
                } catch (Exception e) {
                    _tracer.debug("Exception while checking server connectivity status: "+e);
                }
			}
			_tracer.debug("Checking whether atleast one IDP users added in CER");
            getIDPUsers(context);
			return "samlForm.wm";
		}
	}

	/**
	 * loadSAMLSSODetails() runs first to refresh ssomanager and the node maps. The action is then
	 * chosen from "hiddenaction" and "ssomode", and every branch ends by returning view(). view()
	 * then picks E911Download.wm for download actions, using the _state this method set.
	 */
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
		_tracer.debug("In SamlSsoDetails:handle() method");
		String action = req.getParameter("hiddenaction");
		String ssoMode = req.getParameter("ssomode");
		String reimportStatus = "fail";
		String certType = "tomcat";
		// Reset so a failed or skipped download never shows the success text left by an earlier
		// request.
		_state = "Download Failed!";
		
		CERSAMLClusterManager cermana = new CERSAMLClusterManager();
    	SAMLSSOClusterManager manager = cermana.getSAMLSSOClusterMgrInstance();
		String serverName = req.getParameter("sernames");
		_tracer.debug("Loading saml sso details.");
		// This call catches its own exceptions. If it fails, ssomanager keeps any earlier value,
		// or stays null on first use, and the reimport and node-export branches then fail into
		// their catch blocks.
		loadSAMLSSODetails(context, req, session);
		_tracer.debug("Action: "+action);
		if("exportSPMetaData".equals(action) || "samlssodownloadtrustmeta".equals(action)) {
			// Streaming happens for per-node export mode, or for a trust-metadata download when
			// trustMetaFlag is 1. For example, samlssodownloadtrustmeta with trustMetaFlag 0 skips
			// to the view below with _state still "Download Failed!".
			if("exportpernode".equals(ssoMode) || ("samlssodownloadtrustmeta".equals(action) && trustMetaFlag == 1)) {
				try{                       
					ServletOutputStream out = res.getOutputStream();
					InputStream stream = null;
					ByteArrayOutputStream baos = null;
					// handleFixAllServers() stores this session attribute. When it is set, the
					// manager's node list is narrowed to the failed nodes before the zip is built.
					// Both paths request the "tomcat" certificate type.
					String fixAllServersAction = (String) session.getAttribute("actionForSSOTest");
					if("FixAllServers".equals(fixAllServersAction)) {
					    manager.setNodes(getSSOFailedNodes());
					    // The result is cast to ByteArrayOutputStream. Any other stream type
					    // raises an exception, which the catch records as a failure audit.
					    baos = (ByteArrayOutputStream) manager.getClusterSPMetaData(certType);
					}
					else {
					    baos = (ByteArrayOutputStream) manager.getClusterSPMetaData(certType);
					}
					stream = new ByteArrayInputStream(baos.toByteArray());
					fileName = "SPMetadata.zip";
					directory = METADATA_FOLDER;
					res.setContentType("application/octet-stream");
					res.setHeader("Content-Disposition", "attachment; filename="+fileName);
					returnFile(stream,out);
					if(stream != null)
						stream.close();
					// This runs only after returnFile() has copied every byte, so an exception
					// while copying leaves the failure text in place.
					_state =  "Download successful!";
					if("exportSPMetaData".equals(action)) {
						AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Export SP MetaData' is Successful", "ExportSPMetadata", 6, "Success");
					} else {
						//samlssodownloadtrustmeta
						AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Download Trust Metadata' is Successful", "DownloadTrustMetadata", 6, "Success");
					}
				}
				catch(Exception e){
					if("exportSPMetaData".equals(action)) {
						AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Export SP MetaData' is Failure", "ExportSPMetadata", 3, "Failure");
					} else {
					//samlssodownloadtrustmeta
                        AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Download Trust Metadata' is Failure", "DownloadTrustMetadata", 3, "Failure");
					}
					_tracer.debug("SamlSsoDetails: handle() - Exception in exportMetaData for PerNode : "+e);
					e.printStackTrace();
				}
				// Both audit branches above use the action name to pick which operation the audit
				// entry names.
				return view(context, req, res, session);
			}
			else if("exportpercluster".equals(ssoMode) || ("samlssodownloadtrustmeta".equals(action) && trustMetaFlag == 0)){
				return view(context, req, res, session);
			}
			return view(context, req, res, session);
		}else if("exportNodeMetadata".equals(action) && "exportpernode".equals(ssoMode)) {
			InputStream stream = null;
			try {
				ServletOutputStream out = res.getOutputStream();
				
				stream = ssomanager.getSPMetaData(serverName,certType);
				fileName = "SPMetadata_"+serverName+".xml";
				directory = METADATA_FOLDER;
				res.setContentType("application/octet-stream");
				res.setHeader("Content-disposition", "attachment; filename="+fileName);
				returnFile(stream,out);
				stream.close();
				_state =  "Download successful!";
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Export SP MetaData' is successful", "ExportSPMetadata", 6, "Success");
			}catch(Exception ex) {
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Export SP MetaData' is Failure", "ExportSPMetadata", 3, "Failure");
				_tracer.debug("SamlSsoDetails: Exception in expsermet block:"+ex);
				// The success path closes the stream itself, so it only needs closing here on
				// failure. closeQuietly() tolerates the null left when getSPMetaData() throws.
				closeQuietly(stream);
			}	
			return view(context, req, res, session);
		}else if("exportNodeMetadata".equals(action) && "exportpercluster".equals(ssoMode)) {
			return view(context, req, res, session);
		}
		else if("reimport".equalsIgnoreCase(action))
		{
			try{
				// A non-null result counts as success. A null result leaves reStatus unset in the
				// context, and no audit entry is written.
				SSOResult result = ssomanager.reimportIdPMetaDataFromPublisher(serverName);
				if(result != null) {
					reimportStatus = "success";
					context.put("reStatus", reimportStatus);
					AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'ReImport IDP MetaData' is successful", "ImportIDPMetadata", 6, "Success");
				}
			}
			catch(Exception ex){
				_tracer.debug("SamlSsoDetails: Exception in reimport block: "+ex);
				reimportStatus = "exception";
				context.put("reStatus", reimportStatus);
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'ReImport IDP MetaData' is Failure", "ImportIDPMetadata", 3, "Failure");
			}
			return view(context, req, res, session);
		}
	
		else if("viewIdpMetadata".equals(action)) {
			InputStream stream = null;
			try{
				ServletOutputStream out = res.getOutputStream();
				 
				// IdP metadata is fetched for the node that received this request, and it is saved
				// under the configured IdP file name.
				stream = manager.getIdPMetaData(req.getLocalAddr());
				directory = METADATA_FOLDER;
				res.setContentType("application/octet-stream");
				fileName = IDP_METADATA_FILE;
				res.setHeader("Content-Disposition", "attachment; filename="+fileName);
				returnFile(stream,out);
				stream.close();
				_state =  "Download successful!";
			}
			catch(Exception e){
				_tracer.debug("SamlSsoDetails: handle() - Exception in viewIdpMetadata : "+e);
				closeQuietly(stream);
				e.printStackTrace();
			}			
			return view(context, req, res, session);
		}
		// Unrecognised actions, and per-node exports while in cluster mode, simply re-render the
		// page.
		return view(context, req, res, session);
	}
	
	/* Helper method to display content of files */
	public static void returnFile(InputStream stream,ServletOutputStream out) throws java.io.IOException {
		//int of characters read
		int bytesRead = 0;
		try
		{
			// With a 10-byte buffer, a 1024-byte file takes 103 reads that return data: 102 full
			// reads and one 4-byte read.
			byte[] buffer = new byte[10];
			bytesRead = 0;
			//loop while there are still bytes being read
			while((bytesRead = stream.read(buffer)) > 0 ) {
				//write the bytes to the browser
				
			out.write(buffer, 0, bytesRead);
		}
		// After a normal end of stream this prints -1, the value of the last read, not a byte
		// total.
		System.out.println("Bytes Read"+bytesRead);
		}
		catch(Exception e)
		{
		e.printStackTrace();
		throw new IOException(e);
		}
	}
	
	/**
	 * Lets cleanup paths close a stream that may be null without a close error replacing the
	 * original outcome.
	 */
	private static void closeQuietly(InputStream stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			_tracer.debug("SamlSsoDetails: Exception in closing stream: "+e);
		}
	}

	/**
	 * Probes each node over HTTPS and stores the host-to-status map in both the context and the
	 * session. It then rebuilds the static ssomanager from the node list and the standard user
	 * credentials, and fills "nodeMap" with server names. Every step shares the one catch, so a
	 * failure stops the steps that follow it.
	 */
	public static void loadSAMLSSODetails(WebContext context,HttpServletRequest req, HttpSession session){
	    _tracer.debug("Inside loadSAMLSSODetails()");
		try{
			CERSAMLClusterManager cermana = new CERSAMLClusterManager();
	    	cermana.getSAMLSSOClusterMgrInstance();
			List<String> nodelist = cermana.getNodeList();
			Map<String,String> nodeStatusMap = new HashMap<String,String>();
			for(String s : nodelist){
			    // The probes run in sequence, so with n unreachable nodes this can take up to
			    // about n × 18 s.
			    String status = getNodeConnectivityStatus("https://"+s+":8443/");
			    nodeStatusMap.put(s, status);
			}
			context.put("statusMap", nodeStatusMap);
			session.setAttribute("statusMap", nodeStatusMap);
			System.out.println("for checking______________"+nodeStatusMap);
			context.put("nodelist1", nodelist);
			
			String userName = cermana.getStandardUserName();
			String password = cermana.getStandardUserPassword();
			
			Map<String,String> nodeDetailsMap = new HashMap<String,String>();
			
			
			// The manager is replaced on every call, so it always matches the node list just read.
			ssomanager = new SAMLSSOClusterManager(nodelist,userName,password);
			setSubscriberNodeDetails(context,nodelist,nodeDetailsMap);
			}
		catch(Exception e){
			_tracer.debug("Method - loadSAMLSSODetails() - Exception: "+e);
		}
		}
	
	
	/**
	 * Fills nodeDetailsMap with host address to server name, using one query per node. If several
	 * rows share an address, the last row read wins. The same map object is put into the context
	 * after each successful query, so the template sees every entry added.
	 */
	public static void setSubscriberNodeDetails(WebContext context,List<String> nodelist, Map<String,String> nodeDetailsMap){
		_tracer.debug("Inside setSubscriberNodeDetails()");
		for(String s : nodelist){
			
			String query = "select servername,hostaddress from cerserver where hostaddress='"+s+"'";
			   ResultSet rs = null;
		        try
		        {
		            rs = CERDBManager.getInstance().read(query);
		            while (rs.next()) {
		              String serverName = rs.getString("servername");
		              String hostName = rs.getString("hostaddress");
                      nodeDetailsMap.put(hostName, serverName);
		            }
		            context.put("nodeMap",nodeDetailsMap );
		        }
		        catch (Exception e)
		        {			
		        	_tracer.debug("SamlSsoDetails: Exception in isSub: "+ e );
		        }
		        finally
		        {
		            try
		            {
		                // The connection is released through its result set. When the read itself
		                // throws, rs is null and nothing is released.
		                if (rs != null)
		                    CERDBManager.getInstance().releaseConnection(rs);
		            }
		            catch (Exception e)
		            {
		            	_tracer.debug("SamlSsoDetails: Exception in issub - Finally block: "+ e);
		            }
		            
		        }
		}
	}
	 /**
	  * Parses the zone from the "Time zone" line of timedatectl. For the line "Time zone:
	  * America/New_York (EST, -0500)", the text after the first colon starts with a space, so
	  * splitting it on spaces gives an empty first element. That is why index 1 holds
	  * "America/New_York".
	  */
	 public static String FormatTimeWithTimeZone(long time, Locale locale) {

	     TimeZone tz = null;
	     String[] timezone = null;
	     String timeZone = null;
	     cmExecCommand m_Exec = new cmExecCommand();
	     m_Exec.exec(COMMAND_TIME_ZONE);
	     String outputOftimedatectl = m_Exec.getOutput();
	     _tracer.debug("outputOftimedatectl = " + outputOftimedatectl);
	    try {
	    	 String[] timeZoneArray = outputOftimedatectl.split("\n");
    		// If no line matches, indexing past the array throws. The exception is caught, tz
    		// stays null, and the formatter keeps the JVM default zone.
    		for(int i=0;i<=timeZoneArray.length;i++){
    			String[] values = timeZoneArray[i].split(":");
	    		if((values[0]).contains("Time zone")) {
	    			timezone = values[1].split(" ");
	    			timeZone = timezone[1];
	    			break;
	    		}
	    	}
    		_tracer.debug("Final Time Zone value is" + timeZone);
	    	// TimeZone.getTimeZone() returns GMT for an ID it does not recognise. A null ID
	    	// throws, and the catch handles that too.
	    	tz = TimeZone.getTimeZone(timeZone);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    // Long date and long time styles, rendered in the caller's locale, for example "January 5,
	    // 2024 3:04:05 PM EST" in US English.
	    DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
	    if(tz != null) {
	    	formatter.setTimeZone(tz);
	    }
	    String formattedTime = formatter.format(new Date(time));
	    _tracer.debug("formattedTime"+formattedTime);
	    return formattedTime;

	}
	/**
	 * Builds one SamlSsoParams per node from the cluster status map and puts the map into the
	 * context as "node". Timestamps greater than 0 are formatted, and 0 or less shows "Never".
	 * Status code 0 shows Disabled and 2 shows Enabled; other codes leave the status unset. Each
	 * formatted timestamp runs timedatectl again, so a node can cost up to three command runs.
	 */
	public static void displayTime(WebContext context,HttpServletRequest request){
	    Map<String,SamlSsoParams> ssoStatusInfo = new HashMap<String,SamlSsoParams>();
	    Locale locale = null;
	    
	        locale =request.getLocale();
	    CERSAMLClusterManager cermana = new CERSAMLClusterManager();
		SAMLSSOClusterManager manager = cermana.getSAMLSSOClusterMgrInstance();
	    Map<String, SSOResult> SSOServerList = manager.getClusterStatus();
	   SSOServerList.entrySet().iterator();
	   for(String node : SSOServerList.keySet())
	   {
		   SSOResult result = SSOServerList.get(node);
		   SamlSsoParams params = new SamlSsoParams();
		   // A node with a null result, or no status group, still gets an entry, but its params
		   // are left empty.
		   if(result != null) {
		   Response response = result.getResponse();
		   if(response != null && response.getSSOStatusGroup() != null)
		   {
	           SSOStatusGroup statusGroup = response.getSSOStatusGroup();
	           long idPTimestamp = statusGroup.getIdPTimeStamp();
	           if(idPTimestamp > 0)
	           {
	        	   String formattedTimeIdPTimestamp = FormatTimeWithTimeZone(idPTimestamp, locale);
	        	   params.setIdPTimestamp(formattedTimeIdPTimestamp);
	        	   _tracer.debug("Formatted IdP Timestamp "+formattedTimeIdPTimestamp);
	           }
	           else
	        	   params.setIdPTimestamp("Never");
	           long exportTimestamp = statusGroup.getSpTimeStamp();
	           if(exportTimestamp > 0)
	           {
	        	   String formattedTimeExportTimestamp = FormatTimeWithTimeZone(exportTimestamp, locale);
	        	   params.setExportTimestamp(formattedTimeExportTimestamp);
	        	   _tracer.debug("Formatted Export Timestamp "+formattedTimeExportTimestamp);
	           }
	           else
	        	   params.setExportTimestamp("Never");
	           if ( statusGroup.getSSOStatus() != null && statusGroup.getSSOStatus().getStatusCode() == 0 )
	        	   params.setSsoStatus("Disabled");
	           else if(statusGroup.getSSOStatus() != null && statusGroup.getSSOStatus().getStatusCode() == 2)
	        	   params.setSsoStatus("Enabled");
	           long testTimestamp = statusGroup.getTestTimeStamp();
	           if (testTimestamp > 0)
	           {
	        	   // Test status and test time are combined into one cell, for example "Failed -
	        	   // <formatted time>".
	        	   String testResult = "Passed";
	        	   if(!statusGroup.isTestStatus())
	        		   testResult = "Failed";
	        	   String formattedTimestampSso = FormatTimeWithTimeZone(testTimestamp, locale);
	        	   String ssoTest = testResult+" - "+formattedTimestampSso;
	        	   _tracer.debug("sso test timestamp "+ssoTest);
	        	   params.setSsoTest(ssoTest);
	           }else {
	        	   params.setSsoTest("Never");
	           }
	         }
		   }
	           ssoStatusInfo.put(node,params);
	       }
        context.put("node", ssoStatusInfo);
	}
	/**
	 * Returns "serverUp" only for an HTTP 200 reply. Any other code, or any exception while
	 * connecting, gives "serverDown". A malformed URL throws from new URL() before the try, so it
	 * reaches the caller instead.
	 */
	public static String getNodeConnectivityStatus(String url) throws IOException{
        String result = "";
        URL siteURL = new URL(url);
        HttpsURLConnection connection = null;
        SSLSocketFactory sslSocketFactory = null;

        try {
            File fedRAMP = new File("/usr/local/platform/conf/fedRAMP.cnf");
            new File("/usr/local/platform/conf/fips.cnf");
            boolean cerInFipsMode = false;
            cerInFipsMode = CryptoUtil.isCallManagerInFipsMode();
            
            _tracer.info("Is cer in FIPS mode :"+cerInFipsMode);
            // Both branches choose the SSL socket factory that is set on this probe's connection
            // only. The fedRAMP marker file or FIPS mode selects
            // TrustSSLContextFactory; otherwise the tomcat trust store is used.
            if (fedRAMP.exists() || cerInFipsMode) {
                _tracer.debug("Secured connectivity");
                sslSocketFactory = new TrustSSLContextFactory();
                
			}
			else {
				sslSocketFactory = new TLSSocketFactory(getSSLSocketFactory());
			}
           
            connection = (HttpsURLConnection)siteURL.openConnection();
            connection.setSSLSocketFactory(sslSocketFactory);
            connection.setRequestMethod("GET");
            // Both timeouts are in milliseconds, so one probe can block for up to about 18 s in
            // total.
            connection.setConnectTimeout(9000);
            connection.setReadTimeout(9000); 
            connection.connect();
             
            if (connection.getResponseCode() == 200) {
                result = "serverUp";
                connection.disconnect();
            }
            else {
                result = "serverDown";
                connection.disconnect();
            }
        } catch (Exception e) {
            result = "serverDown";
            if (connection != null)
                connection.disconnect();
            _tracer.debug("In getNodeConnectivityStatus"+e);
        }
    
        return result;
    }
	/**
	 * Creates the factory on first use and caches it in the static field. A null from
	 * createSSLSocketFactory() is not cached, so the next call tries again.
	 */
	private static javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
        if (clusterSSLSocketFactory == null) {
            clusterSSLSocketFactory = createSSLSocketFactory();
        }
        return clusterSSLSocketFactory;
    } // getSSLSocketFactory()

    /**
     * Builds a TLS context that uses the tomcat trust store to check server certificates. No key
     * managers are passed, so the client presents no certificate. Any failure is logged and null
     * is returned.
     */
    private static javax.net.ssl.SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            
            sc.init(null, createTrustManager(), null);
 
            return sc.getSocketFactory();
        }
        catch (Exception ex) {
            _tracer.debug("Error creating SSLSocketFactory!", ex);
        }
        return null;
    }
    
    /**
     * Reads the first line of the passphrase file as the store password, then loads the keystore
     * as PKCS12 and wraps it in trust managers for the default algorithm. Both files are closed in
     * the finally block, whether the load succeeds or throws, and close errors are only logged.
     */
    private static TrustManager[] createTrustManager() throws Exception {
        BufferedReader br = null;
        FileInputStream inputStream = null;
        try {
            br = new BufferedReader(new FileReader(passphraseFile));
            inputStream = new FileInputStream(keystoreFile);

            // Provide the password for the trust store
            String password = br.readLine();
              
            // Load the trust store from the keystore file
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
               
            trustStore.load(inputStream, password.toCharArray());

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            factory.init(trustStore);
            return factory.getTrustManagers();
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } 
                catch (Exception ex) {
                    _tracer.debug("Error close stream", ex);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } 
                catch (Exception ex) {
                    _tracer.debug("Error closing reader", ex);
                }
            }
        }
    }
    
    /**
     * Acts only on the "FixAllServers" action. It sets the session flags read later by handle()
     * and getIDPUsersList(), then narrows the manager to the failed nodes and posts IdP metadata
     * to them. The metadata comes from the peer: a failed publisher takes it from the subscriber,
     * and a failed subscriber takes it from the publisher. The method returns samlConfPost.wm
     * whether or not the post succeeds.
     */
    public static String handleFixAllServers(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer.debug("Method - handleFixAllServers() - Start");
        String action = req.getParameter("hiddenaction");
        CERSAMLClusterManager cermana = new CERSAMLClusterManager();
        SAMLSSOClusterManager manager = cermana.getSAMLSSOClusterMgrInstance();
        try {
            _tracer.debug("Action: "+action);
            if("FixAllServers".equals(action))
            {
                context.put("popupheader", "true");
                session.setAttribute("popupheader", "true");
                _tracer.debug("PopupHeader: "+context.get("popupheader"));
                session.setAttribute("RedirectPage", "");
                session.setAttribute("actionForSSOTest", action);
                InputStream is = null;
                List<String> failedNodeList = getSSOFailedNodes();
                manager.setNodes(failedNodeList);
                try {
                    
                    // When several failed nodes match, the last match supplies the stream.
                    // closeQuietly() closes the stream an earlier match opened.
                    for(String failedNode : failedNodeList) {
                        if(failedNode.equals(cermana.getPublisherNode())) {
                            _tracer.debug("Fetching IDP meta data from "+cermana.getSubcriberNode());
                            closeQuietly(is);
                            is = manager.getIdPMetaData(cermana.getSubcriberNode());
                        }
                        else if(failedNode.equals(cermana.getSubcriberNode())) {
                            _tracer.debug("Fetching IDP meta data from "+cermana.getPublisherNode());
                            closeQuietly(is);
                            is = manager.getIdPMetaData(cermana.getPublisherNode());
                        }
                    }
                    
                    Map<String, SSOResult> postResults = manager.postClusterIdPMetaData(is);
                    // The error nodes are worked out from the per-node post results returned by
                    // postClusterIdPMetaData().
                    List<String> postErrorNodes = manager.getErrorNodes(postResults);
                    // The success entry is written only when no node reported an error.
                    if(postErrorNodes.size() == 0)
                        AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Fix all Disable servers' is Successful", "FixAllDisabledServers", 6, "Success");
                    if(postErrorNodes.size() > 0) {
                        AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Fix all Disable servers' is Failure", "FixAllDisabledServers", 3, "Failure");
                        _tracer.debug("Failed to enable SSO on subscriber: "+postErrorNodes);
                    }
                }
                catch (Exception e) {
                    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Fix all Disable servers' is Failure", "FixAllDisabledServers", 3, "Failure");
                    _tracer.debug("Exception in fixing disabled servers: "+e);
                }
                finally {
                    try {
                        is.close();
                    }
                    catch(Exception e) {
                        _tracer.debug("Exception in closing input stream: "+e);
                    }
                }
            }
        }
        catch(Exception e) {
            _tracer.debug("Exception in handling fix all servers: "+e);
        }
        return "samlConfPost.wm";
    }
    
    /**
     * Returns true when at least one node reports code 2 but not every node in the list does. With
     * 3 nodes: 2 enabled gives true, 3 enabled gives false, and 0 enabled gives false. An
     * exception leaves the result false.
     */
    public static boolean enableFixAllServersOnUI() {
        _tracer.debug("Method - enableFixAllServersOnUI()");
        int ssoEnabledNodes = 0;
        boolean enableFixAllServers = false;
        try {
            CERSAMLClusterManager cerCluster = new CERSAMLClusterManager();
            SAMLSSOClusterManager manager = cerCluster.getSAMLSSOClusterMgrInstance();
            Map<String, SSOResult> SSOServerList = manager.getClusterStatus();
            SSOServerList.entrySet().iterator();
            for(String node : SSOServerList.keySet())
            {
                SSOResult result = SSOServerList.get(node);
                SamlSsoParams params = new SamlSsoParams();
                if(result != null && result.getResponse() != null 
                        && result.getResponse().getSSOStatusGroup() != null
                          && result.getResponse().getSSOStatusGroup().getSSOStatus() != null) {
                    _tracer.debug("Status: "+result.getResponse().getSSOStatusGroup().getSSOStatus().getStatusCode());
                    if(result.getResponse().getSSOStatusGroup().getSSOStatus().getStatusCode() == 2)
                        ssoEnabledNodes++;
                }
            }
            // A null node list counts as 0 nodes. In that case any enabled node makes the counts
            // differ, which gives true.
            int noOfNodesInCluster = ((cerCluster.getNodeList() != null) ? cerCluster.getNodeList().size() : 0);
            _tracer.debug("Number of nodes: "+noOfNodesInCluster+" sso enabled nodes: "+ssoEnabledNodes);
            if(ssoEnabledNodes >= 1){
                if(noOfNodesInCluster == ssoEnabledNodes)
                    enableFixAllServers = false;
                else
                    enableFixAllServers = true;
            }
           
        }
        catch(Exception e) {
            _tracer.debug("Exception in enableFixAllServersOnUI(): "+e);
        }
        _tracer.debug("Flag: "+enableFixAllServers);
        return enableFixAllServers;
     }
     
    /**
     * Collects the nodes whose status code is 0. Nodes with no result, no status or another code
     * are left out. An exception returns whatever was collected before it, which may be an empty
     * list.
     */
    public static List<String> getSSOFailedNodes() {
        _tracer.debug("Inside getSSOFailedNodes()");
        List<String> failedNodes = new ArrayList<String>();
        try {
            CERSAMLClusterManager cerCluster = new CERSAMLClusterManager();
            SAMLSSOClusterManager manager = cerCluster.getSAMLSSOClusterMgrInstance();
            Map<String, SSOResult> SSOServerList = manager.getClusterStatus();
            SSOServerList.entrySet().iterator();
            for(String node : SSOServerList.keySet())
            {
                SSOResult result = SSOServerList.get(node);
                SamlSsoParams params = new SamlSsoParams();
                if(result != null && result.getResponse() != null 
                        && result.getResponse().getSSOStatusGroup() != null
                          && result.getResponse().getSSOStatusGroup().getSSOStatus() != null) {
                    _tracer.debug("Checking sso status of each node.");
                    if(result.getResponse().getSSOStatusGroup().getSSOStatus().getStatusCode() == 0)
                        failedNodes.add(node);
                }
            }
        }
        catch(Exception e) {
            _tracer.debug("Exception in getSSOFailedNodes(): "+e);
        }
        _tracer.debug("Failed node list: "+failedNodes);
        return failedNodes;
    }
    
    /**
     * Copies the session flags set by handleFixAllServers() into the context, then renders
     * samlConfPost2.wm.
     */
    public static String handlePopUpHeader(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
       getIDPUsersList(context, req, res, session);
       return "samlConfPost2.wm";
    }
    
    public static void getIDPUsersList(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
       
        // Both session attributes fall back to "", so the template always receives a string.
        String redirectPage = (String)session.getAttribute("RedirectPage");
        _tracer.debug("Redirecting page: "+redirectPage);
        Vector users = null;
        if(redirectPage != null)
            context.put("redirectPage", redirectPage);
        else
            context.put("redirectPage", "");
        String popupheader = (String)session.getAttribute("popupheader");
        _tracer.debug("Popupheader value: "+popupheader);
        if(popupheader != null)
            context.put("popupheader", popupheader);
        else
            context.put("popupheader", "");
        _tracer.debug("Getting IDP users list");
        getIDPUsers(context);
    }
    
    /**
     * Puts the IdP user list into the context as "idpUsers". If the lookup throws, the error is
     * logged and null is put instead.
     */
    public static void getIDPUsers(WebContext context) {
        Vector users = null;
        try {
            users = MLADBOperations.checkForIdpUsersInDb();
        }
        catch(Exception e) {
            _tracer.error("Exception in getIDPUsers(): "+e);
        }
        context.put("idpUsers", users);
    }
}
