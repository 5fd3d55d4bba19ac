package com.cisco.e911.util;

/**
 * An application that can be shut down in order when the process is asked to stop.
 */
public interface E911ShutdownIf
{
	void processShutdown(String msg);
}
