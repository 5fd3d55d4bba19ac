/*
 * Authenticates an SSO user name by checking that the application user exists in the database and,
 * if so, building a principal through CERRealmPlugin with empty credentials. An unknown user or
 * any failure gives null.
 */
package com.cisco.e911.ssosp;

import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.platform.realm.Realm;
import com.cisco.platform.realm.RealmPlugin;

import java.security.Principal;

public class CERSAMLRealm extends Realm {
	private static E911TracerLog _tracer = null;
	public CERSAMLRealm() {
	}

	public Principal ssoAuthenticate(String _username) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside CERSAMLRealm.ssoAuthenticate() : username:"+_username);
		String username = _username;
		try {
			// The plugin is created before the existence check, so a loading failure returns null
			// even for a known user.
			Class<?> clazz = Class.forName("com.cisco.e911.ssosp.CERRealmPlugin");
			RealmPlugin pluggy = (RealmPlugin) clazz.newInstance();
			if (isUserExits(username)) {
				// Roles come from the plugin's group lookup, and the empty string is passed as
				// credentials.
				return pluggy.createPrincipal(this,username, "");
			}			
			else
				_tracer.error("Error authorizing user "+username+" returning null");
		} catch (ClassNotFoundException cnfe) {
			_tracer.error("Exception authenticating user: "+cnfe.getMessage());
			_tracer.error("exception : ClassNotFoundException: "+cnfe);
		} catch (InstantiationException iex) {
			_tracer.error("Exception authenticating user: "+iex.getMessage());
			_tracer.error("exception : InstantiationException: "+iex);
		} catch (IllegalAccessException iae) {
			_tracer.error("Exception authenticating user: "+iae.getMessage());
			_tracer.error("exception : IllegalAccessException: "+iae);
		} catch(Exception ex){
			_tracer.error("Exception searching user: "+ex.getMessage());
			_tracer.error("exception : "+ex);
		}
		return null;
	}

	/**
	 * True only for a non-null name with stored user details; a lookup exception is printed and
	 * counts as not found.
	 */
	private boolean isUserExits(String username){
		ApplicationUser appUser = null;
		try {
			appUser = MLADBOperations.getInstance().getApplicationUserDetails(username);
			if ((username != null) && (appUser != null)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

}
