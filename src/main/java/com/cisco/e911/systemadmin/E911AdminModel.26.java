package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDiscoveryEngineManager;
import com.cisco.e911.db.E911SwitchCredentials;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.db.UserGroup;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that read their input from HttpSession attributes and write results back to the
 * session. The outcome is reported in "opstatus", and add, update and delete also send an audit
 * message.
 */
public class E911AdminModel {
 private static E911TracerLog _tracer;
 private static Object _deMgrLock;
 private static Object _switchMgrLock;
 private static String    prevDescForGroup  ;
 /**
  * Static and so shared by every session. updateuserGroup appends to it and never clears it.
  */
 public static String userGroupUpdateAudit = "";
 public static String userGroupUpdateAuditFail = "" ;

 public static void adduserGroup(HttpSession session) {
     _tracer.debug("Inside E911AdminModel.adduserGroup()");
   ArrayList paramList = new ArrayList();
   String usergroupname=null;
   String userGroupInsertAudit=null;
   String userGroupInsertAuditFail=null;
   Vector usersToGroupAudit = null; //users added to group
   Vector rolesToGroupAudit = null; //roles added to group

   try{
       CERUserGroupParams data = (CERUserGroupParams)session.getAttribute("userGroupdata");
       Vector usergroups=null;
       usergroupname=data.userGroupname;
       String desc = data.desc;
       UserGroup ug = new UserGroup(usergroupname);
       ug.setDescription(desc);
       ug.setIsStandard(false);
       //Do a search to see if this group already exists in DB.If it is then report an error.
       try{
           // Doubling each single quote keeps the name inside one SQL string literal, so O'Brien
           // is sent as 'O''Brien'.
           usergroups = MLADBOperations.getInstance().searchUserGroup("Name='" + ug.getGroupName().replace("'", "''") + "'");
       }catch(E911AdminException ae){
              ae.printStackTrace();
		    _tracer.error("catching exception for search usergroup in addusergroup()");
       }
       // If the search threw, usergroups is still null here. The resulting exception goes to the
       // outer catch, which records AddFailed.
       if(!usergroups.isEmpty()){
           _tracer.error("User Group already exists.");
           session.setAttribute("opstatus","AddFailed");
           //Audit message for failed user group insert
           userGroupInsertAuditFail = "Failed to add user group '"+ usergroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+". User Group already exists'";
           AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupInsertAuditFail,
                                     "UserGroupUpdate", 3, "Failure");

           return;
       }
       try{
           ug.insert(paramList);
           session.setAttribute("opstatus","AddSuccess");

           // These come from the session and must be non-null, because isEmpty is called on both
           // below.
           usersToGroupAudit = (Vector)session.getAttribute("newusers"); //users added to group
           rolesToGroupAudit = (Vector)session.getAttribute("newroles"); //roles added to group

           //Add UserGroup insert messgae into Audit
           if("AddSuccess".equals(session.getAttribute("opstatus"))) {
               // Picks wording from which of description, users and roles are non-empty. The final
               // else, name only, covers the case where all three are empty.
               if((!desc.isEmpty()) && (usersToGroupAudit.isEmpty()) && (rolesToGroupAudit.isEmpty()))
               userGroupInsertAudit = "Added user group '"+ usergroupname+"' with description '"+ desc +"'";
               else if((desc.isEmpty()) && (!usersToGroupAudit.isEmpty()) && (rolesToGroupAudit.isEmpty()))
               userGroupInsertAudit = "Added user group '"+ usergroupname+"' with users '" + usersToGroupAudit + "'";
               else if((desc.isEmpty()) && (usersToGroupAudit.isEmpty()) && (!rolesToGroupAudit.isEmpty()))
               userGroupInsertAudit = "Added user group '"+ usergroupname+"' with roles '" + rolesToGroupAudit + "'";
               else if((!desc.isEmpty()) && (!usersToGroupAudit.isEmpty()) && (rolesToGroupAudit.isEmpty()))
               userGroupInsertAudit = "Added user group '"+ usergroupname+"' with description '"+ desc +"' and" + " users '" + usersToGroupAudit + "'";
               else if((!desc.isEmpty()) && (usersToGroupAudit.isEmpty()) && (!rolesToGroupAudit.isEmpty()))
               userGroupInsertAudit = "Added user group '"+ usergroupname+"' with description '"+ desc +"' and" + " roles '" + rolesToGroupAudit + "'";
               else if((desc.isEmpty()) && (!usersToGroupAudit.isEmpty()) && (!rolesToGroupAudit.isEmpty()))
               userGroupInsertAudit = "Added user group '"+ usergroupname+"' with users '" + usersToGroupAudit + "' and"+ " roles '" + rolesToGroupAudit + "'";
               else if((!desc.isEmpty()) && (usersToGroupAudit.isEmpty()) && (!rolesToGroupAudit.isEmpty()))
               userGroupInsertAudit = "Added user group '"+ usergroupname+"' with description '"+ desc +"' and"+ " roles '" + rolesToGroupAudit + "'";
               else if((!desc.isEmpty()) && (!usersToGroupAudit.isEmpty()) && (!rolesToGroupAudit.isEmpty()))
               userGroupInsertAudit = "Added user group '"+ usergroupname+"' with description '"+ desc +"', users '" + usersToGroupAudit + "' and roles '" + rolesToGroupAudit + "'";
               else
               userGroupInsertAudit = "Added user group '"+ usergroupname+ "'";

               _tracer.debug("Audit message for Insert user group : "+userGroupInsertAudit);
               AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupInsertAudit,
                                                  "UserGroupUpdate",6, "Success");
           }
       }
       catch(E911AdminException ae){
	ae.printStackTrace();
	_tracer.error("Catching Exception for insert in addusergroup");
           session.setAttribute("opstatus","AddFailed");
           userGroupInsertAuditFail = "Failed to add user group '"+ usergroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
           // Exact, case-insensitive comparison of the whole exception message. Only that text
           // adds the database-down detail, and any change to the thrown wording drops it.
           if("Failed to write the UserGroup data to DB com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(ae.getMessage()))
           {
               userGroupInsertAuditFail = "Failed to add user group '"+ usergroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'" + " Failed to write the UserGroup data to DB com.cisco.e911.util.E911AdminException: Publisher database is down";
           }
           AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupInsertAuditFail,
                                     "UserGroupUpdate", 3, "Failure");

           return;
       }
    }catch(Exception e){
	e.printStackTrace();
	_tracer.error("UserGroup could not be inserted :"+e.getMessage());
        session.setAttribute("opstatus","AddFailed");
        userGroupInsertAuditFail = "Failed to add user group '"+ usergroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
        AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupInsertAuditFail,
                                  "UserGroupUpdate", 3, "Failure");
    }
}
 /**
  * Re-reads the group first, so a group removed since it was selected ends as InvalidSelection
  * with a failure audit. Change descriptions are appended to the static userGroupUpdateAudit, each
  * ending with a comma.
  */
 public static void updateuserGroup(HttpSession session) {
	_tracer.debug("Inside E911AdminModel.updateUserGroup()");
        ArrayList paramList = new ArrayList();
        Vector usersToGroupAudit = null; //users in group
        Vector rolesToGroupAudit = null; //roles in group

        CERUserGroupParams data = (CERUserGroupParams)session.getAttribute("userGroupdata");
        String usergroupname=null;
        try{
	    usergroupname=data.userGroupname;
	    String desc = data.desc;
           //Check to see if the selected entry is still in DB
           UserGroup userGroup = null;
           try{
               userGroup = MLADBOperations.getInstance().getUserGroupDetails(usergroupname,paramList);
           }catch(E911AdminException e){
		e.printStackTrace();
		_tracer.error("Cannot locate UserGroup record to update :"+e.getMessage());
		session.setAttribute("opstatus","InvalidSelection");
                userGroupUpdateAuditFail = "Failed to update user group '"+ usergroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
                AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupUpdateAuditFail,
                                          "UserGroupUpdate", 3, "Failure");
                	return;
	    }

           // Only the description comes from the submitted data. Other fields keep the values just
           // read from the database.
           userGroup.setDescription(desc);
           //Save it to DB
           try{
               ArrayList paramList1= new ArrayList();
               //If update fails, an exception would have been thrown. Not need to check for err code.
               userGroup.update(paramList1);
           }catch(E911AdminException e){
	    e.printStackTrace();
	    _tracer.error("Could not Save the updated usergroup :"+e.getMessage());
           session.setAttribute("opstatus","UpdateFailed");
           userGroupUpdateAuditFail = "Failed to update user group '"+ usergroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
           // Same exact-message match as in adduserGroup.
           if("Failed to write the UserGroup data to DB com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(e.getMessage()))
           {
               userGroupUpdateAuditFail = "Failed to update user group '"+ usergroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'" + " Failed to write the UserGroup data to DB com.cisco.e911.util.E911AdminException: Publisher database is down";
           }
           AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupUpdateAuditFail,
                                     "UserGroupUpdate", 3, "Failure");
	    return;
           }
           session.setAttribute("opstatus","UpdateSuccess");
           usersToGroupAudit = (Vector)session.getAttribute("newusers"); //users in group
           rolesToGroupAudit = (Vector)session.getAttribute("newroles"); //roles in group
           // Previous users and roles come from the session. The previous description comes from
           // the static prevDescForGroup set by loadSelectedUserGroup, which must have run first
           // or the isEmpty call below throws.
           Vector usersToGroupAuditPrev = (Vector)session.getAttribute("OldUsersForAudit");  //prev users
           Vector rolesToGroupAuditPrev = (Vector)session.getAttribute("OldRolesForAudit"); //prev roles

           //Audit message for update description in usergroup
           if((prevDescForGroup.isEmpty()) && (!desc.isEmpty()))
           {
               //Description inserted: previous description empty, new one present
               userGroupUpdateAudit += "Inserted description '"+ desc + "'," ;
           }
            else if(((!prevDescForGroup.isEmpty()) && (!desc.isEmpty())) && (!(prevDescForGroup.equals(data.desc))))
           {
               //Description updated: both present and different
               userGroupUpdateAudit += "Updated description from '"+ prevDescForGroup + "' to '"+ desc + "',";
           }
           else if((!prevDescForGroup.isEmpty()) && (desc.isEmpty()))
           {
               //Description deleted: previous present, new one empty
               userGroupUpdateAudit += "Removed description '"+ prevDescForGroup + "',";
           }

           //Audit message if users changed in usergroup
           if(usersToGroupAuditPrev.size() < usersToGroupAudit.size() || usersToGroupAuditPrev.size() > usersToGroupAudit.size() || usersToGroupAuditPrev.size() == usersToGroupAudit.size())
           {
               //Check for elements removed in old vector
               for(int i=0;i<usersToGroupAuditPrev.size();i++) {
               // Membership is compared with contains, so a reordered list produces no entry. Old
               // [a,b] and new [b,c] give "Removed user 'a'," then "Inserted user 'c',".
               if(!usersToGroupAudit.contains(usersToGroupAuditPrev.elementAt(i)))
               userGroupUpdateAudit += "Removed user '"+usersToGroupAuditPrev.elementAt(i)+"',";
               }
               //check for elements inserted
               for(int j=0;j<usersToGroupAudit.size();j++) {
               // Inserted users are checked after removals, so all removals come first in the
               // audit text.
               if(!usersToGroupAuditPrev.contains(usersToGroupAudit.elementAt(j)))
               userGroupUpdateAudit += "Inserted user '"+usersToGroupAudit.elementAt(j)+"',";
               }
           }

        }catch(Exception e){
	   e.printStackTrace();
	   _tracer.error("Usergroup could not be updated :"+e.getMessage());
           session.setAttribute("opstatus","UpdateFailed");
           userGroupUpdateAuditFail = "Failed to update user group '"+ usergroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
               AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupUpdateAuditFail,
                                          "UserGroupUpdate", 3, "Failure");
	}
}
public static void searchuserGroup(HttpSession session) {
    _tracer.debug("Inside E911AdminModel.searchuserGroup()");
    ArrayList paramList = new ArrayList();
    
    try{
        Vector list = new Vector();
		
        SearchObj sob = (SearchObj)session.getAttribute("userGroupsearchparameter");
		try{ 
            // The same paramList is handed to both the query builder and the search.
            String query = makeUserGroupQueryString(sob.value,sob.match,paramList);
            list = MLADBOperations.getInstance().searchUserGroup(query,paramList);
        }catch (E911AdminException ae){
            ae.printStackTrace();
		    _tracer.error("could not search for usergroup in searchusergroup");
		    session.setAttribute("opstatus","LoadUsergroupFailed");
            return;
    	}

       	//Set paging parameters using the display size as page size.
	int size=(Integer)session.getAttribute("pagesize");
	// Paging assumes pages start at 1, 1+size, 1+2*size and so on. With size 10, start 11 is page
	// 2.
	int start=(Integer)session.getAttribute("startat");
	// A start past the end, for example after rows were deleted, falls back to the first page. A
	// start equal to list.size() is kept.
	if(start>list.size())
	    start=1;
	int total=list.size();
	// Ceiling division: total 25 with size 10 gives 3, total 20 gives 2, total 0 gives 0. A size
	// of 0 throws here and ends in LoadUserGroupFailed.
	int lastpage=(total%size)==0?(total/size):((total/size)+1);
	int page=(start/size)+1;
	// Counts are stored as strings, not Integers.
	session.setAttribute("usertotal",""+total);
	session.setAttribute("lastpage",""+lastpage);
	session.setAttribute("curpage",""+page);
	session.setAttribute("pagestart",""+start);
	// The end is clamped to the total: start 21, size 10, total 25 gives 25.
	int end=((start+size-1)<total)?(start+size-1):total;
	session.setAttribute("pageend",""+end);
        list=getUserGroupPage(list,start,size);
	session.setAttribute("userGrouplist",list);
	session.setAttribute("opstatus"," ");
    }catch(Exception e){
	e.printStackTrace();
	_tracer.error("Could not load usergroup details :"+e);
	session.setAttribute("opstatus","LoadUserGroupFailed");
    }
}
public static void deleteuserGroup(HttpSession session) {
     _tracer.debug("Inside E911AdminModel.deleteuserGroup()");
     ArrayList paramList = new ArrayList();
     String userGroupDeleteAuditFail = null;
     String userGroupDeleteAudit = null;
     String userGroupname=null;

   try{
         userGroupname = (String)session.getAttribute("userGroupname");
         UserGroup userGroup = null;
         //Check if the UserGroup is there in the DB
         try{
            // A failed lookup leaves userGroup null, which the check below reports as
            // InvalidSelection without an audit message.
            userGroup = MLADBOperations.getInstance().getUserGroupDetails(userGroupname,paramList);
         }catch (E911AdminException ae){
            ae.printStackTrace();
            _tracer.error("not able to get usergroup details in deleteusergroup()");
         }
         if(userGroup==null)	{
            _tracer.error("Selected usergroup record to delete not found ");
            session.setAttribute("opstatus","InvalidSelection");
	    return;
	 }
         try{
             ArrayList paramList1 = new ArrayList();
             userGroup.delete(paramList1);
             session.setAttribute("opstatus","DeleteSuccess");
             //Add the delete message into audit
             userGroupDeleteAudit = "Deleted user group '"+ userGroupname+"'";
             AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupDeleteAudit,
                                        "UserGroupUpdate",6, "Success");
         }catch (E911AdminException ae){
             ae.printStackTrace();
	     _tracer.error("not able to delete usergroup ");
             session.setAttribute("opstatus","DeleteFailed");
             userGroupDeleteAuditFail = "Failed to delete user group '"+ userGroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
             // Exact, case-insensitive match on the full delete failure message, as in
             // adduserGroup.
             if("Delete of UserGroup failed com.cisco.e911.util.E911AdminException: Publisher database is down".equalsIgnoreCase(ae.getMessage()))
             {
                userGroupDeleteAuditFail = "Failed to delete user group '"+ userGroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'" + " Delete of UserGroup failed com.cisco.e911.util.E911AdminException: Publisher database is down";
             }
             AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupDeleteAuditFail,
                                      "UserGroupUpdate", 3, "Failure");
	 }
    }catch(Exception e){
   	e.printStackTrace();
   	_tracer.error("Usergroup could not be Deleted :"+e.getMessage());
   	session.setAttribute("opstatus","DeleteFailed");
        userGroupDeleteAuditFail = "Failed to delete user group '"+ userGroupname+"'.Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
        AuditLogAgentClient.setAuditMessage("CER Administration", "User Management", userGroupDeleteAuditFail,"UserGroupUpdate", 3, "Failure");
    }
}

 public static void loadUserGroupData(HttpSession session) {
     _tracer.debug("Inside E911AdminModel.loadUserGroupData()");

     Vector usergroups = null;
     try{
         // The pattern '%%' matches every non-null name.
         usergroups = MLADBOperations.getInstance().searchUserGroup("Name LIKE '%%'");
     }catch (E911AdminException ae){
        ae.printStackTrace();
	_tracer.error("Could not load all usergroup data, Adminmodel.loadUserData :"+ae.getMessage());
    }
    // On failure this stores null, replacing any earlier list.
    session.setAttribute("userGroupList",usergroups);
}
public static void loadSelectedUserGroup(HttpSession session) {
   _tracer.debug("Inside E911AdminModel.loadSelectedUserGroup()");
   ArrayList paramList = new ArrayList();
   // Set to N before any lookup, so every failure path leaves N. It becomes Y only after all
   // attributes are stored.
   session.setAttribute("selstatus","N");
   try{
	String usergroupname = (String)session.getAttribute("userGroupname");
        UserGroup usergroup=null;
       try{
           usergroup = MLADBOperations.getInstance().getUserGroupDetails(usergroupname,paramList);
	   CERUserGroupParams selusergroup = new CERUserGroupParams(usergroup.getGroupName(),usergroup.getDescription());
	   session.setAttribute("usergroupdata",selusergroup);
           //To save the old description
           prevDescForGroup=usergroup.getDescription();
	   boolean std = usergroup.getIsStandard();
	   String standard = Boolean.toString(std);
	   session.setAttribute("standard", standard);
	   session.setAttribute("selstatus","Y");
	   session.setAttribute("opstatus"," ");
        }catch (E911AdminException ae){
            ae.printStackTrace();
	    _tracer.error("not able to load usergroup data in loadselected data");
	    session.setAttribute("opstatus","InvalidSelection");
          }
    }catch(Exception e){
   	e.printStackTrace();
   	_tracer.error("Could not load the selected UserGroup :"+e.getMessage());
        session.setAttribute("opstatus","InvalidSelection");
    }
}

  public static void refreshSwitchData() throws E911AdminException {
     _tracer.debug("Inside E911AdminModel.refreshSwitchData()");
  	try{
        // Holding _switchMgrLock keeps a refresh from interleaving with the switch reads in
        // loadSwitchData and loadSelectedSwitchData. The exception is logged and rethrown.
        synchronized(_switchMgrLock){
            E911SwitchManager.instance().refresh();
        }
    }catch(E911AdminException ex){
    	_tracer.error("Failed to refresh switch details from Database :"+ex);
        throw ex;
    }
}
public static void loadSwitchData(HttpSession session) {
    _tracer.debug("Inside E911AdminModel.loadSwitchData()");
    // An empty list is stored first, so a failure part way leaves an empty switchlist instead of
    // stale data.
    session.setAttribute("switchlist",new Vector());
    String disEngID = "";
    String selEngID = (String)session.getAttribute("engineid");
	_tracer.debug("Discovery Engine ID is "+selEngID);
	Array arr = new Array();
    Vector allSwitchList = new Vector();
	try{
       Enumeration engineList = null;
    	try{
    	    synchronized(_deMgrLock){
                // If this fails, engineList stays null. The loop below then throws into the outer
                // catch, giving LoadSwitchFailed.
                engineList = CERDiscoveryEngineManager.instance().engineElements();
    	    }
    	}catch(Exception e){
    		_tracer.error("Could not get the list of Discovery Engines :"+e.getMessage());	    
    	}
         _tracer.info("Engine LisT"+engineList);
       // The whole walk over all engines runs under one lock, so every credential list comes from
       // the same manager state. _deMgrLock is released before this lock is taken, so the two are
       // never held together.
       synchronized(_switchMgrLock){
       while(engineList.hasMoreElements()){
    	disEngID = (String)engineList.nextElement();
        _tracer.info("Engine ID"+disEngID);
       Enumeration em = null;
     try{
        // On failure em stays null and the inner loop throws, which aborts the whole load.
        em = E911SwitchManager.instance().switchCredentialList(disEngID);
     }catch(Exception e){
    		_tracer.error("Could not get the list of switches :"+e.getMessage());	    
    	}
        String switchElement = "";
        while(em.hasMoreElements()){
            switchElement = (String)em.nextElement();
        	// A null engineid makes this throw and ends in LoadSwitchFailed. Only switches of the
        	// selected engine go into arr, while allSwitchList gets every engine's switches.
        	if(selEngID.equals(disEngID)){
        		arr.add(switchElement);
        	}
            allSwitchList.addElement(switchElement);
        }
    }
       }
       // Only the selected engine's list is sorted. allSwitchList keeps enumeration order.
       Sorting.sort(arr,new LessString());
	   // Copied into a Vector because the session consumers read a Vector, not a JGL Array.
	   Vector v = new Vector();
       for(int i=0;i<arr.size();i++){
    	v.addElement(arr.at(i));
       }
       _tracer.info("allswitchlist "+allSwitchList);
       session.setAttribute("switchlist",v);
       session.setAttribute("allswitchlist",allSwitchList);
	   session.setAttribute("opstatus"," ");
    }catch(Exception e){
	_tracer.error("Could not load the Configured Switch Data :"+e.getMessage());
	session.setAttribute("opstatus","LoadSwitchFailed");
    }
}
public static void loadSelectedSwitchData(HttpSession session) {
     _tracer.debug("E911AdminModel.loadSelectedSwitchData()");
     String engineID = (String)session.getAttribute("engineid");
     _tracer.debug("Discovery Engine ID is "+engineID);
    try{
        // Set to N before the lookup, so any failure leaves N. It becomes Y only once switchdata
        // is stored.
        session.setAttribute("selstatus","N");
    }catch(Exception e){
	_tracer.error(e.getMessage());
    }
	try{
        String selected = (String)session.getAttribute("selectedswitch");
        E911SwitchCredentials sc = null;
        try{
            // Read under _switchMgrLock so it cannot overlap refreshSwitchData.
            synchronized(_switchMgrLock){
                sc = E911SwitchManager.instance().getSwitchCredentials(selected,engineID,false);
            }
            _tracer.info("Selected LAN switch details loaded.");
        }catch(E911AdminException e){
            _tracer.error("Could not find the specified switch"+e);
            session.setAttribute("opstatus","InvalidSelection");
            return;
        }
        session.setAttribute("switchdata",getSwitchData(sc));
        session.setAttribute("selstatus","Y");
	    session.setAttribute("opstatus"," ");
    }catch(Exception e){
	_tracer.error("Could not load the Selected LAN Switch :"+e.getMessage());
	session.setAttribute("opstatus","InvalidSelection");
    }
}

}
