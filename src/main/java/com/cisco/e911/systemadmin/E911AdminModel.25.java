package com.cisco.e911.systemadmin;

import com.cisco.e911.db.FunctionRole;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.db.UserGroup;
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

public class E911AdminModel {
    private static String prevDesc;
    static Vector resForauditPrev = null;
	public static String userGroupUpdateAudit = "";
	private static E911TracerLog _tracer;
	
	public static void searchrole(HttpSession session)
	{
		_tracer.debug("Inside E911AdminModel.searchrole");
		ArrayList paramList = new ArrayList();
		try
		{
		Vector list = new Vector();
		
		SearchObj sob = (SearchObj) session.getAttribute("rolesearchparameter");
	
		try
		{
		String query=makeRoleQueryString(sob.value, sob.match, paramList);
		list = MLADBOperations.getInstance().searchFunctionRole(query, paramList);
		}
		catch(E911AdminException ae)
		{
		ae.printStackTrace();
		session.setAttribute("opstatus", "LoadRoleFailed");
		return;		
		}
		 int size = ((Integer) session.getAttribute("pagesize")).intValue();
			
		int start = ((Integer) session.getAttribute("startat")).intValue();
		
		// A saved start past the end of a smaller result set would give an empty page, so it goes
		// back to the first row.
		if (start > list.size())
		start = 1;
		int total = list.size();

		// Rounds up. For example, 25 results with a page size of 10 give 3 pages, and 0 results
		// give 0. A page size of 0 throws, and the outer catch reports LoadRoleFailed.
		int lastpage = total % size == 0 ? (total / size) : (total / size) + 1;
	
		// startat is 1-based. For example, start 11 with size 10 gives page 2.
		int page = (start / size) + 1;
		
		session.setAttribute("roletotal", (total) + "");
		session.setAttribute("lastpage", (lastpage) + "");
		session.setAttribute("curpage", (page) + "");
		session.setAttribute("pagestart", (start) + "");
				
				
		// The end is clipped to the total. For example, start 21, size 10 and total 25 give 25.
		int end = (start + size - 1) < total ? (start + size - 1) : total;
		session.setAttribute("pageend", (end) + "");

		list = getRolePage(list, start, size);

		
		session.setAttribute("rolelist", list);
		session.setAttribute("opstatus", " ");
		
		}
		catch(Exception e)
		{	
		e.printStackTrace();
		 _tracer.error("Could not load role details :"+e);
		 session.setAttribute("opstatus", "LoadRoleFailed");
		}
	
	}
	
	public static Vector getRolePage(Vector list, int startAt, int pageSize)
	{
			
	 _tracer.debug("Inside E911adminModel.getRolePage()");
	Vector data = new Vector();
	// startAt is 1-based and must be at least 1. The loop stops early at the end of the list.
	int i = startAt - 1;
	for (int j = 1; j <= pageSize; i++, j++)
	{
		if (i >= list.size())
			break;
		data.addElement(list.elementAt(i));

	}
	return data;
		
	}
	public static void loadRoleData(HttpSession session)
	{		
		_tracer.debug("Inside E911AdminModel.loadRoleData()");
		Vector roles = null;
		try
		{
			roles = MLADBOperations.getInstance().searchFunctionRole("Name LIKE '%%'");
		}
		catch(E911AdminException ae)
		{
		ae.printStackTrace();
		 _tracer.error("Could not load all role data, Adminmodel.loadRoleData :"+ae.getMessage());
		 
		}
		
		// If the search failed, roles is null and that null replaces any earlier roleList.
		session.setAttribute("roleList", roles);
	}

	public static void loadSelectedRole(HttpSession session)
	{	
	_tracer.debug("Inside E911AdminModel.loadSelectedrole()");
	// This is set to N first, so it stays N after any failure below.
	session.setAttribute("selstatus", "N");
	try
	{	
		String rolename=(String) session.getAttribute("rolename");
		FunctionRole role = null;
	try
	{
		
		ArrayList paramList1 = new ArrayList();
		role = MLADBOperations.getInstance().getFunctionRoleDetails(rolename, paramList1);
		CERRoleParams selrole = new CERRoleParams(role.getRoleName(), role.getDescription());
		session.setAttribute("roledata", selrole);
		boolean std = role.getIsStandard();
		String standard = Boolean.toString(std);
		session.setAttribute("standard",standard);
		session.setAttribute("selstatus", "Y");
		session.setAttribute("opstatus", " ");
		// Remember the previous values for auditing
		prevDesc = role.getDescription();
		
		// This copies whatever loadResourcesforRole last stored. It only matches this role if that
		// method has already run for the same session.
		resForauditPrev = (Vector)session.getAttribute("resources");
		
	}
	catch(E911AdminException ae)
	{
		ae.printStackTrace();
		 _tracer.error("not able to load role data in loadselected data");
		 session.setAttribute("opstatus", "InvalidSelection");
		
		
	}
	


 }
	catch(Exception e)
	{
		e.printStackTrace();
		 _tracer.error("Could not load the selected Role :"+e.getMessage());
		 session.setAttribute("opstatus", "InvalidSelection");
	}
	
	
	}

	public static void loadResourcesforRole(HttpSession session)
	{
	_tracer.debug("Inside E911AdminModel.loadResourcesforRole()");
	try
	{
	Vector resources = new Vector();
	FunctionRole role = null;
	String rolename=(String)session.getAttribute("rolename");
			try
			{
			ArrayList paramList1 = new ArrayList();
			role = MLADBOperations.getInstance().getFunctionRoleDetails(rolename, paramList1);
			resources = MLADBOperations.getInstance().getAssociatedElements(1003,
									1004,
									role.getRoleName());
			session.setAttribute("resources", resources);
			
			}
			catch(E911AdminException ae)
			{
				ae.printStackTrace();
				_tracer.error("Could not load resoure details for the role :"+rolename);
				session.setAttribute("opstatus", "loadresourcesforRoleFailed");
				return;
			}
	}
	catch(Exception e)
	{
		e.printStackTrace();
		_tracer.error("Could not load resoure details for a role :"+e);
		session.setAttribute("opstatus", "loadresourcesforRoleFailed");
	}
		}
		
	
    
//	code to load the user details for the userGroup we selected
	public static void loadUsersforGroup(HttpSession session)
	{
		_tracer.debug("Inside E911AdminModel.loadUsersforGroup()");
		ArrayList paramList = new ArrayList();
		try {
			Vector users = null;
			UserGroup usergroup=null;
			String usergroupname=(String)session.getAttribute("userGroupname");
			try
			{
			usergroup =  MLADBOperations.getInstance().getUserGroupDetails(usergroupname, paramList);
			users = MLADBOperations.getInstance().getAssociatedElements(1002,
					1001,
					usergroup.getGroupName());
			session.setAttribute("users", users);
			// Both attributes hold the same Vector object, so changing one changes the other. If
			// the lookup fails, both keep their earlier values.
			session.setAttribute("OldUsersForAudit",users);
		
			}catch(E911AdminException ae)
			{
			ae.printStackTrace();
			 _tracer.error("Could not load user details for the usergroup :"+ae);
			 session.setAttribute("opstatus", "loadUsersforGroupFailed");
			
			} 
		  
			
		}
		catch(Exception e)
		{
		e.printStackTrace();
		 _tracer.error("Could not load users details for the usergroup :"+e);
		 session.setAttribute("opstatus", "loadUsersforGroupFailed");	
		}
	   
	}


//	code to load the roles details for the usergroup we selected
	public static void loadRolesforGroup(HttpSession session)
	{
				_tracer.debug("Inside E911AdminModel.loadRolesforGroup()");
				ArrayList paramList = new ArrayList();
				try {
					Vector roles = null;
					UserGroup usergroup=null;
					String usergroupname=(String)session.getAttribute("userGroupname");
					try {
					usergroup =  MLADBOperations.getInstance().getUserGroupDetails(usergroupname, paramList);
					roles = MLADBOperations.getInstance().getAssociatedElements(1002,
																		1003,
																		usergroup.getGroupName());
					session.setAttribute("roles", roles);
					session.setAttribute("OldRolesForAudit",roles);
					}catch(E911AdminException ae)
					{
						ae.printStackTrace();
						_tracer.error("Could not load role details for the usergroup :"+ae);
						session.setAttribute("opstatus", "loadRolesforGroupFailed");	
						
					}
				}
				catch(Exception e)
					{
						e.printStackTrace();
						_tracer.error("Could not load role details for the usergroup :"+e);
						session.setAttribute("opstatus", "loadRolesforGroupFailed");	
					}
		}

	public static Vector getUserGroupPage(Vector list, int startAt, int pageSize)
	{

	_tracer.debug("Inside E911adminModel.getUserPage()");
	
		 String usergroupname=" ";
		Enumeration enum1 = list.elements();
		Array arr = new Array();
		while (enum1.hasMoreElements())
		{
			UserGroup usergrouptrial = (UserGroup)enum1.nextElement();
		    try {
			arr.add(usergrouptrial.getGroupName());
		    }
		    catch(E911AdminException ae)
		   {
			ae.printStackTrace();
			_tracer.error("not able to get usergroupname from the list");
		   }
		    
		}
		// Groups are put in order by name before paging. Each group is then fetched again by name,
		// so the objects in the list passed in are never returned.
		Sorting.sort(arr);

		Vector data = new Vector();
		int i = startAt - 1;
		for (int j = 1; j <= pageSize; i++, j++)
			{
			// A group whose name could not be read is missing from arr, which shifts later
			// indexes. A failed fetch below is skipped, so a page can hold fewer than pageSize
			// groups.
			if (i >= arr.size())
				break;
    		usergroupname = (String) arr.at(i);
			
			UserGroup userGroup=null;
			try
			{
			ArrayList paramList = new ArrayList();
			userGroup = MLADBOperations.getInstance().getUserGroupDetails(usergroupname, paramList);
			data.addElement(userGroup);
			}
			catch(Exception e)
			{
			_tracer.error("caught exception in getuserpage for usergroup "+usergroupname);
			e.printStackTrace();
			}
			}
		return data;
		
	}
	
	public static String makeUserGroupQueryString(String str, int match)
	{
	  _tracer.debug("Inside E911AdminModel.makeUserGroupQueryString");
		  String query="";
		  // Escape single quotes so the name cannot break out of the SQL literal
		  String safeStr = (str == null) ? null : str.replace("'", "''");
		  
		  if(match == Integer.parseInt((String) E911Defaults._user_group_Search_Match.get("contains")))
		  {
		  query = "Name LIKE '%"+safeStr+"%'";
		  }
		else if(match == Integer.parseInt((String) E911Defaults._user_group_Search_Match.get("Starts with")))
		  {
		  query = "Name LIKE '"+safeStr+"%'";
		  }
		  else if(match == Integer.parseInt((String) E911Defaults._user_group_Search_Match.get("Ends with")))
		  { 
		  query = "Name LIKE '%"+safeStr+"'";
		  }
		  else if(match == Integer.parseInt((String) E911Defaults._user_group_Search_Match.get("is Exactly")))
		  {
		  query = "Name ='"+safeStr+"'";
		  }
	   
	   // An unknown match value returns an empty string.
	   return query;
	}
	public static String makeUserGroupQueryString(String str, int match, ArrayList paramList)
	{
	  _tracer.debug("Inside E911AdminModel.makeUserGroupQueryString");
		  String query="";
		  String tempstr = "";
		  HashMap m1 = null;
		  if(match == Integer.parseInt((String) E911Defaults._user_group_Search_Match.get("contains")))
		  {
		  query = "Name LIKE ?";
		  tempstr = "%"+str+"%";
		  m1 = new HashMap();
		  // Each branch adds exactly one map to the caller's paramList. An unknown match value
		  // adds nothing and returns "".
		  m1.put(new Integer(2), tempstr);
		  paramList.add(m1);

		  }
		else if(match == Integer.parseInt((String) E911Defaults._user_group_Search_Match.get("Starts with")))
		  {
		  query = "Name LIKE ?";
		tempstr = str+"%";
		  m1 = new HashMap();
		  m1.put(new Integer(2), tempstr);
		  paramList.add(m1);
		  }
		  else if(match == Integer.parseInt((String) E911Defaults._user_group_Search_Match.get("Ends with")))
		  { 
		  query = "Name LIKE ?";
		tempstr = "%"+ str;
		  m1 = new HashMap();
		  m1.put(new Integer(2), tempstr);
		  paramList.add(m1);
		  }
		  else if(match == Integer.parseInt((String) E911Defaults._user_group_Search_Match.get("is Exactly")))
		  {
		  query = "Name = ?";
		  m1 = new HashMap();
		  m1.put(new Integer(2), str);
		  paramList.add(m1);
		  }
	   
	   return query;
	}
	public static Vector parseString(String list)
	{
		Vector names=new Vector();
		// The first two characters are dropped, then the rest is split on commas without trimming.
		// For example, "xxa,,b" gives a, "", b. Input of length 2 or less gives an empty Vector.
		if(list.length()>2)
		{
			list=list.substring(2,list.length());
			int start=0;
			
			
			while(list.indexOf(",")!=-1)
			{
			
			start=list.indexOf(",");
			String temp=new String(list.substring(0,start));
			names.addElement(temp);
		
			list=list.substring(start+1,list.length());
						
			}
			names.addElement(list); 	   
		
		}
		return names;	
	}

	//code to add the users to the usergroup created
	public static void addUserstoGroup( HttpSession session)
	{
		 _tracer.debug("Inside E911AdminModel.addUserstoGroup()");
		try
		{	
		Vector users = (Vector) session.getAttribute("newusers");
			if(users==null)
				users = new Vector();
		CERUserGroupParams data = (CERUserGroupParams) session.getAttribute("userGroupdata");
		String usergroupname=data.userGroupname;
		// Each add is separate, so a failure is logged and the remaining users are still tried. A
		// missing userGroupdata makes the outer catch log the error at debug level only.
		for(int i=0;i<users.size();i++)
		{
			try {
			MLADBOperations.getInstance().addApplicationUserToUserGroupMap(users.elementAt(i).toString(),usergroupname);
			}catch(E911AdminException ae)
			{
			_tracer.error("not able to add the user "+users.elementAt(i).toString());
			ae.printStackTrace();
			}
		}
	}
	catch(Exception e)
		{
			_tracer.debug("Error in addusersto group");
			e.printStackTrace();
		}
	}
	public static void addRolestoGroup( HttpSession session)
	{		
		_tracer.debug("Inside E911AdminModel.addRolestoGroup()");
		try
		{
			Vector roles = (Vector) session.getAttribute("newroles");
			if(roles==null)
				roles = new Vector();
			CERUserGroupParams data = (CERUserGroupParams) session.getAttribute("userGroupdata");
			String usergroupname=data.userGroupname;
			for(int i=0;i<roles.size();i++)
			{
				try
				{
			MLADBOperations.getInstance().addFunctionRoleToUserGroupMap(roles.elementAt(i).toString(), usergroupname);
				}
				catch(E911AdminException ae)
				{
				_tracer.error("not able to add the role "+roles.elementAt(i).toString());
				ae.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			_tracer.error("Error in addrolestogroup");
			e.printStackTrace();
		}
	}

	//code to update the roles of a usergroup which is existing
	public static void updateRolesforGroup(HttpSession session)
	{
    _tracer.debug("Inside E911AdminModel.updateRolesforGroup");	
	// Nothing in this method is caught except the per-role database calls. A missing userGroupdata
	// ends the method with a NullPointerException.
	CERUserGroupParams data = (CERUserGroupParams)session.getAttribute("userGroupdata");
    String usergroupname=data.userGroupname;
    session.setAttribute("userGroupname",usergroupname);
	// This reloads the group's current roles from the database before anything changes. It also
	// resets OldRolesForAudit to that same Vector, so the audit below compares the state before
	// the update with newroles.
	loadRolesforGroup(session);
	Vector roles = (Vector)session.getAttribute("roles");
	 if(roles==null)
							 roles = new Vector();
	Vector newroles = (Vector)session.getAttribute("newroles");
		 if(newroles==null)
					newroles = new Vector();
	
	// With no current roles there is nothing to delete, so every requested role is added. If both
	// lists are empty, the diff branch runs and changes nothing.
	if((roles.size()==0)&&(newroles.size()!=0))
	{
    for(int i=0;i<newroles.size();i++)
	{
		try
		{
		MLADBOperations.getInstance().addFunctionRoleToUserGroupMap(newroles.elementAt(i).toString(), usergroupname);
		}
		catch(E911AdminException ae)
		{
		_tracer.error("could not add the role when old is zero "+newroles.elementAt(i).toString());
		ae.printStackTrace();
		}
	}
	}
	else
	{
	HashSet roleset = new HashSet(roles);
	HashSet newroleset = new HashSet(newroles);
	// A second copy is needed because newroleset is cut down on the line below, and roleset must
	// drop every requested role, not just the ones left after that cut.
	HashSet newroleset2 = new HashSet(newroles);
	// newroleset becomes the roles to add and roleset the roles to delete. For example, old {A,B}
	// and new {B,C} give add {C} and delete {A}. Roles are matched with equals and passed on by
	// toString.
	newroleset.removeAll(roleset);
	roleset.removeAll(newroleset2);
    Iterator x=newroleset.iterator();
    while(x.hasNext())
	{
	String rolename=x.next().toString();
	try
	{
		MLADBOperations.getInstance().addFunctionRoleToUserGroupMap(rolename, usergroupname);
	}
	catch(E911AdminException ae)
		{
		_tracer.error("could not add the role "+rolename);
		ae.printStackTrace();
		}
	}
   Iterator y=roleset.iterator();
   while(y.hasNext())
	{
	String rolename=y.next().toString();
	try {
	MLADBOperations.getInstance().deleteFunctionRoleToUserGroupMap(rolename, usergroupname);
		}
	catch(E911AdminException ae)
		{
		_tracer.error("not able to delete the role "+rolename);
		ae.printStackTrace();
		}
	}
	}
	

	/////////////////////FOR AUDITING//////////////////////////////
	Vector rolesToGroupAuditPrev = (Vector)session.getAttribute("OldRolesForAudit");
	
	// This size test is true for any two sizes, so the audit diff always runs. If loading failed
	// and OldRolesForAudit is absent, the NullPointerException leaves this method, because nothing
	// here catches it.
	if(rolesToGroupAuditPrev.size()<newroles.size()
		 || rolesToGroupAuditPrev.size()>newroles.size()
		  ||rolesToGroupAuditPrev.size()==newroles.size()
	)
	{
	_tracer.debug("Inside cond:::");
	for(int i=0;i<rolesToGroupAuditPrev.size();i++)
	  {
		if( !newroles.contains(rolesToGroupAuditPrev.elementAt(i)) )
		  {
			_tracer.debug("Remove: ");
			// userGroupUpdateAudit is static and only appended to here, so entries pile up across
			// calls and sessions. Each entry ends with a comma.
			userGroupUpdateAudit = userGroupUpdateAudit + "Removed role '"+ rolesToGroupAuditPrev.elementAt(i) +"',";
		  }
	  }
	for(int j=0;j<newroles.size();j++)
	  {
		if( !rolesToGroupAuditPrev.contains(newroles.elementAt(j)) )
		 {
		_tracer.debug("Insert:");
		userGroupUpdateAudit = userGroupUpdateAudit + "Inserted role '"+ newroles.elementAt(j)+"',";
		 }
	 }
	}
	
}
    //code to update the users of a usergroup which is existing
	public static void updateUsersforGroup(HttpSession session)
	{
		_tracer.debug("Inside E911AdminModel.updateusersforGroup");
		CERUserGroupParams data = (CERUserGroupParams)session.getAttribute("userGroupdata");
		String usergroupname=data.userGroupname;
		session.setAttribute("userGroupname",usergroupname);
		loadUsersforGroup(session);
		Vector users = (Vector)session.getAttribute("users");
		 if(users==null)
								 users = new Vector();
		Vector newusers = (Vector)session.getAttribute("newusers");
			 if(newusers==null)
						newusers = new Vector();
		if((users.size()==0)&&(newusers.size()!=0))
		{
		for(int i=0;i<newusers.size();i++)
		{
		 try{
		MLADBOperations.getInstance().addApplicationUserToUserGroupMap(newusers.elementAt(i).toString(), usergroupname);
		}catch(E911AdminException ae)
		 {
		  _tracer.error("could not add the user "+newusers.elementAt(i).toString());
		  ae.printStackTrace();
		  }
		}
		}
		else
		{
		HashSet userset = new HashSet(users);
		HashSet newuserset = new HashSet(newusers);
		HashSet newuserset2 = new HashSet(newusers);
		// Same diff as for roles. newuserset becomes the users to add and userset the users to
		// remove.
		newuserset.removeAll(userset);
		userset.removeAll(newuserset2);
		Iterator x=newuserset.iterator();
		while(x.hasNext())
		{
		String username=x.next().toString();
		try{
		MLADBOperations.getInstance().addApplicationUserToUserGroupMap(username, usergroupname);
		}catch(E911AdminException ae)
		 {
		  _tracer.error("could not add the user "+username);
		  ae.printStackTrace();
		  }
		}
		 Iterator y=userset.iterator();
		
		while(y.hasNext())
		{
		String username=y.next().toString();
		try{
		MLADBOperations.getInstance().deleteApplicationUserToUserGroupMap(username, usergroupname);
		 }catch(E911AdminException ae)
		 {
		  _tracer.error("not able to delete the user "+username);
		  ae.printStackTrace();
		  }
		}
		}
	}		
}
