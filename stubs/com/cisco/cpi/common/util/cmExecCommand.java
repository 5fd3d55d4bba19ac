// Stand-in for the platform's command runner (not served by any registry here): runs a command line (split on
// blanks) with ProcessBuilder, waits for it, and keeps what it printed.
package com.cisco.cpi.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class cmExecCommand
{
	private String output = "";

	/** Runs the command; gives its exit code, or -1 when it could not be run. */
	public int exec(String command)
	{
		try
		{
			Process p = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = p.getInputStream())
			{
				in.transferTo(out);
			}
			output = out.toString();
			return p.waitFor();
		}
		catch (Exception e)
		{
			output = "";
			return -1;
		}
	}

	/** What the last command printed (standard output and error). */
	public String getOutput()
	{
		return output;
	}
}
