// Stand-in for the platform's CTI utility library (not served by any registry here): a bounded FIFO queue whose
// put waits while it is full and whose takes wait, up to a time in milliseconds, while it is empty.
package com.cisco.cti.util;

import java.util.LinkedList;

public class BlockingQueue
{
	private final LinkedList<Object> items = new LinkedList<Object>();
	private final int capacity;

	/** capacity: most elements held; increment is kept for the callers' signature and not used here. */
	public BlockingQueue(int capacity, int increment)
	{
		this.capacity = capacity;
	}

	public synchronized void put(Object o) throws InterruptedException
	{
		while (items.size() >= capacity)
		{
			wait();
		}
		items.addLast(o);
		notifyAll();
	}

	public synchronized int size()
	{
		return items.size();
	}

	private void awaitItem(long timeoutMs) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		for (long left = timeoutMs; items.isEmpty() && left > 0; left = end - System.currentTimeMillis())
		{
			wait(left);
		}
	}

	/** The oldest element, or null when none came within the timeout. */
	public synchronized Object take(long timeoutMs) throws InterruptedException
	{
		awaitItem(timeoutMs);
		if (items.isEmpty())
		{
			return null;
		}
		notifyAll();
		return items.removeFirst();
	}

	/** Every element, oldest first, or null when none came within the timeout. */
	public synchronized Object[] takeAll(long timeoutMs) throws InterruptedException
	{
		awaitItem(timeoutMs);
		if (items.isEmpty())
		{
			return null;
		}
		Object[] all = items.toArray();
		items.clear();
		notifyAll();
		return all;
	}
}
