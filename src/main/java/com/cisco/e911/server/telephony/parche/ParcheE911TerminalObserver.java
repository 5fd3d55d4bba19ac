/*
 * Watches a terminal for JTAPI events and drives the associated E911TapiPort from them.
 * terminalChangedEvent walks each batch in order. RTP output start and stop events, guarded by
 * _rtpLock, resume the port or put it on hold. In-service and out-of-service events update
 * _inService and call the port's matching handler, and the remaining call-control and registration
 * events are only logged. getReason turns a registration-failure error code into one of the fixed
 * message strings at the end of the class.
 */
package com.cisco.e911.server.telephony.parche;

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

public class ParcheE911TerminalObserver 
   extends E911TerminalObserver 
      implements CiscoTerminalObserver  
{
	
			/**
			 * Hands the port to the parent; the event handlers below reach it through _port.
			 */
			public ParcheE911TerminalObserver(E911TapiPort port)
			{
			super(port);
			}
	
			public ParcheE911TerminalObserver()
			{
			}

	/**
	 * add terminal observer
	 */ 
                  public void addTerminalObserver()
                  	throws E911TelephonySubsystemException
                  {
                        try
                        {    
			_tracer.info(" Adding terminal observer for " + _sNumber );
                        setObserve(true);
                        _port.getTerminal().addObserver(this);
                  } catch (Exception ex)
			{
                        ex.printStackTrace();
			_tracer.error(" Caught exception while adding the terminal observer for  "+ _sNumber);
			// Any failure while attaching, including one from getTerminal, is logged and then
			// rethrown wrapped.
			throw new E911TelephonySubsystemException(ex) ;
		}
	}
    public void terminalChangedEvent(TermEv[] evList)
    {    
        // Avoid adding/removing a lot of checks in the code; Any event
        // received after the observer is removed, must be ignored
        if(needToObserve == false)
            return;
            
	// Events are handled in order. A skipped event moves on to the next one, so the rest
	// of the batch is still handled.
	for (int i = 0; i < evList.length; i++){

		if(evList[i] instanceof CiscoRTPOutputStartedEv) { 
			_tracer.info("Cisco Terminal Event State is: RTP_OUTPUT_STARTED for " + _sNumber );
	
		       // Start and stop handling both read and write the stored tx port and address under
		       // _rtpLock, so they don't interleave; a continue inside the block leaves it and
		       // releases the lock.
		       synchronized( _rtpLock)
               	       { 
				try { 
				CiscoRTPOutputProperties rtpOut  = ((CiscoRTPOutputStartedEv)evList[i]).getRTPOutputProperties();
				
                         	if(rtpOut == null)
               			{
                     			_tracer.error("CiscoRTPOutputProperties null ");
                    			continue;
                       		}
                                _txPort = rtpOut.getRemotePort();
                                // The remote address is kept only as its hashCode; a zero in
                                // either value marks the event as invalid, and it is skipped.
                                _txAddress = rtpOut.getRemoteAddress().hashCode();

				if(( _txPort == 0)||( _txAddress == 0))
				{
					_tracer.warning("TxPort or TxIP = 0. Invalid CiscoRTPOutputStartedEv");
					continue;
				}
				}catch (Exception ex){ ex.printStackTrace(); 
							// An exception while reading the RTP properties skips only this event,
							// not the rest of the batch.
							_tracer.error(ex.getMessage()); continue; }

				// If held flag set, reset the flag and resume the port.
				if(_port.isHeld())
				{
					// A start that arrives while the port is held is treated as a resume: the held
					// flag is cleared before processTerminalOnResume runs. A start in any other
					// state goes to processCiscoRTPOutputStartedEv.
					_port.setOnHold(false);
					_port.processTerminalOnResume();

				} else { 

					processCiscoRTPOutputStartedEv(evList[i]);

				} 
				
				// Every start event that passes the checks reaches processOffhookEvent, whether it
				// was a resume or a fresh start.
				_port.processOffhookEvent(evList[i]);

				} // sync

		}
		 else if(evList[i] instanceof CiscoRTPOutputStoppedEv)
                 {      
			_tracer.info("RTP Output stopped ev for " + _sNumber );
	
               	       synchronized( _rtpLock)
               	       { 

				// The stop branch tests the values last stored in _txPort and _txAddress; if
				// either is still zero, the stop is skipped.
				if (( _txPort == 0)||( _txAddress == 0))
				{
					_tracer.warning("TxPort or TxIP = 0. Invalid CiscoRTPOutputStoppedEv"); 
					continue;
				}

				// A stop that finds a media channel puts the port on hold, calling
				// processTerminalOnHold before setting the flag; with no channel, the event is
				// treated as a repeat of one already handled.
				if( _port.getMediaChannel() != null)
				{
					_port.processTerminalOnHold();
					_port.setOnHold(true);
				} 
				else { 
					_tracer.warning("Ignoring the duplicate CiscoRTPOutputStoppedEv");
					continue;
				} } 

                       
		} 

        else if (evList[i] instanceof CiscoTermInServiceEv)
         {
            _tracer.info("Cisco Terminal Event State is: IN_SERVICE  for " + _sNumber );
            // _inService is set before notifyAll, so threads waiting on this observer's monitor
            // see the new state when they wake.
            _inService = true;
                synchronized (this)
                {
			notifyAll();
                }
               _port.processTerminalInService();
          }


     else  if (evList[i] instanceof CiscoTermOutOfServiceEv)
         {
            _tracer.info("Cisco Terminal Event State is: OUT_OF_SERVICE for " + _sNumber );
            _inService = false;

            // The port is told before the cause is logged. Each listed cause code gets its own
            // info line, and any other code gets a warning.
            _port.processTerminalOutOfService();

	    if(evList[i].getCause() == 107)
	    { 
		_tracer.info("CiscoTermOutOfServiceEv.CAUSE_RESOURCES_NOT_AVAILABLE  for " + _sNumber );
	    } 
	    else if(evList[i].getCause() == 1001)
	    { 
		_tracer.info("CiscoTermOutOfServiceEv.CAUSE_CALLMANAGER_FAILURE  for " + _sNumber );
	    } 
	    else if(evList[i].getCause() == 1007)
	    { 
		_tracer.info("CiscoTermOutOfServiceEv.CAUSE_CTIMANAGER_FAILURE  for " + _sNumber );
	    } 
	    else if(evList[i].getCause() == 1004)
	    { 
		_tracer.info("CiscoTermOutOfServiceEv.CAUSE_DEVICE_FAILURE  for " + _sNumber );
	    } 
 	    else if(evList[i].getCause() == 1005)
	    { 
		_tracer.info("CiscoTermOutOfServiceEv.CAUSE_DEVICE_UNREGISTERED  for " + _sNumber );
	    } 
 	    else if(evList[i].getCause() == 1003)
	    { 
		_tracer.info("CiscoTermOutOfServiceEv.CAUSE_NOCALLMANAGER_AVAILABLE  for " + _sNumber );
	    } 
 	    else if(evList[i].getCause() == 1002)
	    { 
		_tracer.info("CiscoTermOutOfServiceEv.CAUSE_REHOME_TO_HIGHER_PRIORITY_CM  for " + _sNumber );
	    } 
	    else  if(evList[i].getCause() == 1006)
	    { 
		_tracer.info("CiscoTermOutOfServiceEv.CAUSE_REHOMING_FAILURE  for " + _sNumber );
	    }
	    else 
	    { 
		_tracer.warning("Unknown CiscoTermOutOfServiceEv  for " + _sNumber );
	    }

     } 
    
     else if (evList[i] instanceof TermConnPassiveEv)
     {
        _tracer.info("Cisco Terminal Event State is:PASSIVE  for " + _sNumber );
     } 

     else if (evList[i] instanceof CallCtlTermConnHeldEv)
     {  
        _tracer.info("Cisco Terminal Event State is:HELD  for " + _sNumber );

     } 

     else if (evList[i] instanceof CallCtlTermConnTalkingEv)
     {  
         _tracer.info("Cisco Terminal Event State is:RESUME  for " + _sNumber );
     }

     else if (evList[i] instanceof CiscoTermRegistrationFailedEv)
     {
        CiscoTermRegistrationFailedEv failedEv = ((CiscoTermRegistrationFailedEv)evList[i] ); 
        // A registration failure is only logged, with its error code turned into text by
        // getReason.
        _tracer.info(" Cisco Terminal Event State is :  Registration failed for " + _sNumber + " Cause - " + getReason(failedEv.getErrorCode()));
     }
   } // for 
    
} // terminal changed event

    /**
     * For example, getReason(10) returns MEDIA_CAPABILITY_MISMATCH_STR; any code other than 6, 7,
     * 8, 10 or 11 returns UNKNOWN_ERROR_STR.
     */
    protected static String getReason(int errorCode) 
    {
	switch(errorCode) 
	{
	case 8:
	            return MEDIA_ALREADY_TERMINATED_DYNAMIC_STR;
	case 6:
	            return MEDIA_ALREADY_TERMINATED_NONE_STR;
	case 7:
	            return MEDIA_ALREADY_TERMINATED_STATIC_STR;

	case 10:
	            return MEDIA_CAPABILITY_MISMATCH_STR;
	case 11 :/* Race condition */
	            return OWNER_NOT_ALIVE_STR;

        default:
	            return UNKNOWN_ERROR_STR;
	}
   }
    protected final static String MEDIA_ALREADY_TERMINATED_DYNAMIC_STR = new String(" Terminal already registered with dynamic media ");
    protected final static String MEDIA_ALREADY_TERMINATED_NONE_STR = new String(" Terminal already registered with none media ");
    protected final static String MEDIA_ALREADY_TERMINATED_STATIC_STR = new String(" Terminal already registered with static media ");

    protected final static String MEDIA_CAPABILITY_MISMATCH_STR = new String(" Terminal already registered media capability mismatch ");
    protected final static String OWNER_NOT_ALIVE_STR = new String(" Terminal already registered race condition ");

    protected final static String UNKNOWN_ERROR_STR = new String(" Terminal already registered unknown error ");

} // terminal observer
