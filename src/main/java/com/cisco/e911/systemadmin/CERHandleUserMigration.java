package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CERPasswordValidation;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class handles migration of CER users to remote or IdP users
 */
public class CERHandleUserMigration {
	// Tracer instance
	private static E911TracerLog _tracer = E911AdminModel.getTracer();
	// CCM Cluster Manager instance
	private static E911CCMClusterManager _CCM_Cluster_Manager =
		E911CCMClusterManager.instance();
	// Template that will be used for display
	private final static String _WM_FILENAME = "cerusermigration.wm";
	// Error messages
	private final static String _USER_LIST_EMPTY =
		"No users selected for migration";
	private final static String _CCM_CLUSTER_LIST_EMPTY =
		"No CUCM Clusters available for migration";
	private final static String _NO_CCM_CLUSTER_SELECTED =
		"No CUCM Cluster selected";

	/**
	 * View method - called when request attribute is other than "handle"
	 * Gives the user option to select CUCM cluster
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session){

		if(_tracer.isDebugEnabled()) {
		_tracer.debug("Inside CERHandleUserMigration view");
		}

		// List of CCM Clusters for displaying on UI
		Vector<String> ccmClusterIdList = new Vector<String>();

		Enumeration en = _CCM_Cluster_Manager.ccmClusterList("Default_DE");
		// Populate the CCM Cluster list using enumeration obtained from DB
		while(en.hasMoreElements()){
			String seedCCM = null;
			seedCCM = (String)en.nextElement();
			ccmClusterIdList.add(seedCCM);
		}
		_tracer.info("CCM Cluster list : " + ccmClusterIdList );


		/* To mitigate cross site request forgery, generate a unique
		 * identifier and send it to the UI; every migrate request is
		 * challenged with this tracking id and the migrate action is
		 * performed only for valid requests.
		 */

		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);

		// If there are no CCM Clusters
		if(ccmClusterIdList.isEmpty()){
			_tracer.error("List of CCM Clusters is empty");
			context.put("status", _CCM_CLUSTER_LIST_EMPTY);
			return _WM_FILENAME;
		}

		context.put("ccmlist",ccmClusterIdList);
		return _WM_FILENAME;
	}

	/**
	 * Handle method - handles the request from the view
	 * Does task specified by request attribute
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session){
		if(_tracer.isDebugEnabled()) {
		_tracer.debug("Inside CERHandleUserMigration handle");
		}

		// Get the list of selected users from the UI
		String selectedUserStr = req.getParameter( "username" );
		if(selectedUserStr==null || selectedUserStr.isEmpty()){
			_tracer.error("List of users is empty");
			context.put("status", _USER_LIST_EMPTY);
			return view( context, req, res, session );
		}
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("selectedUserStr = " + selectedUserStr );
		}
		Vector<String> selectedUsers =
			StringUtils.split(selectedUserStr, ",");
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("selectedUsers = " + selectedUsers );
		}

		if(selectedUsers==null || selectedUsers.isEmpty()){
			_tracer.error("List of users is empty");
			context.put("status", _USER_LIST_EMPTY);
			return view( context, req, res, session );
		}
		context.put("selecteduserlist",selectedUsers);

		// Find the action to be performed
		String actionName = "";
		if(req!=null){
			actionName = E911HandleUtil.getActionName(req);
			if(_tracer.isDebugEnabled()){
			_tracer.debug("actionName = " + actionName );
			}
			if(req.getParameter("idp")!=null && req.getParameter("idp")!=""){
				String idpMigration = req.getParameter("idp");
				if (idpMigration.equals("true")) {
					context.put("idpstatus", "true");
					if (_tracer.isDebugEnabled()) {
					_tracer.debug("setting idpmigration value::");
					}
				
				}
				else{
					context.put("idpstatus", "false");
				}
			}
		}


		// If migrate action is selected from the UI
		if(actionName.equals("migrate") || actionName.equals("migratetoIdP")){
			/* To mitigate cross site request forgery, the tracking id must
			 * be the same as the one generated earlier and set to the session.
			 */
			_tracer.debug("Going to check for track id before migration");
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();

			if (tracker_ID == null || !tracker_ID.equals(tracking_id)) {
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage(
					"CER ADMINISTRATION", "User Management", "MIGRATE" +
					" action is blocked due to security reasons",
					"MIGRATE",
					3,
					"Failure"); 
					return "error.wm";
			}
			
			_tracer.debug("It is an safe request..............");
			boolean isIdP = false;
			if (actionName.equals("migratetoIdP")) {
				isIdP= true;
			}

			// Get the CUCM Cluster ID selected by the administrator
			String selectedCCM = req.getParameter("selectedccmclusterid");
			_tracer.info("Selected CCM Cluster Id = " + selectedCCM);
			if(selectedCCM==null || selectedCCM.isEmpty()){
				_tracer.error("No CCM Cluster selected");
				context.put("status", _NO_CCM_CLUSTER_SELECTED);
				return view( context, req, res, session );
			}

			// Flag to hold the migration status
			boolean failFlag = false;
			ArrayList<String> failedUserList = new ArrayList<String>();
			failedUserList.clear();

			// Migrate all selected users one-by-one
			for(int i=0;i<selectedUsers.size();i++){
				_tracer.info("Migrating user " + selectedUsers.elementAt(i));
				if(!migrateUser(selectedUsers.elementAt(i),selectedCCM, isIdP)){
					// Migration of user failed
				failFlag = true;
				failedUserList.add(selectedUsers.elementAt(i));
					_tracer.error("Failed to migrate user " +
						selectedUsers.elementAt(i));
				}
				else{
					_tracer.info("Migrated user " +
						selectedUsers.elementAt(i) + "successfully");
				}
			}

			// Set status message regarding migration
			_tracer.info("List of users who could not be migrated = " +
				failedUserList);
			context.put("status",(failFlag==true)?("Failed to migrate the"+
				" following users : " + failedUserList):"All users migrated"+
				" successfully");
		}

		return view( context, req, res, session );
	}

	/**
	 * This function migrates a single user to a remote or IdP user
	 * @param username - username of user
	 * @param ccm - CCM Cluster ID of user
	 * @param isIdP - true to migrate to an IdP user, false for a remote user
	 * @return true - if user migrated successfully
	 * 		   false - if migration of user failed
	 */
	public static boolean migrateUser(String username, String ccm,
	    boolean isIdP) {
		    String ccmclusteridprev = "" ;
		String ccmclusteridpresent = ccm;
		String userId = "" ;
		if (_tracer.isDebugEnabled()) {
		_tracer.debug("Inside CERHandlerUserMigraton migrateUser");
		}
		// Get the user details
		ApplicationUser user = null;
		try{
			user = MLADBOperations.getInstance().getApplicationUserDetails(
				username);
			if(user==null){
				_tracer.error("Unable to find user " + username +
					" in database ");
				return false;
			}
			ccmclusteridprev = user.getCCMClusterID();
			userId = user.getUserName();
		}
		catch(E911AdminException ae){
			_tracer.error("Failed to read " + username +
				" from database " + ae.getMessage());
			if(_tracer.isDebugEnabled()) {
			_tracer.debug(_tracer.getStackTrace(ae));
			}
			return false;
		}

		// Set user to be remote or IdP user with the selected CCM
		try{
			int authModePrev =	user.getIsRemoteAuth();
			if (isIdP) {
				user.migrateToIdp(ccm);
			} else {
				user.migrateToRemote(ccm);
			}
			// 0 is a local user
			if (authModePrev == 0) {
			// remove from password policy change table
			CredPolicyLoginDBManager.deleteChange(user.getUserName());
			CERPasswordValidation.deleteFromDB(user.getPKID());
		}
			String userChangedToRemoteAudit = "";
			if (authModePrev == 1 && ccmclusteridprev != null
			    && (isIdP || !ccmclusteridprev.equals(ccmclusteridpresent))) {
				if (isIdP) {
					userChangedToRemoteAudit = "Changed User '" + userId
					    + "' from 'Remote' to 'IdP' with CCMCluster = '"
					    + ccmclusteridpresent + "'";

				} else {
					userChangedToRemoteAudit = "Changed CCMCluster" + " from '"
					    + ccmclusteridprev + "' to '"
					    + ccmclusteridpresent + "'"
					    + " for Remote user '" + userId + "'";
				}
			}
			
			else if (authModePrev == 2 && ccmclusteridprev != null
			    && (!isIdP || !ccmclusteridprev.equals(ccmclusteridpresent))) {
				if (!isIdP) {
					userChangedToRemoteAudit = "Changed User '" + userId
					    + "' from 'IdP' to 'Remote' with CCMCluster = '"
					    + ccmclusteridpresent + "'";

				} else {
					userChangedToRemoteAudit = "Changed CCMCluster" + " from '"
					    + ccmclusteridprev + "' to '"
					    + ccmclusteridpresent + "'"
					    + " for idp user '" + userId + "'";
				}
			} else if (authModePrev == 0) {
				if (isIdP) {
					userChangedToRemoteAudit = "Changed User '" + userId
					    + "' from 'Local' to 'IdP' with CCMCluster = '"
					    + ccmclusteridpresent + "'";

				} else {
					userChangedToRemoteAudit = "Changed User '" + userId
					    + "' from 'Local' to 'Remote' with CCMCluster = '"
					    + ccmclusteridpresent + "'";
				}
			}
			if(userChangedToRemoteAudit != null && !(userChangedToRemoteAudit.equals("")))
			{

				AuditLogAgentClient.setAuditMessage(
					"CER Administration", "User Management",
					userChangedToRemoteAudit,
					"UserUpdate",
					6,
					"Success");
			}
			return true;
		}
		catch(E911AdminException ae){
			_tracer.error("Failed to migrate " + username +
				" as remote user " + ae.getMessage());
			String userChangedToRemoteAuditFail = "";
			userChangedToRemoteAuditFail = "MigrationFailed";
			AuditLogAgentClient.setAuditMessage(
				"CER Administration", "User Management",
				userChangedToRemoteAuditFail,
				"UserUpdate",
				3,
				"Failure");
			if (_tracer.isDebugEnabled()) {
			_tracer.debug(_tracer.getStackTrace(ae));
			}
			return false;
		}
	}
}
