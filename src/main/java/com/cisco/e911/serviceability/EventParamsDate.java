/*
 * Compares log events by their time strings, lexically: ascending when the flag is true and
 * descending when it is false.
 */
package com.cisco.e911.serviceability;

import java.util.Comparator;

/**
 * Class to sort date.
 *
 */
public class EventParamsDate implements Comparator
{
	private Boolean _dt;

	/**
	 * Constructor
	 *
	 */
	public EventParamsDate(Boolean dt)
	{
		_dt = dt;
	}

	public int compare(Object obj1, Object obj2)
	{
		EventParams info1 = (EventParams) obj1;
		EventParams info2 = (EventParams) obj2;
		int result;
		if (_dt)
			result = info1._time.compareTo(info2._time);
		else
			result = info2._time.compareTo(info1._time);
		return result;
	}
}
