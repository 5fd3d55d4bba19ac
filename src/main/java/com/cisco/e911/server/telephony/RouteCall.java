package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;

/**
 * Base class that defines the RouteCall feature.
 *
 */
public class RouteCall {
	/**
	 * Class initialization code.
	 * 
	 * @param objs
	 *            Array of initializing parameters
	 */
	public void init(Object[] objs) throws E911TelephonySubsystemException {
		// The base version only logs and takes no other action, whatever objs holds.
		_tracer.info("*** init() not implemented ***");
	}

	/**
	 * Route Call implementation.
	 */
	public void routeCall() throws E911TelephonySubsystemException {
		// The base version only logs; no call is routed.
		_tracer.info("*** NO Implementation for routeCall ***");
	}

	/**
	 * Current Class String Name.
	 * 
	 * @return The current Class name.
	 */
	public static String getName() {
		return _class.getName();
	}

	/** Tracer object. */
	private E911TracerLog _tracer = TelephonySubsystem.getInstance().tracer();

	/** Current Class. */
	private static final Class _class = RouteCall.class;
}
