package com.cisco.e911.systemadmin;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.credentialpolicy.CredPolicyLoginDBManager;
import com.cisco.e911.credentialpolicy.LoginCredentialParams;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.FunctionRole;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers behind the user and role administration pages. They read and write state through
 * the HttpSession and send an audit entry for each role add, delete and update.
 */
public class E911AdminModel {

    /**
     * These fields are static, so all sessions share them. Each one holds whatever the most recent
     * call by any session stored.
     */
    private static String authMode;

    private static String prevPassword;

    private static String prevDesc;
    private static String prevCCMClusterID;
    /**
     * Holds the earlier resource list that updaterole compares against to word its audit message.
     * It must be set before updaterole runs.
     */
    static Vector resForauditPrev = null;

    private static String userLogonForAudit;

    //tracer

    private static E911TracerLog _tracer;


    // This method fetches the slice of the user data to be dislplayed for the user
    // management page. It takes the startindex, the numberof users to show in a page and
    // it retrieves all the details of users that needs to be displayed for the current page.

    public static Vector getUserPage(Vector list, int startAt, int pageSize) {
        _tracer.debug("Inside E911adminModel.getUserPage()");
        Enumeration userEnum = list.elements();
        Array arr = new com.objectspace.jgl.Array();
        while (userEnum.hasMoreElements()) {
            ApplicationUser usertrial = (ApplicationUser) userEnum.nextElement();
            arr.add(usertrial.getUserName());
        }
        // Sorting by user name gives the pages a fixed order, so startAt indexes the same list on
        // every call.
        Sorting.sort(arr);

        Vector data = new Vector();

        // startAt is 1-based. For example, startAt 11 with pageSize 10 reads sorted positions 10
        // to 19. The loop also stops at the end of the list, so the last page can be short.
        for (int i = (startAt - 1), j = 1; i < arr.size() && j <= pageSize; i++, j++) {
            String username = (String) arr.at(i);
            ApplicationUser user = null;

            try {
                user = MLADBOperations.getInstance().getApplicationUserDetails(username);
                data.addElement(user);
            } catch (Exception e) {
                // A user whose details fail to load is skipped, so the page can hold fewer than
                // pageSize users.
                _tracer.error("caught exception in getuserpage for user " + username);

                e.printStackTrace();

            }

        }
        return data;
    }

    // This method will call the method to load all user details to display in the user
    // management page

    public static void loadUserData(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadUserData()");
        Vector users = null;

        try {
            // The empty LIKE pattern matches every non-null name, so this loads all users.
            users = MLADBOperations.getInstance().searchApplicationUser("Name LIKE '%%'");
        } catch (E911AdminException ae) {
            ae.printStackTrace();
            _tracer.error("Could not load all user data, Adminmodel.loadUserData :" + ae.getMessage());
        }
        // If the search threw, users is still null here, and userList is replaced with null.
        session.setAttribute("userList",users);
    }

    //This methord will load all details of the selected user for editing
    public static void loadSelectedUser(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.loadSelectedUser()");
        // The status starts as "N" and only becomes "Y" at the end of a full load, so any
        // exception leaves it as "N".
        session.setAttribute("selstatus", "N");

        try {
            String username = (String) session.getAttribute("username");

            try {
                // "f" stays as the nextLogon value for Remote and IdP users, because only Local
                // users read a credential record.
                String userLogon = "f";
                ApplicationUser user = MLADBOperations.getInstance().getApplicationUserDetails(username);
                CERUserParams seluser = new CERUserParams();
                seluser.username = username;

                // The auth flag maps 1 to Remote, 0 to Local and 2 to IdP. Any other value sets no
                // authmode here.
                if (user.getIsRemoteAuth() == 1) {

                    seluser.authmode = "Remote";
                    seluser.ccmclusterid = user.getCCMClusterID();

                } else if (user.getIsRemoteAuth() == 0) {

                    seluser.authmode = "Local";
                    CredPolicyLoginDBManager cmg = new CredPolicyLoginDBManager();
                    LoginCredentialParams logon = cmg.getCredentialDetails(user.getPKID());
                    _tracer.debug("Logon value :" + logon.getResetOnLogon());
                    userLogon = logon.getResetOnLogon();
                    // This is updated only for Local users. For other users it keeps the value
                    // from an earlier call.
                    userLogonForAudit = userLogon;

                } else if (user.getIsRemoteAuth() == 2) {
                    seluser.authmode = "IdP";
                    seluser.ccmclusterid = user.getCCMClusterID();
                }

                // These values are kept so later calls can compare against them. Being static,
                // they reflect the last user loaded by any session.
                authMode = seluser.authmode;
                prevPassword = seluser.password;
                prevCCMClusterID = seluser.ccmclusterid;

                session.setAttribute("userdata", seluser);
                session.setAttribute("nextLogon", userLogon);
                session.setAttribute("selstatus", "Y");

            } catch (E911AdminException ae) {
                _tracer.error("not able to load user data in loadselected data " + ae.getMessage());
                if (_tracer.isDebugEnabled()) _tracer.debug(_tracer.getStackTrace(ae));
                session.setAttribute("opstatus", "InvalidSelection");
            }

        } catch (Exception e) {
            _tracer.error("Could not load the selected User : " + e.getMessage());
            if (_tracer.isDebugEnabled()) _tracer.debug(_tracer.getStackTrace(e));
            session.setAttribute("opstatus", "InvalidSelection");
        }
    }

    // This method is used to add a role to the DB

    public static void addrole(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.addrole()");
        ArrayList paramList = new ArrayList();
        String roleInsertAudit = "";
        String roleInsertAuditFail = "";
        CERRoleParams data = null;
        try {
            data = (CERRoleParams) session.getAttribute("roledata");
            Vector roles = null;

            String rolename = data.rolename;
            String desc = data.desc;

            FunctionRole fr = new FunctionRole(rolename);
            fr.setDescription(desc);
            fr.setIsStandard(false);

            Vector resources = (Vector) session.getAttribute("chosenres");

            try {
                // quotes in the role name are doubled so they stay inside the SQL literal
                String frName = fr.getRoleName();
                String safeRoleName = frName == null ? null : frName.replace("'", "''");
                roles = MLADBOperations.getInstance().searchFunctionRole("Name='" + safeRoleName + "'");
            } catch (E911AdminException ae) {
                ae.printStackTrace();
                _tracer.error("catching exception for search funtion role in addrole");
            }

            // A role with this name already exists. The add is refused and audited as a failure
            // before anything is inserted.
            if (!roles.isEmpty()) {
                session.setAttribute("opstatus", "AddFailed");
                //start of audit
                roleInsertAuditFail = "Failed to insert role '" + data.rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'";
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleInsertAuditFail, "RoleUpdate", 3, "Failure");
                //end of audit
                return;
            }

            try {
                // The role row is inserted first, then each resource is mapped on its own. A
                // failed mapping is only logged, so opstatus still becomes AddSuccess with fewer
                // resources.
                fr.insert(paramList);

                for (int i = 0; i < resources.size(); i++) {
                    try {

                        MLADBOperations.getInstance().addFunctionRoleToResourceMap(fr.getRoleName(), resources.elementAt(i).toString());

                    } catch (E911AdminException e) {
                        e.printStackTrace();
                        _tracer.error("not able to assign the " + resources.elementAt(i).toString() + " resource to the role " + fr.getRoleName());

                    }
                }

                session.setAttribute("opstatus", "AddSuccess");
              //start of audit
                Vector resForaudit = (Vector) session.getAttribute("ResourceNamesForAudit");
                if("AddSuccess".equals(session.getAttribute("opstatus"))){
                	
                	// The message wording depends on two things: whether the description is empty
                	// and whether the audit resource list is empty. For example, an empty
                	// description with list [X] gives "Added role 'r' with Resource Permissions
                	// '[X]'", since the Vector prints with brackets.
                	if("".equals(data.desc) && resForaudit.isEmpty())
                	{
                		roleInsertAudit = "Added role '"+data.rolename+"'";
                	}
                	else if(!"".equals(data.desc) && resForaudit.isEmpty())
                	{
                		roleInsertAudit = "Added role '"+data.rolename+"' with description '"+data.desc+"'";
                	}
                	else if("".equals(data.desc) && !resForaudit.isEmpty())
                	{
                		roleInsertAudit = "Added role '"+data.rolename+"' with Resource Permissions '"+resForaudit+"'";
                	}
                	else
                	{
                		roleInsertAudit = "Added role '"+data.rolename+"' with description '"+data.desc+"' and Resource Permissions '"+resForaudit+"'";
                	}
                	_tracer.debug("Audit message for Insert role : "+roleInsertAudit);
                // Success entries use level 6 and failure entries use level 3 throughout this
                // class.
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleInsertAudit, "RoleUpdate", 6, "Success");
                }
              //end of audit
            } catch (E911AdminException ae) {
                ae.printStackTrace();
                _tracer.error("Catching Exception for insert in addrole");
                session.setAttribute("opstatus", "AddFailed");
              //start of audit
                roleInsertAuditFail = "Failed to insert role '" + data.rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'";
                
                // This is a case-insensitive match on the whole exception message. Only on that
                // exact text is the database-down reason appended. Any other wording gets the
                // plain failure text.
                if("Failed to write the FunctionRole data to DB com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(ae.getMessage())) {
                	roleInsertAuditFail = "Failed to insert role '" + data.rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'"
                			+ "Failed to write the FunctionRole data to DB com.cisco.e911.util.E911AdminException: Publisher database is down";
                }
                
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleInsertAuditFail, "RoleUpdate", 3, "Failure");
              //end of audit
            }

        } catch (Exception e) {
            e.printStackTrace();
            _tracer.error("Role could not be inserted :" + e.getMessage());
            session.setAttribute("opstatus", "AddFailed");
          //start of audit
            roleInsertAuditFail = "Failed to insert role '" + data.rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'";
            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleInsertAuditFail, "RoleUpdate", 3, "Failure");
          //end of audit
        }

    }

    // This method deletes a role based on the role name retrieved from the session

    public static void deleterole(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.deleterole()");
        ArrayList paramList = new ArrayList();
        String roleDeleteAudit = "";
        String roleDeleteAuditFail = "";
        String rolename = "";
        try {
            rolename = (String) session.getAttribute("rolename");
            FunctionRole role = null;

            try {
                ArrayList paramList1 = new ArrayList();
                // A lookup exception leaves role null, so it is reported the same way as a role
                // that does not exist.
                role = MLADBOperations.getInstance().getFunctionRoleDetails(rolename, paramList1);
            } catch (E911AdminException ae) {
                ae.printStackTrace();
                _tracer.error("not able to get role details in deleterole()");
            }
            if (role == null) {
                _tracer.error("Selected role record to delete not found ");
                session.setAttribute("opstatus", "InvalidSelection");
                //start of audit
                roleDeleteAuditFail = "Failed to delete role '" + rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'";
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleDeleteAuditFail, "RoleUpdate", 3, "Failure");
                //end of audit
                return;

            }

            try {
                // The success status and audit entry are written only after delete returns without
                // throwing.
                role.delete(paramList);
                session.setAttribute("opstatus", "DeleteSuccess");
                //start of audit
                roleDeleteAudit = "Deleted role '"+rolename+"'";
                _tracer.debug("Audit message for Delete role : "+roleDeleteAudit);
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleDeleteAudit, "RoleUpdate", 6, "Success");
                //end of audit
            } catch (E911AdminException ae) {
                ae.printStackTrace();
                _tracer.error("not able to delete role ");
                session.setAttribute("opstatus", "DeleteFailed");
				//start of audit
                roleDeleteAuditFail = "Failed to delete role '" + rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'";
                
                if("Delete of FunctionRole failed com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(ae.getMessage())) {
                	roleDeleteAuditFail = "Failed to delete role '" + rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'"
                			+ " Delete of FunctionRole failed com.cisco.e911.util.E911AdminException: Publisher database is down";
                }
                
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleDeleteAuditFail, "RoleUpdate", 3, "Failure");
              //end of audit
            }

        } catch (Exception e) {
            e.printStackTrace();
            _tracer.error("Role could not be Deleted :" + e.getMessage());
            session.setAttribute("opstatus", "DeleteFailed");
          //start of audit
            roleDeleteAuditFail = "Failed to delete role '" + rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'";
            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleDeleteAuditFail, "RoleUpdate", 3, "Failure");
          //end of audit
        }
    }

    //this method is for updating a selected role

    public static void updaterole(HttpSession session) {
        _tracer.debug("Inside E911AdminModel.updaterole()");
        ArrayList paramList = new ArrayList();
        Vector resForaudit = null;
        CERRoleParams data = (CERRoleParams) session.getAttribute("roledata");
        loadResourcesforRole(session);
        Vector oldresources = (Vector) session.getAttribute("resources");

        String roleUpdateAudit = "";
        String roleUpdateAuditFail = "";
        String rolename = "";

        // A role with no current resources is treated as having an empty set, so every chosen
        // resource is then added.
        if (oldresources == null) {
            oldresources = new Vector();
        }

        Vector newresources = (Vector) session.getAttribute("chosenres");
        resForaudit = (Vector) session.getAttribute("ResourceNamesForAudit");

        try {
            rolename = data.rolename;
            String desc = data.desc;
            FunctionRole role = null;

            try {
                ArrayList paramList1 = new ArrayList();
                role = MLADBOperations.getInstance().getFunctionRoleDetails(rolename, paramList1);
            } catch (E911AdminException e) {
                e.printStackTrace();
                _tracer.error("Cannot locate Role record to update :" + e.getMessage());
                session.setAttribute("opstatus", "InvalidSelection");
                //start of audit
                roleUpdateAuditFail = "Failed to update role '" + rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'";
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleUpdateAuditFail, "RoleUpdate", 3, "Failure");
              //end of audit
                return;

            }

            // The new description is applied first. Resource mappings are changed only if update
            // succeeds.
            role.setDescription(desc);

            try {
                role.update(paramList);

                HashSet oldres = new HashSet(oldresources);
                HashSet newres = new HashSet(newresources);
                // A second copy is needed because newres is reduced at the next line, before
                // oldres is reduced against the chosen set.
                HashSet newres2 = new HashSet(newresources);

                // Example: old {A,B} and chosen {B,C} leave newres {C} to add and oldres {A} to
                // remove, and B is untouched.
                newres.removeAll(oldres);
                oldres.removeAll(newres2);

                // Each mapping change is tried on its own. A failure is logged and the loop moves
                // on to the next resource.
                Iterator x = newres.iterator();
                while (x.hasNext()) {
                    String resourcename = x.next().toString();

                    try {
                        MLADBOperations.getInstance().addFunctionRoleToResourceMap(data.rolename, resourcename);
                        _tracer.debug("added the resource " + resourcename);
                    } catch (E911AdminException ae) {
                        _tracer.error("could not add the resource " + resourcename);
                        ae.printStackTrace();
                      //start of audit
                        roleUpdateAuditFail = "'could not add the resource '"+resForaudit+"'";
                      //end of audit
                    }
                }

                Iterator y = oldres.iterator();
                while (y.hasNext()) {
                    String resourcename = y.next().toString();

                    try {
                        MLADBOperations.getInstance().deleteFunctionRoleToResourceMap(data.rolename, resourcename);
                        _tracer.debug("deleted the resource " + resourcename);

                    } catch (E911AdminException ae) {
                        _tracer.error("could not add the resource " + resourcename);
                        ae.printStackTrace();
                      //start of audit
                        roleUpdateAuditFail = "could not add the resource '"+resForaudit+"'";
                      //end of audit
                    }

                }

            } catch (E911AdminException e) {
                e.printStackTrace();
                _tracer.error("Could not Save the updated role :" + e.getMessage());
                session.setAttribute("opstatus", "UpdateFailed");
              //start of audit
                if("Failed to write the FunctionRole data to DB com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(e.getMessage())) {
                	roleUpdateAuditFail = "Failed to update role '" + rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + roleUpdateAuditFail
                			+ "' Failed to write the FunctionRole data to DB com.cisco.e911.util.E911AdminException: Publisher database is down";
                }
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleUpdateAuditFail, "RoleUpdate", 3, "Failure");
              //end of audit
                return;

            }

            //start of audit
            boolean auditFlagForOldRes = false;
            boolean auditFlagForNewRes = false;
            Enumeration e = resForauditPrev.elements();
            Enumeration n = resForaudit.elements();

            if (e.hasMoreElements())
            {
            	auditFlagForOldRes = true;
            }
            if (n.hasMoreElements())
            {
            	auditFlagForNewRes = true;
            }
			//Inserting description or resource permissions for the first time
			if("".equals(prevDesc) && !"".equals(data.desc) && resForauditPrev.equals(resForaudit))
			{
				roleUpdateAudit = "Inserted description '"+data.desc+"' for role '"+rolename+"'";
			}
			else if(prevDesc.equals(data.desc) && resForauditPrev.isEmpty() && !resForaudit.isEmpty())
			{
				roleUpdateAudit = "Inserted Resource Permissions '"+resForaudit+"' for role '"+rolename+"'";
			}
			else if("".equals(prevDesc) && resForauditPrev.isEmpty() && !"".equals(data.desc) && !resForaudit.isEmpty())
			{
				roleUpdateAudit = "Inserted description '"+data.desc+"' and Resource Permissions '"+resForaudit+"'for role '"+rolename+"'";
			}
			//Updating the description together with changed resource permissions
			else if(!"".equals(prevDesc) && !"".equals(data.desc) && !prevDesc.equals(data.desc) && !resForauditPrev.equals(resForaudit))
			{
				//Removing resource permission during updating
				if(!auditFlagForNewRes)
				{
					roleUpdateAudit = "Updated description from '"+prevDesc+"' to '"+data.desc+"' and removed resource permissions for role '"+rolename+"'";
				}
				//Updating existing resource permission and description
				else if (auditFlagForOldRes)
				{
					roleUpdateAudit = "Updated description from '"+prevDesc+"' to '"+data.desc+"' and Resource Permissions from '"+resForauditPrev+"' to '"+resForaudit+"' for role '"+rolename+"'";
				}
				//Updating existing description and upading new resource permission for the first time
				else 
				{
					roleUpdateAudit = "Updated description from '"+prevDesc+"' to '"+data.desc+"' and Inserted Resource Permissions '"+resForaudit+"' for role '"+rolename+"'";
				}
			}
			//updating only resource permissions
			else if(prevDesc.equals(data.desc) && !resForauditPrev.isEmpty() && !resForaudit.isEmpty() && !resForauditPrev.equals(resForaudit))
			{
				roleUpdateAudit = "Updated Resource Permissions from '"+resForauditPrev+"' to '"+resForaudit+"' for role '"+rolename+"'";
			}
			//updating only description
			else if(!"".equals(prevDesc) && !"".equals(data.desc) && !prevDesc.equals(data.desc) && resForauditPrev.equals(resForaudit))
			{
				roleUpdateAudit = "Updated description from '"+prevDesc+"' to '"+data.desc+"' for role '"+rolename+"'";
			}
			//Removing description and changing resource permissions
			else if(!"".equals(prevDesc) && "".equals(data.desc) && !resForaudit.isEmpty() && !resForauditPrev.equals(resForaudit))
			{
				if(auditFlagForOldRes)
					roleUpdateAudit = "Removed description '"+prevDesc+"' and updated Resource Permissions from '"+resForauditPrev+"' to '"+resForaudit+"' for role '"+rolename+"'";
				else 
					roleUpdateAudit = "Removed description '"+prevDesc+"' and inserted Resource Permissions '"+resForaudit+"' for role '"+rolename+"'";
			}
			else if(!"".equals(prevDesc) && !prevDesc.equals(data.desc) && !"".equals(data.desc) && !resForauditPrev.isEmpty())
			{
				if(!auditFlagForNewRes)
					roleUpdateAudit = "Removed Resource Permissions '"+resForauditPrev+"' and updated description '"+prevDesc+"' to '"+data.desc+"' for role '"+rolename+"'";
			}
			//removing only description
			else if(!"".equals(prevDesc) && "".equals(data.desc) && resForauditPrev.equals(resForaudit))
			{
				roleUpdateAudit = "Removed description '"+prevDesc+"' for role '"+rolename+"'";
			}
			//removing only resource permissions
			else if(prevDesc.equals(data.desc) && !resForauditPrev.isEmpty() && resForaudit.isEmpty())
			{
				roleUpdateAudit = "Removed Resource Permissions '"+resForauditPrev+"' for role '"+rolename+"'";
			}
			else if(!"".equals(prevDesc) && "".equals(data.desc) && !resForauditPrev.isEmpty() && resForaudit.isEmpty())
			{
				roleUpdateAudit = "Removed description '"+prevDesc+"' and Resource Permissions '"+resForauditPrev+"' for role '"+rolename+"'";
			}
			// An empty message means no branch matched. In that case no success entry is written,
			// but opstatus still becomes UpdateSuccess.
			if(roleUpdateAudit != null && !"".equals(roleUpdateAudit))
			{
				_tracer.debug("Audit message for Update role : "+roleUpdateAudit);
				AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleUpdateAudit, "RoleUpdate", 6, "Success");
			}
			//end of audit			
            session.setAttribute("opstatus", "UpdateSuccess");

        } catch (Exception e) {
            e.printStackTrace();
            _tracer.error("Role could not be updated :" + e.getMessage());
            session.setAttribute("opstatus", "UpdateFailed");
          //start of audit
            roleUpdateAuditFail = "Failed to update role '" + rolename + "'. Reason for failure : '" + (String)session.getAttribute("opstatus") + "'";
            AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", roleUpdateAuditFail, "RoleUpdate", 3, "Failure");
          //end of audit
        }
    }

    /**
    * This function builds the appropriate query string for searching a specific role
    *
    */

    public static String makeRoleQueryString(String str, int match) {
        _tracer.debug("Inside E911AdminModel.makeRoleQueryString");
        String query = "";
        // quotes in the search text are doubled so they stay inside the SQL literal
        String safeStr = str == null ? null : str.replace("'", "''");
        // Match codes are looked up by label in E911Defaults. A code that matches none of them
        // returns an empty query.
        if (match == Integer.parseInt((String) E911Defaults._role_Search_Match.get("contains"))) {
            // Example: the text ab with "contains" gives Name LIKE '%ab%', and O'Neil becomes
            // 'O''Neil'. A % or _ in the text still acts as a wildcard.
            query = "Name LIKE '%" + safeStr + "%'";
        } else if (match == Integer.parseInt((String) E911Defaults._role_Search_Match.get("Starts with"))) {
            query = "Name LIKE '" + safeStr + "%'";
        } else if (match == Integer.parseInt((String) E911Defaults._role_Search_Match.get("Ends with"))) {
            query = "Name LIKE '%" + safeStr + "'";
        } else if (match == Integer.parseInt((String) E911Defaults._role_Search_Match.get("is Exactly"))) {
            query = "Name ='" + safeStr + "'";
        }
        return query;

    }
    
    /**
     * This builds the same search with a placeholder. The value to bind is added to paramList as a
     * map under key 2, and the caller binds it. String concatenation turns a null str into the
     * text null inside the wildcard forms.
     */
    public static String makeRoleQueryString(String str,int match,ArrayList paramList) {
        _tracer.debug("Inside E911AdminModel.makeRoleQueryString");
        String query = "";
        if(match == Integer.parseInt((String)E911Defaults._role_Search_Match.get("contains"))) {
            query = "Name LIKE ?";
            String tempstr = "%"+str+"%";
            HashMap m1 = new HashMap();
            // Every branch stores its value under the same key, 2.
            m1.put(2, tempstr);
            paramList.add(m1);
        }
        else if(match == Integer.parseInt((String)E911Defaults._role_Search_Match.get("Starts with"))) {
            query = "Name LIKE ?";
            String tempstr = str+"%";
            HashMap m1= new HashMap();
            m1.put(2, tempstr);
            paramList.add(m1);
        }
        else if(match == Integer.parseInt((String)E911Defaults._role_Search_Match.get("Ends with"))) {
            query = "Name LIKE ?";
            String tempstr = "%"+str;
            HashMap m1 = new HashMap();
            m1.put(2, tempstr);
            paramList.add(m1);
        }
        else if(match == Integer.parseInt((String)E911Defaults._role_Search_Match.get("is Exactly"))) {
            query = "Name = ?";
            HashMap m1 = new HashMap();
            m1.put(2, str);
            paramList.add(m1);
        }
        return query;
}

}
