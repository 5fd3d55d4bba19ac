package com.cisco.e911.systemadmin;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CERPasswordValidation;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.CredentialPolicyDB;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * The model class of the CER Admin (E911Admin).
 */
public class E911AdminModel {

    private static E911TracerLog _tracer;	// The tracer

    /**
     * Adds an ApplicationUser to the configured data store.
     *
     * @param session (HttpSession) the session object for the client web view.
     */
    public static void adduser(HttpSession session) {
        // Reads "userdata" and "resLogon" from the session and leaves the outcome in "opstatus".
        // The outcome is "AddSuccess", "AddFailed" or "Invalid Credentials".
        _tracer.debug("Inside E911AdminModel.adduser()");
        ArrayList paramList = new ArrayList();
        String userInsertAuditFail = "";
        try {
            // A missing or wrongly typed "userdata" throws here. The outer catch then records
            // AddFailed with a nameless failure audit.
            CERUserParams data = (CERUserParams) session.getAttribute("userdata");
            String resOnLogon = (String) session.getAttribute("resLogon");
            Vector users = null;
            ApplicationUser au = new ApplicationUser(data.username);
            au.setPassword(data.password);
            au.setIsStandard(false);
            au.setCCMClusterID(data.ccmclusterid);
            // Local maps to 0, Remote to 1 and IdP to 2. deleteUsers and deleteuser map these same
            // codes back to mode names for their audit text.
            if (data.authmode == "Local") {
                au.setIsRemoteAuth(0);
            } else if (data.authmode == "Remote") {
                au.setIsRemoteAuth(1);
            } else if (data.authmode == "IdP") {
                au.setIsRemoteAuth(2);
            }
            try {
                // Quotes are doubled so the user name stays a literal inside the filter
                String nameFilter = au.getUserName() == null ? null : au.getUserName().replace("'", "''");
                // Both sides are lowered, so names differing only in case count as the same user.
                users = MLADBOperations.getInstance().searchApplicationUser("lower(Name)=lower('" + nameFilter + "')");
            } catch (E911AdminException ae) {
                _tracer.error("catching exception for search application user in adduser " + ae.getMessage());
                if (_tracer.isDebugEnabled()) {
                    _tracer.debug(_tracer.getStackTrace(ae));
                }
            }
            // Any match means the name is taken. The add is refused with AddFailed and a failure
            // audit, and nothing is inserted.
            if (!users.isEmpty()) {
                session.setAttribute("opstatus", "AddFailed");
                userInsertAuditFail = "Failed to insert user '" + data.username + "'";
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userInsertAuditFail, "UserUpdate", 3, "Failure");
            } else {
                try {
                    // Only Local users go through the password policy check. The policy minimum
                    // length and 64 are passed as the bounds. A rejection returns at once with
                    // "Invalid Credentials", and no audit record is written.
                    if (data.authmode == "Local" && !(CERPasswordValidation.passwdValidationforChar(data.password,
                            CredentialPolicyDB.getInstance().getMinLength(), 64))) {
                        _tracer.debug("Invalid Credentials");
                        session.setAttribute("opstatus", "Invalid Credentials");
                        return;
                    } else {

                        // The user row is written before the credential details. Only Local users
                        // get a credential details row, which carries the reset-on-logon value.
                        au.insert(paramList);
                        if (data.authmode == "Local") {
                            CredPolicyLoginDBManager resUpdate = new CredPolicyLoginDBManager();
                            resUpdate.insertNewAppUserCredDet(data.username, resOnLogon);
                        }
                        session.setAttribute("opstatus", "AddSuccess");
                    }
                } catch (E911AdminException ae) {
                    _tracer.error("Catching Exception for insert in adduser " + ae.getMessage());
                    userInsertAuditFail = "Failed to insert user '" + data.username + "'";
                    AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userInsertAuditFail, "UserUpdate", 3, "Failure");
                    // The generic failure is audited first. The second record gets the
                    // publisher-down text only when the exception message matches that text
                    // exactly, ignoring case.
                    if ("Failed to write the ApplicationUser  data to DB com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(ae.getMessage())) {
                        userInsertAuditFail = "Failed to insert user '" + data.username + "'" + " Failed to write the ApplicationUser  data to DB com.cisco.e911.util.E911AdminException: Publisher database is down";
                    }
                    AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userInsertAuditFail, "UserUpdate", 3, "Failure");
                    if (_tracer.isDebugEnabled()) {
                        _tracer.debug(_tracer.getStackTrace(ae));
                    }
                    session.setAttribute("opstatus", "AddFailed");
                }
                // The status is read back from the session, so the success audit runs only when
                // this call set AddSuccess. Every path reaching here has set opstatus, since the
                // invalid-password path returned earlier.
                String dbstatus = (String) session.getAttribute("opstatus");
                if (dbstatus != null && "AddSuccess".equalsIgnoreCase(dbstatus)) {
                    String userInsertAudit = "";
                    // A resLogon of "t" means Reset on Next Logon was chosen. It is mentioned only
                    // for Local users.
                    if (data.authmode == "Local" && resOnLogon.equals("t")) {
                        userInsertAudit = "Added '" + data.authmode + "' user '" + data.username + "' and enabled 'Reset on Next Logon' checkbox ";

                    } else if (data.authmode == "Local") {
                        userInsertAudit = "Added '" + data.authmode + "' user '" + data.username + "'";

                    } else if (data.authmode == "Remote") {
                        userInsertAudit = "Added '" + data.authmode + "' user '" + data.username + "' with CCMClusterID = '" + data.ccmclusterid + "'";
                    } else if (data.authmode == "IdP") {
                        userInsertAudit = "Added '" + data.authmode + "' user '" + data.username + "' with CCMClusterID = '" + data.ccmclusterid + "'";
                    }
                    _tracer.debug("Audit message for Insert user : " + userInsertAudit);
                    // Success audits in this class use level 6 with "Success", and failure audits
                    // use level 3 with "Failure".
                    AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userInsertAudit, "UserUpdate", 6, "Success");
                }
            }
        } catch (Exception e) {
            _tracer.error("User could not be inserted :" + e.getMessage());
            // The message carries no user name, because data may be null when this catch is
            // reached.
            userInsertAuditFail = "Failed to insert user ";
            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userInsertAuditFail, "UserUpdate", 3, "Failure");
            if (_tracer.isDebugEnabled()) {
                _tracer.debug(_tracer.getStackTrace(e));
            }
            session.setAttribute("opstatus", "AddFailed");
        }
    }


    /**
     * Deletes Multiple ApplicationUsers from the configured data store.
     *
     * @param session (HttpSession) the session object for the client web view.
     */

    public static void deleteUsers(HttpSession session) {
        // Each selected user is handled on its own, and one failure does not stop the rest. Users
        // already deleted stay deleted whatever happens later.
        _tracer.debug("Inside E911AdminModel.deleteUsers()");

        boolean exceptionHit = false; //boolean varaible to check if there is a exception
        String failureMessage = "Failed to delete user(s) : "; //Operation status message if there any exceptions
        String successMessage = "Deleted successfully"; //Operation status message if there are no exceptions

        String userDeleteAudit = "";
        String authMode1 = "";
        String userDeleteAuditFail = "";

        ArrayList failedUserList = new ArrayList();			//Array list to store the un deleted user names
        failedUserList.clear();

        try {
            Vector<String> selectedUsers = (Vector<String>) session.getAttribute("selectedUsers");    //Selected Users from the list display to delete
            _tracer.debug("selectedUsers = " + selectedUsers);    //trace log for the selected users vector
            // A null or empty selection gets its own status and returns, skipping the final
            // success/failure status below.
            if (selectedUsers != null && !selectedUsers.isEmpty()) {

                for (int i = 0; i < selectedUsers.size(); i++) {                            //Iterating through selected user vector and deleting the users one bye one
                    ArrayList paramList = new ArrayList();
                    String username = (String) selectedUsers.get(i);

                    if (_tracer.isDebugEnabled()) {
                        _tracer.debug("Trying to delete user record having username " + username);
                    }
                    ApplicationUser user = null;
                    try {
                        user = MLADBOperations.getInstance().getApplicationUserDetails(username);    //Checking if user exists in the database
                    } catch (E911AdminException ae) {
                        _tracer.error("Failed to read " + username + " from database ");
                        if (_tracer.isDebugEnabled()) {
                            _tracer.debug(_tracer.getStackTrace(ae));
                        }
                        // A read error counts as a failure for this user only; the loop moves on
                        // to the next name.
                        exceptionHit = true;  //Adding the username to array list because of the exception
                        failedUserList.add(username);
                        continue;
                    }
                    // A name with no record fails the whole batch status but is not audited.
                    if (user == null) {
                        _tracer.error("Unable to find user " + username + " in database ");
                        exceptionHit = true;  //Adding username because of Record Not Found in table
                        failedUserList.add(username);
                        continue;
                    } else if (user.getIsStandard()) {  //Server side checking to ensure that we are not deleting the standard user
                        _tracer.error("Cannot delete standard user " + username);
                        exceptionHit = true;  // Adding username to the list where we are trying to delete a user who is Standard
                        failedUserList.add(username);
                    } else {
                        try {
                            user.delete(paramList);       //Deleting the user after valid checks
                            // The mode name comes from the record loaded before the delete. It
                            // uses the codes set in adduser.
                            if (user.getIsRemoteAuth() == 0) {
                                authMode1 = "Local";
                            } else if (user.getIsRemoteAuth() == 1) {
                                authMode1 = "Remote";
                            } else if (user.getIsRemoteAuth() == 2) {
                                authMode1 = "IdP";
                            }
                            userDeleteAudit = "Deleted " + "'" + authMode1 + "'" + " user " + "'" + username + "'";
                            _tracer.debug("Audit message for delete user : " + userDeleteAudit);
                            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userDeleteAudit, "UserUpdate", 6, "Success");
                        } catch (E911AdminException ae) {
                            _tracer.error("Failed to delete user " + username);
                            userDeleteAuditFail = "Failed to delete user '" + username + "'";
                            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userDeleteAuditFail, "UserUpdate", 3, "Failure");
                            // As in adduser, the generic failure is audited first, then a record
                            // that may carry the publisher-down text.
                            if ("Delete of ApplicationUser node failed com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(ae.getMessage())) {
                                userDeleteAuditFail = "Failed to delete user '" + username + "'" + " Delete of ApplicationUser node failed com.cisco.e911.util.E911AdminException: Publisher database is down";
                            }
                            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userDeleteAuditFail, "UserUpdate", 3, "Failure");
                            if (_tracer.isDebugEnabled()) {
                                _tracer.debug(_tracer.getStackTrace(ae));
                            }
                            exceptionHit = true; //Adding the user name to the list because of Exception
                            failedUserList.add(username);
                        }
                    }
                }

            } else {
                _tracer.error("No users selected for deletion");
                session.setAttribute("opstatus", "No users selected for deletion");
                return;
            }

        } catch (Exception e) {
            _tracer.error("Bulk Deletion operation failed");
            if (_tracer.isDebugEnabled()) {
                _tracer.debug(_tracer.getStackTrace(e));
            }
            exceptionHit = true;
            failureMessage = "Failed to Delete users : " + failedUserList;
            userDeleteAuditFail = "Failed to delete users '" + failedUserList + "'";
            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userDeleteAuditFail, "UserUpdate", 3, "Failure");
        }

        // A single failed user makes the status the failure message for the whole batch.
        if (exceptionHit) {
            session.setAttribute("opstatus", failureMessage);    //Setting final operation status in the session obj
        } else {
            session.setAttribute("opstatus", successMessage);
        }

    }

    /**
     * Deletes an ApplicationUser from the configured data store.
     *
     * @param session (HttpSession) the session object for the client web view.
     */
    public static void deleteuser(HttpSession session) {
        // Deletes the one user named by the "username" session attribute. Leaves
        // "InvalidSelection", "DeleteSuccess" or "DeleteFailed" in "opstatus".
        _tracer.debug("Inside E911AdminModel.deleteUser()");
        ArrayList paramList = new ArrayList();
        String authMode2 = "";
        String userDeleteAuditFail = "";
        String username = null;
        try {
            username = (String) session.getAttribute("username");
            ApplicationUser user = null;
            try {
                user = MLADBOperations.getInstance().getApplicationUserDetails(username);
            } catch (E911AdminException ae) {
                // A lookup error leaves user null, so it is reported as InvalidSelection rather
                // than DeleteFailed.
                ae.printStackTrace();
                _tracer.error("not able to get user details in deleteuser()");
            }
            if (user == null) {
                _tracer.error("Selected user record to delete not found ");
                session.setAttribute("opstatus", "InvalidSelection");
            } else {
                try {
                    user.delete(paramList);
                    // Value to access the result page.
                    session.setAttribute("opstatus", "DeleteSuccess");
                    String userDeleteAudit1 = "";
                    // The mode name comes from the record loaded before the delete, using the
                    // codes set in adduser.
                    if (user.getIsRemoteAuth() == 0) {
                        authMode2 = "Local";
                    } else if (user.getIsRemoteAuth() == 1) {
                        authMode2 = "Remote";
                    } else if (user.getIsRemoteAuth() == 2) {
                        authMode2 = "IdP";
                    }
                    userDeleteAudit1 = "Deleted " + "'" + authMode2 + "'" + " user " + "'" + username + "'";
                    _tracer.debug("Audit message for delete user : " + userDeleteAudit1);
                    AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userDeleteAudit1, "UserUpdate", 6, "Success");
                } catch (E911AdminException ae) {
                    ae.printStackTrace();
                    _tracer.error("not able to delete user ");
                    session.setAttribute("opstatus", "DeleteFailed");
                    userDeleteAuditFail = "Failed to delete user '" + username + "'";
                    AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userDeleteAuditFail, "UserUpdate", 3, "Failure");
                    // As in adduser, the generic failure is audited first, then a record that may
                    // carry the publisher-down text.
                    if ("Delete of ApplicationUser node failed com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(ae.getMessage())) {
                        userDeleteAuditFail = "Failed to delete user '" + username + "'" + " Delete of ApplicationUser node failed com.cisco.e911.util.E911AdminException: Publisher database is down";
                    }
                    AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userDeleteAuditFail, "UserUpdate", 3, "Failure");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            _tracer.error("User could not be Deleted :" + e.getMessage());
            session.setAttribute("opstatus", "DeleteFailed");
            // If the attribute read itself failed, username is still null and the audit text reads
            // 'null'.
            userDeleteAuditFail = "Failed to delete user '" + username + "'";
            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userDeleteAuditFail, "UserUpdate", 3, "Failure");
        }
    }

}
