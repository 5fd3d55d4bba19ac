package com.cisco.e911.util.wrappers;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.OrderedSetIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * A set kept in the order of a less-than predicate. Two elements where neither is less than the
 * other count as the same, so the second is not added. Without a predicate elements are ordered
 * by compareTo, or by hash code where they are not Comparable.
 */
public class JGLOrderedSet implements Cloneable, java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private final BinaryPredicate less;
	private ArrayList<Object> list = new ArrayList<Object>();

	public JGLOrderedSet()
	{
		this(new BinaryPredicate()
		{
			public boolean execute(Object a, Object b)
			{
				if (a instanceof Comparable && b != null && a.getClass() == b.getClass())
				{
					return ((Comparable) a).compareTo(b) < 0;
				}
				return a.hashCode() < b.hashCode();
			}
		});
	}

	public JGLOrderedSet(BinaryPredicate less)
	{
		this.less = less;
	}

	private boolean same(Object a, Object b)
	{
		return !less.execute(a, b) && !less.execute(b, a);
	}

	/** Adds o at its place in the order; returns the element already there instead, if any. */
	public synchronized Object add(Object o)
	{
		int i = 0;
		while (i < list.size() && less.execute(list.get(i), o))
		{
			i++;
		}
		if (i < list.size() && same(list.get(i), o))
		{
			return list.get(i);
		}
		list.add(i, o);
		return null;
	}

	public synchronized int remove(Object o)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (same(list.get(i), o))
			{
				list.remove(i);
				return 1;
			}
		}
		return 0;
	}

	public synchronized boolean contains(Object o)
	{
		for (Object e : list)
		{
			if (same(e, o))
			{
				return true;
			}
		}
		return false;
	}

	public synchronized boolean isEmpty()
	{
		return list.isEmpty();
	}

	public synchronized Enumeration elements()
	{
		return Collections.enumeration(new ArrayList<Object>(list));
	}

	/** An iterator on the first element; it reads the set itself, so it sees later removals. */
	public synchronized OrderedSetIterator begin()
	{
		return new OrderedSetIterator(list, 0);
	}

	public JGLOrderedSet union(JGLOrderedSet other)
	{
		JGLOrderedSet r = (JGLOrderedSet) clone();
		for (Enumeration e = other.elements(); e.hasMoreElements(); )
		{
			r.add(e.nextElement());
		}
		return r;
	}

	public JGLOrderedSet intersection(JGLOrderedSet other)
	{
		JGLOrderedSet r = new JGLOrderedSet(less);
		for (Object o : ((JGLOrderedSet) clone()).list)
		{
			if (other.contains(o))
			{
				r.list.add(o);
			}
		}
		return r;
	}

	public synchronized Object clone()
	{
		JGLOrderedSet r = new JGLOrderedSet(less);
		r.list = new ArrayList<Object>(list);
		return r;
	}

	public synchronized String toString()
	{
		return list.toString();
	}
}
