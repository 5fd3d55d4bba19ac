// Stand-in for the JGL collections library (not served by any registry here): a growable sequence on java.util.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Array implements java.io.Serializable, Cloneable
{
	protected List<Object> list;

	public Array()
	{
		list = new ArrayList<Object>();
	}

	protected Array(List<Object> backing)
	{
		list = backing;
	}

	public Object add(Object o)
	{
		list.add(o);
		return null;
	}

	public void pushBack(Object o)
	{
		list.add(o);
	}

	public Object at(int i)
	{
		return list.get(i);
	}

	public int size()
	{
		return list.size();
	}

	public boolean isEmpty()
	{
		return list.isEmpty();
	}

	public void clear()
	{
		list.clear();
	}

	/** Removes every element equal to o and returns how many went. */
	public int remove(Object o)
	{
		int n = list.size();
		list.removeAll(Collections.singleton(o));
		return n - list.size();
	}

	public Enumeration elements()
	{
		return Collections.enumeration(new ArrayList<Object>(list));
	}

	public String toString()
	{
		return list.toString();
	}
}
