/*
 * Manages a JTAPI route point by looking up its route address, registering itself as route
 * callback with an E911RouteAddressObserver, optionally registering the first route terminal for
 * media, and blocking until the address reports in service. The observer reports in-service and
 * out-of-service events back through processRoutePointInServiceEv and
 * processRoutePointOutOfServiceEv, which log event-viewer messages, send optional admin mail, and
 * stop or start a RoutePointWatcher. That watcher thread destroys and re-initializes the route
 * point when it stays out of service too long. _provider and _sNumber start null and must be set
 * before register().
 */
package com.cisco.e911.server.telephony;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.BooleanLock;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoRegistrationException;
import com.cisco.jtapi.extensions.CiscoRouteTerminal;

import java.util.Vector;

import javax.telephony.Address;
import javax.telephony.InvalidArgumentException;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.Provider;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.callcenter.RouteAddress;
import javax.telephony.callcenter.RouteCallback;

/**
 * Does device registration for a route point. 
 */
public
abstract class
E911RoutePoint
implements
RouteCallback, E911DeviceIf
{
    /**
     * Shared tracer from TelephonySubsystem, also used by the inner watcher for its log lines.
     */
    protected E911TracerLog    _tracer;
    /**
     * Set only by register(true) when the address's first terminal is a CiscoRouteTerminal; stays
     * null after registrations without media.
     */
    protected CiscoRouteTerminal _term;
    /**
     * Set by register() or removeCallback(String) from a provider lookup; removeCallback(),
     * destroy() and isRegistered() act on whatever it last holds.
     */
    public RouteAddress _address;

    /**
     * Protected, basic constructor for E911RoutePoint.
     */
    protected
    E911RoutePoint()
    {
        _sNumber = null;
        _provider = null;
        _address = null;

        _tracer = TelephonySubsystem.getInstance().tracer();
    }

     /**
      * Creates the route point watcher, which re-registers the route point if it
      * does not come into service within the re-register timeout.
      */
    protected void
    startRoutePointWatcher(RoutePointRegisterIf routePoint) {

       _tracer.info(" Entering E911RoutePoint::startRoutePointWatcher ");
         // Only one watcher per route point, built with _reRegisterTimeOut (ten minutes): a second
         // call keeps the first watcher and its RoutePointRegisterIf and only warns. No thread
         // starts here; processRoutePointOutOfServiceEv starts it.
         if (_pWatcher == null)
             _pWatcher = new RoutePointWatcher(routePoint, _reRegisterTimeOut);
         else
        	 _tracer.warning(" Route Point watcher exists for "+number()+".  Not starting new watcher!!");
         _tracer.info(" Exiting E911RoutePoint::startRoutePointWatcher ");
    }

    /**
     * Registers the route point without media.
     */
    @Override
    public void register() throws E911TelephonySubsystemException, E911OutofServiceException  {
    	 _tracer.info(" Entering E911RoutePoint::register1() ");
    	register(false);
    	_tracer.info(" Exiting E911RoutePoint::register1() ");
    }

     /**
     * Registers the route callback and address observer for the route point
     * and waits for the route address to come into service.
     */
    @Override
    public void register(boolean withMedia) throws E911TelephonySubsystemException, E911OutofServiceException  {
	   	_tracer.info(" Entering E911RoutePoint::register2() ");
        try {
             // Holding _routeSynch keeps lookup, registration and the in-service wait from
             // interleaving with removeCallback() or destroy(), so this lock can be held for up to
             // INSERVICE_TIMEOUT. This class's processRoutePointInServiceEv, which the observer
             // calls, does not take this lock.
             synchronized (_routeSynch) {
                  Address address =
                      _provider.getAddress(_sNumber);
                  // A number that resolves to an address that is not a RouteAddress is rejected
                  // with E911TelephonySubsystemException in the else branch below.
                  if (address instanceof RouteAddress) {
                      _address = (RouteAddress) address;

                      // If any route callback is already set on the address, the call only warns,
                      // so repeated register() calls add no second observer or callback.
                      if (_address.getRouteCallback() == null) {
                          /********************************
                           * Create the address observer,
                           * register Route Callback and add the address observer.
                           * Enable the observer by calling setObserve(true), and wait for the Route Address to go In Service.
                           ********************************/

                           _obs = new E911RouteAddressObserver(this);
                           _address.registerRouteCallback(this);
                           // Observation is switched on before addObserver so that events
                           // delivered once the observer is added are not dropped by the
                           // observer's _needToObserve check.
                           _obs.setObserve(true);
                           _address.addObserver(_obs);
                           if(withMedia) {
                               // With media, the address must have at least one terminal; only the
                               // first is used, and one that is not a CiscoRouteTerminal is
                               // skipped without error.
                               if ((_address.getTerminals()).length < 1)
                                   throw new
                                       E911TelephonySubsystemException(
                                           "Failed to get Terminal for Address "+_sNumber);
                               Terminal term = _address.getTerminals()[0];
                               if (term instanceof CiscoRouteTerminal) {
                                   _term = (CiscoRouteTerminal) term;
                                   _tracer.info("Cisco Route Terminal is "+term);
                                   try {
                                       // A CiscoRegistrationException is traced and rethrown as
                                       // E911TelephonySubsystemException carrying its message and
                                       // the number.
                                       _term.register(null, 0);
                                   }catch (CiscoRegistrationException regExp)
                                   {
                                       _tracer.error("Failed to Register "+_sNumber
                                                     +"Exception is "+":"+regExp);
                                       regExp.printStackTrace();
                                       throw new
                                           E911TelephonySubsystemException(
                                               regExp.getMessage()+" for "+_sNumber);
                                   }
                               }
                           }
                           // Blocks for at most INSERVICE_TIMEOUT (10,000 ms) until the observer
                           // has seen IN_SERVICE; a false result, from a timeout or an interrupt,
                           // ends register() with an exception.
                           if(!_obs.waitForInService(INSERVICE_TIMEOUT)) {
                        	   _tracer.logEvent(E911TracerLog._ERROR, "RouteAddress : "+ _sNumber+" is in OUTOFSERVICE");
                               throw new
                                  E911TelephonySubsystemException(
                                      "Didn't get the RoutePoint : "
                                       +_sNumber+"INSERVICE");
                           }
                           _tracer.info("Route Address registered : "+ _address.getName());
                       } // if (getRouteCallback() == null)
                       else {
                           _tracer.warning("Route address already registered");
                       }
                  } // if (address is route address)
                  else
                      throw new
                          E911TelephonySubsystemException(
                              "Invalid route address: "+_sNumber);
            } // synchronized (_routeSynch)
        } // try
        catch (InvalidArgumentException ex) {
           // The three JTAPI exceptions are wrapped with only their message, so the original type
           // and stack trace are not carried over.
           throw new
               E911TelephonySubsystemException(ex.getMessage());
        }
        catch (ResourceUnavailableException ex) {
            throw new
                E911TelephonySubsystemException(ex.getMessage());
        }
        catch (MethodNotSupportedException ex) {
            throw new
                E911TelephonySubsystemException(ex.getMessage());
        }
       _tracer.info(" Exiting E911RoutePoint::register2() ");
    } // register(boolean)


    /**
     * removes CallBack and observers.
     */
    public void
    removeCallback(String sNumber) throws E911TelephonySubsystemException {
        try {
            synchronized (_routeSynch) {
                // Looks the address up again by the given number and replaces _address with it, so
                // later removeCallback() and destroy() calls act on that address.
                Address address = _provider.getAddress(sNumber);
                if (address instanceof RouteAddress) {
                    _address = (RouteAddress) address;
                    _address.removeObserver(_obs);
                    _address.cancelRouteCallback(this);
                   // Requires startRoutePointWatcher to have run: with no watcher this line
                   // throws, and that exception is rethrown wrapped like any other.
                   _pWatcher.cleanup();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911TelephonySubsystemException(ex.getMessage());
        }
    } // removeCallback

    /**
     * removes CallBack and observers.
     */
    public void
    removeCallback() throws E911TelephonySubsystemException {
    	try {
    		synchronized (_routeSynch) {
                // Unlike removeCallback(String), uses the current _address without a fresh lookup,
                // so register() or removeCallback(String) must have set it first.
                _address.removeObserver(_obs);
                _address.cancelRouteCallback(this);
                _pWatcher.cleanup();
            }
    	}catch(Exception ex) {
            _tracer.error(" Caught exception while unregistering route point "+ _address);
            ex.printStackTrace();
            throw new E911TelephonySubsystemException(ex.getMessage());
    	}
    }

    /**
     * disposes the route point
     */
    public synchronized void
    dispose() {
    	try {
            // The disposed flag is set before cleanup, so it holds even if removal fails;
            // exceptions are traced and not passed on to the caller.
            _disposed = true;
            disposeInternal();
    	}catch(Exception ex) {
            _tracer.error(" Caught error while unregistering route point "+ _address);
    		ex.printStackTrace();
    	}

     }

    /**
     * disposes the route point
     */
    public void
    disposeInternal() throws E911TelephonySubsystemException
    {
        // Public and non-final, so subclasses can extend disposal; dispose() calls it while
        // holding the instance lock.
        removeCallback();

    }

    /**
     * returns true if the route point is busy, false otherwise.
     */
     public boolean
    isBusy() {
          // Always reports idle in this class.
          return false;
    }

     /**
     * returns the route point number
     */
     public String
     number() {
        return _sNumber;
     }
     
     /**
      * Removes the callback for the route address.
      */
     @Override
     public void unRegister () throws E911TelephonySubsystemException {
    	 try {
        // Goes through a fresh lookup by _sNumber, which also stops the watcher; any failure is
        // rethrown wrapped.
        removeCallback(_sNumber);
     } catch (Exception ex) {
    	    ex.printStackTrace();
            throw new E911TelephonySubsystemException(ex.getMessage());
        }
  }

      /**
       * returns true if a route callback is registered for the route address, false otherwise.
       */
      private boolean
      isRegistered() {
         try {
            // Registered means only that some route callback is set; any failure, including a null
            // _address before the first lookup, counts as not registered.
            return (_address.getRouteCallback() != null);
          }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
     }

    /**
     * processes the route point in service event.
     */
      public void processRoutePointInServiceEv() {
    	  try {
    		  // Stopping the watcher lets its thread leave its loop once a callback is registered,
    		  // ending re-registration attempts.
    		  if (_pWatcher != null)
                 //stop the route point watcher
                 _pWatcher.stop();
    		  
    	    	_tracer.logEvent(E911TracerLog._WARNING,  (number()+
    	    			  E911EventViewerContents.getInstance().getEvRPInService()+
    	    			  _provider.getName()));
    	        // In-service and out-of-service mails share the ROUTE_POINT_OUT_OF_SERVICE
    	        // setting, so one switch enables both.
    	        if(E911MailSettingsParams.getInstance().isEnabled("ROUTE_POINT_OUT_OF_SERVICE")) {
    	        	_tracer.info("Sending mail : isRoutePointOutofServiceAlertEnabled(): true "); 
    	        	sendRPMailAlert(true, E911Subsystem.getInstance().getAdministratorEmailIDs());
    	        }else {
    	        	_tracer.info("Not Sending mail : isRoutePointOutofServiceAlertEnabled(): false "); 
    	        }
    	        
    	  }catch(Exception ex) {
    		    // Failures, including mail errors, are only traced, so the observer's event loop
    		    // goes on.
    		    _tracer.error("Exception in processRoutePointInServiceEv : "+ex.getMessage());
    	  }
      }

    /**
     * processes the route point out of service event.
     */
      public void
      processRoutePointOutOfServiceEv(boolean startTimer){
    	  _tracer.info(" Entering E911RoutePoint::processRoutePointOutOfServiceEv() ");
         try {
        	 // The observer passes false only for a CallManager failure cause and true for every
        	 // other cause. A watcher then starts only if the provider is in service,
        	 // startRoutePointWatcher created one, and its thread is not already running.
        	 if(startTimer) {
	        	 //start the route point watcher if already not running.
                 if (isProviderInService() && _pWatcher != null && !_pWatcher.isAlive())
                       _pWatcher.start();
        	 }else {
        		 _tracer.info(" Not starting route point watcher thread because of callmanager failure for "
        				 + _sNumber);
        	 }
        	 
	         // The event-viewer log and the mail below run whether or not a watcher was started.
	         _tracer.logEvent(E911TracerLog._WARNING, (number()+
	       			 E911EventViewerContents.getInstance().getEvRPOutService()+
	       			 _provider.getName()));
	       
	         if (E911MailSettingsParams.getInstance().isEnabled("ROUTE_POINT_OUT_OF_SERVICE")) {
	        	 	_tracer.info("Sending mail : isRoutePointOutofServiceAlertEnabled(): true ");
	        	 	sendRPMailAlert(false,E911Subsystem.getInstance().getAdministratorEmailIDs());
	         }else {
	        	 	_tracer.info("Not Sending mail : isRoutePointOutofServiceAlertEnabled(): false ");
	         }
         }catch(Exception ex){
            ex.printStackTrace();
            _tracer.error(" Caught exception in processRoutePointOutOfService ");
         }
       _tracer.info(" Exiting E911RoutePoint::processRoutePointOutOfServiceEv() ");
     }


    /**
     * destroy the route addresses observers and callbacks.
     */
     public void
     destroy() throws E911TelephonySubsystemException {
         // Removes observer and callback like removeCallback() but leaves the watcher and its
         // thread untouched.
         try {
             _tracer.info(" Removing callback and observers for route point "
                         +_sNumber);
             synchronized (_routeSynch) {
                 _address.removeObserver(_obs);
                 _address.cancelRouteCallback(this);
             }
         } catch (Exception ex) {
             ex.printStackTrace();
             throw new E911TelephonySubsystemException(ex.getMessage());
          }
     }

	/**
	 * returns true if the provider is in service false otherwise.
	 */
	protected boolean
	isProviderInService(){
		// Any provider state other than IN_SERVICE, such as OUT_OF_SERVICE or SHUTDOWN, counts as
		// not in service.
		return (_provider.getState() == Provider.IN_SERVICE);
	}

	/**
	 *  returns true if the provider is out of service false otherwise.
	 */
	protected boolean
	isProviderOutOfService(){
		// Not the inverse of isProviderInService(): a SHUTDOWN provider satisfies neither.
		return (_provider.getState() == Provider.OUT_OF_SERVICE);
	}


    /**
     * Sends a mail alert when a route point goes in or out of service.
     */
    protected void
    sendRPMailAlert( boolean inService,Vector mailIDs) throws E911MailException {
       _tracer.info(" Entering E911RoutePoint::sendRPMailAlert() ");
       try {
            // The vector is copied into an array for E911Mail; a null vector throws here and is
            // rethrown as E911MailException.
            String[] toAddresses = new String[mailIDs.size()];
            mailIDs.copyInto(toAddresses);

            String  smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String  fromAddress    = E911MailContents.getInstance().getSourceMailID();
            String thisServer = ServerGroupManager.instance().thisServer().getHostName();

            // The subject joins the registered or unregistered text with the primary or backup
            // text; an in-service alert on a backup server, for example, gets getRPInfoSubReg(), a
            // space, then getGenBackupStr().
            String messageSubject  = inService ? E911MailContents.getInstance().getRPInfoSubReg()+" " :
                                                E911MailContents.getInstance().getRPInfoSubUnReg()+" ";
            messageSubject = (ServerGroupManager.instance().isPrimaryServer()) ?
            		messageSubject + E911MailContents.getInstance().getGenStr()  :
            		messageSubject + E911MailContents.getInstance().getGenBackupStr();

            try{
                // The SMTP server and sender are traced only outside FIPS mode; a failing FIPS
                // check is traced and mail sending continues.
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                        _tracer.info("SMTPServerName : " +smtpServerName);
                        _tracer.info("FromAddress : " +fromAddress);
                }
            } catch (Exception e) {
               _tracer.error("Invalid FIPS Status");
               _tracer.error(e.getMessage());
            }

            // Without an SMTP server name or sender address no mail is sent and no error is
            // raised.
            if (smtpServerName != null && fromAddress != null) {
                String body = "";
                body = E911MailContents.getInstance().getServer() + thisServer+"\n";
                body += inService ? (number()+" "+ E911MailContents.getInstance().getRPInServiceMsg()+ _provider.getName()):
        											(number()+" "+ 
        		       E911MailContents.getInstance().getRPOutOfServiceMsg()+ _provider.getName());
                String msg = "Event viewer message:";
        		// Event-viewer text is appended only when EV_ROUTE_POINT_OUT_OF_SERVICE content is
        		// enabled, again for both directions.
        		if(E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_ROUTE_POINT_OUT_OF_SERVICE")) {        		
    	            if (inService)
    	    			body += "\n\n"+msg+"\n" + "\n"+(number()+ E911EventViewerContents.getInstance().getEvRPInService()+
    	    					                         _provider.getName());
    	    		else
    	    			body += "\n\n"+msg+"\n"+ "\n"+(number()+ E911EventViewerContents.getInstance().getEvRPOutService()+
    	    					                         _provider.getName());
        		}
                E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddresses,
                                             messageSubject, body);
                mail.sendMessage();
            }
        }
        catch (Exception ex) {
            _tracer.error("Failed to send Route Point Mail Alerts");
            ex.printStackTrace();
            // Every failure, from building the message or from sendMessage(), surfaces as
            // E911MailException carrying the original's toString().
            throw new E911MailException(ex.toString());
        }
       _tracer.info(" Exiting E911RoutePoint::sendRPMailAlert() ");
    }

    /**
     * Watcher that re-registers the route point if it does not come into service
     * within the out-of-service timeout.
     */
    private class RoutePointWatcher {
         /**
          * Only stores the route point and timeout and creates the lock; no thread runs until
          * start().
          */
         public RoutePointWatcher(RoutePointRegisterIf routePoint, long outOfServiceTimeOut) {
        	 _tracer.info(" Entering E911RoutePoint::RoutePointWatcher()");
            _routePoint = routePoint;
            _outOfServiceTimeOut = outOfServiceTimeOut;
            _lock = new BooleanLock();
            _tracer.info(" RoutePointWatcher started for " + _routePoint);
            _tracer.info(" Exiting E911RoutePoint::RoutePointWatcher()");
        }

        /** start running the thread */
        public void
        start(){
        	_tracer.info(" Entering RoutePointWatcher::start()");
            // Resetting the flag and lock under _lock keeps stop() from interleaving; any earlier
            // timer thread is then interrupted, not joined, before a new one is made.
            synchronized(_lock) {
                _stopped = false;
                _lock.setValue(false);
            }//end synch

            
            
            _stopped = false;
            if (_timerThread != null) {
                try {
                    _timerThread.interrupt();
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    _tracer.warning(ex.getMessage());
                }
            }

            // Each cycle sleeps 100 ms, then waits on _lock for up to _outOfServiceTimeOut. A
            // false result while the provider is in service calls destroy() then init() on the
            // RoutePointRegisterIf; a true result skips re-registration and the loop re-checks
            // _stopped.
            _timerThread = new Thread(new Runnable() {
            @Override			
            	public void run() {
                    boolean bResult = false;
                    while(!_stopped) {

                        // An interrupt, such as the one start() sends to an older thread, skips
                        // the rest of the try and leaves bResult at its earlier value, false on
                        // the first pass, so that pass goes straight to the re-register check.
                        try {
                            Thread.sleep(100);
                            bResult = _lock.waitUntilTrue(_outOfServiceTimeOut);	
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            _tracer.warning(e.getMessage());
                        }

                        if (!bResult) {
                           // With the provider down no re-register is tried, but the stop check
                           // below still runs and the loop waits again.
                           if (!isProviderInService()) {
                               _tracer.warning("Provider is OUTOFSERVICE, not re-registering");
                           }
                           else {
                              try {
                                 // destroy() runs before init() so the old registration is
                                 // released before a new one; a failure in either is traced and
                                 // the loop goes on.
                                 _routePoint.destroy();
                                 _routePoint.init();
                              }
                              catch (Exception ex) {
                                 ex.printStackTrace();
                                 _tracer.error("Failed to re-register "+ex.getMessage());
                              }
                           }
                           synchronized(_lock) {
                               // The loop ends once stop() has run on the route point's IN_SERVICE
                               // event and a route callback is registered on _address; a callback
                               // alone does not mean in service, so otherwise another full wait
                               // follows.
                               _stopped = _stopped && isRegistered();
	                           _lock.setValue(_stopped);
    	                   }
        	           }
                    }//end while
                    // Clearing the reference on exit makes isAlive() report false and stop() do
                    // nothing until start() runs again.
                    _timerThread = null;
                    _tracer.info("Stopped TimerThread for  RoutePoint : "+_sNumber);
                }
            }, "RoutePointWatcher_"+_sNumber);
            _timerThread.start();
            _tracer.info("Started TimerThread for RoutePoint :"+_sNumber);
            _tracer.info(" Exiting RoutePointWatcher::start() ");
        }
        /** Stops the thread */
        public void
        stop() {
        	_tracer.info(" Entering RoutePointWatcher::stop()");
            try {
                // Only signals: it neither interrupts nor joins the thread, and does nothing when
                // start() never created one. It sets the value the thread waits on to true, and
                // the thread sees _stopped when it next checks it.
                if (_timerThread != null) {
                    synchronized(_lock) {
                        _stopped = true;
                        _lock.setValue(true);
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
                _tracer.warning("Exception : "+ex.getMessage());
            }
            _tracer.info("Stopped TimerThread for  RoutePoint : "+_sNumber);
            _tracer.info(" Exiting RoutePointWatcher::stop() ");
       }

       public void
       cleanup() {
         try {
             // Same effect as stop(); the watcher stays in _pWatcher and start() can run it again.
             stop();
         }catch(Exception ex){
             ex.printStackTrace();
             _tracer.warning("Exception : "+ex.getMessage());
          }
         _tracer.info("RoutePointWatcher for RoutePoint : "+_sNumber+ " cleaned up");
       }

       public boolean
       isAlive(){
          // False before the first start() and after the thread clears _timerThread on exit.
          return _timerThread != null ? _timerThread.isAlive() : false;
       }

        /**
         * volatile because the timer thread reads it in its loop condition without holding _lock.
         */
        private volatile boolean _stopped = false;
        private Thread           _timerThread = null;
        private BooleanLock      _lock;
        private long             _outOfServiceTimeOut;
        private RoutePointRegisterIf _routePoint;

    }//end RoutePointWatcher



     protected boolean _disposed = false;
     /**
      * Starts null; must be set before register() or any provider-state check.
      */
     protected Provider _provider;
     protected E911RouteAddressObserver _obs;
     /**
      * register() waits this many milliseconds, ten seconds, for IN_SERVICE; protected and
      * non-final, so subclasses may change it.
      */
     protected long INSERVICE_TIMEOUT = 10*1000;
     /**
      * Starts null; register() and unRegister() look the route address up by it.
      */
     protected String  _sNumber = null;
     /** Time the watcher waits for the route point to come into service before
     * re-registering it.
     */
     private long _reRegisterTimeOut =  10*60*1000;
     /**
      * Created once by startRoutePointWatcher and never replaced; while null, out-of-service
      * events start no watcher.
      */
     private RoutePointWatcher _pWatcher = null;
     /**
      * Read from TelephonySubsystem when the object is built, since field initializers run before
      * the constructor body.
      */
     protected String _masterRoutePoint = TelephonySubsystem.getInstance().getMasterRoutePoint();
     /**
      * Guards lookup, registration and removal of the callback and observer; separate from the
      * instance lock that dispose() takes.
      */
     protected Object _routeSynch = new Object();
     protected boolean _regMediaOption = false;


}
// EOF
