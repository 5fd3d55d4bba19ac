// Stand-in for the JGL collections library (not served by any registry here): a list with positional insertion.
package com.objectspace.jgl;

public class SList extends Array
{
	public SListIterator begin()
	{
		return new SListIterator(list, 0);
	}

	/** Inserts before the iterator's element; the iterator stays on that element. */
	public void insert(SListIterator pos, Object o)
	{
		list.add(pos.index, o);
		pos.index++;
	}
}
