package com.cisco.e911.aft.ameritech;

import com.cisco.e911.aft.ALIParams;

/**
 * The 911 information of one ALI record in the Ameritech file layout (NENA-2 based).
 */
public class AmeritechALIParams extends ALIParams implements Cloneable
{

	/**
	 * Returns a shallow copy of this record; the String fields are immutable, so editing the copy
	 * leaves the original unchanged.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (Exception e)
		{
			throw new InternalError(e.toString());
		}
	}
}
