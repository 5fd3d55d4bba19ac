package com.cisco.e911.common.messages;

/**
 * Asks a discovery engine to drop what it found on a switch.
 */
public class CerDeleteSwitchRequestMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private String _switchData;

	public CerDeleteSwitchRequestMessage()
	{
		super(22);
	}

	public String getSwitchData()
	{
		return _switchData;
	}

	public void setSwitchData(String switchData)
	{
		_switchData = switchData;
	}
}
