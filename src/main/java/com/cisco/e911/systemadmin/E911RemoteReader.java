package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * This class provides a a mechanism to fetch port details page from dataservlets 
 * belonging to remote server group.  It is able to handle failures by picking 
 * up the primary and backup servers of the server group, then retrying with the backup 
 * ECS server to get the remote details page. 
 */
public class E911RemoteReader extends Thread {


  private E911RemoteReader () {}


  public static E911RemoteReader getInstance () {

    if (_instance == null)
      _instance = new E911RemoteReader ();

    return _instance;
  }

  /**
   * Get page with primary server and failover to backup on error.   
   * <p>
   * Element 0 of the returned Vector is a Boolean telling whether the page
   * was fetched. On failure element 1 holds a string describing the failure,
   * "RemoteServerGroupUnreachable" if no server answered. If a server reports
   * "ECSServiceNotActive" the next server is tried.
   *
   * @param gp the page request sent to the remote data servlet
   * @param session User's session
   * @return Vector the vector reflecting the above contents.
   */ 

  public Vector getPage (E911GetPage gp, HttpSession session) {

    synchronized (reqThreadNotify) {
		_tracer.debug("Inside E911RemoteReader.getPage()");


    int count = 1;
    _result = new Vector ();

    _gp = gp;

    Hashtable ht = E911AdminModel.getServers (gp.serverGroup, session);
    while (count <= 2 ) {
      String server = "";
      if (count == 1) {
        server = (String)ht.get("primary");
      } else {
        server = (String)ht.get("backup");
      }

      if (server == null || server.equals (""))
      {
        count++;
        continue;
      }

      _server = server;
      _reqThread = new Thread (this, "RemoteServletRequestThread");
      _reqThread.start();
      _tracer.info("Thread started");
      try {
        reqThreadNotify.wait (MAX_WAIT);
        if (_reqThread.isAlive()) {
         _tracer.debug("Going to kill the reqThread as it is still alive." );
         _reqThread.stop ();
         Thread.sleep (100);
         _tracer.debug("Status of killed thread: " + " Not Killed? "+_reqThread.isAlive());
         if (_reqThread.isAlive()) {
           _tracer.debug ("Tried to kill. But it's still alive. Zombie stuff introduced");
         }
        }
      }
      catch (Exception ex) {
        if (_reqThread.isAlive()) {
          _tracer.debug ("Going to kill the reqThread as it is still alive: " +ex);
          _reqThread.stop ();
        }
      }
      /**
       * Check the status of the remote processing.
       */

      if (_result.size() > 0) 
      {
        boolean flag = ((Boolean)_result.elementAt(0)).booleanValue();
        String status = "";

        if (flag) {
          status = (String)_result.elementAt(3); 
        } else {
          status = (String)_result.elementAt(1);
        }

        if (!status.equals ("ECSServiceNotActive"))
        {
          return _result;
        }
      }
      count++;
    }

   if (_result.size() == 0)
   {
     //Server is unreachable
     _result.addElement (new Boolean (false));
     _result.addElement ("RemoteServerGroupUnreachable");
   }

    return _result;
  }
  }

  /**
   * Sends the page request to the data servlet of _server, stores the
   * reply in _result and wakes up the waiting getPage().
   */
  public void run () {
    String server;
    E911GetPage gp;
    synchronized (reqThreadNotify) {
      server = _server;
      gp = _gp;
    }
    Vector result = null;
    URLConnection remoteConnection = null;
		OutputStream out = null;
		ObjectOutputStream objOut = null;
		InputStream in = null;
		ObjectInputStream objectIn = null;

		try {  
        _tracer.info ("Connecting to server :" +server+
					  " for fetching the port details");

        String url = SERVLET_PROTOCOL + server + SERVLET_PORT 
					 + DATA_SERVLET_PATH + DATA_SERVLET;

				URL remoteURLObject = new URL(url);
				remoteConnection = remoteURLObject.openConnection();
        remoteConnection.setDoOutput(true);

				// output to remote servlet

        out = remoteConnection.getOutputStream();
        objOut = new ObjectOutputStream(out);

        _tracer.debug("About to write the request for port page.");
        objOut.writeObject(gp);
				_tracer.info("Finished writing the request for port page.");


				// input from remote servlet
				in = remoteConnection.getInputStream();
        objectIn = new ObjectInputStream(in) {
          protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (!RemoteDataReader.isAllowedClass(desc.getName()))
              throw new InvalidClassException(desc.getName(), "Unexpected class in remote data");
            return super.resolveClass(desc);
          }
        };

        _tracer.debug("About to fetch the resulting port details page.");
				result = (Vector) objectIn.readObject();
				_tracer.info("Received the proper port details page.");

      } 
      catch (Exception ex) {
        _tracer.error("Error occured while fetching port details from "
					   +server+":   "+ ex);
			}
			finally {
				if (out!=null)
				         try {out.close();}catch(Exception e){_tracer.error(e.getMessage());}
				if (objOut!=null)
				         try {objOut.close();}catch(Exception e){_tracer.error(e.getMessage());}
				if (in!=null)
				         try {in.close();}catch(Exception e){_tracer.error(e.getMessage());}
				if (objectIn!=null)
				         try {objectIn.close();}catch(Exception e){_tracer.error(e.getMessage());}
        synchronized (reqThreadNotify) {
          _tracer.info ("*********   1.5");
          if (result != null && Thread.currentThread() == _reqThread)
            _result = result;
          reqThreadNotify.notifyAll ();
          _tracer.info ("*********   2.5");
        }
			}
	}

	private static E911RemoteReader _instance = null;

  private static final String DATA_SERVLET = "E911DataServer";
  private static final String DATA_SERVLET_PATH = "/cersysadmin/servlet/";
  private static final String SERVLET_PORT = "";
  private static final String SERVLET_PROTOCOL = "http://";

	private Thread _reqThread = null;
	private Vector _result = new Vector ();
	private E911GetPage _gp = null;
	private String _server = null;

  // the max amount of time we wait before we predict a Zombie
  private static final int MAX_WAIT = 60000;

	private final E911TracerLog _tracer = E911AdminModel.getTracer();

  private Object reqThreadNotify = new Object ();
}
