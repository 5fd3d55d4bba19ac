package com.cisco.e911.common.messages;

/**
 * The call managers a discovery engine found, by cluster.
 */
public class CerStartFetchCCMListResponseMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private Object _CCMList;

	public CerStartFetchCCMListResponseMessage()
	{
		super(13);
	}

	public Object getCCMList()
	{
		return _CCMList;
	}

	public void setCCMList(Object CCMList)
	{
		_CCMList = CCMList;
	}
}
