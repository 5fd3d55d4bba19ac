/*
 * Decides whether this node may keep tracking phones and acts when it may not. init loads the
 * install date and reads the registration status, evaluation days and authorization state from the
 * slminfo table. On expiry it notifies the registered consumers, mails the administrator, tells
 * the admin servlet and stops the phone tracking engine service, and non-admin nodes repeat that
 * check daily on a background thread. Tracking and manual-configuration callbacks flag
 * non-compliance and push usage counts to the admin side. The instance and several static fields
 * are shared, so getInstance with the admin flag must run before init.
 */
package com.cisco.e911.server.main;

import com.cisco.ccm.serviceability.serviceactivation.ModuleInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceMgrCommunicator;
import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.TrackingObserverIf;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.CERUtils;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911LicenseParameters;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.e911.ManualConfObserver;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.macrovision.flexlm.FlexlmConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class checks the validity of the installed license, and keeps track of
 * number of phones being tracked, so that user license may be consumed.
 * 
 * It starts the VMware license checker on the admin side and the evaluation
 * period tracker on the server side, observes the aggregator and the manual
 * configuration events, reads the license state from the database, notifies
 * the registered consumers of license expiry and sends license usage updates
 * to SystemAdmin.
 */

public class E911FlexlmLicenseManager implements TrackingObserverIf, ManualConfObserver, FlexlmConstants {
    public static final Class _Class = E911FlexlmLicenseManager.class;
    /**
     * Number of days that evalEndDate adds to the install date to get the end of the evaluation
     * window.
     */
    public static final int NUM_BETA_DAYS = 60;
    /**
     * Logged at error level whenever expiry is detected, and used as the first paragraph of the
     * expiry mail body.
     */
    public static final String LICENSE_KEY_EXPIRATION_MSG = "The system has passed the Evaluation Period and your system is in  Unregistered state or Unregistered - Registration Expired state.";

    public static final String _SUBFACILITY_NAME = "CER_CALLENGINE";
    /**
     * Set up by the static block. getInstance(boolean, String) swaps in a tracer for the caller's
     * subfacility, but only on the call that creates the instance.
     */
    private static E911TracerLog _tracer = null;

    protected static final String ELMLICENSETABLE = "elmlicense";
    public static final String USERLICOUNT = "userlicensecount";
    private static final String _SQL_SELECT = "SELECT " + USERLICOUNT + " FROM ";
    protected static final String _SLMINFO = "slminfo";
    /**
     * Prefix of the statement that updateSlmInfoGraceDetails builds. That statement adds no WHERE
     * clause, so the update touches every slminfo row.
     */
    private static final String _SQL_UPDATE = "UPDATE " + _SLMINFO + " SET ";
    public static final String _SLMINFO_AUTHEXPIRYGRACEUPDATEDTIME = "authexpirygraceupdatedtime";
    public static final String _SLMINFO_GRACECOUNTER = "gracecounter";
    /**
     * Filled in by init from the platform script check and read by LicMacCheckPoint. Being static,
     * it is shared by every user of this class.
     */
    public static boolean isVMWare = false;

    // The instance of this class
    private static E911FlexlmLicenseManager _instance = null;

    // thread that checks the evaluation period
    private EvaluationPeriodChecker _evalPeriodChecker = null;

    /**
     * Assigned only by runPlmConnectivityCheckThread, which overwrites any earlier checker
     * reference.
     */
    private plmConnectivity plmConnect = null;

    /**
     * Static, so repeated LicMacCheckPoint calls reuse one checker object instead of building a
     * new one each time.
     */
    private static E911VMwareLicenseChecker _VM_Checker = null;

    // The various objects that will get notified for license expiration.
    private Vector _consumers = new Vector();

    /**
     * Static and overwritten by every getInstance(boolean, String) call. The most recent caller
     * therefore decides whether init, licenseExpired and the admin notifications behave as the
     * admin side or as a tracking server.
     */
    private static boolean isAdmin = false;

    // fields for install date
    private static int _installYear = 0;

    private static int _installMonth = 0;

    private static int _installDate = 0;

    /**
     * Stays false until setInstallDate parses successfully. While it is false,
     * numDaysSinceInstallation returns -2, which isLicenseExpired treats as expired.
     */
    private static boolean _installSet = false;

    // introduced to hide the flexlm specific
    // code
    private FLEXLmLicenseUtil _licUtil = null;

    /**
     * init sets this to true before any check. numDaysBeforeLicenseExpiration only interprets the
     * registration status while it is true.
     */
    private boolean _isEval = true;
    private static boolean _isPerm = false;

    public static final int USER_LICENSE_FOR_EVAL_VER = 100;

    private static final int DEFAULT_USER_LICENSE = 0;

    private int user_licenses = 0;

    // ping status of PLM
    private static boolean pingStatus = false;
    /**
     * Starts true and is set to false only when the connectivity check cannot resolve the license
     * host name.
     */
    private static boolean DnsStatus = true;

    /**
     * Updated by trackingCompleted and processEvent(String) from the stored authorization status,
     * and read through is_userLic_exhausted.
     */
    private boolean _userLic_exhausted = false;

    private int _countofPhones_tracked = 0;

    /**
     * Appended after LICENSE_KEY_EXPIRATION_MSG in the expiry mail, and logged as an event each
     * time expiry is detected.
     */
    private final String EXIPRY_MSG = "The Cisco Phone Tracking Engine has been stopped. Register with Smart Software Manager or Smart Software Manager satellite to restart the Cisco Phone Tracking Engine.";
    static {
        // Runs once at class load, so the tracer exists before any static method such as
        // isLicenseExpired writes to it.
        E911Tracer.getInstance().init("CERSysAdmin", CERUtils.getE911PackageList(), CERUtils.getE911PackageList());
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }

    /**
     * Lazily creates the singleton under the class lock. This overload leaves isAdmin unchanged,
     * so it relies on an earlier two-argument call to choose the role.
     */
    public static synchronized E911FlexlmLicenseManager getInstance() {
        if (_instance == null) {
            _instance = new E911FlexlmLicenseManager();
        }
        return _instance;
    }

    /**
     * Creates the singleton on first use and sets isAdmin on every call. For example, a first call
     * with true followed by a call with false leaves the shared instance acting as a non-admin
     * node.
     */
    public static synchronized E911FlexlmLicenseManager getInstance(boolean admin, String subFacility) {
        if (_instance == null) {
            _instance = new E911FlexlmLicenseManager();
            _tracer = E911Tracer.getInstance().newTracer(subFacility);
        }
        isAdmin = admin;
        return _instance;
    }

    /**
     * Private, so instances come only from getInstance; that keeps a single consumer list and a
     * single evaluation checker.
     */
    private E911FlexlmLicenseManager() {
    }

    /**
     * Consumers added here are called by licenseExpired. The Vector keeps duplicates, so an object
     * added twice is notified twice.
     */
    public synchronized void addObserver(E911FlexlmLicenseManagerIf observer) {
        _consumers.addElement(observer);
    }

    /**
     * Removes only the first matching entry, so an observer that was added twice stays registered
     * once.
     */
    public synchronized void deleteObserver(E911FlexlmLicenseManagerIf observer) {
        _consumers.removeElement(observer);
    }

    /**
     * Called from shutdown so that consumers are no longer notified once the manager stops.
     */
    private synchronized void deleteObservers() {
        _consumers.removeAllElements();
    }

    /**
     * The order of steps matters. The install date is loaded first because isLicenseExpired counts
     * an unset date as expired. The expiry check runs before the daily thread starts, so an
     * already-expired node stops at once. Observers are registered only on non-admin nodes, where
     * phones are tracked.
     */
    public synchronized void init() {
        _tracer.debug("Enetring E911FlexlmLicenseManager init");
        _licUtil = new FLEXLmLicenseUtil();
        E911FlexlmLicenseManager mgr = E911FlexlmLicenseManager.getInstance();
        // Bootstrap supplies the date as month:day:year, the token order setInstallDate parses.
        setInstallDate(this.getInstallDateFromDb());
        boolean error = false;
        boolean isSub = isSubscriber();
        // checking if it is VMware
        isVMWare = _licUtil.isVMware();
        if (isVMWare) {
            if (isAdmin && !(isSub)) {
            }
        }
        if (!error) {
            setEval(true);
            // Only the priority-1 server counts grace days, so only that node decrements the grace
            // counter stored in slminfo; that call may also write a new timestamp and counter
            // back. On other nodes this flag stays false.
            Boolean graceCounterStatus=false;
            if(isSubscriber()) {
            	_tracer.debug("Since it is a subscriber therefore running method areGraceDaysOver()");
            	graceCounterStatus = areGraceDaysOver();
            }
            // Expiry means either the evaluation state read from slminfo has run out, or the grace
            // counter reached zero and a further full day passed.
            if (isLicenseExpired() || graceCounterStatus) {
                E911VMwareLicenseProperties.logMe("License is expired!", E911VMwareLicenseProperties._INFO);
                _tracer.logEvent(Integer.valueOf(3), "LicenseManager: " + EXIPRY_MSG);
                // need to send the expiration notification here.
                mgr.licenseExpired();
                _tracer.logEvent(E911TracerLog._ERROR, "LicenseManager init :" + LICENSE_KEY_EXPIRATION_MSG);
                System.out.println("LicenseManager: init: Software has already expired...");
                // stop the Cisco Phone Tracking Engine service
                ServiceMgrCommunicator tsa = new ServiceMgrCommunicator();
                String serviceName = "Cisco Phone Tracking Engine";
                // The service and its single module use the same name. doServicesControl receives
                // a Vector holding one ServiceInfo, which in turn holds one ModuleInfo.
                ServiceInfo serviceInfo = new ServiceInfo();
                serviceInfo.setServiceName(serviceName);
                ModuleInfo modInfo = new ModuleInfo();
                modInfo.setModuleName(serviceName);
                Vector ModuleList = new Vector();
                ModuleList.add(modInfo);
                serviceInfo.setModuleList(ModuleList);
                Vector Service = new Vector();
                Service.add(serviceInfo);
                tsa.doServicesControl("Stop", Service);
            }
            // start the components of expiration checkpoint
            runEvaluationPeriodCheckThread();
        }
        // for subscriber
        if (!(isAdmin)) {
            // From here on every tracking completion calls trackingCompleted, which rereads the
            // authorization status and refreshes the admin's usage view.
            Aggregator.getInstance().addTrackingObserver(this);
            // add the manual configuration event hander to the
            // event handler component
            // observer called if any event is added in event
            // handler during manual configuration
            E911Subsystem.getInstance().addManualConfObserver(this);
        }
        // now updating the admin banner about license file
        // uploaded on subsciber
        try {
            // Runs in both roles. A failure is only logged, so init still reaches
            // LicMacCheckPoint.
            String status = AdminUpdateManager.getInstance().updateSubsciberAboutLicenseUpload();
            _tracer.info("status of updateSubsciberAboutLicenseUpload :" + status);
        } catch (Exception e) {
            _tracer.error(_tracer.getStackTrace(e));
        }
        _tracer.debug("Calling :: LicMacCheckPoint");
        // Done last, so the checker decision uses the isVMWare value set earlier in init.
        LicMacCheckPoint();
        _tracer.debug("Leaving E911FlexlmLicenseManager init");
    }

    /**
     * Starts the VMware license checker thread when running as admin on VMware,
     * unless it is already running.
     */

    public void LicMacCheckPoint() {
        // Only the admin role with isVMWare true starts the checker; on every other node this
        // method does nothing.
        if ((isVMWare) && (isAdmin)) {
            _tracer.debug("It is VMware and CER Admin, so start VMwareLicenseChecker thread");
            // A null reference means no checker was ever created, so one is built and started.
            // Otherwise the checker's static running flag decides whether start is called again.
            if (_VM_Checker == null) {
                E911VMwareLicenseProperties.logMe("_VM_Checker is null - starting a new thread now!", E911VMwareLicenseProperties._DEBUG);
                _VM_Checker = new E911VMwareLicenseChecker();
                _VM_Checker.start();
            } else {
                if (E911VMwareLicenseChecker._is_VMChecker_Running == false) {
                    E911VMwareLicenseProperties.logMe("_VM_Checker is not null - but VMChecker threads is not running, starting a new thread now!", E911VMwareLicenseProperties._DEBUG);
                    _VM_Checker.start();
                }
            }
        }
    }

    private boolean isSubscriber() {
        // Walks the servers in the manager's enumeration order and answers from the first
        // priority-1 server it reaches: true only if that server's host is this machine. A server
        // that fails to load is logged and skipped. With no priority-1 server the result is false.
        Enumeration servers = E911ServerManager.instance().serverElements();
        while (servers.hasMoreElements()) {
            String name = ((String) servers.nextElement());
            try {
                E911Server server = E911ServerManager.instance().getE911Server(name, false);
                String host = server.getServerHostName();
                // the subscriber is the server with priority 1
                if (server.getServerPriority() != 1) {
                    continue;
                } else {
                    return E911AdminModel.isThisServer(host);
                }
            } catch (Exception ex) {
                _tracer.error("Error while checking for subsciber server :" + ex);
            }
        }
        return false;
    }

    private String getInstallDateFromDb() {

        // The numbers are joined without padding, so month 3 and day 5 give 3:5: followed by the
        // year.
        StringBuffer instalDate = new StringBuffer();
        String day = E911Bootstrap.instance().getDay() + "";
        String month = E911Bootstrap.instance().getMonth() + "";
        String year = E911Bootstrap.instance().getYear() + "";
        instalDate.append(month);
        instalDate.append(":");
        instalDate.append(day);
        instalDate.append(":");
        instalDate.append(year);
        System.out.println("Installation date:" + instalDate.toString());
        return instalDate.toString();

    }

    // Writes the number of user licenses that the server allows
    private void writeUserLicenseCount(int lusr_lic_cnt) throws LicenseException {
        // Only tracking (non-admin) nodes store the count; on the admin side the call returns
        // without effect.
        if (!isAdmin) {
            _tracer.debug("Entering  writeUserLicenseCount");
            String serverType = E911Bootstrap.instance().getCERServerType().trim();
            _tracer.info("Server type from prefs - " + serverType);
            String serverid = "";
            int priority = 0;
            // A Publisher node writes to the priority-0 server entry and any other server type
            // writes to the priority-1 entry. The first server found with that priority is used.
            if (serverType.equalsIgnoreCase("Publisher")) {
                priority = 0;
            } else {
                priority = 1;
            }
            _tracer.info("Priority set to - " + priority);
            Enumeration servers = E911ServerManager.instance().serverElements();
            while (servers.hasMoreElements()) {
                String name = ((String) servers.nextElement());
                try {
                    E911Server server = E911ServerManager.instance().getE911Server(name, false);
                    int pri = server.getServerPriority();
                    if (pri != priority) {
                        continue;
                    } else {
                        serverid = server.getServerName();
                        break;
                    }
                } catch (E911AdminException aex) {
                    aex.printStackTrace();
                    _tracer.debug("Failed to get server object for " + name);
                    continue;
                }
            }

            _tracer.info("server id set to - " + serverid);
            try {
                // The chosen entry is reloaded and saved with the new count. A failed load or save
                // is rethrown as LicenseException, so the caller learns the count was not stored.
                E911ServerManager srvMgr = E911ServerManager.instance();
                E911Server server = srvMgr.getE911Server(serverid, false);
                server.setUserLicenseCount(lusr_lic_cnt);
                srvMgr.saveE911ServerEntry(server);
            } catch (E911AdminException e) {
                _tracer.error(e.getMessage());
                throw new LicenseException("Failed to persist user license information");
            }
            _tracer.debug("Leaving writeUserLicenseCount");
        }
    }

    private synchronized int getCumulativeLicenceCount() {
        String serverName = null;
        E911Server server = null;
        int cum_lic_count = 0;
        _tracer.debug("Entering getCumulativeLicenceCount");
        try {
            _tracer.info("calling refresh of cerserver table");
            // Refreshing first makes the sum include counts that other nodes have saved. If the
            // refresh fails, the cached entries are summed instead.
            E911ServerManager.instance().refresh();
        } catch (E911AdminException ex) {
            _tracer.error(_tracer.getStackTrace(ex));
        }
        try {
            E911ServerManager srvMgr = E911ServerManager.instance();
            Enumeration servers = srvMgr.serverElements();
            while (servers.hasMoreElements()) {
                serverName = ((String) servers.nextElement());
                server = srvMgr.getE911Server(serverName, false);

                // the user license count is the sum of the license counts of all publishers (priority 0)
                if (server != null && (server.getServerPriority() == 0)) {

                    // For example, two priority-0 entries holding 50 and 30 give 80, and entries
                    // of any other priority add nothing. If a load fails partway, the partial sum
                    // reached so far is returned.
                    cum_lic_count += server.getUserLicenseCount();
                    _tracer.debug("Server : " + server.getServerHostName() + " user license count : " + server.getUserLicenseCount());
                }
            }
            _tracer.debug("Cumulative user license count = " + cum_lic_count);
        } catch (E911AdminException e) {
            _tracer.error("Error while fetching the user license count - " + e);
            _tracer.error(_tracer.getStackTrace(e));
        }
        return cum_lic_count;
    }

    /**
     * Unlike getCumulativeLicenceCount, this neither refreshes nor sums. Each server in state P
     * overwrites the result, so with several such servers the last one enumerated wins, and with
     * none the result is 0.
     */
    private synchronized int getPubLicenseCount() {
        int pub_lic_count = 0;
        E911Server server = null;
        Enumeration serverNames = E911ServerManager.instance().serverElements();
        try {
            while (serverNames.hasMoreElements()) {
                server = E911ServerManager.instance().getE911Server((String) serverNames.nextElement(), false);
                if (server.getServerState().equals("P")) {
                    pub_lic_count = server.getUserLicenseCount();
                    _tracer.info("Server : " + server.getServerHostName() + " user license count : " + pub_lic_count);
                }
            }

        } catch (E911AdminException ex) {
            _tracer.error("Failed to get server list  from DB in getPubLicenseCount:" + ex.getMessage());

        }
        return pub_lic_count;
    }

    /**
     * Mirrors getPubLicenseCount for servers in state B: it returns the count of the last match,
     * or 0 when there is none.
     */
    private synchronized int getSubLicenseCount() {
        int sub_lic_count = 0;
        E911Server server = null;
        Enumeration serverNames = E911ServerManager.instance().serverElements();
        try {
            while (serverNames.hasMoreElements()) {
                server = E911ServerManager.instance().getE911Server((String) serverNames.nextElement(), false);
                if (server.getServerState().equals("B")) {
                    sub_lic_count = server.getUserLicenseCount();
                    _tracer.info("Server : " + server.getServerHostName() + " user license count : " + sub_lic_count);
                }
            }

        } catch (E911AdminException ex) {
            _tracer.error("Failed to get server list  from DB in getSubLicenseCount:" + ex.getMessage());

        }
        return sub_lic_count;
    }

    /**
     * Clears _installSet first, so a malformed token leaves the flag false and
     * numDaysSinceInstallation returns -2 even if an earlier date had loaded. A missing token is
     * not an error: that field stays 0 and the method still returns true.
     */
    public boolean setInstallDate(String install) {
        _installSet = false;
        String str = null;
        int month = 0, day = 0, year = 0;
        // Expects month:day:year; any tokens after the year are ignored.
        StringTokenizer strTokenizer = new StringTokenizer(install, ":");
        if (strTokenizer.hasMoreTokens()) {
            str = strTokenizer.nextToken();
            try {
                month = Integer.parseInt(str);
            } catch (Exception ex) {
                _tracer.error("Install date is not in proper format");
                _tracer.error("malformed month : " + str);
                _tracer.error(ex.getMessage());
                return false;
            }
        }

        if (strTokenizer.hasMoreTokens()) {
            str = strTokenizer.nextToken();
            try {
                day = Integer.parseInt(str);
            } catch (Exception ex) {
                _tracer.error("Install date is not in proper format");
                _tracer.error("malformed day : " + str);
                _tracer.error(ex.getMessage());
                return false;
            }
        }

        if (strTokenizer.hasMoreTokens()) {
            str = strTokenizer.nextToken();
            try {
                year = Integer.parseInt(str);
            } catch (Exception ex) {
                _tracer.error("Install date is not in proper format");
                _tracer.error("malformed year : " + str);
                _tracer.error(ex.getMessage());
                return false;
            }
        }

        // The month is stored one-based as read; getInstallMonth converts it for
        // GregorianCalendar.
        _installDate = day;
        _installMonth = month;
        _installYear = year;
        _installSet = true;
        _tracer.info("Install day =" + _installDate);
        _tracer.info("Install Month =" + _installMonth);
        _tracer.info("Install Year =" + _installYear);
        return true;
    }

    /**
     * Returns the same flag as isEval, but reads it under the instance lock.
     */
    public synchronized boolean isEvalSoftware() {
        return _isEval;
    }

    /** Tells other components that the license has expired. */

    protected synchronized void licenseExpired() {
        _tracer.debug("E911FlexlmLicenseManager --> licenseExpired()");
        // Consumers are notified first, in registration order, while this thread holds the
        // instance lock. An exception from a consumer propagates out, skipping the mail, the admin
        // event and the service stop.
        Enumeration eConsumers = _consumers.elements();
        // notify the registered consumers about this
        while (eConsumers.hasMoreElements()) {
            E911FlexlmLicenseManagerIf consumer = (E911FlexlmLicenseManagerIf) eConsumers.nextElement();
            consumer.licenseExpired();
        }
        // Stays empty if the local host name cannot be resolved; the mail subject and the admin
        // event then carry an empty host.
        String sourceHost = "";
        try {
            sourceHost = (InetAddress.getLocalHost()).getHostName();
            _tracer.info("sourceHost - " + sourceHost);
        } catch (UnknownHostException ex) {
            _tracer.error(ex.getMessage());
        }
        // Send the email Alert for license Expiry
        sendLicenseExpiryEmailAlert(sourceHost);
        // we have to send this event to the ADMIN , irrespective of the fact
        // that
        // subscriber is going down
        if (!(isAdmin)) {
            // The event goes out before the service is stopped, so the admin learns of the expiry
            // even though this node stops tracking. A send failure is logged and the stop still
            // follows.
            try {
                String[] destId = new String[1];
                destId[0] = new String("e911.servlet");
                String sourceModuleId = new String("e911.server");
                _tracer.debug("About to send Event to Admin");
                E911Event evt;
                evt = new E911Event(sourceHost, sourceModuleId, "", destId, "", sourceHost, "information", "LicenseExpired");
                _tracer.info("Event send to runtime is :" + evt);
                AdminUpdateManager.getInstance().sendEvent(evt);
                _tracer.info("Software Expired event send to admin");
            } catch (Exception ex) {
                _tracer.error("Failed to send event to Admin");
                System.out.println("Could not send the license Expired event to GUI");
                ex.printStackTrace();
            }
            // once license Expired is sent, the Phone Tracking Engine is stopped
            // ECS should be stopped only when its a server
            _tracer.info("Going to Exit ECS server........");
            // Stops the phone tracking engine through the service manager. In the admin role the
            // process keeps running.
            ServiceMgrCommunicator tsa = new ServiceMgrCommunicator();
            String serviceName = "Cisco Phone Tracking Engine";
            ServiceInfo serviceInfo = new ServiceInfo();
            serviceInfo.setServiceName(serviceName);
            ModuleInfo modInfo = new ModuleInfo();
            modInfo.setModuleName(serviceName);
            Vector ModuleList = new Vector();
            ModuleList.add(modInfo);
            serviceInfo.setModuleList(ModuleList);
            Vector Service = new Vector();
            Service.add(serviceInfo);
            tsa.doServicesControl("Stop", Service);
        } else {
            // if its admin..don't exit
            _tracer.info("Inside the loop which stops stopEvaluationPeriodCheckThread");
        }

    }
    /*
     * Sends the license expiry email alert to the administrator
     */

    private void sendLicenseExpiryEmailAlert(String sourceHost) {
        _tracer.info("Inside FlexlicenseManager.sendLicenseExpiryEmailAlert");
        _tracer.info("License expired on - " + sourceHost);
        try {
            // Reloads the mail settings before reading them, so changes made since startup take
            // effect.
            E911MailContents.getInstance().readMailAttributes();
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String e911MessageSubject = "License Expired on host" + sourceHost;
            String adminEmailID = null;
            adminEmailID = E911ServerGroupParameters.instance().getAdministratorEmailID();
            try {
                // Addresses are traced only when FIPS mode is off. If the FIPS check itself
                // throws, nothing is traced and the mail is still attempted.
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.debug("SMTPServerName : " + smtpServerName);
                    _tracer.debug("FromAddress : " + fromAddress);
                    _tracer.debug("ToAddress : " + adminEmailID);
                }
            } catch (Exception e) {
                _tracer.error("Invalid FIPS Status");
                _tracer.error(e.getMessage());
            }
            // Nothing is sent, and no error is raised, when the SMTP server, sender or admin
            // address is missing or the admin address is blank.
            if (smtpServerName != null && fromAddress != null && adminEmailID != null && !adminEmailID.trim().equals("")) {
                StringBuffer licenseExAlertMessage = new StringBuffer();
                licenseExAlertMessage.append(LICENSE_KEY_EXPIRATION_MSG).append("\n\n").append(EXIPRY_MSG);
                E911Mail mail = new E911Mail(smtpServerName, fromAddress, new String[] { adminEmailID }, e911MessageSubject, licenseExAlertMessage.toString(), true);
                mail.sendMessage();
            }

        } catch (E911AdminException e) {
            _tracer.error("Error getting admin mail id - " + e);
            _tracer.error(_tracer.getStackTrace(e));
        } catch (E911MailException e) {
            _tracer.error("Mail could not be sent - " + e);
            _tracer.error(_tracer.getStackTrace(e));
        }
    }

    /**
     * Figures out whether license has expired, including evaluation period.
     */
    public static synchronized boolean isLicenseExpired() {
        // The instance is fetched only to print the stored install date when the clock is behind
        // it.
        E911FlexlmLicenseManager mgr = getInstance();

        // Date is less than installation date
        long daysSinceInstall = numDaysSinceInstallation();

        // Any negative day count counts as expired. That covers both a future install date (-1)
        // and an install date that was never set (-2).
        if (daysSinceInstall < 0) {

            _tracer.error("Current date is less than install date of License Key(EVAL / Server License KEY). Correct the system date.");

            _tracer.error("The date of install(CER/Server License Key ) is =" + mgr.getInstallMonth() + "/" + mgr.getInstallDate() + "/" + mgr.getInstallYear());

            return true;
        }

        String regStatus = null;
        int evaldays = 0;
        try {
            // Only the last row read supplies the status and days left, because each row
            // overwrites the previous values.
            ResultSet rs = CERDBManager.getInstance().read("SELECT registrationstatus, daysleft FROM slminfo si ");
            if (rs == null) {
                _tracer.error("Error in reading SLMINFO from Database");
            }

            while (rs.next()) {
                evaldays = rs.getInt("daysleft");
                _tracer.debug("number of SLM eval days remaining" + evaldays);
                regStatus = rs.getString("registrationstatus");
                _tracer.debug("value of registration status of SLM" + regStatus);

            }
            CERDBManager.getInstance().releaseConnForElm(rs);
        }

        catch (Exception e) {
            _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
            e.printStackTrace();
        }

        try {
            // Expiry needs an unregistered status and exactly zero days left. For example,
            // Unregistered with 5 days left is not expired, and Registered is never expired here,
            // whatever daysleft holds.
            if ((regStatus.equals("Unregistered - Registration Expired")) && (evaldays == 0)) {
                _tracer.debug("Inside FLEXCLASS ISLICEXP SLM returning true for expired");

                return true;
            } else if ((regStatus.equals("Unregistered")) && (evaldays == 0)) {
                _tracer.debug("Inside FLEXCLASS ISLICEXP SLM returning true for unreg and eval over");

                return true;
            }
            // Every remaining case returns false, whether daysleft is zero, negative or positive.
            if (evaldays <= 0)
                return false;

            else

            {
                _tracer.debug("Inside FLEXCLASS ISLICEXP SLM returning false as eval is not over");
                return false;
            }

        } catch (Exception e) {
            // Also reached when no status was read, because equals is then called on null; that
            // case counts as not expired.
            _tracer.error("An Exception occured while validating license status obtained from DB:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns -2 when isLicenseExpired reports expiry, the remaining days when unregistered with
     * days left, 1 when registered, and -1 otherwise, including when the evaluation flag is false.
     * For example, Unregistered with daysleft 12 gives 12.
     */
    public static synchronized int numDaysBeforeLicenseExpiration() {
        E911FlexlmLicenseManager mgr = E911FlexlmLicenseManager.getInstance();

        // The expiry check comes first, so its -2 takes precedence over anything read below.
        if (isLicenseExpired())
            return -2;

        int evaldays = 0;
        String registrationStatus = null;

        try {
            // Same query as in isLicenseExpired, read again because that method does not return
            // the values it read.
            ResultSet rs = CERDBManager.getInstance().read("SELECT registrationstatus,daysleft FROM slminfo si ");
            if (rs == null) {
                _tracer.error("Error in reading SLMINFO from Database");
            }
            while (rs.next()) {
                evaldays = rs.getInt("daysleft");

                registrationStatus = rs.getString("registrationstatus");

            }
            CERDBManager.getInstance().releaseConnForElm(rs);
        }

        catch (Exception e) {
            _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
            e.printStackTrace();

        }

        // putting check for state check along with checking days left

        if (mgr.isEvalSoftware()) {

            // unregistered or registration expired, and no days left
            if (((registrationStatus.equals("Unregistered - Registration Expired")) && (evaldays == 0)) || ((registrationStatus.equals("Unregistered")) && (evaldays == 0))) {
                return -2; // already expired...
            } else if ((evaldays > 0) && ((registrationStatus.equals("Unregistered - Registration Expired")) || ((registrationStatus.equals("Unregistered"))))) {
                return evaldays;
            }

            else if (registrationStatus.equals("Registered")) {// Licensing
                // is valid
                return 1;
            }
        }
        // Also returned for any registration status other than the three checked above.
        return -1;
    }

    /**
     * Calculates the days after installation. Returns -2 if the install date was
     * never set, and -1 if the install date lies in the future.
     */
    public static synchronized long numDaysSinceInstallation() {
        E911FlexlmLicenseManager mgr = E911FlexlmLicenseManager.getInstance();
        if (!(_installSet)) {
            _tracer.error("Install Date was never Set..No Key was found.");
            return -2;
        }

        // getInstallMonth subtracts one because GregorianCalendar months start at 0; a stored
        // month of 3 becomes 2, which the calendar reads as March.
        GregorianCalendar installDate = new GregorianCalendar(mgr.getInstallYear(),
                mgr.getInstallMonth(), mgr.getInstallDate());
        GregorianCalendar today = new GregorianCalendar();
        // The install date is taken at local midnight, so on the install day itself the result is
        // 0 rather than -1.
        if (today.before(installDate))
            return -1;

        // Integer division truncates partial days: 36 hours after the install midnight gives 1.
        long diffMillis = (today.getTime().getTime() - installDate.getTime().getTime());

        return diffMillis / (24 * 60 * 60 * 1000);
    }

    /**
     * Returns the end of the evaluation window in epoch milliseconds: the install date at local
     * midnight plus NUM_BETA_DAYS days. Adding to DAY_OF_YEAR rolls over month and year boundaries
     * as needed.
     */
    public long evalEndDate() {
        _tracer.info("entering evalEndDate");
        _tracer.debug("entering evalEndDate");
        E911FlexlmLicenseManager mgr = E911FlexlmLicenseManager.getInstance();
        GregorianCalendar installDate = new GregorianCalendar(mgr.getInstallYear(),
                mgr.getInstallMonth(), mgr.getInstallDate());
        installDate.add(Calendar.DAY_OF_YEAR, NUM_BETA_DAYS);
        System.out.println("year:" + mgr.getInstallYear() + "month:" + mgr.getInstallMonth() + "day:" + mgr.getInstallDate());
        long endDate = installDate.getTime().getTime();
        System.out.println(endDate);
        _tracer.info(endDate);
        return endDate;
    }

    /**
     * Once the consumers are cleared, an expiry found by a check that is still running notifies no
     * one.
     */
    public void shutdown() {
        deleteObservers();
        stopEvaluationPeriodCheckThread();
    }

    private int getInstallYear() {
        return _installYear;
    }

    /**
     * Converts the stored one-based month to the zero-based month that GregorianCalendar expects;
     * every install-date calendar built in this class goes through it.
     */
    private int getInstallMonth() {
        return _installMonth - 1;
    }

    private int getInstallDate() {
        return _installDate;
    }

    /**
     * Get the user license information
     */
    public E911UserLicenseInfo getUserLicenceUsageInfo() {
        // Lighter than getLicenseAndUsageInfo: it reports the current tracked count as the
        // discovered count and leaves out the evaluation days and the phone maps.
        _tracer.debug("Entering getUserLicenceUsageInfo");
        E911LicenseInfo licInfo = new E911LicenseInfo();
        licInfo.setUser_license_count(getCumulativeLicenceCount());
        licInfo.setPub_User_license_count(getPubLicenseCount());
        licInfo.setSub_User_license_count(getSubLicenseCount());
        int lConfPhones = E911ZoneManager.instance().numberOfManualEntries();
        int lTrackedPhones = Aggregator.getInstance().numberOfTrackedPhones();
        licInfo.setConfiguredPhoneCount(lConfPhones);
        licInfo.setDiscoveredPhoneCount(lTrackedPhones);
        _tracer.debug("Leaving getUserLicenceUsageInfo");
        return licInfo;
    }

    /**
     * Sends the current license and usage information to the admin, to be shown in the GUI
     */
    private void notifyAdminUpdateManagerOfUserLicStatus() {
        // Only tracking nodes send. The event goes from e911.server to e911.servlet with command
        // Update and type user_license_usage_status.
        if (!isAdmin) {
            _tracer.debug("Entering notifyAdminUpdateManagerOfUserLicStatus");
            E911LicenseInfo licInfo = null;
            String[] destId = new String[1];
            destId[0] = new String("e911.servlet");
            String sourceId = new String("e911.server");
            E911Event event = new E911Event();
            event.setCommandId("Update");
            event.setCommandType("user_license_usage_status");
            event.setSrcModuleId(sourceId);
            event.setDestModuleIds(destId);
            try {
                // If the usage info cannot be gathered, the error is logged and the event is still
                // sent, with null data.
                licInfo = getLicenseAndUsageInfo();
            } catch (LicenseException le) {
                _tracer.error("License information could not be fecthed :" + le);
                _tracer.error(_tracer.getStackTrace(le));
            }
            event.setEventData(licInfo);
            try {
                AdminUpdateManager.getInstance().sendEvent(event);
            } catch (Exception e) {
                _tracer.error(e.getMessage());
                _tracer.error("Failed to send user license status update to Admin");
            }
            _tracer.debug("leaving notifyAdminUpdateManagerOfUserLicStatus");
        }
    }

    /**
     * The checker's constructor starts its thread, so creating one starts the daily checks. This
     * happens at most once until stopEvaluationPeriodCheckThread clears the reference, and never
     * on the admin side.
     */
    private synchronized void runEvaluationPeriodCheckThread() {
        if (!isAdmin) {
            if (_evalPeriodChecker == null) {

                _tracer.info("Starting the license evaluation thread ...");
                _evalPeriodChecker = new EvaluationPeriodChecker();
            } else {
                _tracer.info("Not starting the license evaluation thread ...");
            }
        }
    }

    /**
     * Each call creates a new checker whose thread starts at once and runs a check immediately.
     */
    private synchronized void runPlmConnectivityCheckThread() {
        _tracer.info("Starting the PLM connectivity thread ...");
        plmConnect = new plmConnectivity();
        plmConnect.plmTestConnectivity();
    }

    /**
     * Clears the reference after requesting the stop, so a later runEvaluationPeriodCheckThread
     * can start a fresh checker.
     */
    private synchronized void stopEvaluationPeriodCheckThread() {
        if (_evalPeriodChecker != null) {
            System.out.println("Stopping license eval thread");
            _evalPeriodChecker.stopRequested();
            _evalPeriodChecker = null;
        }
    }

    /**
     * Reloads the license parameters. The returned string reports either success or the refresh
     * failure to the caller.
     */
    public static String processEvent(E911Event evt) {
        try {

            E911LicenseParameters.instance().refresh();
            return "success";
        } catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
            return "LdapRefreshFailed";
        }

    }

    /**
     * Without init the install date is never set, so this prints -2.
     */
    public static void main(String[] args) {
        getInstance();
        System.out.println("Num days since installation: " + numDaysSinceInstallation());
    }

    /*
     * Code for evaluation checks
     */

    private class EvaluationPeriodChecker implements Runnable {
        private java.lang.Thread _internalThread = null;
        /**
         * Volatile so that the loop in run sees the flag written by stopRequested on another
         * thread.
         */
        private volatile boolean _noStopRequested = true;

        /**
         * Starts the thread inside the constructor, so a checker is already running when the
         * constructor returns.
         */
        EvaluationPeriodChecker() {
            _internalThread = new Thread(this);
            _internalThread.start();
        }

        /**
         * Sleeps before the first check, so the first daily check comes 24 hours after start; init
         * has already done the immediate check. An interrupt ends the current sleep, and the loop
         * then rereads the stop flag.
         */
        public void run() {
            while (_noStopRequested) {
                try {
                    // check once a day
                    Thread.sleep(24L * 60 * 60 * 1000);
                    evaluationTimeCheck();
                } catch (InterruptedException e) {
                    _tracer.error(e.getMessage());
                }
            }
        }

        /**
         * Synchronized on the checker, not the manager. It repeats init's expiry path once a day
         * and also writes an audit entry giving either the days left or the stopped state.
         */
        private synchronized void evaluationTimeCheck() {

            _tracer.info("LicenseManager: About to check the validity of cer license");
            E911FlexlmLicenseManager mgr = E911FlexlmLicenseManager.getInstance();
            String regStatus = null;
            try {
                // The status is read only to choose the audit message; the value from the last row
                // is used.
                ResultSet rs = CERDBManager.getInstance().read("SELECT registrationstatus FROM slminfo si ");
                if (rs == null) {
                    _tracer.error("Error in reading SLMINFO from Database");
                }

                while (rs.next()) {
                    regStatus = rs.getString("registrationstatus");
                    _tracer.debug("value of registration status of SLM" + regStatus);
                }
                CERDBManager.getInstance().releaseConnForElm(rs);
            }

            catch (Exception e) {
                _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
                e.printStackTrace();

            }

            // numDaysBeforeLicenseExpiration is called again to build the message text, so the
            // database is read once more and the figure shown is the one at that moment. For
            // example, Unregistered with 20 days left records a message naming 20 days.
            if (E911FlexlmLicenseManager.numDaysBeforeLicenseExpiration() >= 0 && ((regStatus.equals("Unregistered - Registration Expired") || (regStatus.equals("Unregistered"))))) {
                String licenseAudit = "CER functioning under Evaluation Period. " + "If the required licenses to cover the shortage are not configured in your Cisco Smart Software Manager within "
                        + E911FlexlmLicenseManager.numDaysBeforeLicenseExpiration() + " " + "days the Cisco Phone Tracking Engine will be stopped." + ";";
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "No of days for license to expire", licenseAudit, "License Audit", 6, "Success");

            }

            // Negative codes, -1 or -2, record the stopped message; this includes -1 for a
            // registration status that none of the checks recognise.
            if (E911FlexlmLicenseManager.numDaysBeforeLicenseExpiration() < 0) {
                String licenseexpirymsg = "The system has passed the Evaluation Period and still no CER specific licenses have been installed to Cisco Smart Software Manager."
                        + " The Cisco Phone Tracking Engine has been stopped.";
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "No of days for license to expire", licenseexpirymsg, "License Audit", 6, "Success");

            }
            
            // As in init, only the priority-1 server counts grace days, and a day is counted only
            // after more than 24 hours since the stored timestamp.
            Boolean graceCounterStatus=false;
            if(isSubscriber()) {
            	_tracer.debug("Since it is a subscriber therefore running method areGraceDaysOver()");
            	graceCounterStatus = areGraceDaysOver();
            }
            // On expiry, the consumers, mail, admin event and (on non-admin nodes) the first
            // service stop all go through licenseExpired before the stop request below.
            if (isLicenseExpired() || graceCounterStatus) {
                E911VMwareLicenseProperties.logMe("License is expired!", E911VMwareLicenseProperties._INFO);
                mgr.licenseExpired();
                _tracer.logEvent(Integer.valueOf(3), "LicenseManager: " + EXIPRY_MSG);
                _tracer.logEvent(E911TracerLog._ERROR, "LicenseManager init :" + LICENSE_KEY_EXPIRATION_MSG);
                System.out.println("LicenseManager: init: Software has already expired...");
                ServiceMgrCommunicator tsa = new ServiceMgrCommunicator();
                String serviceName = "Cisco Phone Tracking Engine";
                ServiceInfo serviceInfo = new ServiceInfo();
                serviceInfo.setServiceName(serviceName);
                ModuleInfo modInfo = new ModuleInfo();
                modInfo.setModuleName(serviceName);
                Vector ModuleList = new Vector();
                ModuleList.add(modInfo);
                serviceInfo.setModuleList(ModuleList);
                Vector Service = new Vector();
                Service.add(serviceInfo);
                tsa.doServicesControl("Stop", Service);
            }
        }

        /**
         * Sets the flag before interrupting, so that run, woken from its sleep, sees the request
         * and leaves the loop.
         */
        public void stopRequested() {
            _noStopRequested = false;
            _internalThread.interrupt();
        }
    }

    /**
     * Once a day, checks whether the license host stored in the elmlicense table can be reached,
     * and records the outcome in the shared ping and DNS status fields.
     */
    private class plmConnectivity implements Runnable {
        Thread plmThread = null;

        public void plmTestConnectivity() {
            _tracer.info("inside the plm connectivity checker");

            plmThread = new Thread(this);
            plmThread.start();
        }

        /**
         * Checks first and then sleeps, so the first check runs as soon as the thread starts.
         * There is no stop flag, so the loop runs for the life of the process.
         */
        public void run() {
            while (true) {
                _tracer.info("plm connectivity checker thread started");
                try {
                    activePlmCheck();
                    Thread.sleep(24L * 60 * 60 * 1000);// check once a
                    // day
                } catch (InterruptedException e) {
                    _tracer.error(e.getMessage());
                }
            }
        }

        /**
         * The last elmhostname row wins. No row, or a failed read, leaves the host null.
         */
        private synchronized void activePlmCheck() {
            String host = null;
            ResultSet rs = null;
            try {
                String sql = "SELECT ELMHOSTNAME FROM ELMLICENSE";
                rs = CERDBManager.getInstance().read(sql);
                while (rs.next()) {
                    host = rs.getString("elmhostname");
                }
                CERDBManager.getInstance().releaseConnForElm(rs);
                _tracer.info("the hostname is " + host);
            }

            catch (Exception e) {
                _tracer.info("error is : " + e.getMessage());
                e.printStackTrace();
            }
            // A missing host is recorded as a successful ping.
            if (host == null) {
                _tracer.info("**************** NO HOST FOUND ****************");
                setPingStatus(true);
            }

            else {
                try {
                    // A plain HTTP request to the host's root path with default connection
                    // settings.
                    String urlstring = "http://" + host;
                    URL url = new URL(urlstring);
                    try {
                        _tracer.info("Opening an http connection to : " + host);
                        HttpURLConnection httpconn1 = (HttpURLConnection) url.openConnection();
                        _tracer.info("Response Code : " + httpconn1.getResponseCode());
                        _tracer.info("Response Message : " + httpconn1.getResponseMessage());
                        // getResponseCode was already called above, so this reuses the cached
                        // response rather than sending a second request.
                        int respCode = httpconn1.getResponseCode();
                        String respMsg = httpconn1.getResponseMessage();

                        _tracer.info("Header Fields : " + httpconn1.getHeaderFields());
                        _tracer.info("Header Cookie : " + httpconn1.getHeaderField("Set-Cookie"));
                        _tracer.info("");
                        _tracer.info("");
                        // Only status 200 with the message OK, in any letter case, counts as
                        // reachable; any other code, such as 404, records a failed ping.
                        if (respCode == 200 && respMsg.equalsIgnoreCase("ok")) {
                            _tracer.info("**************** " + host + " responded OK ****************");
                            setPingStatus(true);

                        } else {
                            _tracer.info("**************** " + host + " didn't respond OK ****************");
                            setPingStatus(false);

                        }

                    } catch (UnknownHostException e2) {
                        // This catch must come before the IOException catch because
                        // UnknownHostException is its subclass. This path changes only the DNS
                        // status and leaves the ping status as it was.
                        e2.printStackTrace();
                        _tracer.info("Host unknown, probably DNS not configured");
                        setDnsStatus(false);

                    } catch (java.io.IOException e1) {
                        // Any other I/O failure, such as a refused connection or a timeout,
                        // records a failed ping.
                        _tracer.info("The host " + host + " did not respond" + e1.toString());
                        setPingStatus(false);
                        e1.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    _tracer.info("Error is: " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    // utility methods for the license and VMware checks
    protected static class FLEXLmLicenseUtil {

        public static final String SERVER_LICENSE_VER = "9.0";
        public static final String FEATURE_USER_LICENSE = "user_license";
        public static final String FEATURE_SERVER_LICENSE = "server_license";
        private static final String LICENSE_VER = "2.0";

        // VMWare: method used to identify the VMware
        public static boolean isVMware() {
            // Runs a platform script and uses only the first line of its output: true in any
            // letter case means yes, and anything else means no. A missing script, empty output or
            // any other exception also gives false.
            String answer = "";
            try {
                BufferedReader read = null;
                try {
                    Runtime rt = Runtime.getRuntime();
                    // this we have just to check that it if vmware..and not read properties
                    Process p = rt.exec("/usr/local/platform/bin/lic_is_vmware.sh");
                    read = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    answer = read.readLine().trim();
                    _tracer.info("[VMwareLic]::isVMware", answer);
                    if (!answer.equalsIgnoreCase("true")) {
                        return false;
                    } else {
                        return true;
                    }
                } finally {
                    read.close();
                }
            } catch (Exception e) {
                _tracer.debug("[VMwareLic] isVMware", "Error " + e.getMessage());
                return false;
            }
        }

        // VMware : method to get a MAC Address to generate license

        public static String getLicMac() {
            // Returns the trimmed first line of the platform MAC script; after an I/O error the
            // empty string is returned.
            String licMac = "";
            BufferedReader read = null;
            try {
                _tracer.info("[VMwareLic] getLicMac Calculating License MAC");
                Runtime rt1 = Runtime.getRuntime();
                _tracer.info("[VMwareLic] getLicMac:cmd " + "/usr/local/bin/base_scripts/LicenseMac.sh ");

                Process pl = rt1.exec("/usr/local/bin/base_scripts/LicenseMac.sh ");
                read = new BufferedReader(new InputStreamReader(pl.getInputStream()));
                licMac = read.readLine().trim();
                _tracer.info("[VMware] getLicMac:VMWare LicMAC" + licMac);
            }

            catch (IOException se) {
                System.out.println(se.getMessage());
                se.printStackTrace();
                _tracer.error("[VMware] getLicMac: I/O error");

            } finally {
                try {
                    read.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return (licMac);
        }

        /**
         * Combines the cumulative license count with the expiry day code. On an exception both
         * values are fetched again, in the opposite order.
         */
        public E911LicenseInfo getLicenseInfo() {
            _tracer.debug("Entering getLicenseInfo");
            E911LicenseInfo licInfo = new E911LicenseInfo();
            try {
                licInfo.setUser_license_count(E911FlexlmLicenseManager.getInstance().getCumulativeLicenceCount());
                licInfo.setNumDaysBeforeLicenseExipry(E911FlexlmLicenseManager.numDaysBeforeLicenseExpiration());
            } catch (Exception e) {
                e.printStackTrace();
                licInfo.setNumDaysBeforeLicenseExipry(E911FlexlmLicenseManager.numDaysBeforeLicenseExpiration());
                licInfo.setUser_license_count(E911FlexlmLicenseManager.getInstance().getCumulativeLicenceCount());
            }
            _tracer.debug("Leaving getLicenseInfo");
            return licInfo;
        }
    }

    /**
     * Reads the flag without the lock, unlike isEvalSoftware.
     */
    public boolean isEval() {
        return _isEval;
    }

    private void setEval(boolean isEval) {
        _isEval = isEval;
    }

    /**
     * Writes a static field through an instance setter, so every user of the class sees the same
     * value.
     */
    public void setPerm(boolean isPerm) {
        _isPerm = isPerm;
    }

    public int getUser_licenses() {
        return user_licenses;
    }

    public boolean getPingStatus() {
        return pingStatus;
    }

    /**
     * Static field behind an instance setter, so the connectivity checker and every caller share
     * one value.
     */
    public void setPingStatus(boolean status) {
        _tracer.info("setting if ping is successful or not: " + status);
        pingStatus = status;
    }

    public boolean getDnsStatus() {
        return DnsStatus;
    }

    public void setDnsStatus(boolean status) {
        _tracer.info("setting if DNS is configured or not: " + status);
        DnsStatus = status;
    }

    /**
     * Aggregator callback. Only event types 1, 2 and 3 reread the authorization status; for those,
     * the status sets or clears the exhausted flag and the admin is sent fresh usage counts. Any
     * other event type does nothing.
     */
    public void trackingCompleted(int eventType) {

        _tracer.debug("Entering trackingCompleted");
        int usr_lic_count = 0;
        String lic_status = null;
        if ((eventType == 1 || eventType == 2 || eventType == 3)) {

            String authStatus = null;

            try {
                ResultSet rs = CERDBManager.getInstance().read("SELECT authorizationStatus FROM slminfo si ");
                if (rs == null) {
                    _tracer.error("Error in reading SLMINFO from Database");
                }

                while (rs.next()) {
                    // Spaces are removed before matching, so Out of Compliance becomes
                    // OutofCompliance and matches the check below.
                    authStatus = rs.getString("authorizationStatus").replace(" ", "");
                }
                CERDBManager.getInstance().releaseConnForElm(rs);
            }

            catch (Exception e) {
                _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
                e.printStackTrace();

            }

            // A null status, meaning no row was read or the read failed, leaves the exhausted flag
            // unchanged.
            if (authStatus != null) {
                if (authStatus.contains("OutofCompliance")) {
                    _tracer.info("available user licenses have been exhausted.");
                    if (E911MailSettingsParams.getInstance().isEnabled("LICENSE_EXHAUSTED_DISCOVERY")) {
                        _tracer.info("Sending mail : isLicenseExhaustedAlertEnabled(): " + true);
                        // While the node is non-compliant, the alert mail and the event viewer
                        // entry are repeated on every qualifying event, not only when the state
                        // first changes.
                        sendEmailAlertToAdmin(usr_lic_count, _countofPhones_tracked);
                    } else {
                        _tracer.info("Not Sending mail : isLicenseExhaustedAlertEnabled(): " + false);
                    }
                    _userLic_exhausted = true;
                    _tracer.logEvent(Integer.valueOf(4), E911EventViewerContents.getInstance().getEvLicenseExhausted1());
                }

                else {
                    _tracer.info("lic not exhausted");
                    _userLic_exhausted = false;
                }
            }
            else {
                _tracer.debug("It seems this CER node is not configured with Smart Licensing cloud");
            }
            // sending the update to AdminUpdateManager to update Admin about new lic status
            notifyAdminUpdateManagerOfUserLicStatus();
        }
        _tracer.debug("Leaving trackingCompleted");
    }

    /**
     * Returns a E911LicenseInfo object which has the license and usage information of this server
     */
    public E911LicenseInfo getLicenseAndUsageInfo() throws LicenseException {
        // Both evaluation states report the same three license counts; the evaluation branch also
        // adds the day code from numDaysBeforeLicenseExpiration and the install date.
        _tracer.debug("Entering getLicenseAndUsageInfo");
        E911LicenseInfo licInfo = new E911LicenseInfo();
        // These empty maps are replaced below by the maps the aggregator returns.
        HashMap trackedPhones = new HashMap();
        HashMap nonTrackedPhones = new HashMap();
        if (!isEval()) {
            licInfo.setUser_license_count(getCumulativeLicenceCount());
            licInfo.setPub_User_license_count(getPubLicenseCount());
            licInfo.setSub_User_license_count(getSubLicenseCount());
        } else {
            licInfo.setNumDaysBeforeLicenseExipry(numDaysBeforeLicenseExpiration());
            licInfo.setInstallation_date(new GregorianCalendar(_installYear, getInstallMonth(), _installDate));
            licInfo.setUser_license_count(getCumulativeLicenceCount());
            licInfo.setPub_User_license_count(getPubLicenseCount());
            licInfo.setSub_User_license_count(getSubLicenseCount());
        }
        int lConfPhones = E911ZoneManager.instance().numberOfManualEntries();
        int lTrackedPhones = Aggregator.getInstance().numberOfTrackedPhones();
        // The high mark, not the current tracked count, is reported as the discovered count. The
        // current count is stored separately, so the discovered count can exceed the number
        // currently tracked.
        int totalCount = Aggregator.getInstance().phoneCountHighMark();
        HashMap manualPhones = E911ZoneManager.instance().getManualPhones();
        licInfo.setManualPhones(manualPhones);
        trackedPhones = Aggregator.getInstance().getTrackedPhones();
        nonTrackedPhones = Aggregator.getInstance().getNonTrackedPhones();
        // Non-tracked phones are counted by map size; for example, a map of 3 entries gives 3.
        int lNonTrackedPhones = nonTrackedPhones.size();
        licInfo.setConfiguredPhoneCount(lConfPhones);
        licInfo.setDiscoveredPhoneCount(totalCount); // This will be Total count of discovered phones.
        licInfo.setNonDiscoveredPhoneCount(lNonTrackedPhones); // NonTracked phones will come under Unknown Status.
        licInfo.setCurrentTrackedPhoneCount(lTrackedPhones);
        licInfo.setTrackedPhones(trackedPhones);
        licInfo.setNonTrackedPhones(nonTrackedPhones);
        _tracer.debug("debug - license info in getLicenseAndUsageInfo is : " + licInfo);
        _tracer.debug("Leaving getLicenseAndUsageInfo");
        return licInfo;
    }

    /**
     * Sending the License Exhausted email alert to the Cisco CER Administrator
     */
    private void sendEmailAlertToAdmin(int lic_cnt, int ph_cnt) {
        // Builds the non-compliance mail: the server label, this host's name, then the exhausted
        // text. When the event viewer content option is on, a second copy of that text is appended
        // under its own heading.
        try {
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String e911MessageSubject = "Server is Non-compliant";
            ServerGroupManager.instance().thisServer().getHostName();
            String adminEmailID = null;

            StringBuffer licenseExExversongMessage = new StringBuffer();
            adminEmailID = E911ServerGroupParameters.instance().getAdministratorEmailID();

            String thisServer = ServerGroupManager.instance().thisServer().getHostName();

            try {
                if (!CryptoUtil.isCallManagerInFipsMode()) {
                    _tracer.debug("SMTPServerName : " + smtpServerName);
                    _tracer.debug("FromAddress : " + fromAddress);
                    _tracer.debug("ToAddress : " + adminEmailID);
                }
            } catch (Exception e) {
                _tracer.error("Invalid FIPS Status");
                _tracer.error(e.getMessage());
            }
            // Same sending rule as the expiry alert: a missing server, sender or admin address, or
            // a blank admin address, means nothing is sent.
            if (smtpServerName != null && fromAddress != null && adminEmailID != null && !adminEmailID.trim().equals("")) {
                String body = E911MailContents.getInstance().getServer() + thisServer + "\n";
                licenseExExversongMessage.append(E911EventViewerContents.getInstance().getEvLicenseExhausted1());
                body = body + licenseExExversongMessage;
                String msg = "Event viewer message: ";
                // check if include event viewer
                if (E911MailSettingsParams.getInstance().includeEvContentEnabled("EV_LICENSE_EXHAUSTED_DISCOVERY")) {
                    body = body + "\n\n" + msg + "\n" + E911EventViewerContents.getInstance().getEvLicenseExhausted1();
                }
                E911Mail mail = new E911Mail(smtpServerName, fromAddress, new String[] { adminEmailID }, e911MessageSubject, body, true);

                mail.sendMessage();
            }

        } catch (E911AdminException e) {
            _tracer.error("Error getting admin mail id - " + e);
            _tracer.error(_tracer.getStackTrace(e));
        } catch (E911MailException e) {
            _tracer.error("Mail could not be sent - " + e);
            _tracer.error(_tracer.getStackTrace(e));
        }
    }

    /**
     * With isVMware true, the identifier is HOSTNAME= followed by the script's MAC. Otherwise it
     * is the eth0 hardware address with the colons removed, and any failure on that path returns
     * null.
     */
    public String getMac() {

        String licmac = null;
        String mac = null;
        _tracer.info(" getMac: Calculating MAC");

        if (FLEXLmLicenseUtil.isVMware()) {
            licmac = FLEXLmLicenseUtil.getLicMac();
            mac = "HOSTNAME=" + licmac;
            _tracer.info("Mac is : " + mac);
        }

        else {

            try {

                String command = "/sbin/ifconfig eth0";
                _tracer.info("command is -- " + command);

                Process process = Runtime.getRuntime().exec(command);

                if (process != null) {

                    BufferedReader read = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    // Takes the text after HWaddr on the first output line. If that marker is
                    // absent, the index lookup throws before mac is assigned, and null is
                    // returned.
                    mac = read.readLine().split("HWaddr")[1];
                    mac = mac.trim();

                    process.waitFor();
                    read.close();
                    // This line removes ":" from Mac address as the API accept Mac addresses in the 12 character form after the format from /sbin/ifconfig eth0 is 00:00:00:00:00:00
                    mac = mac.replace(":", "");
                    _tracer.info("Mac is : " + mac);
                } else {
                    _tracer.info("Cannot create process");
                }
            }

            catch (Exception se) {
                se.printStackTrace();
                _tracer.info("error is :" + se.toString());
            }

        }
        return mac;
    }

    /**
     * Returns VIOLATED alone for Out of Compliance, authExpired followed by the grace counter for
     * an expired or unauthorized status, and an empty list otherwise. For example, Authorization
     * Expired with gracecounter 42 gives authExpired and 42.
     */
    public List<String> valueFromElmlicenseDb() {

        List<String> list = new ArrayList<String>();
        String status = null;
        String days = null;
        String authStatus = null;
        int graceCounter = 0;

        try {
            ResultSet rs = CERDBManager.getInstance().read("SELECT authorizationStatus, gracecounter FROM slminfo si ");
            if (rs == null) {
                _tracer.error("Error in reading SLMINFO from Database");
            }

            while (rs.next()) {

                authStatus = rs.getString("authorizationStatus");
                graceCounter = rs.getInt("gracecounter");

            }
            CERDBManager.getInstance().releaseConnForElm(rs);
        }

        catch (Exception e) {
            _tracer.error("An Exception occured while reading data from SLM tables:" + e);
            e.printStackTrace();
        }
        try {
            // Matching here keeps the spaces, unlike trackingCompleted, and is case sensitive. A
            // null status throws and ends in the empty list.
            if (authStatus.contains("Out of Compliance")) {
                _tracer.debug("returning value for OOC status - OOC");
                status = "VIOLATED";
                list.add(status);
                return list;
            } else if ((authStatus.contains("Authorization Expired")) || (authStatus.contains("NOT AUTHORIZED"))) {
                _tracer.debug("returning value for OOC status - AuthExpired");
                status = "authExpired";
                days = Integer.toString(graceCounter);
                list.add(status);
                list.add(days);
                return list;
            }
        }

        catch (Exception e) {
            _tracer.error("An Exception occured while validating license authorization status obtained from DB:" + e.getMessage());
            e.printStackTrace();

        }

        return list;

    }

    /**
     * Test driver thread: every 40 seconds it reads Phone_Tracked from TestProp.properties under
     * the product root and fires trackingCompleted(1), which runs the compliance path.
     */
    public class TestStub extends Thread {

        private int _intph_tracked = 0;
        private int _user_lic_cnt = 0;

        public void notifyDicoveryObserver() {

            Properties prop = new Properties();

            String cer_root = CERUtils.getE911Root();
            try {
                prop.load(new FileInputStream(cer_root + File.separator + "TestProp.properties"));
                String strph_tracked = prop.getProperty("Phone_Tracked");
                System.out.println(new GregorianCalendar().getTime() + " : From peroprty file, Phones _tracked : " + strph_tracked);
                _intph_tracked = (Integer.parseInt(strph_tracked.trim()));
                // Event type 1 is one of the three types that trackingCompleted acts on.
                E911FlexlmLicenseManager.this.trackingCompleted(1);

            } catch (FileNotFoundException e) {
                _tracer.error("Exception - " + e);
                _tracer.error(_tracer.getStackTrace(e));
            } catch (IOException e) {
                _tracer.error("Exception - " + e);
                _tracer.error(_tracer.getStackTrace(e));
            }
        }

        public int getTrackedPhCount() {
            return _intph_tracked;
        }

        /**
         * Returns the current time, not the stored install date.
         */
        public Calendar getInstallDate() {
            return new GregorianCalendar();
        }

        public void setUserLicenseCount(int user_licenses) {
            _user_lic_cnt = user_licenses;
        }

        public int getUserLicenseCount() {
            return _user_lic_cnt;
        }

        public void startTestStub() {
            start();
        }

        /**
         * Sleeps before each notification, so the first one fires 40 seconds after start; there is
         * no stop condition.
         */
        public void run() {

            while (true) {

                try {
                    Thread.sleep(40000);
                } catch (InterruptedException e) {
                    _tracer.error(_tracer.getStackTrace(e));
                }
                notifyDicoveryObserver();
            }
        }

        /**
         * Builds a minimal license info from the stub's own count and the current time.
         */
        public E911LicenseInfo getLicenseNUsageInfo() {
            E911LicenseInfo licInfo = new E911LicenseInfo();
            licInfo.setUser_license_count(getUserLicenseCount());
            licInfo.setInstallation_date(getInstallDate());
            return licInfo;
        }

    }

    /**
     * Manual-configuration callback. Add and Delete run the same compliance check as
     * trackingCompleted. Unlike that method, the admin is notified for every event, including
     * events that skip the check.
     */
    public void processEvent(String event) {
        _tracer.debug("Entering processEvent(Manual configure) ");
        _tracer.debug("Event :" + event);
        int usr_lic_count = 0;
        String lic_status = null;
        if (event.equals("Add") || event.equals("Delete")) {

            String authStatus = null;

            try {
                ResultSet rs = CERDBManager.getInstance().read("SELECT authorizationStatus FROM slminfo si ");
                if (rs == null) {
                    _tracer.error("Error in reading SLMINFO from Database");
                }

                while (rs.next()) {

                    // Spaces are stripped so that the OutofCompliance match below works.
                    authStatus = rs.getString("authorizationStatus").replace(" ", "");

                }
                CERDBManager.getInstance().releaseConnForElm(rs);
            }

            catch (Exception e) {
                _tracer.error("An Exception occured while reading data from SLM tables:" + e.getMessage());
                e.printStackTrace();

            }

            if (authStatus != null) {
                if (authStatus.contains("OutofCompliance")) {
                    _tracer.info("available user licenses are exhausted.");
                    if (E911MailSettingsParams.getInstance().isEnabled("LICENSE_EXHAUSTED_DISCOVERY")) {
                        _tracer.info("Sending mail : isLicenseExhaustedAlertEnabled(): " + true);
                        sendEmailAlertToAdmin(usr_lic_count, _countofPhones_tracked);
                    } else {
                        _tracer.info("Not Sending mail : isLicenseExhaustedAlertEnabled(): " + false);
                    }
                    _userLic_exhausted = true;
                    _tracer.logEvent(Integer.valueOf(4), E911EventViewerContents.getInstance().getEvLicenseExhausted1());
                }

                else {
                    _tracer.info("lic not exhausted");
                    _userLic_exhausted = false;
                }
            }
            else {
                _tracer.debug("It seems this CER node is not configured in any PLM server.");
            }
        }
        notifyAdminUpdateManagerOfUserLicStatus();
        _tracer.debug("Leaving processEvent(Manual configure) ");
    }

    public boolean is_userLic_exhausted() {
        return _userLic_exhausted;
    }

    /**
     * Sum of tracked phones and manual entries; for example, 40 tracked and 10 manual give 50.
     */
    private int getPhCountFromAggregator() {
        _tracer.debug("Entering getPhCountFromAggregator:");
        int phCnt = 0;
        int numTrackedPhones = Aggregator.getInstance().numberOfTrackedPhones();
        int configuredPhones = E911ZoneManager.instance().numberOfManualEntries();
        phCnt = numTrackedPhones + configuredPhones;
        _tracer.debug("Leaving getPhCountFromAggregator:");
        return phCnt;
    }

    /**
     * Writes UPDATE slminfo SET authexpirygraceupdatedtime = ?,gracecounter = ? with the two
     * parameters listed in placeholder order. Each parameter is a one-entry map whose Integer key
     * is passed to CERDBManager.write unchanged. A zero result or an exception is only logged;
     * nothing is returned or thrown.
     */
    public void updateSlmInfoGraceDetails(String authExpiredUpdatedTime, int graceCounter) {
        _tracer.debug("Inside updateSlmInfoGraceDetails(graceCounter)");
        int result = 0;
        ArrayList paramList = new ArrayList();
        StringBuffer sql = new StringBuffer();

        try {
            {

                sql.append(_SQL_UPDATE);
                // SET authexpirygraceupdatedtime = ?,gracecounter=?
                sql.append(_SLMINFO_AUTHEXPIRYGRACEUPDATEDTIME);
                sql.append(" = ?");
                HashMap authExpiryParam = new HashMap();
                authExpiryParam.put(Integer.valueOf(2), authExpiredUpdatedTime);
                paramList.add(authExpiryParam);
                sql.append(",");
                sql.append(_SLMINFO_GRACECOUNTER);
                sql.append(" = ?");
                HashMap graceCounterParam = new HashMap();
                graceCounterParam.put(Integer.valueOf(1), graceCounter);
                paramList.add(graceCounterParam);

            }

        } catch (Exception excep) {
            _tracer.error("Update of SlmInfio node failed in updating graceCounter and authExpiryUpdatedTime" + excep);
        }
        _tracer.info("The Update Sql is " + sql);
        try {
            result = CERDBManager.getInstance().write(sql.toString(), paramList);
            _tracer.info("Update of appUserCredentialDetails to database return code = " + result);
            if (result == 0) {
                _tracer.error("Failed to update the slminfo data to DB ");
            }

        } catch (Exception ex) {
            _tracer.error("Failed to update the slminfo data to DB " + ex);
        }

    }

    /**
     * Runs the daily grace countdown stored in slminfo while the authorization status contains
     * Authorization Expired, and returns true only once the countdown is spent. Any other status,
     * including a not-authorized one, returns false without touching the row.
     */
    public boolean areGraceDaysOver() {
        _tracer.debug("Entering areGraceDaysOver() method ");
        String authStatus = null;
        String authExpiryUpdatedTime = null;
        int counter = 0;

        try {
            // Only the values from the last row are used.
            ResultSet rs = CERDBManager.getInstance().read("SELECT authorizationstatus, authexpirygraceupdatedtime, gracecounter FROM slminfo si ");
            if (rs == null) {
                _tracer.error("Error in reading SLMINFO from Database");
            }

            while (rs.next()) {

                authStatus = rs.getString("authorizationstatus");
                authExpiryUpdatedTime = rs.getString("authexpirygraceupdatedtime");
                counter = rs.getInt("gracecounter");

            }
            CERDBManager.getInstance().releaseConnForElm(rs);
        }

        catch (Exception e) {
            _tracer.error("An Exception occured while reading data from SLM tables:" + e);
            e.printStackTrace();
        }
        _tracer.debug("In areGraceDaysOver() value of authorizationStatus : " + authStatus);
        _tracer.debug("In areGraceDaysOver() value of  counter : " + counter);
        _tracer.debug("In areGraceDaysOver() value of authexpirygracedate : " + authExpiryUpdatedTime);

        try {
            if (authStatus.contains("Authorization Expired")) {
                // Start of the countdown: an NA timestamp with the counter at 90 is stamped with
                // the current time. The counter stays at 90 and the grace period is not yet over.
                if ((authExpiryUpdatedTime.equals("NA")) && (counter == 90)) {
                    // first day of the grace period: store the current date and time
                    authExpiryUpdatedTime = currentDateTime();

                    updateSlmInfoGraceDetails(authExpiryUpdatedTime, counter);
                    return false;
                }

                else if (are24HoursOver(authExpiryUpdatedTime) && (counter > 0) && (counter <= 90)) {
                    // Runs only after more than 24 hours since the stamp. For example, counter 90
                    // becomes 89 with a fresh stamp; at one step per elapsed day, it reaches 0
                    // after 90 steps.
                    authExpiryUpdatedTime = currentDateTime();
                    // Decrement the counter from Grace Days count assigned and value of authExpiryGraceUpdate value
                    // would be updated with current DateTime
                    counter = counter - 1;

                    updateSlmInfoGraceDetails(authExpiryUpdatedTime, counter);
                    return false;

                }

                else if ((are24HoursOver(authExpiryUpdatedTime)) && (counter == 0)) {
                    // With the counter already at 0 and another full day passed, the stamp is
                    // refreshed and the grace period is reported over. The counter stays 0, so
                    // later days return true again; within 24 hours of the last stamp the method
                    // falls through and returns false.
                    authExpiryUpdatedTime = currentDateTime();

                    updateSlmInfoGraceDetails(authExpiryUpdatedTime, counter);
                    return true;
                }
            }
            // If authorization is not Expired
            else {
                return false;
            }

        }

        catch (Exception e) {
            // A missing status or timestamp throws and ends here, which counts as not over.
            _tracer.error("An Exception occured whille fetching gracecounter and authexpiryupdatedgracetime from slminfo in grace method :" + e);

        }
        // Also reached when the status is expired but no branch applies. An example is a stamp of
        // NA with a counter other than 90: its parse yields 0, so it never passes the 24-hour
        // test.
        return false;

    }

    /**
     * Uses the default time zone and a 24-hour clock. The pattern must match the one
     * are24HoursOver parses with, because stored stamps are compared in this form.
     */
    public static String currentDateTime() {
        long timeInMillis = System.currentTimeMillis();
        Date currentDateTime = new Date(timeInMillis);

        DateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        String formattedDate = df.format(currentDateTime);

        _tracer.debug("Formatted current Date: " + formattedDate);
        return formattedDate;
    }

    // method to calulate differenc between current date-time and AuthExpiryGraceupdate time
    // returns true if it is more than one day, otherwise false
    public static boolean are24HoursOver(String authExpiryUpdatedTime) throws Exception {

        // True only when strictly more than 24 hours have passed: a stamp made exactly one day
        // earlier gives 86,400,000 ms, which is not greater, so the result is false. A stamp that
        // cannot be parsed gives a difference of 0, and so false.
        String currentDateTime = currentDateTime();

        long milliSeconds = differenceBetweenTwoDates(currentDateTime, authExpiryUpdatedTime, "MM-dd-yyyy HH:mm:ss");

        long twentyFourHoursInMillis = 24L * 60 * 60 * 1000;
        _tracer.info("Difference b/w authExpiryGrace updated time and Current time [In millis] -" + milliSeconds + "\n24 Hours [In millis] -" + (twentyFourHoursInMillis));

        if (milliSeconds > twentyFourHoursInMillis) {
            _tracer.debug("AuthExpiryGraceDate updated time -" + authExpiryUpdatedTime + " Current Date -" + currentDateTime);
            _tracer.debug("Difference b/w authExpiry updated time and current Date -" + milliSeconds + " ms is greater than 1 day [" + twentyFourHoursInMillis + " ms]");
            return true;
        }
        return false;
    }

    // method to calculate difference between two dates using dateFormat
    public static long differenceBetweenTwoDates(String dateTime1, String dateTime2, String dateFormat) throws Exception {

        // Returns dateTime1 minus dateTime2 in milliseconds, negative when the first is earlier.
        // If either string fails to parse, the ParseException is printed and 0 is returned.
        DateFormat df = new SimpleDateFormat(dateFormat);

        Date date1 = null;
        Date date2 = null;
        long milliSeconds = 0;
        try {
            date1 = df.parse(dateTime1);
            date2 = df.parse(dateTime2);
            milliSeconds = date1.getTime() - date2.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return milliSeconds;

    }

}
