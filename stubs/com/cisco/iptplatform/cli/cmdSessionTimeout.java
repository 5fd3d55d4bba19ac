// Stand-in for the platform's CLI library (not served by any registry here): the web session timeout in minutes,
// read from <session-timeout> of the web application's web.xml (system property e911.webxml, default
// src/main/webapp/WEB-INF/web.xml); 30, the servlet default, when the file sets none.
package com.cisco.iptplatform.cli;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class cmdSessionTimeout
{
	public int getTomcatSessionTimeOut() throws Exception
	{
		Path web = Paths.get(System.getProperty("e911.webxml", "src/main/webapp/WEB-INF/web.xml"));
		if (Files.isReadable(web))
		{
			Matcher m = Pattern.compile("<session-timeout>\\s*(\\d+)\\s*</session-timeout>").matcher(new String(Files.readAllBytes(web)));
			if (m.find())
			{
				return Integer.parseInt(m.group(1));
			}
		}
		return 30;
	}
}
