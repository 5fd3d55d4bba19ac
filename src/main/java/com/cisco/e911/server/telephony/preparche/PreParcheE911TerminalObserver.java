package com.cisco.e911.server.telephony.preparche;

import com.cisco.e911.server.telephony.E911TapiPort;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.E911TerminalObserver;
import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRTPOutputStoppedEv;
import com.cisco.jtapi.extensions.CiscoTermInServiceEv;
import com.cisco.jtapi.extensions.CiscoTermOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoTerminalObserver;

import javax.telephony.callcontrol.events.CallCtlTermConnHeldEv;
import javax.telephony.callcontrol.events.CallCtlTermConnTalkingEv;
import javax.telephony.events.TermConnPassiveEv;
import javax.telephony.events.TermEv;

public class PreParcheE911TerminalObserver extends E911TerminalObserver implements CiscoTerminalObserver {
	public PreParcheE911TerminalObserver ( E911TapiPort port) {
		super(port);
	}
	
	public PreParcheE911TerminalObserver () {
		super();
	}
	public void addTerminalObserver() throws E911TelephonySubsystemException {
		try
		{
			_tracer.info(" Adding terminal observer for "+_sNumber);
			//setObserve will set needToObserve is true, so, in case, the event
			//(terminal.addObserver) came in before this function finished,
			//we will still handle the event
			setObserve(true);
			_port.getTerminal().addObserver (this);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			_tracer.error(" Caught exception while adding the terminal observer for  "+_sNumber);
			throw new E911TelephonySubsystemException(ex);
		}
	}

	public void terminalChangedEvent (TermEv []  evList) {
		// Until setObserve(true) sets needToObserve, every event batch is dropped unhandled.
		if (!needToObserve) {

			return;	
				}
		
		for (int i=0; i<evList.length; i++) {
				
			if (evList[i] instanceof CiscoRTPOutputStartedEv) {
				_tracer.info ("Cisco Terminal Event State is: RTP_OUTPUT_STARTED for "+_sNumber);
				
				//RTP start/stop handling on the port is serialized through _rtpLock.
				synchronized( _rtpLock  ){
					try {
						CiscoRTPOutputProperties rtpOut = ((CiscoRTPOutputStartedEv)evList[i]).getRTPOutputProperties();
						// A skipped event moves on to the next one, so later events in the same
						// batch are still handled.
						if( rtpOut == null ){
							_tracer.error("CiscoRTPOutputProperties null ");
							continue;
						}
						_txPort    = rtpOut.getRemotePort();
						// Only the address hash is kept; the stop branch just tests it against
						// zero.
						_txAddress = rtpOut.getRemoteAddress().hashCode();
						
						// A zero port or address hash means no usable RTP target, so this event
						// is skipped.
						if (_txPort == 0 || _txAddress == 0) {
							_tracer.warning ("TxPort or TxIP = 0. Invalid CiscoRTPOutputStartedEv");
							continue;
						}
					
					}
					catch(Exception ex)
					{
						// After an exception here, the event is skipped.
						ex.printStackTrace();
						_tracer.error(ex.getMessage());	
						continue;
					}
										
					
					// A start while held is a resume: the held flag is cleared and the port
					// resumed instead of treating it as a new media start. Offhook processing runs
					// in both cases.
					if( _port.isHeld() ){
						_port.setOnHold( false );
						_port.processTerminalOnResume();
					} else {
						processCiscoRTPOutputStartedEv( evList[i] );
					}
					_port.processOffhookEvent( evList[i] );
				}
			} else if (evList[i] instanceof CiscoRTPOutputStoppedEv) {
				_tracer.info("RTP Output stopped ev for "+_sNumber);
				//RTP start/stop handling on the port is serialized through _rtpLock.
				synchronized( _rtpLock  ){
					// If no start has set the port and address, the stop is ignored.
					if (_txPort == 0 || _txAddress == 0) {
						_tracer.warning ("TxPort or TxIP = 0. Invalid CiscoRTPOutputStoppedEv");
						continue;
					}
					// A media channel marks an active call; without one the stop is treated as a
					// duplicate.
					if (_port.getMediaChannel() != null) {
						_port.processTerminalOnHold();
						_port.setOnHold( true );
					} else {
						_tracer.warning("Ignoring the duplicate CiscoRTPOutputStoppedEv");
						//Ignore the event if there is no call or the call is no longer active.
						continue;
					}
				}
			} 
			else if (evList[i] instanceof CiscoTermInServiceEv) {
				_tracer.info ("Cisco Terminal Event State is: IN_SERVICE  for "+_sNumber);
				// Set before notifyAll so threads waiting on this observer's monitor find it true
				// when they wake.
				_inService = true;
				
				synchronized( this ){
					this.notifyAll();
				}
				
				_port.processTerminalInService();
			} else if (evList[i] instanceof CiscoTermOutOfServiceEv) {
				_tracer.info ("Cisco Terminal Event State is: OUT_OF_SERVICE for "+_sNumber);
				_inService = false;
				_port.processTerminalOutOfService();
			// Cause codes are only logged; the out-of-service handling above runs the same for
			// every cause.
			if (evList[i].getCause() == 107) {
					_tracer.info ("CiscoTermOutOfServiceEv.CAUSE_RESOURCES_NOT_AVAILABLE  for "+_sNumber);
			} else if   (evList[i].getCause() == 1001) {
					_tracer.info ("CiscoTermOutOfServiceEv.CAUSE_CALLMANAGER_FAILURE  for "+_sNumber);
			} else if   (evList[i].getCause() == 1007) {
					_tracer.info ("CiscoTermOutOfServiceEv.CAUSE_CTIMANAGER_FAILURE  for "+_sNumber);
			} else if   (evList[i].getCause() == 1004) {
					_tracer.info ("CiscoTermOutOfServiceEv.CAUSE_DEVICE_FAILURE  for "+_sNumber);
			} else if   (evList[i].getCause() == 1005) {
					_tracer.info ("CiscoTermOutOfServiceEv.CAUSE_DEVICE_UNREGISTERED  for "+_sNumber);
			} else if   (evList[i].getCause() == 1003) {
					_tracer.info ("CiscoTermOutOfServiceEv.CAUSE_NOCALLMANAGER_AVAILABLE  for "+_sNumber);
			} else if   (evList[i].getCause() == 1002) {
					_tracer.info ("CiscoTermOutOfServiceEv.CAUSE_REHOME_TO_HIGHER_PRIORITY_CM  for "+_sNumber);
			} else if   (evList[i].getCause() == 1006) {
					_tracer.info ("CiscoTermOutOfServiceEv.CAUSE_REHOMING_FAILURE  for "+_sNumber);
			} else {
					_tracer.warning ("Unknown CiscoTermOutOfServiceEv  for "+_sNumber);
			}
			} else if( evList[i] instanceof TermConnPassiveEv ) {
				_tracer.info ("Cisco Terminal Event State is:PASSIVE  for "+_sNumber);
			} else if( evList[i] instanceof CallCtlTermConnHeldEv ) {
				_tracer.info ("Cisco Terminal Event State is:HELD  for "+_sNumber);
			} else if( evList[i] instanceof CallCtlTermConnTalkingEv ) {
				_tracer.info ("Cisco Terminal Event State is:RESUME  for "+_sNumber);
				}
		
		}
		return;
	}
	
	
	
}
