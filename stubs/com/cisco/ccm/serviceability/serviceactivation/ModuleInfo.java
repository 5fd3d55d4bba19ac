// Stand-in for the platform's service activation library (not served by any registry here): a module of a service.
package com.cisco.ccm.serviceability.serviceactivation;

public class ModuleInfo
{
	/** The stand-in's service manager goes by the service name alone, so the module name is not kept. */
	public void setModuleName(String name)
	{
	}
}
