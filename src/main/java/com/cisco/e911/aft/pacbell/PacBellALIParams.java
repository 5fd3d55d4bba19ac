package com.cisco.e911.aft.pacbell;

import com.cisco.e911.aft.ALIParams;

/**
 * The 911 information of one ALI record in the SBC-PacBell file layout (NENA-2 based).
 */
public class PacBellALIParams extends ALIParams implements Cloneable
{
	public boolean elinCallBack = false;//call back ELIN flag (byte position: 356, "Y" sets it)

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
