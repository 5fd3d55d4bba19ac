package com.cisco.e911.common.messages;

/**
 * A message between the aggregator and a discovery engine. The message ids:
 * 1 registration, 2 registration response, 3 registration reject,
 * 4 initialize discovery, 5 its response,
 * 6 start discovery, 7 its response, 8 discovery complete, 9 selective discovery response,
 * 10 selective discovery complete, 11 incremental discovery complete,
 * 12 start fetch CCM list, 13 its response,
 * 15 track moved phones, 16 its response, 17 track moved phones complete,
 * 18 update discovery settings, 19 its response,
 * 22 delete switch, 23 its response, 24 delete switch complete,
 * 25 delete CCM, 26 its response, 27 delete CCM complete.
 * The replies that carry nothing more than their id are plain CerMessages.
 */
public class CerMessage implements MessageIf
{
	private static final long serialVersionUID = 1L;

	private final int _messageId;
	private String _engineId;

	public CerMessage(int messageId)
	{
		_messageId = messageId;
	}

	public int getMessageId()
	{
		return _messageId;
	}

	public String getEngineId()
	{
		return _engineId;
	}

	public void setEngineId(String engineId)
	{
		_engineId = engineId;
	}

	public String toString()
	{
		return getClass().getSimpleName() + "[id=" + _messageId + ", engine=" + _engineId + "]";
	}
}
