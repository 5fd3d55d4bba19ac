package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCallChangedEv;

/** This is a class for processing any callChangedEvents in the
 * E911 System.  Call Changed events can be - making a connection,
 * disconnecting a call, ringing, etc.
 * Since different versions of the CallManager code and E911 code can
 * handle or require different actions in these cases, this class
 * serves as a wrapper in order to shield the different versions from
 * each other.
 */
public class CallChangedEvent
{
	/**
	    * Initializes the instance with all the necessary information.
	    * @param event The CallChangedEvent being processed
	    * @throws E911TelephonySubsystemException
	    */
	public void init(CiscoCallChangedEv event)
		throws E911TelephonySubsystemException
	{
		// The event is neither stored nor checked, so this never throws despite its declared
		// exception.
		_tracer.info("*** init() not implemented ***");
	}

	public void callChangedEvent()
	{
		// Only logs; nothing from init() is acted on here.
		_tracer.info("*** NO Implementation for callChangedEvent ***");
	}

	/**
	 * Fully qualified class name, usable as a class lookup key.
	 */
	public static String getName()
	{
	    return _class.getName();
	}

	/** A tracer object for this class. */
	private E911TracerLog _tracer =
		TelephonySubsystem.getInstance().tracer();


	private final static Class _class = CallChangedEvent.class;
}
