/*
 * Fetches one Java-serialized object from a URL with a time limit. getRemoteObject starts a thread
 * that runs run() and waits on reqThreadNotify for up to MAX_WAIT ms. run accepts the URL only if
 * its host is the primary or standby of a known server group. It then deserializes the response
 * while allowing only the classes accepted by isAllowedClass, stores the object in _data, and
 * always calls notifyAll at the end. The caller receives _data, or a plain Exception when nothing
 * was read.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERServerGroupURL;
import com.cisco.e911.db.RemoteServerGroupInfo;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;

public class RemoteDataReader extends Thread {

    public String url = new String();
    private E911TracerLog _tracer = null;
    private Object _data = null;
    private Object reqThreadNotify = new Object();
    private Thread _reqThread = null;
    /**
     * Wait limit in milliseconds, that is, 60 seconds.
     */
    private static final int MAX_WAIT = 60000;

    public RemoteDataReader(String urlToOpen) {
        url = urlToOpen;
        _tracer = E911AdminModel.getTracer();
    }

    // ============================================================================================
    public Object getRemoteObject() throws Exception {
        // The lock is held while the thread is started and released only inside wait. run's
        // notifyAll, which needs the same lock, therefore cannot fire before this thread is
        // waiting, so the wake-up is not lost.
        synchronized (reqThreadNotify) {
            // Open Connection and Transfer File in a different thread
            // NOTE: This thread will take time to terminate after notify() is called
            _reqThread = new Thread(this, "RemoteServletThread");
            _reqThread.start();
            _tracer.info("Thread started: Thread ID:" + _reqThread);
            // Wait for presentation data until the thread notifies you, give up if data not
            // received within a PERIOD of (MAX WAIT) milliseconds
            try {
                // This wait ends as soon as the request thread calls notifyAll()
                _tracer.info("1");
                // Returns on notifyAll, after 60 s, or on a spurious wake-up, and the code cannot
                // tell these apart. The only outcome that matters is whether _data was set.
                reqThreadNotify.wait(MAX_WAIT);
                _tracer.info("2");
                // ---------------------------------------------------------------------------------------
                _tracer.info("Before Result ");
                _tracer.info("New Result is   :)");

                // kill the request thread if it is still running
                if (_reqThread.isAlive()) {
                    _tracer.debug("Going to kill the reqThread as it is still alive.");
                    _reqThread.stop();
                    Thread.sleep(100);
                    _tracer.debug("Status of killed thread:  Not Killed? " + _reqThread.isAlive());
                    if (_reqThread.isAlive()) {
                        _tracer.debug("Tried to kill. But it's still alive. Zombie stuff introduced");
                    }
                    _tracer.info("3 ");
                }
            } catch (Exception ex) {
                _tracer.info("4");

                // If the wait itself throws, for example InterruptedException, the request thread
                // is stopped without the 100 ms pause.
                if (_reqThread.isAlive()) {
                    _tracer.debug("Going to kill the reqThread as it is still alive: " + ex);
                    _reqThread.stop();
                    _tracer.info("5");
                }
            }
            _tracer.info("6");

            // Null means the read failed, was rejected, or did not finish in time. The thrown
            // Exception carries no message.
            if (_data == null) {
                throw new Exception();
            } else {
                return _data;
            }

        }
    }

    // ============================================================================================
    public void run() {
        InputStream in = null;
        ObjectInputStream objectIn = null;

        try {
            _tracer.info("Opening connection to URL" + url);
            URL remoteURLObject = new URL(url);
            // The host check runs before any connection is opened. A URL outside the server groups
            // fails with IOException and leaves _data null.
            if (!isServerGroupURL(remoteURLObject)) {
                throw new IOException("Not a server of a known server group: " + url);
            }
            URLConnection remoteConnection = remoteURLObject.openConnection();
            in = remoteConnection.getInputStream();
            // Every class named in the stream is checked while it is resolved. A rejected name
            // throws InvalidClassException, which the catch below logs, leaving _data null.
            objectIn = new ObjectInputStream(in) {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isAllowedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in remote data");
                    }
                    return super.resolveClass(desc);
                }
            };
            _data = objectIn.readObject();
        } catch (Exception ex) {
            _tracer.error("Error occured while fetching Remote Data" + ex);
        } finally {
            // Both streams are closed separately, and each close failure is only logged, so a
            // failure on one does not skip the other or the notify.
            if (in != null)
                try {
                    in.close();
                } catch (Exception e) {
                    _tracer.error(e.getMessage());
                }

            if (objectIn != null)
                try {
                    objectIn.close();
                } catch (Exception e) {
                    _tracer.error(e.getMessage());
                }

            // Notifying inside finally wakes the waiting caller on success and on every failure,
            // so it does not have to wait out the full 60 s.
            synchronized (reqThreadNotify) {
                _tracer.info("*********   Notifying ALL");
                reqThreadNotify.notifyAll();
                _tracer.info("*********   Notifying DONE");
            }
        }
    }

    // Remote data is read only from the primary or standby server of a known server group
    private static boolean isServerGroupURL(URL remoteURL) throws Exception {
        String host = remoteURL.getHost();
        // A URL with no host, for example a file URL with an empty host, is rejected without
        // consulting the server groups.
        if (host.equals("")) {
            return false;
        }
        CERServerGroupURL[] sgList = RemoteServerGroupInfo.instance().getServerGroupList(true);
        for (int i = 0; i < sgList.length; i++) {
            // A host matches if it equals either the primary or the standby name of any group,
            // ignoring case.
            if (host.equalsIgnoreCase(sgList[i].getPrimaryCER()) || host.equalsIgnoreCase(sgList[i].getStandByCER())) {
                return true;
            }
        }
        return false;
    }

    // Remote data consists of core java.lang / java.util types and the application's own classes
    static boolean isAllowedClass(String name) {
        String n = name;
        // Array class names carry one leading '[' per dimension. For example,
        // "[[Ljava.lang.String;" becomes "Ljava.lang.String;".
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        if (n.length() != name.length()) {
            // A single remaining character is a primitive element code, such as "[I" for int[],
            // and is allowed.
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                // Strips the object descriptor wrapper, so "Ljava.util.Vector;" is checked as
                // "java.util.Vector".
                n = n.substring(1, n.length() - 1);
            } else {
                return false;
            }
        }
        // Any class in the application's package tree is allowed, at any depth.
        if (n.startsWith("com.cisco.e911.")) {
            return true;
        }
        if (n.startsWith("java.lang.")) {
            // Only classes directly in java.lang are allowed. "java.lang.Integer" passes, but
            // "java.lang.reflect.Method" fails because another dot follows the prefix.
            return n.indexOf('.', "java.lang.".length()) < 0;
        }
        if (n.startsWith("java.util.")) {
            return n.indexOf('.', "java.util.".length()) < 0;
        }
        // All other names, including other java.* packages, are rejected.
        return false;
    }
}
