/*
 * Holds one user's name, password, authentication mode and cluster id, with three string constants
 * defined alongside.
 */
package com.cisco.e911.systemadmin;

/**
 * User parameter object. This is used by the web servlet.
 * 
 */
public class CERUserParams {

	public static final String _LOCAL = "Local";
	public static final String _REMOTE = "Remote";
	public static final String _IDP = "IdP";

	public String username = "";
	public String password = "";
	public String authmode = "";
	/**
	 * Unlike the other fields this defaults to null, so toString prints "null" for it until it is
	 * set.
	 */
	public String ccmclusterid = null;

	public CERUserParams() {
	}

	public CERUserParams(String user, String pwd, String mode, String ccm) {
		username = user;
		password = pwd;
		authmode = mode;
		ccmclusterid = ccm;
	}

	/**
	 * Masks the password with asterisks so printing or logging this object never shows it.
	 */
	@Override
	public String toString() {
		return "CERUserParams [username = " + username + ", authmode = "
				+ authmode + ", ccmclusterid = " + ccmclusterid
				+ ", password = ****]";
	}
}
