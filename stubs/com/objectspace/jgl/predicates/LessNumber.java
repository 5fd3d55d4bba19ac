// Stand-in for the JGL collections library (not served by any registry here): true when first number is smaller.
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

public class LessNumber implements BinaryPredicate
{
	public boolean execute(Object first, Object second)
	{
		return ((Number) first).doubleValue() < ((Number) second).doubleValue();
	}
}
