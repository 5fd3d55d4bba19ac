// Stand-in for the JGL collections library (not served by any registry here): an iterator of a list position.
package com.objectspace.jgl;

import java.util.List;

public class SListIterator extends ListCursor
{
	public SListIterator(List<?> list, int index)
	{
		super(list, index);
	}
}
