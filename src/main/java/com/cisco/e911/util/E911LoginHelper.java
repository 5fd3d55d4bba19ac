package com.cisco.e911.util;

import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.db.UserResourcePermission;
import com.cisco.e911.ssosp.CERSAMLClusterManager;
import java.util.HashMap;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;

/**
 * Login checks shared by the web applications: whether a user may use an application, the
 * user's groups, whether the user is a standard (built-in) user, and the node's SSO status.
 */
public class E911LoginHelper
{
	/** Application roots; the index is the resource number passed to isValidUser. */
	private static final String[] VROOTS = { "ceradmin", "service", "adminutility", "ceruser", "auditor" };

	/** Display names of the applications, in the order of VROOTS. */
	public static final String[] groupNames = { "CER Administration", "CER Serviceability", "CER Admin Utility", "CER User", "CER Audit" };

	public static final int ACCESS_OK = 0;
	public static final int NO_ACCESS = 1;
	public static final int OTHER_ACCESS = 2;
	public static final int AUTH_NOT_AVAILABLE = 3;

	private static final E911LoginHelper _instance = new E911LoginHelper();

	private E911LoginHelper()
	{
	}

	public static E911LoginHelper getInstance()
	{
		return _instance;
	}

	/**
	 * ACCESS_OK when the user has a permission on the application numbered resource (0 CER
	 * Administration, 1 Serviceability, 2 Admin Utility, 3 CER User); OTHER_ACCESS when the user
	 * has permissions only on other applications; NO_ACCESS when none; AUTH_NOT_AVAILABLE when
	 * the permissions cannot be read.
	 */
	public int isValidUser(int resource, String user)
	{
		try
		{
			Vector perms = MLADBOperations.getInstance().getUserResourcePermissionForUser(user);
			boolean other = false;
			for (int i = 0; i < perms.size(); i++)
			{
				UserResourcePermission perm = (UserResourcePermission) perms.elementAt(i);
				if (VROOTS[resource].equalsIgnoreCase(perm.getApplicationRoot()))
				{
					return ACCESS_OK;
				}
				other = true;
			}
			return other ? OTHER_ACCESS : NO_ACCESS;
		}
		catch (E911AdminException ex)
		{
			return AUTH_NOT_AVAILABLE;
		}
	}

	public static String getStatusString(int status)
	{
		switch (status)
		{
		case ACCESS_OK:
			return "Success";
		case NO_ACCESS:
			return "User has no access to the resources";
		case OTHER_ACCESS:
			return "User has atleast one resource accessible";
		default:
			return "User authentication temporarily not available";
		}
	}

	/** Maps the user name to the Vector of the user's group names; empty when the user has no group. */
	public HashMap userResources(String user)
	{
		HashMap map = new HashMap();
		try
		{
			Vector groups = MLADBOperations.getInstance().getAssociatedElements(MLADBOperations._TYPE_APPLICATIONUSER_NAME,
				MLADBOperations._TYPE_USERGROUP_NAME, user);
			if (!groups.isEmpty())
			{
				map.put(user, groups);
			}
		}
		catch (E911AdminException ex)
		{
			System.err.println("E911LoginHelper.userResources(" + user + "): " + ex.getMessage());
		}
		return map;
	}

	/** True when the user exists and is a standard (built-in) user. */
	public static boolean standardUserCheck(String user)
	{
		try
		{
			ApplicationUser appUser = MLADBOperations.getInstance().getApplicationUserDetails(user);
			return appUser != null && appUser.getIsStandard();
		}
		catch (E911AdminException ex)
		{
			return false;
		}
	}

	/** The SSO status code of the node the request arrived on; -1 when it cannot be read. */
	public int getSSOStatus(HttpServletRequest req)
	{
		try
		{
			SSOResult result = new CERSAMLClusterManager().getSAMLSSOClusterMgrInstance().getStatus(req.getLocalAddr());
			if (result != null && result.getResponse() != null && result.getResponse().getSSOStatusGroup() != null)
			{
				return result.getResponse().getSSOStatusGroup().getSSOStatus().getStatusCode();
			}
		}
		catch (Exception ex)
		{
			System.err.println("E911LoginHelper.getSSOStatus: " + ex);
		}
		return -1;
	}
}
