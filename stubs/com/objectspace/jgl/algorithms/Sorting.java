// Stand-in for the JGL collections library (not served by any registry here): in-place sorting of a sequence.
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;

public final class Sorting
{
	/** Sorts ascending: by compareTo where the elements allow it, otherwise by hash code. */
	public static void sort(Array seq)
	{
		sort(seq, new BinaryPredicate()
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

	/** Stable merge sort: an element moves ahead of another only when less(it, other) holds. */
	public static void sort(Array seq, BinaryPredicate less)
	{
		int n = seq.size();
		Object[] a = new Object[n];
		for (int i = 0; i < n; i++)
		{
			a[i] = seq.at(i);
		}
		Object[] tmp = new Object[n];
		for (int w = 1; w < n; w *= 2)
		{
			for (int lo = 0; lo < n - w; lo += 2 * w)
			{
				int mid = lo + w, hi = Math.min(lo + 2 * w, n), i = lo, j = mid, k = lo;
				while (i < mid && j < hi)
				{
					tmp[k++] = less.execute(a[j], a[i]) ? a[j++] : a[i++];
				}
				while (i < mid)
				{
					tmp[k++] = a[i++];
				}
				while (j < hi)
				{
					tmp[k++] = a[j++];
				}
				System.arraycopy(tmp, lo, a, lo, hi - lo);
			}
		}
		seq.clear();
		for (Object o : a)
		{
			seq.add(o);
		}
	}
}
