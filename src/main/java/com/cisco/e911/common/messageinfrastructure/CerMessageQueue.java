package com.cisco.e911.common.messageinfrastructure;

import com.cisco.e911.aggregator.messageMonitor.CERMessageTransactionListenerIf;
import com.cisco.e911.common.messages.MessageIf;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A queue of messages worked off in order by its own thread, with the listeners told of each
 * message. The sender and the receiver are such queues.
 */
abstract class CerMessageQueue implements Runnable
{
	private final LinkedBlockingQueue<MessageIf> _queue = new LinkedBlockingQueue<MessageIf>();
	protected final Vector _listeners = new Vector();
	private final String _name;
	private Thread _thread;

	CerMessageQueue(String name)
	{
		_name = name;
	}

	/** Works off one message. */
	protected abstract void process(MessageIf message);

	public void enqueueMessage(MessageIf message)
	{
		_queue.add(message);
	}

	public synchronized void start()
	{
		if (_thread == null)
		{
			_thread = new Thread(this, _name);
			_thread.setDaemon(true);
			_thread.start();
		}
	}

	public synchronized void cleanUp()
	{
		if (_thread != null)
		{
			_thread.interrupt();
			_thread = null;
		}
		_queue.clear();
	}

	protected void addListener(CERMessageTransactionListenerIf listener)
	{
		if (!_listeners.contains(listener))
		{
			_listeners.addElement(listener);
		}
	}

	public void run()
	{
		while (!Thread.currentThread().isInterrupted())
		{
			MessageIf message;
			try
			{
				message = _queue.take();
			}
			catch (InterruptedException e)
			{
				return;
			}
			try
			{
				process(message);
			}
			catch (Exception e)
			{
				System.out.println(_name + ": failed on " + message + ": " + e);
				e.printStackTrace();
			}
		}
	}
}
