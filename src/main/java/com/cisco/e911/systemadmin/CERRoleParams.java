/*
 * Holds a role name and description; both stay empty strings unless the two-argument constructor
 * sets them.
 */
package com.cisco.e911.systemadmin;

/**
 * Role parameter object.
 * 
 */
public class CERRoleParams {

	public String rolename = "";
	public String desc = "";

	public CERRoleParams() {
	}

	public CERRoleParams(String role, String description) {
		rolename = role;
		desc = description;
	}
}
