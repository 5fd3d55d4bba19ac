// Stand-in for the platform's sign-in realm library (not served by any registry here): a plugin that builds principals.
package com.cisco.platform.realm;

public interface RealmPlugin
{
	Principal createPrincipal(Realm realm, String username, String credentials);
}
