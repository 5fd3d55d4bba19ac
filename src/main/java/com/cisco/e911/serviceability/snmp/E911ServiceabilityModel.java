/*
 * Fills a WebMacro context with the primary and backup server host names and the page's selection
 * state. getPrimaryServer and getBackupServer find those hosts by scanning the servers known to
 * E911ServerManager. setServerValue and setDefaults call both scans, then read the request's id
 * parameter to decide whether a server was chosen. The static _tracer is assigned only by
 * getTracer, so that call must come before any other method here logs.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.webmacro.servlet.WebContext;

/**
 * MVC Model for MIGServiceability. 
 *
 */
public class E911ServiceabilityModel {

	private static final String SUB_FACILITY_NAME = "CER_SYSADMIN";
	private static E911TracerLog _tracer = null;
    /**
     * Set by setDefaults to the list it last built. Because the field is static, every caller
     * shares that list.
     */
    public static Vector serverVector;

	
	/**
	 * Returns false and blanks the selection keys when id is absent or "0", and returns true
	 * otherwise.
	 */
	public static boolean setServerValue(WebContext context,
			HttpServletRequest req) {

		_tracer.info("---Inside CERServiceModel.getDefaults()");
		String primaryServer = getPrimaryServer();
		String backupServer = getBackupServer();

		_tracer.debug("Obtained primary server name "+primaryServer);
		_tracer.debug("obtained secondary server name "+backupServer);
		//get the page parameter
		context.put("primaryServer",primaryServer);
		context.put("backupServer",backupServer);

		String index = req.getParameter("id");

		// A missing id is treated as "0", the no-selection case.
		if (index == null) {
			index = "";
			index = "0";
		}

		if (index.equals("0")) {

			context.put("status", "not_selected");
			context.put("primary_select", "");
			context.put("backup_select", "");
			context.put("services", "");
			return false;

		}
		else { 

			// Only "1" selects the primary; any other non-zero id, such as "2", marks the backup
			// as selected.
			if (index.equals("1")) 
				context.put("primary_select", "selected");
			else
				context.put("backup_select", "selected");

			context.put("status", "selected");
			return true;

		}

	}

	public static boolean setDefaults(WebContext context, HttpServletRequest req) {
        _tracer.info("---Inside CERServiceModel.getDefaults()");

//Get list of available servers
         Vector serverList = new Vector();
		 String primaryServer = getPrimaryServer();
		 String backupServer = getBackupServer();

         // A missing primary or backup is left out, so the list holds zero, one or two host names,
         // with the primary first.
         if(primaryServer!=null)
         serverList.addElement(primaryServer);
         if(backupServer!=null)
         serverList.addElement(backupServer);
         serverVector = serverList;


                _tracer.debug("Obtained primary server name "+primaryServer);
                _tracer.debug("obtained secondary server name "+backupServer);

         context.put("serverVector",serverList);

        String index = req.getParameter("id");

	if (index == null) {
	    index = "";
            index = "0";
	}

        if (index.equals("0")) {
            context.put("index", index);
            context.put("status","");
            return false;
        }
        else {
			// Both branches store the same id, so any id other than "0" gives status "selected"
			// and returns true.
			if (index.equals("1")) 
				context.put("index", index);
			else
				context.put("index", index);

            context.put("status","selected");
            return true;
        }
	}
	/**
	 * Convenience method to obtain the tracer as needed.
	 */
	public static E911TracerLog getTracer() {
		// If creating the tracer fails, the error is printed and the previous _tracer value,
		// possibly null, is returned.
		try {
			_tracer = E911Tracer.getInstance().newTracer(SUB_FACILITY_NAME);
			System.out.println("Tracer Instance : "+_tracer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _tracer;
	}
	
	/**
	 * Gets the Backup Server name.
	 *
	 * @return String
	 */
	public static String getBackupServer() {
		// Returns the host of the first server, in enumeration order, whose state, trimmed and
		// ignoring case, is "B", or null if none matches. A server that throws while being read is
		// logged and skipped.
		Enumeration servers = E911ServerManager.instance().serverElements();
		E911Server server;
		String status = null;
		String host;
		String name;
		while (servers.hasMoreElements()) {
			name = (String) servers.nextElement();
			try {
				server =
					E911ServerManager.instance().getE911Server(
						name,
						false);
				host = server.getServerHostName();
				status = server.getServerState();
				if (status.trim().equalsIgnoreCase("B")) {
					return host;
				}
			} catch (Exception e) {
				_tracer.error("Error in getting the Backup server :" + e);
			}
		}
		return null;

	}

	/**
	 * Gets the Primary Server Name
	 *
	 * @return String
	 */
	public static String getPrimaryServer() {
		Enumeration servers = E911ServerManager.instance().serverElements();
		E911Server server;
		String status = null;
		String host;
		String name;
		while (servers.hasMoreElements()) {
			name = (String) servers.nextElement();
			try {
				server =
					E911ServerManager.instance().getE911Server(
						name,
						false);
				host = server.getServerHostName();
				status = server.getServerState();
				// Same scan as getBackupServer but for state "P"; a state of " p " also matches
				// after trimming.
				if (status.trim().equalsIgnoreCase("P")) {
					return host;
				}
			} catch (Exception e) {
				_tracer.error("Error in getting the Primary server :" + e);
			}
		}
		return null;

	}


};
