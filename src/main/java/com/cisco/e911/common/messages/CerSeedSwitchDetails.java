package com.cisco.e911.common.messages;

import java.io.Serializable;

/**
 * A seed switch for discovery: its name, and whether its CAM table is to be read.
 */
public class CerSeedSwitchDetails implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _switchName;
	private boolean _camEnabled;

	public CerSeedSwitchDetails(String switchName, boolean camEnabled)
	{
		_switchName = switchName;
		_camEnabled = camEnabled;
	}

	public String getSwitchName()
	{
		return _switchName;
	}

	public boolean isCamEnabled()
	{
		return _camEnabled;
	}

	public void setCamEnabled(boolean camEnabled)
	{
		_camEnabled = camEnabled;
	}
}
