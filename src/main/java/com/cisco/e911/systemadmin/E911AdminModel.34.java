package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.server.main.E911LicenseInfo;
import com.cisco.e911.server.purgeutil.CERPurgeManager;
import com.cisco.e911.server.purgeutil.CERPurgeScheduler;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.userreports.E911HandleWebAlert;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911AdminModel {
	static private E911TracerLog _tracer;

	public static boolean _isUserLicenseExhausted;

	/**
	 * Time in ms of the last server list refresh, used to throttle refreshes in allowServletEntry.
	 */
	private static long _last_Server_Refresh_Time;

	private static Object _serverGroupParamsLock;
	private static Object _serverMgrLock;

	/**
	 * IPAddress lists every address of each name, while HostName holds one name per resolvable
	 * entry. Unresolvable entries are logged and skipped, so the two lists are not index-aligned.
	 */
	public static Hashtable getHostAndIP(Vector list) {
		// Convert the list content into Host Name and IP address
		// Return in a hashtable
		Vector ipAddr = new Vector();
		Vector hostName = new Vector();
		for (int i = 0; i < list.size(); i++) {
			String item = (String) list.elementAt(i);
			try {
				InetAddress[] addr = InetAddress.getAllByName(item);
				for (int j = 0; j < java.lang.reflect.Array.getLength(addr); j++) {
					ipAddr.addElement(addr[j].getHostAddress());
				}
				hostName.addElement(InetAddress.getByName(item).getHostName());
			} catch (UnknownHostException ex) {
				_tracer.error(ex.getMessage());
			}
		}
		_tracer.info("IP Address list is " + ipAddr);
		_tracer.info("Host Name list is " + hostName);
		Hashtable ht = new Hashtable(2);
		ht.put("IPAddress", ipAddr);
		ht.put("HostName", hostName);

		return ht;
	}

	/**
	 * Parses "target|read||timeout|retries|||" as produced by formatSnmp. For "h|c||5|2|||":
	 * target "h", read is the decryption of "c", timeout "5", retries "2". A missing separator
	 * makes indexOf return -1, and substring then throws. The target cannot hold '|' and the
	 * stored community cannot hold "||".
	 */
	private static E911SnmpParams getSnmpDetails(String snmp) throws Exception {
		E911SnmpParams item = new E911SnmpParams();
		int e = 0;
		e = snmp.indexOf("|");
		item.target = snmp.substring(0, e);
		snmp = snmp.substring(e + 1, snmp.length());
		e = snmp.indexOf("||");
		item.readCommunity = snmp.substring(0, e);
		// decrypt the stored community string
		item.readCommunity = PasswordUtils
				.decryptPasswordUsingCCMEncryption(item.readCommunity);
		snmp = snmp.substring(e + 2, snmp.length());
		e = snmp.indexOf("|");
		item.timeout = snmp.substring(0, e);
		snmp = snmp.substring(e + 1, snmp.length());
		e = snmp.indexOf("|||");
		item.retries = snmp.substring(0, e);
		return item;
	}

	/**
	 * Returns the index of the first non-null entry whose trimmed target equals selected, or -1 if
	 * none does. selected itself is not trimmed. An entry with no '|' throws
	 * StringIndexOutOfBoundsException.
	 */
	private static int findSnmpDetails(String[] v, String selected) {
		// selected is a unique string for snmpformat
		// loop and search in the array by target
		String temp = "";
		for (int i = 0; i < v.length; i++) {
			if (v[i] != null) {
				int e = v[i].indexOf("|");
				temp = v[i].substring(0, e);
				if (temp != null && temp.trim().equals(selected)) {
					return i;
				}
			}
		}
		return -1;
	}

	private static String formatSnmp(String target, String read,
			String timeout, String retries) {
		// format: target|read||timeout|retries|||
		return (target + "|" + read + "||" + timeout + "|" + retries + "|||");
	}

	/**
	 * Parses the layout of formatSnmpV3 using two cursors. a ends at "||" separators and b at "|"
	 * separators, alternating. Each search starts after the previous separator. Only the user is
	 * decrypted; both passphrases are returned as stored. A flag is true only for the exact text
	 * "true".
	 */
	private static E911SnmpV3Params getSnmpV3Details(String snmp)
			throws Exception {
		E911SnmpV3Params v3User = new E911SnmpV3Params();
		int a = 0;
		int b = 0;
		b = snmp.indexOf("|", a);
		v3User.target = snmp.substring(a, b);

		a = snmp.indexOf("||", b + 1);
		v3User.user = snmp.substring(b + 1, a);
		// decrypt the stored user name
		v3User.user = PasswordUtils.decryptPasswordUsingCCMEncryption(v3User.user);
		b = snmp.indexOf("|", a + 2);
		v3User.authRequired = snmp.substring(a + 2, b).equals("true");

		a = snmp.indexOf("||", b + 1);
		v3User.authPassphrase = snmp.substring(b + 1, a);
		b = snmp.indexOf("|", a + 2);
		v3User.authProtocol = snmp.substring(a + 2, b);

		a = snmp.indexOf("||", b + 1);
		v3User.privRequired = snmp.substring(b + 1, a).equals("true");
		b = snmp.indexOf("|", a + 2);
		v3User.privProtocol = snmp.substring(a + 2, b);

		a = snmp.indexOf("||", b + 1);
		v3User.privPassphrase = snmp.substring(b + 1, a);
		b = snmp.indexOf("|", a + 2);
		v3User.timeout = snmp.substring(a + 2, b);
		// Retries run up to the first "|||" found anywhere in the string, not from b.
		a = snmp.indexOf("|||");
		v3User.retries = snmp.substring(b + 1, a);
		return v3User;
	}

	private static int findSnmpV3Details(String[] v, String selected) {
		// selected is a unique string for snmpformat
		// loop and search in the array by target
		String temp = "";
		for (int i = 0; i < v.length; i++) {
			if (v[i] != null) {
				int a = v[i].indexOf("|");
				temp = v[i].substring(0, a);
				if (temp != null && temp.trim().equals(selected)) {
					return i;
				}
			}
		}
		return -1;
	}

	private static String formatSnmpV3(String target, String user,
			boolean authRequired, boolean privRequired, String authProtocol,
			String privProtocol, String authPassphrase, String privPassphrase,
			String timeout, String retries) {
		// format: target|user||authRequired|authPassphrase||authProtocol|
		// privRequired||privProtocol|privPassphrase||timeout|retries|||
		return (target + "|" + user + "||" + authRequired + "|"
				+ authPassphrase + "||" + authProtocol + "|" + privRequired
				+ "||" + privProtocol + "|" + privPassphrase + "||" + timeout
				+ "|" + retries + "|||");
	}

	/**
	 * Each record is '|'-separated tag=value fields. Mac, CallerExt and CallDate are read. Only
	 * phones already keyed in ht are updated; ht is changed in place and returned. A failing
	 * record is logged and skipped, and the loop continues.
	 */
	public static Hashtable fillData(Hashtable ht, String[] s) {
		_tracer.debug("Inside E911AdminModel.fillData()");
		// takes the call history records and fills in the last 911 call
		// made by each phone and extension, and updates the ht.
		for (int i = 0; i < s.length; i++) {
			try {
				// get the values from the callhistory record
				String macAddr = "";
				String ext = "";
				Date d = null;
				String tag = "";
				String value = "";
				// get each field
				StringTokenizer st = new StringTokenizer(s[i], "|");
				// now get each callhistory key=value pair
				while (st.hasMoreElements()) {
					String callHistoryField = (String) st.nextElement();
					// get the tag and value from each callhistory field
					StringTokenizer stnew = new StringTokenizer(
							callHistoryField, "=");
					// value is not explicitly specified
					if (stnew.hasMoreTokens()) {
						tag = stnew.nextToken();
						value = "";
					}
					// value is specified
					if (stnew.hasMoreTokens()) {
						value = stnew.nextToken();
					}
					if (tag.equals("Mac")) {
						macAddr = value;
					}
					if (tag.equals("CallerExt")) {
						ext = value;
					}
					if (tag.equals("CallDate")) {
						try {
							// Parsed with the default-locale LONG date and time format, the same
							// format timeOfE911 is written in below. An unparsable date leaves d
							// null, so the record changes nothing.
							d = DateFormat.getDateTimeInstance(
									DateFormat.LONG, DateFormat.LONG).parse(
									value.trim());
						} catch (ParseException ex) {
							_tracer.error("Cannot Parse Date in Call Records"
									+ ex.getMessage());
						}
					}
				}
				if (macAddr == null) {
					macAddr = "";
				}
				macAddr = macAddr.toUpperCase().trim();
				// form the key from MAC address and extension
				String key = macAddr + "|" + ext;
				if (ht.containsKey(key)) {
					E911PhoneParams pp = (E911PhoneParams) ht.get(key);
					// keep the latest call date
					if (d != null && pp.callTime.before(d)) {
						pp.callTime = d;
						pp.timeOfE911 = DateFormat.getDateTimeInstance(
								DateFormat.LONG, DateFormat.LONG).format(d);
						ht.put(key, pp);
					}
				}
			} catch (Exception e) {
				_tracer.error("Error is getting last 911 call time :"
						+ e.getMessage());
			}
		}
		return ht;
	}

	/**
	 * StringTokenizer drops empty entries, so "a::b" gives [a, b]. toScheduleString joins with ':'
	 * again and returns "" for an empty list.
	 */
	public static Vector toScheduleList(String schedule) {
		Vector list = new Vector();
		StringTokenizer st = new StringTokenizer(schedule, ":");
		while (st.hasMoreTokens()) {
			list.addElement(st.nextToken());
		}
		return list;
	}

	public static String toScheduleString(Vector list) {
		Enumeration em = list.elements();
		String schedule = new String();
		boolean flag = true;
		while (em.hasMoreElements()) {
			if (flag) {
				schedule = (String) em.nextElement();
				flag = false;
			} else {
				schedule = schedule + ":" + (String) em.nextElement();
			}
		}
		return schedule;
	}

	/**
	 * Expects "*;*;days;hours;minutes", with the first four characters skipped unread. For
	 * "*;*;1,3;9;30", d[1] and d[3] become true, hours is "9" and minutes "30". A day outside 0..7
	 * or a non-number returns null. A missing ';' throws StringIndexOutOfBoundsException to the
	 * caller.
	 */
	public static E911ScheduleParams getScheduleDetails(String sch) {
		// *;*;days;hours;minutes
		E911ScheduleParams v = new E911ScheduleParams();
		sch = sch.substring(4, sch.length());
		String days = sch.substring(0, sch.indexOf(";"));
		StringTokenizer st = new StringTokenizer(days, ",");
		while (st.hasMoreTokens()) {
			try {
				int day = Integer.parseInt(st.nextToken());
				if (day > 7 || day < 0) {
					_tracer.error("Wrong data in getScheduleDetails ");
					return null;
				}
				v.d[day] = true;
			} catch (NumberFormatException e) {
				_tracer.error(e.getMessage());
				return null;
			}
		}
		sch = sch.substring(sch.indexOf(";") + 1, sch.length());
		v.hours = sch.substring(0, sch.indexOf(";"));
		sch = sch.substring(sch.indexOf(";") + 1, sch.length());
		// Minutes take the whole remainder, including any further ';'.
		v.minutes = sch;
		v.key = v.formKey();
		return v;
	}

	/**
	 * Builds the layout that getScheduleDetails reads back.
	 */
	public static String formatScheduleData(String days, String hours,
			String minutes) {
		String schedule = "*;*;";
		schedule = schedule + days + ";" + hours + ";";
		schedule = schedule + minutes;
		return schedule;
	}

	/**
	 * Tokens are ':'-separated "key=value" pairs matched by prefix, so "ipaddr=x" also sets
	 * callManager. A later duplicate overwrites an earlier one. A token without '=' yields the
	 * whole token as the value. Unknown keys are ignored.
	 */
	private static E911CCMParams getCCMDetails(String ccmTag) {
		StringTokenizer st = new StringTokenizer(ccmTag, ":");
		E911CCMParams ccmp = new E911CCMParams();

		while (st.hasMoreTokens()) {
			try {
				String ccm = st.nextToken();
				if (ccm.startsWith("ip")) {
					ccmp.callManager = ccm.substring(ccm.indexOf("=") + 1, ccm
							.length());
				}
				if (ccm.startsWith("type")) {
					ccmp.type = ccm.substring(ccm.indexOf("=") + 1, ccm
							.length());
				}
				if (ccm.startsWith("version")) {
					ccmp.version = ccm.substring(ccm.indexOf("=") + 1, ccm
							.length());
				}
				if (ccm.startsWith("supported")) {
					ccmp.supported = ccm.substring(ccm.indexOf("=") + 1, ccm
							.length());
				}
			} catch (Exception ex) {
				_tracer
						.error("Could not get Seed Switch info from tag :"
								+ ex.getMessage());
			}
		}
		return ccmp;
	}

	/**
	 * Processes an event received from the server.
	 * 
	 * @param evt
	 * @throws Exception
	 */
	public static void processEventFromServer(E911Event evt) throws Exception {
		_tracer.debug("Inside E911AdminModel.processEventFromServer()");

		if (_tracer.isDebugEnabled()) {
			_tracer.debug("The Event data got from server is " + evt);
		}
		if (evt.getCommandType().equals("New911Call")) {
			_tracer.info("Event type =New911Call");
			try {
				E911CallInfo callInfo = (E911CallInfo) evt.getEventData();
				E911HandleWebAlert.insertTableEntry(callInfo);
			} catch (Exception e) {
				_tracer.error(e.getMessage());
				throw new E911AdminException(
						"Could not update the webalert system!!!");
			}
		}
		else if (evt.getCommandType().equals("user_license_usage_status")) {
			_tracer.info("Event type =user_license_usage_status");
			E911LicenseInfo licInfo = (E911LicenseInfo) evt.getEventData();
			if (licInfo != null) {
				// A null payload leaves the previous license state in place.
				_isUserLicenseExhausted = licInfo.isUserLicenseExhausted();
			}

		} else if (evt.getCommandType().equals("StartIntradoSchedules")) {
			startIntradoSchedules();

		} else if (evt.getCommandType().equals("StopIntradoSchedules")) {
			stopIntradoSchedules();

		} else if (evt.getCommandType().equals("StartPurgeSchedule")) {
			try {
					// The purge manager instance is requested only on an active server; the
					// returned object is not kept.
					if (isThisServerActive()) {
						_tracer.info(" Starting Purge Scheduler : Server is active "
										+ isThisServerActive());
						CERPurgeManager.getInstance();
					} else {
						_tracer.info("Not starting Purge Scheduler : Server not active");
					}

			} catch (Exception aex) {
				_tracer.error("Failed to intialise Purge utility"
						+ aex.getMessage());
			}
		} else if (evt.getCommandType().equals("StopPurgeSchedule")) {
			try {
				// Cancels the scheduler only if one exists.
				if (CERPurgeScheduler.getInstance() != null) {
					CERPurgeScheduler.getInstance().cancel();
				}
			} catch (Exception e) {
				_tracer.error("Excpetion while stopping Purge scheduler" +
						e.getMessage());
			}
		}

	}
	
	public static void forceDiscovery(HttpSession session) {

		_tracer.debug("Inside E911AdminModel.forceDiscovery()");
		// fire an event to runtime to force discovery now
		String sourceId = "e911.servlet";
		String[] destId = new String[1];
		destId[0] = "e911.server.discovery";
		E911Event evt = new E911Event("", sourceId, "", destId, "", "",
				"Discover", "ForceDiscovery");
		try {
			Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
			String statusEve = "";
			// The reply is keyed by destination id. A missing entry leaves statusEve empty, and
			// that empty string is stored as opstatus. Any exception, including a null reply, sets
			// "ConnectionFailed".
			if (ht.containsKey(destId[0])) {
				statusEve = (String) ht.get(destId[0]);
			}
			if (statusEve.equals("success")) {
				_tracer.info("Runtime updated (Run Discovery now)");
				session.setAttribute("opstatus", "ForceDiscoverySuccessful");
			} else {
				_tracer
						.error("Event to runtime failed (Run discovery now) :"
								+ statusEve);
				session.setAttribute("opstatus", statusEve);
			}
		} catch (Exception e) {
			_tracer.error("Could not force discovery :" + e.getMessage());
			session.setAttribute("opstatus", "ConnectionFailed");
		}

	}

	public static E911TracerLog getTracer() {
		return _tracer;
	}

	/**
	 * Compares against the single address returned by getLocalHost. A name resolving to another
	 * interface of this host does not match. Resolution failures give false.
	 */
	public static boolean isThisServer(String server) {
		// compares the local ip with the server, else resolves the server
		// handles both fqdn and ip address for a host
		String localHost = "";
		try {
			localHost = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {
			_tracer.error(ex.getMessage());
			return false;
		}
		if (localHost.trim().equals(server.trim())) {
			return true;
		} else {
			// server might be a ip or fqdn
			try {
				InetAddress[] addr = InetAddress.getAllByName(server);
				for (int i = 0; i < java.lang.reflect.Array.getLength(addr); i++) {
					if (addr[i].getHostAddress().equals(localHost)) {
						return true;
					}
				}
				return false;
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Reads the debug and trace package lists of the given server, sets them
	 * on the tracer log and reinitializes the tracers.
	 */
	public static void initilizeTraceAndDebug(E911Server server) {
		String[] debugList = null;
		String[] traceList = null;
		try {
			debugList = server.getDebugPackageList();
			E911TracerLog.setDebugList(debugList);
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
		}
		try {
			traceList = server.getTracePackageList();
			E911TracerLog.setTraceList(traceList);
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
		}
		E911Tracer.getInstance().reinitTracers();
	}

	public static String allowServletEntry(WebContext context) {
		_tracer.debug("Inside E911AdminModel.allowServletEntry(WebContext)");
		String currentServer = "N";
		String flag = null;
		String primaryServer = "";
		String backupServer = "";
		long currentTimeStamp = System.currentTimeMillis();
		// Refresh servers if over 1 minute
		if ((currentTimeStamp - _last_Server_Refresh_Time) > 60000) {
			_tracer.info("Servers refreshed before 1 minute. Refresh now..");
			try {
				// Refresh runs under _serverMgrLock so concurrent requests do not refresh at once.
				synchronized (_serverMgrLock) {
					E911ServerManager.instance().refresh();
				}
			} catch (E911AdminException ex) {
				_tracer
						.error("Failed Refresh Server data in Database, Database may be down :"
								+ ex.getMessage());
				return "LDAPFailure";
			}
			_last_Server_Refresh_Time = currentTimeStamp;
		}

		Enumeration servers = E911ServerManager.instance().serverElements();
		// Any state other than "P" counts as backup. If several servers share a state, the last
		// one listed wins for primaryServer/backupServer. currentServer keeps the role of the last
		// entry that resolves to this host.
		while (servers.hasMoreElements()) {
			String name = (String) servers.nextElement();
			try {
				E911Server server = E911ServerManager.instance().getE911Server(
						name, false);
				String host = server.getServerHostName();
				String status = server.getServerState();
				if (status.trim().equalsIgnoreCase("P")) {
					primaryServer = host;
					if (isThisServer(host)) {
						currentServer = "P";
					}
				} else {
					backupServer = host;
					if (isThisServer(host)) {
						currentServer = "B";
					}
				}
			} catch (E911AdminException ex) {

				_tracer.error("Error in fetching server details :"
						+ ex.getMessage());
			}
		}
		/* resolve backup and primary server ip to fqdn */
		InetAddress primaryServerIP = null;
		try {
			primaryServerIP = InetAddress.getByName(primaryServer);
			primaryServer = primaryServerIP.getCanonicalHostName();
			_tracer.info("IP :" + primaryServerIP + " FQDN : " + primaryServer);
		} catch (UnknownHostException ex) {
			_tracer.error(ex.getMessage());
			_tracer.error(_tracer.getStackTrace(ex));
			_tracer.error("Cannot lookup ip for the host = " + primaryServer);
		}

		InetAddress backupServerIP = null;
		try {
			backupServerIP = InetAddress.getByName(backupServer);
			backupServer = backupServerIP.getCanonicalHostName();
			_tracer.info("IP :" + backupServerIP + " FQDN : " + backupServer);
		} catch (UnknownHostException ex) {
			_tracer.error(ex.getMessage());
			_tracer.error(_tracer.getStackTrace(ex));
			_tracer.error("Cannot lookup ip for the host = " + backupServer);
		}
		// This host is in neither role, so the user is always sent to the primary. The string
		// "false" means entry is refused and the context carries the target.
		if (currentServer.equals("N")) {
			// This host not found in the server list. Redirect to primary
			_tracer.info("This Server Entry Not found. Redirect to Primary");
			context.put("redirecturl", primaryServer);
			context.put("message", "PrimaryActive");
			return "false";
		}
		try {
			// Get the active server from the server group attributes
			String[] st = null;
			// Group attributes are read under _serverGroupParamsLock.
			synchronized (_serverGroupParamsLock) {
				st = E911ServerGroupParameters.instance()
						.getServerGroupAttributes(true);
			}
			if (st != null) {
				for (int i = 0; i < st.length; i++) {
					// Only the first ACTIVE_SERVER attribute counts. Its value is the trimmed text
					// after the first '='.
					if (st[i].startsWith("ACTIVE_SERVER")) {
						flag = st[i].substring(st[i].indexOf("=") + 1,
								st[i].length()).trim();
						break;
					}

				}
			}
		} catch (Exception ex) {
			_tracer.error(ex.getMessage());
			_tracer.error("Error in getting the flag variable");
		}
		if (flag != null && (flag.equals("P") || flag.equals("B"))) {
			_tracer.info("Current Server = " + currentServer
					+ " Active server flag =" + flag);
		} else {
			_tracer.error("Flag state not properly in LDAP");
		}
		// serverflag has P or B
		if ((flag == null || !(flag.equals("P") || flag.equals("B")) || currentServer
				.equals(flag))) {
			_tracer.info("Allow Servlet Entry");
			return "true";
		}
		// Current server not same as active then redirect to other server if
		// other server is up.
		if (currentServer.equals("P") && !backupServer.trim().equals("")
				&& SystemUpdateManager.getInstance().IsHostUp(backupServer)) {
			_tracer.info("Backup Server is running. Redirect to Backup");
			context.put("redirecturl", backupServer);
			context.put("message", "BackupActive");
			return "false";
		}
		// Mirror case: this server is the backup while the primary is active, so redirect only to
		// a known, reachable primary.
		if (currentServer.equals("B") && !primaryServer.trim().equals("")
				&& SystemUpdateManager.getInstance().IsHostUp(primaryServer)) {
			_tracer.info("Primary Server is running. Redirect to Primary");
			context.put("redirecturl", primaryServer);
			context.put("message", "PrimaryActive");
			return "false";
		}

		if (currentServer.equals("N")) {
			// Servlet Entry is allowed NOT on active server IF:
			// BOTH PRIMARY AND BACKUP ARE DOWN
			// OTHERWISE REDIRECT TO ACTIVE SERVER
			_tracer.info("Other Servlet entry is allowed if primary and backup both down.");
			_tracer.info("Else redirect to the active servers servlet");

			if (flag.equals("P") && !primaryServer.trim().equals("")
					&& SystemUpdateManager.getInstance().IsHostUp(primaryServer)) {
				_tracer.info("Primary Server is running. Redirect to Primary");
				context.put("redirecturl", primaryServer);
				context.put("message", "PrimaryActive");
				return "false";
			}

			if (flag.equals("B") && !backupServer.trim().equals("")
					&& SystemUpdateManager.getInstance().IsHostUp(backupServer)) {
				_tracer.info("Backup Server is running. Redirect to Backup");
				context.put("redirecturl", backupServer);
				context.put("message", "BackupActive");
				return "false";
			}
		}
		return "true";
	}

	/**
	 * Return the Server Status - Primary, Backup or Unknown
	 * 
	 * @return String - "P","B" or "N"
	 */
	public static String getServerStatus() {
		String currentServer = "N";
		Enumeration servers = E911ServerManager.instance().serverElements();
		while (servers.hasMoreElements()) {
			String name = (String) servers.nextElement();
			try {
				E911Server server = E911ServerManager.instance().getE911Server(
						name, false);
				String host = server.getServerHostName();
				String status = server.getServerState();
				if (status.trim().equalsIgnoreCase("P")) {
					if (isThisServer(host)) {
						currentServer = "P";
					}
				} else {
					if (isThisServer(host)) {
						currentServer = "B";
					}
				}
			} catch (E911AdminException ex) {
				_tracer.error("Error in fetching server details :"
						+ ex.getMessage());
			}
		}
		return currentServer;
	}

	/**
	 * Return boolean - returns true if the server is Active else returns false
	 * 
	 * @return boolean
	 */
	public static boolean isThisServerActive() {
		try {
			if (getServerStatus() == "B"
					&& !CERDBManager.getInstance().isPublisherActive()) {
				return true;
			} else if (getServerStatus() == "P") {
				return true;
			} else {
				return false;
			}
		} catch (E911AdminException e) {
			_tracer.error(_tracer.getStackTrace(e));
			return false;
		}
	}

	/**
	 * Return the Backup Server
	 * 
	 * @return String - host name of the backup server
	 */
	public static String getBackupServer() {
		String host;
		String status;
		Enumeration servers = E911ServerManager.instance().serverElements();
		while (servers.hasMoreElements()) {
			String name = (String) servers.nextElement();
			try {
				E911Server server = E911ServerManager.instance().getE911Server(
						name, false);
				host = server.getServerHostName();
				status = server.getServerState();
				if (status.trim().equalsIgnoreCase("B")) {
					return host;
				}
			} catch (Exception ex) {

				_tracer.error("Error in getting the Backup server :"
						+ ex);
			}
		}
		return null;
	}

	/**
	 * Return the Primary Server
	 * 
	 * @return String - host name of the primary server
	 */
	public static String getPrimaryServer() {
		String host;
		String status;
		Enumeration servers = E911ServerManager.instance().serverElements();
		while (servers.hasMoreElements()) {
			String name = (String) servers.nextElement();
			try {
				E911Server server = E911ServerManager.instance().getE911Server(
						name, false);
				host = server.getServerHostName();
				status = server.getServerState();
				if (status.trim().equalsIgnoreCase("P")) {
					return host;
				}
			} catch (Exception ex) {

				_tracer.error("Error in getting the Primary server :"
						+ ex);
			}
		}
		return null;
	}

	/**
	 * Return the Server details Returns hashtable of String[] serverName,
	 * hostName, status, isLocal
	 * 
	 * @return Hashtable of servers with details
	 */
	public static Hashtable getServerDetails() {
		Hashtable ht = new Hashtable(2, (float) 0.75);
		Enumeration servers = E911ServerManager.instance().serverElements();
		while (servers.hasMoreElements()) {
			// server object name
			String name = (String) servers.nextElement();
			try {
				E911Server server = E911ServerManager.instance().getE911Server(
						name, false);
				String host = server.getServerHostName();
				String status = server.getServerState();
				String[] st = new String[4];
				st[0] = name;
				st[1] = host;
				st[2] = status;
				if (isThisServer(host)) {
					st[3] = "Y";
				} else {
					st[3] = "N";
				}
				ht.put(name, st);
			} catch (Exception ex) {
				_tracer.error("Error in getting server details :"
						+ ex);
			}
		}
		return ht;
	}

	
}
