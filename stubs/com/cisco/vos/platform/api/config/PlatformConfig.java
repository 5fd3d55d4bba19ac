// Stand-in for the platform's configuration library (not served by any registry here): the platform settings
// are a properties file, platform-config.properties in the working directory (system property
// e911.platform.config names another).
package com.cisco.vos.platform.api.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PlatformConfig
{
	/** Records the supported call manager version; false when the file cannot be written. */
	public static synchronized boolean setCER_CCMVersion(String version)
	{
		File f = new File(System.getProperty("e911.platform.config", "platform-config.properties"));
		Properties p = new Properties();
		try
		{
			if (f.exists())
			{
				try (InputStream in = new FileInputStream(f))
				{
					p.load(in);
				}
			}
			p.setProperty("CER_CCMVersion", version);
			try (OutputStream out = new FileOutputStream(f))
			{
				p.store(out, "platform settings");
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
