package com.cisco.e911.util;

/**
 * The operation cannot run while a discovery is in progress.
 */
public class DiscoveryRunningException extends Exception
{
	public DiscoveryRunningException(String msg)
	{
		super(msg);
	}
}
