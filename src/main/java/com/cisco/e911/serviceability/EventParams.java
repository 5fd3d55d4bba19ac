/*
 * Holds one log event's time, type, module and message, and derives a numeric severity from the
 * type for sorting.
 */
package com.cisco.e911.serviceability;

/**
 * Bean to store log event details.
 *
 */
public class EventParams
{
	// attributes
	public String _time = null;
	public String _type = null;
	public String _module = null;
	public String _message = null;
	public int _svr = 0;
	public static int _INFO = 1;
	public static int _WARN = 2;
	public static int _ERROR = 3;

	public EventParams()
	{
	}

	/**
	 * Constructor
	 *
	 */
	public EventParams(String tm, String tp, String mod, String msg)
	{
		_time = tm;
		_module = mod;
		_message = msg;
		_type = tp;
		// Any type other than "INFO" or "WARN" maps to 3, and a null type throws.
		if (_type.equals("INFO"))
			_svr = _INFO;
		else if (_type.equals("WARN"))
			_svr = _WARN;
		else
			_svr = _ERROR;
	}

}
