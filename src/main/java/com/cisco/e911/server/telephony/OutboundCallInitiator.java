package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.ExceptionListenerIf;

import java.util.Hashtable;

/**
 * This class initiates outbound Telephony calls.
 * 
 */
public final class OutboundCallInitiator implements Runnable {
	/**
	 * Create the OutboundCallInitiator.
	 * 
	 * @param port
	 *            The E911MediaPort.
	 * @param hTable
	 *            A hashTable that holds all the params.
	 * @param listener
	 *            A callback for Asynchronous Callers.
	 */
	public OutboundCallInitiator(E911MediaPort port, Hashtable hTable, ExceptionListenerIf listener) {
		_port = port;
		_hTable = hTable;
		_listener = listener;
	}

	/**
	 * Try to connect to remote party and report result via the listener.
	 * 
	 */
	public void run() {
		// Success is reported only when makeCall returns normally. Any failure is reported through
		// exceptionReported with the same table.
		try {
			initiateOutboundCall();
			_listener.reportSuccess(_hTable);
			_tracer.info("Secnotification success sent to listeners");
		} catch (E911CallRouterException ex) {
			_listener.exceptionReported(ex, _hTable);
			_tracer.info("Exception sent :" + ex.getMessage());
		}
	}

	/**
	 * Initiate a new outbound Telephony call.
	 * 
	 */
	private void initiateOutboundCall() throws E911CallRouterException {
		try {
			// Keys match TelephonySubsystemIf._CALLERID and _PROMPTS. A missing prompts entry
			// throws and becomes an E911CallRouterException.
			String str = (String) _hTable.get("_CALLERID");
			String prompts[] = (String[]) _hTable.get("_PROMPTS");
			_tracer.info("Retrieving callerid (OutboundCallInitiator) = " + str);

			_tracer.info("Retrieving prompts (OutboundCallInitiator) -----");
			for (int k = 0; k < prompts.length; k++) {
				_tracer.info(prompts[k]);
			}
			_port.makeCall(str, prompts, _listener);
		} catch (Exception ex) {
			// Every exception, checked or not, is wrapped so run sees only
			// E911CallRouterException. The original stack trace is only printed.
			_tracer.error("Exception during connect call!");
			ex.printStackTrace();
			throw new E911CallRouterException(ex.getMessage());
		}
	}

	/** Media port used for the call. */
	private E911MediaPort _port = null;

	/** Tracer. */
	private E911TracerLog _tracer = E911Tracer.getInstance().newTracer("CER_TELEPHONY");

	/** Application listener. */
	private ExceptionListenerIf _listener;

	/** Property Hash table. */
	private Hashtable _hTable;
}
