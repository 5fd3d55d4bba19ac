package com.cisco.e911.util.wrappers;

/**
 * The project's name for the JGL hash map: one value per key, keys() and elements() as
 * Enumerations.
 */
public class JGLHashMap extends com.objectspace.jgl.HashMap
{
	private static final long serialVersionUID = 1L;
}
