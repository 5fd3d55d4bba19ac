package com.cisco.e911.systemadmin;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CERPasswordValidation;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.CredentialPolicyDB;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class E911AdminModel {
	
	private static String authMode;
	private static String prevPassword;
	private static String prevCCMClusterID;
	private static String userLogonForAudit;

	/**
	 * Field to hold the logger instance for tracing
	 */
	private static E911TracerLog _tracer = null;

	/**
	 * Method to set up action message after updating users.
	 */

	public static void updateuser(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.updateUser()");
		// List to hold the parameters
		ArrayList paramList = new ArrayList();
		CredPolicyLoginDBManager resUpdate = new CredPolicyLoginDBManager();
 		boolean dbUpdate =false;
 		String userUpdateAuditFail = "";
		CERUserParams data = (CERUserParams) session.getAttribute("userdata");
		
		String resetOnLogon = (String)session.getAttribute("resLogon");
		String sha256Passwd=""; 
		sha256Passwd=PasswordUtils.encryptSHA256(data.password);
		try {
			ApplicationUser user = null;
			
			try {
				user = MLADBOperations.getInstance().getApplicationUserDetails(data.username);
			}catch(E911AdminException e) {
			    _tracer.error("Cannot locate User record to update : " + e.getMessage());
			    if ( _tracer.isDebugEnabled() ) {
			        _tracer.debug(_tracer.getStackTrace(e));
			    }
				session.setAttribute("opstatus", "InvalidSelection");
				return;
			}

			// The old auth mode is read before the setIsRemoteAuth calls below overwrite it. The
			// transition branches further down depend on this earlier value. The codes are 0 for
			// Local, 1 for Remote and 2 for IdP.
			int userAuthMode = user.getIsRemoteAuth();
			String credhistory=null;
			
			if (data.authmode == "Local") {
				
				user.setIsRemoteAuth( 0 );
				_tracer.debug("is admin: "+user.getIsStandard());
				// When getIsStandard() is true, the length check and history check are both
				// skipped. So is the history update further down.
				if (! user.getIsStandard()){
					_tracer.debug("Validating user password");					
					// The new password must be between the policy minimum length and 64
					// characters. If it is not, the method returns before the user record is
					// changed.
					if(!(CERPasswordValidation.passwdValidationforChar(data.password,CredentialPolicyDB.getInstance().getMinLength(),64))) {
						session.setAttribute("opstatus", "Invalid Credentials");
						return;
					}else{
						ResultSet rs= null;
						try {
							rs=CERDBManager.getInstance().read("SELECT * FROM appUserCredentialHistory where fkpkid = '"+user.getPKID()+"'");
						if(rs.next())	{
						 credhistory=rs.getString("credentialhistory");	
						}
					  } catch (E911AdminException e1) {
						e1.printStackTrace();
					} catch (SQLException e) {
						e.printStackTrace();
					}finally{
						try {
							if (rs != null) {								
					            CERDBManager.getInstance().releaseConnection(rs);
					        }
						} catch (E911AdminException e) {
							_tracer.debug(e.getStackTrace());
						}
					}
						// The check runs on the hash, not the clear-text password. credhistory
						// stays null when no history row exists or the read failed.
						if(!(CERPasswordValidation.passwdValidationforLastnGenrations(sha256Passwd,credhistory))) {
							session.setAttribute("opstatus", "Duplicate Credentials");
							return;
						}
					}
				}
				
				user.setPassword(data.password);
				user.setCCMClusterID(data.ccmclusterid);
			} else if (data.authmode == "Remote") {
				user.setIsRemoteAuth(1);
				user.setCCMClusterID(data.ccmclusterid);
				user.setPasswordEmpty();

			}else if ( data.authmode=="IdP" ) {
			    user.setIsRemoteAuth(2);
			    user.setCCMClusterID(data.ccmclusterid);
			    user.setPasswordEmpty();
			}
			

			try {
				// Moving into Local from Remote or IdP writes a fresh credential-detail row with
				// the reset flag. The password history is not touched in these branches.
				if(userAuthMode == 1 && data.authmode=="Local"){
					_tracer.debug ("current authmode is remote and updationg to local");
					
					user.update(paramList);
					
					resUpdate.insertNewAppUserCredDet(data.username,resetOnLogon);
				}else if(userAuthMode==2 && data.authmode=="Local"){
				    _tracer.debug ("current authmode is idp and updationg to local");
					user.update(paramList);
					resUpdate.insertNewAppUserCredDet(data.username,resetOnLogon);
				}else if (userAuthMode == 0 && data.authmode =="Remote"){
					_tracer.debug ("current authmode is local and updationg to remote");
					user.update(paramList);
					_tracer.debug ("before calling deleteChange()::");
					// Leaving Local drops the user's login credential details and password
					// history. Moves between Remote and IdP have no local credentials, so only the
					// user record is saved.
					CredPolicyLoginDBManager.deleteChange(data.username);
					CERPasswordValidation.deleteFromDB(user.getPKID());
				}else if(userAuthMode==2 && data.authmode =="Remote"){
				    _tracer.debug ("current authmode is idp and updationg to remote");
					user.update(paramList);
				}else if(userAuthMode ==0 && data.authmode =="IdP"){
				    _tracer.debug ("current authmode is local and updationg to idp");
					user.update(paramList);
					CredPolicyLoginDBManager.deleteChange(data.username);
					CERPasswordValidation.deleteFromDB(user.getPKID());
				}else if(userAuthMode==1 && data.authmode =="IdP"){
				    _tracer.debug ("current authmode is remote and updationg to idp");
					user.update(paramList);
				}else if(data.authmode=="Local"){
				if (!user.getIsStandard()) {
					String newcredhistory="";
					// With no history row, or an empty one, a new row is inserted holding just
					// "hash;". Any other history is updated in place.
					if(credhistory == null || credhistory == "") {
						newcredhistory = sha256Passwd+";";
						try {
							dbUpdate = CERPasswordValidation.insertInDB(user.getPKID(),newcredhistory);
						} catch (E911AdminException e) {
							e.printStackTrace();
							session.setAttribute("opstatus", "Password Update Failed");
							return;
						} 
					}else
					{
					// The history is a ";"-separated list of SHA-256 hashes with a trailing ";".
					// Below the limit, the new hash is simply appended. At or above the limit, the
					// oldest entries are dropped first.
					if (credhistory.split(";").length >= CredentialPolicyDB.getInstance().getPreviousCredential().intValue())
					{
						// +1 to include the new password
						int loop = (credhistory.split(";").length) - (CredentialPolicyDB.getInstance().getPreviousCredential().intValue()) ; 
						String nGenPasswd[] = credhistory.split(";");
						// Only the newest entries are kept, so that with the new hash the history
						// holds getPreviousCredential() entries. For example, with 5 stored hashes
						// and a limit of 3, loop is 2 and i runs over 3 and 4. Those two are kept
						// and the new hash is appended, which leaves 3.
						for(int i=loop+1;i<nGenPasswd.length;i++)
						{
							newcredhistory=newcredhistory+nGenPasswd[i]+";";
						}
						newcredhistory=newcredhistory+sha256Passwd+";";
					}else
					{
						newcredhistory=credhistory+sha256Passwd+";";
					}
					
					// The history is written before the credential details and the user record. If
					// the history write throws, the method returns with the user record unchanged.
					try {
						dbUpdate = CERPasswordValidation.updateInDB(user.getPKID(),newcredhistory);
					} catch (E911AdminException e) {
						e.printStackTrace();
						session.setAttribute("opstatus", "Password Update Failed");
						return;
					}   
					}
				
					// The reset-on-logon flag ("t" or "f") is stored against the user's PKID
					// before the user record itself is saved.
					resUpdate.updateUserPwdCredDet(user.getPKID(),resetOnLogon);
					user.update(paramList);
				
				} else {
					user.update(paramList);
				}
				}
				else if (data.authmode == "Remote") {
					user.update(paramList);
				}
				else if ( data.authmode == "IdP") {
				    user.update(paramList);
				}
				else {
					// Reached for an auth mode other than Local, Remote or IdP. The method returns
					// without saving and without setting opstatus.
					_tracer.error("No such operation");
					return;
				}
				
			} catch (E911AdminException e) {
				_tracer.error("Could not Save the updated user : " + e.getMessage());
	            if ( _tracer.isDebugEnabled() ) {
	                _tracer.debug(_tracer.getStackTrace(e));
	            }
				session.setAttribute("opstatus", "UpdateFailed");
				userUpdateAuditFail = "Failed to update user " + "'" + data.username + "'";
				// This one exact exception message adds the database-down detail to the failure
				// audit text. Any other message produces the short form.
				if("Failed to write the ApplicationUser data to DB com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(e.getMessage())){
					userUpdateAuditFail = "Failed to update user " + "'" + data.username + "'" + " Failed to write the ApplicationUser data to DB com.cisco.e911.util.E911AdminException: Publisher database is down";
				}
				// Failure audits use level 3, and success audits at the end use level 6.
				AuditLogAgentClient.setAuditMessage(new String("CER Administration"), new String("User Management"), new String(userUpdateAuditFail), new String("UserUpdate"),3,new String("Failure") );
				return;
			}
			
			session.setAttribute("opstatus", "UpdateSuccess");
			String userUpdateAudit = "";
			// The audit wording is chosen from the static fields authMode, prevPassword,
			// prevCCMClusterID and userLogonForAudit rather than from the saved record. Because
			// they are static, one value is shared by every session.
			if(authMode == "Local" && data.authmode == "Remote" ){		
			    userUpdateAudit = "Updated user '" + data.username + "' from '" + authMode + "' to '" + data.authmode + "' with CCMClusterID = '" + data.ccmclusterid + "'";
			} else if(authMode == "Local" && data.authmode == "IdP"){
			    userUpdateAudit = "Updated user '" + data.username + "' from '" + authMode + "' to '" + data.authmode + "' with CCMClusterID = '" + data.ccmclusterid + "'";
			} else if(authMode == "Remote" && data.authmode == "Local" && resetOnLogon.equals("f")){
				userUpdateAudit = userUpdateAudit + "Updated user '" + data.username + "' from '" + authMode + "' to '" + data.authmode + "' ";
			} else if(authMode == "Remote" && data.authmode == "Local" && resetOnLogon.equals("t")){
			    userUpdateAudit = "Updated user '" + data.username + "' from '" + authMode + "' to '" + data.authmode + "' and enabled 'Reset on Next Logon' checkbox";
			} else if(authMode == "Remote" && data.authmode == "Remote"){
				// A Remote user whose cluster ID is unchanged gets no audit text, so no success
				// audit is written.
				if(prevCCMClusterID != null && !prevCCMClusterID.equals(data.ccmclusterid)){
					userUpdateAudit = "Updated '" + data.authmode + "' user "+ "'" + data.username +"' with CCMClusterID from '" + prevCCMClusterID + "' to '" + data.ccmclusterid + "' ";
				}else if(prevCCMClusterID == null || prevCCMClusterID == "") {
				    userUpdateAudit = "Updated '" + data.authmode + "' user "+ "'" + data.username +"' with CCMClusterID '" + data.ccmclusterid + "' ";
				}
			} else if(authMode == "Remote" && data.authmode == "IdP"){
				 userUpdateAudit = "Updated user '" + data.username + "' from '" + authMode + "' to '" + data.authmode + "' with CCMClusterID = '" + data.ccmclusterid + "'"; 
			} else if(authMode == "IdP"){
				 if(data.authmode == "Local") {
					if(resetOnLogon.equals("t")) {
					    userUpdateAudit = "Updated user '" + data.username + "' from '" + authMode + "' to '" + data.authmode + "' and enabled 'Reset on Next Logon' checkbox";	
					} else {
					    userUpdateAudit = "Updated user '" + data.username + "' from '" + authMode + "' to '" + data.authmode + "' ";								
					}
				} else if(data.authmode == "Remote"){
				    userUpdateAudit = "Updated user '" + data.username + "' from '" + authMode + "' to '" + data.authmode + "' with CCMClusterID = '" + data.ccmclusterid + "'";
				}
			} else if(authMode == "Local" && data.authmode == "Local" ) {
				// If the reset flag equals userLogonForAudit, only the password change is
				// reported. If it differs, the new "t" or "f" value decides between "enabled" and
				// "disabled".
				if(prevPassword != data.password  && userLogonForAudit.equals(resetOnLogon))	{
				userUpdateAudit = "Updated password of user '" + data.username +"' ";
				} else if(prevPassword != data.password && !userLogonForAudit.equals(resetOnLogon) && resetOnLogon.equals("t")) {
					userUpdateAudit = "Updated password of user '" + data.username + "' and enabled 'Reset on Next Logon' checkbox ";
				} else if(prevPassword != data.password && !userLogonForAudit.equals(resetOnLogon) && resetOnLogon.equals("f")) {
					userUpdateAudit = "Updated password of user '" + data.username + "' and disabled 'Reset on Next Logon' checkbox ";
				}
			}
			
			// An empty message means this transition has no audit wording. The update still
			// succeeded and opstatus is already UpdateSuccess.
			if(userUpdateAudit !=null && !"".equals(userUpdateAudit) ){
			
				_tracer.debug("Audit message for Update user : " +userUpdateAudit);
				AuditLogAgentClient.setAuditMessage(new String("CER Administration"), new String("User Management"), new String(userUpdateAudit), new String("UserUpdate"),6,new String("Success") );
			}
			
		} catch (Exception e) {
				_tracer.error("User could not be updated : " + e.getMessage());
				userUpdateAuditFail = "Failed to update user " + "'" + data.username + "'";
				AuditLogAgentClient.setAuditMessage(new String("CER Administration"), new String("User Management"), new String(userUpdateAuditFail), new String("UserUpdate"),3,new String("Failure") );
			if ( _tracer.isDebugEnabled() ) {
				_tracer.debug(_tracer.getStackTrace(e));
			}
			session.setAttribute("opstatus", "UpdateFailed");
			return;
		}
	}
	
    /**
     * Creates a user SQL query from a single search object
     * 
     * @param field The search field for the query
     * @param value The search value for the query
     * @param match The match object for the query
     **/
    public static String makeUserQueryString(String field, String value, int match) {
        _tracer.debug("Inside E911AdminModel.makeUserQueryString");
        String query = "";
        // Quotes are doubled so the value stays inside its SQL literal
        String escaped = (value == null) ? null : value.replace("'", "''");
        // Field name match
        if (field.equals(E911Defaults._user_Search_Categories.get("User Name")) || field.equals(E911Defaults._user_Search_Categories.get("CUCM Cluster"))) {
        	String colName = "Name";
        	if(field.equals(E911Defaults._user_Search_Categories.get("CUCM Cluster"))) {
        		colName = "CCMClusterID";
        	}
            // Match codes are stored as strings and parsed here. Auth-type codes are stored as
            // Integers.
            if (match == Integer.parseInt((String)E911Defaults._user_Search_Match.get("contains"))) {
                query = colName + " LIKE " + "'%" + escaped + "%'";
                if(field.equals(E911Defaults._user_Search_Categories.get("CUCM Cluster"))) {
	                // If blank query specified, include unassigned users as well
	                if(value != null && value.trim().equals("")) {
	                	query += (" OR " + colName + " is null");
	                }
                }
            } else if (match == Integer.parseInt((String)E911Defaults._user_Search_Match.get("Starts with"))) {
                query = colName + " LIKE " + "'" + escaped + "%'";
            } else if (match == Integer.parseInt((String)E911Defaults._user_Search_Match.get("Ends with"))) {
                query = colName + " LIKE " + "'%" + escaped + "'";
            } else if (match == Integer.parseInt((String)E911Defaults._user_Search_Match.get("is Exactly"))) {
                query = colName + " =" + "'" + escaped + "'";
            }
        } else {
        	// Authentication type
            if (match == ((Integer) E911Defaults._user_Search_Auth_Types.get("Local")).intValue() ) {
                query = "isRemoteAuthentication = 0";
            } else if (match == ((Integer) E911Defaults._user_Search_Auth_Types.get("Remote")).intValue() ) {
                query = "isRemoteAuthentication = 1";
            } else if (match == ((Integer) E911Defaults._user_Search_Auth_Types.get("IdP")).intValue() ) {
                query = "isRemoteAuthentication = 2";
            }  else if (match == ((Integer) E911Defaults._user_Search_Auth_Types.get("All")).intValue() ) {
                query = "(isRemoteAuthentication = 0 OR isRemoteAuthentication = 1 OR isRemoteAuthentication = 2)";
            }
        } 
        return query;
    }

    /**
     * This variant leaves the value out of the SQL text. Each "?" gets one map, keyed by 2, added
     * to paramList in the same order as the placeholders appear.
     */
    public static String makeUserQueryString(String field, String value, int match, ArrayList paramList) {
        _tracer.debug("Inside E911AdminModel.makeUserQueryString");
        String query = "";
        // Field name match
        if (field.equals(E911Defaults._user_Search_Categories.get("User Name")) || field.equals(E911Defaults._user_Search_Categories.get("CUCM Cluster"))) {
        	String colName = "Name";
        	if(field.equals(E911Defaults._user_Search_Categories.get("CUCM Cluster"))) {
        		colName = "CCMClusterID";
        	}
            if (match == Integer.parseInt((String)E911Defaults._user_Search_Match.get("contains"))) {
            	query = colName + " LIKE ? ";
            	// For Contains, a blank value becomes "%%", which matches every non-null column
            	// value.
            	String tempstr = "%" + value + "%";
            	HashMap m1 = new HashMap();
            	m1.put(2,tempstr);
            	paramList.add(m1);
                if(field.equals(E911Defaults._user_Search_Categories.get("CUCM Cluster"))) {
	                // If blank query specified, include unassigned users as well
	                if(value != null && value.trim().equals("")) {
	                	// The null test needs no parameter, so paramList grows only by the LIKE
	                	// value.
	                	query += (" OR " + colName + " is null");
	                }
                }
            } else if (match == Integer.parseInt((String)E911Defaults._user_Search_Match.get("Starts with"))) {
            	query = colName + " LIKE ? ";
            	String tempstr = value + "%";
            	HashMap m1 = new HashMap();
            	m1.put(2,tempstr);
            	paramList.add(m1);
            } else if (match == Integer.parseInt((String)E911Defaults._user_Search_Match.get("Ends with"))) {
            	query = colName + " LIKE ? ";
            	String tempstr = "%" + value;
            	HashMap m1 = new HashMap();
            	m1.put(2,tempstr);
            	paramList.add(m1);
            	
            } else if (match == Integer.parseInt((String)E911Defaults._user_Search_Match.get("is Exactly"))) {
            	query = colName + " = ? ";
            	HashMap m1 = new HashMap();
            	m1.put(2,value);
            	paramList.add(m1);
            }
        } else {
        	
        	// Authentication type
            if (match == ((Integer) E911Defaults._user_Search_Auth_Types.get("Local")).intValue() ) {
                query = "isRemoteAuthentication = 0";
            } else if (match == ((Integer) E911Defaults._user_Search_Auth_Types.get("Remote")).intValue() ) {
                query = "isRemoteAuthentication = 1";
            } else if (match == ((Integer) E911Defaults._user_Search_Auth_Types.get("IdP")).intValue() ) {
                query = "isRemoteAuthentication = 2";
            }  else if (match == ((Integer) E911Defaults._user_Search_Auth_Types.get("All")).intValue() ) {
                query = "(isRemoteAuthentication = 0 OR isRemoteAuthentication = 1 OR isRemoteAuthentication = 2)";
            }
        } 
        return query;
    }

    
    /**
     * Method to search for a particular user in the CER Database.
     * 
     * @param session
     *            HttpSession object valid for the life of the request
     */

    public static void searchuser(HttpSession session) {

        _tracer.debug("Inside E911AdminModel.searchuser");
        ArrayList paramList = new ArrayList();
        try {
            Vector list = new Vector();
            String query = "";
            SearchObj sob = (SearchObj) session.getAttribute("usersearchparameter");

            // A single search object is always applied to the User Name field, whatever its own
            // field is set to.
            if (sob != null) {
                _tracer.debug("inside if shashank");
                query = makeUserQueryString(E911Defaults._user_Search_Categories.get("User Name"), sob.value, sob.match, paramList);
            } else {
                // search by obect array
                _tracer.debug("inside else shashank");
                SearchObj[] sobArr = (SearchObj[]) (SearchObj[]) session.getAttribute("usersearchparameterarray");

                if (sobArr == null) {
                    _tracer.info("E911AdminModel.searchuser No search obeject specified");
                    session.setAttribute("opstatus", "LoadUserFailed");
                    return;
                }
                _tracer.debug("inside nested else shashank");

                String mode = (String) session.getAttribute("mode");
                boolean isAll = true;

                // A mode of "1" joins the criteria with OR. Any other value, including none, joins
                // them with AND.
                if (mode != null && mode.trim().equals("1")) {
                    isAll = false;
                }

                for (int i = 0; i < sobArr.length; i++) {
                    sob = (SearchObj) sobArr[i];
                    // Every criterion appends its parameters to the shared paramList in loop
                    // order. This keeps them lined up with the "?" placeholders in the joined
                    // query.
                    query += makeUserQueryString(sob.field, sob.value, sob.match, paramList);

                    if (i < (sobArr.length - 1)) {
                        if (isAll) {
                            query = query + " AND ";
                        } else {
                            query = query + " OR ";
                        }
                    }
                }
            }

            try {
                _tracer.debug("about to execute query shashank");
                _tracer.debug("size of parameter list is: " + paramList);
                list = MLADBOperations.getInstance().searchApplicationUser(query, paramList);
                _tracer.debug("query shashank executed");
            } catch (E911AdminException ae) {
                ae.printStackTrace();
                session.setAttribute("opstatus", "LoadUserFailed");
                return;
            }

            // Get Page details and calculate page vars
            int size = ((Integer) session.getAttribute("pagesize")).intValue();
            int start = ((Integer) session.getAttribute("startat")).intValue();

            // If a start position lies past the results, it falls back to the first page.
            if (start > list.size()) {
                start = 1;
            }
            int total = list.size();
            // Rounds up. For example, 25 users with a page size of 10 give 3 pages. A page size of
            // 0 throws ArithmeticException here and ends as LoadUserFailed.
            int lastpage = (total % size == 0) ? (total / size) : ((total / size) + 1);
            int page = (start / size) + 1;

            session.setAttribute("usertotal", "" + total);
            session.setAttribute("lastpage", "" + lastpage);
            session.setAttribute("curpage", "" + page);
            session.setAttribute("pagestart", "" + start);

            // The last page is clamped to the total. For example, start 21, size 10 and total 25
            // give an end of 25.
            int end = ((start + size - 1) < total) ? (start + size - 1) : total;

            session.setAttribute("pageend", "" + end);
            list = getUserPage(list, start, size);
            session.setAttribute("userlist", list);
            session.setAttribute("opstatus", " ");
        } catch (Exception e) {
            e.printStackTrace();
            _tracer.error("Could not load user details :" + e);
            session.setAttribute("opstatus", "LoadUserFailed");

            return;
        }
        // The search parameters are cleared only on success. The failure paths return earlier and
        // leave them in the session.
        session.removeAttribute("usersearchparameter");
        session.removeAttribute("usersearchparameterarray");
    }
    
    
    /**
     * Method to get group details of the user
     * 
     * @param session
     *            HttpSession object valid for the life of the request
     */

    public static void loadGroupsforUser(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadGroupsforuser()");

        try {
            Vector groups = new Vector();
            ApplicationUser user = null;
            String username = (String) session.getAttribute("username");
           
            try {
                user = MLADBOperations.getInstance().getApplicationUserDetails(username);
                // If no user is found, user.getUserName() fails here. The outer catch then sets
                // the failure status.
                groups = MLADBOperations.getInstance().getAssociatedElements(1001, 1002, user.getUserName());
                session.setAttribute("groups", groups);
                
            } catch (E911AdminException ae) {
                ae.printStackTrace();
                _tracer.error("Could not load group details for the user :" + ae);
                session.setAttribute("opstatus", "LoadGroupsforUserFailed");
            }
        } catch (Exception e) {
            e.printStackTrace();

            _tracer.error("Could not load group details for the user :" + e);
            session.setAttribute("opstatus", "LoadGroupsforUserFailed");
        }
    }

    
    /**
     * Method to get the role details for the user.
     * 
     * @param session
     *            HttpSession object valid for the life of the request
     */

    public static void loadRolesforUser(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadRolesforuser()");

        try {
            Vector roles = new Vector();
            ApplicationUser user = null;
            String username = (String) session.getAttribute("username");

            try {
                user = MLADBOperations.getInstance().getApplicationUserDetails(username);
                roles = MLADBOperations.getInstance().getAssociatedElements(1001, 1003, user.getUserName());
                //To get sorted List
                Set<String> s1 = new TreeSet<String>();
                s1.addAll(roles);
                roles.clear();
                roles.addAll(s1);
                session.setAttribute("roles", roles);
                
            } catch (E911AdminException ae) {
                ae.printStackTrace();
                _tracer.error("Could not load role details for the user :" + ae);
                session.setAttribute("opstatus", "LoadRolesforUserFailed");
            }
        } catch (Exception e) {
            e.printStackTrace();

            _tracer.error("Could not load role details for the user :" + e);
            session.setAttribute("opstatus", "LoadRolessforUserFailed");
        }
    }

    
}
