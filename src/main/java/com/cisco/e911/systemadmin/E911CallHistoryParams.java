/*
 * Holds the fields of one call history entry as public strings, dates and a flag, and flattens
 * them into a Vector through getParams. String fields start empty, both Date fields start at the
 * time the object is built, and _ack starts false.
 */
package com.cisco.e911.systemadmin;

import java.util.Date;
import java.util.Vector;

/**
 * This class implements the information to be used to identify relevant fields 
 * in Call History
 */
public class E911CallHistoryParams{
	public String _routePattern = "";
	public String _callingLineId = "";
	public String _usedANI = "";
	public String _callingMacAddress = "";
	public String _callTime = "";
	public String _callDate = "";
	public String _localizedCallTime = "";
	public String _localizedCallDate = "";
	public String _zoneName = "";
	public String _comments = "";
	public Date _dateObject = new Date();
	public String _location = "";
	public boolean _ack = false;
	public Date _ackDateObject = new Date();
	public String _ackDate = "";
	public String _ackTime = "";
	public String _localizedAckDate = "";
	public String _localizedAckTime = "";
	public String _ackUser = "";
	public String _guid = "";

	/**
	 * Returns an ordered vector of parameters
	 * a space is appended to the _comments string
	 */
	public Vector getParams(){
		
		// Elements go in a fixed order that differs from the declaration order, starting with zone
		// name, caller id, call time and call date; adding or moving one shifts the index of every
		// later element.
		Vector v = new Vector();
		v.addElement(_zoneName);
		v.addElement(_callingLineId);
		v.addElement(_callTime);
		v.addElement(_callDate);
		v.addElement(_usedANI);
		v.addElement(_routePattern);
		v.addElement(_callingMacAddress);
		v.addElement(_comments +  " ");
		v.addElement(_dateObject);
		v.addElement(_location);
		v.addElement(_localizedCallTime);
		v.addElement(_localizedCallDate);
		// The boolean is autoboxed, so this element is a Boolean, while the two dates stay Date
		// objects and the rest are strings.
		v.addElement(_ack);
		v.addElement(_ackDateObject);
		v.addElement(_ackDate);
		v.addElement(_ackTime);
		v.addElement(_ackUser);
		v.addElement(_localizedAckDate);
		v.addElement(_localizedAckTime);
		v.addElement(_guid);
		return v; 
	}
}
