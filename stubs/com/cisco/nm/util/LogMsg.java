// Stand-in for the platform's network utility library (not served by any registry here): log text helpers.
package com.cisco.nm.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogMsg
{
	/** The exception's stack trace as text. */
	public static String getStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
