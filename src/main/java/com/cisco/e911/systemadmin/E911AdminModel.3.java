package com.cisco.e911.systemadmin;
import com.cisco.e911.common.CERUtils;
import com.cisco.e911.credentialpolicy.UserCredential;
import com.cisco.e911.db.CERDiscoveryEngineManager;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.db.CERPollActiveDBThread;
import com.cisco.e911.db.CERVHMPhoneManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911ERLAudit;
import com.cisco.e911.db.E911ERLAuditManager;
import com.cisco.e911.db.E911PortLocationManager;
import com.cisco.e911.db.E911SecurityContactManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectionMonitor;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Static startup helpers for the admin server: tracer and data manager initialisation, process
 * node sync, server group defaults and registration of this node in the server table.
 */
public class E911AdminModel  {

    /**
     * Assigned only in initialiseLdap, once the bootstrap has initialised. The other methods here
     * log through it and so expect that to have run.
     */
    private static E911TracerLog _tracer;

    private static Object _serverMgrLock;

    /**
     * Makes sure the subscriber host recorded in the database is also in the process node. Only
     * E911AdminException is caught and logged; other exceptions reach the caller.
     */
    private static void initProcessNode() {

        try {

            E911ProcessNode processnode = E911ProcessNode.instance();

            if (_tracer.isDebugEnabled())
                _tracer.debug("Initialized E911ProcessNode");

            ArrayList<String> processnodeHosts = processnode.getServerList();

            _tracer.info("Processnode server list : " + processnodeHosts);

            // Two or more entries in the process node is taken as already in sync, so the database
            // is not read at all.
            if (processnode.getNumOfEntries() >= 2) {

                _tracer.info("Processnode already has " + processnode.getNumOfEntries()
                                + " entries, skipping further verfication");
                return;
            }

            Enumeration<String> servers;

            E911ServerManager servermanager = E911ServerManager.instance();

            synchronized (_serverMgrLock) {

                // The server manager is refreshed under the lock before it is enumerated, so the
                // list reflects the current database rows.
                E911ServerManager.instance().refresh();
            }

            servers = servermanager.serverElements();

            // A null enumeration aborts the check. An empty one simply runs through to the final
            // log line.
            if (servers == null) {

                _tracer.error("Server list from database is empty, aborting processnode check");
                return;
            }

            while (servers.hasMoreElements()) {

                String serverid = servers.nextElement();

                if (serverid == null || serverid.equalsIgnoreCase(""))
                    continue;

                // Server ids are compared case-insensitively. Publisher entries are never added
                // here; only a Subscriber or CER02 entry can add a host to the process node.
                if (serverid.equalsIgnoreCase("Publisher")
                                || serverid.equalsIgnoreCase("CER01")) {

                    _tracer.info("Ignoring entry for type " + serverid);

                } else if (serverid.equalsIgnoreCase("Subscriber")
                                   || serverid.equalsIgnoreCase("CER02")) {

                    E911Server e911server = servermanager.getE911Server(serverid, false);

                    if (e911server == null) {

                        _tracer.error("Skipping...Got a null server object for id " + serverid);
                        continue;
                    }

                    String host = e911server.getServerHostName();
                    String name = e911server.getServerNameString();

                    _tracer.info("Found subscriber entry in database, having hostname = " + host
                                    + " and servername = " + name);

                    // The host is added only when missing, so repeated runs do not create
                    // duplicates. A failed insertion is only logged.
                    if (!processnode.hasEntry(host)) {

                        _tracer.info("The subscriber host " + host + " is missing in the processnode");

                        boolean ret = processnode.addEntry(host);

                        _tracer.info("Insertion of subscriber entry into processnode "
                                        + (ret ? "succeeded" : "failed"));
                    }

                } else {
                    _tracer.info("Found server entry of type " + serverid + " which will be ignored");
                }
            }

            _tracer.info("Done sync'ing processnode with database");

        } catch (E911AdminException ex) {

            _tracer.error(ex.getMessage());
            try {
                // The stack trace is logged only when debug is on and isSubsciberInstalled returns
                // "false". Any error while making that check is logged and swallowed.
                if (E911ServerManager.instance().isSubsciberInstalled().equalsIgnoreCase("false")
                                && _tracer.isDebugEnabled())
                    _tracer.debug(_tracer.getStackTrace(ex));

            } catch (Exception e) {

                _tracer.error(e.getMessage());
            }
        }

    } // E911AdminModel.initProcessNode()

    /**
     * Initialises the data managers in a fixed order. The bootstrap comes first, since it supplies
     * the version data and precedes the tracer. Server group parameters and credential policy
     * follow, each with retries. The remaining managers come next, and each of them is fatal on
     * failure.
     */
    private static void initialiseLdap() throws E911AdminException {

        boolean clusterNodeCreated = false;
        Date d = new Date();
        String[] auditTrail = {"ChangedBy=" + "System" + "|" + "ChangeTime=" +
                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d) + "|" + "AboutChange" + "=" +
                "Added Default ERL"
        };

        // One counter serves both retry loops and is reset before each.
        int count = 0;

        try {
            E911Bootstrap.instance().init();

            // Version and build number fall back to empty strings so a failed lookup does not stop
            // startup. For example "12.5" and "1000-1" give "12.5(1000-1)", and two failed lookups
            // give "()".
            String ver = "";
            try {
                ver = E911Bootstrap.instance().getVersion();
            } catch (Exception e) {
                _tracer.error(e.getMessage());
            }

            String release = "";
            try {
                release = E911Bootstrap.instance().getBuildNo();
            } catch (Exception e) {
                _tracer.error(e.getMessage());
            }

            String version = ver + "(" + release + ")";

            // The tracer exists only from here on, after the bootstrap has initialised, so the
            // bootstrap failures below go to printStackTrace rather than the log.
            _tracer = E911Tracer.getInstance().newTracer("CER_SYSADMIN");

            _tracer.info("*********************************************************************************");
            _tracer.info("*                                                                               *");
            _tracer.info("*                         Starting CERAdminServer                             *");
            _tracer.info("*                                                                               *");
            _tracer.info("* Version: " + version + "                                                       *");
            _tracer.info("*                                                                               *");
            _tracer.info("*********************************************************************************");

        } catch (E911AdminException e) {

            e.printStackTrace();

            throw new E911AdminException("Problem in initialising Database (Bootstrap). Cannot continue ... " + e);

        } catch (Exception e) {

            e.printStackTrace();

            throw new E911AdminException("Problem in initialising Database (Bootstrap). Cannot continue ... " + e);
        }

        try {

            E911ServerGroupParameters.instance().init();

        } catch (E911AdminException e) {

            _tracer.error("Exception occurred while getting Server Group Params :  " + e);
            // Retries up to 60 more times, 10 seconds apart, so startup can wait about 600 seconds
            // for the server group data before giving up. The first successful init breaks out of
            // the loop.
            while (count < 60) {
                // Logs on every third pass. Count is read before the increment, so the messages
                // show 0, 3, 6 and so on up to 57.
                if ((count % 3 == 0) || (count == 0)) {
                    _tracer.info("Retried... " + count + "  times");
                }
                (count)++;
                // An interrupted sleep is only logged. The loop still goes on to the next attempt.
                try {
                    Thread.sleep(10 * 1000L);
                } catch (Exception ex) {
                    _tracer.error(ex.getMessage());
                }
                try {
                    E911ServerGroupParameters.instance().init();
                    break;
                } catch (Exception excep) {
                    _tracer.error("Failed to init ServerGroup Data" + excep.getMessage());
                    if (count >= 60) {
                        // After the 60th failed retry, the first exception is rethrown and ends
                        // startup, not the latest one.
                        throw e;
                    }
                }
            }
        }

        // Reset so the credential policy retry gets its own 60 attempts.
        count = 0;
        try {
            UserCredential.refresh();

        } catch (Exception e) {

            _tracer.error("Exception occurred while getting Credential Policy Data :  " + e.getMessage());

            // Same schedule as the server group retry: at most 60 further attempts 10 seconds
            // apart, rethrowing the first exception if all of them fail.
            while (count < 60) {
                if ((count % 3 == 0) || (count == 0)) {
                    _tracer.info("Retried... " + count + "  times");
                }
                (count)++;
                try {
                    Thread.sleep(10 * 1000L);
                } catch (Exception ex) {
                    _tracer.error(ex.getMessage());
                }
                try {
                    UserCredential.refresh();
                    break;
                } catch (Exception excep) {
                    _tracer.error("Failed to init Credential Policy Data" + excep.getMessage());
                    if (count >= 60) {
                        throw e;
                    }
                }
            }
        }

        count = 0;
        try {
            _tracer.error("Before initialising E911ZoneManager");
            E911ZoneManager.instance().init();
            _tracer.error("E911ZoneManager : After init()");

            /*
             * If this node is new, add an entry to the audit trail for default zone.
             */
            if (clusterNodeCreated) {

                try {
                    E911Zone defaultZone = E911ZoneManager.instance().getZone("Default", false);
                    int erlID = defaultZone.getERLID();
                    E911ERLAudit erlAudit = E911ERLAuditManager.instance().getERLAudit(erlID, true);
                    erlAudit.setERLName(defaultZone.getZoneName());
                    erlAudit.setERLAuditInfo(auditTrail);
                    erlAudit.setERLType(defaultZone.getERLType());
                    E911ERLAuditManager.instance().saveERLAuditDetails(erlAudit);
                } catch (E911AdminException e) {
                    _tracer.info("Problem in Writing audit trail for Default ERL " + e.getMessage());
                }
            }
        } catch (E911AdminException e) {
            throw new E911AdminException("Problem in initialising Database (ERL). Cannot continue ... " + e);
        } catch (Exception e) {
            throw new E911AdminException("Problem in initialising Database (ERL). Cannot continue ... " + e);
        }

        try {
            E911ERLAuditManager.instance().init();
        } catch (E911AdminException e) {
            _tracer.error("Problem in initialising Database (ERL Audit Trail). Cannot continue ..." + e.getMessage());
            // The rethrown exception carries only the step name. The underlying message is in the
            // log only.
            throw new E911AdminException("Problem in initialising Database (ERL Audit Trail). Cannot continue ...");
        } catch (Exception e) {
            _tracer.error("Problem in initialising Database (ERL Audit Trail). Cannot continue ..." + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (ERL Audit Trail). Cannot continue ... ");
        }

        try {
            E911ServerManager.instance().init();
        } catch (E911AdminException e) {
            _tracer.error("Problem in initialising Database (Server). Cannot continue ..." + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (Server). Cannot continue ...");
        } catch (Exception e) {
            _tracer.error("Problem in initialising Database (Server). Cannot continue ..." + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (Server). Cannot continue ... ");
        }

        // Only E911AdminException is wrapped here, so any other exception from this init
        // propagates unchanged. The same holds for the port location step below.
        try {
            CERDiscoveryEngineManager.instance().init();
        } catch (E911AdminException e) {

            _tracer.error(
                            "Problem in initialising Database (Phone Tracking Engine). Cannot continue ..."
                                            + e.getMessage());

            throw new E911AdminException("Problem in initialising Database (Phone Tracking Engine). Cannot continue ... ");
        }

        try {
            E911SwitchManager.instance().init();
        } catch (E911AdminException e) {
            _tracer.error("Problem in initialising Database (LAN Switch). Cannot continue ..." + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (LAN Switch). Cannot continue ... ");
        } catch (Exception e) {
            _tracer.error("Problem in initialising Database (LAN Switch). Cannot continue ..." + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (LAN Switch). Cannot continue ... ");
        }

        try {
            E911CCMClusterManager.instance().init();
        } catch (E911AdminException e) {
            _tracer.error("Problem in initialising Database (CCM Cluster). Cannot continue ... " + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (CCM Cluster). Cannot continue ... ");
        } catch (Exception e) {
            _tracer.error("Problem in initialising Database (CCM Cluster). Cannot continue ... " + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (CCM Cluster). Cannot continue ... ");
        }

        try {
            E911SecurityContactManager.instance().init();
        } catch (E911AdminException e) {
            _tracer.error("Problem in initialising Database (Security Contact). Cannot continue ... " + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (Security Contact). Cannot continue ... ");
        } catch (Exception e) {
            _tracer.error("Problem in initialising Database (Security Contact). Cannot continue ... " + e.getMessage());
            throw new E911AdminException("Problem in initialising Database (Security Contact). Cannot continue ... ");
        }

        try {
            CERVHMPhoneManager.instance().init();
        } catch (E911AdminException e) {
            _tracer.error("Problem in initialising CERVHMPhoneManager . Cannot continue ... " + e.getMessage());
            throw new E911AdminException("Problem in initialising CERVHMPhoneManager . Cannot continue ...");
        } catch (Exception e) {
            _tracer.error("Problem in initialising CERVHMPhoneManager . Cannot continue ..." + e.getMessage());
            throw new E911AdminException("Problem in initialising CERVHMPhoneManager . Cannot continue ...");
        }

        try {
            CERIPSubnetManager.instance().init();
        } catch (E911AdminException e) {
            _tracer.error("Problem in initialising CERIPSubnetManager . Cannot continue ... " + e.getMessage());
            throw new E911AdminException("Problem in initialising CERIPSubnetManager . Cannot continue ...");
        } catch (Exception e) {
            _tracer.error("Problem in initialising CERIPSubnetManager . Cannot continue ..." + e.getMessage());
            throw new E911AdminException("Problem in initialising CERIPSubnetManager . Cannot continue ...");
        }

        try {
            E911PortLocationManager.instance().init();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            _tracer.error("Problem in initialising PortLocationManager . Cannot continue ...");
            throw new E911AdminException("Problem in initialising PortLocationManager . Cannot continue ...");
        }

        // Started only after every data manager above has initialised.
        VUIConnectionMonitor.init();

        CERPollActiveDBThread.startThread();
    }

    private static void initializeTracer() throws E911AdminException {
        try {
            // The same package list is passed for both settings. Any failure is wrapped, so
            // startup stops with one exception type.
            E911Tracer.getInstance().init("CERAdmin", CERUtils.getE911PackageList(), CERUtils.getE911PackageList());
            E911Tracer.getInstance().initTracers(CERUtils.getE911PackageList());

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException("Tracer could not be intialized " + ex);
        }
    }

    /**
     * Fills in each server group parameter whose read fails with its default. Every parameter is
     * handled on its own, so one failed read or write is logged and the rest are still tried.
     */
    public static void writeDefaultValues() {
        try {
            // The value read is discarded, because the call only probes whether the parameter is
            // set. An E911AdminException is taken to mean it is missing, and the default is
            // written.
            E911ServerGroupParameters.instance().getServerGroupTCPPort();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            try {
                // The defaults are held as strings. A value that is not a valid integer is logged,
                // and the parameter stays unset.
                E911ServerGroupParameters.instance().setServerGroupTCPPort(
                                Integer.parseInt(E911Defaults.PEER_TCP_PORT));
            } catch (NumberFormatException ex) {
                _tracer.info("Failed to convert default peerTCPPort into Integer :" + ex.getMessage());
            } catch (E911AdminException ex) {
                _tracer.info("Unable to set default value for Server group TCP Port:  " + ex.getMessage());
            }

        }
        try {
            E911ServerGroupParameters.instance().getHeartBeatCount();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            try {
                E911ServerGroupParameters.instance().setHeartBeatCount(
                                Integer.parseInt(E911Defaults.HEART_BEAT_COUNT));
            } catch (NumberFormatException ex) {
                _tracer.info("Failed to convert default Heart Beat count into Integer :" + ex.getMessage());
            } catch (E911AdminException ex) {
                _tracer.info("Unable to set default value for Heart Beat Count:  " + ex.getMessage());
            }

        }

        try {
            E911ServerGroupParameters.instance().getHeartBeatInterval();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            try {
                E911ServerGroupParameters.instance().setHeartBeatInterval(
                                Integer.parseInt(E911Defaults.HEART_BEAT_INTERVAL));
            } catch (NumberFormatException ex) {
                _tracer.info("Failed to convert default Heart Beat Interval into Integer :" + ex.getMessage());
            } catch (E911AdminException ex) {
                _tracer.info("Unable to set default value for Heart Beat Interval:  " + ex.getMessage());
            }

        }
        try {
            E911ServerGroupParameters.instance().getActiveCallTimeout();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            try {
                E911ServerGroupParameters.instance().setActiveCallTimeout(
                                Integer.parseInt(E911Defaults.ACTIVE_CALL_TIMEOUT));
            } catch (NumberFormatException ex) {
                _tracer.info("Failed to convert default Active call time out into Integer :" + ex.getMessage());
            } catch (E911AdminException ex) {
                _tracer.info("Unable to set default value for Active Call Time out:  " + ex.getMessage());
            }

        }

        try {
            E911ServerGroupParameters.instance().getMediaTermUDPPortBegin();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            try {
                E911ServerGroupParameters.instance().setMediaTermUDPPortBegin(
                                Integer.parseInt(E911Defaults.UDP_PORT_BEGIN));
            } catch (NumberFormatException ex) {
                _tracer.info("Failed to convert default MediaTermUDPPortBegin into Integer :" + ex.getMessage());
            } catch (E911AdminException ex) {
                _tracer.info("Unable to set default value for MediaTermUDPPortBegin:  " + ex.getMessage());
            }

        }
        try {
            E911ServerGroupParameters.instance().getANIRoutePointPattern();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            try {
                E911ServerGroupParameters.instance().setANIRoutePointPattern(E911Defaults.ANI_ROUTEPATTERN);
            } catch (E911AdminException ex) {
                _tracer.info("Unable to set default value for ANI Route pattern:  " + ex.getMessage());
            }

        }
        try {
            E911ServerGroupParameters.instance().getANIDigitStripPattern();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            try {
                E911ServerGroupParameters.instance().setANIDigitStripPattern(E911Defaults.ANI_DIGITSTRIP_PATTERN);
            } catch (E911AdminException ex) {
                _tracer.info("Unable to set default value for ANI Digit Strip pattern:  " + ex.getMessage());
            }

        }
        try {
            E911ServerGroupParameters.instance().getDiscoverySchedule();
        } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            _tracer.info("About set fixed discovery to : " + E911Defaults._fixedDiscoverySchedule);
            try {
                E911ServerGroupParameters.instance().setDiscoverySchedule(E911Defaults._fixedDiscoverySchedule);
                // The type is set to Fixed only after the schedule write succeeds. If that write
                // fails, the type is not written.
                E911ServerGroupParameters.instance().setDiscoveryType("Fixed");
            } catch (E911AdminException ex) {
                _tracer.info("Unable to set default fixed discovery Schedule to midnight: " + ex.getMessage());
            }
        }

        try {
            E911ServerGroupParameters.instance().isSysLogEnable();
        } catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
            try {
                // Syslog defaults to disabled.
                E911ServerGroupParameters.instance().setSysLogEnable(false);
            } catch (E911AdminException e) {
                _tracer.warning("Unable to set default value (disable) Sys Log Enable:  " + e.getMessage());
            }
        }
    }

    /**
     * Records this node in the server table under its role from the bootstrap: Publisher with
     * state "P", Subscriber with state "B". Any other server type leaves the table untouched.
     */
    public static void insertServers() throws E911AdminException {
        _tracer.debug("inside InsertServers()");
        // get the data already configured

        Hashtable servers = getServersConfigured();

        _tracer.debug("Configured Servers " + servers);

        // data to compare

        CERServerParams serverData = new CERServerParams();
        CERServerParams configuredServerData = null;
        String serverMode = null; // Which will be Subscriber or Publisher

        // Compared case-sensitively after trimming, unlike the case-insensitive checks in
        // initProcessNode.
        serverMode = (E911Bootstrap.instance().getCERServerType()).trim();

        _tracer.debug("Server Mode " + serverMode);

        if (serverMode.equals("Publisher")) {

            serverData.serverId = "Publisher";
            serverData.serverName = "Publisher";
            serverData.serverHostName = (E911Bootstrap.instance().getCERHostName()).trim();
            serverData.serverState = "P";

            // "primary" is the key getServersConfigured uses for a server in state "P".
            configuredServerData = (CERServerParams) servers.get("primary");

            if (configuredServerData != null) {

                // if a primary exists

                serverData.serverId = configuredServerData.serverId;

                try {

                    // The stored host may equal the value getIPByName returns for this node's host
                    // name. In that case the row is rewritten with the host name under the
                    // existing id. A lookup failure is only logged, and the plain name comparison
                    // below then decides.
                    if ((configuredServerData.serverHostName)
                                    .equals(E911AdminModel.getIPByName(serverData.serverHostName))) {

                        _tracer.error("IP Address of Publisher in Database is same as this Publisher server IP");
                        addServerData(serverData, configuredServerData.serverId, false);
                        return;
                    }
                } catch (Exception exp) {
                    _tracer.error(exp.getMessage());
                    _tracer.warning("Failed to resolve Host name " + serverData.serverHostName);
                }

                // Host names are compared case-insensitively, and a match means the row is already
                // correct.
                if ((configuredServerData.serverHostName).equalsIgnoreCase(serverData.serverHostName)) {

                    // if both host names match get out

                    return;
                }

                // if host names don't match, change the host name

                else {

                    // update

                    addServerData(serverData, configuredServerData.serverId, false);

                    return;
                }
            }

            // if primary is not configured, add an entry

            else {

                // With no primary row, a new one is added under the id "Publisher".
                addServerData(serverData, serverData.serverId, true);

                return;
            }
        }

        else if (serverMode.equals("Subscriber")) {

            serverData.serverId = "Subscriber";
            serverData.serverName = "Subscriber";
            serverData.serverHostName = (E911Bootstrap.instance().getCERHostName()).trim();
            serverData.serverState = "B";

            configuredServerData = (CERServerParams) servers.get("standby");

            if (configuredServerData != null) {

                // if a secondary exists reuse its id

                serverData.serverId = configuredServerData.serverId;

                try {
                    // Same address check as in the publisher branch.
                    if ((configuredServerData.serverHostName)
                                    .equals(E911AdminModel.getIPByName(serverData.serverHostName))) {

                        _tracer.error("IP Address of Subscriber in Database is same as This Subscriber server IP");

                        addServerData(serverData, configuredServerData.serverId, false);
                        return;
                    }

                } catch (Exception exp) {
                    _tracer.error(exp.getMessage());
                    _tracer.warning("Failed to resolve Host name " + serverData.serverHostName);
                }

                // Host names are compared case-insensitively, and a match leaves the standby row
                // as it is.
                if ((configuredServerData.serverHostName).equalsIgnoreCase(serverData.serverHostName)) {

                    // if both host names match dont do anything

                    return;
                }

                else {

                    // throw an error saying another secondary exists with a different host name

                    _tracer.error("HostName in Database is different from This Subscriber server");
                    // A second subscriber with a different host is refused, whereas a differing
                    // publisher host is overwritten.
                    throw new E911AdminException(
                                    "A Subscriber already configured in this Server Group.Cannot add this Server as Subscriber");
                }
            }

            // if secondary is not configured , add an entry

            else {

                // With no standby row, a new one is added under the id "Subscriber".
                addServerData(serverData, serverData.serverId, true);
            }
        }

    }

    // return the servers configured to the caller

    private static Hashtable getServersConfigured() {

        // Keyed "primary" for state "P" and "standby" for state "B". Servers in other states are
        // left out, and if two share a state, the one enumerated last wins.
        Hashtable result = new Hashtable();

        CERServerParams serverDetails = null;

        E911Server server = null;

        try {

            Enumeration en = E911ServerManager.instance().serverElements();

            while (en.hasMoreElements()) {

                serverDetails = new CERServerParams();

                String serverId = (String) en.nextElement();

                server = E911ServerManager.instance().getE911Server(serverId, false);

                // The id is filled from the server name, and insertServers reuses it as the id
                // when it updates the row.
                serverDetails.serverId = server.getServerName();
                serverDetails.serverHostName = server.getServerHostName();
                serverDetails.serverState = server.getServerState();

                if ((server.getServerState()).equals("P")) {
                    // adds primary

                    result.put("primary", serverDetails);
                }

                if ((server.getServerState()).equals("B")) {
                    // adds standby

                    result.put("standby", serverDetails);
                }

                // Set after the put, which still shows in the map because the map holds the same
                // object.
                serverDetails.serverName = server.getServerName();

            }
        } catch (E911AdminException ex) {

            // On E911AdminException, whatever was collected so far is returned. Other exceptions
            // reach the caller.
            _tracer.error("Failed to get server list  from Database in E911AdminModel.getServersConfigured():"
                            + ex.getMessage());
        }
        return result;
    }

}
