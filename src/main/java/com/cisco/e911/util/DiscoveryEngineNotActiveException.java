package com.cisco.e911.util;

/**
 * No discovery engine is active to carry out the request.
 */
public class DiscoveryEngineNotActiveException extends Exception
{
	public DiscoveryEngineNotActiveException(String msg)
	{
		super(msg);
	}
}
