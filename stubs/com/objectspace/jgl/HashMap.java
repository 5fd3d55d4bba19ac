// Stand-in for the JGL collections library (not served by any registry here): a map that may keep several
// values under one key.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

public class HashMap extends Dictionary implements java.io.Serializable
{
	private final LinkedHashMap<Object, List<Object>> map = new LinkedHashMap<Object, List<Object>>();
	private final boolean allowDuplicates;
	private int count;

	public HashMap()
	{
		this(false);
	}

	public HashMap(boolean allowDuplicates)
	{
		this.allowDuplicates = allowDuplicates;
	}

	/** Puts the value, replacing any under the key; returns the first value replaced. */
	public synchronized Object put(Object key, Object value)
	{
		List<Object> l = new ArrayList<Object>();
		l.add(value);
		List<Object> old = map.put(key, l);
		count += 1 - (old == null ? 0 : old.size());
		return old == null ? null : old.get(0);
	}

	/** Adds the pair; without duplicates an existing key keeps its value, which is returned. */
	public synchronized Object add(Object key, Object value)
	{
		List<Object> l = map.get(key);
		if (l == null)
		{
			map.put(key, l = new ArrayList<Object>());
		}
		else if (!allowDuplicates)
		{
			return l.get(0);
		}
		l.add(value);
		count++;
		return null;
	}

	public synchronized Object get(Object key)
	{
		List<Object> l = map.get(key);
		return l == null ? null : l.get(0);
	}

	public synchronized Enumeration values(Object key)
	{
		List<Object> l = map.get(key);
		return Collections.enumeration(l == null ? new ArrayList<Object>() : new ArrayList<Object>(l));
	}

	public synchronized Object remove(Object key)
	{
		List<Object> l = map.remove(key);
		if (l == null)
		{
			return null;
		}
		count -= l.size();
		return l.get(0);
	}

	public synchronized int size()
	{
		return count;
	}

	public synchronized boolean isEmpty()
	{
		return count == 0;
	}

	public synchronized Enumeration keys()
	{
		return Collections.enumeration(new ArrayList<Object>(map.keySet()));
	}

	public synchronized Enumeration elements()
	{
		List<Object> all = new ArrayList<Object>();
		for (List<Object> l : map.values())
		{
			all.addAll(l);
		}
		return Collections.enumeration(all);
	}

	public synchronized String toString()
	{
		return map.toString();
	}
}
