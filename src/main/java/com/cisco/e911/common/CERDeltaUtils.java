package com.cisco.e911.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Differences between two snapshots of a table.
 */
public class CERDeltaUtils
{
	/**
	 * Returns the entries of newMap that are new or whose value changed since oldMap, and each key
	 * of oldMap that newMap no longer holds, mapped to null.
	 */
	public static HashMap getDelta(HashMap oldMap, HashMap newMap)
	{
		HashMap delta = new HashMap();
		for (Iterator it = newMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Object value = entry.getValue();
			if (!oldMap.containsKey(entry.getKey()) || !equal(oldMap.get(entry.getKey()), value))
			{
				delta.put(entry.getKey(), value);
			}
		}
		for (Iterator it = oldMap.keySet().iterator(); it.hasNext();)
		{
			Object key = it.next();
			if (!newMap.containsKey(key))
			{
				delta.put(key, null);
			}
		}
		return delta;
	}

	private static boolean equal(Object a, Object b)
	{
		return (a == null) ? b == null : a.equals(b);
	}

	/**
	 * Applies a delta made by getDelta to a table: each key mapped to null is removed, every other
	 * entry is put. Returns the table.
	 */
	public static HashMap getNewMap(HashMap map, HashMap delta)
	{
		for (Iterator it = delta.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() == null)
			{
				map.remove(entry.getKey());
			}
			else
			{
				map.put(entry.getKey(), entry.getValue());
			}
		}
		return map;
	}
}
