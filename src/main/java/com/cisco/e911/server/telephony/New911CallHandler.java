/*
 * Routes one emergency call from a JTAPI route event on a worker thread: it registers the call as
 * active, skips calls from CTI ports, and works out the default zone's route patterns and security
 * extensions. It then starts a ZoneInfoReader thread to find the caller's real zone and build its
 * routing list, and waits on _bLock for up to _waitTimeOut. The reader publishes _zone and _newRPs
 * under the handler's monitor unless _zoneReaderAbandoned is already set; on timeout or failure
 * the handler uses the default lists. The chosen "pattern--ANI" entries are split and stripped of
 * wildcards, then passed to a RouteCall class loaded by reflection.
 */
package com.cisco.e911.server.telephony;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.aggregator.locatePhone.CerPhoneLocationTracker;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.DeviceLocationAssociationManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.db.OffPremisesLocationAssociationManager;
import com.cisco.e911.server.e911.Active911CallDetails;
import com.cisco.e911.server.e911.Active911CallsManager;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.e911.E911SubsystemException;
import com.cisco.e911.server.e911.E911Utils;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.BooleanLock;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.InvalidParameterException;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallID;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.telephony.callcenter.events.RouteEvent;

public final class New911CallHandler implements Runnable
{
   /**
    * Static and shared by every handler, so it numbers calls across all threads; it is only
    * incremented under the class lock in incrementCounter.
    */
   private static long _eventNumber = 0; // used for debugging messages

   private E911TracerLog _tracer;

   /**
    * Read once per handler when it is constructed, and used as the upper bound of the wait for the
    * zone reader in startProcessing.
    */
   private int _waitTimeOut = E911TelephonyBootstrap.getInstance().getZoneRetrievalTimeOut();

   // This is for storing the list of routepatterns that
   // the call needs to be routed to.

   private String _newRPs[] = new String[0];

   /**
    * Calling-party numbers split out of the combined entries in _newRPs after the wait, and handed
    * to RouteCall next to the stripped route patterns.
    */
   private String _elinNumbers[] = new String[0];
   /**
    * Seeded on the handler thread with the default zone and provider, then replaced by the reader
    * thread with the result of the location lookup.
    */
   private CERPhoneLocationDetails _phLocation = null;

   // This is for storing the Zone in which the call originates.

   private E911Zone _zone = null;

   // MAC address of the calling device

   private String _macAddressStr = null;

   // Caller ID (calling address)

   private String _callerID = null;

   // Signalled when the zone reader thread has completed

   private BooleanLock _bLock = null;

   /**
    * Set by reportException before _bLock is released, so the waiting thread can tell a failed
    * reader from one that finished.
    */
   private boolean _bException = false;

   // Set once the handler stops waiting; the zone reader then leaves _zone and _newRPs alone
   private boolean _zoneReaderAbandoned = false;

   /**
    * JTAPI call taken from the route session in the constructor; its calling address, terminal and
    * display names feed every lookup.
    */
   private CiscoCall _call;
   
   /**
    * Display name stored in the active-call record: the Unicode name when it is non-empty,
    * otherwise the plain display name.
    */
   public String _alertName = null;

   /**
    * Route event being answered; it supplies the provider, the calling party IP and the route
    * session that routeCall ends on failure.
    */
   private RouteEvent _event;

   private CerPhoneLocationTracker _subSys;

   /**
    * Security extensions of the zone the reader resolved; it is filled only on the reader thread.
    */
   private String _zoneSecIds[] = new String[0];

   // MAC_PREFIX read from the telephony bootstrap configuration

   private final String MAC_PREFIX = E911TelephonyBootstrap.getInstance().getMACPrefix();

   /**
    * Key used to ask TelephonySubsystem which RouteCall implementation class to instantiate in
    * routeCall.
    */
   private static final String _routeCall = RouteCall.getName();

   /**
    * Stays empty unless a provider is found for the route address; it is passed to the location
    * lookup and stored in _phLocation.
    */
   private String _providerHost = "";
   private String _guid = null;
   /**
    * Stays null unless UseIPFromCallSignaling is "true" and one of the version checks passes; the
    * reader reads it through getIPAddress.
    */
   private String _ipAddr = null;

   /**
    * Only captures the event, call, tracker, tracer and a fresh lock; all real work waits until
    * run is called on the handler's thread.
    */
   public New911CallHandler(RouteEvent event, E911CallRouterIf callRouter)
   {
      _event = event;
      // The route session is cast to the JTAPI extension type to reach the call, so a session of
      // another type throws ClassCastException here.
      _call = (CiscoCall) ((CiscoRouteSession) _event.getRouteSession()).getCall();
      _subSys = CerPhoneLocationTracker.instance();
      _tracer = TelephonySubsystem.getInstance().tracer();
      _bLock = new BooleanLock();
   }

   /**
    * Logs memory figures around the whole routing pass so each call's footprint shows in the
    * trace.
    */
   @Override
   public void run()
   {
      _tracer.info(E911TracerLog.getMemoryNumbers());
      startProcessing();
      _tracer.info(E911TracerLog.getMemoryNumbers());
   }

   // Processes the route event of the 911 call

   public void startProcessing()
   {
      // Every failure below is caught at the end and logged, so the thread ends normally even if
      // the call could not be routed.
      try
      {
         // This is to increment the EventNumber
         this.incrementCounter();
         _tracer.info("Started New911CallHandler");
         _tracer.info("Entering New911CallHandler # : " + _eventNumber);
         // The global call ID's int value, as text, is appended to the caller ID to form the
         // active-call key.
         CiscoCallID gCID = _call.getCallID();
         int cID = gCID.intValue();
         String globalCID = Integer.toString(cID);
         _callerID = _call.getCallingAddress().getName();
         _alertName = _call.getCurrentCallingPartyUnicodeDisplayName() != null && !_call.getCurrentCallingPartyUnicodeDisplayName().isEmpty() ? 
	         _call.getCurrentCallingPartyUnicodeDisplayName() : _call.getCurrentCallingPartyDisplayName();
         _tracer.info("GCID = " + gCID + ";; CID = " + cID);
         _tracer.info("CallingTerminal : " + _call.getCallingTerminal());
         _tracer.info("CallingAddress  : " + _callerID);
         _tracer.info("Call from the Route Point : " + _call.getCalledAddress().getName());
         _tracer.info("Call from Provider: " + _call.getCallingAddress().getProvider().getName());
         _tracer.info("Calling Party information : " + _alertName);

         // For a caller ID of "2001" and a call ID of 345 the key is "2001345".
         String key = _callerID + globalCID;
         _tracer.info("Key for the CallHistory Record = " + key);

         Active911CallsManager activeCallMgr = Active911CallsManager.getInstance();
         // The record starts with a null zone and an empty route list because the zone is not
         // known yet; the setters after the wait fill them in.
         Active911CallDetails callInfo = new Active911CallDetails(_zone, _newRPs, null, key, "",
               new Date(), _alertName);
         _tracer.info("calling the getAlertName " + callInfo.getAlertName());
         // A failure to register the call is only logged, and routing goes on.
         try
         {
            activeCallMgr.setCallInfo(key, callInfo);
         }
         catch (Exception ex)
         {
            _tracer.error("Exception while setting initial CallInfo in ActiveCallsMgr : " + ex.getMessage());
            ex.printStackTrace();
         }

         // The provider is looked up in the telephony cache by the route address's provider name,
         // and in the provider manager when the cache has no entry.
         String providerName = this._event.getCurrentRouteAddress().getProvider().getName();

         _tracer.info("the current route address is " + _event.getCurrentRouteAddress());
         _tracer.info("providerName is" + providerName);
         E911JTAPIProvider prov = E911TelephonyCache.getInstance().getEntry(providerName);
         _tracer.info("prov is" + prov);
         if (prov == null)
         {
            _tracer.info("call from backup CTI Manager : " + providerName);
            prov = (E911JTAPIProvider) E911ProviderManager.getInstance().jtapiProvider(providerName);
         }

         // A call whose calling address is a CTI port registered on the provider returns here
         // without routing; the exit line is logged here because the return skips the one at the
         // end.
         if ((prov != null) && (prov.isCTIPort(_callerID) == true))
         {
            _tracer.info("Call from registered CTI Port ignoring...");
            _tracer.info("Out of New911CallHandler # : " + _eventNumber);
            return;
         }
         else if (prov != null)
         {
            _providerHost = prov.getName();
         }

         // length keeps the size of the default zone's configured list, and it later bounds the
         // copy in the fallback branch.
         E911Zone defZone = null;
         String[] defaultRPs = new String[0];
         int length = 0;
         // ******************************************************************************
         // Getting DefaultZone Info; if it is not available the default
         // route patterns stay empty
         // ******************************************************************************
         String defaultSecIds[] = new String[0];

         // If there is no default zone or its list cannot be read, defZone and defaultRPs may stay
         // null and empty, and the reader starts with no default patterns.
         try
         {
            defZone = E911ZoneManager.getDefaultZone();
            defaultRPs = defZone.getANIRoutePaternMappingList();
            length = defaultRPs.length;
            // The default list goes through the active-calls manager with false, while the reader
            // passes true for the resolved zone's list.
            defaultRPs = activeCallMgr.getRoutePatternArrayToUse(defaultRPs, false);
         }
         catch (Exception ex)
         {
            _tracer.warning("Failed to get Route Patterns for Default ERL. May be no RPs configured " + ex.toString());
         }

         // Get security ID extensions for the default zone
         // Later, append these to the routepatterns added as per
         // the ordinary or unordinary or Mapped device-route patterns
         _tracer.info("Getting security extns for default zone...");
         try
         {
            // getSecurityExtensions wraps any error in E911SubsystemException; on failure
            // defaultSecIds stays empty and the fallback adds no extensions.
            defaultSecIds = getSecurityExtensions(defZone);
         }
         catch (E911SubsystemException ex)
         {
            _tracer.error("Problems in retrieving the Security Extns for DEFAULT zone -> " + ex.getMessage());
         }

         // This is to use the ipAddress from callsignalling
         // if checkIPparamfromDB is true

         String checkIPparamfromDB = CERSystemParametersManager.instance().getSystemParameter("UseIPFromCallSignaling");
         // Only the exact string "true" turns on the use of the caller's IP address from call
         // signalling.
         if (checkIPparamfromDB.equals("true"))
         {
            _tracer.info("USEIPFROMCALLSIGNALLING is true");
            // Both version branches make the same call to read the calling party IP; only the
            // second logs the result, and older versions leave _ipAddr null.
            boolean isUnisonOrAbove = TelephonySubsystem.getInstance().isUnisonOrAbove();
            boolean isMusterOrAbove = TelephonySubsystem.getInstance().isMusterOrAbove();
            // Checks whether the CUCM version is Unison or above
            if (isUnisonOrAbove)
            {
               CMSpecificClass cm = TelephonySubsystem.getInstance().getCMSpecifiClassObject();
               _ipAddr = cm.getCallingPartyIPAddress(_event);
            }
            // Checks whether the CUCM version is Muster (6.0) or above
            else if (isMusterOrAbove)
            {
               CMSpecificClass cm = TelephonySubsystem.getInstance().getCMSpecifiClassObject();
               _ipAddr = cm.getCallingPartyIPAddress(_event);
               _tracer.debug("Calling Party IP Address is - " + _ipAddr);
            }
            else
            {
               _tracer.debug("CUCM version is lower than 6.0");
            }
         }
         else
         {
            _tracer.info("USEIPFROMCALLSIGNALLING is false");
         }

         String deviceName = "";
         // With no calling terminal the device name stays "", whereas the reader uses null in the
         // same case.
         if (_call.getCallingTerminal() != null)
         {
            deviceName = _call.getCallingTerminal().getName();
         }
         // This default-zone location is what the call record keeps if the reader never replaces
         // _phLocation.
         _phLocation = new CERPhoneLocationDetails(_callerID, deviceName);
         _phLocation.setZone(defZone);
         _phLocation.setProvider(_providerHost);
         // The GUID is looked up by device name and stored on the call record; null is logged as
         // "unknown".
         _guid = DeviceLocationAssociationManager.getInstance().getDeviceGUID(deviceName);
         _tracer.debug("Device GUID == " + ((null == this._guid) ? "unknown" : "'" + this._guid + "'"));

         // The result is a dash-formatted MAC, a raw mapped MAC, or "" when none is found.
         _macAddressStr = getMacAddress(deviceName);
         _subSys.updateIPsubnetDetails(_macAddressStr, _ipAddr);
         // Constructing the reader starts its thread at once, with its own copy of defaultRPs and
         // the default zone.
         ZoneInfoReader zoneReader = new ZoneInfoReader(defaultRPs, defZone, this);

         _tracer.info("Waiting...");
         // A false result is treated as a timeout. Right after this, _zoneReaderAbandoned is set
         // under the same monitor the reader uses to publish, so the reader either wrote before
         // this point or never writes.
         boolean bWait = _bLock.waitUntilTrue(_waitTimeOut); // Wait up to
                                                                 // '_waitTimeOut'
                                                                 // for the zone reader
         synchronized (this) { _zoneReaderAbandoned = true; }
         _tracer.info("Breaking ...");

         // Runs on timeout or when the reader reported failure; otherwise _zone and _newRPs
         // already hold the reader's list. Example: two default patterns and one default extension
         // give a three-entry list with the extension last.
         if (!bWait || (bWait && _bException))
         {
            // Didn't get the zone in the prescribed time or the
            // zone reader failed. Use the default zone.

            int defSecLen = defaultSecIds.length;

            _newRPs = new String[length + defSecLen];
            System.arraycopy(defaultRPs, 0, _newRPs, 0, length);
            _tracer.info("Copying default security IDs to new RPs...length = " + defSecLen);
            System.arraycopy(defaultSecIds, 0, _newRPs, length, defSecLen);
            _zone = defZone;
            _tracer.info("**** Timedout didn't get any route patterns, using default Route Patterns ****");
         }// if

         // The record set up earlier is now given the final zone, list, MAC, location and GUID
         // before the entries are split.
         callInfo.setE911Zone(_zone);
         callInfo.setRoutePatterns(_newRPs);

         callInfo.setMacAddress(_macAddressStr);
         callInfo.setPhoneLocation(_phLocation);
         callInfo.setGUID(_guid);
         _tracer.info("Printing RP-ANI combination before stripping");
         printArray(_newRPs);
         // The ANIs are pulled out of the combined entries here, before the next step strips the
         // entries down to route patterns only.
         _elinNumbers = E911Utils.getANIsFromRoutePatternStringArray(_newRPs);

         // Stripping the RoutePatterns so that they contain only RPs
         _newRPs = E911Utils.getRoutePatternsFromRoutePatternStringArray(_newRPs);

         // JTAPI does not accept route patterns with wild cards in their
         // Transform masks, hence remove the wild card patterns.

         // After returning the route patterns, we should send only route patterns to CM
         // which have an explicit transform mask. The below statement will remove all
         // the wildcard RPs
         _newRPs = E911Utils.removeWildCardPatternsFromStringArray(_newRPs, E911Utils
               ._WILD_CARD_PATTERNS);

         // Similarly removing wildcard patterns from the elin numbers
         _elinNumbers = E911Utils.removeWildCardPatternsFromStringArray(_elinNumbers,
               E911Utils._WILD_CARD_PATTERNS);

         _tracer.info("*************************************************************");
         _tracer.info("*          Route Patterns used for Routing this call         ");
         _tracer.info("*************************************************************");
         printArray(_newRPs);
         _tracer.info("*************************************************************");

         _tracer.info("*************************************************************");
         _tracer.info("*  Calling Party Modification used for Routing this call     ");
         _tracer.info("*************************************************************");
         printArray(_elinNumbers);
         _tracer.info("*************************************************************");

         // An empty list makes this index throw, and the outer catch then ends processing without
         // calling routeCall.
         _tracer.info(" ** Route pattern to be used ** : " + _newRPs[0]);

         routeCall(_newRPs, _elinNumbers, callInfo);
         // End of the RouteCall
         _tracer.info("****** Set of RoutePatterns sent to CM in the order of priority ******");
         printArray(_newRPs);

         // Check if the zonereader is still alive and stop it
         try
         {
            // A reader that outlived the wait is interrupted; abort only interrupts, so a blocked
            // lookup may keep running until it notices.
            if (zoneReader.isAlive())
            {
               zoneReader.abort();
               _tracer.info("Killing the ZoneReader thread abruptly...");
            }
         }
         catch (Exception ex)
         {
            _tracer.error("Exception in New911CallHandler : " + ex.toString());
            ex.printStackTrace();
         }

         _tracer.info("Stopped New911CallHandler");
      }
      catch (Exception e)
      {
         _tracer.info("inside this catch");
         e.printStackTrace();
      }
      _tracer.info("Out of New911CallHandler # : " + _eventNumber);
   }

   /**
    * Called from the reader thread: the flag is set before the lock is released so the waiter sees
    * it when it wakes.
    */
   public void reportException()
   {
      _bException = true;
      _bLock.setValue(true);
   }

   /**
    * Runs on its own thread. It writes the outer _phLocation, _macAddressStr and _zoneSecIds, and
    * _zone and _newRPs unless the handler has stopped waiting, before releasing _bLock.
    */
   private class ZoneInfoReader implements Runnable
   {
      /**
       * Copies the default list so the reader works on its own array, then starts its thread as
       * the last step of construction.
       */
      public ZoneInfoReader(String[] defaultRPs, E911Zone defaultZone, New911CallHandler callHandler)
      {
         int len = defaultRPs.length;
         _defaultRPs = new String[len];
         System.arraycopy(defaultRPs, 0, _defaultRPs, 0, len);
         _defaultZone = defaultZone;
         _callHandler = callHandler;
         _innerThread = new Thread(this);
         // Bumping up the priority so that not too much
         // of time is spent by the thread
         _innerThread.setPriority(Thread.MAX_PRIORITY - 1);
         _innerThread.setName("Zone  Info Reader");
         _innerThread.start(); // After the creation of the thread starting it by
                               // default
      }

      /**
       * Success releases _bLock. getZoneInformation turns its own failures into
       * E911SubsystemException, which reports the failure; the generic catch only logs, and then
       * the handler waits for the full timeout.
       */
      @Override
      public void run()
      {
         try
         {
            _tracer.info("Started ZoneInfoReader");

            getZoneInformation();
            _bLock.setValue(true);
            _tracer.info("Exiting ZoneInfoReader");
         }
         catch (E911SubsystemException ex)
         {
            _callHandler.reportException();
            ex.printStackTrace();
            _tracer.error("Exception while getting the ZoneInformation : " + ex.getMessage());
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
            _tracer.error("Thread interrupted :" + ex.getMessage());
         }
      }

      /**
       * Resolves the caller's zone, picks its route patterns (after ALI checks for special ERL
       * types), appends default patterns and both zones' security extensions, and publishes the
       * result unless the handler has stopped waiting.
       */
      private void getZoneInformation() throws E911SubsystemException
      {
         boolean bInterCluster = false;
         String interClusterRP = null;
         String macAddressStr = null;

         E911Zone zone = null;

         try
         {

            // Unlike the handler thread, a missing terminal gives null here, and that null is
            // passed to the lookup and to getMacAddress.
            String deviceName = _call.getCallingTerminal() != null ? _call.getCallingTerminal().getName()
                  : null;

            _tracer.info("Device Name " + deviceName);
            // The lookup uses the caller ID, device name, provider host and signalled IP; if it
            // throws, zone and MAC stay null and the default zone is used.
            try
            {
               // getZoneAndMacForExtnAndDevName() method provides the zone
               // information, MAC address and
               // type of the phone.
               _phLocation = _subSys.getZoneAndMacForExtnAndDevName(_callerID, deviceName,
                     _providerHost, _callHandler.getIPAddress());
               if (_phLocation != null)
               {
                  _tracer.info("Location Details:  " + _phLocation);
                  zone = _phLocation.getZone();
                  macAddressStr = _phLocation.getMacAddress();

                  // Only type 3 changes routing: it marks the call as inter-cluster and takes that
                  // pattern to put first. The other types are only logged.
                  switch (_phLocation._type)
                  {
                     case 0 :
                        _tracer.info("This is a call from a regular type phone");
                        break;
                     case 2 :
                        _tracer.info("This is a call from Intra Cluster phone");
                        break;
                     case 3 :
                        bInterCluster = true;
                        interClusterRP = _phLocation.getIntraClusterPattern();
                        _tracer
                              .info("This is a call from a phone located in other ServerGroup (InterSG Route Pattern)");
                        break;
                     case 4 :
                        _tracer.info("This is a call from IP Subnet entry phone");
                        break;
                     case 5 :
                        _tracer.info("This is a call from Manual entry phone");
                        break;
                     case 6 :
                        _tracer.info("This is a call from an unlocated phone");
                        break;
                     default :
                        _tracer.info("This is a call from a phone for which location could not be determined");
                        break;
                  }
               }
            }
            catch (Exception e)
            {
               _tracer.info("Failed to get CERPhoneLocationDetails for Caller " + _callerID
                     + "and Device Name " + deviceName + "Exception is :" + e.getMessage());
               _tracer.error(_tracer.getStackTrace(e));
            }

            // If the lookup gave no MAC, the device name is used instead, and the result is
            // written to the handler's _macAddressStr.
            if (macAddressStr == null)
            {
               macAddressStr = getMacAddress(deviceName);
            }
            _macAddressStr = macAddressStr;
            String rtPs[] = new String[0];
            String rtPsTemp[] = new String[0];
            // Set when an off-premises location's ALI upload succeeded, or when at least one ELIN
            // of the "Intrado ERL" type uploaded successfully; only then is rtPsTemp copied into
            // rtPs.
            boolean aliStatus = false;

            // Number of default patterns to append after the zone's own; it stays 0 for the zone
            // named "Default" and when both lists are empty.
            int length = 0;

            String zoneName = null;

            // if _phLocation is null or the zone is null set the zone to the
            // default zone

            if (zone == null)
            {
               _tracer.info("Zone is null using Default Zone");
               zone = _defaultZone;
            }

            // A zone that is still null here, because the default zone could not be loaded, makes
            // this call throw, and the outer catch reports failure.
            _tracer.info("Caller Id is : " + _callerID + " ERL Type  : " + zone.getERLType());

            // Setting default ERL if ALI Update Status is not "Success" for Off Premises Extension
            // or Off Premises Device Only Case.
            if (zone.getERLType().trim().equals("Off-Premises ERL"))
            {

               // The upload status is looked up by caller extension; any status other than success
               // sends the call to the default zone with a warning and a mail alert.
               if (OffPremisesLocationAssociationManager.getInstance().getALIUpdateStatusForOffPremisesLocationFromExtn(
                     _callerID) != IntradoELINDetails._UPLOADED_SUCCESSFULLY)
               {
                  _tracer
                        .info(" ALI Update Status is : "
                              + OffPremisesLocationAssociationManager.getInstance()
                                    .getALIUpdateStatusForOffPremisesLocationFromExtn(_callerID));
                  String _erlName = zone.getZoneName();
                  zone = _defaultZone;
                  _phLocation.setZone(zone);
                  String msg = "Call from "
                        + _callerID
                        + " could not be routed to the Offpremies ERL : "
                        + _erlName
                        + "."
                        + "\n"
                        + "Possible reasons: The phone-location association has not yet happened or has met with errors."
                        + "\n\n" + "Device Name: " + deviceName + "\n" + "Caller ID: " + _callerID
                        + "\n";

                  _tracer.info(msg);
                  _tracer.logEvent(E911TracerLog._WARNING, msg);
                  // A mail failure throws E911MailException, reaches the outer catch, and makes
                  // the whole reader report failure.
                  sendDefaultTreatmentMailAlert(E911Subsystem.getInstance()
                        .getAdministratorEmailIDs(), msg);
               }// if

               else
                  aliStatus = true;
            }// if

            try
            {
               // If the name cannot be read, zoneName stays null.
               zoneName = zone.getZoneName();
            }
            catch (E911AdminException ex)
            {
               _tracer.error("Exception while retrieving zoneName : " + ex.getMessage());
               ex.printStackTrace();
            }

            _tracer.info("MAC : " + _macAddressStr);
            _tracer.info("Zone : " + zoneName);

            try
            {

               // Ordinary zones put their "pattern--ANI" list straight into rtPs. The two special
               // types go to rtPsTemp, which only becomes rtPs when aliStatus is true. A zone
               // already switched to the default above takes the ordinary path.
               if (!zone.getERLType().trim().equals("Off-Premises ERL")
                     && !zone.getERLType().trim().equals("Intrado ERL"))
               {
                  rtPs = zone.getANIRoutePaternMappingList(); // List of ELINs and Routepatterns
                     // assigned to the zone by the admin
               }// if

               else
               {
                  rtPsTemp = zone.getANIRoutePaternMappingList();
               }// else

               // Getting the DID assigned to the Off Premises Location Appending this DID
               // to each of the RoutePatterns present in rtPs so that the CUCM handles the
               // call accordingly based on its setting.

               if (zone.getERLType().trim().equals("Off-Premises ERL"))
               {

                  // The DID is appended to each entry with the same separator: "RP1--1000" with
                  // DID "2000" becomes "RP1--1000--2000". A null DID leaves the entries unchanged.
                  String didStr = OffPremisesLocationAssociationManager.getInstance().getDIDForOffPremisesLocation(
                        _callerID);

                  for (int z = 0; z < rtPsTemp.length; z++)
                  {
                     if (didStr != null)
                     {
                        rtPsTemp[z] = rtPsTemp[z] + "--" + didStr;
                     }// if
                     else
                     {
                        _tracer.error(" DID for extension " + _callerID + " is : " + didStr);
                     }// else
                  }// for

               }// if

               Vector intradoRpANIs = new Vector();

               // Finding out if a call from Extension associated with Intrado ERL is
               // getting appended by the Default ERL based on the ALIUpdateStaus
               // of the Intrado ERL

               if (zone.getERLType().trim().equals("Intrado ERL"))
               {
                  String rpANIString = "";
                  for (int i = 0; i < rtPsTemp.length; i++)
                  {
                     rpANIString = rtPsTemp[i];
                     _tracer.debug("rpANIString :" + rpANIString);

                     // StringTokenizer treats each '-' as a delimiter, so "RP1--1000" gives the
                     // route pattern "RP1" and then the ELIN "1000" to look up.
                     StringTokenizer st = new StringTokenizer(rpANIString,
                           "--");

                     if (st.hasMoreTokens()) st.nextToken(); // RoutePattern
                     if (st.hasMoreTokens())
                     {
                        IntradoELINDetails elinDetails = IntradoELINManager.instance()
                              .getIntradoELINDetails(zone.getERLID(), st.nextToken());
                        // Only entries whose ELIN has a successful ALI upload are kept for
                        // routing.
                        if (elinDetails.getALIUpdateStatus() == IntradoELINDetails._UPLOADED_SUCCESSFULLY)
                        {
                           _tracer.info(" ALI Update Status is : "
                                 + elinDetails.getALIUpdateStatus());
                           intradoRpANIs.addElement(rpANIString);
                        }// if
                     }// if

                  }// for

                  // Setting rtPsTemp to intrado Rps if ALI UpdateStatus == Success
                  // else setting to default ERL

                  if (intradoRpANIs.size() == 0)
                  {
                     _tracer.info(" ALI Update Status is not sucess, using default ERL");
                     String _erlName = zone.getZoneName();
                     zone = _defaultZone;
                     _phLocation.setZone(zone);
                     String msg = "Call from " + _callerID
                           + " could not be routed to the Intrado ERL." + "\n"
                           + "Possible reasons: The TN Update to Intrado for the Intrado ERL : "
                           + _erlName + "\n"
                           + " may not yet happened or has met with errors." + "\n\n"
                           + "Device Name: " + deviceName + "\n" + "Caller ID: " + _callerID + "\n";

                     _tracer.info(msg);
                     _tracer.logEvent(E911TracerLog._WARNING, msg);
                     sendDefaultTreatmentMailAlert(E911Subsystem.getInstance()
                           .getAdministratorEmailIDs(), msg);

                  }// if

                  else
                  {
                     // rtPsTemp is rebuilt to hold only the kept entries, in their original order.
                     if (intradoRpANIs.size() > 0)
                         rtPsTemp = new String[intradoRpANIs.size()];
                      
                     for (int i = 0; i < intradoRpANIs.size(); i++)
                     {
                        rpANIString = (String) intradoRpANIs.elementAt(i);
                        rtPsTemp[i] = rpANIString;
                     }// for
                     aliStatus = true;
                  }// else
               }// if

               _tracer.info("Got routePatterns from LDAPCache ");
            }
            catch (E911AdminException ex)
            {
               _tracer.error(ex.getMessage());
               ex.printStackTrace();
            }

            try
            {
               // For the successful special cases, rtPs is replaced by a copy of the filtered or
               // DID-extended list.
               if (aliStatus)
               {
                  _tracer.info("ALIUpdateStatus SUCCESS ...setting Intrado RPs");
                  printArray(rtPsTemp);
                  int rtPsTempLen = rtPsTemp.length;
                  rtPs = new String[rtPsTempLen];
                  System.arraycopy(rtPsTemp, 0, rtPs, 0, rtPsTempLen);
                  _tracer.info("Finished setting intrado rps into RPs list ");
               }

               // Default route patterns are appended only when the zone
               // is not the Default zone
               
                if (!zoneName.equals("Default"))
                 length=_defaultRPs.length;
            
               
               
               // By this point length holds the default-list size for any zone not named
               // "Default"; when both lists are empty it goes back to 0, which marks a setup with
               // no PSAP.
               if ((rtPs.length == 0) && (_defaultRPs.length == 0))
               {
                  _tracer.info("NO_PSAP Setup ");
                  length = rtPs.length;
               }// if
            }// try
            catch (Exception ex)
            {
               _tracer.error(ex.toString());
               ex.printStackTrace();
            }// catch
            // The count is taken before the active-calls manager returns its array, and it sets
            // how many entries are copied into newRPs.
            int rpLength = rtPs.length;
            String newRPs[] = new String[0];

            // To get the route pattern to use of the already active calls

            _tracer.info("Printing RoutePatterns retrieved from LDAP cache");
            printArray(rtPs);
            try
            {
               rtPs = Active911CallsManager.getInstance().getRoutePatternArrayToUse(rtPs, true);
            }
            catch (InvalidParameterException ex)
            {
               _tracer.error("Error while retrieving the RoutePattern array to use from Active911CallsMgr"
                     + ex.getMessage());
               ex.printStackTrace();
            }

            _tracer.info("RoutePattern length = " + rpLength);
            _tracer.info("Default RP length = " + length);

            int destLen = 0;

            // An inter-cluster call puts its pattern first and shifts the zone's patterns by one.
            // Example: 2 zone patterns and 3 defaults give 6 slots, with defaults from index 3.
            if (bInterCluster)
            {
               newRPs = new String[rpLength + 1 + length];
               newRPs[0] = interClusterRP;
               System.arraycopy(rtPs, 0, newRPs, 1, rpLength);
               destLen = rpLength + 1;
            }
            else
            {
               newRPs = new String[rpLength + length];
               System.arraycopy(rtPs, 0, newRPs, 0, rpLength);
               destLen = rpLength;
            }

            // Default length is zero if ERL associated is NO_PSAP setup.

            // The default ERL route patterns are appended unless this is a test ERL
            if (length != 0 && (!zone.getIsTestERL()))
            {
               // Defaults are appended only when length is nonzero and the zone is not a test ERL,
               // starting right after the zone's own entries.
               _tracer.info("Destination length :" + destLen);
               System.arraycopy(_defaultRPs, 0, newRPs, destLen, length);
            }

            // Get the security extensions for the zone obtained above
            try
            {
               // If this fails, _zoneSecIds keeps its previous value, initially empty, and routing
               // goes on.
               _zoneSecIds = getSecurityExtensions(zone);
            }
            catch (E911SubsystemException ex)
            {
               ex.printStackTrace();
               _tracer.error("Problems in getting the security extensions for the actual zone : "
                     + ex.getMessage());
            }

            String defaultSecIds[] = new String[0];
            try
            {
               defaultSecIds = getSecurityExtensions(_defaultZone);
            }
            catch (E911SubsystemException ex)
            {
               _tracer.error("New911CallHandler.getZoneInformation() : Problems in retrieving the Security Extns for DEFAULT zone -> "
                     + ex.getMessage());
               ex.printStackTrace();
            }

            // Final order is: inter-cluster pattern, zone patterns, default patterns, zone
            // security extensions, default security extensions. Example: 3 patterns, 1 zone
            // extension and 2 default extensions give 6 entries.
            int newRPLength = newRPs.length;
            int secExtnLength = _zoneSecIds.length;
            int allSecExtnLength = secExtnLength + defaultSecIds.length;

            _tracer.info("Zone Route Pattern Length = " + newRPLength);
            String allRPs[] = new String[newRPLength + allSecExtnLength];
            System.arraycopy(newRPs, 0, allRPs, 0, newRPLength);

            _tracer.info("Copying the Zone security extns with newRPs... length = " + secExtnLength);
            System.arraycopy(_zoneSecIds, 0, allRPs, newRPLength, secExtnLength);

            _tracer.info("Copying the Default Zone security extns with newRPs... length = "
                  + defaultSecIds.length);
            System.arraycopy(defaultSecIds, 0, allRPs, newRPLength + secExtnLength,
                  defaultSecIds.length);

            // Throw an exception if there are no routepatterns for the actual zone
            // and for the Default zone
            if ((allRPs.length == 0) && (!zone.getIsTestERL()))
            {
               // An empty list for a non-test zone becomes a reader failure, so the handler falls
               // back to the default list.
               throw new E911SubsystemException("Empty RoutePattern Array");
            }// if

            // Publishing and the handler's abandonment flag share this monitor, so a late reader
            // cannot overwrite the fallback list the handler has already chosen.
            synchronized (New911CallHandler.this)
            {
               if (!_zoneReaderAbandoned)
               {
                  _zone = zone;
                  _newRPs = allRPs;
               }
            }

         }
         catch (Exception exx)
         {
            exx.printStackTrace();
            _tracer.error("Exception in New911CallHandler : " + exx.getMessage());
            // Every failure above reaches run as this exception type, which triggers
            // reportException.
            throw new E911SubsystemException("Exception in retrieving Zone information");
         }
      }

      /**
       * Only interrupts the reader thread; code that does not check for interruption keeps
       * running.
       */
      public void abort()
      {
         _innerThread.interrupt();
      }

      public boolean isAlive()
      {
         return _innerThread.isAlive();
      }

      private Thread _innerThread = null;

      private String _defaultRPs[] = new String[0];

      private E911Zone _defaultZone = null;

      private New911CallHandler _callHandler = null;
   }

   // This is to get the Mac address from the Device Name

   public String getMacAddress(String deviceName)
   {
      // Returns the first MAC that any discovery engine's device-name map gives, as stored.
      // Otherwise a name starting with the configured prefix (ignoring case) or 15 characters long
      // is treated as a MAC, the prefix is stripped and dashes are added. For prefix "XYZ",
      // "XYZ0011223344AA" gives "00-11-22-33-44-AA". Anything else gives "".
      String macAddress = "";
      Aggregator agg;
      if (deviceName != null)
      {
         _tracer.debug("Jabber support :: Read MAC from DeviceNameMacMap");
         agg = Aggregator.instance();
         Object engines[] = agg.getArrayOfEngineList();
         for (int i = 0; i < Array.getLength(engines); i++)
         {
            DiscoveryEngineParams engine = (DiscoveryEngineParams) engines[i];
            HashMap devMacMap = engine.getDataStore().getDeviceNameMacMap();
            if (devMacMap.containsKey(deviceName))
            {
               macAddress = (String) devMacMap.get(deviceName);
               _tracer.debug("Jabber Support :: getMacAddress() ::MAC address from devicenamemacmap ::"
                     + macAddress);
               return macAddress;
            }
         }
         if (deviceName.trim().toUpperCase().startsWith(getMacPrefix())
               || deviceName.trim().length() == 15)
         {
            macAddress = deviceName;
         }
         else
         {
            macAddress = null;
         }
         if (macAddress != null)
         {
            _tracer.info("Getting the MAC Address from Telephony");
            // The prefix is compared after upper-casing the name, so the configured prefix only
            // matches if it is upper case.
            if (macAddress.trim().toUpperCase().startsWith(MAC_PREFIX))
            {
               macAddress = macAddress.substring(MAC_PREFIX.length(), macAddress.length());
            }
            return formatToMacAddress(macAddress);
         }
      }
      // A null name or an unmatched name ends here as "", never null.
      return (macAddress == null ? "" : macAddress);
   }

   /**
    * Inserts a dash after every second character except at the end: "0011223344AA" becomes
    * "00-11-22-33-44-AA" and "ABC" becomes "AB-C". A null or blank input gives null.
    */
   private String formatToMacAddress(String mac)
   {
      if (mac == null || mac.trim().equals(""))
         return null;
      else
      {
         char buf[] = mac.toCharArray();
         // The buffer is sized with room for the extra dashes so it rarely needs to grow.
         StringBuffer temp = new StringBuffer(buf.length + 10);
         int count = 0;
         for (int i = 0; i < buf.length; i++)
         {
            temp.append(buf[i]);
            count++;
            if (count == 2 && (i != buf.length - 1)) // adding dash at a time
            // after every two
            // characters
            {
               temp.append('-');
               count = 0;
            }
         }
         return temp.toString().trim();
      }
   }

   // Returns the MAC prefix read from the telephony bootstrap configuration

   public String getMacPrefix()
   {

      return MAC_PREFIX;

   }

   /**
    * Read by the reader thread during the location lookup; it is null unless signalling IP use is
    * on.
    */
   public String getIPAddress()
   {
      return _ipAddr;
   }

   // Instantiates the configured RouteCall class and routes
   // the call with it

   private void routeCall(String rSelected[], String elinNumbers[], Active911CallDetails vCallInfo)
   {
      // Loads the configured RouteCall class, creates it without arguments, and initialises it
      // with route patterns, event, ELINs and call record, in that order. A failed init is only
      // logged. An exception that escapes ends the route session with code 2.
      try
      {
         Class c = TelephonySubsystem.getInstance().getClassOnKey(_routeCall);
         _tracer.info("Retrieving KEY = " + _routeCall + " ;; CLASS = " + c.getName());
         RouteCall rc = null;
         try
         {
            rc = (RouteCall) c.newInstance();
         }
         catch (Exception ex)
         {
            _tracer.error("Exception while creating the newInstance of New911CallHandler -- "
                  + ex.getMessage());
            ex.printStackTrace();
         }
         Object[] objArray = {rSelected, _event, elinNumbers, vCallInfo};
         try
         {
            rc.init(objArray);
         }
         catch (E911TelephonySubsystemException ex)
         {
            _tracer.error("init() of RouteCall failed with : " + ex.getMessage());
            ex.printStackTrace();
         }
         rc.routeCall();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         try
         {
            _event.getRouteSession().endRoute(2);
         }
         catch (Exception e)
         {
            _tracer.error("Failed to end route session -- " + e.getMessage());
         }
      }

   }

   /**
    * Copies the zone's security extension vector into an array. Any failure, including a null
    * zone, is rethrown with only the message kept.
    */
   private String[] getSecurityExtensions(E911Zone zone) throws E911SubsystemException
   {
      String[] secExtns = new String[0];
      try
      {
         Vector secIds = E911Subsystem.getInstance().getSecurityExtnsForZone(zone);
         secExtns = new String[secIds.size()];
         secIds.copyInto(secExtns);
         return secExtns;
      }
      catch (Exception ex)
      {
         throw new E911SubsystemException(ex.getMessage());
      }
   }

   /**
    * Logs each entry on its own trace line, in array order.
    */
   private void printArray(String[] each)
   {
      for (int y = 0; y < each.length; y++)
      {
         _tracer.info(each[y]);
      }
   }

   // Increments the event number used in the log messages

   private void incrementCounter()
   {
      synchronized (New911CallHandler.class)
      {
         _eventNumber++;
      }
   }

   // send the DefaultTreatment alert mail to the Administrator as alarm

   protected void sendDefaultTreatmentMailAlert(Vector mailIDs, String text)
         throws E911MailException
   {
      _tracer.info(" Entering New911CallHandler::sendDefaultTreatmentMailAlert() ");
      try
      {
         String[] toAddresses;
         toAddresses = new String[mailIDs.size()];
         mailIDs.copyInto(toAddresses);
         String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
         String fromAddress = E911MailContents.getInstance().getSourceMailID();
         String thisServer = ServerGroupManager.instance().thisServer().getHostName();
         String messageSubject = "Call routed to Default ERL";
         try
         {
            // The SMTP server and sender are traced only when the call manager is not in FIPS
            // mode; an error in this check is logged and the mail still goes out.
            if (!CryptoUtil.isCallManagerInFipsMode())
            {
               _tracer.info("SMTPServerName : " + smtpServerName);
               _tracer.info("FromAddress : " + fromAddress);
            }
         }
         catch (Exception e)
         {
            _tracer.error("Invalid FIPS Status");
            _tracer.error(e.getMessage());
         }
         if ((smtpServerName != null) && (fromAddress != null))
         {
            String body = E911MailContents.getInstance().getServer() + thisServer + "\n";
            body += text;
            E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddresses, messageSubject,
                  body);
            mail.sendMessage();

         }
      }
      catch (Exception ex)
      {
         _tracer.error("Failed to send DefaultTreatment Mail Alerts");
         ex.printStackTrace();
         throw new E911MailException(ex.toString());
      }// catch
      _tracer.info(" Exiting New911CallHandler::sendDefaultTreatmentMailAlert() ");
   }
}
