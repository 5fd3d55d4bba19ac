/*
 * Raises on-site alerts for emergency calls and sends failover notices to administrators. The
 * class observes the telephony subsystem. For each routed call, or each call whose routing did not
 * succeed, it queues the caller's extension, sends a web alert, sends mail and pager alerts to the
 * zone's security contacts, and writes an event-viewer entry. A timer hands the queued extensions
 * to a TeleNotificationThread. That thread reports back through "notificationThreadExpired" and
 * "extnDone" events, which clear the active list so the extension can be queued again. The class
 * also registers as a server-group failover listener and mails administrators when this server
 * turns active or passive. initialize must run first, because it sets up the observer link and the
 * timer.
 */
package com.cisco.e911.server.inhouseNotification;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.aggregator.systemadmin.CERSearchMethods;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.common.E911PagerParams;
import com.cisco.e911.common.peer.E911PeerFailoverListenerIf;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.OffPremisesLocation;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.server.e911.Active911CallDetails;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.e911.ThirdPartyAppInterface;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.server.main.ServerSubsystem;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.telephony.E911InhouseProperties;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911ZoneParams;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Timer;
import com.cisco.e911.util.E911TimerInterface;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Singleton subsystem that plays three roles. It is an Observer of telephony and notification
 * events through update. It is the callback for its own E911Timer through timerExpired. It is a
 * failover listener through stateChanged. The three collections declared at the end of the class
 * are shared between these entry points, and every change to them happens while holding this
 * object's monitor.
 */
public class InhouseNotificationSubsystem
        extends ServerSubsystem
        implements E911TimerInterface,
        InhouseNotificationEnumIf, E911PeerFailoverListenerIf {

    /**
     * Private, so getInstance is the only way to create the object. The field initializers run
     * before this body, so the extension collections and the _waitTimeout sentinel already exist
     * once the constructor returns.
     */
    private InhouseNotificationSubsystem() {

        System.out.println("InhouseNotificationSubsystem constructor called.");

        // The tracer is created here, under the CER_ONSITEALERT subfacility, before any other
        // method can run. Every method after this assumes _tracer is non-null.
        _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);

        System.out.println("Exiting from InhouseNotificationSubsystem constructor");

    }

    /**
     * Wires the subsystem into the server in a fixed order. It registers for failover, attaches as
     * an observer of the telephony subsystem, starts the batching timer, and mails administrators
     * if this server is a backup that is already active. Completion is reported to the
     * SubsystemManager only when a manager instance was found. A failure inside the alert block is
     * caught, so it cannot stop that report.
     */
    protected void initialize() {

        System.out.println("Entered InhouseNotificationSubsystem initialize");
        // Registration comes first, so a role change that happens during the rest of startup still
        // reaches stateChanged.
        ServerGroupManager.instance().addFailoverListener(this);
        System.out.println("InhouseNotificationSubsystem: after addFailoverListener");
        SubsystemManager mgr = SubsystemManager.getInstance();
        System.out.println("InhouseNotificationSubsystem: getting SubsystemManager instance");

        if (mgr != null) {
            // The telephony subsystem is looked up by the name "telephonySubsystem". If it is not
            // found, _telSystem stays null. No call events then reach update, and the backup-call
            // branch for "callRoutingEnded" stays disabled.
            _telSystem = (ServerSubsystem) mgr.findByName("telephonySubsystem");
            System.out.println("InhouseNotificationSubsystem: getting _telSystem instance");

            if (_telSystem != null) {
                _telSystem.addObserver(this);//register this class as Observer for telephony system events
                _tracer.info("Added Inhouse as an observer to telephony");
            } else {
                _tracer.error("Tel subsystem not found..");
            }

            System.out.println("InhouseNotificationSubsystem: after addObserver");
            // The timer calls back into timerExpired. The WAIT_TIMEOUT value is passed unchanged;
            // its unit is whatever E911Timer uses.
            _threadTimer = new E911Timer(this);
            _threadTimer.startTimer(WAIT_TIMEOUT);
            System.out.println("InhouseNotificationSubsystem: after starting timer");

            // A backup server that is already active means the primary went down,
            // so send the email alert if required

            try {
                // A server that is not the primary but is already active at startup has taken over
                // from the primary. This is the same condition stateChanged handles when the
                // switch happens at runtime.
                if (!ServerGroupManager.instance().isPrimaryServer() &&
                        ServerGroupManager.instance().isActive()) {
                    _tracer.debug("This backup server has become active, sending mail alert... ");

                    String evMessage = E911EventViewerContents.getInstance().getEvSubActive1() +
                            ServerGroupManager.instance().thisServer().getHostName() +
                            E911EventViewerContents.getInstance().getEvSubActive2() +
                            DateFormat.getDateTimeInstance(DateFormat.LONG,
                                    DateFormat.LONG).format(new Date());

                    // Logged at event level 4, the same numeric level used for the call entries in
                    // update.
                    _tracer.logEvent(Integer.valueOf(4), evMessage);
                    Vector mailAddrList =
                            E911Subsystem.getInstance().getAdministratorEmailIDs();
                    _tracer.debug("Sending mail alert to " + mailAddrList);

                    // Check if the email alert is enabled or not

                    if (E911MailSettingsParams.getInstance().isEnabled("SUBSCRIBER_ACTIVE")) {
                        _tracer.info("Sending mail : isSubscriberActiveAlertEnabled(): true ");
                        // A null caller id makes truncateCallerID return "". The true flag selects
                        // the transition subject and body rather than a call report.
                        sendMailAlertFromBackup(null, true, mailAddrList, null);
                    } else {
                        _tracer.info("Not Sending mail : isSubscriberActiveAlertEnabled(): false ");
                    }

                    _tracer.debug("Mail alert sent");
                }
            } catch (Exception ex) {
                // Exceptions are only printed. They do not propagate, so the
                // markSubsystemInitCompleted call below still runs.
                ex.printStackTrace();
            }

            // Placed after the catch, so the subsystem is reported as initialized even when the
            // failover mail failed.
            mgr.markSubsystemInitCompleted(getName());

        }

        System.out.println("Exiting from InhouseNotificationSubsystem initialize");

    }

    protected void postInitialize() {

    }

    protected void install()
            throws Exception {
        System.out.println("InhouseNotificationSubsystem: installing...");

    }

    /**
     * Stops the batching timer and tells observers that this subsystem is exiting.
     */
    public void cleanup() {

        _tracer.debug("Entered cleanup.");

        // The stop happens under the same monitor that timerExpired holds while draining the
        // current list, so the two cannot interleave.
        synchronized (this) {
            if (_threadTimer != null) {
                _threadTimer.stopTimer();
            }

        }

        //notify observers
        PropertyChangeEvent event = new PropertyChangeEvent
                (this, "inhouseExiting", null, null);
        // Observable.notifyObservers does nothing unless the changed flag is set first. Observers
        // receive a PropertyChangeEvent named "inhouseExiting" with both values null.
        setChanged();
        notifyObservers(event);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * null check is not synchronized.
     */
    public static InhouseNotificationSubsystem getInstance() {

        if (_instance == null) {
            _instance = new InhouseNotificationSubsystem();
        }

        return _instance;

    }

    /*
     * Receives events from the observed telephony subsystem and from the
     * notification threads. Call events ("911CallRoutedToPSAP", "callRoutingEnded")
     * carry the call details map as the old value of the PropertyChangeEvent.
     */
    public void update(Observable o, Object event) {

        // The event layout depends on the property name. Call events carry the call Hashtable as
        // the old value and a "TRUE" or "FALSE" string as the new value. "extnDone" carries a
        // String array, and "notificationThreadExpired" carries an Enumeration.
        _tracer.debug("Entered update.");

        // Every object passed to update is cast to PropertyChangeEvent. A notifier that sends any
        // other type makes this cast throw, and the exception leaves update.
        PropertyChangeEvent evt = (PropertyChangeEvent) event;
        String propertyName = evt.getPropertyName();
        // These stay empty for "callRoutingEnded" events. Only alertName can be set later, and
        // only when the extension is newly queued.
        String routePattern = "";
        String elinUsed = "";
        String alertName = "";
        E911Zone zone;

        _tracer.info("InhouseNotificationSubsystem recd event - " + propertyName);

        // Both call events feed the same alert pipeline below. A "callRoutingEnded" event
        // continues only when its _RESULT is not "TRUE", that is, when the call was not routed
        // successfully.
        if ("911CallRoutedToPSAP".equals(propertyName) ||
                "callRoutingEnded".equals(propertyName)) {

            // ignore calls during shutdown
            if (E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN) {
                return;
            }

            try {

                // The call map is read through fixed keys: _CALLERID, _DEVICENAME,
                // _CER_PHONE_LOCATION, and _ROUTEPATTERN, _ELIN_USED, _ALERT_NAME and _RESULT
                // depending on the event.
                Hashtable h = (Hashtable) evt.getOldValue();
                String extn = (String) h.get("_CALLERID");
                String deviceName = (String) h.get("_DEVICENAME");
                // The queue key joins the caller id and the device name. For example, caller
                // "1001" on device "PhoneA" gives "1001|PhoneA". A missing device name gives
                // "1001|null".
                String extnStr = extn + "|" + deviceName;

                // The comparison with "FALSE" is case-sensitive. A null new value throws here, and
                // the outer catch absorbs it, so no alert is sent.
                String sResult = (String) evt.getNewValue();

                CERPhoneLocationDetails phLocation = (CERPhoneLocationDetails) h.get("_CER_PHONE_LOCATION");
                if (sResult.equals("FALSE")) {
                    _tracer.info("Not a 911 call...");
                    return;
                }

                E911Subsystem e911System = E911Subsystem.getInstance();

                // For routed calls, the route pattern, the ELIN and the alert name are captured,
                // and they travel into the web-alert details built below.
                if ("911CallRoutedToPSAP".equals(propertyName)) {

                    routePattern = (String) h.get("_ROUTEPATTERN");
                    elinUsed = (String) h.get("_ELIN_USED");
                    alertName = (String) h.get("_ALERT_NAME");

                    _tracer.info("Route Pattern is : " + routePattern);
                    _tracer.info("Route Pattern is : " + elinUsed);
                    _tracer.info("Alert Name is :" + alertName);

                    // Calls routed through an intra-cluster route pattern get no alert

                    if (e911System.isIntraCluster(routePattern)) {
                        _tracer.info("Extn " + extn +
                                " used intraCluster Route Pattern");
                        return;
                    }
                } else if ("callRoutingEnded".equals(propertyName)) {

                    // A backup server handling the call means the primary is down,
                    // so send the email alert if required

                    try {
                        // A call handled by a non-primary server means the backup is doing the
                        // work. This branch is skipped when the telephony subsystem was not found
                        // during initialize.
                        if (!ServerGroupManager.instance().isPrimaryServer() && _telSystem != null) {

                            Vector mailAddrList =
                                    e911System.getAdministratorEmailIDs();

                            String timezone = null;
                            if (E911MailSettingsParams.getInstance().isEnabled("SUBSCRIBER_ACTIVE")) {
                                _tracer.info("Sending mail : isSubscriberActiveAlertEnabled(): true ");
                                // Phones of type 9 take their time zone from the off-premises
                                // record for the extension. Other phones take it from their zone.
                                // With no location or no zone, the time zone stays null and the
                                // mail time uses the server's default zone.
                                timezone = (phLocation != null && phLocation.getType() == 9) ? getOffpremisesERLTimeZone(extn) :
                                        ((phLocation != null && phLocation.getZone() != null) ? phLocation.getZone().getTimeZone() : null);
                                // Not a transition, so the backup call alert is built. It uses the
                                // truncated caller id and the current time as the call time.
                                sendMailAlertFromBackup(extn, false, mailAddrList, timezone);
                            } else {
                                _tracer.info("Not Sending mail : isSubscriberActiveAlertEnabled(): false ");
                            }

                            // send entry to event viewer log
                            Date sysDate = new Date();
                            // This entry records only the extension and the server time, unlike
                            // the fuller entry written later for on-site alerts.
                            String evMessage = E911EventViewerContents.getInstance().getEvCallDetails() +
                                    E911EventViewerContents.getInstance().getEvCallExtn() + extn +
                                    E911EventViewerContents.getInstance().getEvCallTime() +
                                    DateFormat.getDateTimeInstance(DateFormat.LONG,
                                            DateFormat.LONG).format(sysDate) + "\n";

                            _tracer.logEvent(Integer.valueOf(4), evMessage);
                        }

                    } catch (Exception ex) {
                        // Errors in the backup alert are swallowed, so the _RESULT check below
                        // still runs.
                        ex.printStackTrace();
                    }

                    // A successful routing ends processing here. A _RESULT other than "TRUE",
                    // including a missing one, falls through to the same on-site alerting as a
                    // routed call.
                    String status = (String) h.get("_RESULT");

                    if ("TRUE".equalsIgnoreCase(status)) {
                        _tracer.info("Call from extn " + extn +
                                " got routed successfully");
                        _tracer.info(E911TracerLog.getMemoryNumbers());
                        return;
                    }

                }

                // Only events that need on-site alerts reach this point: routed non-intra-cluster
                // calls, and calls whose routing did not succeed.
                _tracer.debug("Event Data got from Telephony " + h);

                // The monitor guards the three shared collections. timerExpired and the two remove
                // methods use the same lock.
                synchronized (this) {
                    // Deduplication covers only the telephone notification queue. A repeat call
                    // from a key that is still active is not queued again, but the web, mail and
                    // pager alerts below are still sent for it.
                    if (!(_activeExtns.contains(extnStr))) {
                        _activeExtns.addElement(extnStr);
                        _currentExtnList.addElement(extnStr);
                        _currentExtnTable.put(extnStr, phLocation);
                        _tracer.info("Adding extn " + extnStr +
                                " in the activeExtns list");
                        // alertName is re-read here only for a newly queued key. For a repeat
                        // "callRoutingEnded" event it stays "".
                        alertName = (String) h.get("_ALERT_NAME");
                        _tracer.info("Alert Name is :" + alertName);

                    }
                }

                Hashtable zoneDetails = new Hashtable();

                _tracer.info("Extn " + extn + " has zone details : " + zoneDetails);

                // phLocation is dereferenced here. An event without _CER_PHONE_LOCATION ends
                // handling through the outer catch, after the key may already have been queued.
                zone = phLocation.getZone();
                String macAddr = phLocation.getMacAddress();
                int phType = phLocation.getType();

                String phoneLocation = phLocation.getPhoneLocation();

                _tracer.info("New feature! in Inhouse, location :" + phoneLocation);

                // With no switch-port identifier, the switch IP, module, port and port name stay
                // empty strings.
                CERSwitchPortIdentifier portIDfier = phLocation.getSwitchPortIdentifier();
                String switchIp = "";
                String moduleId = "";
                String portId = "";
                String portName = "";

                if (portIDfier != null) {
                    switchIp = portIDfier.getIp();
                    // Module and port numbers are turned into strings by concatenation, because
                    // the admin lookup below takes string arguments.
                    moduleId = portIDfier.getModule() + "";
                    portId = portIDfier.getPort() + "";
                    portName = CERSearchMethods.instance().getPortNameForPort(portIDfier);
                }
                // Construct active call info
                Date callTime = new Date();

                // The time-zone choice mirrors the backup branch: the off-premises record for type
                // 9, otherwise the zone, otherwise null.
                String timezone = (phType == 9) ? getOffpremisesERLTimeZone(extn) :
                        ((zone != null) ? zone.getTimeZone() : null);
                // This local time always uses English formatting, because it is only used in the
                // event-viewer entry. Mail alerts compute their own value in the end user's
                // language.
                String localCallTime = getLocalCallTimeFromSystemTime(timezone, callTime, E911Defaults._ENGLISH, "MailAlert");

                _tracer.info("phone type is :" + phType);

                // For switch port based phones the location comes from the port
                if (phType != 4 &&
                        phType != 5 &&
                        phType != 9 &&
                        phType != 10) {

                    _tracer.info("phone type is not 4/5/10");
                    phoneLocation = AdminUpdateManager.getInstance().
                            getPortLocationFromAdmin(switchIp, moduleId, portId);

                } else {
                    _tracer.info("phone type is Manual/Ipsubnet Based/Wireless ,setting location" + phoneLocation);

                }

                // callInfo is a snapshot of this call for the web alert. It carries the zone, the
                // extension, the MAC address, the port details, the call time, the route pattern,
                // the ELIN, the location and the alert name.
                Active911CallDetails callInfo =
                        new Active911CallDetails(zone, extn, macAddr, switchIp, moduleId, portId, portName,
                                callTime, routePattern, elinUsed, phoneLocation, alertName);

                // The current thread's priority is dropped to 3 while alerts are sent. The finally
                // block below restores the saved priority even when an alert throws.
                int priority = Thread.currentThread().getPriority();
                Thread.currentThread().setPriority(3);
                try {
                // A null zone counts as not being a test ERL, so the web alert is still sent.
                if (zone == null || !zone.getIsTestERL()) {
                    _tracer.debug("Sending Webalert");
                    ThirdPartyAppInterface.getInstance().send911CallEvent(callInfo);
                } else {
                    _tracer.info("This call is from a Synthetic Phone . So  not sending WEBALERT");
                }

                // Calls from a test ERL (synthetic phone) get no mail or pager alerts

                if(zone == null || !zone.getIsTestERL()){
                    try {
                        // Mail and pager recipients are looked up per zone, so each ERL can route
                        // its alerts to different security contacts.
                        Vector mailAddrList = e911System.getSecurityMailID(zone);
                        Vector pagerAddrList = e911System.getSecurityPagerID(zone);

                        String location = "";

                        try {

                            // Phone types 4, 5 and 10 combine the phone's own location text with
                            // the ERL location. For example, "Floor 2" and "Bldg A" become "Floor
                            // 2 Bldg A". Without phone text, only the ERL location is used.
                            if (phType == 4 ||
                                    phType == 5 ||
                                    phType == 10) {
                                _tracer.debug("phone type is Manual/Ipsubnet Based/Wireless ,setting location" + phLocation);
                                if (phoneLocation != null) {
                                    location = phoneLocation + " " + getERLLocation(zone);
                                } else {
                                    location = getERLLocation(zone);
                                }

                            } else if (phType == 9) {
                                _tracer.debug("phtype = offpremies");
                                if (phoneLocation != null) {
                                    location = phoneLocation + " " + getOffpremisesERLLocation(extn);
                                } else {
                                    location = getOffpremisesERLLocation(extn);
                                }
                            } else {
                                // Other phone types use the port location. When the lookup returns
                                // null, location stays null and the fallback below applies.
                                location = AdminUpdateManager.getInstance().getPortLocationFromAdmin(switchIp, moduleId, portId);
                                if (location != null) {
                                    location = location + " " + getERLLocation(zone);
                                }
                            }
                            // A null or blank result from any branch falls back to the ERL
                            // location alone.
                            if (location == null || location.trim().length() == 0) {
                                location = getERLLocation(zone);
                            }

                        } catch (Exception e) {
                            // If an exception is thrown, location keeps whatever value was
                            // assigned before it. That can be the initial "".
                            _tracer.error("Exception in getting location from admin : " + e.toString());
                            e.printStackTrace();
                        }


                        // The CALL_INFO switch gates the mail alert and the pager alert together.
                        if (E911MailSettingsParams.getInstance().isEnabled("CALL_INFO")) {
                            _tracer.info("Sending mail : isCallInfoAlertEnabled(): true ");
                            String portdesc = "";

                            // The port description is fetched only when a switch port exists, and
                            // it goes only into the mail alert. sendMailAlert then drops it for
                            // several phone types.
                            if (portIDfier != null) {
                                portdesc = CERSearchMethods.instance().getPortDescriptionForPort(portIDfier);
                                _tracer.debug(" The PortDescription is" + portdesc);
                            }

                            // send mail alert
                            sendMailAlert(extn, zone.getZoneName(),
                                    mailAddrList, callTime, timezone, location, alertName, portdesc, phType);
                            // send pager alert
                            sendPagerAlert(extn, zone.getZoneName(),
                                    pagerAddrList, callTime, timezone, location);
                        } else {
                            _tracer.info("Not Sending mail : isCallInfoAlertEnabled(): false ");
                        }

                        // send entry to event viewer log
                        String evMessage = E911EventViewerContents.getInstance().getEvCallDetails() +
                                E911EventViewerContents.getInstance().getEvCallExtn() + extn +
                                E911EventViewerContents.getInstance().getEvCallZone() +
                                zone.getZoneName() +
                                E911EventViewerContents.getInstance().getEvCallLocation() +
                                location +
                                E911EventViewerContents.getInstance().getEvCallTime() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG,
                                        DateFormat.LONG).format(new Date()) +
                                E911EventViewerContents.getInstance().getEvLocalCallTime() +
                                localCallTime + "\n";
                        // The event-viewer entry is written whether or not CALL_INFO mail is
                        // enabled. It is skipped when sendMailAlert or sendPagerAlert throws,
                        // because control then jumps to the catch below.
                        _tracer.logEvent(Integer.valueOf(4), evMessage);
                    } catch (Exception ex) {
                        // Mail failures are contained here, so they cannot stop the priority from
                        // being restored.
                        _tracer.error("Exception in sending mail : " + ex.toString());
                        ex.printStackTrace();
                    }
                }else{
                    _tracer.info("This call is from a Synthetic Phone . So  not sending E-MAIL");
                }
                } finally {
                    // The priority is restored on every path out of the alert block, including
                    // early exceptions.
                    Thread.currentThread().setPriority(priority);
                }
            } catch (Exception excep) {
                // Any failure in handling a call event, such as a cast error or a missing
                // location, is printed and dropped.
                excep.printStackTrace();
            }

        } else if ("notificationThreadExpired".equals(propertyName)) {
            // A finished TeleNotificationThread returns its extensions, so they can be queued
            // again.
            removeAllExtnsFromExtnList(evt);
        } else if ("extnDone".equals(propertyName)) {
            // An individual extension is marked done before its thread finishes.
            removeExtnFromExtnList(evt);
        }
        _tracer.info(E911TracerLog.getMemoryNumbers());
    }

    /**
     * Removes the keys listed in the event's String array from _activeExtns only. Queued entries
     * in _currentExtnList are left alone. The next call from a removed key is queued again.
     */
    private synchronized void removeExtnFromExtnList(PropertyChangeEvent evt) {

        _tracer.debug("Entered removeExtnFromExtnList.");
        // The keys must use the same "callerId|deviceName" form that update stores, or
        // removeElement matches nothing.
        String[] extns = (String[]) evt.getNewValue();
        for (int i = 0; i < extns.length; i++) {
            _activeExtns.removeElement(extns[i]);
            _tracer.info("Removing extn " + extns[i]);
        }

    }

    /**
     * Handles the end of a TeleNotificationThread. It stops observing that thread and removes
     * every extension the thread reports from the active list.
     */
    private void removeAllExtnsFromExtnList(PropertyChangeEvent evt) {

        _tracer.debug("Entered removeAllExtnsFromExtnList.");
        TeleNotificationThread threadExpired =
                (TeleNotificationThread) evt.getSource();

        // Deregistering first means the expired thread sends no further events to this object.
        threadExpired.deleteObserver(this);

        Enumeration elist = (Enumeration) evt.getNewValue();
        // The enumeration is drained while holding the lock, so update cannot re-add a key in the
        // middle of the removal.
        synchronized (this) {
            while (elist.hasMoreElements()) {
                String extn = (String) elist.nextElement();
                _activeExtns.removeElement(extn);
                _tracer.info("Removing extn " + extn);
            }
        }

    }

    /*
     * Called by E911Timer on expiry; hands the pending extensions to a
     * new TeleNotificationThread.
     */
    public void timerExpired(Object obj) {

        // Each expiry turns the extensions queued since the previous hand-off into one batch.
        _tracer.debug("Entered timerExpired.");

        // ignore calls during shutdown
        if (E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN) {
            return;
        }

        synchronized (this) {
            // An empty queue starts no thread.
            if (!(_currentExtnList.isEmpty())) {

                // The thread gets clones of the list and the table. It never sees later additions,
                // and clearing the originals below does not affect it.
                TeleNotificationThread nt =
                        new TeleNotificationThread((Vector) _currentExtnList.clone(),
                                (Hashtable) _currentExtnTable.clone());

                // The thread's events come back through update, as "extnDone" and
                // "notificationThreadExpired".
                nt.addObserver(this);
                Thread t = new Thread(nt);
                t.setName("TeleNotification Thread");
                t.start();
                // The current list and table are cleared so the next batch starts empty.
                // _activeExtns keeps the keys until the thread reports back, which stops a repeat
                // call from being queued twice.
                _currentExtnList.removeAllElements();
                _currentExtnTable.clear();
            }
        }
    }

    /**
     * Builds the call-alert mail in the configured end-user language and sends it on a separate
     * EmailNotificationThread. It returns quietly when the SMTP server, the sender or the
     * recipient list is missing or empty. Any exception is rethrown as E911MailException.
     */
    private void sendMailAlert(String callerID, String zoneName, Vector mailList,
                               Date callTime, String localTimeZone, String location, String alertName, String portdesc, int phType) throws E911MailException {

        _tracer.debug("Entered sendMailAlert");
        try {
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String e911MessageSubject = "";
            // The language decides the end of the mail: which admin-notes label is used and
            // whether the event-viewer text is appended at all.
            String endUserlanguage = E911ServerGroupParameters.instance().getlanguage();
            _tracer.info("endUserlanguage---->" + endUserlanguage);
            String thisServerHostName = ServerGroupManager.instance().thisServer().getHostName();
            InetAddress thisServerIP = null;
            String thisServer = "";
            try {
                // The host name is resolved to a canonical name for the link in the body. If the
                // lookup fails, the configured host name is used.
                thisServerIP = InetAddress.getByName(thisServerHostName);
                thisServer = thisServerIP.getCanonicalHostName();
                _tracer.info("IP :" + thisServerIP + " FQDN : " + thisServer);
            } catch (UnknownHostException ex) {
                _tracer.error("Cannot lookup ip for the host = " + thisServerHostName);
                thisServer = thisServerHostName;
                _tracer.error(ex.getMessage());
                _tracer.error(_tracer.getStackTrace(ex));
            }

            try {
                // SMTP details are traced only when the FIPS-mode check returns false. An
                // exception from the check is logged and ignored.
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.info("SMTPServerName : " + smtpServerName);
                    _tracer.info("FromAddress : " + fromAddress);
                }
            } catch (Exception e) {
                _tracer.error("Invalid FIPS Status");
                _tracer.error(e.getMessage());
            }
            // The truncated caller id goes into the body and the subject. The event-viewer text
            // below uses the full callerID.
            String changed_callerid = truncateCallerID(callerID);

            if (smtpServerName != null && fromAddress != null &&
                    mailList.size() != 0) {
                // Whether this file exists decides only one thing: whether the information line
                // with the https link to this server is appended.
                File file = new File("/usr/local/platform/conf/fedRAMP.cnf");
                String body = "";
                String localCallTime = getLocalCallTimeFromSystemTime(localTimeZone, callTime, endUserlanguage, "MailAlert");

                // Without localization, English strings are used whatever the language setting.
                // With localization, Canadian French gets the French strings, and every other
                // language gets the Spanish (Spain) strings.
                if (!((E911MailContents.getInstance().isLocalized()))) {
                    e911MessageSubject = E911MailContents.getInstance().getSubjectString();
                    body = E911MailContents.getInstance().getCallDetailsFormat() + "\n" +
                            E911MailContents.getInstance().getCallExtnFormat() + changed_callerid + "\n" +
                            E911MailContents.getInstance().getdispNameFormat() + alertName + "\n" +
                            E911MailContents.getInstance().getZoneFormat() + zoneName + "\n" +
                            E911MailContents.getInstance().getLocationFormat() + location + "\n";

                    // The port description line is left out for phone types 4, 5, 6, 7, 9 and 10.
                    // Every other type gets it.
                    if (phType != 10
                            && phType != 7
                            && phType != 5
                            && phType != 4
                            && phType != 6
                            && phType != 9) {
                        body = body + E911MailContents.getInstance().getPortDescFormat() + portdesc + "\n";
                    }
                    // Both branches print the server-time call time in English LONG format,
                    // followed by the local call time. Only the link line differs.
                    if (file.exists()) {
                        body = body + E911MailContents.getInstance().getCallTimeFormat() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH).format(callTime) + "\t\n" +
                                E911MailContents.getInstance().getLocalCallTimeFormat() +
                                localCallTime + "\n\n";
                    } else {
                        body = body + E911MailContents.getInstance().getCallTimeFormat() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH).format(callTime) + "\t\n" +
                                E911MailContents.getInstance().getLocalCallTimeFormat() +
                                localCallTime + "\n\n" +
                                E911MailContents.getInstance().getInformation() + " " +
                                "https://" + thisServer + "/" +
                                E911MailContents.getInstance().getURL() + "\n";
                    }
                } else if (endUserlanguage.equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH)) {
                    // This localized branch uses CANADA_FRENCH date formatting. The local call
                    // time was already formatted in that locale by getLocalCallTimeFromSystemTime.
                    e911MessageSubject = E911MailContents.getInstance().getSubjectStringLocalized();
                    body = E911MailContents.getInstance().getCallDetailsFormatLocalized() + "\n" +
                            E911MailContents.getInstance().getCallExtnFormatLocalized() + changed_callerid + "\n" +
                            E911MailContents.getInstance().getDispNameFormatLocalized() + alertName + "\n" +
                            E911MailContents.getInstance().getZoneFormatLocalized() + zoneName + "\n" +
                            E911MailContents.getInstance().getLocationFormatLocalized() + location + "\n";
                    if (phType != 10
                            && phType != 7
                            && phType != 5
                            && phType != 4
                            && phType != 6
                            && phType != 9) {
                        body = body + E911MailContents.getInstance().getPortDescFormatLocalized() + portdesc + "\n";
                    }
                    if (file.exists()) {
                        body = body + E911MailContents.getInstance().getCallTimeFormatLocalized() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.CANADA_FRENCH).format(callTime) + "\t\n" +
                                E911MailContents.getInstance().getLocalCallTimeFormat() +
                                localCallTime + "\n\n";
                    } else {
                        body = body + E911MailContents.getInstance().getCallTimeFormatLocalized() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.CANADA_FRENCH).format(callTime) + "\t\n" +
                                E911MailContents.getInstance().getLocalCallTimeFormat() +
                                localCallTime + "\n\n" +
                                E911MailContents.getInstance().getInformationLocalized() + " " + "https://" +
                                thisServer + "/" + E911MailContents.getInstance().getURLLocalized() + "\n";
                    }


                } else {
                    // The Spanish body ends its field lines with a tab before the newline, unlike
                    // the other two bodies.
                    e911MessageSubject = E911MailContents.getInstance().getSubjectStringLocalizedSpanishSpain();
                    body = E911MailContents.getInstance().getCallDetailsFormatLocalizedSpanishSpain() + "\t\n" +
                            E911MailContents.getInstance().getCallExtnFormatLocalizedSpanishSpain() + changed_callerid + "\t\n" +
                            E911MailContents.getInstance().getDispNameFormatLocalizedSpanishSpain() + alertName + "\t\n" +
                            E911MailContents.getInstance().getZoneFormatLocalizedSpanishSpain() + zoneName + "\t\n" +
                            E911MailContents.getInstance().getLocationFormatLocalizedSpanishSpain() + location + "\t\n";
                    if (phType != 10
                            && phType != 7
                            && phType != 5
                            && phType != 4
                            && phType != 6
                            && phType != 9) {
                        body = body + E911MailContents.getInstance().getPortDescFormatLocalizedSpanishSpain() + portdesc + "\t\n";
                    }
                    if (file.exists()) {
                        body = body + E911MailContents.getInstance().getCallTimeFormatLocalizedSpanishSpain() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, new Locale("es", "ES")).format(callTime) + "\t\n" +
                                E911MailContents.getInstance().getLocalCallTimeFormat() +
                                localCallTime + "\n\n";
                    } else {
                        body = body + E911MailContents.getInstance().getCallTimeFormatLocalizedSpanishSpain() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, new Locale("es", "ES")).format(callTime) + "\t\n" +
                                E911MailContents.getInstance().getLocalCallTimeFormat() +
                                localCallTime + "\n\n" +
                                E911MailContents.getInstance().getInformationLocalizedSpanishSpain() + " " + "https://" +
                                thisServer + "/" + E911MailContents.getInstance().getURLLocalizedSpanishSpain() + "\t\n";
                    }

                }
                String evMessage = "";
                String msg = "Event viewer message:";

                // The event-viewer summary is built only when EV_CALL_INFO content is enabled.
                // Otherwise evMessage stays "", and only the admin notes are added below.
                if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_CALL_INFO")) {
                    if (!(E911MailContents.getInstance().isLocalized())) {
                        evMessage = E911EventViewerContents.getInstance().getEvCallDetails() +
                                " " + E911EventViewerContents.getInstance().getEvCallExtn() +
                                callerID + " " + E911EventViewerContents.getInstance().getEvCallName() +
                                alertName + " " + E911EventViewerContents.getInstance().getEvCallZone() +
                                zoneName + " " + E911EventViewerContents.getInstance().getEvCallLocation() +
                                location;
                        if (phType != 10
                                && phType != 7
                                && phType != 5
                                && phType != 4
                                && phType != 6
                                && phType != 9) {
                            evMessage = evMessage + " " + E911EventViewerContents.getInstance().getEvPortDesc() + portdesc;

                        }
                        // The localized event-viewer header goes in front of the summary, and a
                        // second call-time stamp is appended. That stamp is the current time, not
                        // callTime.
                        evMessage = "\n" + E911MailContents.getInstance().getEventViewerString() + "\n" + evMessage +
                                " " + E911EventViewerContents.getInstance().getEvCallTime() +
                                " " + DateFormat.getDateTimeInstance(DateFormat.LONG,
                                DateFormat.LONG, Locale.ENGLISH).format(new Date()) +
                                " " + E911EventViewerContents.getInstance().getEvLocalCallTime() +
                                " " + localCallTime + "\n";
                    } else if (endUserlanguage.equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH)) {
                        evMessage = E911MailContents.getInstance().getCallDetailsLocalized() +
                                " " + E911MailContents.getInstance().getCallerExtnLocalized() +
                                callerID + " " + E911MailContents.getInstance().getDispNameFormatLocalized() +
                                alertName + " " + E911MailContents.getInstance().getZoneLocalized() +
                                zoneName + " " + E911MailContents.getInstance().getLocationFormatLocalized() +
                                location;
                        if (phType != 10
                                && phType != 7
                                && phType != 5
                                && phType != 4
                                && phType != 6
                                && phType != 9) {
                            evMessage = evMessage + " " + E911MailContents.getInstance().getPortDescFormatLocalized() + portdesc;

                        }
                        evMessage = "\n" + E911MailContents.getInstance().getEventViewerStringLocalized() + "\n" + evMessage +
                                " " + E911MailContents.getInstance().getCallTimeFormatLocalized() +
                                " " + DateFormat.getDateTimeInstance(DateFormat.LONG,
                                DateFormat.LONG, Locale.CANADA_FRENCH).format(new Date()) +
                                " " + E911MailContents.getInstance().getLocalCallTimeFormat() +
                                " " + localCallTime + "\n";
                    } else {
                        evMessage = E911MailContents.getInstance().getCallDetailsLocalizedSpanishSpain() +
                                " " + E911MailContents.getInstance().getCallerExtnLocalizedSpanishSpain() +
                                callerID + " " + E911MailContents.getInstance().getDispNameFormatLocalizedSpanishSpain() +
                                alertName + " " + E911MailContents.getInstance().getZoneLocalizedSpanishSpain() +
                                zoneName + " " + E911MailContents.getInstance().getLocationFormatLocalizedSpanishSpain() +
                                location;
                        if (phType != 10
                                && phType != 7
                                && phType != 5
                                && phType != 4
                                && phType != 6
                                && phType != 9) {
                            evMessage = evMessage + " " + E911MailContents.getInstance().getPortDescFormatLocalizedSpanishSpain() + portdesc;

                        }
                        evMessage = "\n" + E911MailContents.getInstance().getEventViewerStringLocalizedSpanishSpain() + "\n" + evMessage +
                                " " + E911MailContents.getInstance().getCallTimeFormatLocalizedSpanishSpain() +
                                " " + DateFormat.getDateTimeInstance(DateFormat.LONG,
                                DateFormat.LONG, new Locale("es", "ES")).format(new Date()) +
                                " " + E911MailContents.getInstance().getLocalCallTimeFormat() +
                                " " + localCallTime + "\n";
                    }
                }
                // Admin notes, together with any event-viewer text, are appended only for English,
                // Canadian French and Spanish. For any other language value, the body gets
                // neither.
                if (endUserlanguage.equalsIgnoreCase(E911Defaults._ENGLISH)) {
                    evMessage = evMessage + "\n" + "\n" +
                            E911MailContents.getInstance().getAdminNoteString() +
                            ":" + "\n" + CERSystemParametersManager.
                            instance().getSystemParameter("ADMIN_NOTES");
                    body = body + evMessage;
                }
                if (endUserlanguage.equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH)) {
                    evMessage = evMessage + "\n" + "\n" +
                            E911MailContents.getInstance().getAdminNotesStringLocalized() +
                            ":" + "\n" + CERSystemParametersManager.
                            instance().getSystemParameter("ADMIN_NOTES");
                    body = body + evMessage;
                }
                if (endUserlanguage.equalsIgnoreCase(E911Defaults._SPANISH)) {
                    evMessage = evMessage + "\n" + "\n" +
                            E911MailContents.getInstance().getAdminNotesStringLocalizedSpanishSpain() +
                            ":" + "\n" + CERSystemParametersManager.
                            instance().getSystemParameter("ADMIN_NOTES");
                    body = body + evMessage;
                }

                // The subject adds the truncated extension, for example "<subject> -- Extn #
                // 5551234".
                EmailNotificationThread emnt =
                        new EmailNotificationThread(smtpServerName,
                                fromAddress,
                                mailList,
                                e911MessageSubject + " -- Extn # " + changed_callerid,
                                body);

                // Delivery runs on its own thread, so send errors after this point do not reach
                // this method's catch.
                Thread t = new Thread(emnt);
                t.start();


            }
        } catch (Exception ex) {
            // Build failures are printed and rethrown, so update skips the pager alert and the
            // event-viewer entry.
            System.out.println("EMAIL SEND EXCEPTION ******************");
            ex.printStackTrace();
            throw new E911MailException(ex.toString());
        }

    }

    /**
     * Strips a configured number of leading digits from the caller id. For example, "4085551234"
     * with CALLING_DIGIT_TRUNCATE "3" gives "5551234".
     */
    private String truncateCallerID(String callerId) {
        _tracer.debug("Entered truncateCallerID");

        // transition alerts carry no caller id
        if (callerId == null) {
            return "";
        }

        String truncdig = null;
        try {
            truncdig = CERSystemParametersManager.instance().getSystemParameter("CALLING_DIGIT_TRUNCATE");
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
        }
        int digit;

        // An empty parameter means no truncation, so digit 0 returns the whole id. A non-numeric
        // value makes parseInt throw to the caller.
        if (truncdig.equals("")) {        // truncate digit is 0
            digit = 0;
        } else {
            digit = Integer.parseInt(truncdig);
        }
        String changed_callerid = null;

        // A count at or above the id's length gives "". For example, "1001" with 4 or more digits
        // becomes "".
        if (digit >= callerId.length()) {  // invalid no. of digits given
            changed_callerid = "";
        } else {
            changed_callerid = callerId.substring(digit, callerId.length());
        }
        return changed_callerid;
    }


    /**
     * Sends the pager alert as mail through an EmailNotificationThread. It uses the same SMTP
     * settings and early return as sendMailAlert. Unlike sendMailAlert, it keeps the full caller
     * id and uses the configured host name without resolving it.
     */
    private void sendPagerAlert(String callerID, String zoneName,
                                Vector mailList, Date callTime, String localTimeZone, String location) throws E911MailException {

        _tracer.debug("Entered sendMailAlert");
        try {
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String thisServer = ServerGroupManager.instance().
                    thisServer().getHostName();

            try {
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.info("SMTPServerName : " + smtpServerName);
                    _tracer.info("FromAddress : " + fromAddress);
                }
            } catch (Exception e) {
                _tracer.error("Invalid FIPS Status");
                _tracer.error(e.getMessage());
            }
            String endUserlanguage = E911ServerGroupParameters.instance().getlanguage();
            // The "PagerAlert" format uses a MEDIUM date and a LONG time in the default locale,
            // whatever the end-user language.
            String localCallTime = getLocalCallTimeFromSystemTime(localTimeZone, callTime, endUserlanguage, "PagerAlert");
            if (smtpServerName != null && fromAddress != null &&
                    mailList.size() != 0) {
                // The body format comes from the pager configuration. The server-time call time
                // uses the MEDIUM/MEDIUM format in the default locale.
                String body = makePageMessagefromTable(callerID,
                        zoneName,
                        location,
                        DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                DateFormat.MEDIUM).format(callTime),
                        localCallTime,
                        thisServer);
                // The subject is a fixed English string followed by the full, untruncated
                // extension.
                EmailNotificationThread emnt =
                        new EmailNotificationThread(smtpServerName,
                                fromAddress,
                                mailList,
                                "Emergency Pager Alert -- Extn #" + callerID,
                                body);

                Thread t = new Thread(emnt);
                t.start();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911MailException(ex.toString());
        }

    }

    /**
     * Builds the pager text from the pager configuration. The _CONTAINS entry lists field keys
     * separated by '+'. Each key that is present adds "label:value;", where the label is that
     * key's value in the same table. For example, if the extension and location keys are listed,
     * the result is "<extension label>:1001;<location label>:Lobby;".
     */
    protected String makePageMessagefromTable(String extn, String zone, String loc,
                                              String date, String localCallTime, String server) {
        Hashtable ht = E911PagerParams.readConfig();

        String msg = "";

        // The configuration is read before the try. A missing _CONTAINS entry throws here and
        // reaches sendPagerAlert, which rethrows it as E911MailException.
        String contains = ht.get(E911PagerParams._CONTAINS).toString();
        StringTokenizer st = new StringTokenizer(contains, "+");
        Vector elem = new Vector();
        while (st.hasMoreTokens()) {
            // Tokens are trimmed, so "A + B" and "A+B" select the same fields.
            String temp = st.nextToken().trim();
            elem.add(temp);
            _tracer.debug("Temp - " + temp);
        }
        try {
            // Fields always appear in this fixed order, whatever order the contains list uses.
            if (elem.contains(E911PagerParams._EXTENSION))
                msg = msg + ht.get(E911PagerParams._EXTENSION) + ":" + extn + ";";
            if (elem.contains(E911PagerParams._ERL))
                msg = msg + ht.get(E911PagerParams._ERL) + ":" + zone + ";";
            if (elem.contains(E911PagerParams._LOCATION))
                msg = msg + ht.get(E911PagerParams._LOCATION) + ":" + loc + ";";
            if (elem.contains(E911PagerParams._TIME_OF_CALL))
                msg = msg + ht.get(E911PagerParams._TIME_OF_CALL) + ":" + date + ";";
            if (elem.contains(E911PagerParams._SERVER_NAME))
                msg = msg + ht.get(E911PagerParams._SERVER_NAME) + ":" + server + ";";
            // Local time is checked under the literal key "LOCAL TIME". Being last, it gets no
            // trailing semicolon.
            if (elem.contains("LOCAL TIME"))
                msg = msg + ht.get("LOCAL TIME") + ":" + localCallTime;
        } catch (Exception e) {
            _tracer.error(_tracer.getStackTrace(e));
        }

        _tracer.debug("Message : " + msg);
        return msg;

    }

    /**
     * Sends a failover-related mail synchronously through E911Mail. In transition mode it
     * announces that this server became active. Otherwise it reports a call handled by a backup
     * server. A null caller id is allowed only in transition mode.
     */
    private void sendMailAlertFromBackup(String callerID,
                                         boolean isTransition,
                                         Vector mailList,
                                         String timeZone) throws E911MailException {

        _tracer.debug("Entered sendMailAlertFromBackup");

        // The recipient array is sized from the list before the configuration checks. An empty
        // list leads to the early return below.
        int mailAddrLen = mailList.size();
        String toAddresses[] = new String[mailAddrLen];

        // A null caller id becomes "", which the transition path never uses anyway.
        String changed_callerid = truncateCallerID(callerID);

        try {
            for (int i = 0; i < mailAddrLen; i++) {
                toAddresses[i] = (String) mailList.elementAt(i);
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.info("Mail addresses : " + toAddresses[i]);
                }
            }
        } catch (Exception e) {
            _tracer.error("Invalid FIPS Status");
            _tracer.error(e.getMessage());
        }

        String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
        String fromAddress = E911MailContents.getInstance().getSourceMailID();
        String thisServerHostName = ServerGroupManager.instance().thisServer().getHostName();
        InetAddress thisServerIP = null;
        String thisServer = "";
        try {
            thisServerIP = InetAddress.getByName(thisServerHostName);
            thisServer = thisServerIP.getCanonicalHostName();
            _tracer.info("IP :" + thisServerIP + " FQDN : " + thisServer);
        } catch (UnknownHostException ex) {
            _tracer.error("Cannot lookup ip for the host = " + thisServerHostName);
            thisServer = thisServerHostName;
            _tracer.error(ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }

        try {
            if (!CryptoUtil.isCallManagerInFipsMode()) {
                _tracer.info("SMTPServerName : " + smtpServerName);
                _tracer.info("FromAddress : " + fromAddress);
            }
        } catch (Exception e) {
            _tracer.error("Invalid FIPS Status");
            _tracer.error(e.getMessage());
        }

        // Missing SMTP settings or no recipients end the method without error.
        if (smtpServerName == null ||
                fromAddress == null ||
                mailAddrLen == 0) {
            return;
        }

        String e911MessageSubject = "";
        String body = "";

        boolean forSecurity = false;
        // The transition mail names this server and gives the switch time. The optional
        // event-viewer text repeats the EV_SUBSCRIBER_ACTIVE message.
        if (isTransition) {

            // this backup server has become active
            e911MessageSubject = E911MailContents.getInstance().getTransitionToSubSubjectString();
            body = E911MailContents.getInstance().getServer() + thisServer + "\n";
            body +=
                    E911MailContents.getInstance().getTransitionInfoPrefix() + " " +
                            thisServer + " " +
                            E911MailContents.getInstance().getTransitionInfoSuffix() + "\n" +
                            E911MailContents.getInstance().getTransitionTime() + "  : " +
                            DateFormat.getDateTimeInstance(DateFormat.LONG,
                                    DateFormat.LONG).format(new Date()) + "\n";

            String msg = "Event viewer message:";

            if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_SUBSCRIBER_ACTIVE")) {
                String evMessage = "\n" + E911EventViewerContents.getInstance().getEvSubActive1() +
                        thisServer + E911EventViewerContents.getInstance().getEvSubActive2() +
                        DateFormat.getDateTimeInstance(DateFormat.LONG,
                                DateFormat.LONG).format(new Date()) + "\n";
                body += "\n" + msg + "\n" + evMessage;
            }

        } else {

            // The current time stands in as the call time. This method receives no time from the
            // call event.
            Date callTime = new Date();

            e911MessageSubject = E911MailContents.getInstance().getSubjectString() + " -- Extn # " +
                    changed_callerid + " " + E911MailContents.getInstance().getBackupCallStr();
            body =
                    E911MailContents.getInstance().getCallDetailsFormatForBackup() +
                            E911MailContents.getInstance().getCallExtnFormat() + changed_callerid + "\n" +
                            E911MailContents.getInstance().getCallTimeFormat() +
                            DateFormat.getDateTimeInstance(DateFormat.LONG,
                                    DateFormat.LONG).format(callTime) +
                            "\n\n" + E911MailContents.getInstance().getInformation() + " " +
                            "https://" + thisServer + "/" +
                            E911MailContents.getInstance().getURL() + "\n";

            // The flag is set only for the backup call alert, and is passed to E911Mail as its
            // last argument.
            forSecurity = true;
            String msg = "Event viewer message:";

            if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_CALL_INFO")) {
                String evMessage = "\n" + E911EventViewerContents.getInstance().getEvCallDetails() +
                        E911EventViewerContents.getInstance().getEvGeneratedBySub() +
                        E911EventViewerContents.getInstance().getEvCallExtn() + callerID + " " +
                        E911EventViewerContents.getInstance().getEvCallTime() +
                        DateFormat.getDateTimeInstance(DateFormat.LONG,
                                DateFormat.LONG).format(new Date()) + "\n";
                body += "\n" + msg + "\n" + evMessage;
            }

            // The admin notes label is fixed English text. If the notes cannot be read, the method
            // throws E911MailException and no mail is sent.
            try {
                body +=
                        "\n\nAdmin notes:\n" + CERSystemParametersManager.
                                instance().getSystemParameter("ADMIN_NOTES");

            } catch (E911AdminException ex) {
                _tracer.error("EMAIL SEND EXCEPTION ******************");
                ex.printStackTrace();
                throw new E911MailException(ex.toString());
            }
        }

        // Unlike sendMailAlert, the send runs on the caller's thread. That thread is the observer
        // thread for update, or the failover thread for stateChanged.
        E911Mail mail = new E911Mail(smtpServerName,
                fromAddress,
                toAddresses,
                e911MessageSubject,
                body,
                forSecurity);
        mail.sendMessage();
    }

    /**
     * Mails administrators that the primary server is back online. It uses the same recipient
     * copy, configuration checks and synchronous send as sendMailAlertFromBackup.
     */
    private void sendMasterBackOnlineMailAlert(Vector mailList) throws E911MailException {

        _tracer.debug("Entered sendMasterBackOnlineMailAlert");

        int mailAddrLen = mailList.size();
        String toAddresses[] = new String[mailAddrLen];

        try {
            for (int i = 0; i < mailAddrLen; i++) {
                toAddresses[i] = (String) mailList.elementAt(i);
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.info("Mail addresses : " + toAddresses[i]);
                }
            }
        } catch (Exception e) {
            _tracer.error("Invalid FIPS Status");
            _tracer.error(e.getMessage());
        }

        String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
        String fromAddress = E911MailContents.getInstance().getSourceMailID();
        // The primary server's host name goes into the transition line. This server's host name
        // goes into the server line.
        String pServer = ServerGroupManager.instance().
                primaryServer().getHostName();
        String thisServer = ServerGroupManager.instance().
                thisServer().getHostName();

        try {
            if (!CryptoUtil.isCallManagerInFipsMode()) {
                _tracer.info("SMTPServerName : " + smtpServerName);
                _tracer.info("FromAddress : " + fromAddress);
            }
        } catch (Exception e) {
            _tracer.error("Invalid FIPS Status");
            _tracer.error(e.getMessage());
        }

        if (smtpServerName == null ||
                fromAddress == null ||
                mailAddrLen == 0) {
            return;
        }

        String e911MessageSubject = "";
        String body = "";

        e911MessageSubject = E911MailContents.getInstance().getTransitionToPubSubjectString();
        body = E911MailContents.getInstance().getServer() + thisServer + "\n";
        body +=
                E911MailContents.getInstance().getTransitionToMasterInfoPrefix() + " " +
                        pServer + " " +
                        E911MailContents.getInstance().getTransitionInfoSuffix() + "\n" +
                        E911MailContents.getInstance().getTransitionTime() + "  : " +
                        DateFormat.getDateTimeInstance(DateFormat.LONG,
                                DateFormat.LONG).format(new Date()) + "\n";

        String msg = "Event viewer message";

        // The EV_PUBLISHER_BACK_ONLINE text is appended without a trailing newline.
        if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_PUBLISHER_BACK_ONLINE")) {
            body += "\n" + msg + "\n" + E911EventViewerContents.getInstance().getEvPubBack1() +
                    ServerGroupManager.instance().primaryServer().getHostName() + E911EventViewerContents.getInstance().getEvPubBack2() +
                    DateFormat.getDateTimeInstance(DateFormat.LONG,
                            DateFormat.LONG).format(new Date());
        }

        // The constructor with five arguments is used here, with no security flag, unlike the
        // backup call alert.
        E911Mail mail = new E911Mail(smtpServerName,
                fromAddress,
                toAddresses,
                e911MessageSubject,
                body);
        mail.sendMessage();

    }

    /**
     * Reacts to server-group role changes. An "active" event logs a warning and, if
     * SUBSCRIBER_ACTIVE is enabled, sends the transition mail. A "passive" event logs a warning
     * and, if PUBLISHER_BACK_ONLINE is enabled, sends the back-online mail. Other property names
     * are ignored.
     */
    public void stateChanged(PropertyChangeEvent evt) {

        _tracer.debug("Entered stateChanged");
        try {
            if (evt.getPropertyName().equals("active")) {
                _tracer.debug("This server has become active, sending mail alert... ");

                // The warning-level event text matches the one initialize writes when a backup
                // starts up already active.
                _tracer.logEvent(E911TracerLog._WARNING,
                        E911EventViewerContents.getInstance().getEvSubActive1() +
                                ServerGroupManager.instance().thisServer().getHostName() +
                                E911EventViewerContents.getInstance().getEvSubActive2() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG,
                                        DateFormat.LONG).format(new Date()));

                Vector mailAddrList =
                        E911Subsystem.getInstance().getAdministratorEmailIDs();

                // Check if the email alert is enabled or not

                if (E911MailSettingsParams.getInstance().isEnabled("SUBSCRIBER_ACTIVE")) {
                    _tracer.info("Sending mail : isSubscriberActiveAlertEnabled(): true ");
                    // Same arguments as in initialize: no caller id, transition mode, no time
                    // zone.
                    sendMailAlertFromBackup(null, true, mailAddrList, null);
                } else {
                    _tracer.info("Not Sending mail : isSubscriberActiveAlertEnabled(): false ");
                }
            } else if (evt.getPropertyName().equals("passive")) {
                _tracer.debug("This server has become passive, sending Master Online mail alert... ");
                _tracer.logEvent(E911TracerLog._WARNING,
                        E911EventViewerContents.getInstance().getEvPubBack1() +
                                ServerGroupManager.instance().primaryServer().getHostName() +
                                E911EventViewerContents.getInstance().getEvPubBack2() +
                                DateFormat.getDateTimeInstance(DateFormat.LONG,
                                        DateFormat.LONG).format(new Date()));

                Vector mailAddrList =
                        E911Subsystem.getInstance().getAdministratorEmailIDs();

                // Check if the email alert is enabled or not

                if (E911MailSettingsParams.getInstance().isEnabled("PUBLISHER_BACK_ONLINE")) {
                    _tracer.info("Sending mail : isPublisherBackOnlineAlertEnabled(): true ");
                    // Sent from this failover thread synchronously, so a slow SMTP server delays
                    // the return of this listener.
                    sendMasterBackOnlineMailAlert(mailAddrList);
                } else {
                    _tracer.info("Not Sending mail : isPublisherBackOnlineAlertEnabled(): false ");
                }
            }
        } catch (Exception ex) {
            // Errors are printed and dropped, so failover processing continues without the mail.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the security-notification delay, loading it once. -1 marks the value as not yet
     * loaded. If loading fails, -1 stays, is returned, and the load is tried again on the next
     * call.
     */
    public int getSecNotificationDelay() {
        _tracer.info(" Get security notification delay ");

        // Not synchronized: concurrent first callers may each load the value
        if (_waitTimeout == -1) {
            try {

                // The properties class is taken from the telephony subsystem's registry, keyed by
                // the name E911InhouseProperties reports. A missing entry makes c null, and the
                // catch absorbs the failure.
                Class c = TelephonySubsystem.getInstance().getClassOnKey(E911InhouseProperties.getName());
                _tracer.info("Retrieving Inhouse notification class with key = " + E911InhouseProperties.getName() +
                        " ;; InhouseProperties Class = " + c.getName());

                // newInstance needs an accessible constructor with no arguments. The delay comes
                // from that fresh instance.
                E911InhouseProperties inp = (E911InhouseProperties) c.newInstance();
                _waitTimeout = inp.getSecNotificationDelay();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        _tracer.info(" Returning Sec Notification delay = " + _waitTimeout);
        return _waitTimeout;
    }

    /**
     * Exposes this subsystem's tracer, for example to helper threads that log under the same
     * facility.
     */
    public E911TracerLog tracer() {
        return _tracer;
    }

    /**
     * Gets the location text of the ERL
     *
     * @param zone
     * @return location
     */
    private String getERLLocation(E911Zone zone) {
        String location = "";
        // The zone is reloaded by name so current ALI data is used. If the reload fails, the zone
        // passed in is kept.
        try {
            zone = E911ZoneManager.instance().getCompleteZone(zone.getZoneName(), false);
        } catch (E911AdminException exp) {
            _tracer.warning("Failed to get fresh ERL Details, using old ERL data " +
                    exp.getMessage());
        }
        try {
            // The ALI fields are arranged into zone parameters, and only the location field is
            // returned. Any failure, including a null zone, returns "".
            String st[] = zone.getALIInfo();
            E911ZoneParams zp = E911HandleUtil.arrangeFields((st));
            location = zp.location;
        } catch (Exception ex) {
            _tracer.warning("Failed to get ERL location " + ex.getMessage());
        }
        return location;
    }

    /**
     * Formats the off-premises address of the extension as house number and suffix, street and
     * suffix, city, state and postal code. For example, "100", "", "Main", "", "Springfield", "IL"
     * and "62701" give "100,Main, Springfield, IL - 62701". A missing record or a lookup error
     * returns "".
     */
    private String getOffpremisesERLLocation(String extn) {
        String location = "";
        OffPremisesLocation ofp = null;
        try {
            ofp = OffPremisesLocationManager.getInstance().getOffpremisesLocationOject(extn);
            if (ofp != null) {
                location = ofp.getHNO().trim() + ofp.getHNS().trim() + "," + ofp.getSTN().trim() + ofp.getSTS().trim() + ", " + ofp.getMCN().trim() + ", " + ofp.getSTA().trim() +
                        " - " + ofp.getZIP().trim();
            }
        } catch (E911AdminException exp) {
            _tracer.warning("Failed to get location details for extn -  " +
                    extn + exp.getMessage());
        }
        return location;
    }

    /**
     * Returns the time zone stored with the extension's off-premises record, or null when there is
     * no record or the lookup fails.
     */
    private String getOffpremisesERLTimeZone(String extn) {
        String timeZone = null;
        OffPremisesLocation ofp = null;
        try {
            ofp = OffPremisesLocationManager.getInstance().getOffpremisesLocationOject(extn);
            timeZone = (ofp != null) ? ofp.getTimeZone() : null;
        } catch (E911AdminException exp) {
            _tracer.warning("Failed to get ofp time zone details for extn -  " +
                    extn + exp.getMessage());
        }
        return timeZone;
    }

    /**
     * Formats systemTime for display in the caller's time zone. The locale is CANADA_FRENCH or
     * es_ES when the language matches, and English otherwise, including for null. "PagerAlert"
     * gives MEDIUM/LONG in the default locale. "MailAlert" gives LONG/LONG and "WebAlert" gives
     * MEDIUM/LONG, both in the chosen locale. Any other alert name, or any exception, returns
     * null.
     */
    public String getLocalCallTimeFromSystemTime(String localTimeZone, Date systemTime, String endUserlanguage, String alertName) {
        String localCallTime = null;
        DateFormat formatter = null;
        try {
            Locale locale = (endUserlanguage != null) ? (endUserlanguage.equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH) ? Locale.CANADA_FRENCH :
                    (endUserlanguage.equalsIgnoreCase(E911Defaults._SPANISH) ? (new Locale("es", "ES")) : Locale.ENGLISH)) : Locale.ENGLISH;
            if (alertName != null && "PagerAlert".equalsIgnoreCase(alertName)) {
                formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);

            } else if (alertName != null && "MailAlert".equalsIgnoreCase(alertName)) {
                _tracer.info("Locale : " + locale);
                formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);

            } else if (alertName != null && "WebAlert".equalsIgnoreCase(alertName)) {
                formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG, locale);

            }
            // A null or empty zone keeps the formatter's default zone. TimeZone.getTimeZone maps
            // an unknown ID to GMT.
            if (localTimeZone != null && !(localTimeZone.isEmpty())) {
                formatter.setTimeZone(TimeZone.getTimeZone(localTimeZone));
            }
            localCallTime = formatter.format(systemTime);
        } catch (Exception e) {
            _tracer.info("Exception in converting system to local time : " + e.getMessage());
        }
        return localCallTime;
    }

    // Interface Variables and Methods

    public static final Class _Class = InhouseNotificationSubsystem.class;

    // Private Variables and Methods

    private static InhouseNotificationSubsystem _instance = null;

    /**
     * The trace subfacility name the constructor passes to E911Tracer.
     */
    static final String SUBFACILITY_NAME = "CER_ONSITEALERT";

    // Group of Active Extensions
    protected Vector _activeExtns = new Vector();

    // Group of Current Extensions
    protected Vector _currentExtnList = new Vector();

    // Current extensions with their phone location details
    protected Hashtable _currentExtnTable = new Hashtable(7);

    /**
     * Written by initialize. Stopped by cleanup under the monitor.
     */
    private E911Timer _threadTimer;

    /**
     * Passed unchanged to E911Timer.startTimer in initialize.
     */
    private final int WAIT_TIMEOUT = 12000;

    /**
     * Stays null when the telephony subsystem is not found. update checks it before sending backup
     * call alerts.
     */
    private ServerSubsystem _telSystem = null;

    /**
     * Created in the constructor, so it is available to every method after construction.
     */
    private E911TracerLog _tracer;

    /**
     * The cached delay read by getSecNotificationDelay. -1 means not loaded yet, or the last load
     * failed.
     */
    private int _waitTimeout = -1;

}
