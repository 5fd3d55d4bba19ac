/*
 * Drives the settings page for a VUI certificate account. The manager, the cached
 * VUIConnectionParams, the page state, the server role and a FIPS flag live in static fields
 * shared by all requests. handle() first records whether FIPS mode is on, creates the manager if
 * needed, and creates or reloads the connection params. For validate, update or delete_account it
 * then requires the posted track_id to match the session's tracking UUID before dispatching. Each
 * handler only writes a status, after which handle() renders through view(), which reads the
 * manager's current state and shows the fields allowed for it.
 */
package com.cisco.e911.vui;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class VUISettingsHandle {

	private static E911TracerLog _tracer= E911AdminModel.getTracer();
	/**
	 * Holds the state last read from the manager. It stays EMPTY until handle() has created a
	 * manager.
	 */
	private static int pageState=VUISettingsManager._VUI_SETTINGS_EMPTY;
	private static VUISettingsManager vuimanager=null;
	private static VUIConnectionParams connParams=null;
	/**
	 * Set from getCurrentServerType() on each view. handleValidateCert checks it for "P".
	 */
	private static String currentServer="N"; // N means to be determined
	/**
	 * 1 when the last FIPS check found FIPS mode on, 0 when it found it off. A check that throws
	 * leaves the previous value.
	 */
	private static int fipsMode = 0;


	/**
	 *   Populates the webcontext for vui cert settings to display
	 */
	public static String view(WebContext context,HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {

		if (_tracer.isDebugEnabled())
			_tracer.debug("Inside VUISettingsHandle.view()");

		// If view() runs before any handle() has created the manager, the static defaults are used
		// and the page shows the EMPTY state.
		if (vuimanager!=null){
			pageState=vuimanager.getAccountState();
			currentServer=vuimanager.getCurrentServerType();
		};

		context.put("activeserver", currentServer);
		context.put("accountState", pageState);
		context.put("fipsState", fipsMode);

		// Every case except EMPTY reads connParams, so those cases need it to be non-null.
		// handle() sets it before rendering. VALIDATED and READY show the same fields.
		switch (pageState){
		case VUISettingsManager._VUI_SETTINGS_EMPTY:
			break;
		case VUISettingsManager._VUI_SETTINGS_CERT_ONLY:
		case VUISettingsManager._VUI_NO_TRUSTSTORE:
			context.put("certfilename",connParams.getCertFile());
			// In the certificate-only states the password may be empty, so the mask is shown only
			// when one is stored. The later states always show the mask.
			if (connParams.getPassword().trim().length()>0){
				context.put("password","****************");
			} else {
				context.put("password","");
			}
			context.put("vuiurl",connParams.getURL());
			break;
		case VUISettingsManager._VUI_CERT_VALIDATED:
			context.put("certfilename",connParams.getCertFile());
			context.put("password","****************");
			context.put("vuiurl",connParams.getURL());
			context.put("vuiaccountid",connParams.getAccountID());
			context.put("vuimaxconns",connParams.getMaxConnections());
			context.put("vuischemaurl",connParams.getSchemaURL());
			break;
		case VUISettingsManager._VUI_SETTINGS_READY:
			context.put("certfilename",connParams.getCertFile());
			context.put("password","****************");
			context.put("vuiurl",connParams.getURL());
			context.put("vuiaccountid",connParams.getAccountID());
			context.put("vuimaxconns",connParams.getMaxConnections());
			context.put("vuischemaurl",connParams.getSchemaURL());
			break;
		default:
			//we should never get here
		}

		//added tracker ID
		UUID uuid = UUID.randomUUID();
		// Issues a new token on every render. The validate, update and delete_account actions must
		// post this value back as track_id.
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);


		return "vuisettings.wm";
	}

	/**
	 *   Processes the request coming from the web GUI for handling vui certs
	 */
	public static String handle(WebContext context,HttpServletRequest req,HttpServletResponse res,
			HttpSession session) {
		// First check if CCM is in FIPS mode. If it is, show a status message
		try{
			boolean cerInFipsMode = false;
			// If this check throws, the status reads "Invalid Fips status" and processing
			// continues. A status set by a handler later replaces it.
			cerInFipsMode = CryptoUtil.isCallManagerInFipsMode();
			if(cerInFipsMode == true){
				fipsMode = 1;
				context.put("status", "The CER Server is running in FIPS mode - Intrado communication is disabled");
			}
			else{
				fipsMode = 0;
			}
		}catch(Exception ex){
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled()){
				_tracer.debug(_tracer.getStackTrace(ex));
			}
			context.put("status","Invalid Fips status");
		}

		// Check completed

		if (_tracer.isDebugEnabled())
			_tracer.debug("Inside VUISettingsHandle.handle()");

		// Creating the manager also runs computeState(). The params are built or reloaded from the
		// database on every request, so the handlers start from stored values.
		try {
			if (vuimanager==null){
				vuimanager=VUISettingsManager.instance();
			}
			if (connParams==null){
				connParams=new VUIConnectionParams();
			} else {
				connParams.refreshParams();
			}
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled()){
				_tracer.debug(_tracer.getStackTrace(ex));
			}
			context.put("status","Failed to read database");
			return view(context,req,res,session);
		}

		String action= req.getParameter("request_action");
		// A missing action becomes "", which skips both the token check and the handlers and just
		// renders the page.
		if (action == null){
			action="";
		}

		if (action.equalsIgnoreCase("validate")||
				action.equalsIgnoreCase("update")||
				action.equalsIgnoreCase("delete_account")){
			//added tracker id to avoid server request forge attack using CSRF vulnerability
			String tracker_ID=null;
			tracker_ID=req.getParameter("track_id");
			UUID  uuid=(UUID)session.getAttribute("tracking_id");
			String tracking_id=uuid == null ? null : uuid.toString();
			// Same rule as the ALI defaults page: no UUID in the session, or any mismatch, sends
			// the request to the error template and records an audit entry.
			if (tracker_ID!= null && tracker_ID.equals(tracking_id)){
				_tracer.debug("It is an safe request..............");
			}else{
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","Intrado VUI Settings",
				"Validating/Updating/Deleting VUI Certificate is blocked due to security reasons",
				"VALIDATE/UPDATE/DELETE",3,"Failure");
				return "error.wm";
			}

		}

		if (action.equalsIgnoreCase("validate")){
			handleValidateCert(context,req,res,session);
		} else if (action.equalsIgnoreCase("update")){
			handleUpdate(context,req,res,session);
		} else if (action.equalsIgnoreCase("delete_account")){
			handleDeleteAccount(context,req,res,session);
		}
		return view(context,req,res,session);
	}


	public static void handleValidateCert(WebContext context,HttpServletRequest req,HttpServletResponse res,
			HttpSession session){


		if (_tracer.isDebugEnabled())
			_tracer.debug("Inside VUISettings handleSaveCertDetails");

		// get params if a new password is entered otherwise use current password

		if (req.getParameter("vuipassword")!=null && 
				req.getParameter("vuipassword").toString().trim().length()>0){
			// A non-blank new password is trimmed and encrypted before it is stored. A blank one
			// leaves the stored encrypted password in place.
			connParams.setPassword(PasswordUtils.encryptPasswordUsingCCMEncryption(req.getParameter("vuipassword").toString().trim()));
		} else{
			connParams.setPassword(connParams.getPassword());
		}
		connParams.setURL(req.getParameter("vuiurl").toString().trim());

		try {
			connParams.saveAllParamsToDB();
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled()){
				_tracer.debug(_tracer.getStackTrace(ex));
			}
			context.put("status","Failed to write to database");
			//on the primary server stop here if the database update fails
			if (currentServer.equalsIgnoreCase("P")) return;
		}

		// Reached after a successful save, or after a failed one when this server is not "P".
		// setupKeystore runs only when validateCert returns true.
		try {
			if (connParams.validateCert()){
				connParams.setupKeystore();
				context.put("status","Updated & Validated successfully");
			} else {
				context.put("status","Failed to validate certificate with the password");
			}
		} catch (VUIConnectException ex) {
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled()){
				_tracer.debug(_tracer.getStackTrace(ex));
			}
			context.put("status","Connectivity to Intrado Failed");
		}
	}


	public static void handleUpdate(WebContext context,HttpServletRequest req,HttpServletResponse res,
			HttpSession session){

		if (_tracer.isDebugEnabled())
			_tracer.debug("Inside VUISettings handleUpdate");

		// get params 
		connParams.setURL(req.getParameter("vuiurl").toString().trim());
		// URL, account id and schema URL are set before max connections is parsed. An invalid
		// number returns without saving, and these in-memory values remain until the next handle()
		// reloads the params.
		connParams.setAccountID(req.getParameter("vuiaccount").toString().trim());
		connParams.setSchemaURL(req.getParameter("vuischemaurl").toString().trim());
		// Max connections must parse as an integer. Otherwise a status is shown and nothing is
		// saved.
		try {
			connParams.setMaxConnections(Integer.parseInt(req.getParameter("maxconnections").toString().trim()));
		} catch (NumberFormatException ex) {
			context.put("status","Invalid max connections value");
			return;
		}

		try {
			connParams.saveAllParamsToDB();
			context.put("status","Updated successfully");
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled()){
				_tracer.debug(_tracer.getStackTrace(ex));
			} 
			context.put("status","Failed to write to database");
		}

	}

	public static void handleDeleteAccount(WebContext context,HttpServletRequest req,HttpServletResponse res,
			HttpSession session){

		if (_tracer.isDebugEnabled())
			_tracer.debug("Inside VUISettings handleDeleteAccount");


		// deleteAccount() works on the manager's own VUIConnectionParams object, not on the
		// connParams field held here.
		boolean result=vuimanager.deleteAccount();
		// After a successful deletion the cached params are dropped so the next handle() builds
		// new ones from the database.
		if (result) connParams=null;
		context.put("status",result?"Account deleted successfully":"Account deletion failed");

	}



}
