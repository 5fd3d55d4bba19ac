/*
 * Publishes this server's remote update object in a directory under the key
 * "<ip>-SystemUpdateManager". It also acts as the client for calling same-named objects on other
 * servers, on the local host, on a peer, or on the servers recorded as "Publisher" and
 * "Subscriber". The lifecycle is getInstance, then initialize, which calls init(false) to export
 * and bind, then cleanup, which unbinds that key. Outgoing calls get a stub by resolving the
 * target host to its IP and looking up that key, and each stub found is kept by IP in
 * _remoteObjCache as a fallback when a later lookup fails. Broadcast methods walk the server list
 * from E911ServerManager and skip hosts whose port does not accept a plain socket. Most query
 * methods log remote failures and return null or false, while a few throw instead.
 */
package com.cisco.e911.server.systemUpdate;

import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.common.CERUtils;
import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.db.BindRemoteToDirectory;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.server.main.ServerSubsystem;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911SearchObj;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.ConnectIOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 * Runs as a ServerSubsystem, so its initialize and cleanup hooks are driven by the server's
 * subsystem lifecycle. The same singleton also serves admin-side callers, which use init(true) to
 * look up stubs without exporting anything.
 */
public class SystemUpdateManager extends ServerSubsystem implements SystemUpdateManagerIf {
    public static final Class _Class = SystemUpdateManager.class;
    /**
     * Instance field rather than static, but it is assigned before the constructor body runs, so
     * it is already set when the constructor passes it to newTracer.
     */
    private final String SUBFACILITY_NAME = "CER_REMOTEUPDATE";
    /**
     * Local implementation object that other servers reach through the exported stub; it is
     * created only by init(false).
     */
    private SystemRemoteUpdate _remoteObject = null;
    /**
     * Exported form of _remoteObject, as returned by BindRemoteToDirectory.getRemoteObject. It
     * stays null until init(false) succeeds, and reInit uses that null to tell whether there is
     * anything to rebind.
     */
    private Remote _exportedObject = null;
    /**
     * Lazily created by the synchronized getInstance; the constructor is private, so no other path
     * creates an instance.
     */
    private static SystemUpdateManager _instance = null;
    private E911TracerLog _tracer;
    /**
     * Holds the local IP followed by "-". It is set only in init(false), just before binding, so
     * cleanup can rebuild exactly the key that was bound.
     */
    private static String _host = "";
    /**
     * Suffix of every directory key used here. A host with IP <ip> is found under
     * "<ip>-SystemUpdateManager", both when this server binds itself and when it looks up others.
     */
    public final static String _THIS_OBJECT_REMOTE_NAME = "SystemUpdateManager";

    /**
     * Maps a trimmed IP string to the last stub the directory returned for that host.
     * getRemoteSystemUpdateObject reads it when a lookup fails, and saveSoftphoneInfo reads it
     * first. Hashtable synchronizes each get and put on its own, and the initial capacity of 3
     * with load factor 0.75 only sizes the first table.
     */
    private Hashtable _remoteObjCache = new Hashtable(3, (float)0.75);
    /**
     * Local IP captured by init. reInit uses it to rebuild the bind key, and sendEvent stamps it
     * on outgoing events as the source host.
     */
    private static String thisHostIP = "";
    /**
     * Port passed to getRemoteObject when exporting, and also the port the socket probes test on
     * other hosts. The probes therefore assume peers exported on the same port.
     */
    private static int _remoteObjPort = 7777;

    /**
     * Only getInstance calls this. The tracer is built here so every later method, including
     * initialize, can log through _tracer.
     */
    private SystemUpdateManager() {
        System.out.println("SystemUpdateManager constructor called.");
        _tracer = (E911Tracer.getInstance()).newTracer(SUBFACILITY_NAME);
        System.out.println("Exiting SystemUpdateManager constructor");
    }

    /**
     * Lifecycle hook. It runs init(false) to export and bind this server's object, and on any
     * exception it logs and calls E911ServerMain.exitApp. Only after init has run does it tell
     * SubsystemManager that this subsystem, under getName(), finished initializing.
     */
    protected void initialize() {
        System.out.println("SystemUpdateManager initialize called.");
        try {
            init(false);
        } catch (Exception ex) {
            _tracer.error("Error in init :" + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
            E911ServerMain.exitApp("Failed to bind Remote object to directory, server is exiting !!!");
        }

        System.out.println("SystemUpdateManager: after init");

        SubsystemManager mgr = SubsystemManager.getInstance();
        System.out.println("SystemUpdateManager: getting SubsystemManager instance");
        // Reporting completion after init means other subsystems waiting on this one are released
        // only once the bind step has been attempted.
        mgr.markSubsystemInitCompleted(getName());
        System.out.println("Exiting SystemUpdateManager initialize");
    }

    /**
     * No extra work is needed after initialization.
     */
    protected void postInitialize() {}

    /**
     * Installation step only logs; there is nothing to set up beyond what initialize does.
     */
    protected void install() throws Exception {
        System.out.println("SystemUpdateManager: installing...");
    }

    /**
     * Removes the directory entry bound by init(false), using the same _host prefix. An unbind
     * failure is only logged, so shutdown of other subsystems is not interrupted.
     */
    public void cleanup() {
        _tracer.debug("Entered cleanup");
        try {
            BindRemoteToDirectory.unbindRemote(_host + "SystemUpdateManager" );
        } catch (Exception ex) {
            _tracer.error("Error in unbind of remote object :" + ex.getMessage());
        }
        _tracer.debug("Out of cleanup");
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot each build an instance
     * and leave two tracers and caches in use.
     */
    public static synchronized SystemUpdateManager getInstance() {
        if (_instance == null) {
            _instance = new SystemUpdateManager();
        }
        return _instance;
    }

    /**
     * Resolves the local IP first. With isFromAdmin false it then creates, exports and binds the
     * local object; with true it only does the lookup step. In both cases it finally looks up this
     * host's own stub through the directory, which also places it in _remoteObjCache, and a lookup
     * failure there is printed and ignored.
     */
    public void init(boolean isFromAdmin) throws E911AdminException {
        _tracer.info("Inside init of SystemUpdateManager");
        System.out.println("SystemUpdateManager: inside init");
        String localHost = null;
        try {
            // On failure localHost stays null and thisHostIP keeps its previous value. The
            // self-lookup at the end is then skipped because of the null check below.
            localHost = InetAddress.getLocalHost().getHostAddress();
            thisHostIP = localHost;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            _tracer.error("SystemUpdateMgr: Could not get local host IP");
        }

        if (!isFromAdmin) {
            try {
                // Creating and exporting are wrapped together. Any failure becomes an
                // E911AdminException that carries the cause's text, and initialize turns that into
                // an application exit.
                _remoteObject = new SystemRemoteUpdateImpl();
                _exportedObject = BindRemoteToDirectory.getRemoteObject(_remoteObject, _remoteObjPort);
            } catch (Exception e) {
                throw new E911AdminException("Error creating remote SystemUpdateManager object:  " + e);
            }
            System.out.println("SystemUpdateManager: after creating remote object");
            // Must be set before binding, because cleanup rebuilds the key from this field.
            _host = localHost + "-";
            _tracer.info("The host is  " + _host); 
            // Publishes the exported object so other servers can find it under
            // "<ip>-SystemUpdateManager" through getRemoteSystemUpdateObjectFromLdap.
            BindRemoteToDirectory.bindRemote(_host + _THIS_OBJECT_REMOTE_NAME, _exportedObject);
            System.out.println("SystemUpdateManager: after bindRemote");
        }
        if (localHost != null) {
            try {
                System.out.println("SystemUpdateManager: before getRemoteSystemUpdateObjectFromLdap");
                // The return value is discarded; the call is made for its side effect of caching
                // this host's stub by IP, so later local calls have a cache fallback.
                getRemoteSystemUpdateObjectFromLdap(localHost);
                System.out.println("SystemUpdateManager: after getRemoteSystemUpdateObjectFromLdap");
            } catch (E911AdminException ex) {
                // Ignore it. Cannot get remoteSystemUpdate Object
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }
        } 
    }

    /**
     * Writes the already exported object back to the directory under thisHostIP without exporting
     * again. If init(false) has not completed, _exportedObject is null and the method only logs
     * instead of binding.
     */
    public void reInit() throws E911AdminException {
        if (_exportedObject != null) {
            BindRemoteToDirectory.bindRemote(thisHostIP + "-" + _THIS_OBJECT_REMOTE_NAME, _exportedObject);
            _tracer.info("Successfully wrote the stub to DB");
        }
        else {
            _tracer.info("Failed to write stub as init is not completed yet");
        }
    }

    /**
     * Observer callback; notifications from any Observable are ignored.
     */
    public void update(Observable o, Object event) {
    }

    /**
     * Tries the directory first and falls back to the cache only when that lookup throws. If the
     * directory answers with no stub and no exception, null is returned without consulting the
     * cache. The result is null when both sources fail, so every caller checks for null before
     * use.
     */
    protected SystemRemoteUpdate getRemoteSystemUpdateObject(final String host) {
        _tracer.debug("Entered getRemoteSystemUpdateObject for host:" + host);
        SystemRemoteUpdate stub = null;
        try {
            stub = getRemoteSystemUpdateObjectFromLdap(host);
            _tracer.debug("Stub from ldap is :" + stub);
        } catch (E911AdminException ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            _tracer.error("Cannot lookup from ldap, use cached stub");
            try {
                // Resolves the host the same way getRemoteSystemUpdateObjectFromLdap does, so a
                // host given by name and the same host given by IP hit the same cache key.
                InetAddress adr = InetAddress.getByName(host); 
                String ip = adr.getHostAddress();
                ip = ip.trim();
                stub = (SystemRemoteUpdate)_remoteObjCache.get(ip);
            } catch (Exception e) {
                _tracer.error("Error in getting cached stub :" + e.getMessage());
            }
            _tracer.debug("Stub from cache is :" + stub);
        }

        return stub;
    }

    /**
     * Resolves host, which may be a name or an IP literal, to its trimmed textual IP and looks up
     * "<ip>-SystemUpdateManager". A non-null stub is stored in the cache, replacing any older stub
     * for that IP. Any failure, including an unresolvable host or a result of the wrong type, is
     * rethrown as E911AdminException, which is what triggers the cache fallback in
     * getRemoteSystemUpdateObject.
     */
    protected SystemRemoteUpdate getRemoteSystemUpdateObjectFromLdap(final String host) throws E911AdminException {
        _tracer.debug("Entered getRemoteSystemUpdateObjectFromLdap");
        try {
            InetAddress adr = InetAddress.getByName(host);
            String ip = adr.getHostAddress();
            ip = ip.trim();
            SystemRemoteUpdate stub = (SystemRemoteUpdate)BindRemoteToDirectory.getRemoteInstance(ip + "-" + _THIS_OBJECT_REMOTE_NAME);
            if (stub != null) {
                // The put is done while holding the cache's monitor, so it is serialized with any
                // other code that locks the cache.
                synchronized (_remoteObjCache) {
                    _tracer.debug("putting stub in the table for ip " + ip );
                    _remoteObjCache.put(ip, stub);
                }
            }
            return stub;
        } catch (Exception ex) {
            _tracer.error("Cannot lookup: " + SystemUpdateManager._THIS_OBJECT_REMOTE_NAME);
            _tracer.error(_tracer.getStackTrace(ex));
            throw new E911AdminException("Cannot lookup remote " + _THIS_OBJECT_REMOTE_NAME + " object:  " + ex);
        }
    }

    /**
     * Returns the remote host's own isHostUp answer. A null host, a missing stub or any remote
     * failure all yield false. UnmarshalException and ConnectIOException are subclasses of
     * RemoteException, so they must be caught before it, as they are throughout this class.
     */
    public boolean IsHostUp(final String host) {
        _tracer.debug("Entered IsHostUp");
        if (host != null) {
            SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
            try {
                if (remote != null) {
                    return remote.isHostUp();
                }
            }
            catch(UnmarshalException ue) {
                _tracer.error("UnmarshalException in IsHostUp : " + ue.getMessage());
                _tracer.error(_tracer.getStackTrace(ue));
            }
            catch(ConnectIOException ce) {
                _tracer.error("ConnectIOException in IsHostUp : " + ce.getMessage());
                _tracer.error(_tracer.getStackTrace(ce));
            }
            catch(RemoteException re) {
                _tracer.error("RemoteException in IsHostUp : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
            }
            catch(Exception ex) {
                _tracer.error("Exception in IsHostUp : " + ex.getMessage());
                _tracer.error(_tracer.getStackTrace(ex));
            }
        }
        return false;
    }

    /**
     * Same pattern as IsHostUp, but it reports the remote isInitCompleted flag. A host that cannot
     * be reached therefore reads as not ready rather than raising an error.
     */
    public boolean checkIfPeerReady(final String host) {
        _tracer.debug("Entered checkIfPeerReady");
        if (host != null) {
            SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
            try {
                if (remote != null) {
                    return remote.isInitCompleted();
                }
            }
            catch(UnmarshalException ue) {
                _tracer.error("UnmarshalException in checkIfPeerReady : " + ue.getMessage());
                _tracer.error(_tracer.getStackTrace(ue));
            }
            catch(ConnectIOException ce) {
                _tracer.error("ConnectIOException in checkIfPeerReady : " + ce.getMessage());
                _tracer.error(_tracer.getStackTrace(ce));
            }
            catch(RemoteException re) {
                _tracer.error("RemoteException in checkIfPeerReady : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
            }
            catch(Exception re) {
                _tracer.error("Exception in checkIfPeerReady : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
            }
        }
        return false;
    }

    /**
     * Returns immediately and defers the notification to a new thread, which sleeps 120000 ms (two
     * minutes) and then calls sendPeerTransitionToPassiveEvent. Errors in that thread, including
     * an interrupted sleep, are only logged. Nothing in this body throws the declared
     * E911AdminException.
     */
    public void serverTransitionToPassive() throws E911AdminException {

           _tracer.debug("Entered serverTransitionToPassive. Will send event after 2 minutes");
           new Thread(
                      new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(120000);
                                    sendPeerTransitionToPassiveEvent();
                                } catch(Exception e) {
                                      _tracer.error(_tracer.getStackTrace(e));
                          }}}).start();
    }

    /**
     * Sends peerTransitionToPassive to every server in the list except this one, as decided by
     * E911AdminModel.isThisServer. Each host is handled on its own: a remote failure, or a call on
     * a missing stub, which throws NullPointerException into the last catch, is logged and the
     * loop moves on.
     */
    public void sendPeerTransitionToPassiveEvent() throws E911AdminException {
        _tracer.debug("Entered sendPeerTransitionToPassiveEvent");

        Enumeration serverNames = E911ServerManager.instance().serverElements();
        while (serverNames.hasMoreElements()) {
           try {
                // A failure to read one server record is caught by the outer handler for that
                // iteration only, so the remaining servers are still notified.
                E911Server server = E911ServerManager.instance().getE911Server((String)serverNames.nextElement(), false);
                String host = server.getServerHostName();
                if (!E911AdminModel.isThisServer(host)) {
                    _tracer.info("Sending serverTransitionToPassive alert to Peer " +  host);
                    SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
                    try {
                        remote.peerTransitionToPassive();
                    } catch(UnmarshalException ue) {
                        _tracer.error("UnmarshalException in checkIfPeerReady : " + ue.getMessage());
                        _tracer.error(_tracer.getStackTrace(ue));
                    } catch(ConnectIOException ce) {
                        _tracer.error("ConnectIOException in checkIfPeerReady : " + ce.getMessage());
                        _tracer.error(_tracer.getStackTrace(ce));
                    } catch(RemoteException re) {
                        _tracer.error("RemoteException in checkIfPeerReady : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    } catch(Exception re) {
                        _tracer.error("Exception in checkIfPeerReady : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    }
                }
            }
            catch(E911AdminException ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stamps the event with this host's IP, then routes it by the first destination module id. Ids
     * starting "e911.server" go to every reachable server, and ids starting "e911.servlet" go to
     * AdminUpdateManager with a null return. It returns the result from a server whose state is
     * "P" if there is one, otherwise a result from any other server, and throws when no result was
     * collected.
     */
    public Hashtable sendEvent(E911Event evt) throws Exception {
        _tracer.debug("Entered sendEvent");
        Hashtable result = null;
        Hashtable primaryStatus = null;
        Hashtable backupStatus = null;
        String host = null;
        String cmdId = evt.getCommandId();
        String cmdType = evt.getCommandType();
        // Set before any send, so every receiver, including the server being deleted, sees the
        // same source host.
        evt.setSrcHostId(thisHostIP);

        // A Delete of a Server first sends the event straight to the host named in its data,
        // because that host must get it as well. Its result is filed by the "ServerState" value in
        // the data; if the host is still in the server list it is contacted again by the loop
        // below.
        if (cmdId.equals("Delete") && cmdType.equals("Server")) {
            Hashtable data = (Hashtable)evt.getEventData();
            if (data != null) {
                host = (String)data.get("ServerHostName");
                // Send event to server to be deleted and also the state of server to the same server.
                String state = (String)data.get("ServerState");
                if (host != null) {
                    try {
                        SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
                        if (remote != null) {
                            result = remote.processEvent(evt);
                            // The comparison ignores case, so "p" also counts. Any other state, or
                            // a missing state, files the result as backupStatus.
                            if("P".equalsIgnoreCase(state))
                                primaryStatus = result;
                            else
                                backupStatus = result;
                        }
                    } catch(UnmarshalException ue) {
                        _tracer.error("UnmarshalException in sendEvent : " + ue.getMessage());
                        _tracer.error(_tracer.getStackTrace(ue));
                    } catch(ConnectIOException ce) {
                        _tracer.error("ConnectIOException in sendEvent : " + ce.getMessage());
                        _tracer.error(_tracer.getStackTrace(ce));
                    } catch(RemoteException re) {
                        _tracer.error("RemoteException in sendEvent : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    } catch(Exception ex) {
                        _tracer.error("Exception in sendEvent : " + ex.getMessage());
                        _tracer.error(_tracer.getStackTrace(ex));
                    }
                }
            }
        }

        Enumeration servers=null;
        try {
            servers = E911ServerManager.instance().serverElements();
        }catch(Exception e) {
            _tracer.error("Error getting server list from ldap.");
            _tracer.error(_tracer.getStackTrace(e));
        }
        // Without a server list nothing can be routed, so this is reported as an exception rather
        // than a null result.
        if (servers == null) {
            _tracer.error("No server to contact.");
            throw new Exception("Couldn't get any server to contact.");
        }

        // Requires at least one destination id, since an empty array makes dest[0] throw
        // ArrayIndexOutOfBoundsException.
        String dest[] = evt.getDestModuleIds();
        if (dest[0].startsWith("e911.server")) {
            Socket testSocket = null;
            while (servers.hasMoreElements()) {
                try {
                    String name = (String)servers.nextElement();
                    E911Server server = E911ServerManager.instance().getE911Server(name, false);
                    host = server.getServerHostName();
                    if (host != null) {
                        try {
                            _tracer.debug("Test SocketConnection in sendEvent for host -" + host);
                            // Probe with a plain TCP connect to the RMI port, with a 9000 ms
                            // timeout. Any failure skips this server with continue, so an
                            // unreachable host does not hold the whole broadcast inside a slower
                            // RMI call.
                            testSocket = new Socket();
                            testSocket.connect(new InetSocketAddress(host, _remoteObjPort),9000);
                        }catch(UnmarshalException ue) {
                            _tracer.error("UnmarshalException during socket connection in sendEvent: " + ue.getMessage());
                            _tracer.error(_tracer.getStackTrace(ue));
                            continue;
                        }catch(ConnectIOException ce) {
                            _tracer.error("ConnectIOException during socket connection in sendEvent: " + ce.getMessage());
                            _tracer.error(_tracer.getStackTrace(ce));
                            continue;
                        }catch(RemoteException re) {
                            _tracer.error("RemoteException during socket connection in sendEvent: " + re.getMessage());
                            _tracer.error(_tracer.getStackTrace(re));
                            continue;
                        }catch(Exception re) {
                            _tracer.error("Exception during socket connection in sendEvent: " + re.getMessage());
                            _tracer.error(_tracer.getStackTrace(re));
                            continue;
                        }
                        _tracer.debug("Testing socket connection complete to host :" + host);
                        // The probe socket is closed before the RMI call; it only checked
                        // reachability and carries no data.
                        testSocket.close(); 
                    }
                    if (host != null) {
                        // Uses the directory lookup directly, with no cache fallback. If it
                        // throws, the outer handler for this server logs it and the loop goes on
                        // to the next server.
                        SystemRemoteUpdate remote = getRemoteSystemUpdateObjectFromLdap(host);
                        try {
                            if (remote != null) {
                                result = remote.processEvent(evt);
                                try{
                                    // Results are sorted by each server's state. Later servers
                                    // overwrite earlier ones of the same kind, so with two "P"
                                    // servers the last one to answer wins. If reading the state
                                    // throws, the result is logged and kept as neither status.
                                    if(server.getServerState().equalsIgnoreCase("P")) {
                                    primaryStatus = result;
                                    continue;
                                    }else {
                                        backupStatus = result;
                                    }
                                }catch(Exception ldapEx) {
                                    System.out.println(ldapEx.getMessage());
                                    ldapEx.printStackTrace();
                                    _tracer.error("Couldn't get server state from ldap in sendEvent.");
                                }
                            }
                        } catch(UnmarshalException ue) {
                            _tracer.error("UnmarshalException in sendEvent : " + ue.getMessage());
                            _tracer.error(_tracer.getStackTrace(ue));
                        } catch(ConnectIOException ce) {
                            _tracer.error("ConnectIOException in sendEvent : " + ce.getMessage());
                            _tracer.error(_tracer.getStackTrace(ce));
                        } catch(RemoteException re) {
                            _tracer.error("RemoteException in sendEvent : " + re.getMessage());
                            _tracer.error(_tracer.getStackTrace(re));
                        } catch(Exception re) {
                            _tracer.error("Exception in sendEvent : " + re.getMessage());
                            _tracer.error(_tracer.getStackTrace(re));
                        }
                    }
                }catch(Exception ex) {
                    _tracer.error("Error in sendEvent : " + ex.getMessage());
                    _tracer.error(_tracer.getStackTrace(ex));
                }
            }
        }
        else {
            // Events for servlet modules are handed to the admin-side update manager instead of
            // the servers, and no status is collected for them.
            if (dest[0].startsWith("e911.servlet")) {
                AdminUpdateManager adminUpdateMgr = AdminUpdateManager.getInstance();
                adminUpdateMgr.sendEvent(evt);
                return null;
            }
        }

        // Example: if a "P" server returns table T1 and another server returns T2, T1 is returned;
        // if only the second answered, T2 is returned. A destination prefix matching neither
        // branch reaches here with nothing collected, unless the Delete step filled a status, and
        // so throws.
        if (primaryStatus != null) {
            return primaryStatus;
        } else if (backupStatus != null) {
            return backupStatus;
        } else {
            throw new Exception("Couldn't connect to any server !!");
        }
    }


    /**
     * Asks this server's own remote object, found by the local IP, to run the port search. The
     * answer comes back as a serialized byte array that CERUtils.getObjectFromByteArray turns into
     * a Vector. A missing stub, any remote failure or a decoding error all give null, so callers
     * cannot tell an error from an empty search.
     */
    public Vector getPortSearchResults(Vector searchList, int mode) {
        _tracer.debug("Entered getPortSearchResults");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            SystemRemoteUpdate remote = null;
            if (host == null)
                return null;
            else {
                remote = getRemoteSystemUpdateObject(host);
                try {
                if(remote == null)
                    return null;
                byte[] barr = remote.getPortSearchResults(searchList, mode);
                return (Vector)CERUtils.getObjectFromByteArray(barr);
                }catch(UnmarshalException ue) {
                     _tracer.error("UnmarshalException in getPortSearchResults : " + ue.getMessage());
                     _tracer.error(_tracer.getStackTrace(ue));
                     return null;                
                }catch(ConnectIOException ce) {
                     _tracer.error("ConnectIOException in getPortSearchResults : " + ce.getMessage());
                     _tracer.error(_tracer.getStackTrace(ce));
                     return null;                
                }catch(RemoteException re) {
                     _tracer.error("RemoteException in getPortSearchResults : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;                
                }catch(Exception re) {
                     _tracer.error("Exception in getPortSearchResults : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;                
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in getPortSearchResults : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Forwards the export to the local host's remote object and returns its Hashtable as is.
     * Unlike the query methods, every failure path, including a missing stub, falls through to the
     * final throw, so callers always get either a result or an exception.
     */
    public Hashtable exportPortDetails(String fileName) throws Exception {
        _tracer.debug("Entered exportPortDetails");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            SystemRemoteUpdate remote = null;
            if (host != null) {
                remote = getRemoteSystemUpdateObject(host);
                try {
                    if(remote != null)
                        return remote.exportPortDetails(fileName);
                }catch(UnmarshalException ue) {
                    _tracer.error("UnmarshalException in exportPortDetails : " + ue.getMessage());
                    _tracer.error(_tracer.getStackTrace(ue));
                }catch(ConnectIOException ce) {
                    _tracer.error("ConnectIOException in exportPortDetails : " + ce.getMessage());
                    _tracer.error(_tracer.getStackTrace(ce));
                }catch(RemoteException re) {
                    _tracer.error("RemoteException in exportPortDetails : " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                }catch(Exception re) {
                    _tracer.error("Exception in exportPortDetails : " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in exportPortDetails : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        throw new Exception("Failed to connect to any Server");
    }

    /**
     * Same flow as exportPortDetails: the user name and workstation address are passed through
     * unchanged, and every failure ends in the final throw rather than a null.
     */
    public Hashtable importPortDetails(String fileName, String loggedInUser, String workStationAddress) throws Exception {
        _tracer.debug("Entered importPortDetails");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            SystemRemoteUpdate remote = null;
            if (host != null) {
                remote = getRemoteSystemUpdateObject(host);
                try {
                    if(remote != null)
                        return remote.importPortDetails(fileName, loggedInUser, workStationAddress);
                }catch(UnmarshalException ue) {
                    _tracer.error("UnmarshalException in importPortDetails : " + ue.getMessage());
                    _tracer.error(_tracer.getStackTrace(ue));
                }catch(ConnectIOException ce) {
                    _tracer.error("ConnectIOException in importPortDetails : " + ce.getMessage());
                    _tracer.error(_tracer.getStackTrace(ce));
                }catch(RemoteException re) {
                    _tracer.error("RemoteException in importPortDetails : " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                }catch(Exception re) {
                    _tracer.error("Exception in importPortDetails : " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in importPortDetails : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        throw new Exception("Failed to connect to any Server");
    }

    /**
     * Local-host query. The search parameters are sent to the remote object, and the returned byte
     * array is decoded into a Vector; any failure gives null.
     */
    public Vector getAllPhones(E911SearchObj searchParams) {
        _tracer.debug("Entered getAllPhones");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            SystemRemoteUpdate remote = null;
            if (host == null)
                return null;
            else {
                remote = getRemoteSystemUpdateObject(host);
                try {
                  if(remote == null)
                      return null;
                  byte[] barr = remote.getAllPhones(searchParams);
                   return (Vector)CERUtils.getObjectFromByteArray(barr);
                }catch(UnmarshalException ue) {
                     _tracer.error("UnmarshalException in getAllPhones : " + ue.getMessage());
                     _tracer.error(_tracer.getStackTrace(ue));
                     return null;
                }catch(ConnectIOException ce) {
                     _tracer.error("ConnectIOException in getAllPhones : " + ce.getMessage());
                     _tracer.error(_tracer.getStackTrace(ce));
                     return null;
                }catch(RemoteException re) {
                     _tracer.error("RemoteException in getAllPhones : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;
                }catch(Exception re) {
                     _tracer.error("Exception in getAllPhones : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in getAllPhones : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Local-host query with no arguments. The byte array answer is decoded into a Vector, and any
     * failure gives null.
     */
    public Vector getUnlocatedPhones() {
        _tracer.debug("Entered getUnlocatedPhones");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            SystemRemoteUpdate remote = null;
            if (host == null)
                return null;
            else {
                remote = getRemoteSystemUpdateObject(host);
                try {
                if(remote == null)
                    return null;
                byte[] barr = remote.getUnlocatedPhones();
                return (Vector)CERUtils.getObjectFromByteArray(barr);
                }catch(UnmarshalException ue) {
                     _tracer.error("UnmarshalException in getUnlocatedPhones : " + ue.getMessage());
                     _tracer.error(_tracer.getStackTrace(ue));
                     return null;
                }catch(ConnectIOException ce) {
                     _tracer.error("ConnectIOException in getUnlocatedPhones : " + ce.getMessage());
                     _tracer.error(_tracer.getStackTrace(ce));
                     return null;
                }catch(RemoteException re) {
                     _tracer.error("RemoteException in getUnlocatedPhones : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;
                }catch(Exception re) {
                     _tracer.error("Exception in getUnlocatedPhones : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in getUnlocatedPhones : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Local-host query whose remote method already returns a Vector, so unlike getAllPhones no
     * byte-array decoding is done here.
     */
    public Vector getAllPhonesForIPSubnet(String networkId, String mask, String viewphones) {
        _tracer.debug("Entered getAllPhonesForIPSubnet()");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            SystemRemoteUpdate remote = null;
            if (host == null)
                return null;
            else {
                remote = getRemoteSystemUpdateObject(host);
                try{
                   if(remote == null)
                       return null;
                   return (remote.getAllPhonesForIPSubnet(networkId, mask,viewphones));
                }catch(UnmarshalException ue) {
                     _tracer.error("UnmarshalException in getAllPhonesForIPSubnet : " + ue.getMessage());
                     _tracer.error(_tracer.getStackTrace(ue));
                     return null;
                }catch(ConnectIOException ce) {
                     _tracer.error("ConnectIOException in getAllPhonesForIPSubnet : " + ce.getMessage());
                     _tracer.error(_tracer.getStackTrace(ce));
                     return null;
                }catch(RemoteException re) {
                     _tracer.error("RemoteException in getAllPhonesForIPSubnet : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;
                }catch(Exception re) {
                     _tracer.error("Exception in getAllPhonesForIPSubnet : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in getAllPhonesForIPSubnet : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Passes the extension, device name and provider host to the local remote object and returns
     * its location details object directly. Any failure gives null.
     */
    public CERPhoneLocationDetails getLocationForPhone(String ext, String deviceName, String providerHost) {
        _tracer.debug("Entered getLocationForPhone()");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            SystemRemoteUpdate remote = null;
            if (host == null)
                return null;
            else {
                remote = getRemoteSystemUpdateObject(host);
                try{
                    if(remote == null)
                        return null;
                    return (remote.getLocationForPhone(ext, deviceName, providerHost));
                }catch(UnmarshalException ue) {
                    _tracer.error("UnmarshalException in getLocationForPhone : " + ue.getMessage());
                    _tracer.error(_tracer.getStackTrace(ue));
                    return null;
                }catch(ConnectIOException ce) {
                    _tracer.error("ConnectIOException in getLocationForPhone : " + ce.getMessage());
                    _tracer.error(_tracer.getStackTrace(ce));
                    return null;
                }catch(RemoteException re) {
                    _tracer.error("RemoteException in getLocationForPhone : " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                    return null;
                }catch(Exception re) {
                    _tracer.error("Exception in getLocationForPhone : " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                    return null;
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in getLocationForPhone : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Local-host lookup of the MAC addresses for an exact extension; the remote Vector is returned
     * as is, or null on failure.
     */
    public Vector getAllMacsForExtension(String extn) {
        _tracer.debug("Entered getAllMacsForExtension");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            SystemRemoteUpdate remote = null;
            if (host == null)
                return null;
            else {
                remote = getRemoteSystemUpdateObject(host);
                try{
                    if(remote == null)
                        return null;
                    return (remote.getAllMacsForExtension(extn));
                } catch(UnmarshalException ue) {
                    _tracer.error("UnmarshalException in getAllMacsForExtension : " + ue.getMessage());
                    _tracer.error(_tracer.getStackTrace(ue));
                    return null;
                } catch(ConnectIOException ce) {
                    _tracer.error("ConnectIOException in getAllMacsForExtension : " + ce.getMessage());
                    _tracer.error(_tracer.getStackTrace(ce));
                    return null;
                } catch(RemoteException re) {
                    _tracer.error("RemoteException in getAllMacsForExtension : " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                    return null;
                } catch(Exception re) {
                    _tracer.error("Exception in getAllMacsForExtension : " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                    return null;
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in getAllMacsForExtension : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Delegates to the remote similarExtensionsGetAllMacs, which has a different name from this
     * method but follows the same local-host, null-on-failure pattern as getAllMacsForExtension.
     */
    public Vector getAllMacsForSimilarExtension(String extn) {
        _tracer.debug("Entered getAllMacsForSimilarExtension");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            SystemRemoteUpdate remote = null;
            if (host == null)
                return null;
            else {
                remote = getRemoteSystemUpdateObject(host);
                try {
                    if(remote == null)
                         return null;
                    return (remote.similarExtensionsGetAllMacs(extn));
                } catch(UnmarshalException ue) {
                    _tracer.error("UnmarshalException in getAllMacsForSimilarExtension : " + ue.getMessage());
                     _tracer.error(_tracer.getStackTrace(ue));
                     return null;
                } catch(ConnectIOException ce) {
                    _tracer.error("ConnectIOException in getAllMacsForSimilarExtension : " + ce.getMessage());
                     _tracer.error(_tracer.getStackTrace(ce));
                     return null;
                } catch(RemoteException re) {
                    _tracer.error("RemoteException in getAllMacsForSimilarExtension : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;
                } catch(Exception re) {
                    _tracer.error("Exception in getAllMacsForSimilarExtension : " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                     return null;
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in getAllMacsForSimilarExtension : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Unlike incrementalDiscoveryDone, this first probes the given host's port with a 9000 ms
     * socket connect and returns null if the connect or the close fails. Only a reachable host is
     * then asked, through its stub, for the remote majorDiscoveryDone string.
     */
    public String majorDiscoveryDone(String host) {
        _tracer.debug("Entered majorDiscoveryDone");
        Socket testSocket = null;
        if (host != null) {
            try {
                _tracer.debug("Test SocketConnection in majorDiscoveryDone for host -" + host);
                testSocket = new Socket();
                testSocket.connect(new InetSocketAddress(host, _remoteObjPort),9000);
            }catch(UnmarshalException ue) {
                  _tracer.error("UnmarshalException during socket connection in majorDiscoveryDone: " + ue.getMessage());
                  _tracer.error(_tracer.getStackTrace(ue));
                  return null;
            }catch(ConnectIOException ce) {
                  _tracer.error("ConnectIOException during socket connection in majorDiscoveryDone: " + ce.getMessage());
                  _tracer.error(_tracer.getStackTrace(ce));
                  return null;
            }catch(RemoteException re) {
                  _tracer.error("RemoteException during socket connection in majorDiscoveryDone: " + re.getMessage());
                  _tracer.error(_tracer.getStackTrace(re));
                  return null;
            }catch(Exception re) {
                  _tracer.error("Exception during socket connection in majorDiscoveryDone: " + re.getMessage());
                  _tracer.error(_tracer.getStackTrace(re));
                  return null;
            }
            _tracer.debug("Testing socket connection complete to host :" + host);
            try {
                testSocket.close();
            }catch(Exception re) {
                  _tracer.error("Exception in majorDiscoveryDone during socket closure: " + re.getMessage());
                  _tracer.error(_tracer.getStackTrace(re));
                  return null;
            }
        }

        if (host != null) {
            // Stub lookup falls back to the cache if the directory fails; a missing stub or any
            // remote failure gives null.
            SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
            try{
                if(remote == null)
                    return null;
                return (remote.majorDiscoveryDone());
            }catch(UnmarshalException ue) {
                  _tracer.error("UnmarshalException in majorDiscoveryDone : " + ue.getMessage());
                  _tracer.error(_tracer.getStackTrace(ue));
                  return null;
            }catch(ConnectIOException ce) {
                  _tracer.error("ConnectIOException in majorDiscoveryDone : " + ce.getMessage());
                  _tracer.error(_tracer.getStackTrace(ce));
                  return null;
            }catch(RemoteException re) {
                  _tracer.error("RemoteException in majorDiscoveryDone : " + re.getMessage());
                  _tracer.error(_tracer.getStackTrace(re));
                  return null;
            }catch(Exception re) {
                  _tracer.error("Exception in majorDiscoveryDone : " + re.getMessage());
                  _tracer.error(_tracer.getStackTrace(re));
                  return null;
            }
        }
        return null;
    }

    /**
     * Asks the given host directly, without a socket probe. A null host, a missing stub or any
     * remote failure give null.
     */
    public String incrementalDiscoveryDone(String host) {
        _tracer.debug("Entered incrementalDiscoveryDone");
        if (host != null) {
            SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
            try{
                if(remote == null)
                    return null;
                return(remote.incrementalDiscoveryDone());
            }catch(UnmarshalException ue) {
              _tracer.error("UnmarshalException in incrementalDiscoveryDone : " + ue.getMessage());
              _tracer.error(_tracer.getStackTrace(ue));
              return null;
            }catch(ConnectIOException ce) {
              _tracer.error("ConnectIOException in incrementalDiscoveryDone : " + ce.getMessage());
              _tracer.error(_tracer.getStackTrace(ce));
              return null;
            }catch(RemoteException re) {
              _tracer.error("RemoteException in incrementalDiscoveryDone : " + re.getMessage());
              _tracer.error(_tracer.getStackTrace(re));
              return null;
            }catch(Exception re) {
              _tracer.error("Exception in incrementalDiscoveryDone : " + re.getMessage());
              _tracer.error(_tracer.getStackTrace(re));
              return null;
            }
        }
        return null;
    }

    /**
     * Targets the host passed in rather than the local host. The remote answer is a serialized
     * byte array decoded into a HashMap, and decoding errors land in the last catch and give null.
     */
    public HashMap getAllTables(String host) {
        _tracer.debug("Entered getAllTables");
        if (host != null) {
            SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
            try{
                if(remote == null)
                    return null;
                byte[] barr = remote.getAllTables();
                return (HashMap)CERUtils.getObjectFromByteArray(barr);
            }catch(UnmarshalException ue) {
                _tracer.error("UnmarshalException in getAllTables : " + ue.getMessage());
                _tracer.error(_tracer.getStackTrace(ue));
                return null;
            }catch(ConnectIOException ce) {
                _tracer.error("ConnectIOException in getAllTables : " + ce.getMessage());
                _tracer.error(_tracer.getStackTrace(ce));
                return null;
            }catch(RemoteException re) {
                _tracer.error("RemoteException in getAllTables : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }catch(Exception ex) {
                _tracer.error("Exception in getAllTables : " + ex.getMessage());
                _tracer.error(_tracer.getStackTrace(ex));
                return null;
            }
        }
        return null;
    }

    /**
     * Sends the caller's statusOfTables to the given host and decodes the byte array reply into a
     * HashMap. Any failure, including decoding, gives null.
     */
    public HashMap getUpdateOfAllTables(String host, HashMap statusOfTables) {
        _tracer.debug("Entered getUpdateOfAllTables");
        if (host != null) {
            SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
            try{
                if(remote == null)
                    return null;
                byte[] barr =  remote.getUpdateOfAllTables(statusOfTables);
                return ((HashMap)CERUtils.getObjectFromByteArray(barr));
            }catch(UnmarshalException ue) {
                 _tracer.error("UnmarshalException in updateAllTables : " + ue.getMessage());
                 _tracer.error(_tracer.getStackTrace(ue));
                 return null;
            }catch(ConnectIOException ce) {
                 _tracer.error("ConnectIOException in updateAllTables : " + ce.getMessage());
                 _tracer.error(_tracer.getStackTrace(ce));
                 return null;
            }catch(RemoteException re) {
                 _tracer.error("RemoteException in updateAllTables : " + re.getMessage());
                 _tracer.error(_tracer.getStackTrace(re));
                 return null;
            }catch(Exception ex) {
                 _tracer.error("Exception in updateAllTables : " + ex.getMessage());
                 _tracer.error(_tracer.getStackTrace(ex));
                 return null;
            }
        }
        return null;
    }

    /**
     * Passes the caller's timeStamp string through unchanged to the given host and decodes the
     * byte array reply into a HashMap, or returns null on failure.
     */
    public HashMap getUpdateOfSoftPhoneTables(String host, String timeStamp) {
        _tracer.debug("Entered getUpdateOfSoftPhoneTables");
        if (host != null) {
            SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
            try{ 
                if(remote == null)
                    return null;
                byte[] barr =  remote.getUpdateOfSoftPhoneTables(timeStamp);
                return ((HashMap)CERUtils.getObjectFromByteArray(barr));
            }catch(UnmarshalException ue) {
               _tracer.error("UnmarshalException in getUpdateOfSoftPhoneTables : " + ue.getMessage());
               _tracer.error(_tracer.getStackTrace(ue));
               return null;
            }catch(ConnectIOException ce) {
               _tracer.error("ConnectIOException in getUpdateOfSoftPhoneTables : " + ce.getMessage());
               _tracer.error(_tracer.getStackTrace(ce));
               return null;
            }catch(RemoteException re) {
               _tracer.error("RemoteException in getUpdateOfSoftPhoneTables : " + re.getMessage());
               _tracer.error(_tracer.getStackTrace(re));
               return null;
            }catch(Exception ex) {
               _tracer.error("Exception in getUpdateOfSoftPhoneTables : " + ex.getMessage());
               _tracer.error(_tracer.getStackTrace(ex));
               return null;
            }
        }
        return null;
    }

    /**
     * Same shape as getUpdateOfSoftPhoneTables, but it calls the remote
     * getUpdateOfIntraClusterTables.
     */
    public HashMap getUpdateOfIntraClusterTables(String host, String timeStamp) {
        _tracer.debug("Entered getUpdateOfIntraClusterTables");
        if (host != null) {
            SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
            try{
                if(remote == null)
                    return null;
                byte[] barr =  remote.getUpdateOfIntraClusterTables(timeStamp);
                return ((HashMap)CERUtils.getObjectFromByteArray(barr));
            }catch(UnmarshalException ue) {
               _tracer.error("UnmarshalException in getUpdateOfIntraClusterTables : " + ue.getMessage());
               _tracer.error(_tracer.getStackTrace(ue));
               return null;
            }catch(ConnectIOException ce) {
               _tracer.error("ConnectIOException in getUpdateOfIntraClusterTables : " + ce.getMessage());
               _tracer.error(_tracer.getStackTrace(ce));
               return null;
            }catch(RemoteException re) {
               _tracer.error("RemoteException in getUpdateOfIntraClusterTables : " + re.getMessage());
               _tracer.error(_tracer.getStackTrace(re));
               return null;
            }catch(Exception ex) {
               _tracer.error("Exception in getUpdateOfIntraClusterTables : " + ex.getMessage());
               _tracer.error(_tracer.getStackTrace(ex));
               return null;
            }
        }
        return null;
    }


    /**
     * Delivers the softphone list to the first listed server that accepts a socket on the RMI port
     * and reports isActiveServer, then returns. If no server qualifies, it returns without an
     * error or a result. Failures for one server are logged and the loop tries the next.
     */
    public void saveSoftphoneInfo( Hashtable softphoneList ) {
        _tracer.debug("Entered saveSoftphoneInfo");

        Enumeration servers = null;
        try {
            servers = E911ServerManager.instance().serverElements();
        } catch(Exception e) {
            _tracer.error("Error getting server list from ldap.");
            _tracer.error(_tracer.getStackTrace(e));
        }
        if (servers == null) {
            _tracer.error("No server to contact.");
            return;
        }

        String host = null;

        // ask only one server
        while (servers.hasMoreElements()) {
            try {
                Socket testSocket = null;
                String name = (String)servers.nextElement();
                E911Server server = E911ServerManager.instance().getE911Server(name, false);
                host = server.getServerHostName();
                try {
                    _tracer.debug("Test SocketConnection in saveSoftPhoneInfo for host -" + host);
                    testSocket = new Socket();
                    testSocket.connect(new InetSocketAddress(host, _remoteObjPort),9000);
                }catch(UnmarshalException ue) {
                    _tracer.error("UnmarshalException during socket connection in saveSoftPhoneInfo: " + ue.getMessage());
                     _tracer.error(_tracer.getStackTrace(ue));
                    continue;
                }catch(ConnectIOException ce) {
                    _tracer.error("ConnectIOException during socket connection in saveSoftPhoneInfo: " + ce.getMessage());
                    _tracer.error(_tracer.getStackTrace(ce));
                    continue;
                }catch(RemoteException re) {
                    _tracer.error("RemoteException during socket connection in saveSoftPhoneInfo: " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                    continue;
                }catch(Exception re) {
                    _tracer.error("Exception during socket connection in saveSoftPhoneInfo: " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                    continue;
                }
                _tracer.debug("Testing socket connection complete to host for saveSoftPhoneInfo:" + host);
                // The probe socket is closed before the stub is used; only reachability was being
                // checked.
                testSocket.close();
 
                if (host != null) {
                    SystemRemoteUpdate remote = null;
                    try {
                        InetAddress adr = InetAddress.getByName(host);
                        String ip = adr.getHostAddress();
                        ip = ip.trim();
                        // Tries the cached stub before the directory, which avoids a directory
                        // lookup while the cached stub still answers.
                        remote = (SystemRemoteUpdate)_remoteObjCache.get(ip);
                    } catch (Exception e) {
                        _tracer.error("Error in getting cached stub :" + e.getMessage());
                    } 
                    _tracer.debug("Stub from cache is :" + remote);
                    boolean isActive = false;
                    try {
                        if(remote != null) {
                            isActive = remote.isActiveServer();
                        }
                    }catch(UnmarshalException ue) {
                     _tracer.error("UnmarshalException while using cached stub : " + ue.getMessage());
                     _tracer.error(_tracer.getStackTrace(ue));
                     // A failing cached stub is dropped only for this call. The directory lookup
                     // below replaces the cache entry for this IP when it returns a fresh stub.
                     remote = null;
                    }catch(ConnectIOException ce) {
                     _tracer.error("ConnectIOException while using cached stub : " + ce.getMessage());
                     _tracer.error(_tracer.getStackTrace(ce));
                     remote = null;
                    }catch(RemoteException rx) {
                    _tracer.error("RemoteException while using cached stub :" + rx.getMessage());
                    remote = null;
                    }catch(Exception rx) {
                    _tracer.error("Exception while using cached stub :" + rx.getMessage());
                    remote = null;
                    }
                    if (remote == null) {
                        // A fresh directory stub is asked isActiveServer again. Any exception
                        // here, including one caused by a missing stub, is caught by the
                        // per-server handler and the loop moves to the next server.
                        remote = getRemoteSystemUpdateObjectFromLdap(host);
                        isActive = remote.isActiveServer();
                    }
                    try{
                    // Only an active server receives the list. A reachable but inactive server is
                    // passed over without a call.
                    if (remote != null && isActive) {
                        remote.saveSoftphoneInfo(softphoneList);
                        return;
                    }
                    } catch(UnmarshalException ue) {
                        _tracer.error("UnmarshalException in saveSoftphoneInfo : " + ue.getMessage());
                        _tracer.error(_tracer.getStackTrace(ue));
                    } catch(ConnectIOException ce) {
                        _tracer.error("ConnectIOException in saveSoftphoneInfo : " + ce.getMessage());
                        _tracer.error(_tracer.getStackTrace(ce));
                    } catch(RemoteException re) {
                        _tracer.info("RemoteException in saveSoftphoneInfo : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    } catch(Exception re) {
                        _tracer.info("Exception in saveSoftphoneInfo : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    }
                }
            }catch(Exception ex) {
                _tracer.error("Error in saveSoftphoneInfo : " + ex.getMessage());
                _tracer.error(_tracer.getStackTrace(ex));
            }
        }
    }


    /**
     * Sends the phone list to the first listed server that passes the 9000 ms socket probe and
     * reports itself active, then stops. Failures are logged per server, and if none qualifies the
     * method just returns.
     */
    public void sendLocationQuery( HashMap phoneList ) {
        _tracer.debug("Entered sendLocationQuery");

        Enumeration servers = null;
        try {
            _tracer.info("Invoked sendLocationQuery...");
            servers = E911ServerManager.instance().serverElements();
        } catch(Exception e) {
            _tracer.error("Error getting server list from ldap.");
            _tracer.error(_tracer.getStackTrace(e));
        }
        if (servers == null) {
            _tracer.error("No server to contact.");
            return;
        }

        String host = null;

        // ask only one server
        while (servers.hasMoreElements()) {
            Socket testSocket = null;
            try {

                String name = (String)servers.nextElement();
                _tracer.info("Sending phone location query to server : " + name);
                E911Server server = E911ServerManager.instance().getE911Server(name, false);
                host = server.getServerHostName();
                if (host != null) {
                    try {
                        _tracer.debug("Test SocketConnection in sendLocationQuery for host -" + host);
                        testSocket = new Socket();
                        testSocket.connect(new InetSocketAddress(host, _remoteObjPort),9000);
                    }catch(UnmarshalException ue) {
                  _tracer.error("UnmarshalException during socket connection in sendLocationQuery: " + ue.getMessage());
                  _tracer.error(_tracer.getStackTrace(ue));
                    continue;
                }catch(ConnectIOException ce) {
                    _tracer.error("ConnectIOException during socket connection in sendLocationQuery: " + ce.getMessage());
                    _tracer.error(_tracer.getStackTrace(ce));
                    continue;
                }catch(RemoteException re) {
                    _tracer.error("RemoteException during socket connection in sendLocationQuery: " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                    continue;
                }catch(Exception re) {
                    _tracer.error("Exception during socket connection in sendLocationQuery: " + re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                    continue;
                }
                    _tracer.debug("Testing socket connection complete to host for sendLocationQuery:" + host);
                    testSocket.close();
                }
                if (host != null) {
                    // Unlike saveSoftphoneInfo, this takes the stub through the directory first
                    // and uses the cache only if that lookup throws.
                    SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
                    try {
                        if (remote != null && remote.isActiveServer()) {
                            remote.sendLocationQuery(phoneList);
                            return;
                        }
                    } catch(UnmarshalException ue) {
                        _tracer.error("UnmarshalException in sendLocationQuery : " + ue.getMessage());
                        _tracer.error(_tracer.getStackTrace(ue));
                    } catch(ConnectIOException ce) {
                        _tracer.error("ConnectIOException in sendLocationQuery : " + ce.getMessage());
                        _tracer.error(_tracer.getStackTrace(ce));
                    } catch(RemoteException re) {
                        _tracer.info("RemoteException in sendLocationQuery : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    } catch(Exception re) {
                        _tracer.info("Exception in sendLocationQuery : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    }
                }
            }catch(Exception ex) {
                _tracer.error("Error in sendLocationQuery : " + ex.getMessage());
                _tracer.error(_tracer.getStackTrace(ex));
            }
        }
    }

    /**
     * Same first-active-server delivery as sendLocationQuery, but for saveResultFromOtherSG. It
     * stops after the first server that accepts the list and returns quietly if none does.
     */
    public void saveResultFromOtherSG( HashMap phoneList ) {
        _tracer.debug("Entered saveResultFromOtherSG");

        Enumeration servers = null;
        try {
            _tracer.info("Invoked saveResultFromOtherSG...");
            servers = E911ServerManager.instance().serverElements();
        } catch(Exception e) {
            _tracer.error("Error getting server list from ldap.");
            _tracer.error(_tracer.getStackTrace(e));
        }
        if (servers == null) {
            _tracer.error("No server to contact.");
            return;
        }

        String host = null;

        // ask only one server
        while (servers.hasMoreElements()) {
            try {
                Socket testSocket = null;
                String name = (String)servers.nextElement();
                _tracer.info("Saving phone location result to server : " + name);
                E911Server server = E911ServerManager.instance().getE911Server(name, false);
                host = server.getServerHostName();
                if (host != null) {
                    try {
                        _tracer.debug("Test SocketConnection in saveResultFromOtherSG for host -" + host);
                        testSocket = new Socket();
                        testSocket.connect(new InetSocketAddress(host, _remoteObjPort),9000);
                    }catch(UnmarshalException ue) {
                        _tracer.error("UnmarshalException during socket connection in saveResultFromOtherSG: " + ue.getMessage());
                        _tracer.error(_tracer.getStackTrace(ue));
                        continue;
                    }catch(ConnectIOException ce) {
                        _tracer.error("ConnectIOException during socket connection in saveResultFromOtherSG: " + ce.getMessage());
                        _tracer.error(_tracer.getStackTrace(ce));
                        continue;
                    }catch(RemoteException re) {
                        _tracer.error("RemoteException during socket connection in saveResultFromOtherSG: " + re.getMessage());
                       _tracer.error(_tracer.getStackTrace(re));
                        continue;
                    }catch(Exception re) {
                        _tracer.error("Exception during socket connection in saveResultFromOtherSG: " + re.getMessage());
                       _tracer.error(_tracer.getStackTrace(re));
                        continue;
                    }
                    _tracer.debug("Testing socket connection complete to host for saveResultFromOtherSG:" + host);
                    testSocket.close();
                }
                if (host != null) {
                    SystemRemoteUpdate remote = getRemoteSystemUpdateObject(host);
                    try {
                        if (remote != null && remote.isActiveServer()) {
                            remote.saveResultFromOtherSG(phoneList);
                            return;
                        }
                    } catch(UnmarshalException ue) {
                        _tracer.error("UnmarshalException in saveResultFromOtherSG : " + ue.getMessage());
                        _tracer.error(_tracer.getStackTrace(ue));
                    } catch(ConnectIOException ce) {
                        _tracer.error("ConnectIOException in saveResultFromOtherSG : " + ce.getMessage());
                        _tracer.error(_tracer.getStackTrace(ce));
                    } catch(RemoteException re) {
                        _tracer.info("RemoteException in saveResultFromOtherSG : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    } catch(Exception re) {
                        _tracer.info("Exception in saveResultFromOtherSG : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                    }
                }
            }catch(Exception ex) {
                _tracer.error("Error in saveResultFromOtherSG : " + ex.getMessage());
                _tracer.error(_tracer.getStackTrace(ex));
            }
        }
    }

    /**
     * Uses only the first peer from ServerGroupManager; any further peers are ignored. Every
     * failure, including no peer, a null host name, or a missing stub (whose call throws
     * NullPointerException into the last catch), is logged and rethrown as E911AdminException with
     * the cause's message.
     */
    public void refreshActiveCallsAtPeer(String[] activeCalls) throws E911AdminException {
        _tracer.debug("Entered refreshActiveCallsAtPeer");
        Enumeration enumPeer = ServerGroupManager.instance().peers();
        E911Peer peer = null;
        if (enumPeer.hasMoreElements()) {
            peer = (E911Peer)enumPeer.nextElement();
        }

        if (peer != null) {
           String host = peer.getHostName();
           SystemRemoteUpdate remote = null;
          if (host != null) {
              remote = getRemoteSystemUpdateObject(host);
              try {
                    remote.refreshActiveCallsFromPeer(activeCalls);
                  return ;
              } catch(UnmarshalException ue) {
                  _tracer.error("UnmarshalException in refreshActiveCallsFromPeer : " + ue.getMessage());
                 _tracer.error(_tracer.getStackTrace(ue));
                 throw new E911AdminException("UnmarshalException in refreshActiveCallsFromPeer :" + ue.getMessage());

              } catch(ConnectIOException ce) {
                  _tracer.error("ConnectIOException in refreshActiveCallsFromPeer : " + ce.getMessage());
                 _tracer.error(_tracer.getStackTrace(ce));
                 throw new E911AdminException("ConnectIOException in refreshActiveCallsFromPeer :" + ce.getMessage());

              } catch(RemoteException re) {
                  _tracer.error("RemoteException in refreshActiveCallsFromPeer : " + re.getMessage());
                 _tracer.error(_tracer.getStackTrace(re));

                 throw new E911AdminException("RemoteException in refreshActiveCallsFromPeer :" + re.getMessage());
              } catch(Exception ex) {
                  _tracer.error("Exception in refreshActiveCallsFromPeer : " + ex.getMessage());
                 _tracer.error(_tracer.getStackTrace(ex));

                 throw new E911AdminException("Error in refreshActiveCallsFromPeer :" + ex.getMessage());
              }

           }
           else {
              _tracer.error("Host is null.");
              throw new E911AdminException("Host is null.");
           }
         }
        else {
            _tracer.error("There is no Peer.");
            throw new E911AdminException("There is no peer.");
        }
    }

    /**
     * Same single-peer flow as refreshActiveCallsAtPeer, but it sends the list as a delta through
     * deltaUpdateActiveCallsFromPeer. Every failure is rethrown as E911AdminException.
     */
    public void deltaUpdateActiveCallsAtPeer(String[] activeCalls) throws E911AdminException {
        _tracer.debug("Entered deltaUpdateActiveCallsAtPeer");
        Enumeration enumPeer = ServerGroupManager.instance().peers();
        E911Peer peer = null;
        if (enumPeer.hasMoreElements()) {
            peer = (E911Peer)enumPeer.nextElement();
        }

        if (peer != null) {
           String host = peer.getHostName();
           SystemRemoteUpdate remote = null;
          if (host != null) {
              remote = getRemoteSystemUpdateObject(host);
              try {
                    remote.deltaUpdateActiveCallsFromPeer(activeCalls);
                  return ;
              } catch(UnmarshalException ue) {
                  _tracer.error("UnmarshalException in deltaUpdateActiveCallsFromPeer : " + ue.getMessage());
                 _tracer.error(_tracer.getStackTrace(ue));
                 throw new E911AdminException("UnmarshalException in deltaUpdateActiveCallsFromPeer :" + ue.getMessage());
              } catch(ConnectIOException ce) {
                  _tracer.error("ConnectIOException in deltaUpdateActiveCallsFromPeer : " + ce.getMessage());
                 _tracer.error(_tracer.getStackTrace(ce));
                 throw new E911AdminException("ConnectIOException in deltaUpdateActiveCallsFromPeer :" + ce.getMessage());

              } catch(RemoteException re) {
                  _tracer.error("RemoteException in deltaUpdateActiveCallsFromPeer : " + re.getMessage());
                 _tracer.error(_tracer.getStackTrace(re));

                 throw new E911AdminException("RemoteException in deltaUpdateActiveCallsFromPeer :" + re.getMessage());
              } catch(Exception ex) {
                  _tracer.error("Exception in deltaUpdateActiveCallsFromPeer : " + ex.getMessage());
                 _tracer.error(_tracer.getStackTrace(ex));

                 throw new E911AdminException("Error in deltaUpdateActiveCallsFromPeer :" + ex.getMessage());
              }

           }
           else {
              _tracer.error("Host is null.");
              throw new E911AdminException("Host is null.");
           }
         }
        else {
            _tracer.error("There is no Peer.");
            throw new E911AdminException("There is no peer.");
        }
    }


    /**
     * Looks up the server record named "Subscriber" and passes the command and cluster id to its
     * remote handleCTIEventfromPublisher. Errors in reading that record or in the remote call are
     * only logged, so the caller gets no sign of failure.
     */
    public void sendCTIeventToSubscriber(String command, String ccmclusterID) {

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            String subscriberHostname = (E911ServerManager.instance().getE911Server("Subscriber", false)).getServerHostName();
            _tracer.info("Host is " + host + " Subscriber is " + subscriberHostname );
            if (host != null) {
                SystemRemoteUpdate remote = getRemoteSystemUpdateObject(subscriberHostname);
                try {
                    if(remote != null) {
                        _tracer.info("Calling remote.handleCTIEventfromPublisher()");
                        remote.handleCTIEventfromPublisher(command, ccmclusterID);
                    }
                }catch(UnmarshalException ue) {
                _tracer.error("UnmarshalException in handleCTIEventfromPublisher : " + ue.getMessage());
                _tracer.error(_tracer.getStackTrace(ue));
                }catch(ConnectIOException ce) {
                _tracer.error("ConnectIOException in handleCTIEventfromPublisher : " + ce.getMessage());
                _tracer.error(_tracer.getStackTrace(ce));
                }catch(RemoteException re) {
                _tracer.error("RemoteException in handleCTIEventfromPublisher : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                }catch(Exception ex) {
                _tracer.error("Exception in handleCTIEventfromPublisher : " + ex.getMessage());
                    _tracer.error(_tracer.getStackTrace(ex));
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in handleCTIEventfromPublisher : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
    }


    /**
     * Local-host lookup of a phone IP by MAC; the remote String is returned as is, and any failure
     * gives null.
     */
    public String getPhoneIPforIPSubnetPhonesFromMac(String mac) {
        _tracer.debug("Entered getPhoneIPforIPSubnetPhonesFromMac");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();

            _tracer.info("host is " + host);

            SystemRemoteUpdate remote = null;

            if (host == null) return null;

            remote = getRemoteSystemUpdateObject(host);
            try {
                if(remote == null)
                    return null;

                return remote.getPhoneIPforIPSubnetPhonesFromMac(mac);
            }catch(UnmarshalException ue) {
                _tracer.error("UnmarshalException in getPhoneIPforIPSubnetPhonesFromMac : " + ue.getMessage());
                _tracer.error(_tracer.getStackTrace(ue));
                return null;
            }catch(ConnectIOException ce) {
                _tracer.error("ConnectIOException in getPhoneIPforIPSubnetPhonesFromMac : " + ce.getMessage());
                _tracer.error(_tracer.getStackTrace(ce));
                return null;
            }catch(RemoteException re) {
                _tracer.error("RemoteException in getPhoneIPforIPSubnetPhonesFromMac : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }catch(Exception re) {
                _tracer.error("Exception in getPhoneIPforIPSubnetPhonesFromMac : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }
        } catch (Exception ex) {
            _tracer.error("Error in getPhoneIPforIPSubnetPhonesFromMac : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }

        return null;
    }

    /**
     * Local-host query for both the extension list and the MAC list. The byte array answer is
     * decoded into a Vector, and any failure gives null.
     */
    public Vector queryPhones(Vector phoneExtns, Vector phoneMacs) {
        _tracer.debug("Entered queryPhones");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            SystemRemoteUpdate remote = null;
            if (host == null)
                return null;
            else {
                remote = getRemoteSystemUpdateObject(host);
                try {
                if(remote == null)
                    return null;
                byte[] barr = remote.queryPhones(phoneExtns, phoneMacs);
                    return (Vector)CERUtils.getObjectFromByteArray(barr);
                }catch(UnmarshalException ue) {
                 _tracer.error("UnmarshalException in queryPhones : " + ue.getMessage());
                 _tracer.error(_tracer.getStackTrace(ue));
                 return null;
            }catch(ConnectIOException ce) {
                 _tracer.error("ConnectIOException in queryPhones : " + ce.getMessage());
                 _tracer.error(_tracer.getStackTrace(ce));
                 return null;
            }catch(RemoteException re) {
                 _tracer.error("RemoteException in queryPhones : " + re.getMessage());
                 _tracer.error(_tracer.getStackTrace(re));
                 return null;
            }catch(Exception re) {
                 _tracer.error("Exception in queryPhones : " + re.getMessage());
                 _tracer.error(_tracer.getStackTrace(re));
                 return null;
            }
           }
        } catch (Exception ex) {
            _tracer.error("Error in queryPhones : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }
    /**
     * Asks the local host's own remote object to run callReinit. Remote failures are only logged.
     * An exception only results when the local host lookup fails or no stub can be obtained, so a
     * stub that exists but fails still returns normally.
     */
    public void callReinit() throws E911AdminException {
        SystemRemoteUpdate remote = null;
        _tracer.info("Inside callReinit ");
        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            _tracer.info("host is " + host);
            if (host != null) {
                remote = getRemoteSystemUpdateObject(host);
                try{
                    if(remote != null) {
                        remote.callReinit();
                    }
                } catch(UnmarshalException ue) {
                        _tracer.error("UnmarshalException in callReinit : " + ue.getMessage());
                        _tracer.error(_tracer.getStackTrace(ue));
                } catch(ConnectIOException ce) {
                        _tracer.error("ConnectIOException in callReinit : " + ce.getMessage());
                        _tracer.error(_tracer.getStackTrace(ce));
                } catch(RemoteException re) {
                        _tracer.error("RemoteException in callReinit : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                } catch(Exception re) {
                        _tracer.error("Exception in callReinit : " + re.getMessage());
                        _tracer.error(_tracer.getStackTrace(re));
                }
            }
        } catch (Exception ex) {
            _tracer.error("Error in callReinit : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
            throw new E911AdminException(ex.getMessage());
        }
        // The stub variable is only null here if no stub could be found, which is the one
        // remote-side case this method reports to the caller.
        if (remote == null) {
            _tracer.error("Not able to get server remote object from db");
            throw new E911AdminException("Could not fetch server remote object");
        }
    }

    /**
     * Local-host query for port details of the given switches; the remote HashMap is returned as
     * is, and any failure gives null.
     */
    public HashMap getPortDetailsForSwitches(ArrayList switchList) {
        _tracer.info("Entered getPortDetailsForSwitches");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();

            _tracer.info("getPortDetailsForSwitches host is " + host);

            SystemRemoteUpdate remote = null;

            if (host == null) return null;

            remote = getRemoteSystemUpdateObject(host);
            try {
                if(remote == null)
                    return null;

                return remote.getPortDetailsForSwitches(switchList);
            }catch(UnmarshalException ue) {
                _tracer.error("UnmarshalException in getPortDetailsForSwitches : " + ue.getMessage());
                _tracer.error(_tracer.getStackTrace(ue));
                return null;
            }catch(ConnectIOException ce) {
                _tracer.error("ConnectIOException in getPortDetailsForSwitches : " + ce.getMessage());
                _tracer.error(_tracer.getStackTrace(ce));
                return null;
            }catch(RemoteException re) {
                _tracer.error("RemoteException in getPortDetailsForSwitches : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }catch(Exception re) {
                _tracer.error("Exception in getPortDetailsForSwitches : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }
        } catch (Exception ex) {
            _tracer.error("Error in getPortDetailsForSwitches : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }

        return null;
    }

    /**
     * Passes the phone map and provider to the local remote object and returns the HashMap it
     * sends back. The trace text uses a different method name, and any failure gives null.
     */
    public HashMap setDiscoveredStatusForPhones(HashMap phoneList, String provider) {
        _tracer.info("Entered getDiscoveredStatusForPhone");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();

            _tracer.info("getDiscoveredStatusForPhone host is " + host);

            SystemRemoteUpdate remote = null;

            if (host == null) return null;

            remote = getRemoteSystemUpdateObject(host);
            try {
                if(remote == null)
                    return null;

                return remote.setDiscoveredStatusForPhones(phoneList, provider);
            }catch(UnmarshalException ue) {
                _tracer.error("UnmarshalException in getDiscoveredStatusForPhone : " + ue.getMessage());
                _tracer.error(_tracer.getStackTrace(ue));
                return null;
            }catch(ConnectIOException ce) {
                _tracer.error("ConnectIOException in getDiscoveredStatusForPhone : " + ce.getMessage());
                _tracer.error(_tracer.getStackTrace(ce));
                return null;
            }catch(RemoteException re) {
                _tracer.error("RemoteException in getDiscoveredStatusForPhone : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }catch(Exception re) {
                _tracer.error("Exception in getDiscoveredStatusForPhone : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }
        } catch (Exception ex) {
            _tracer.error("Error in getDiscoveredStatusForPhone : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }

        return null;
    }

    /**
     * Reads the server record named "Publisher" and reports whether its RMI port accepts a socket
     * within 9000 ms. A null host name or any probe failure gives false. The probe socket is
     * closed in both cases, and an exception in reading the record or in closing is caught by the
     * outer handler and also gives false.
     */
    public boolean checkPubConnectable() {
        _tracer.debug("Entered checkPubConnectable");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();
            String PublisherHostname = (E911ServerManager.instance().getE911Server("Publisher", false)).getServerHostName();
            _tracer.debug("Subscriber is " + host + " Publisher is " + PublisherHostname );
	    Socket testSocket = null;
            boolean isPubConnectable = true;
            if (PublisherHostname == null) {
                return false;
            }
                try {
                    _tracer.debug("Test SocketConnection in checkPubConnectable for Publisher -" + PublisherHostname);
                    testSocket = new Socket();
                    testSocket.connect(new InetSocketAddress(PublisherHostname, _remoteObjPort),9000);
                }catch(UnmarshalException ue) {
                    _tracer.error("UnmarshalException during socket connection in checkPubConnectable: " + ue.getMessage());
                    _tracer.error(_tracer.getStackTrace(ue));
                    isPubConnectable = false;
                }catch(ConnectIOException ce) {
                    _tracer.error("ConnectIOException during socket connection in checkPubConnectable: " + ce.getMessage());
                    _tracer.error(_tracer.getStackTrace(ce));
                    isPubConnectable = false;
                }catch(RemoteException re) {
                    _tracer.error("RemoteException during socket connection in checkPubConnectable: " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                    isPubConnectable = false;
                }catch(Exception re) {
                    _tracer.error("Exception during socket connection in checkPubConnectable: " + re.getMessage());
                     _tracer.error(_tracer.getStackTrace(re));
                    isPubConnectable = false;
                }
                _tracer.debug("Testing socket connection complete to Publisher :" + PublisherHostname);
                testSocket.close();
              if (!isPubConnectable ) {
                   return false;
              } else {
                  return true;
              }
        } catch (Exception ex) {
            _tracer.error("Error in checkPubConnectable : " + ex.getMessage());
            _tracer.error(_tracer.getStackTrace(ex));
        }
        return false;
    }

    /**
     * Local-host query; the remote getAccesspointDetails HashMap is returned as is, and any
     * failure gives null.
     */
    public HashMap getAccessPointList() {
        _tracer.info("Entered getAccessPointList");

        try {
            String host = (InetAddress.getLocalHost()).getHostAddress();

            _tracer.info("getAccessPointList host is " + host);

            SystemRemoteUpdate remote = null;

            if (host == null) return null;

            remote = getRemoteSystemUpdateObject(host);
            try {
                if(remote == null) return null;

                return  remote.getAccesspointDetails();
            }catch(UnmarshalException ue) {
                _tracer.error("UnmarshalException in getAccesspointDetails : " + ue.getMessage());
                _tracer.error(_tracer.getStackTrace(ue));
                return null;
            }catch(ConnectIOException ce) {
                _tracer.error("ConnectIOException in getAccesspointDetails : " + ce.getMessage());
                _tracer.error(_tracer.getStackTrace(ce));
                return null;
            }catch(RemoteException re) {
                _tracer.error("RemoteException in getAccesspointDetails : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }catch(Exception re) {
                _tracer.error("Exception in getAccesspointDetails : " + re.getMessage());
                _tracer.error(_tracer.getStackTrace(re));
                return null;
            }
        } catch (Exception ex) {
             _tracer.error("Error in getAccesspointDetails : " + ex.getMessage());
             _tracer.error(_tracer.getStackTrace(ex));
        }
        return null;
    }

    /**
     * Exposes the tracer created in the constructor so other code can log to the same subfacility.
     */
    public E911TracerLog tracer() {
        return _tracer;
    }

    public static void main(String[] args) {
    }

}
