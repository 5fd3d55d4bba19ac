// Stand-in for the platform's service activation library (not served by any registry here): a module of a service.
package com.cisco.ccm.serviceability.serviceactivation;

public class ModuleInfo
{
	private String moduleName;

	public void setModuleName(String name)
	{
		moduleName = name;
	}

	public String getModuleName()
	{
		return moduleName;
	}
}
