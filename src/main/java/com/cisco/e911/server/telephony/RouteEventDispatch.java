package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;

/**
 * Abstracts the JTAPI RouteEventDispatch.
 * 
 */
public class RouteEventDispatch {
	/**
	 * Class initialization code.
	 * 
	 * @param obj
	 *            Array of initializing parameters.
	 */
	public void init(Object obj[]) throws E911TelephonySubsystemException {
		// The base version only logs and takes no other action, whatever obj holds.
		_tracer.info("*** init() not implemented ***");
	}

	/**
	 * Route Event Dispatch implementation.
	 */
	public void routeEventDispatch() {
		// The base version only logs; nothing is dispatched.
		_tracer.info("*** NO Implementation for RouteEventDispatch ***");
	}

	/**
	 * Current Class String Name .
	 * 
	 * @return The current Class name.
	 */
	public static String getName() {
		return _class.getName();
	}

	/** Tracer object. */
	private E911TracerLog _tracer = TelephonySubsystem.getInstance().tracer();

	/** Current class. */
	private static final Class _class = RouteEventDispatch.class;
}
