package com.cisco.e911.common.messages;

import java.util.HashMap;

/**
 * Asks a discovery engine for the call managers of each seed cluster.
 */
public class CerStartFetchCCMListMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private HashMap _CCMList;

	public CerStartFetchCCMListMessage()
	{
		super(12);
	}

	public HashMap getCCMList()
	{
		return _CCMList;
	}

	public void setCCMList(HashMap CCMList)
	{
		_CCMList = CCMList;
	}
}
