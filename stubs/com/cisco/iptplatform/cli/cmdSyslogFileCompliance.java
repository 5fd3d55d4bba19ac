// Stand-in for the platform's CLI library (not served by any registry here): syslog files under
// /var/log/active/syslog are kept unreadable to others; for a download their read permission is raised for all
// ("increase") and taken back afterwards ("restore").
package com.cisco.iptplatform.cli;

import java.io.File;

public class cmdSyslogFileCompliance
{
	public static final String SYSLOG_FOLDER = "/var/log/active/syslog";

	public boolean isSyslogFilePath(String path)
	{
		File f = new File(path);
		return f.isFile() && f.getAbsolutePath().startsWith(SYSLOG_FOLDER + "/");
	}

	public boolean changeSyslogFilePermission(String path, String action)
	{
		File f = new File(path);
		if ("increase".equals(action))
		{
			return f.setReadable(true, false);
		}
		return f.setReadable(false, false) && f.setReadable(true, true);
	}
}
