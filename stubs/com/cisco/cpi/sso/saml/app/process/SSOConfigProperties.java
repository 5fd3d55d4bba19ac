// Stand-in for the platform's single sign-on library (not served by any registry here): SSO settings. Metadata
// files live in the folder named by the system property e911.sso.dir (default ./sso/).
package com.cisco.cpi.sso.saml.app.process;

public class SSOConfigProperties
{
	private static final SSOConfigProperties INSTANCE = new SSOConfigProperties();

	public static SSOConfigProperties getInstance()
	{
		return INSTANCE;
	}

	/** Known keys: metadata_path, idp_metadata_filename, sp_metadata_filename; any other gives "". */
	public String getPropertyValue(String key)
	{
		if ("metadata_path".equals(key))
		{
			String dir = System.getProperty("e911.sso.dir", "sso");
			return dir.endsWith("/") ? dir : dir + "/";
		}
		if ("idp_metadata_filename".equals(key))
		{
			return "idp-metadata.xml";
		}
		if ("sp_metadata_filename".equals(key))
		{
			return "sp-metadata.xml";
		}
		return "";
	}
}
