package com.cisco.e911.util;

/**
 * Failure of an administration, database or configuration operation. The thrower may give a
 * state code telling the kind of failure (STATE_CONNECTION_FAILURE: the database or directory
 * could not be reached; others are the thrower's own, e.g. the file format errors of the ALI
 * converter), or mark that the node to create already exists.
 */
public class E911AdminException extends Exception
{
	public static final int STATE_CONNECTION_FAILURE = 1;

	private int _state = -1;
	private boolean _nodeExist = false;

	public E911AdminException(String msg)
	{
		super(msg);
	}

	public E911AdminException(String msg, int state)
	{
		super(msg);
		_state = state;
	}

	public E911AdminException(String msg, boolean nodeExist)
	{
		super(msg);
		_nodeExist = nodeExist;
	}

	/** The state code given by the thrower, -1 when none. */
	public int getState()
	{
		return _state;
	}

	public boolean isNodeExist()
	{
		return _nodeExist;
	}

	/** True when the failure is that the database or directory could not be reached. */
	public boolean isDirConFailure()
	{
		return _state == STATE_CONNECTION_FAILURE;
	}
}
