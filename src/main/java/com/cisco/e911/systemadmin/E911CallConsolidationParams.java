package com.cisco.e911.systemadmin;

import java.util.Vector;

/**
 * This class implements the information to be used to identify parameters pertaining to Call Consolidation
 */
public class E911CallConsolidationParams{
	public String _noOfCalls = "";

	/**
	 * Returns an ordered vector of parameters
	 */
	public Vector getParams(){
		// A single-element vector: index 0 holds _noOfCalls, which is empty by default.
		Vector v = new Vector();
		v.addElement(_noOfCalls);
		return v; 
	}
}
