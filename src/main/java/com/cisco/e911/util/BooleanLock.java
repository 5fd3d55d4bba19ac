package com.cisco.e911.util;

/**
 * A boolean value that threads can wait on until it becomes true.
 */
public class BooleanLock
{
	private boolean _value = false;

	public synchronized void setValue(boolean value)
	{
		_value = value;
		notifyAll();
	}

	/**
	 * Waits up to timeout ms (0 waits without limit) for the value to be true.
	 * Returns the value at the end: false means the wait timed out.
	 */
	public synchronized boolean waitUntilTrue(long timeout) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeout;
		while (!_value)
		{
			long left = end - System.currentTimeMillis();
			if (timeout != 0 && left <= 0)
			{
				break;
			}
			wait(timeout == 0 ? 0 : left);
		}
		return _value;
	}
}
