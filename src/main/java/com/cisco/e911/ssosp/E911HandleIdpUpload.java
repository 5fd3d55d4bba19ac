/*
 * Uploads an identity provider metadata file into a whitelisted directory and imports it across
 * the cluster, then reports the outcome. On a request with no action name, handle records the
 * target directory, validates it through getDirList and stores a fresh upload key in the session.
 * A later "process" request then receives the multipart file, rechecks the whitelist and passes
 * the file name to uploadIDPMetaData. That method sends the file to every node through the cluster
 * manager and deletes it afterwards. "progress" requests poll the session's uploadParams table,
 * and view renders the configuration page from the session attributes "valid", "state" and
 * "importStatus".
 */
package com.cisco.e911.ssosp;

import com.cisco.cpi.sso.saml.api.cluster.SAMLSSOClusterManager;
import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.MultipartRequest;
import com.cisco.e911.systemadmin.ProgressChecker;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleIdpUpload {
    /**
     * Written from the "dirname" parameter on a request with no action name and read by later
     * "process" requests; being static, one value is shared by every session.
     */
    static String            _dir = "";
    private static E911TracerLog _tracer = null;
    /**
     * Matched by exact string equality, so "/usr/local/CER/import/" with a trailing slash is not
     * accepted.
     */
    static Vector _allowedDirs = new Vector();
	
    /*
     * There next bits are dealing with directory stuff - right now this porition of code does not 
     * allow allow traversing of existing directories in order to upload files. 
     */
    static {
	// Only allow import files from /usr/local/CER/import/ 
	_allowedDirs.add(new String("/usr/local/CER/import"));
    }

    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleIdpUpload.view()");

        // Requires the session attribute "valid" to hold a Boolean, which handle stores before it
        // ever calls this method.
        boolean valid = ((Boolean)session.getAttribute("valid")).booleanValue();
        String type = req.getParameter("type");
        
        if(type == null) {
        	type = "";
        }
        
        String redirectPage = req.getParameter("redirect");
        // Stored even when null, so a request without "redirect" clears any earlier value;
        // E911HandleSSOEnable.view reads it back, as it does "popupheader".
        session.setAttribute("RedirectPage", redirectPage);
        _tracer.debug("Redirecting page: " +redirectPage);
		if( redirectPage != null) {
			session.setAttribute("actionForSSOTest", null);
			session.setAttribute("popupheader", "false");
			context.put("redirectPage", redirectPage);
		}
		else {
			context.put("redirectPage", "");
		}
		
        _tracer.debug("Fetched the value of type:  " + type);
        context.put("type", type);
        
        context.put("state", (String)session.getAttribute("state"));
        context.put("dir", _dir);
        context.put("valid", new Boolean(valid));
        context.put("isImportSuccess",(String)session.getAttribute("importStatus"));
        return "samlConf.wm";
    }
    
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
	_tracer = E911AdminModel.getTracer();
	_tracer.debug("Inside E911HandleIdpUpload.handle()");
	boolean valid = true;
	String state = "";
	String actionName = E911HandleUtil.getActionName(req);
	String formname = req.getParameter("formname");
	boolean flag = true;
	// Every cluster node starts out with the status "onLoad" until an upload replaces the map.
	CERSAMLClusterManager cermana = new CERSAMLClusterManager();
	List<String> nodelist = cermana.getNodeList();
    Map<String, String> onloadStatusMap = new HashMap<String, String>();
    for( String s: nodelist )
    	onloadStatusMap.put(s, "onLoad");
	context.put("nodeList",nodelist);
	context.put("statusMap", onloadStatusMap);
	String importStatus = "";
	
	// Resets the outcome of any earlier request, so each call starts out valid, with empty state
	// and import status.
	session.setAttribute("valid", new Boolean(valid));
	session.setAttribute("state",state);
	session.setAttribute("importStatus",importStatus);
	
	_tracer.debug("Inside E911HandleIdpUpload::handle, actionname = " + actionName);

	// No action name means the page is being opened, so the directory is chosen and a new upload
	// is prepared.
	if (actionName.equals("")) {
            _dir = req.getParameter("dirname");
            
            if(_dir == null) {
        		_tracer.error("Directory name is null.");
        		state = "Specified Upload directory is invalid";
        		valid = false;
        		session.setAttribute("state",state);
        		session.setAttribute("valid", new Boolean(valid));
        	} else {
        		// check against whitelisted directories
        		getDirList(context, session);
        	}
	    // Get new key for upload
	    Hashtable uploadParams = new Hashtable();
	    Date d = new Date();
	    // The key is the current time in milliseconds; "progress" requests compare their key
	    // against it to tell a new upload from one already under way.
	    Long time = new Long(d.getTime());
	    uploadParams.put("key", time);
	    uploadParams.put("percent", new Integer(0));
	    uploadParams.put("status", "Uploading...");

	    if(_tracer.isDebugEnabled()) {
	        _tracer.debug("new key = " + time + ", percent = 0");
	    }
	    session.setAttribute("uploadParams", uploadParams);
	    context.put("key", time);
	}

	// For "process" and "progress" this is the value just reset to true; it is false only when the
	// branch above or getDirList rejected the directory.
	boolean check = ((Boolean)session.getAttribute("valid")).booleanValue();

	if(check) {
	    // cont upload
	    if (actionName.equals("process")) {
	        MultipartRequest request = new MultipartRequest();
	        request.setDir(_dir);
	        // The progress thread is started before the whitelist check, so the rejection path
	        // below must stop it before returning.
	        ProgressChecker p = new ProgressChecker(request.getID(), 100, session);
	        p.startThread();
	        String fileName = "";

	        // Rechecks the shared directory on every upload, because _dir may have changed since
	        // the page was opened.
	        if(!_allowedDirs.contains(_dir)) {
	            _tracer.error(" Invalid Directory !!!");
	    	    state = "Specified Upload directory is invalid";
	    	    valid = false;
	    	    session.setAttribute("state",state);
	    	    session.setAttribute("valid", new Boolean(valid));
	    	    p.stopThread();
	    	    return view(context,req,res,session);
	    	}

	        _tracer.debug("Set the upload directory to " + _dir);
	        _tracer.debug("created the Multipart request and thread objects");

	        try {
	            _tracer.debug("starting upload");
		    request.setRequest(req, formname);
		    fileName = request.getFile();
	        }
		catch (IOException ie) {
		    _tracer.debug("Caught IOException while trying to process file");
		    _tracer.debug(ie.getMessage());
		    session.setAttribute("status", new String("File could not be uploaded"));
		    _tracer.debug("Setting the flag to false");
		    flag = false;
		} 
	        finally {
		    _tracer.debug("Done processing, stopping progress thread");
	            p.stopThread();

		    try {
		        request.release();
		    }
		    catch (IOException ie) {
		        _tracer.debug("Error in releasing the mpr object");
		        _tracer.error(ie.getMessage());
		    }

	    	    Date d = new Date();
	    	    Long time = new Long(d.getTime());
	    	    context.put("key", time);
	    	    // Relists the directory and rewrites the session's state and valid; on a
	    	    // whitelisted, writable directory state becomes "ready".
	    	    getDirList(context, session);
	    	    // Relies on an earlier request in this session having stored uploadParams; marking
	    	    // it 100% "Completed!" lets the next progress poll show the end.
	    	    Hashtable uploadParams = (Hashtable)session.getAttribute("uploadParams");
	    	    uploadParams.put("percent", new Integer(100));
	    	    uploadParams.put("status", "Completed!");
	    	    if(flag == true) {
	    	    	// Replaces the all-"onLoad" map placed at the start with whatever map the
	    	    	// session holds under "statusMap".
	    	    	Map<String, String> connStatusMap = (Map)session.getAttribute("statusMap");
	    	    	context.put("statusMap", connStatusMap);
	    	    	
	    	    	boolean impflag = uploadIDPMetaData(session, fileName);

			    	if( impflag ) {
				    	AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Upload IDP MetaData' is successful", "ImportIDPMetadata", 6, "Success");
				    	state = "Import of IdP Meta data is successful.";
				    	session.setAttribute("importStatus","Success");
			    	}
			    	else {
				    	AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "CER Administration", "Attempt to 'Upload IdP Metadata' is failed", "ImportIDPMetadata", 3, "Failure");
			    		session.setAttribute("importStatus","Failed");
	        			// Shows the message uploadIDPMetaData wrote; if it wrote none, for example
	        			// on an empty result map, the "ready" written by getDirList remains.
	        			state = (String)session.getAttribute("state");
			    	}
		    		
	    	    }	
		    else
		        state = "File couldn't be uploaded";
		
	    	    // view reads this back from the session to render the outcome.
	    	    session.setAttribute("state",state);
	        }
	    }

	    if (actionName.equals("progress")) {
	    	    // The "key" parameter must parse as a long, otherwise NumberFormatException
	    	    // escapes this method.
	    	    long key = Long.parseLong(req.getParameter("key"));
	            _tracer.debug("key from the progress meter is " + key);
	    	    Hashtable uploadParams = (Hashtable)session.getAttribute("uploadParams");
	    	    long hashkeyval = Long.parseLong(uploadParams.get("key").toString());

	            // A different key means the client started a new upload, so progress restarts at
	            // 0% with "Uploading...".
	            if (key != hashkeyval )	{
      		        _tracer.debug("key from the progress meter is new - resetting data");
      		        uploadParams.put("key", new Long(key));
      		        uploadParams.put("percent", new Integer(0));
      		        uploadParams.put("status", "Uploading...");
                        session.setAttribute("uploadParams", uploadParams);
      	            }	
      	            else {
      		        _tracer.debug("key from the progress meter is old - getting data");
      	            }
	
        	    String val = "";
        	    val = uploadParams.get("percent").toString();
	    	    
        	    Integer Percent = new Integer(val);
        	    // The fill value is three times the percentage, e.g. 40% gives 120 and 100% gives
        	    // 300.
        	    Integer Fill = new Integer(Percent.intValue()*3);
        	    String status = "";
        	    status = uploadParams.get("status").toString();
        	    context.put("percent", Percent);
        	    context.put("fill", Fill);
        	    context.put("status", status);
        	    context.put("key", new Long(key));
        	    
        		if( _tracer.isDebugEnabled()) {
        			_tracer.debug("key = " + key + ", percent = " + Percent);
        		}
        	
        	    return "E911UploadProgress.wm";
	    }
    	}

	_tracer.debug("state is " + state);
	return view(context, req, res, session);
    }//handle end

    
    /**
     * Validates _dir against the whitelist and, when it is an existing writable directory, lists
     * its file names into the context; the resulting state and valid flag go back to the session.
     */
    public static void getDirList(WebContext context, HttpSession session) {
	_tracer.debug("Inside E911HandleIdpUpload.getDirList()");
	_tracer.debug("Dirname is: " + _dir);
	String state = (String)session.getAttribute("state");
	boolean valid = ((Boolean)session.getAttribute("valid")).booleanValue();
	boolean check = false; 

	// A mismatch sets the invalid-directory message, but a match breaks out and the state is
	// overwritten below, so that message survives only when nothing matches.
	for(int i = 0; i < _allowedDirs.size(); i++) {
	    if(_allowedDirs.elementAt(i).toString().equals(_dir)) {
	        check = true;
		break;
	    }
	    else
		state = "Specified Upload directory is invalid";
	}
	
	if(check == true) {
	    File dirFile = new File(_dir);
	    
		if(  dirFile.isDirectory()) {
	    	
		    if(dirFile.canWrite()) {
			String[] fileList = dirFile.list();
			context.put("fileList", fileList);
			context.put("listlength", new Integer(fileList.length));

		    	for(int i = 0; i < fileList.length; i++)
			    _tracer.debug("file in dir is " + fileList[i]);

			state = "ready";
		    }
		    else {
		        valid = false;
			state = "Cannot write files to the specified directory";
		    }
		} 
		else {
			valid = false;
			state = "Specified Upload directory is not a valid directory";
			context.put("fileList", "");
			context.put("listlength", new Integer(0));
		}
		    
	}
	else {
	    // state keeps the invalid-directory message from the loop; with an empty whitelist it
	    // would keep the session's previous state.
	    valid = false;
	    context.put("fileList", "");
	    context.put("listlength", new Integer(0));
	}
	    
	_tracer.debug("state in dirlist() is " + state);	
	session.setAttribute("state",state);
        session.setAttribute("valid", new Boolean(valid));
    }
    
    
    /**
     * This method is used invoke the cluster web service for importing the uploaded IdP xml file
     * @param session session that receives the failure state
     * @param fileName name of the uploaded file in the import directory
     * @return true if at least one node imported the metadata
     */
	private static boolean uploadIDPMetaData(HttpSession session, String fileName) {
		_tracer.debug("Inside E911HandleIdpUpload :: uploadIDPMetaData()");
		boolean successFlag = false;
    	InputStream is 	= null;
    	boolean inImportDir = false;
    	
		try {

			// Builds the path as E911 root plus import directory, then the platform separator and
			// the uploaded name.
			String _importDir = E911Bootstrap.getE911Root()	+ E911Defaults.IMPORT_DIRECTORY;
			fileName = _importDir + System.getProperty("file.separator")	+ fileName;
			_tracer.debug("File Name : " + fileName);

			// Compares canonical paths, so a name such as "../x" that resolves outside the import
			// directory is rejected without being opened or deleted.
			if (!isInsideDirectory(_importDir, fileName)) {
				_tracer.error("File is not inside the import directory: " + fileName);
				return successFlag;
			}
			// Only files confirmed inside the import directory are ever deleted in the catch block
			// below.
			inImportDir = true;

			is = new BufferedInputStream(new FileInputStream(fileName));
			
			CERSAMLClusterManager cerManager = new CERSAMLClusterManager();
			SAMLSSOClusterManager manager = cerManager.getSAMLSSOClusterMgrInstance();
			
			Map<String, SSOResult> result = manager.postClusterIdPMetaData(is);
			
			Set<String> keySet = result.keySet();
			Iterator<String> keySetIterator = keySet.iterator();

		    // Any node without an error description makes the import count as successful; each
		    // failing node overwrites "state", so the last failure in iteration order is the one
		    // shown.
		    while (keySetIterator.hasNext()) {
		    	String node = keySetIterator.next();
		    	SSOResult res = result.get(node); 
		    			    	
		    	if( res.getErrorDesc() != null ) {
		    		_tracer.debug("Import of IDP Meta Data in CER is failed.");
		    		_tracer.debug("Error code: "	+ res.getErrorCode());
		    		_tracer.debug("Error description:: "+ res.getErrorDesc());
		    		session.setAttribute( "state","Import of metadata failed for the node: " + res.getErrorDesc());
		    	} 
		    	else {
		    		_tracer.debug("Uploaded IDP XML file successfully.");
		    		successFlag = true;
		    	}
		    	
		    }
	    	// Delete the IdP xml after uploading to CER
	    	deleteFile(fileName);
	    	
		} catch (Exception e) {
			_tracer.error("Exception in uploadIDPMetaData: " + e);
			session.setAttribute("state", "Import of IdP Meta data failed.");
			if (inImportDir) {
				deleteFile(fileName);
			}
		} finally {
			try {
				// is is still null when the method returns or fails before the stream is opened;
				// the resulting exception from close is caught and logged here.
				is.close();
			} catch(Exception exp ) {
				_tracer.error("Exception in closing the connection \n" + exp);
			}
		}
		return successFlag;
	}    
	    
	    
    /**
     * Checks that the given path resolves to a location inside the given directory.
     * @param baseDir directory that must contain the path
     * @param path path to check
     * @return true if the path lies inside baseDir
     */
    private static boolean isInsideDirectory(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator stops "/a/import2/x" from matching base "/a/import", since the
        // prefix tested is "/a/import/".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * This method deletes the uploaded IdP xml file.
     * @param fileName
     */
    private static void deleteFile( String fileName ) {
    	_tracer.debug("File Name: " + fileName);
    	boolean deleteFlag = false;
    	
    	try {
    		  File file = new File(fileName);
    		
    		  // Only regular files are deleted; a false result from delete is ignored without
    		  // logging.
    		  if (file.isFile() && file.exists()) {
    			  deleteFlag = file.delete();
    			  if(deleteFlag) {
    				  _tracer.debug("Deleted the file " + fileName + " successfully.");
    			  }
    		  }
        } catch(Exception e) {
        	_tracer.debug("Could not delete file. Exception: " + e );
        }
    }
}//E911HandleIdpUpload end
