/*
 * Holds a user group name and description as empty strings by default; the two-argument
 * constructor assigns both exactly as given.
 */
package com.cisco.e911.systemadmin;

/**
 * User group parameter object.
 * 
 */
public class CERUserGroupParams {

	public String userGroupname = "";
	public String desc = "";

	public CERUserGroupParams() {
	}

	public CERUserGroupParams(String userGroup, String description) {
		userGroupname = userGroup;
		desc = description;
	}
}
