// Stand-in for the platform's sign-in realm library (not served by any registry here): a user with roles.
package com.cisco.platform.realm;

import java.util.ArrayList;
import java.util.List;

public class Principal implements java.security.Principal
{
	private final String name;
	private final List<String> roles;

	public Principal(String name, String credentials, List<String> roles)
	{
		this.name = name;
		this.roles = roles == null ? new ArrayList<String>() : roles;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return "Principal[" + name + ", roles=" + roles + "]";
	}
}
