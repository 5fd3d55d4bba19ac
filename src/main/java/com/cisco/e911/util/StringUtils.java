package com.cisco.e911.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String helpers.
 */
public class StringUtils
{
	/**
	 * Splits str at any of the delimiter characters; empty pieces are dropped
	 * (so "a,,b," gives "a", "b").
	 */
	public static Vector<String> split(String str, String delimiters)
	{
		Vector<String> v = new Vector<String>();
		StringTokenizer st = new StringTokenizer(str, delimiters);
		while (st.hasMoreTokens())
		{
			v.addElement(st.nextToken());
		}
		return v;
	}

	/** As split, as an array. */
	public static String[] splitString(String str, String delimiters)
	{
		return split(str, delimiters).toArray(new String[0]);
	}
}
