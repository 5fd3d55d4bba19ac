/*
 * Keeps a map from switch host name to last known IP address, loaded from the switch store when
 * the single instance is built, and detects when DNS now resolves a host to a different address.
 * checkIPAddressMismatch resolves every host under _mapLock. For each change it logs an event and
 * mails the administrator, then writes the changes to the database and back into the map.
 * manageChangedIP turns the returned "oldIP|newIP|host" entries into switch deletions followed by
 * a major discovery. updateInitialData merges a freshly supplied map into the held one under the
 * same lock, and a server-group flag, reread on each query, is exposed through
 * getIsDynamicUpdateRequired.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.DiscoveryRunningException;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DynamicIPMismatchChecker {
    /**
     * Shares the aggregator's tracer, so these log lines and events go to the same log as the
     * aggregator's.
     */
    private static E911TracerLog _tracer = Aggregator._tracer;

    private static DynamicIPMismatchChecker _instance = null;
    /**
     * Host name to IP address string; static and replaced as a whole by loadOriginalMapping and by
     * updateInitialData when it is empty, so code must read the field afresh rather than keep a
     * reference.
     */
    private static HashMap<String, String> _original_mapping = null;
    /**
     * Guards the scan, the merge and the replacement of the mapping, so a scan never sees a
     * half-applied merge.
     */
    private static final Object _mapLock = new Object();
    private static final String _MAIL_SUBJECT = "Switch IP Address Mismatch";
    /**
     * Cached copy of the server-group setting; set to false whenever the parameters cannot be
     * read.
     */
    private boolean m_isDynamicUpdateRequired = false;
    private E911ServerGroupParameters m_sgParams = null;

    /**
     * Order matters: the parameters must exist before loadServerGroupFlag calls refresh on them,
     * and the map must exist before loadOriginalMapping, whose first debug line calls toString on
     * it.
     */
    private DynamicIPMismatchChecker() {
        m_sgParams = E911ServerGroupParameters.instance();
        _original_mapping = new HashMap<String, String>();
        loadServerGroupFlag();
        loadOriginalMapping();
    }

    protected synchronized void putInMap(String key, String value) {
        _original_mapping.put(key, value);
    }

    public synchronized String getFromMap(String key) {
        return _original_mapping.get(key);
    }

    /**
     * Refreshes the parameters on each call, so a changed setting is seen without restarting; a
     * read failure yields false.
     */
    public boolean getIsDynamicUpdateRequired() {
        loadServerGroupFlag();
        return m_isDynamicUpdateRequired;
    }

    /**
     * Creates the instance on first use, which is when the constructor's database loads happen.
     */
    public static DynamicIPMismatchChecker getInstance() {
        if (_instance == null) {
            _instance = new DynamicIPMismatchChecker();
        }
        return _instance;
    }

    /**
     * An E911AdminException from refresh or the getter is logged, and the flag falls back to
     * false, so dynamic update is treated as off.
     */
    private void loadServerGroupFlag() {
        try {
            m_sgParams.refresh();
            m_isDynamicUpdateRequired = m_sgParams.getSwitchIPDynamicUpdate();
        } catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
            if (_tracer.isDebugEnabled()) {
                _tracer.debug(_tracer.getStackTrace(ex));
            }
            m_isDynamicUpdateRequired = false;
        }
    }

    private void loadOriginalMapping() {

        _tracer.debug("[dynamicIPUpdate] :Inside loadOriginalMapping; Current _original_mapping = "
                + _original_mapping.toString());
        synchronized (_mapLock) {
            // The store's result replaces the map outright rather than being merged into it.
            _original_mapping = E911SwitchManager.instance().loadSwitchData();
        }
        _tracer.debug("[dynamicIPUpdate] :Inside loadOriginalMapping; Updated _original_mapping = "
                + _original_mapping.toString());
    }

    protected Vector<String> checkIPAddressMismatch() {

        _tracer.debug("[dynamicIPUpdate] :Inside checkIPAddressMismatch");
        Vector<String> v;
        synchronized (_mapLock) {
            v = new Vector<String>();
            try {
                boolean changed = false;
                // Changes are gathered here and applied after the loop, because
                // takeIPmismatchAction removes keys from the mapping, and a removal while its key
                // iterator is live would throw ConcurrentModificationException.
                HashMap<String, String> _changed_mapping = new HashMap<String, String>();
                _tracer.debug("_original_mapping = " + _original_mapping.toString());
                Iterator<String> itr = _original_mapping.keySet().iterator();

                while (itr.hasNext()) {
                    String hostName = itr.next().toString();
                    String originalIP = _original_mapping.get(hostName);
                    _tracer.debug("[dynamicIPUpdate] :hostName = " + hostName
                            + " originalIP = " + originalIP);
                    // Empty default means a host that no longer resolves is skipped rather than
                    // reported as changed.
                    String newIP = "";
                    try {
                        newIP = InetAddress.getByName(hostName).getHostAddress();
                        _tracer.debug("[dynamicIPUpdate]: newIP = " + newIP);
                    } catch (UnknownHostException e) {
                        _tracer.debug(_tracer.getStackTrace(e));
                    }
                    // A change needs both a non-blank result and an exact, case-sensitive
                    // difference; a null stored value counts as different.
                    if ((!newIP.trim().isEmpty()) && !newIP.equals(originalIP)) {
                        changed = true;
                        String message = "IP Address Mismatch detected for switch ["
                                + hostName
                                + "]. OLD IP Address :"
                                + originalIP
                                + ", NEW IP Address :" + newIP;
                        _tracer.info(message);
                        // Each changed host gets its own event and mail, sent while the lock is
                        // still held.
                        createEventViewerEntry(message);
                        sendMail(message);
                        _changed_mapping.put(hostName, newIP);
                        // Pipe-separated with the host last, so manageChangedIP's three-way split
                        // keeps the host whole.
                        v.add(originalIP + "|" + newIP + "|" + hostName);
                    } else {
                        _tracer.debug("[dynamicIPUpdate]: Is new IP Empty : "
                                + (newIP.trim().isEmpty()));
                        _tracer.debug("[dynamicIPUpdate]: No IP Mismatch for " + hostName
                                + " OLD IP:" + originalIP + " NEW IP:" + newIP);
                    }
                }
                if (changed) {

                    _tracer.debug("[dynamicIPUpdate]: Updated _original_mapping = "
                            + _original_mapping.toString());
                    // Called only after the loop has finished, so the mapping is no longer being
                    // iterated.
                    takeIPmismatchAction(_changed_mapping);
                } else {
                    _tracer.debug("[dynamicIPUpdate]: No updated to _original_mapping; _original_mapping = "
                            + _original_mapping.toString());
                }
            } catch (Exception e) {
                // Any other failure ends the scan. The vector is emptied so that no switch is
                // removed, and collected changes are applied only if the failure comes after this
                // call.
                v.clear();
                _tracer.error(_tracer.getStackTrace(e));
            }
        }
        return v;
    }

    /**
     * Writes the given host-to-IP pairs to the database through the switch manager first, then
     * copies each pair into _original_mapping; both callers hold _mapLock.
     */
    private void takeIPmismatchAction(HashMap<String, String> map) {

        E911SwitchManager.instance().updateDBwithChangedIP(map);
        // re-add updated key-value in _original_mapping
        Iterator<String> itr = map.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            if (_original_mapping.containsKey(key)) {
                _original_mapping.remove(key);
            }
            _original_mapping.put(key, map.get(key));
        }

    }

    protected void updateInitialData(HashMap<String, String> map) {

        _tracer.debug("[dynamicIPUpdate] : Inside updateInitialData");
        synchronized (_mapLock) {
            if (_original_mapping.isEmpty()) {
                _tracer.debug("[dynamicIPUpdate] : Inside updateInitialData : If block");
                takeIPmismatchAction(map);
                _original_mapping = map;
                _tracer.debug("[dynamicIPUpdate] : Inside updateInitialData : Leaving If block");
            } else {
                _tracer.debug("[dynamicIPUpdate] : Inside updateInitialData : Else block");
                Iterator<String> keys = map.keySet().iterator();
                // Real changes are batched so the database gets a single update call after the
                // loop.
                HashMap<String, String> _delta = new HashMap<String, String>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = map.get(key);
                    if (_original_mapping.containsKey(key)) {
                        if (_original_mapping.get(key).equalsIgnoreCase(value)) {
                            _tracer.debug("[dynamicIPUpdate] : key " + key
                                    + " has same value in new map and original map; value = "
                                    + value);
                        } else if (_original_mapping.get(key).equalsIgnoreCase(key)) {
                            _tracer.debug("[dynamicIPUpdate] : key and value are same. Changing value to IP Address: "
                                    + value);
                            // Safe during the loop because the iterator walks the given map, not
                            // the mapping.
                            _original_mapping.put(key, value);
                        } else {
                            _tracer.debug("[dynamicIPUpdate] : key "
                                    + key
                                    + " has same different value in new map and original map; value = "
                                    + value);
                            _delta.put(key, value);
                        }
                    } else {
                        _tracer.debug("[dynamicIPUpdate] : key " + key
                                + " is missing in original map");
                    }
                }
                if (!_delta.isEmpty()) {
                    takeIPmismatchAction(_delta);
                } else {
                    _tracer.debug("[dynamicIPUpdate] : _delta is empty");
                }
                _tracer.debug("[dynamicIPUpdate] : Inside updateInitialData : Leaving Else block");
            }
        }
    }

    /**
     * Runs the scan, then asks params to delete each changed switch by its old IP. A
     * DiscoveryRunningException for one switch is logged and the rest still proceed. If anything
     * changed, waits two seconds and starts a major discovery. Returns true in every case.
     */
    protected boolean manageChangedIP(DiscoveryEngineParams params) {

        _tracer.debug("[dynamicIPUpdate] : Inside DynamicIPMismatchChecker:manageChangedIP ");

        _tracer.debug("[dynamicIPUpdate] : calling  DynamicIPMismatchChecker.getInstance().checkIPAddressMismatch()");
        Vector<String> v = checkIPAddressMismatch();
        Iterator<String> itr = v.iterator();
        _tracer.debug("[dynamicIPUpdate] : called  DynamicIPMismatchChecker.getInstance().checkIPAddressMismatch()");
        // The preallocated array is simply replaced by each split result.
        String seedDetail[] = new String[3];
        while (itr.hasNext()) {
            try {
                String switchName = itr.next();
                seedDetail = switchName.split("\\|", 3);
                _tracer.debug("[dynamicIPUpdate] : seedDetail oldIP= " + seedDetail[0] + " newIP= "
                        + seedDetail[1] + " hostname= " + seedDetail[2]);
                _tracer.debug("[dynamicIPUpdate] : switchName = " + seedDetail[0]
                        + " Calling params.deleteSwitch()");

                // The first field, the old IP, is the key used for deletion, not the host name.
                params.deleteSwitch(seedDetail[0]);
                _tracer.debug("[dynamicIPUpdate] : switchName = " + switchName
                        + " Called params.deleteSwitch()");
            } catch (DiscoveryRunningException e) {
                _tracer.error(_tracer.getStackTrace(e));
            }
        }
        if (!v.isEmpty()) {
            _tracer.debug("[dynamicIPUpdate] : IP Mismatch happened and now forceMajorDiscovery");
            try {
                _tracer.debug("Sleep Thread for seconds before attempting to start Major discovery");
                // A 2000 ms pause; an interrupt only cuts it short and is logged, and the
                // discovery still starts.
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
                _tracer.error("Caught InterruptedException exception:" + ie.getMessage());
            }
            Aggregator.getInstance().startMajorDiscovery();
            _tracer.debug("[dynamicIPUpdate] : IP Mismatch happened and called forceMajorDiscovery");
        }

        return true;
    }

    /**
     * Recorded as an INFO event; nothing is recorded when there is no tracer.
     */
    private void createEventViewerEntry(String message) {

        if (_tracer != null) {
            if (_tracer.isDebugEnabled()) {
                _tracer.debug("In createEventViewerEntry");
            }
            _tracer.logEvent(E911TracerLog._INFO, message);
        }
    }

    /**
     * Mails one administrator address with a fixed subject. The body is the server label from the
     * mail contents, this server's host name and a newline, then msg. Mail and parameter failures
     * are logged and swallowed, so the scan goes on with the next host.
     */
    private static void sendMail(String msg) {

        if (_tracer != null) {
            if (_tracer.isDebugEnabled()) {
                _tracer.debug("In sendMail: " + msg);
            }
        }
        try {
            E911Mail mail;
            String[] toAddress = new String[1];
            toAddress[0] = (E911ServerGroupParameters.instance()).getAdministratorEmailID();
            String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
            String fromAddress = E911MailContents.getInstance().getSourceMailID();
            String thisServer = ServerGroupManager.instance().thisServer().getHostName();
            String message = "";
            message = message + E911MailContents.getInstance().getServer() + thisServer + "\n";
            message = message + msg;
            mail = new E911Mail(smtpServerName, fromAddress, toAddress, _MAIL_SUBJECT, message);

            mail.sendMessage();
        } catch (E911MailException me) {
            _tracer.error("Failed to send the Switch IP Address Mismatch Mail Alert " + me);
            if (_tracer.isDebugEnabled())
                _tracer.error(_tracer.getStackTrace(me));
        } catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
            if (_tracer.isDebugEnabled()) {
                _tracer.error(_tracer.getStackTrace(ex));
            }
        }
    }
}
