// Stand-in for the JGL collections library (not served by any registry here): a sequence view of a Vector.
package com.objectspace.jgl.adapters;

import java.util.Vector;

public class VectorArray extends com.objectspace.jgl.Array
{
	private final Vector vector;

	public VectorArray(Vector v)
	{
		super(v);
		vector = v;
	}

	public Vector get()
	{
		return vector;
	}
}
