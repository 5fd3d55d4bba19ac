/*
 * Orders call history record strings by their CallDate field, parsed through E911Utils, as a
 * BinaryPredicate that is true when the first record is earlier; callers share the one instance
 * from instance().
 */
package com.cisco.e911.server.e911;

import com.objectspace.jgl.BinaryPredicate;

import java.util.Date;

public class SmallerDatePredicate implements BinaryPredicate
{
	private static final long serialVersionUID = -3562096181946956165L;

	private SmallerDatePredicate()
	{
	}

	public static SmallerDatePredicate instance()
	{
		return _Instance ;
	}

	public boolean execute(Object first, Object second)
	{
		Date date1 = E911Utils.extractDateFromCallHistoryRecord((String)first) ;
		Date date2 = E911Utils.extractDateFromCallHistoryRecord((String)second) ;
		// A record with no parsable CallDate counts as smaller than a dated one.
		if ( date1 == null || date2 == null )
		{
			// Two undated records are false in both directions, so they compare as equal.
			return date1 == null && date2 != null ;
		}
		return date1.before(date2) ;
	}

	protected static SmallerDatePredicate _Instance = new SmallerDatePredicate() ;
} //End SmallerDatePredicate
