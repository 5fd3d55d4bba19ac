/*
 * Runs one background worker that turns queued call events into dispatches. Callers hand a
 * CallEvent to enqueue, which puts it on a bounded blocking queue. The worker loops in run,
 * draining everything queued in one takeAll call. For each drained event it creates a fresh
 * instance of the class registered under RouteEventDispatch's name, passes it the event's [type,
 * data] content, then calls routeEventDispatch. The first getInstance call builds the singleton
 * and starts the worker, which keeps running until stopRequested clears its flag.
 */
package com.cisco.e911.server.telephony;

import com.cisco.cti.util.BlockingQueue;
import com.cisco.e911.util.E911TracerLog;

/* Singleton instance of a class.  This class follows the singleton
 * design pattern, for which the only instance of the class is managed
 * by the class itself.  Queued call events are handed by its own thread
 * to new instances of the RouteEventDispatch class.
 */
public final class CallEventNotifier implements Runnable
{

    /* Class Constructors */
    private CallEventNotifier()
    {
	_tracer = TelephonySubsystem.getInstance().tracer();
	_events = new BlockingQueue(200,10);
	_noStopRequested = true;
	// The dispatch class comes from the subsystem's registry keyed by RouteEventDispatch's name,
	// so a registered subclass can replace it without changes here.
	_eventClass = TelephonySubsystem.getInstance().getClassOnKey(RouteEventDispatch.getName());
	_tracer.info("Retrieving KEY = " + RouteEventDispatch.getName()+" ;; CLASS = "+_eventClass.getName());
	_internalThread = new Thread(this);
	_internalThread.start();
    }

    /* Factory method. */
    public static synchronized CallEventNotifier getInstance()
    {
	// Being synchronized, concurrent first calls cannot build two notifiers, and so cannot start
	// two worker threads.
	return (_instance = _instance == null ?
			new CallEventNotifier() : _instance);
    }

    /* Thread implementation */
    public void run(){
	_tracer.info(" Entering CallEventNotifier::run() ");
	while (_noStopRequested)
	{
	    try
	    {
		// Exceptions are caught inside the loop, so a failure in one pass is only logged and the
		// worker moves on to the next pass.
		notifyObservers();
	    }
	    catch (Exception ex)
	    {
		ex.printStackTrace();
		_tracer.warning(" Caught exception in CallEventNotifier::run() : " + ex);
		
	    }

	}
	_tracer.warning(" Exiting CallEventNotifier::run() ");
	    
    }

    public void stopRequested()
    {
	_tracer.info(" Entering CallEventNotifer::stopRequested ");
	_noStopRequested = false;
	// The interrupt lets a worker that is waiting on the queue stop waiting, so it can see the
	// cleared flag sooner.
	_internalThread.interrupt();
	_tracer.info(" Exiting CallEventNotifier::stopRequested ");
    }
    
    public boolean isAlive()
    {
	return _internalThread.isAlive();
    }

    private void notifyObservers()
    {
	Object [] elements = null;
	try
	{
	    elements = dequeueAll();
	    if (elements != null)
	    {
	    	for (int i=0; i<elements.length; i++)
	    	{
	    		// The cast holds because enqueue accepts only CallEvent objects.
	    		CallEvent ev = (CallEvent)elements[i];
			try
			{
		    		// A new dispatcher is made for each event, so no state carries over between
		    		// events, and a failure is caught here so it never stops the rest of the
		    		// batch.
		    		RouteEventDispatch red = (RouteEventDispatch)_eventClass.newInstance();
    					red.init(ev.getContent());
		    		red.routeEventDispatch();
			}
			catch(Exception ex)
			{
		    		_tracer.error(" init() of RouteEventDispatch failed with : "+ex.getMessage());
		    		ex.printStackTrace();
			}
	    	}
	    }
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}

    }

    public void enqueue(CallEvent event)
    {
	_tracer.info(" Entering CallEventNotifier::enqueue ");
	try
	{
	    _tracer.info(" Total elements in the callEvent queue " + _events.size());
	    _tracer.info(" Adding the callEvent into the queue "+event);
	    _events.put(event);
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    _tracer.error(" Caught exception while adding the event data "+event);
	}
	_tracer.info(" Exiting CallEventNotifier::enqueue ");
    }

    public Object [] dequeueAll()
    {
	_tracer.info(" Entering CallEventNotifier::dequeueAll ");
	try
	{
	    _tracer.info(" Total elements in the callEvent queue "+_events.size());
	    // The wait limit is 1000*10*60 = 600000. A failure is logged and gives a null return,
	    // which notifyObservers skips.
	    return _events.takeAll(_sleepInterval*10*60);
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	    _tracer.error(" Caught exception "+ex+" while dequeuing all the elements ");
	}
	_tracer.info(" Exiting CallEventNotifier::dequeueAll ");
	return null;
    }
    
    public Object dequeue()
    {
	_tracer.info(" Entering CallEventNotifier::dequeue ");
	try
	{
	  return _events.take(_sleepInterval*10*60);
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	    _tracer.error(" Caught exception "+ex + " while dequeuing the element ");
	}
	_tracer.info(" Exiting CallEventNotifier::dequeue");
	return null;
    }
    


    /* Protected/Private Class Data. */
    private static int _sleepInterval = 1000;
    private Class  _eventClass;
    private BlockingQueue _events;
    private boolean _noStopRequested;
    private Thread _internalThread;
    private static CallEventNotifier _instance = null;
    public final static Class _class = CallEventNotifier.class;
    private static E911TracerLog _tracer = null;



}
