// Stand-in for the JGL collections library (not served by any registry here): a position in a list that
// stays on its element until advance() or retreat(); also an Enumeration from that position.
package com.objectspace.jgl;

import java.util.Enumeration;
import java.util.List;

public class ListCursor implements Enumeration
{
	protected final List<?> list;
	protected int index;

	public ListCursor(List<?> list, int index)
	{
		this.list = list;
		this.index = index;
	}

	public boolean atEnd()
	{
		return index >= list.size();
	}

	public boolean hasMoreElements()
	{
		return !atEnd();
	}

	public Object get()
	{
		return list.get(index);
	}

	public void advance()
	{
		index++;
	}

	public void retreat()
	{
		index--;
	}

	public Object nextElement()
	{
		return list.get(index++);
	}
}
