package com.cisco.e911.common.peer;

import java.net.InetAddress;

/**
 * A member of a peer group (a server of the server group, or a discovery engine): its name, host
 * and state ("P" for the primary server), and how many keep-alive periods have passed since it
 * was last heard from.
 */
public class E911Peer
{
	private final String _name;
	private String _hostName;
	private String _state;
	private InetAddress _address;
	private int _missedKeepAlives = 0;

	public E911Peer(String name, String hostName, String state)
	{
		_name = name;
		_hostName = hostName;
		_state = state;
	}

	public String name()
	{
		return _name;
	}

	public String getHostName()
	{
		return _hostName;
	}

	public String getState()
	{
		return _state;
	}

	/** The address of the peer's host, or null while the host cannot be resolved. */
	public synchronized InetAddress interfaceAddress()
	{
		if (_address == null && _hostName != null)
		{
			try
			{
				_address = InetAddress.getByName(_hostName);
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return _address;
	}

	/** Takes the host and state the peer is added with again. */
	synchronized void setHostAndState(String hostName, String state)
	{
		_hostName = hostName;
		_state = state;
		_address = null;
	}

	/** Records a keep-alive from the peer. */
	public synchronized void setIsAlive()
	{
		_missedKeepAlives = 0;
	}

	/** Records one keep-alive period without word from the peer. */
	synchronized void missedKeepAlive()
	{
		_missedKeepAlives++;
	}

	synchronized int missedKeepAlives()
	{
		return _missedKeepAlives;
	}

	synchronized void setMissedKeepAlives(int count)
	{
		_missedKeepAlives = count;
	}

	/** True once maxCount keep-alive periods in a row passed without word from the peer. */
	public synchronized boolean isOutOfService(int maxCount)
	{
		return _missedKeepAlives >= maxCount;
	}

	public String toString()
	{
		return _name + "(" + _hostName + ")";
	}
}
