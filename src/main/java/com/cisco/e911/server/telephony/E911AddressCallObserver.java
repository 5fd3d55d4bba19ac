package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;

import javax.telephony.Address;
import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.TerminalConnection;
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
import javax.telephony.events.TermConnRingingEv;

/**
 * This class implements a CallObserver
 * to collect info about the call(s)
 * placed or received on a given Provider Address.
 * The Address being observed is determined by
 * the String sNumber. It has a pointer to the <CODE>E911TapiPort</CODE>
 * that has a dialog with this Observer.
 */
public class E911AddressCallObserver implements CallObserver
{

	/* Public Class Methods. */
    /** Constructor */
    public E911AddressCallObserver(E911TapiPort port)
    {

        // Set the props.
        _port = port;
        // The number is copied once here; a later change to the port's _sNumber does not reach
        // this observer.
        _sNumber = _port._sNumber;
        _tracer = TelephonySubsystem.getInstance().tracer();
    }

    //Sets this observer's needToObserve flag.
    public void setObserve(boolean flag)
    {
	// When false, callChangedEvent returns at once and every event batch is ignored.
	needToObserve = flag;
    }

    /**
     * Callback of the CallObserver interface, invoked with the events generated
     * by making, receiving (or otherwise trying to) calls.
     */
    public void callChangedEvent(CallEv[] evList)
    {
	// Checked once per batch, so a flag change applies from the next batch onward.
	if (!needToObserve)
	{
	    return;
	}

	String msg = "Call Control Event is : ";
	// After the ConnEv check, branches are tested in order, so an event matching an earlier instanceof
	// check never reaches a later one.
	for (int i=0; i<evList.length; i++)
	{
	    if (evList[i] instanceof ConnEv)
	    {
	    	try
	    	{
                Connection con = ((ConnEv)evList[i]).getConnection();
	            if (!con.getAddress().getName().equals(_sNumber))
                {
                }
	    	}
	        catch(Exception ex)
                {
            	    // A failed lookup is only printed; the rest of the batch is still processed.
            	    ex.printStackTrace();
                }
	    }

	    if (evList[i] instanceof ConnAlertingEv)
	    {
                _tracer.info(msg + " ALERTING ");
	    }

            else if(evList[i] instanceof ConnInProgressEv)
            {
                _tracer.info(msg + "INPROGRESS");
            }

	    else if (evList[i] instanceof ConnConnectedEv)
	    {
                _tracer.info(msg + "CONNECTED");
		// Only this branch acts on an event; all other branches just log.
		processConnConnectedEv(evList[i]);
	    }

	    else if (evList[i] instanceof ConnDisconnectedEv)
	    {
                _tracer.info(msg + " DROPPED");
	    }

            else if (evList[i] instanceof ConnCreatedEv)
            {
                _tracer.info(msg + "CONNECTION CREATED");
            }


            else if (evList[i] instanceof ConnFailedEv)
            {
                _tracer.info(msg + "DISCONNECTED");
            }


            else if (evList[i] instanceof TermConnActiveEv)
            {
                _tracer.info(msg + "TERMINAL ACTIVE");
            }

            else if (evList[i] instanceof TermConnCreatedEv)
            {
                _tracer.info(msg + "TERMINAL CONNECTION CREATED");
            }


            else if (evList[i] instanceof TermConnDroppedEv)
            {
                _tracer.info(msg + "TERMINAL DROPPED");
            }


            else if (evList[i] instanceof TermConnRingingEv)
            {
                _tracer.info(msg + "RINGING");
            }


	}
    }

    /**
     * Connected Event corrisponds to the Active state of a Call object.
     */
    public void processConnConnectedEv(CallEv ev)
    {
	// Events on any other address are ignored; ev must be a ConnEv or the cast throws.
	if (!((ConnEv)ev).getConnection().getAddress().getName().equals(_sNumber))
	{
	    return;
	}

    }


    /**
     * Handles a disconnect on the observed address by calling release()
     * of the port that has this observer.
     */
    public void processCallCtlConnDisconnectedEv(CallEv ev)
    {
	// Only a disconnect on the observed number releases the port; ev must be a ConnEv or the cast
	// throws.
	if (!((ConnEv)ev).getConnection().getAddress().getName().equals(_sNumber))
	{
	    return;
	}

        _tracer.info("Disconnected Event : DISCONNECTED");
        // Releases the port that owns this observer.
        _port.release();

    }

    /* Protected/Private Class Data. */

    // The caller
    protected Address _callingAddress = null;

    // The terminal Info for answering
    protected TerminalConnection _tc;

    // Instance of the TapiPort that has this Observer
    protected E911TapiPort _port;

    // The Tracer utility object
    protected E911TracerLog _tracer;

    // The string of the number being observed
    protected String _sNumber;

    /**
     * Starts true, so events are handled until setObserve(false) is called.
     */
    protected boolean needToObserve = true;
}
