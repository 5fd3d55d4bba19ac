/*
 * Drives one CTI media port over JTAPI. Construction resolves the port's address and registers its
 * media terminal with the local host, a newly allocated UDP port and a G.711 capability, then
 * installs call and terminal observers and becomes a provider listener. Outgoing calls run through
 * makeCall and connectCall, which create a media channel before connecting, so the later
 * RTP-output-started (offhook) event can start transmission and launch the PrompterThread that
 * plays the stored prompts. Hold, onhook, terminal-dropped and release paths tear the channel down
 * under _mediaChannelMutex, and release hands the port back to E911TelephonyPortManager. A
 * per-port retry table records one failed connect, and two static counters tally offhook and
 * onhook events across all ports.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.server.main.SubsystemEnumIf;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.telephony.media.E911MediaChannel;
import com.cisco.e911.server.telephony.media.E911MediaChannelException;
import com.cisco.e911.server.telephony.media.E911MediaChannelImpl;
import com.cisco.e911.server.telephony.media.E911MediaResult;
import com.cisco.e911.server.telephony.media.E911MediaSubMenuInvoker;
import com.cisco.e911.server.telephony.media.E911PlayMessageMain;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.ExceptionListenerIf;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoG711MediaCapability;
import com.cisco.jtapi.extensions.CiscoMediaTerminal;
import com.cisco.jtapi.extensions.CiscoRTPOutputProperties;
import com.cisco.jtapi.extensions.CiscoRTPOutputStartedEv;
import com.cisco.jtapi.extensions.CiscoRegistrationException;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.telephony.Address;
import javax.telephony.CallObserver;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.PrivilegeViolationException;
import javax.telephony.Provider;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.TerminalObserver;
import javax.telephony.callcontrol.CallControlTerminalConnection;
import javax.telephony.events.CallEv;
import javax.telephony.events.TermEv;

/**
 * Each instance binds one CTI port number to one JTAPI address, one CiscoMediaTerminal and one UDP
 * port, and is also notified of provider state changes through E911ProviderObserver.
 */
public final class E911TapiPort extends E911MediaPort implements SubsystemEnumIf, E911ProviderObserver
{

   /**
    * The UDP port is taken before init() because init() registers the terminal with it. The
    * provider must be an E911JTAPIProvider, and this cast sits outside any try. Any init() failure
    * is rethrown as "init() failed". If the port ends up not in service or not registered by this
    * app, it is queued with E911DeviceWatcher rather than failing construction.
    */
   public E911TapiPort(E911Peer thisServer, int number, E911ProviderIf provider) throws E911TelephonySubsystemException
   {
      _udpPort = TelephonySubsystem.getInstance().getNextUdpPort();
      _thisServer = thisServer;
      _sNumber = String.valueOf(number);
      _e911Provider = provider;
      _provider = (Provider) ((E911JTAPIProvider) provider).getImpl();

      _tracer = TelephonySubsystem.getInstance().tracer();

      try
      {
         init();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         throw new E911TelephonySubsystemException("init() failed");
      }

      if (!isCTIPortInService())
         E911DeviceWatcher.getInstance().enqueue(this);
   }

   /**
    * Same sequence as the int constructor, for port numbers that need a long. The shared tracer is
    * assigned first here, so the cast below is the first step that can fail.
    */
   public E911TapiPort(E911Peer thisServer, long number, E911ProviderIf provider) throws E911TelephonySubsystemException
   {
      _tracer = TelephonySubsystem.getInstance().tracer();
      _udpPort = TelephonySubsystem.getInstance().getNextUdpPort();
      _thisServer = thisServer;
      _sNumber = String.valueOf(number);
      _e911Provider = provider;
      _provider = (Provider) ((E911JTAPIProvider) provider).getImpl();

      try
      {
         init();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         throw new E911TelephonySubsystemException("init() failed");
      }

      if (!isCTIPortInService())
         E911DeviceWatcher.getInstance().enqueue(this);
   }

   /**
    * Unlike the numeric constructors, a failing provider cast here is only logged and leaves
    * _provider null. init() then fails on it, and the constructor throws "init() failed".
    */
   public E911TapiPort(E911Peer thisServer, String sNumber, E911ProviderIf provider) throws E911TelephonySubsystemException
   {
      _tracer = TelephonySubsystem.getInstance().tracer();
      _udpPort = TelephonySubsystem.getInstance().getNextUdpPort();
      _thisServer = thisServer;

      try
      {
         _sNumber = sNumber;
         _e911Provider = provider;
         _provider = (Provider) ((E911JTAPIProvider) provider).getImpl();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         _tracer.warning("Caught exception while parsing the port " + sNumber);
      }

      try
      {
         init();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         throw new E911TelephonySubsystemException("init() failed");
      }

      if (!isCTIPortInService())
         E911DeviceWatcher.getInstance().enqueue(this);
   }

   /**
    * Steps run in a fixed order: resolve the address, pick the media terminal, register it (with
    * retries), drop stale observers, add the address call observer and the terminal observer, wait
    * for in-service, and register as a provider listener last. Registration must come before the
    * observers. Every failure except the in-service wait ends in E911TelephonySubsystemException.
    */
   protected void init() throws E911TelephonySubsystemException
   {
      try
      {
         _address = _provider.getAddress(_sNumber);
         _tracer.info("Address _address : " + _address);
      }
      catch(InvalidArgumentException ex)
      {
         System.out.println(ex.getMessage());
         ex.printStackTrace();
         throw new E911TelephonySubsystemException("Invalid address specified for port: " + _sNumber);
      }

      // Only the first terminal of the address is used, and it must be a CiscoMediaTerminal. A
      // null array or any other terminal type aborts init().
      Terminal terminals[] = _address.getTerminals();
      if (terminals == null || !(terminals[0] instanceof CiscoMediaTerminal))
         throw new E911TelephonySubsystemException("Could not get medial terminal for port: " + _sNumber);


      _terminal = (CiscoMediaTerminal) terminals[0];
      _tracer.info("Terminal _terminal : " + _terminal);
      _tracer.info("UDPPort  _udpPort  : " + _udpPort);
      _tracer.info("Local host : " + TelephonySubsystem.getInstance().getLocalHost());

      // Counts failed registration attempts. With a maximum of 3, attempts one and two each sleep
      // PORT_REGISTRATION_INTERVAL, and the third failure throws, so the loop makes at most three
      // register calls.
      int counter = 0;

      while(true)
      {
         try
         {
            // Registration is skipped when this application already owns the terminal. A server
            // that is not active in its server group never registers and fails init() at once,
            // without retrying.
            if (!_terminal.isRegisteredByThisApp())
            {
               if ( !ServerGroupManager.instance().isActive())
               {
                  _tracer.warning("Server state has changed to PASSIVE, not registering the CTI Port = " + _sNumber);
                  throw new E911TelephonySubsystemException("Cannot register media terminal for port: " + _sNumber);
               }

               // Advertises the local host and this port's own _udpPort with a single G.711
               // capability, so media for this terminal is sent to that UDP port.
               _terminal.register(TelephonySubsystem.getInstance().getLocalHost(), _udpPort,
                     new CiscoG711MediaCapability[]
                     {new CiscoG711MediaCapability()});
               _tracer.info("Registered terminal: " + _sNumber + " (IP Address: " + TelephonySubsystem.getInstance().getLocalHost() +
                     ", UDP Port: " + _udpPort + ")");
            }
            else
               _tracer.warning("Terminal : " + _terminal + " is already registered");

            // Leaves the loop after a successful or already-done registration. Only
            // CiscoRegistrationException is retried, and any other exception propagates out of
            // init().
            break;
         }

         catch(CiscoRegistrationException ex)
         {
            _tracer.error(ex.getMessage() + _tracer.getStackTrace(ex));
            counter++;
            if (counter == PORT_REGISTRATION_MAX_TRIES)
            {
               _tracer.logEvent(E911TracerLog._ERROR,"Cannot register media terminal for port: " + _sNumber);
               throw new E911TelephonySubsystemException("Cannot register media terminal for port: " + _sNumber);
            }

            try
            {
               _tracer.info("Registration retry count = " + counter + " for CTI Port = " + _sNumber);
               Thread.sleep(PORT_REGISTRATION_INTERVAL);
            }
            catch(InterruptedException exx)
            {
               System.out.println(exx.getMessage());
               exx.printStackTrace();
               // Restores the interrupt flag before giving up, so the caller can still see the
               // interruption.
               Thread.currentThread().interrupt();
               throw new E911TelephonySubsystemException("Cannot register media terminal for port: " + _sNumber);
            }
         }//catch
      }//while(true)

      // remove existing call observers if any
      try
      {
         // Clears observers and the provider listener left from an earlier registration, so
         // re-running init() does not stack duplicate observers. Failures here are printed and
         // init() goes on.
         removeCallObservers();
      }
      catch(Exception ex)
      {
         System.out.println(ex.getMessage());
         ex.printStackTrace();
      }


      // The digit collector is created once per init() and is later attached to each new media
      // channel by createMediaChannel.
      _addressCallObserver = new E911AddressCallObserver(this);
      _e911DigitCollector = new E911DigitCollector(this);

      try
      {
         _addressCallObserver.setObserve(true);
         _address.addCallObserver(_addressCallObserver);
      }
      catch(Exception ex)
      {
         System.out.println(ex.getMessage());
         ex.printStackTrace();
         _tracer.error("Exception in adding the observer");
         throw new E911TelephonySubsystemException("Failed to addObservers to address :" + _address);
      }

      try
      {
         // The observer's concrete class comes from the telephony subsystem's class registry.
         // addTerminalObserver attaches it to this port's terminal.
         _terminalObserver = getE911TerminalObserver();
         _terminalObserver.addTerminalObserver();
      }
      catch(Exception ex)
      {
         System.out.println(ex.getMessage());
         ex.printStackTrace();
         _tracer.error("Exception in adding the observer");
         throw new E911TelephonySubsystemException("Failed to add Observers to Terminal :" + _terminal);
      }

      // wait up to 10 secs for the port to come in service

      try
      {
         // The outcome of the wait is only logged. init() still completes when the port stays out
         // of service, and the constructor then queues it with the device watcher.
         if (!_terminalObserver.waitForInService(IN_SERVICE_TIMEOUT))
            _tracer.logEvent(E911TracerLog._WARNING, "CTI Port :" + _sNumber + "is in OUTOFSERVICE, trying after 10 seconds");
      }
      catch(Exception ex)
      {
         System.out.println(ex.getMessage());
         ex.printStackTrace();
      }

      // Added last because removeCallObservers above removed this port as a listener.
      _e911Provider.addListener(this);
   }

   /**
    * Removes every call observer on the address and every observer on the terminal, whoever added
    * them, then unhooks this port from provider events. Each removal block catches its own
    * exceptions, so a failure on the address side does not skip the terminal side.
    */
   private void removeCallObservers()
   {
      _tracer.info("Removing callobservers (if any )for CTI_Port = " + _sNumber);
      try
      {
         CallObserver[] callObservers = _address.getCallObservers();
         if (callObservers != null)
         {
            for (int i = 0; i < callObservers.length; i++)
            {
               _address.removeCallObserver(callObservers[i]);
            }
         }
         else
            _tracer.info("No CallObservers found for " + _sNumber);
      }
      catch(Exception ex)
      {
         _tracer.warning("Ignoring exception while removing the CallObservers for " + _sNumber);
         _tracer.error("Exception :" + ex.getMessage());
      }

      try
      {
         TerminalObserver[] termObservers = _terminal.getObservers();
         if (termObservers != null)
         {
            for (int i = 0; i < termObservers.length; i++)
            {
               _terminal.removeObserver(termObservers[i]);
            }
         }
         else
            _tracer.info("No TerminalObservers found for " + _sNumber);
      }
      catch(Exception ex)
      {
         _tracer.warning("Ignoring exception while removing the TerminalObservers for " + _sNumber);
         _tracer.error("Exception: " + ex.getMessage());
      }

      _e911Provider.removeListener(this);
      _tracer.info("Out of removeCallObservers() for CTI_Port = " + _sNumber);

   }

   /**
    * Unregisters the terminal first, then marks the port invalid for isValid().
    */
   @Override
   public void dispose()
   {
      unRegister();
      killPortWatcher();
   }

   /**
    * The null check covers a port whose init() failed before the terminal was set. The digit
    * collector is reset even when there is no terminal. All exceptions are logged and swallowed.
    */
   protected void unRegister()
   {
      try
      {
         if (_terminal != null)
         {
            removeCallObservers();
            _tracer.info("Unregistering CTI_Port : " + _terminal);
            _terminal.unregister();
         }

         // reset the digit collector object state before the port is used for the next call.
         if (_e911DigitCollector != null)
            _e911DigitCollector.reset();
      }
      catch(Exception ex)
      {
         _tracer.error("Exception while unregistering port: " + _terminal);
         _tracer.error(ex.getMessage() + _tracer.getStackTrace(ex));
      }
   }
   
   /**
    * Only clears _valid. Nothing else is stopped here.
    */
   private void killPortWatcher()
   {
      try
      {
         _valid = false;
      }
      catch(Exception ex )
      {
         _tracer.error("Exception in killPortWatcher: "+ ex.getMessage());
      }
   }

   /**
    * False once dispose() has run.
    */
   public boolean isValid()
   {
      return _valid;
   }
   
   @Override
   public void release()
   {
      _tracer.info("Trying to release CTI_Port = " + _sNumber);

      // The lock makes the in-use check and the release one step, so concurrent calls
      // release the port only once.
      synchronized(this)
      {
         // Only a port that the manager still reports as in use is released, and the media cleanup
         // below runs only in that case. connectCall's error paths often call release() more than
         // once, and later calls just log.
         if (E911TelephonyPortManager.instance().isUsedMediaTermPort(this))
         {
            _tracer.info("Releasing the CTI Port = " + _terminal);
            E911TelephonyPortManager.instance().releaseTapiPort(this);

            // clean the Call and Media resources (if any).
            _tracer.info("Cleaning the Call and Media resources if any... for CTI Port = " + _terminal);

            // mark port "available" so if 'released()' activity fails; port would still be available.
            E911TelephonyPortManager.instance().markAvailability(this, true);
            released();
         }
         else
            _tracer.info("Port has already been released = " + _sNumber);
      }
   }

   /**
    * The callerAddress argument is not read. On success the new channel replaces _e911MediaChannel
    * under the mutex. On any exception the field is set to null and false is returned, which
    * connectCall treats as a reason to process an onhook.
    */
   public boolean createMediaChannel(Address callerAddress)
   {
      try
      {
         _tracer.info("Creating mediachannel for CTI Port = " + _sNumber);
         synchronized(_mediaChannelMutex)
         {
            _tracer.info("Inside channel mutex for creating media channel - " + _sNumber);
            // The channel receives the int hash of the local host value, in the same way the
            // offhook handler passes the remote address hash to startTx.
            _e911MediaChannel = new E911MediaChannelImpl(TelephonySubsystem.getInstance().getLocalHost().hashCode());
            _e911MediaChannel.setDtmfCollector(_e911DigitCollector);
            _tracer.info("Mediachannel created: " + _e911MediaChannel.name() + " for " + _sNumber);
         }
         return true;
      }
      catch(Exception ex)
      {
         _e911MediaChannel = null;
         _tracer.logEvent(E911TracerLog._ERROR, "Mediachannel creation failed: " + ex.getMessage());
         ex.printStackTrace();
         return false;
      }
   }

   /**
    * Under the mutex, wakes threads waiting on the channel's monitor, aborts playback with reason
    * "held", stops transmission, destroys the channel and clears the field. It then marks the menu
    * invoker passive and resets the hold request to -1. An E911MediaChannelException from any step
    * is printed and skips the remaining steps, including clearing the field.
    */
   public void released()
   {
      synchronized(_mediaChannelMutex)
      {
         if (_e911MediaChannel != null)
         {
            try
            {
               String channelName = _e911MediaChannel.name();
               String msg = channelName + " for port = " + _sNumber;
               // notifyAll needs the channel's own monitor, so it is taken inside the outer mutex.
               // Waiters are woken before the abort.
               synchronized(_e911MediaChannel)
               {
                  _e911MediaChannel.notifyAll();
               }
               _tracer.info("Aborting the MediaChannel " + msg);
               _e911MediaChannel.abort("held");
               _tracer.info("Stopping the Transmission for MediaChannel " + msg);
               _e911MediaChannel.stopTx();
               _tracer.info("Destroying Media channel: " + msg);
               _e911MediaChannel.destroy();
               _e911MediaChannel = null;

               if (_e911MediaMenuInvoker != null)
                  _e911MediaMenuInvoker.setChannelPassive();

               _e911MediaMenuInvoker = null;
               // Setting -1 makes a PrompterThread that returns afterwards disconnect the call.
               setHoldRequested( -1);
               _tracer.info("CTI_Port : " + getName() + " successfully released");
            }
            catch(E911MediaChannelException ex)
            {
               ex.printStackTrace();
            }
         }
      }
   }

   /**
    * Aborts current playback with the given reason but keeps the channel, unlike released().
    */
   public void interruptMedia(String reason)
   {
      synchronized(_mediaChannelMutex)
      {
         if (_e911MediaChannel != null)
         {
            _e911MediaChannel.abort(reason);
         }
      }
   }

   /**
    * The argument must be a CallControlTerminalConnection, or the cast throws. Disconnect failures
    * are only printed.
    */
   @Override
   public void dropCall(Object obj)
   {
      CallControlTerminalConnection tc = (CallControlTerminalConnection) obj;
      if (tc != null)
      {
         try
         {
            tc.getConnection().disconnect();
         }
         catch(Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Forces '#' into the digit collector so any pending digit collection ends, waits one second,
    * then runs the onhook path and clears the held flag.
    */
   public void processTerminalDroppedEvent(CallEv evList)
   {
      _tracer.info("Received TERMINAL_DROPPED for CTI_Port = " + _sNumber);
      if (_e911DigitCollector != null)
      {
         _tracer.info("Forcing the DTMF '#' for" + _sNumber);
         _e911DigitCollector.terminate('#');
      }

      try
      {
         Thread.sleep(1000);
      }
      catch(Exception ex)
      {
         _tracer.error("Exception :" + ex.getMessage());
      }
      processOnhookEvent(_calledID);
      setOnHold(false);
   }

   /**
    * Router exceptions pass through unchanged. Any other exception is converted to
    * E911CallRouterException with the same message.
    */
   @Override
   public void makeCall(String destination, String[] prompts, ExceptionListenerIf listener)
   throws E911CallRouterException
   {
      try
      {
         connectCall(destination, prompts, listener);
      }
      catch(E911CallRouterException ex)
      {
         ex.printStackTrace();
         _tracer.error(" Caught exception while connecting the call to " + destination + " " + ex.getMessage());
         throw ex ;
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         _tracer.error(" Caught exception while connecting the call to " + destination + " " + ex.getMessage());
         throw new E911CallRouterException(ex.getMessage());
      }
   }

   /**
    * Records the called number, clears hold and stores the prompts. It creates a call observed by
    * the terminal observer, creates the media channel and then connects. Almost every failure path
    * calls release() before throwing. Resource-unavailable and generic failures go through the
    * retry table instead, and the first such failure returns normally without throwing.
    */
   public void connectCall(String st,
         String [] promptNames,
         ExceptionListenerIf listener)
   throws E911CallRouterException
   {
      String str = st;
      _tracer.info("Connecting call to :" + str + " using CTI Port = " + _sNumber);
      setCalledID(str);
      setOnHold(false);
      _prompts = promptNames;

      _tracer.info("Prompts to be played (E911TapiPort)--------");
      for(int h = 0; h < _prompts.length; h++)
      {
         _tracer.info(_prompts[h]);
      }

      // An out-of-service port gets one wait of IN_SERVICE_TIMEOUT. The call is attempted either
      // way, with only a warning if the port is still down.
      if (!isCTIPortInService())
      {
         _tracer.error("Terminal :" + _terminal + " is OUTOFSERVICE.");
         _tracer.info("Sleeping for 10 secs");
         try
         {
            Thread.sleep(IN_SERVICE_TIMEOUT);
         }
         catch(Exception ex)
         {
            _tracer.error("Exception : " + ex.getMessage());
         }
         _tracer.info("Port status after 10 secs");
         if (!isCTIPortInService())
         {
            _tracer.info("Terminal :" + _terminal + " is OUTOFSERVICE.");
            _tracer.warning("Call might fail to :" + st);
         }
      }
      else
      {
         _tracer.info("Terminal : " + _terminal + " is INSERVICE");
         _tracer.info("Initiating call to ... " + st);
      }

      // Adding the terminal observer to the new call lets it receive that call's events. Every
      // createCall failure releases the port and becomes E911CallRouterException.
      CiscoCall call = null;
      try
      {
         call = (CiscoCall) _provider.createCall();
         call.addObserver(_terminalObserver);
      }
      catch(ResourceUnavailableException ex)
      {
         release();
         _tracer.error("createCall : " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(InvalidStateException ex)
      {
         release();
         _tracer.error("createCall : " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(PrivilegeViolationException ex)
      {
         release();
         _tracer.error("createCall : " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(MethodNotSupportedException ex)
      {
         release();
         _tracer.error("createCall : " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(Exception ex)
      {
         release();
         _tracer.error("createCall : " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }

      try
      {
          _tracer.info("Terminal : " + _terminal );
          _tracer.info("Address  : " + _address );
          _tracer.info("CalledNumber : " + st );

         // An empty prompt list releases the port and throws. That exception is caught by the
         // E911CallRouterException handler below, which releases again and rethrows a new
         // exception with the same message.
         if (_prompts == null || _prompts.length <= 0)
         {
            release();
            _tracer.info("Prompts are null for = " + _sNumber);
            throw new E911CallRouterException("Prompts are null");
         }
         
         _tracer.info("About to create media channel for = " + _sNumber);
         // The channel must exist before connect(), because the offhook handler starts
         // transmission and the prompter only when _e911MediaChannel is non-null.
         if (!createMediaChannel(null))
         {
            processOnhookEvent(_calledID);
            _tracer.logEvent(E911TracerLog._WARNING, "Failed to create media channel for :" + _sNumber);
            throw new E911CallRouterException("Channel creation failed");
         }
         
         _tracer.info("About to call connect() using " + _sNumber);

         // Newer call-manager versions connect through CMSpecificClass, which returns the call
         // object to keep. Older ones call connect() directly.
         boolean isUnisonOrAbove = TelephonySubsystem.getInstance().isUnisonOrAbove();
         if( isUnisonOrAbove )
         {
            CMSpecificClass cm = TelephonySubsystem.getInstance().getCMSpecifiClassObject();
            call = cm.connectCall(call, _terminal, _address, str );
         }
         else
         {
            call.connect(_terminal, _address, str);
         }
      }
      catch(ResourceUnavailableException ex)
      {
         release();
         _tracer.logEvent(E911TracerLog._ERROR, "Failed to initiate call to security : " + st + " " + ex.toString());


         try
         {
            _tracer.info("Resource unavailable for :" + _provider.getName());
            // A non-null value means this port already failed once with a recorded number, so this
            // failure throws. With an empty table the number is stored and connectCall returns
            // normally. Example: first failure dialling "5000" stores "5000" and returns. The next
            // failure removes "5000" and throws. The throw is caught by the inner catch, which
            // releases again and rethrows with the same message.
            String secNum= removeRetryInfo();
            if (secNum != null )
            {
               _tracer.warning("Call has been attempted using the same port :" + _sNumber);
               release();
               throw new E911CallRouterException(ex.getMessage());
            }
            else
               addRetryInfo(str);
         }
         catch(Exception e)
         {
            release();
            throw new E911CallRouterException(e.getMessage());
         }
      }
      catch(PrivilegeViolationException ex)
      {
         release();
         _tracer.logEvent(E911TracerLog._ERROR, "Failed to initiate call to security : " + st + " " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(InvalidPartyException ex)
      {
         release();
         _tracer.logEvent(E911TracerLog._ERROR, "Failed to initiate call to security : " + st + " " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(MethodNotSupportedException ex)
      {
         release();
         _tracer.logEvent(E911TracerLog._ERROR, "Failed to initiate call to security : " + st + " " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(InvalidArgumentException ex)
      {
         release();
         _tracer.logEvent(E911TracerLog._ERROR, "Failed to initiate call to security : " + st + " " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(InvalidStateException ex)
      {
         release();
         _tracer.logEvent(E911TracerLog._ERROR, "Failed to initiate call to security : " + st + " " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(E911CallRouterException ex)
      {
         release();
         _tracer.logEvent(E911TracerLog._ERROR, "Failed to initiate call to security : " + st + " " + ex.toString());
         ex.printStackTrace();
         throw new E911CallRouterException(ex.getMessage());
      }
      catch(Exception ex)
      {
         release();
         _tracer.logEvent(E911TracerLog._ERROR, "Failed to initiate call to security : " + st + " " + ex.toString());

         // disconnect the call
         _tracer.info("Disconnecting because of failure");

         try
         {
            String secNum= removeRetryInfo();
            if (secNum != null )
            {
               _tracer.warning("Call has been attempted using the same port :" + _sNumber);
               throw new E911CallRouterException(ex.getMessage());
            }
            else
               addRetryInfo(str);
         }
         catch(Exception e)
         {
            release();
            throw new E911CallRouterException(e.getMessage());
         }         
      }
      
      _tracer.info("Out of connectCall()... from " + _sNumber);
   }
   
   /**
    * The entry is keyed by this port's number, so put() replaces any earlier pending number and
    * the table holds at most one entry per port. Exceptions are printed and logged only.
    */
   private void addRetryInfo(String secNum)
   {
      try
      {
         synchronized(_retryTable)
         {
            if (_retryTable.contains(secNum))
               _retryTable.remove(secNum);
            
            _retryTable.put(_sNumber , secNum);
         }
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         _tracer.error(ex.getMessage());
      }
      
   }
   
   /**
    * Removes and returns the number stored by the last recorded failure on this port, or null when
    * none is pending. Because removal clears the entry, a third failure again counts as a first
    * one.
    */
   private String removeRetryInfo()
   {
      try
      {
         synchronized(_retryTable)
         {
            return (String) _retryTable.remove(_sNumber);
         }
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         _tracer.error(ex.getMessage());
         return null;
      }
      
   }

   /**
    * Disconnects only the connection behind the terminal's first terminal connection. A null or
    * empty array does nothing, and exceptions are printed.
    */
   public void disconnectCall(CiscoMediaTerminal terminal)
   {
      try
      {
         TerminalConnection tc[] = terminal.getTerminalConnections();
         if (tc != null && tc.length >= 1)
            tc[0].getConnection().disconnect();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Only logs. No channel is created on this event.
    */
   public void processConnectedEvent(CallEv termEv)
   {
      _tracer.info("Sending CREATE_MEDIA_CHANNEL event using " + _sNumber);
   }

   /**
    * The event must be a CiscoRTPOutputStartedEv, which carries the remote RTP endpoint.
    * Transmission is started on a separate named thread, so this method returns right after
    * launching it and bumping the static offhook counter.
    */
   public void processOffhookEvent(TermEv termEv)
   {
      _tracer.info("Processing the OFFHOOK event for CTI_Port = " + _sNumber);
      final CiscoRTPOutputStartedEv ev = (CiscoRTPOutputStartedEv) termEv;
      _tracer.info("Terminal Address : " + termEv.getTerminal().getName());

      // start the transmission on a separate thread.
      Runnable r = new Runnable()
      {
         @Override
         public void run()
         {
            try
            {
               CiscoRTPOutputProperties rtpOut = ev.getRTPOutputProperties();
               if (rtpOut == null)
                  _tracer.error("CiscoRTPOutputProperties null ");

               // Remote port, packet size and the int hash of the remote address are passed
               // straight to startTx, with _udpPort as the local port.
               int txPort = rtpOut.getRemotePort();
               int txSize = rtpOut.getPacketSize();
               int txAddress = rtpOut.getRemoteAddress().hashCode();

               _tracer.info("TxAddress : " + txAddress);
               _tracer.info("TxPort : " + txPort);
               _tracer.info("TxSize : " + txSize);

               // A zero port or zero address hash is treated as invalid. For example, a remote
               // port of 0 takes the else branch, which destroys the channel without transmitting.
               if (txPort != 0 && txAddress != 0)
               {
                  synchronized(_mediaChannelMutex)
                  {
                     if (_e911MediaChannel != null)
                     {
                        _tracer.info("UDP port to be used for transmitting is " + _udpPort);
                        _e911MediaChannel.startTx(txAddress, txPort, txSize, _udpPort);
                        // Wakes any thread waiting on the channel's monitor now that transmission
                        // has started.
                        synchronized(_e911MediaChannel)
                        {
                           _e911MediaChannel.notifyAll();
                        }

                        // start the prompter..
                        if (_prompterThread == null)
                        {
                           _tracer.warning("PrompterThread was null??? Creating new instance");
                           _prompterThread = new PrompterThread();
                        }

                        // start() stops any earlier prompter thread of this port before launching
                        // a new one, so only one plays at a time.
                        _prompterThread.start();
                     }
                  }
               }
               // if TX address or port are invalid, close the channel...
               else
               {
                  synchronized(_mediaChannelMutex)
                  {
                     if (_e911MediaChannel != null)
                     {
                        synchronized(_e911MediaChannel)
                        {
                           _e911MediaChannel.notifyAll();
                        }

                        // clean the prompts.
                        _e911MediaChannel.abort("held");

                        _tracer.info("Destroying Media channel: " + _e911MediaChannel.name() + " for port: " + _sNumber);
                        _e911MediaChannel.destroy();
                        _e911MediaChannel = null;
                     }
                  }
               }
            }
            catch(Exception ex)
            {
               // Any failure while starting media disconnects the port's call.
               ex.printStackTrace();
               disconnectCall(_terminal);
            }
         }
      };

      Thread t = new Thread(r, "ProcessOffhookEvThread_" + getName());
      t.start();

      _tracer.info("Sending PHONE_OFFHOOK event in " + _sNumber);

      //This is for onsite alerting
      _onsite_alert_count_offhook.incrementAndGet();
      _tracer.info("ONSITE ALERT COUNT OFFHOOK- " +  _onsite_alert_count_offhook);
   }

   /**
    * Resuming creates a fresh channel, because hold destroyed the old one, and sets the hold
    * request to 0 so a later prompter return is not treated as released.
    */
   public void processTerminalOnResume()
   {
      _tracer.info("processing TerminalOnResume for CTI_Port = " + _sNumber);
      // create the new mediachannel.
      createMediaChannel(null);
      setHoldRequested(0);
   }

   /**
    * Hold reuses the full media teardown of released(), which also resets the hold request to -1.
    */
   public void processTerminalOnHold()
   {
      _tracer.info("Processing terminal on Hold for CTI_Port = " + _sNumber);
      released();
   }


   public void setOnHold(boolean bHold)
   {
      _bHold = bHold;
   }

   public boolean isHeld()
   {
      return _bHold;
   }

   /**
    * Returns -1 initially and after released(), and 0 after a resume. PrompterThread reads it to
    * decide whether to disconnect.
    */
   public int isHoldRequested()
   {
      return _holdRequested ;
   }

   public void setHoldRequested(int holdRequested)
   {
      _tracer.info("Hold request set to : " + holdRequested + " in " + _sNumber);
      _holdRequested  = holdRequested;
   }

   /**
    * The calledID argument is not read. Releases the port, disconnects the terminal's call, stops
    * the prompter thread and increments the static onhook counter shared by all ports.
    */
   public void processOnhookEvent(String calledID)
   {

      _tracer.info("Processing terminal onhook event in " + _sNumber);
      release();
      disconnectCall(_terminal);
      _prompterThread.abort();

      _tracer.info("Sending PHONE_ONHOOK event in " + _sNumber);
      //This is for onsite alerting
      _onsite_alert_count_onhook.incrementAndGet();
      _tracer.info("ONSITE ALERT COUNT ONHOOK- " +  _onsite_alert_count_onhook);
   }

   /**
    * Same teardown as processOnhookEvent without the counter, with every exception logged and
    * swallowed.
    */
   public void freePort()
   {
      try
      {
         _tracer.info("Freeing the CTI Port = " + _sNumber);
         release();
         disconnectCall(_terminal);
         _prompterThread.abort();
      }
      catch(Exception ex)
      {
         _tracer.error("Ignoring the exception in CTI Port :"+_sNumber + ex.getMessage());
         ex.printStackTrace();
      }
   }

   public void setCalledID(String calledID)
   {
      _calledID = calledID;
   }

   public String getCalledID()
   {
      return (_calledID);
   }

   protected void install() throws Exception
   {
   }
   public void cleanup()
   {
   }

   public void setFlagOffhook(boolean flag)
   {
      _bOffhook = flag;
   }

   public boolean getFlagOffhook()
   {
      return _bOffhook;
   }

   /**
    * The port number exactly as given to the constructor.
    */
   @Override
   public String number()
   {
      return _sNumber;
   }
   
   public String getName()
   {
      return number();
   }

   public E911MediaChannel getMediaChannel()
   {
      return (_e911MediaChannel);
   }

   public CiscoMediaTerminal getTerminal()
   {
      return (_terminal);
   }

   public Provider getProvider()
   {
      return (_provider);
   }

   public E911Peer getServer()
   {
      return (_thisServer);
   }
   
   public E911ProviderIf getE911Provider()
   {
      return (_e911Provider );
   }

   public String[] getPrompts()
   {
      return(_prompts);
   }
   
   /**
    * Returns 0 when no prompts are stored.
    */
   public int getPromptsSize()
   {
      if( _prompts != null)
         return _prompts.length;
      return 0;
   }

   //------------------------------------------------------------------------------------//
   // Below methods are meant for the support of E911DeviceWatcher

   public void processTerminalInService()
   {
      _tracer.info("Terminal : " + _terminal + " is IN_SERVICE");
   }

   /**
    * An out-of-service terminal is queued with E911DeviceWatcher again. Enqueue failures are only
    * logged.
    */
   public void processTerminalOutOfService()
   {
      _tracer.info("Terminal : " + _terminal + " is OUT_OF_SERVICE");
      try
      {
         E911DeviceWatcher.getInstance().enqueue(this);
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         _tracer.warning(" Caught exception in TerminalOutOfService for " + _sNumber);
      }
   }


   //------------------------------------------------------------------------------------//

   private class PrompterThread implements Runnable
   {
      public PrompterThread()
      {
      }

      /**
       * Builds a player for the current prompts and runs it on the current channel, blocking until
       * it returns. The call is disconnected if the hold request is -1 (released and not resumed
       * since) or the result code is anything but 4. Exceptions, including those from a
       * disconnect, are only logged.
       */
      @Override
      public void run()
      {
         try
         {
            _e911MediaMenuInvoker = new E911PlayMessageMain(_prompts);
            E911MediaResult result = _e911MediaMenuInvoker.invoke(_e911MediaChannel);

            _tracer.info("Came out of E911MediaMenuInvoker for = " + _sNumber);
            if (isHoldRequested() == -1 || result.getResult() != 4)
            {
               disconnectCall(_terminal);
               _tracer.info("Disconnecting security call from : " + _sNumber);
            }
         }
         catch(Exception ex)
         {
            _tracer.warning("Exception while terminating PrompterThread..." + ex.getMessage());
            ex.printStackTrace();
         }
      }

      /**
       * An earlier inner thread is stopped first. _innerThread is cleared only by abort(), so a
       * thread that has already finished is still found here and is stopped, which has no effect
       * on a dead thread.
       */
      public void start()
      {
         _tracer.info("Trying to start PrompterThread...");
         if (_innerThread != null)
         {
            _tracer.info("PrompterThread is alive...aborting it abruptly");
            abort();
         }

         _innerThread = new Thread(this, "PrompterThread_" + getName());
         _innerThread.start();
         _tracer.info("Successfully started PrompterThread");
      }

      public boolean isAlive()
      {
         if (_innerThread != null)
            return _innerThread.isAlive();
         return false;
      }

      /**
       * Thread.stop() raises ThreadDeath inside the prompter thread wherever it is running, then
       * the reference is dropped. With no thread started yet, this only logs.
       */
      public void abort()
      {
         _tracer.info("Trying to abort PrompterThread...");
         try
         {
            if (_innerThread != null)
            {
                  _innerThread.stop();
                  _tracer.info("Successfully aborted PrompterThread ");
                  _innerThread = null;
            }
            else
               _tracer.info("PrompterThread is not alive.. cann't abort");
         }
         catch(Exception ex)
         {
            _tracer.error("Exception while aborting PrompterThread :" + ex.getMessage());
         }
      }

      /**
       * The thread currently running this Runnable, or null before the first start and after
       * abort.
       */
      private Thread _innerThread = null;
   }

   //------------------------------------------------------------------------------------//

   public void setOOSCause(int oosCause)
   {
      _oosCause = oosCause;
   }

   public int getOOSCause()
   {
      return _oosCause;
   }


   /**
    * Only logs the event, with the cluster name in lower case. Port state is left unchanged.
    */
   @Override
   public void providerShutdown(E911ProviderIf p)
   {
      String prov = p.getJtapiClusterName().toLowerCase();
      _tracer.info("CTIPort : " + _terminal + " received OutofService from provider : " + prov );
   }


   /**
    * Resets the out-of-service cause to -1, its initial value.
    */
   @Override
   public void providerInService(E911ProviderIf p)
   {
      setOOSCause( -1);
   }

   /**
    * True only when the terminal state is 1 (logged as IN_SERVICE) and this application owns the
    * registration. An in-service terminal registered elsewhere counts as not in service, so
    * constructors and connectCall treat it as needing attention.
    */
   public boolean isCTIPortInService()
   {
      if (_terminal.getState() == 1)
      {
         _tracer.debug("Terminal is IN_SERVICE");
         if (_terminal.isRegisteredByThisApp())
         {
            _tracer.debug("Terminal is registered by this app,no need to re-register!");
            return true;
         }
         else
         {
            _tracer.error("Terminal is not registered by this app, need to re-register!");
            return false;
         }
      }
      else
      {
         _tracer.debug("Terminal is OUT_OF_SERVICE");
         return false;
      }
   }

   public boolean isCTIPortOutOfService()
   {
      // State 0 is the value this class logs as out of service.
      return (_terminal.getState() == 0);
   }

   public boolean isProviderInService()
   {
      return (_provider.getState() == Provider.IN_SERVICE);
   }

   public boolean isProviderOutOfService()
   {
      return (_provider.getState() == Provider.OUT_OF_SERVICE);
   }

   /**
    * Looks up the observer class registered under E911TerminalObserver.getName(), instantiates it
    * through its no-argument constructor and binds it to this port with init(this). Any failure,
    * including a missing class, becomes E911TelephonySubsystemException.
    */
   private E911TerminalObserver getE911TerminalObserver() throws E911TelephonySubsystemException
   {
      Class c = null;
      E911TerminalObserver to = null;

      _tracer.info(" Creating the e911terminalobserver object for " + _sNumber);

      try
      {
         c = TelephonySubsystem.getInstance().getClassOnKey(E911TerminalObserver.getName());
         _tracer.info("Retrieving Terminal Observer class with key = " + E911TerminalObserver.getName() + " ;; Terminal Observer Class = " + c.getName());
         to = (E911TerminalObserver) c.newInstance();
         to.init(this);
         return to;
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
         throw new E911TelephonySubsystemException(" Failed to created E911TerminalObserver object " + ex.getMessage());
      }
   }

   // members.

   E911MediaSubMenuInvoker _e911MediaMenuInvoker = null;

   /**
    * Set in init() from the address's first terminal, and null until then.
    */
   private CiscoMediaTerminal _terminal;
   private Provider _provider;
   private Address _address;

   private E911AddressCallObserver _addressCallObserver;
   protected E911TerminalObserver _terminalObserver;

   String _sNumber = "";

   /**
    * Both values are read from the bootstrap configuration once, when the class loads, and are
    * shared by all ports.
    */
   private static final int PORT_REGISTRATION_MAX_TRIES = E911TelephonyBootstrap.getInstance().getPortRegistrationMaxRetries();
   private static final int PORT_REGISTRATION_INTERVAL = E911TelephonyBootstrap.getInstance().getPortRegistrationInterval();

   private E911ProviderIf _e911Provider;

   protected E911Peer _thisServer;

   private String _calledID = null;

   private boolean _bOffhook = false;

   /**
    * Created by createMediaChannel and cleared by released() or by the offhook handler's
    * invalid-endpoint branch. Those writes happen under _mediaChannelMutex.
    */
   E911MediaChannelImpl _e911MediaChannel = null;

   E911DigitCollector _e911DigitCollector = null;

   /**
    * Guards creation, teardown and transmission start on _e911MediaChannel, so an offhook thread
    * cannot start transmitting on a channel that is being destroyed.
    */
   Object _mediaChannelMutex = new Object();

   StringBuffer _dtmfScratchBuffer = new StringBuffer();

   /**
    * Allocated once per port by the telephony subsystem, and used both for registration and as the
    * local port in startTx.
    */
   private int _udpPort;

   /**
    * Static, so all ports share one tracer, and each constructor assigns it again.
    */
   private static E911TracerLog _tracer;

   private String[] _prompts = new String[0];

   // hold or resume.
   private boolean _bHold = false;
   /**
    * -1 means released or never resumed, and 0 means resumed. PrompterThread disconnects on -1.
    */
   private int _holdRequested = -1;

   /**
    * Used both as the in-service wait in init() and as the single sleep in connectCall.
    */
   private static int IN_SERVICE_TIMEOUT = 10000;   //10 secs

   // CTI port number -> called number of the call to retry.
   private Hashtable _retryTable = new Hashtable(3,0.75f);

   /**
    * One prompter per port, created with the port. start() and abort() manage its inner thread.
    */
   private PrompterThread _prompterThread = new PrompterThread();
   
   private boolean _valid = true;
   
   /**
    * -1 means no out-of-service cause. providerInService resets the value to -1.
    */
   private int _oosCause = -1;
   
   /**
    * Static counters shared by every port: onhook events here, offhook events on the next line.
    */
   private static AtomicInteger _onsite_alert_count_onhook = new AtomicInteger();
   private static AtomicInteger _onsite_alert_count_offhook = new AtomicInteger();
}
