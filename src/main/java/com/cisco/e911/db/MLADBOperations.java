/*
 * Reads and edits access-control tables: application users, user groups, function roles,
 * resources, and the three map tables that link users to groups, roles to groups and roles to
 * resources. Every query goes through CERDBManager. Reads return a ResultSet that a finally block
 * hands back through releaseConnection, while write and delete return an int where zero is treated
 * as failure. Name lookups return the first matching row as an object and throw when no row
 * matches, and the map-editing methods call those lookups first to turn names into pkids before
 * building their INSERT or DELETE. Failures of any kind reach callers as E911AdminException.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no instance state, since every field is static, so the instance from getInstance and any
 * other instance behave the same.
 */
public class MLADBOperations implements Cloneable
{
  /**
   * Filled lazily by getInstance and stays null until the first call.
   */
  private static MLADBOperations _instance = null;
   
  /**
   * Returns the shared instance, creating it on first use
   */
  public static synchronized MLADBOperations getInstance() throws E911AdminException
  {
    // getInstance is synchronized, so this check and the assignment below happen together and
    // concurrent first calls still create only one instance.
    if (_instance == null) {
      _instance = new MLADBOperations();
    }
    return _instance;
  }

  /**
   * Map-table names that are spliced into the INSERT and DELETE statements built by the add and
   * delete methods.
   */
  protected static final String _APPLICATIONUSERTOUSERGROUPMAP = "ApplicationUserToUserGroupMap";
  protected static final String _FUNCTIONROLETOUSERGROUPMAP = "FunctionRoleToUserGroupMap";
  protected static final String _FUNCTIONROLETORESOURCEMAP = "FunctionRoleToResourceMap";

  /**
   * Column names of the map tables, concatenated into the generated INSERT and DELETE SQL.
   */
  public static final String _FKAPPLICATIONUSER = "FKApplicationUser";
  public static final String _FKUSERGROUP = "FKUserGroup";
  public static final String _FKFUNCTIONROLE = "FKFunctionRole";
  public static final String _TKRESOURCE = "TKResource";
  public static final String _PERMISSION = "Permission";

  /**
   * Base ApplicationUser query with no WHERE clause, so each search or lookup can append its own.
   * The selected names must match the labels read back with getString and getInt in every row
   * loop, or building the entry fails.
   */
  private static final String selectApplicationUser = "Select pkid,Name,Password,IsStandard,isRemoteAuthentication,CCMClusterID,hash_type " +
                                              "from ApplicationUser";
  private static final String selectUserGroup = "Select pkid,Name,Description,IsStandard " +
                                                "from UserGroup";
  private static final String selectFunctionRole = "SELECT pkid,Name,Description,IsStandard " +
                             "FROM FunctionRole";
  /**
   * The inner join drops users with no AppUserCredentialDetails row, so such a user is reported by
   * getApplicationUserPasswordDetails as not found.
   */
  private static final String selectPasswordExpiry = "SELECT userfkpkid , passwordexpired " +
                             "FROM ApplicationUser INNER JOIN AppUserCredentialDetails ON userfkpkid=ApplicationUser.pkid";
  /**
   * Already ends in a WHERE that joins each resource to its application, which is why
   * searchApplicationResource and getApplicationResourceDetails extend it with AND. Its seven
   * columns are read back by position, so their order here fixes which value goes into each
   * ApplicationResource field.
   */
  private static final String selectApplicationResource = "SELECT typeresource.enum,typeresource.Name," +
                                                   "typeresource.Prefix,typeresource.Moniker," +
                                                   "typeapplication.Name,typeapplication.VRoot,typeapplication.Moniker " +
                                                   "FROM typeresource,typeapplication " +
                                                   "WHERE typeresource.tkapplication = typeapplication.enum";
  /**
   * Follows user, user-group map, role-to-group map, role-to-resource map, resource and
   * application, giving one row per permission reachable through any of the user's groups. There
   * is no DISTINCT, so a resource reached through two groups or roles appears once per path. The
   * name is compared lowered, so the bound value must be lower case.
   */
  private static final String selectUserResourcePermission = "SELECT typeresource.prefix,typeapplication.vroot," +
                                                      " functionroletoresourcemap.permission " +

      "FROM  typeresource,typeapplication,functionroletoresourcemap," +
      "applicationuser,applicationusertousergroupmap, " +
      "functionroletousergroupmap " +

      "WHERE typeresource.tkapplication=typeapplication.enum " +
      "AND typeresource.enum=functionroletoresourcemap.tkresource " +
      "AND functionroletoresourcemap.fkfunctionrole=functionroletousergroupmap.fkfunctionrole " +
      "AND functionroletousergroupmap.fkusergroup=applicationusertousergroupmap.fkusergroup " +
      "AND applicationusertousergroupmap.fkapplicationuser = applicationuser.pkid " +
      "AND lower(applicationuser.name) = ?";

  
  /**
   * Logger taken from E911ServerManager when this class is initialized, and shared by all methods,
   * including the static checkForIdpUsersInDb.
   */
  private static E911TracerLog _tracer = E911ServerManager._tracer;
/**
  * Searches the Application Users table for records
  * matching the passed search string
  *
  * @returns Vector - List of ApplicationUser objects
  *
  */
public Vector searchApplicationUser(String searchString) throws E911AdminException {
      // searchString becomes the whole WHERE condition inside parentheses, so it must be a
      // complete SQL boolean expression over ApplicationUser columns. Null or blank adds no WHERE
      // and returns every user.
      String sql = new String(selectApplicationUser);
          if ( (searchString!=null) && (!searchString.trim().equals(""))) {
                 sql = sql + " WHERE ( "  + searchString + " )";
           }

    Vector list = new Vector(13);
    ResultSet rs = null;

   
    try {
      rs = CERDBManager.getInstance().read(sql);
      // This throw is inside the try, so the catch(Exception) below takes it and rethrows it with
      // the "Exception while reading" prefix.
      if (rs == null) {
        throw new E911AdminException("Error reading the ApplicationUser Table Records entries");
      }
      while (rs.next())
      {
        // A failure on any one row, such as a missing column label, ends the whole search with an
        // exception, and no partial list is returned.
        try {
             String pkid = rs.getString("pkid");
             String userName = rs.getString("Name");
             String password = rs.getString("Password");
             boolean isStandard = rs.getBoolean("IsStandard");
             int isRemoteAuth = rs.getInt("isRemoteAuthentication");
             String ccmClusterID = rs.getString("CCMClusterID");
             int hash_type = rs.getInt("hash_type");
             ApplicationUser newEntry = new ApplicationUser(pkid,userName,password,isStandard,isRemoteAuth, ccmClusterID, hash_type);
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making ApplicationUser entry "+ex);
        }
      }
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the ApplicationUser Table Records from Database: "+ex);
    } finally {
		// Runs after success and after every throw above. It releases only when read produced a
		// result set, because a null or failed read leaves nothing to hand back.
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }
/**
 * Same flow as the one-argument search, but paramList goes to read, so searchString can hold ?
 * placeholders whose values travel in paramList in the same map form the lookups below build.
 */
public Vector searchApplicationUser(String searchString, ArrayList paramList) throws E911AdminException {
      String sql = new String(selectApplicationUser);
          if ( (searchString!=null) && (!searchString.trim().equals(""))) {
                 sql = sql + " WHERE ( "  + searchString + " )";
           }

    Vector list = new Vector(13);
    ResultSet rs = null;

   
    try {
      // paramList is passed as received. Its entries must correspond to the placeholders in
      // searchString.
      rs = CERDBManager.getInstance().read(sql,paramList);
      if (rs == null) {
        throw new E911AdminException("Error reading the ApplicationUser Table Records entries");
      }
      while (rs.next())
      {
        try {
             String pkid = rs.getString("pkid");
             String userName = rs.getString("Name");
             String password = rs.getString("Password");
             boolean isStandard = rs.getBoolean("IsStandard");
             int isRemoteAuth = rs.getInt("isRemoteAuthentication");
             String ccmClusterID = rs.getString("CCMClusterID");
             int hash_type = rs.getInt("hash_type");
             ApplicationUser newEntry = new ApplicationUser(pkid,userName,password,isStandard,isRemoteAuth, ccmClusterID, hash_type);
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making ApplicationUser entry "+ex);
        }
      }
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the ApplicationUser Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }
/**
  * Searches the Application Users table for records
  * belonging to the passed CCM cluster
  *
  */
  public Vector searchApplicationUsersInCluster(String CCMClusterID) throws E911AdminException {
      // Null or blank CCMClusterID adds no WHERE and leaves parameterList empty, so users of every
      // cluster are returned.
      String sql = new String(selectApplicationUser);
      ArrayList parameterList = new ArrayList();
          if ( (CCMClusterID!=null) && (!CCMClusterID.trim().equals(""))) {
                 sql = sql + " WHERE ( " + "CCMClusterID= ?)";
                 // Each query in this class has one ?, and its value goes in as a one-entry
                 // HashMap keyed by Integer 2 added to the list that is handed to read.
                 HashMap m=new HashMap();
                 m.put(new Integer(2),CCMClusterID);
                 parameterList.add(m);
           }

    Vector list = new Vector();
    ResultSet rs = null;

    try {
      // Reads with the parameter list in both cases. When there is no filter, the list is empty.
      rs = CERDBManager.getInstance().read(sql, parameterList);
      if (rs == null) {
        throw new E911AdminException("Error reading the ApplicationUser Table Records entries");
      }
      while (rs.next()) 
      {
        try {
             String pkid = rs.getString("pkid");
             String userName = rs.getString("Name");
             String password = rs.getString("Password");
             boolean isStandard = rs.getBoolean("IsStandard");
             int isRemoteAuth = rs.getInt("isRemoteAuthentication");
             String ccmClusterID = rs.getString("CCMClusterID");
             int hash_type = rs.getInt("hash_type");
             ApplicationUser newEntry = new ApplicationUser(pkid,userName,password,isStandard,isRemoteAuth, ccmClusterID, hash_type);
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making ApplicationUser entry "+ex);
        }
      }
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the ApplicationUser Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }
/**
* Retrieves details of the named application user
*
* @param userName Name of the Application User
*
*/
public ApplicationUser getApplicationUserDetails(String userName) throws E911AdminException {
         // Matching is case-insensitive because both the column and the argument are lowered, so
         // "Admin" and "admin" find the same row. A null userName throws NullPointerException at
         // toLowerCase before any query runs.
         ArrayList parameterList = new ArrayList();
           String sql = selectApplicationUser + " WHERE (lower(Name) =?)";
         HashMap m=new HashMap();
		m.put(new Integer(2),userName.toLowerCase());
		parameterList.add(m);
		ApplicationUser newEntry = null;
		ResultSet rs = null;
    try {
		rs = CERDBManager.getInstance().read(sql,parameterList);
		if (rs == null) {
        throw new E911AdminException("Error reading the ApplicationUser Table Records entries");
      }
		// Only the first row is used, and any further rows that match in lower case are ignored.
		if(rs.next())
      {
        try {
            String pkid = rs.getString("pkid");
            String name = rs.getString("Name");
            String password = rs.getString("Password");
            boolean isStandard = rs.getBoolean("IsStandard");
            int isRemoteAuth = rs.getInt("isRemoteAuthentication");
            String ccmClusterID = rs.getString("CCMClusterID");
            int hash_type = rs.getInt("hash_type");
          
            newEntry = new ApplicationUser(pkid, name , password , isStandard, isRemoteAuth, ccmClusterID , hash_type);
            // Returning inside the try still runs the finally block, so the result set is released
            // before the caller gets the user.
            return newEntry;
          }
        catch(Exception ex) {
            ex.printStackTrace ();
            throw new E911AdminException("Error making ApplicationUser entry "+ex);
          }
      }
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the ApplicationUser Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    // Reached only when the query returned no rows. The map-editing methods rely on this throw
    // rather than checking for null.
    throw new E911AdminException("Application User not found ");
}

/**
* Retrieves the password expiry details of the named application user
*
* @param userName Name of the Application User
*
*/
public AppUserCredentialDetails getApplicationUserPasswordDetails(String userName) throws E911AdminException {

  // Lowered to match lower(Name) in the query. A null name throws NullPointerException here.
  userName = userName.toLowerCase();

           String sql = selectPasswordExpiry + " WHERE (lower(Name) =?)";
		ArrayList parameterList = new ArrayList();
		HashMap m=new HashMap();
		m.put(new Integer(2),userName);
		parameterList.add(m);

		AppUserCredentialDetails newEntry = null;
		ResultSet rs = null;
	try {
		rs = CERDBManager.getInstance().read(sql,parameterList);
		// Unlike the other lookups, a null result set returns null instead of throwing, so callers
		// must handle both a null return and the not-found exception.
		if (rs == null) {
			return null;
		}
		if(rs.next()) 
      {
        try {
             String pkid = rs.getString("userfkpkid");
             // Per JDBC getBoolean, an SQL NULL in passwordexpired reads as false.
             boolean isPasswordExp  = rs.getBoolean("passwordexpired");

             newEntry = new AppUserCredentialDetails(pkid, isPasswordExp);

             return newEntry;
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making AppUserCredentialDetails entry "+ex);
        }
      }
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the AppUserCredentialDetails Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    // Reached when no user has that name and also when the user exists but has no credential row,
    // because the inner join removes it. Both cases give the same message.
    throw new E911AdminException("AppUserCredentialDetails User not found ");
}

/**
* Searches the User Groups table for records
* matching the passed search string
*
*/
public Vector searchUserGroup(String searchString) throws E911AdminException {
      // Same contract as searchApplicationUser, over UserGroup columns. searchString is the raw
      // WHERE condition, and null or blank lists every group.
      String sql = new String(selectUserGroup);
          if ( (searchString!=null) && (!searchString.trim().equals(""))) {
                 sql = sql + " WHERE ( " + searchString + " )";
           }

     Vector list = new Vector(13);
     ResultSet rs = null;

  
     try {
       rs = CERDBManager.getInstance().read(sql);
       if (rs == null) {
         throw new E911AdminException("Error reading the UserGroup Table Records entries");
       }
      while (rs.next()) 
      {
        try {
             String pkid = rs.getString("pkid");
             String groupName = rs.getString("Name");
		String description = rs.getString("Description");
             boolean isStandard = rs.getBoolean("IsStandard");
             UserGroup newEntry = new UserGroup(pkid, groupName, description, isStandard);
             // Each group becomes a UserGroup built from pkid, Name, Description and IsStandard in
             // that order.
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making UserGroup entry "+ex);
        }
      }
     } catch(SQLException se) {
        se.printStackTrace () ;
        throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
        ex.printStackTrace () ;
        throw new E911AdminException ("Exception while reading the UserGroup Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }

/**
 * Parameterized variant. Placeholders in searchString take their values from paramList, which goes
 * to read unchanged.
 */
public Vector searchUserGroup(String searchString, ArrayList paramList) throws E911AdminException {
      String sql = new String(selectUserGroup);
          if ( (searchString!=null) && (!searchString.trim().equals(""))) {
                 sql = sql + " WHERE ( " + searchString + " )";
           }

     Vector list = new Vector(13);
     ResultSet rs = null;

  
     try {
       rs = CERDBManager.getInstance().read(sql, paramList);
       if (rs == null) {
         throw new E911AdminException("Error reading the UserGroup Table Records entries");
       }
      while (rs.next()) 
      {
        try {
             String pkid = rs.getString("pkid");
             String groupName = rs.getString("Name");
		String description = rs.getString("Description");
             boolean isStandard = rs.getBoolean("IsStandard");
             UserGroup newEntry = new UserGroup(pkid, groupName, description, isStandard);
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making UserGroup entry "+ex);
        }
      }
     } catch(SQLException se) {
        se.printStackTrace () ;
        throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
        ex.printStackTrace () ;
        throw new E911AdminException ("Exception while reading the UserGroup Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }



/**
* Retrieves details of the named user group
*
* @param groupName Name of the User Group
*
*/
public UserGroup getUserGroupDetails(String groupName) throws E911AdminException {

              // Unlike the user lookup, the group name is compared exactly, so its case must match
              // the stored Name.
              String sql = selectUserGroup + " WHERE (Name= ?)";
	ArrayList parameterList = new ArrayList();
	HashMap m=new HashMap();
	m.put(new Integer(2),groupName);
	parameterList.add(m);
	UserGroup newEntry = null;
	ResultSet rs = null;
    try {
			rs = CERDBManager.getInstance().read(sql,parameterList);
			if (rs == null) {
			throw new E911AdminException("Error reading the UserGroup Table Records entries");
		       }
			// Uses only the first matching row. No row falls through to the not-found throw after
			// finally.
			if(rs.next()) 
      		   {
		        try {
				    String pkid = rs.getString("pkid");
				   String name = rs.getString("Name");
				   String description = rs.getString("Description");
				   boolean isStandard = rs.getBoolean("IsStandard");
				   newEntry = new UserGroup(pkid, name, description, isStandard);
	         
			  return newEntry;
				   }
				catch(Exception ex) {
				    ex.printStackTrace ();
				     throw new E911AdminException("Error making UserGroup entry "+ex);
        			}
				}
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the UserGroup Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    // The message includes the requested name, so a lookup miss can be told apart from a read
    // failure.
    throw new E911AdminException("UserGroup not found for " + groupName);
}

public UserGroup getUserGroupDetails(String groupName, ArrayList paramList) throws E911AdminException {

       String sql = selectUserGroup + " WHERE (Name= ?)";
	HashMap m1=new HashMap();
	m1.put(new Integer(2),groupName);
	// Appends to the caller's list instead of a new one, so read receives whatever the caller
	// already put there plus this entry, and the caller's list keeps the entry afterwards. Every
	// caller in this class passes a new empty list.
	paramList.add(m1);
	
	UserGroup newEntry = null;
	ResultSet rs = null;
    try {
			rs = CERDBManager.getInstance().read(sql,paramList);
			if (rs == null) {
			throw new E911AdminException("Error reading the UserGroup Table Records entries");
		       }
			if(rs.next()) 
      		   {
		        try {
				    String pkid = rs.getString("pkid");
				   String name = rs.getString("Name");
				   String description = rs.getString("Description");
				   boolean isStandard = rs.getBoolean("IsStandard");
				   newEntry = new UserGroup(pkid, name, description, isStandard);
	         
			  return newEntry;
				   }
				catch(Exception ex) {
				    ex.printStackTrace ();
				     throw new E911AdminException("Error making UserGroup entry "+ex);
        			}
				}
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the UserGroup Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    throw new E911AdminException("UserGroup not found for " + groupName);
}


/**
* Searches the Function Role tables for records
* matching the passed search string
*
*/
public Vector searchFunctionRole(String searchString) throws E911AdminException {
      // Same contract as the other searches, over FunctionRole columns. The search string is a raw
      // WHERE condition, and null or blank returns all roles.
      String sql = new String(selectFunctionRole);
          if ( (searchString!=null) && (!searchString.trim().equals(""))) {
                 sql = sql + " WHERE ( " + searchString + " )";
           }

     Vector list = new Vector(13);
     ResultSet rs = null;

  
    try {
      rs = CERDBManager.getInstance().read(sql);
      if (rs == null) {
        throw new E911AdminException("Error reading the FunctionRole Table Records entries");
      }
      while (rs.next())
      {
        try {
             String pkid = rs.getString("pkid");
             String roleName = rs.getString("Name");
		String description = rs.getString("Description");
             boolean isStandard = rs.getBoolean("IsStandard");

             // Field order for FunctionRole matches the select list: pkid, Name, Description,
             // IsStandard.
             FunctionRole newEntry = new FunctionRole(pkid, roleName, description, isStandard);
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making FunctionRole entry "+ex);
        }
      }
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the FunctionRole Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }

/**
* Searches the Function Role tables for records
* matching the passed search string
*
*/
public Vector searchFunctionRole(String searchString, ArrayList paramList) throws E911AdminException {
      // Parameterized role search, with values for placeholders in searchString carried by
      // paramList.
      String sql = new String(selectFunctionRole);
          if ( (searchString!=null) && (!searchString.trim().equals(""))) {
                 sql = sql + " WHERE ( " + searchString + " )";
           }

     Vector list = new Vector(13);
     ResultSet rs = null;

  
    try {
      rs = CERDBManager.getInstance().read(sql,paramList);
      if (rs == null) {
        throw new E911AdminException("Error reading the FunctionRole Table Records entries");
      }
      while (rs.next())
      {
        try {
             String pkid = rs.getString("pkid");
             String roleName = rs.getString("Name");
		String description = rs.getString("Description");
             boolean isStandard = rs.getBoolean("IsStandard");

             FunctionRole newEntry = new FunctionRole(pkid, roleName, description, isStandard);
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making FunctionRole entry "+ex);
        }
      }
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the FunctionRole Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }


/**
* Retrieves details of the named function role
*
* @param roleName Name of the Function Role
*
*/
public FunctionRole getFunctionRoleDetails(String roleName) throws E911AdminException {

              // Exact, case-sensitive match on the role Name, with its own parameter list.
              String sql = selectFunctionRole + " WHERE (Name= ?)";
		ArrayList parameterList = new ArrayList();
		HashMap m=new HashMap();
		m.put(new Integer(2),roleName);
		parameterList.add(m);
		FunctionRole newEntry = null;
		ResultSet rs = null;
    try {
			rs = CERDBManager.getInstance().read(sql,parameterList);
			if (rs == null) {
			throw new E911AdminException("Error reading the UserGroup Table Records entries");
		       }
			if(rs.next()) 
      		   {
		        try {
				    String pkid = rs.getString("pkid");
				   String name = rs.getString("Name");
				   String description = rs.getString("Description");
				   boolean isStandard = rs.getBoolean("IsStandard");
				   newEntry = new FunctionRole(pkid, name, description, isStandard);
				   // Return inside the try. The finally block still releases the result set first.
				   return newEntry;
				 }  
				catch(Exception ex) {
				    ex.printStackTrace ();
				     throw new E911AdminException("Error making FunctionRole entry "+ex);
        			}
				}
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the UserGroup Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    // Reached only when no role has that exact name.
    throw new E911AdminException("Function Role not found for " + roleName);
}

public FunctionRole getFunctionRoleDetails(String roleName, ArrayList paramList) throws E911AdminException {

              String sql = selectFunctionRole + " WHERE (Name= ?)";
		HashMap m1=new HashMap();
		m1.put(new Integer(2),roleName);
		// Appends to the caller's list, so the caller must not reuse one list for two lookups. The
		// add and delete methods each pass a fresh list.
		paramList.add(m1);
		
		FunctionRole newEntry = null;
		ResultSet rs = null;
    try {
			rs = CERDBManager.getInstance().read(sql,paramList);
			if (rs == null) {
			throw new E911AdminException("Error reading the UserGroup Table Records entries");
		       }
			if(rs.next()) 
      		   {
		        try {
				    String pkid = rs.getString("pkid");
				   String name = rs.getString("Name");
				   String description = rs.getString("Description");
				   boolean isStandard = rs.getBoolean("IsStandard");
				   newEntry = new FunctionRole(pkid, name, description, isStandard);
				   return newEntry;
				 }  
				catch(Exception ex) {
				    ex.printStackTrace ();
				     throw new E911AdminException("Error making FunctionRole entry "+ex);
        			}
				}
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the UserGroup Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    throw new E911AdminException("Function Role not found for " + roleName);
}

/**
* Searches the Application Resource tables for records
* matching the passed search string
*
*/
public Vector searchApplicationResource(String searchString) throws E911AdminException {
      // The base query already has a WHERE, so the caller's condition is joined with AND. For
      // example, a condition on typeresource.Name gives "... WHERE typeresource.tkapplication =
      // typeapplication.enum AND ( condition )".
      String sql = new String(selectApplicationResource);
          if ( (searchString!=null) && (!searchString.trim().equals("")))
          {
                 sql = sql + " AND ( " + searchString + " )";
           }
            
     Vector list = new Vector(13);
     ResultSet rs = null;

    
     try {
       rs = CERDBManager.getInstance().read(sql);
       if (rs == null) {
         throw new E911AdminException("Error reading the ApplicationResource Table Records entries");
       }
      while (rs.next()) 
      {
        try {
             // Read by position because the select list has two columns called Name and two called
             // Moniker, one from each table, so reading by label would be ambiguous. Positions 1
             // to 4 are resource enum, name, prefix and moniker, and 5 to 7 are application name,
             // vroot and moniker.
             int enum1 = rs.getInt(1);
             String rName = rs.getString(2);
             String rPrefix = rs.getString(3);
             String rMoniker = rs.getString(4);
             String aName = rs.getString(5);
             String aVRoot = rs.getString(6);
             String aMoniker = rs.getString(7);
             ApplicationResource newEntry = new ApplicationResource(enum1, rName,rPrefix ,rMoniker , aName, aVRoot, aMoniker);
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making ApplicationResource entry "+ex);
        }
      }
     } catch(SQLException se) {
        se.printStackTrace () ;
        throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
        ex.printStackTrace () ;
        throw new E911AdminException ("Exception while reading the ApplicationResource Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }

/**
* Retrieves details of the named resource
*
* @param resMoniker Moniker of the ApplicationResource
*
*/
public ApplicationResource getApplicationResourceDetails(String resMoniker) throws E911AdminException {

              // The table prefix is needed because typeapplication also has a Moniker column. The
              // match is exact.
              String sql = selectApplicationResource + " AND (typeresource.Moniker= ?)"; 
		ArrayList parameterList = new ArrayList();
		HashMap m=new HashMap();
		m.put(new Integer(2),resMoniker);
		parameterList.add(m);

		ResultSet rs = null;
    try {
			  rs = CERDBManager.getInstance().read(sql, parameterList);
			if (rs == null) {
			throw new E911AdminException("Error reading the ApplicationResource Table Records entries");
		       }
			if(rs.next()) 
      		   {
		        try {
				    int enum1 = rs.getInt(1);
				    String rName = rs.getString(2);
				    String rPrefix = rs.getString(3);
				    String rMoniker = rs.getString(4);
				    String aName = rs.getString(5);
				    String aVRoot = rs.getString(6);
				    String aMoniker = rs.getString(7);
				    // Only the first matching resource is used, and finally runs before the value
				    // returns.
				    return new ApplicationResource(enum1, rName, rPrefix, rMoniker , aName, aVRoot,aMoniker);
				   }
				catch(Exception ex) {
				    ex.printStackTrace ();
				     throw new E911AdminException("Error making ApplicationResource entry "+ex);
        			}
				}
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the ApplicationResource Table Records from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    // Reached only when no resource has that moniker.
    throw new E911AdminException("Resource not found for " + resMoniker);
}

/**
* Adds an ApplicationUser node to an UserGroup node
*
* @param userName Name of the Application User
* @param groupName Name of the User Group node
*
*/

public void addApplicationUserToUserGroupMap(String userName, String groupName) throws E911AdminException {

     // The user lookup and its standard check come before the group lookup, so a standard user is
     // rejected even when the group does not exist. An unknown user throws from
     // getApplicationUserDetails, and an unknown group throws from getUserGroupDetails, both
     // before any SQL is written.
     ArrayList paramList1 = new ArrayList();
    ApplicationUser userDetails = getApplicationUserDetails(userName);
    if(userDetails.getIsStandard())
    {
        _tracer.error("Standard user could not be added to new user groups");
        throw new E911AdminException("Standard User: could not added to new user groups");
    }

    UserGroup groupDetails = getUserGroupDetails(groupName, paramList1);	
    // The new row's pkid comes from CERDBManager.getNewId(), and the two foreign keys go in as
    // quoted strings. With user pkid u1 and group pkid g1 the tail reads "VALUES (id,'u1','g1')",
    // where id is whatever getNewId returns.
    String sql = "INSERT INTO " + _APPLICATIONUSERTOUSERGROUPMAP + " ( pkid," + _FKAPPLICATIONUSER + "," +  _FKUSERGROUP +") "
    + "VALUES (" +  CERDBManager.getNewId() + ",'" + userDetails.getPKID() + "'," + "'" +groupDetails.getPKID() +"')";
    try {
      // A result of 0 counts as failure. That throw is inside the try, so the catch below logs it
      // and rethrows it with the message prefixed again.
      int result = CERDBManager.getInstance().write(sql.toString());
      _tracer.info("Save of ApplicationUserToUserGroupMap to database return code = "+result);
      if(result == 0) {
          throw new E911AdminException("Failed to write the ApplicationUserToUserGroupMap data to DB ");
      }
    } catch (Exception ex)
    {
        _tracer.error("Failed to write the ApplicationUserToUserGroupMap data to DB "+ ex);
        throw new E911AdminException("Failed to write the ApplicationUserToUserGroupMap data to DB "+ ex);
	} 

  }

/**
* Delete an ApplicationUser node from an UserGroup node
*
* @param userName Name of the Application User 
* @param groupName Name of the User Group node
*
*/
   
public void deleteApplicationUserToUserGroupMap(String userName, String groupName) throws E911AdminException {
     // A standard user may not leave any group, and this is checked before the group is looked up.
     ArrayList paramList2 = new ArrayList();

        ApplicationUser userDetails = getApplicationUserDetails(userName);
        if(userDetails.getIsStandard())
        {
            _tracer.error("Standard user could not be deleted from exisiting user groups");
            throw new E911AdminException("Standard User could not be deleted from exisiting user groups");
        }
        UserGroup groupDetails = getUserGroupDetails(groupName, paramList2);

        // Matches the mapping row by both pkids as quoted strings. Only the row linking this user
        // to this group is removed.
        String sql = "DELETE FROM " + _APPLICATIONUSERTOUSERGROUPMAP + " WHERE (" + 
                     _FKAPPLICATIONUSER + "='" + userDetails.getPKID() + "' AND " +
                     _FKUSERGROUP + "= '" + groupDetails.getPKID() + "')";
        try {
            // Zero rows deleted means the pair was not mapped. The resulting not-found exception
            // is caught below and rethrown under "Delete ... failed", so callers see both
            // messages.
            int result = CERDBManager.getInstance().delete(sql);
            _tracer.info("Delete of ApplicationUserToUserGroupMap from DB return code = "+result);
            if(result == 0) {
                throw new E911AdminException("ApplicationUserToUserGroupMap not found " +userName + "  " + groupName );
            }
        } catch (Exception ex) {
            _tracer.error("Delete of ApplicationUserToUserGroupMap failed "+ex);
            throw new E911AdminException("Delete of ApplicationUserToUserGroupMap failed "+ex);
        	}
      }
     
/**
* Adds an FunctionRole node to an UserGroup node
*
* @param roleName Name of the Function Role
* @param groupName Name of the User Group node
*
*/
public void addFunctionRoleToUserGroupMap(String roleName, String groupName) throws E911AdminException {
     // Two lists are needed because each lookup appends its parameter to the list it receives, and
     // a shared list would send two parameters to the second query.
     ArrayList paramList = new ArrayList();

     ArrayList paramList3 = new ArrayList();
        FunctionRole roleDetails = getFunctionRoleDetails(roleName, paramList);

          // Both lookups run before the standard check, so an unknown role or group fails first.
          // The standard flag checked here is the group's, not the role's.
          UserGroup groupDetails = getUserGroupDetails(groupName, paramList3);	

        if(groupDetails.getIsStandard())
        {
            _tracer.error("Standard UserGroup could not be added to new functionroles");
            throw new E911AdminException("Standard UserGroup could not be added to new functionroles");
        }
        // Same shape as the user-to-group insert: a generated pkid, then the role and group pkids
        // as quoted strings.
        String sql = "INSERT INTO " + _FUNCTIONROLETOUSERGROUPMAP + " ( pkid," + _FKFUNCTIONROLE + "," +  _FKUSERGROUP +") "
        + "VALUES (" +  CERDBManager.getNewId() + ",'" + roleDetails.getPKID() + "'," + "'" +groupDetails.getPKID() +"')";
        try {
            // A zero result is turned into an exception, which the catch below wraps again.
            int result = CERDBManager.getInstance().write(sql.toString());
            _tracer.info("Save of FunctionRoleToUserGroupMap to database return code = "+result);
            if(result == 0) {
                throw new E911AdminException("Failed to write the FunctionRoleToUserGroupMap data to DB ");
            }
        } catch (Exception ex) 
            {
            _tracer.error("Failed to write the FunctionRoleToUserGroupMap data to DB "+ ex);
            throw new E911AdminException("Failed to write the FunctionRoleToUserGroupMap data to DB "+ ex);
        	}
      }

/**
* Deletes an FunctionRole node from an UserGroup node
*
* @param roleName Name of the Function Role
* @param groupName Name of the User Group
*
*/
public void deleteFunctionRoleToUserGroupMap(String roleName, String groupName) throws E911AdminException {
     ArrayList paramList = new ArrayList();

    // A separate list for the group lookup, for the same reason as in
    // addFunctionRoleToUserGroupMap.
    ArrayList paramList4 = new ArrayList();
        FunctionRole roleDetails = getFunctionRoleDetails(roleName, paramList);
      
      
          UserGroup groupDetails = getUserGroupDetails(groupName, paramList4);	

        // Removal is refused when the group is standard, whatever the role. Both lookups have
        // already succeeded by this point.
        if(groupDetails.getIsStandard())
        {
            _tracer.error("Standard UserGroup could not be deleted from existing functionroles");
            throw new E911AdminException("Standard UserGroup could not be deleted from existing functionroles");
        }
        // Deletes only the row pairing this role's pkid with this group's pkid.
        String sql = "DELETE FROM " + _FUNCTIONROLETOUSERGROUPMAP + " WHERE (" + 
                     _FKFUNCTIONROLE + "='" + roleDetails.getPKID() + "' AND " +
                     _FKUSERGROUP + "= '" + groupDetails.getPKID() + "')";
        try {
            // A count of 0 means no such pairing existed and becomes an exception, which the catch
            // below wraps under the "failed" message.
            int result = CERDBManager.getInstance().delete(sql);
            _tracer.info("Delete of ApplicationUserToUserGroupMap from DB return code = "+result);
            if(result == 0) {
                throw new E911AdminException("ApplicationUserToUserGroupMap node not found " +roleName + "-" + groupName );
            }
        } catch (Exception ex) {
            _tracer.error("Delete of ApplicationUserToUserGroupMap failed "+ex);
            throw new E911AdminException("Delete of ApplicationUserToUserGroupMap failed "+ex);
        	}
      }

/**
* Adds an FunctionRole node to a resource moniker
*
* @param roleName Name of the Function Role
* @param resourceMoniker Moniker of Resource
*
*/
public void addFunctionRoleToResourceMap(String roleName, String resourceMoniker) throws E911AdminException {
 ArrayList paramList = new ArrayList();

     // Here the standard flag is checked on the role, before the resource is looked up, so a
     // standard role is rejected even for an unknown moniker.
     FunctionRole roleDetails = getFunctionRoleDetails(roleName, paramList);	   
       if(roleDetails.getIsStandard())
        {
            _tracer.error("Standard Functionrole could not be added to new resource permissions");
            throw new E911AdminException("Standard Functionrole could not be added to new resource permissions");
        }

        ApplicationResource resourceDetails = getApplicationResourceDetails(resourceMoniker);
          
      	    // The role pkid is quoted, while the resource enum goes in unquoted as a number. With
      	    // role pkid r1 and resource enum 12 the tail reads "VALUES (id,'r1',12)".
      	    String sql = "INSERT INTO " + _FUNCTIONROLETORESOURCEMAP + " (pkid," + 
                     _FKFUNCTIONROLE + "," + 
                     _TKRESOURCE + ") " +
                     "VALUES (" +  CERDBManager.getNewId() +",'" + roleDetails.getPKID() + 
                     "'," + resourceDetails.getResourceEnum() + ")";
        try {
            // Zero means the insert did not happen. That throw is caught below and rethrown with
            // the message repeated.
            int result = CERDBManager.getInstance().write(sql.toString());
            _tracer.info("Save of FunctionRoleToResourceMap to database return code = "+result);
            if(result == 0) {
                throw new E911AdminException("Failed to write the FunctionRoleToResourceMap data to DB ");
            }

        } catch (Exception ex) 
        {
            _tracer.error("Failed to write the FunctionRoleToResourceMap data to DB "+ ex);
            throw new E911AdminException("Failed to write the FunctionRoleToResourceMap data to DB "+ ex);
        	}
      }
     
/**
* Deletes an FunctionRole node from a resource moniker
*
* @param roleName Name of the Function Role
* @param resourceMoniker Moniker of Resource
*
*/
public void deleteFunctionRoleToResourceMap(String roleName, String resourceMoniker) throws E911AdminException {
     ArrayList paramList = new ArrayList();

       // A standard role keeps its resource permissions: the check runs before the resource
       // lookup.
       FunctionRole roleDetails = getFunctionRoleDetails(roleName, paramList);	   
       if(roleDetails.getIsStandard())
        {
            _tracer.error("Standard Functionrole could not be deleted from existing resource permissions");
            throw new E911AdminException("Standard Functionrole could not be deleted from existing resource permissions");
        }
      
        ApplicationResource resourceDetails =getApplicationResourceDetails( resourceMoniker);
          // Matches the role pkid as a quoted string and the resource enum as a number, the same
          // form the insert used.
          String sql = "DELETE FROM " + _FUNCTIONROLETORESOURCEMAP + " WHERE (" + 
                     _FKFUNCTIONROLE + "='" + roleDetails.getPKID() + "' AND " +
                     _TKRESOURCE + "= " + resourceDetails.getResourceEnum() + ")";

        try {
            // Zero rows deleted becomes a not-found exception naming the role and moniker, which
            // the catch then wraps under "Delete ... failed".
            int result = CERDBManager.getInstance().delete(sql);
            _tracer.info("Delete of FunctionRoleToResourceMap from DB return code = "+result);
            if(result == 0) {
                throw new E911AdminException("FunctionRoleToResourceMap not found " +roleName + "-" + resourceMoniker );
            }


        } catch (Exception ex) {
            _tracer.error("Delete of FunctionRoleToResourceMap failed "+ex);
            throw new E911AdminException("Delete of FunctionRoleToResourceMap failed "+ex);
        	}
      }
/**
* Returns the Resource - Permission mapping for a given application user
*
* @param userName Name of the Application User
*
*/
public Vector getUserResourcePermissionForUser(String userName) throws E911AdminException {

    // A null name is replaced so that toLowerCase below cannot throw.
    if ( userName == null)
    {
        userName = "";
    }
    String sql = selectUserResourcePermission;
    	ArrayList parameterList = new ArrayList();
	HashMap m=new HashMap();
	// Lowered to match lower(applicationuser.name) in the query, which makes the lookup
	// case-insensitive.
	m.put(new Integer(2),userName.toLowerCase());
	parameterList.add(m);
     


      
    Vector list = new Vector(23);
    ResultSet rs = null;

  
  
    try {
      rs = CERDBManager.getInstance().read(sql, parameterList);
      if (rs == null) {
        throw new E911AdminException("Error reading the Resources for User");
      }
      while (rs.next()) 
      {
        try {
             String rPrefix = rs.getString("prefix");
             String aVRoot = rs.getString("vroot");
	      // Per JDBC getInt, an SQL NULL permission reads as 0. Each row becomes one entry, so
	      // duplicate paths give duplicate entries.
	      int permission= rs.getInt("permission");
             UserResourcePermission newEntry = new UserResourcePermission(permission,rPrefix, aVRoot);
             list.addElement(newEntry);
        } catch(Exception ex) {
                ex.printStackTrace ();
                throw new E911AdminException("Error making UserResourcePermission entry "+ex);
        }
      }
    } catch(SQLException se) {
      se.printStackTrace () ;
      throw new E911AdminException ("SQL Exception while reading resultset :"+se);
    } catch(Exception ex) {
      ex.printStackTrace () ;
      throw new E911AdminException ("Exception while reading the Resources for User from Database: "+ex);
    } finally {
		if(rs !=null)
		CERDBManager.getInstance().releaseConnection(rs);
    }
    return list;
  }


/**
 * Element-type codes for getAssociatedElements. Subtracting 1001 turns them into indexes 0 to 3
 * into _SQL_STRING.
 */
public static final int _TYPE_APPLICATIONUSER_NAME = 1001;
public static final int _TYPE_USERGROUP_NAME = 1002;
public static final int _TYPE_FUCNTIONROLE_NAME = 1003;
public static final int _TYPE_RESOURCE_NAME = 1004;
/**
 * Row index is the input type minus 1001 and column index is the output type minus 1001. For
 * example, input 1002 (user group) with output 1003 (function role) picks [1][2], the roles
 * attached to a named group. "NOTVALID" marks pairs with no query: same-type pairs, user or group
 * to resource, and every pair starting from a resource. Each query binds the input name with an
 * exact match.
 */
public static final String[][] _SQL_STRING = {
											{"NOTVALID",
											"SELECT UNIQUE usergroup.name FROM applicationuser,applicationusertousergroupmap,usergroup WHERE usergroup.pkid = applicationusertousergroupmap.fkusergroup AND applicationusertousergroupmap.fkapplicationuser = applicationuser.pkid AND applicationuser.name = ?",
											"SELECT functionrole.name FROM functionrole,functionroletousergroupmap,applicationusertousergroupmap,applicationuser WHERE functionrole.pkid=functionroletousergroupmap.fkfunctionrole AND functionroletousergroupmap.fkusergroup = applicationusertousergroupmap.fkusergroup AND applicationusertousergroupmap.fkapplicationuser = applicationuser.pkid AND applicationuser.name = ?",
											"NOTVALID"},
											{"SELECT UNIQUE applicationuser.name FROM applicationuser,usergroup,applicationusertousergroupmap WHERE applicationuser.pkid = applicationusertousergroupmap.fkapplicationuser AND applicationusertousergroupmap.fkusergroup = usergroup.pkid AND usergroup.name = ?",
											"NOTVALID",
											"SELECT UNIQUE functionrole.name FROM functionrole,functionroletousergroupmap,usergroup WHERE functionrole.pkid = functionroletousergroupmap.fkfunctionrole\tAND functionroletousergroupmap.fkusergroup = usergroup.pkid AND usergroup.name = ?",
											"NOTVALID"},
											{"SELECT UNIQUE applicationuser.name FROM applicationuser,applicationusertousergroupmap, functionroletousergroupmap,functionrole WHERE applicationuser.pkid = applicationusertousergroupmap.fkapplicationuser AND applicationusertousergroupmap.fkusergroup = functionroletousergroupmap.fkusergroup AND functionroletousergroupmap.fkfunctionrole = functionrole.pkid AND functionrole.name= ?",
											"SELECT UNIQUE usergroup.name FROM usergroup,functionroletousergroupmap,functionrole WHERE usergroup.pkid = functionroletousergroupmap.fkusergroup AND functionroletousergroupmap.fkfunctionrole = functionrole.pkid AND functionrole.name = ?",
											"NOTVALID",
											"SELECT UNIQUE typeresource.moniker FROM typeresource, functionroletoresourcemap, functionrole WHERE typeresource.enum = functionroletoresourcemap.tkresource AND functionroletoresourcemap.fkfunctionrole = functionrole.pkid AND functionrole.name = ?"},
											{"NOTVALID",
											"NOTVALID",
											"NOTVALID",
											"NOTVALID"}
									};

public Vector getAssociatedElements(int inputType, int outputType, String inputValue) throws E911AdminException {
			//First construct the sql statement based on the input and output element types
			Vector list = new Vector(13);
			String sql = "";
			try
			{
				// Out-of-range codes, such as 1005 giving index 4 or 1000 giving -1, throw
				// ArrayIndexOutOfBoundsException, which is turned into "NOTVALID" so they fail the
				// same way as the listed invalid pairs.
				sql = _SQL_STRING[inputType - 1001][outputType - 1001];
			}catch(ArrayIndexOutOfBoundsException ex)
			{
				ex.printStackTrace();		
				sql = "NOTVALID";
			}
			// Invalid pairs are rejected here, before any database access.
			if(sql.equals("NOTVALID"))
			{
				throw new E911AdminException("Invalid input / output parameter");
			}
			
			ArrayList parameterList = new ArrayList();
			HashMap m=new HashMap();
			// inputValue is bound as given, with no trimming or case change, so it must match the
			// stored name exactly.
			m.put(new Integer(2),inputValue);
			parameterList.add(m);
			ResultSet rs = null;
			try
			{
				rs = CERDBManager.getInstance().read(sql, parameterList);
				if (rs == null) 
				{
				  throw new E911AdminException("Error reading the Associated elements");
				}
				while(rs.next()) 
				{
					// Every query in the table selects a single name or moniker column, so reading
					// column 1 by position works for all of them.
					String outputValue = rs.getString(1);
					list.addElement(outputValue);
				}
			}  catch(SQLException se) 
			{
			  se.printStackTrace () ;
			  throw new E911AdminException ("SQL Exception while reading resultset :"+se);
			} catch(Exception ex) 
			{
			  ex.printStackTrace () ;
			  throw new E911AdminException ("Exception while reading the Resources for User from Database: "+ex);
			} finally 
			{
				if(rs !=null)
				CERDBManager.getInstance().releaseConnection(rs);
			}
			return list;
}

/**
 * Static and independent of the shared instance, and it uses only the static logger and
 * CERDBManager.
 */
public static Vector checkForIdpUsersInDb() throws E911AdminException {
      
      Vector list = new Vector();
     
		 // Lists names of users whose isremoteauthentication is 2 and whose groups' roles grant
		 // resources of tkapplication 1 covering as many distinct monikers as the role named 'CER
		 // System Admin' grants. Only counts are compared: if that role grants 5 distinct
		 // monikers, a user qualifies when its roles reach exactly 5 distinct monikers in that
		 // application. The subquery counts the role's monikers without the tkapplication filter.
		 String idpUsers = "SELECT au.name from ApplicationUser au, ApplicationUserToUserGroupMap augrp, "+  
		 		  		   "FunctionRoleToUserGroupMap frgrp, FunctionRole fr, FunctionRoleToResourceMap fnres, typeresource tr " +
			 	           "where au.pkid = augrp.fkapplicationuser  and au.isremoteauthentication = 2 " + 
		   				   "and frgrp.fkusergroup = augrp.fkusergroup and fr.pkid = frgrp.fkfunctionrole and fr.pkid = fnres.fkfunctionrole " + 
						   "and  fnres.tkresource = tr.enum and tr.tkapplication = 1 " + 
		   				   "group by au.name having count(distinct tr.moniker) = (select count(distinct tr.moniker) from typeresource tr, "+
		   				   "FunctionRole fr, FunctionRoleToResourceMap fnres where fr.pkid = fnres.fkfunctionrole  " +
						   "and fnres.tkresource = tr.enum and fr.name = 'CER System Admin')";
		
        // Logs the full query text at debug level before it runs.
        _tracer.debug("Query"+idpUsers);
         ResultSet rs = null;
        try
		{
			rs = CERDBManager.getInstance().read(idpUsers);
			if (rs == null) 
			{
			  throw new E911AdminException("Error reading the elements");
			}
			while(rs.next()) 
			{
				// The label "name" matches the au.name column selected by the query.
				String outputValue = rs.getString("name");
				_tracer.debug("output value :"+outputValue);
			list.addElement(outputValue);
			}
		}catch(Exception ex)
        {
        	_tracer.debug("Application user not found in DB");
        	_tracer.error(_tracer.getStackTrace(ex));            
        	throw new E911AdminException("Exception while reading the remote authentication users from Database: "+ex);
        }finally 
		{
			// Unlike the other reads, this releases even when rs is null. Any exception from
			// releasing is logged and swallowed, so it cannot replace the returned list or an
			// exception already being thrown.
			try
			{
				CERDBManager.getInstance().releaseConnection(rs);
			}catch(Exception ex)
			{
				_tracer.debug("Exception while reading the Resources for checkForIdpUsersInDb() from Database: "+ex);
	        	_tracer.error(_tracer.getStackTrace(ex));
			}
		}
        return list;
	}

public static void main(String[] args)
{
}
}
