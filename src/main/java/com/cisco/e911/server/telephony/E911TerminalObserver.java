package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCallChangedEv;

import java.util.Date;

import javax.telephony.Address;
import javax.telephony.Connection;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.callcontrol.events.CallCtlTermConnTalkingEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnAlertingEv;
import javax.telephony.events.ConnConnectedEv;
import javax.telephony.events.ConnCreatedEv;
import javax.telephony.events.ConnDisconnectedEv;
import javax.telephony.events.ConnEv;
import javax.telephony.events.ConnFailedEv;
import javax.telephony.events.ConnInProgressEv;
import javax.telephony.events.TermConnActiveEv;
import javax.telephony.events.TermConnCreatedEv;
import javax.telephony.events.TermConnDroppedEv;
import javax.telephony.events.TermConnEv;
import javax.telephony.events.TermConnPassiveEv;
import javax.telephony.events.TermConnRingingEv;
import javax.telephony.events.TermEv;
import javax.telephony.media.MediaCallObserver;
import javax.telephony.media.events.MediaTermConnDtmfEv;

/**
 * Observes call and media events for one port's number (_sNumber). It feeds DTMF digits, RTP
 * start/stop and connection changes into that E911TapiPort.
 */
public class E911TerminalObserver implements CallControlCallObserver, MediaCallObserver {
	public E911TerminalObserver(E911TapiPort port) {
		_tracer = TelephonySubsystem.getInstance().tracer();
		_port = port;
		// The port must be non-null. Its number is read once here, so a later change to
		// port._sNumber is not seen.
		_sNumber = _port._sNumber;
	}

	/**
	 * Constructor.
	 */
	public E911TerminalObserver() {
		// Leaves _port and _sNumber null. init must be called before any event arrives, since the
		// handlers dereference _port.
		_tracer = TelephonySubsystem.getInstance().tracer();
	}

	/**
	 * Binds this observer to the given port.
	 * 
	 * @param port
	 *            The E911TapiPort this observer belongs to.
	 * 
	 */
	public void init(E911TapiPort port) {
		_port = port;
		_sNumber = _port._sNumber;
	}

	/**
	 * Adds the TERMINAL to the list of observers; not implemented here.
	 * 
	 */
	public void addTerminalObserver() throws E911TelephonySubsystemException {
		_tracer.warning(" **** No implementation for addTerminalObserver **** ");
	}

	/**
	 * Turn on/off observation data.
	 * @param flag true to observe, false to not observe
	 */
	public synchronized void setObserve(boolean flag) {
		needToObserve = flag;
	}

	/**
	 * Reset E911DigitCollector when RTP streaming starts.
	 */
	public void processCiscoRTPOutputStartedEv(TermEv ce) {
		// Reset under the same mutex that guards the media channel, so it cannot interleave with a
		// digit being forwarded in processMediaTermConnDtmfEv.
		synchronized (_port._mediaChannelMutex) {
			_port._e911DigitCollector.reset();
		}
	}

	/**
	 * Cisco RTP output stopped.
	 * 
	 * @param ce
	 *            The event.
	 */
	public void processCiscoRTPOutputStoppedEv(TermEv ce) {
		_tracer.info("Cisco Terminal Event State is: RTP_OUTPUT_STOPPED");

		// The abort and stop run on their own thread so this callback returns without blocking on
		// _mediaChannelMutex.
		new Thread(new Runnable() {
			public void run() {
				synchronized (_port._mediaChannelMutex) {
					if (_port._e911MediaChannel != null) {
						_port._e911MediaChannel.abort("held");
						_port._e911MediaChannel.stopTx();
					}
				}
			}
		}, "ProcessRTPOutputStoppedEvThread_" + _port).start();
	}

	/**
	 * callChangedEvent receive CallEvent
	 * 
	 * @see javax.telephony.callcontrol.CallControlCallObserver#callChangedEvent(CallEv[])
	 */
	public void callChangedEvent(CallEv[] evList) {
		// When observation is off, the whole batch is dropped, including the port releases on
		// disconnect or failure.
		if (!needToObserve) {
			return;
		}

		String msg = "Call Control Event is : ";
		for (int i = 0; i < evList.length; i++) {
			if (evList[i] instanceof ConnEv) {
				// Check if it is for the same device number that this module
				// owns
				try {
					Connection con = ((ConnEv) evList[i]).getConnection();
					if (!con.getAddress().getName().equals(_sNumber)) {
						continue;
					}
				} catch (Exception ex) {
					_tracer.error("Exception during callChangedEv : " + ex.toString());
				}
			}
			if (evList[i] instanceof ConnAlertingEv) {
				_tracer.info(msg + " ALERTING  for " + _sNumber);
			} else if (evList[i] instanceof ConnInProgressEv) {
				_tracer.info(msg + "INPROGRESS  for " + _sNumber);
			} else if (evList[i] instanceof ConnConnectedEv) {
				_tracer.info(msg + "CONNECTED  for " + _sNumber);
			} else if (evList[i] instanceof ConnDisconnectedEv) {
				_tracer.info(msg + " DROPPED  for " + _sNumber);
				// Both a disconnect and a failed connection release the port.
				_port.release();
			} else if (evList[i] instanceof ConnCreatedEv) {
				_tracer.info(msg + "CONNECTION CREATED  for " + _sNumber);
			} else if (evList[i] instanceof ConnFailedEv) {
				_tracer.info(msg + "DISCONNECTED  for " + _sNumber);
				_port.release();
			} else if (evList[i] instanceof TermConnActiveEv) {
				_tracer.info(msg + "TERMINAL ACTIVE  for " + _sNumber);
			} else if (evList[i] instanceof TermConnCreatedEv) {
				_tracer.info(msg + "TERMINAL CONNECTION CREATED  for " + _sNumber);
				// Creation of a terminal connection is what the port is told is a connected event.
				_port.processConnectedEvent(evList[i]);
			} else if (evList[i] instanceof TermConnDroppedEv) {
				_port.processTerminalDroppedEvent(evList[i]);
				_tracer.info(msg + "TERMINAL DROPPED  for " + _sNumber);
			} else if (evList[i] instanceof TermConnRingingEv) {
				_tracer.info(msg + "RINGING  for " + _sNumber);
			} else if (evList[i] instanceof TermConnPassiveEv) {
				_tracer.info(msg + "PASSIVE  for " + _sNumber);
			} else if (evList[i] instanceof MediaTermConnDtmfEv) {
				_tracer.info(msg + "DTMF  for " + _sNumber);
				processMediaTermConnDtmfEv(evList[i]);
			} else if (evList[i] instanceof CallCtlTermConnHeldEv) {
				_tracer.info(msg + "HELD  for " + _sNumber);
			} else if (evList[i] instanceof CallCtlTermConnTalkingEv) {
				_tracer.info(msg + "RESUME  for " + _sNumber);
			} else if (evList[i] instanceof CiscoCallChangedEv) {
				_tracer.info(msg + "GCID change " + _sNumber);
			}
		}
	}

	/**
	 * Determine if a DTMF request is to end the call.
	 * 
	 * @param event
	 *            The calling event.
	 */
	public void processMediaTermConnDtmfEv(CallEv event) {
		// The cast assumes a DTMF event, which is a TermConnEv. Digits for any other number are
		// ignored.
		TermConnEv tcEv = (TermConnEv) event;
		TerminalConnection tc = tcEv.getTerminalConnection();
		// check if this event is for this terminal
		if (!tc.getConnection().getAddress().getName().equals(_sNumber)) {
			return;
		}

		_tracer.info("Media Event State is: DTMF");

		char c = ((MediaTermConnDtmfEv) tcEv).getDtmfDigit();

		// If the difference between two DTMF requests is less than 750 ms then discard the
		// request (unless it is '#'), otherwise process the request.
		Date currTime = new Date();
		// The first digit after construction is measured against the construction time.
		long diffTime = currTime.getTime() - _blockRequestTime.getTime();
		_tracer.info("Difference b/w 2 DTMF events in ms = " + diffTime);
		// The timestamp is updated even for discarded digits, so a steady stream keeps being
		// dropped. Digits at 0, 500 and 1000 ms keep only the first, since each gap is 500 ms. '#'
		// always passes.
		_blockRequestTime = currTime;

		if (diffTime < 750 && (c != '#')) {
			_tracer.warning("*** Request in less than " + 750 + " ms, discarding DTMF digit : " + c);
			_blockRequestTime = currTime;
			return;
		}

		// Only digits the collector accepts are forwarded, and only while a media channel exists.
		if (_port._e911DigitCollector.addDigit(c, true)) {
			synchronized (_port._mediaChannelMutex) {
				// Awaiting a connection
				if (_port._e911MediaChannel != null) {
					// The shared scratch buffer is cleared so the event carries just this one
					// digit. It is only touched under the mutex.
					_port._dtmfScratchBuffer.setLength(0);
					_port._e911MediaChannel.abort("held");
					_port._e911MediaChannel.fireDtmfEvent(_port._dtmfScratchBuffer.append(c).toString());
				}
			}
		}
	}

	/**
	 * Used to determine if the phone is online.
	 * 
	 * @param timeOut
	 *            Wait timeout
	 * @return true if phone is in service.
	 */
	public synchronized boolean waitForInService(long timeOut) {
		// Waits at most one timeOut period, and 0 means until notified. An interrupt stays set on
		// the thread and ends the wait. The flag is returned as it stands, so false means it timed
		// out or was interrupted.
		while (!_inService) {
			try {
				wait(timeOut);
				break;
			} catch (InterruptedException ex) {
				_tracer.error("Exception: " + ex.getMessage());
				Thread.currentThread().interrupt();
				break;
			}
		}
		return _inService;
	}

	/**
	 * Current Class Name.
	 * 
	 * @return The Class Name.
	 */
	public static String getName() {
		return _class.getName();
	}

	// need to observe data
	protected volatile boolean needToObserve = true;

	protected E911TapiPort _port;

	/** Extension number of the device. */
	protected String _sNumber;

	/** Tracer object. */
	protected E911TracerLog _tracer;

	/** The calling address. */
	protected Address _callingAddress = null;

	// Holds the terminal connection
	protected TerminalConnection _tc;

	/** Is in service or not. */
	protected boolean _inService = false;

	protected int _txPort = 0; // MTP gateway port
	protected int _txAddress = 0; // MTP gateway IP address

	// Lock object for the RTP information
	protected Object _rtpLock = new Object();

	// Time of the last DTMF event, used to discard events arriving too close together.
	private Date _blockRequestTime = new Date();

	/** Current Class. */
	private static final Class _class = E911TerminalObserver.class;
}
