/*
 * Registration request, message id 1, answered by the engine with id 2 or rejected with id 3.
 * Every field is filled by the caller through the setters before sending, and the whole object is
 * serialized with the message.
 */
package com.cisco.e911.common.messages;

/**
 * Asks a discovery engine to register with this aggregator, and tells it how to reach it and how
 * to keep alive.
 */
public class CerRegistrationMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private String _aggregatorHostInfo;
	private String _CERVersion;
	/**
	 * The int fields stay 0 until set, so an engine receiving an unset port or heartbeat value
	 * sees 0 with no sign that it was left out.
	 */
	private int _peerTCPPort;
	private int _heartBeatInterval;
	private int _heartBeatCount;

	public CerRegistrationMessage()
	{
		// Only this id tells the receiving side that the message is a registration, because the
		// payload fields carry no type of their own.
		super(1);
	}

	public String getAggregatorHostInfo()
	{
		return _aggregatorHostInfo;
	}

	public void setAggregatorHostInfo(String aggregatorHostInfo)
	{
		_aggregatorHostInfo = aggregatorHostInfo;
	}

	public String getCERVersion()
	{
		return _CERVersion;
	}

	public void setCERVersion(String CERVersion)
	{
		_CERVersion = CERVersion;
	}

	public int getPeerTCPPort()
	{
		return _peerTCPPort;
	}

	public void setPeerTCPPort(int peerTCPPort)
	{
		_peerTCPPort = peerTCPPort;
	}

	public int getHeartBeatInterval()
	{
		return _heartBeatInterval;
	}

	public void setHeartBeatInterval(int heartBeatInterval)
	{
		_heartBeatInterval = heartBeatInterval;
	}

	public int getHeartBeatCount()
	{
		return _heartBeatCount;
	}

	public void setHeartBeatCount(int heartBeatCount)
	{
		_heartBeatCount = heartBeatCount;
	}
}
