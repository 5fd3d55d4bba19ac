/*
 * Builds a platform principal whose roles are the group names E911LoginHelper returns for a user,
 * looked up by the lowercased name. Any name counts as an application user, and the domain is
 * always CER.
 */
package com.cisco.e911.ssosp;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911LoginHelper;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.platform.realm.Principal;
import com.cisco.platform.realm.Realm;
import com.cisco.platform.realm.RealmPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CERRealmPlugin implements RealmPlugin {
	
	private static E911TracerLog _tracer = null;
	
	

	public CERRealmPlugin() {
	}

	/**
	 * Returns null when the lowercased name has no map entry, and the principal keeps the name as
	 * given. If the lookup or copying throws, the error is logged and the principal gets the roles
	 * copied so far, which may be none.
	 */
	public Principal createPrincipal(Realm realm, String username,String credentials) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERRealmPlugin.createPrincipal()");
		E911LoginHelper loginHelper = E911LoginHelper.getInstance();
		HashMap usergroups = loginHelper.userResources(username.toLowerCase());
		List<String> rolelist = new ArrayList<String>();
		Vector groupAccess = null;
		try {
			if(!usergroups.containsKey(username.toLowerCase())){
				return null;
			}
			groupAccess = (Vector) usergroups.get(username.toLowerCase());
			for (int i = 0; i < groupAccess.size(); i++) {
				rolelist.add((String)groupAccess.get(i));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			_tracer.error("exception :" + ex);
		}
		_tracer.debug("userName :"+username+" Role list :"+rolelist);
		Principal principal = new Principal(username, credentials, rolelist);
		_tracer.debug("Returning Principal object :"+principal);
		return principal;
	}

	public boolean isApplicationUser(String username) {
        return true;
    }

	public String getIMSDomain() {
		return "CER";
	}

	

}
