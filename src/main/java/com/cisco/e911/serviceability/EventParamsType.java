package com.cisco.e911.serviceability;

import java.util.Comparator;

/**
 * Class to sort Types
 *
 */
public class EventParamsType implements Comparator
{
	private Boolean _ty;

	/**
	 * Constructor
	 *
	 */
	public EventParamsType(Boolean ty)
	{
		_ty = ty;
	}

	public int compare(Object obj1, Object obj2)
	{
		EventParams info1 = (EventParams) obj1;
		EventParams info2 = (EventParams) obj2;
		int result;
		// Returns 1, -1 or 0. With _ty true it gives 1 when the first event has the lower
		// severity; with false, when it has the higher.
		if (_ty)
			result = (info1._svr < info2._svr) ? 1 : ((info2._svr < info1._svr) ? -1 : 0);
		else
			result = (info2._svr < info1._svr) ? 1 : ((info1._svr < info2._svr) ? -1 : 0);
		return result;
	}
}
