// Stand-in for the JGL collections library (not served by any registry here): a two-argument test.
package com.objectspace.jgl;

public interface BinaryPredicate extends java.io.Serializable
{
	boolean execute(Object first, Object second);
}
