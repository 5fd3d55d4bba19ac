package com.cisco.e911.util;

/**
 * A parameter passed to an operation is not acceptable (for example an empty list).
 */
public class InvalidParameterException extends Exception
{
	public InvalidParameterException(String msg)
	{
		super(msg);
	}
}
