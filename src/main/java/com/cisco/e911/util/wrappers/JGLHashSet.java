package com.cisco.e911.util.wrappers;

import com.objectspace.jgl.HashSetIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;

/**
 * A set without duplicates. put adds an element; find gives an iterator on the element, or one
 * at its end when the element is absent.
 */
public class JGLHashSet implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private final LinkedHashSet<Object> set = new LinkedHashSet<Object>();

	public synchronized void put(Object o)
	{
		set.add(o);
	}

	public synchronized Enumeration elements()
	{
		return Collections.enumeration(new ArrayList<Object>(set));
	}

	public synchronized HashSetIterator find(Object o)
	{
		ArrayList<Object> l = new ArrayList<Object>(set);
		int i = l.indexOf(o);
		return new HashSetIterator(l, i < 0 ? l.size() : i);
	}

	public synchronized String toString()
	{
		return set.toString();
	}
}
