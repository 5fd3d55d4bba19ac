package com.cisco.e911.serviceability;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Usage of one disk partition (sizes in MB as df gives them), as shown on the disk usage page.
 */
public class DiskObject
{
	public String partition;
	public String size;
	public String usedSpace;
	public String availableSpace;
	public String percentUsed;

	/**
	 * Returns the list sorted ascending on the named column (partition, size, usedSpace,
	 * availableSpace or percentUsed; any other name sorts on partition). Values that both read as
	 * numbers compare as numbers, others as text.
	 */
	public static List sort(List list, final String sortOn)
	{
		List sorted = new LinkedList(list);
		Collections.sort(sorted, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return compareValues(((DiskObject) a).value(sortOn), ((DiskObject) b).value(sortOn));
			}
		});
		return sorted;
	}

	/**
	 * Returns the list in the opposite order.
	 */
	public static List reverse(List list)
	{
		List reversed = new LinkedList(list);
		Collections.reverse(reversed);
		return reversed;
	}

	private String value(String column)
	{
		if ("size".equals(column))
		{
			return size;
		}
		if ("usedSpace".equals(column))
		{
			return usedSpace;
		}
		if ("availableSpace".equals(column))
		{
			return availableSpace;
		}
		if ("percentUsed".equals(column))
		{
			return percentUsed;
		}
		return partition;
	}

	private static int compareValues(String a, String b)
	{
		if (a == null || b == null)
		{
			return (a == null) ? ((b == null) ? 0 : -1) : 1;
		}
		try
		{
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException e)
		{
			return a.compareTo(b);
		}
	}
}
