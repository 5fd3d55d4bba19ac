package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoAddrInServiceEv;
import com.cisco.jtapi.extensions.CiscoAddrOutOfServiceEv;
import com.cisco.jtapi.extensions.CiscoAddressObserver;
import com.cisco.jtapi.extensions.CiscoCallChangedEv;

import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.events.AddrEv;
import javax.telephony.events.AddrObservationEndedEv;
import javax.telephony.events.CallEv;

/**
 *Route address observer that listens for the CiscoAddrInServiceEv or CiscoAddrOutOfServiceEv in-service and
 *out-of-service events for a route address.  The overridden <code>addressChangedEvent()</code> context method is called when the Route
 *Address goes into or out of service for the Route Address. 
 */
public class E911RouteAddressObserver
        implements CiscoAddressObserver, CallControlCallObserver {
    /**
     * Public constructor.
     * The Route Address must be previously created by the CallManager.
     */
    public E911RouteAddressObserver(E911RoutePoint routePoint) {
        // Events are ignored until setObserve(true) is called; register() turns it on before
        // adding this observer to the address.
        _routePoint = routePoint;
        _tracer = TelephonySubsystem.getInstance().tracer();
    }

    /**
     * Shares this object's monitor with callChangedEvent() and waitForInService(). The waiter's
     * wait() releases the monitor, which lets this method run and set _inService.
     */
    public synchronized void addressChangedEvent(AddrEv[] evList) {
        /*******
         * Output the event conditions, only observe the events that are for
         * the Route Address.
         *******/
        if (!_needToObserve) {
            // While observing is off, even IN_SERVICE is dropped, so a caller in
            // waitForInService() sees no change and times out.
            return;
        }

        String routeAddress = getRouteAddress();
        String msg = "RouteAddress " + routeAddress + " received ";

        for (int z = 0; z < evList.length; z++) {
            if (evList[z] instanceof CiscoAddrInServiceEv) {
                _tracer.info (msg + "IN_SERVICE event");
                // Set before notifyAll() so that a woken waitForInService() returns true.
                _inService = true;
                synchronized(this) {
                    notifyAll();
                }
                // The route point stops its watcher and sends alerts while this monitor is still
                // held.
                _routePoint.processRoutePointInServiceEv();
            } else if (evList[z] instanceof CiscoAddrOutOfServiceEv) {
                _tracer.info (msg + "OUT_OF_SERVICE event");
                _inService = false;
                int cause = evList[z].getCause();
                
                // Every cause except 1001, traced as CALLMANAGER_FAILURE, passes true, which lets
                // the route point start its re-register watcher.
                switch (cause) {
                    case 1001:
                        _tracer.info("CiscoAddrOutOfServiceEv.CAUSE_CALLMANAGER_FAILURE  for "+ routeAddress);
                        _routePoint.processRoutePointOutOfServiceEv(false);
                        break;
                    case 1002:
                        _tracer.info("CiscoAddrOutOfServiceEv.CAUSE_REHOME_TO_HIGHER_PRIORITY_CM  for "+ routeAddress);
                        _routePoint.processRoutePointOutOfServiceEv(true);
                        break;
                    case 1003:
                        _tracer.info("CiscoAddrOutOfServiceEv.CAUSE_NOCALLMANAGER_AVAILABLE  for "+ routeAddress);
                        _routePoint.processRoutePointOutOfServiceEv(true);
                        break;
                    case 1004:
                        _tracer.info("CiscoAddrOutOfServiceEv.CAUSE_DEVICE_FAILURE  for "+ routeAddress);
                        _routePoint.processRoutePointOutOfServiceEv(true);
                        break;
                    case 1005:
                        _tracer.info("CiscoAddrOutOfServiceEv.CAUSE_DEVICE_UNREGISTERED  for "+ routeAddress);
                        _routePoint.processRoutePointOutOfServiceEv(true);
                        break;
                    case 1006:
                        _tracer.info("CiscoAddrOutOfServiceEv.CAUSE_REHOMING_FAILURE  for "+ routeAddress);
                        _routePoint.processRoutePointOutOfServiceEv(true);
                        break;
                    case 1007:
                        _tracer.info("CiscoAddrOutOfServiceEv.CAUSE_CTIMANAGER_FAILURE  for "+ routeAddress);
                        _routePoint.processRoutePointOutOfServiceEv(true);
                        break;
                    default:
                        _tracer.info("CiscoAddrOutOfServiceEv.UNKNOWN  for "+ routeAddress);
                        _routePoint.processRoutePointOutOfServiceEv(true);
                        break;
                }
            }
            else if (evList[z] instanceof AddrObservationEndedEv) {
                // An observation-ended event is only traced; _inService keeps its last value.
                _tracer.info(evList[z].toString()+" "+evList[z].getCause());
            }
        }
    } // addressChangedEvent

    /**
     * Every event's call ID is traced, but only a CiscoCallChangedEv is passed on to a handler.
     */
    public synchronized void callChangedEvent(CallEv[] eventList) {
       for (int i = 0; i < eventList.length; i++) {
            _tracer.info("callID="+eventList[i].getID());
            if (eventList[i] instanceof CiscoCallChangedEv) {
                _tracer.info("callID="+eventList[i].getID());
                handleCallChangedEvent(eventList[i]);
            }
        }        
    }
    
    /**
     * Creates the configured CallChangedEvent handler and passes the event to it.
     */
    private void  handleCallChangedEvent(CallEv event){
    	   try{
    		   // The handler class is looked up by key and a new instance is made for every event.
    		   // If init() fails, that is traced and callChangedEvent() still runs. No exception
    		   // leaves this method.
    		   Class c=TelephonySubsystem.getInstance().getClassOnKey(_callChangedEvent);
    		   _tracer.info("Retrieving KEY = "+_callChangedEvent+" ;; CLASS = "+c.getName());
    		   CallChangedEvent ch=null;
    		   try{
    			ch=(CallChangedEvent)c.newInstance();
    		   }catch(Exception ex){
    			_tracer.error("Exception while creating the newInstance of CallChangedEvent -- "+ex.getMessage());
    			ex.printStackTrace(); 
    		   }    		   
    		   try{
    			ch.init((CiscoCallChangedEv)event);
    		   }catch(E911TelephonySubsystemException ex){
                _tracer.error("init() of CallChangedEvent failed with : "+ex.getMessage());
                ex.printStackTrace();                
    		   }    		   
    		   ch.callChangedEvent();    		   
    	   }catch(Exception ex){
    		ex.printStackTrace();   
    	 }    	
        }    
    
    private String getRouteAddress() {
        return _routePoint.number();
    }

     /**
     * Sets the flag value to start/stop processing CiscoAddrInServiceEv or CiscoAddrOutOfServiceEv in-service and
     * out-of-service events for a route address.
     */
    public void setObserve(boolean flag) {
        _needToObserve = flag;
    }

     /**
     * Waits up to the given time for the route address to come into service
     * and returns whether it is in service.
     */
    public synchronized 
    boolean waitForInService(long timeOut) {
        // Waits at most once with the full timeout, because the break ends the loop on a notify or
        // a timeout alike. An interrupt is traced, stays set on the thread and ends the wait.
        while(!_inService) {
            try {
                wait(timeOut);
                break;
            }
            catch (InterruptedException ex) {
                _tracer.error(_tracer.getStackTrace(ex));
                Thread.currentThread().interrupt();
                break;
           }            
        }
        return _inService;
    }

     
    /** Flag to process address events */
    private boolean _needToObserve = false;
    /** The route point this observer is notifying */
    private E911RoutePoint _routePoint;

    private E911TracerLog _tracer;

    private boolean _inService = false;
    /**
     * Key under which TelephonySubsystem holds the CallChangedEvent handler class.
     */
    private final String _callChangedEvent=CallChangedEvent.getName();
}

// EOF
