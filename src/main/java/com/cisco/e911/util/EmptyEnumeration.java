/*
 * Gives callers one stateless empty Enumeration, reached only through getInstance because the
 * constructor is private.
 */
package com.cisco.e911.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An Enumeration with no elements; one shared instance.
 */
public class EmptyEnumeration implements Enumeration
{
	private static final EmptyEnumeration _instance = new EmptyEnumeration();

	private EmptyEnumeration()
	{
	}

	public static EmptyEnumeration getInstance()
	{
		return _instance;
	}

	public boolean hasMoreElements()
	{
		return false;
	}

	public Object nextElement()
	{
		// As the Enumeration contract requires, asking for an element past the end throws instead
		// of returning null.
		throw new NoSuchElementException();
	}
}
