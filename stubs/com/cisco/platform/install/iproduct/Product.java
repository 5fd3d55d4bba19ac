// Stand-in for the platform's installed-product library (not served by any registry here): this server is a
// plain on-premises install, so its deployment mode is "Enterprise".
package com.cisco.platform.install.iproduct;

public class Product
{
	public String getDeploymentMode()
	{
		return "Enterprise";
	}
}
