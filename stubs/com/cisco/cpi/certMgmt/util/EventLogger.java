// Stand-in for the platform's event logger (not served by any registry here): names the event log file, which
// on this server is the events.log that the project's E911Tracer writes in its trace folder.
package com.cisco.cpi.certMgmt.util;

import com.cisco.e911.util.E911Tracer;

import java.io.File;

public class EventLogger
{
	private static final EventLogger INSTANCE = new EventLogger();

	public static EventLogger instance()
	{
		return INSTANCE;
	}

	public String getFilename()
	{
		return new File(E911Tracer.getTraceFolder(), "events.log").getPath();
	}
}
