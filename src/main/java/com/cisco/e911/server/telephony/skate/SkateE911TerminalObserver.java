/*
 * Receives batches of JTAPI terminal events for one E911 port's terminal and turns them into calls
 * on that port. RTP output start and stop events drive resume, hold and off-hook processing while
 * holding the shared _rtpLock. The stop handler checks the remote port and address that a start
 * event captured. In-service and out-of-service events update _inService, record the
 * out-of-service cause on the port and hand the change to the port; the other recognised event
 * types are only logged. Events arrive only once addTerminalObserver has registered the observer
 * on the port's terminal, and getReason turns a registration-failure error code into log text.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.e911.server.telephony.E911TapiPort;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.E911TerminalObserver;
import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStoppedEv;
import com.cisco.jtapi.extensions.CiscoTermInServiceEv;
import com.cisco.jtapi.extensions.CiscoTermOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoTermRegistrationFailedEv;
import com.cisco.jtapi.extensions.CiscoTerminalObserver;

import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.callcontrol.events.CallCtlTermConnTalkingEv;
import javax.telephony.events.TermConnPassiveEv;
import javax.telephony.events.TermEv;

/**
 * _port, _sNumber, _tracer, _rtpLock, _txPort, _txAddress and _inService are inherited from
 * E911TerminalObserver; this subclass adds the Cisco-specific event handling on top of them.
 */
public class SkateE911TerminalObserver extends E911TerminalObserver implements CiscoTerminalObserver {

    /**
     * Constructor
     */
    public SkateE911TerminalObserver(E911TapiPort port) {
        // Binds the observer to the given port. addTerminalObserver registers with that port's
        // terminal, and every event handler below calls that port.
        super(port);
    }

    /**
     * Creates an observer with no port passed in. addTerminalObserver and the event handlers
     * dereference _port, so it must hold a port before either runs.
     */
    public SkateE911TerminalObserver() {
    }

    /**
     * Add this observer to the terminal of the <code>E911TapiPort</code>
     * associated with this <code>TerminalObserver</code>
     */
    public void addTerminalObserver() throws E911TelephonySubsystemException {
        try {
            _tracer.info(" Adding terminal observer for " + _sNumber);
            // Observation is switched on before the observer is added, so it is already in effect
            // when the terminal starts delivering events.
            setObserve(true);
            _port.getTerminal().addObserver (this);
        } catch (Exception ex) {
            ex.printStackTrace();
            _tracer.error(" Caught exception while adding the terminal observer for  " + _sNumber);
            // Any failure, including a null port or terminal, is logged and rethrown wrapped in
            // E911TelephonySubsystemException.
            throw new E911TelephonySubsystemException(ex);
        }

    }

    /*
     * Dispatches an array of terminal events to the appropriate handler(s) @param
     * evList Array of TerminalEvent
     */
    public void terminalChangedEvent(TermEv[] evList) {
        // When observation is off, the whole batch is dropped without logging and nothing is kept
        // for later.
        if (!needToObserve)
            return;
        // Events are handled in array order. A skipped event moves on to the next one, so the rest
        // of this batch is still handled.
        for (int i = 0; i < evList.length; i++) {
            if (evList[i] instanceof CiscoRTPOutputStartedEv) {
                _tracer.info("Cisco Terminal Event State is: RTP_OUTPUT_STARTED for "+_sNumber);
                
                /*
                 * Event processing is synchronized on the RTP lock so that
                 * it is not interleaved with other work on the same lock.
                 */

                synchronized (_rtpLock) {
                    try {
                        // A null properties object skips the event and leaves both stored fields
                        // untouched. A null remote address throws after _txPort has already been
                        // updated, and the catch then skips the event.
                        CiscoRTPOutputProperties rtpOut = 
                            ((CiscoRTPOutputStartedEv)evList[i]).getRTPOutputProperties();
                        if (rtpOut == null) {
                            _tracer.error("CiscoRTPOutputProperties null ");
                            continue;
                        } else {
                            _txPort = rtpOut.getRemotePort();
                            // The remote address is kept only as its hash code. The zero checks
                            // here and in the stop handler use it, together with the port, to tell
                            // whether a valid start event has been seen.
                            _txAddress = rtpOut.getRemoteAddress().hashCode();
                        } // end if else

                        if ((_txPort == 0) || (_txAddress == 0) ) {
                            _tracer.warning("TxPort or TxIP = 0. Invalid CiscoRTPOutputStartedEv");
                            continue;
                        } // end if
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        _tracer.error(ex.getMessage());
                        continue;
                    } // end try catch

                    // A held port is resumed rather than treated as a new stream: the hold flag is
                    // cleared before processTerminalOnResume runs. A port that is not held goes to
                    // processCiscoRTPOutputStartedEv instead.
                    if (_port.isHeld()) {
                        _port.setOnHold(false);
                        _port.processTerminalOnResume();
                    } else {
                        processCiscoRTPOutputStartedEv(evList[i]);
                    } // end if

                    /*
                     * need to recalculate port state after processing event as it may
                     * have changed.
                     */
                    _port.processOffhookEvent(evList[i]);
                } // end sync
            } else if (evList[i] instanceof CiscoRTPOutputStoppedEv) {
                _tracer.info("RTP Output stopped ev for "+_sNumber);

                /*
                 * Event processing is synchronized on the RTP lock so that
                 * it is not interleaved with other work on the same lock.
                 */

                synchronized (_rtpLock) {
                    // A stop event is skipped while no valid start has been recorded, that is,
                    // while the stored port or address is still zero.
                    if ((_txPort == 0) || (_txAddress == 0) ) {
                        _tracer.warning("TxPort or TxIP = 0. Invalid CiscoRTPOutputStoppedEv");
                        continue;
                    } // end if

                    // A null media channel is taken to mean the stream is already stopped, so a
                    // second stop event does not put the port on hold twice. Otherwise hold
                    // processing runs first and the held flag is set after it, the reverse of the
                    // order used on resume.
                    if (_port.getMediaChannel() == null) {
                        _tracer.warning("Ignoring the duplicate CiscoRTPOutputStoppedEv");
                        continue;
                    } else {
                        _port.processTerminalOnHold();
                        _port.setOnHold(true);
                    } // end if else
                } // end sync
            } else if (evList[i] instanceof CiscoTermInServiceEv) {
                _tracer.info("Cisco Terminal Event State is: IN_SERVICE  for "+_sNumber);
                // _inService is set before notifyAll, so any thread waiting on this observer's
                // monitor sees the new state when it wakes.
                _inService = true;
                synchronized (this) {
                    notifyAll();
                }
                // The port's recorded out-of-service cause is reset to -1 before the in-service
                // handler runs.
                _port.setOOSCause(-1);
                _port.processTerminalInService();
            } else if (evList[i] instanceof CiscoTermOutOfServiceEv) {
                _tracer.info("Cisco Terminal Event State is: OUT_OF_SERVICE for "+_sNumber);
                // Unlike the in-service branch, no notifyAll is issued here. The cause is stored
                // on the port before processTerminalOutOfService runs.
                _inService = false;
                _port.setOOSCause(evList[i].getCause());
                _port.processTerminalOutOfService();

                // The cause code only selects which log line is written, and all the port updates
                // above run whatever the cause. Each listed value logs under the constant name in
                // its message, and any other value logs a warning.
                if (evList[i].getCause() == 107)
                    _tracer.info("CiscoTermOutOfServiceEv.CAUSE_RESOURCES_NOT_AVAILABLE  for "+_sNumber);
                else if (evList[i].getCause() == 1001)
                    _tracer.info("CiscoTermOutOfServiceEv.CAUSE_CALLMANAGER_FAILURE  for "+_sNumber);
                else if (evList[i].getCause() == 1007)
                    _tracer.info("CiscoTermOutOfServiceEv.CAUSE_CTIMANAGER_FAILURE  for "+_sNumber);
                else if (evList[i].getCause() == 1004)
                    _tracer.info("CiscoTermOutOfServiceEv.CAUSE_DEVICE_FAILURE  for "+_sNumber);
                else if (evList[i].getCause() == 1005)
                    _tracer.info("CiscoTermOutOfServiceEv.CAUSE_DEVICE_UNREGISTERED  for "+_sNumber);
                else if (evList[i].getCause() == 1003)
                    _tracer.info("CiscoTermOutOfServiceEv.CAUSE_NOCALLMANAGER_AVAILABLE  for "+_sNumber);
                else if (evList[i].getCause() == 1002)
                    _tracer.info("CiscoTermOutOfServiceEv.CAUSE_REHOME_TO_HIGHER_PRIORITY_CM  for "+_sNumber);
                else if (evList[i].getCause() == 1006)
                    _tracer.info("CiscoTermOutOfServiceEv.CAUSE_REHOMING_FAILURE  for "+_sNumber);
                else
                    _tracer.warning("Unknown CiscoTermOutOfServiceEv  for "+_sNumber);
            } else if (evList[i] instanceof TermConnPassiveEv) {
                // Passive, held and talking connection events are only logged; hold and resume
                // state is driven only by the RTP events above.
                _tracer.info("Cisco Terminal Event State is:PASSIVE  for "+_sNumber);
            } else if (evList[i] instanceof CallCtlTermConnHeldEv) {
                _tracer.info("Cisco Terminal Event State is:HELD  for "+_sNumber);
            } else if (evList[i] instanceof CallCtlTermConnTalkingEv) {
                _tracer.info("Cisco Terminal Event State is:RESUME  for "+_sNumber);
            }
            else if (evList[i] instanceof CiscoTermRegistrationFailedEv) {
                // A registration failure is logged with the text from getReason and changes no
                // port or service state.
                CiscoTermRegistrationFailedEv failedEv = (CiscoTermRegistrationFailedEv) evList[i];
                _tracer.info(" Cisco Terminal Event State is : "+
                        " Registration failed for " + _sNumber + 
                        " Cause - " + getReason(failedEv.getErrorCode()));
            } // end if else

        }
    }

    /**
     * Maps a registration-failure error code to one of the fixed texts below and never returns
     * null. For example, 10 gives MEDIA_CAPABILITY_MISMATCH_STR, while 9, which is not listed,
     * gives UNKNOWN_ERROR_STR.
     */
    protected static String getReason(int errorCode) {
        switch (errorCode) {
            case 6:
                return MEDIA_ALREADY_TERMINATED_NONE_STR;
            case 7:
                return MEDIA_ALREADY_TERMINATED_STATIC_STR;
            case 8:
                return MEDIA_ALREADY_TERMINATED_DYNAMIC_STR;
            case 10:
                return MEDIA_CAPABILITY_MISMATCH_STR;
            case 11:
                return OWNER_NOT_ALIVE_STR;
            default:
                return UNKNOWN_ERROR_STR;
        } // end switch
    } // end getReason()

    protected static final String MEDIA_ALREADY_TERMINATED_NONE_STR =
        new String(" Terminal already registered with none media ");

    protected static final String MEDIA_ALREADY_TERMINATED_STATIC_STR =
        new String(" Terminal already registered with static media ");

    protected static final String MEDIA_ALREADY_TERMINATED_DYNAMIC_STR =
        new String(" Terminal already registered with dynamic media ");

    protected static final String MEDIA_CAPABILITY_MISMATCH_STR =
        new String(" Terminal already registered media capability mismatch ");

    protected static final String OWNER_NOT_ALIVE_STR =
        new String(" Terminal already registered race condition ");

    protected static final String UNKNOWN_ERROR_STR =
        new String(" Terminal already registered unknown error ");

}
