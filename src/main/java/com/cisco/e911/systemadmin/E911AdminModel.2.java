package com.cisco.e911.systemadmin;
import com.cisco.e911.db.CERDiscoveryEngineManager;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.RemoteServerGroupInfo;
import com.cisco.e911.offpremises.AXLTrustCertificateManager;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.server.purgeutil.CERPurgeManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.VUISettingsManager;
import com.cisco.e911.vui.aliSchedule.ALIUpdateScheduler;
import com.cisco.e911.vui.aliSchedule.FixedSchedule;
import com.cisco.e911.vui.aliSchedule.SecStatusFixedSchedule;
import com.cisco.e911.vui.aliSchedule.SecStatusUpdateScheduler;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.Provider;
import java.security.Security;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class E911AdminModel {

	static String stdOut = E911Tracer.getTraceFolder() + "/logs/AdminOutput.log";

	static String stdErr = E911Tracer.getTraceFolder() + "/logs/AdminTrace.log";

	static boolean IS_BRIDGE_UPGRADED = false; 
		
	public static final Hashtable<String, Integer> subnetmask = new Hashtable<String, Integer>();
	static
	{
		subnetmask.put("255.255.255.255", 1);
		subnetmask.put("255.255.255.254", 2);
		subnetmask.put("255.255.255.252", 3);
		subnetmask.put("255.255.255.248", 4);
		subnetmask.put("255.255.255.240", 5);
		subnetmask.put("255.255.255.224", 6);
		subnetmask.put("255.255.255.192", 7);
		subnetmask.put("255.255.255.128", 8);
		subnetmask.put("255.255.255.0", 9);
		subnetmask.put("255.255.254.0", 10);
		subnetmask.put("255.255.252.0", 11);
		subnetmask.put("255.255.248.0", 12);
		subnetmask.put("255.255.240.0", 13);

		subnetmask.put("255.255.224.0", 14);
		subnetmask.put("255.255.192.0", 15);
		subnetmask.put("255.255.128.0", 16);
		subnetmask.put("255.255.0.0", 17);
		subnetmask.put("255.254.0.0", 18);
		subnetmask.put("255.252.0.0", 19);
		subnetmask.put("255.248.0.0", 20);
		subnetmask.put("255.240.0.0", 21);
		subnetmask.put("255.224.0.0", 22);
		subnetmask.put("255.192.0.0", 23);
		subnetmask.put("255.128.0.0", 24);
		subnetmask.put("255.0.0.0", 25);
		subnetmask.put("254.0.0.0", 26);
		subnetmask.put("252.0.0.0", 27);
		subnetmask.put("248.0.0.0", 28);
		subnetmask.put("240.0.0.0", 29);
		subnetmask.put("224.0.0.0", 30);
		subnetmask.put("192.0.0.0", 31);
		subnetmask.put("128.0.0.0", 32);
		subnetmask.put("0.0.0.0", 33);

	}

	private static String _PREF_HIVE_NAME = "er.install";
	
	private static E911TracerLog _tracer = null;

	public static boolean _isLicenseExpired = false;

    public static boolean _isUserLicenseExhausted = false;

    public static boolean _initialized = false;

	/**
	 * Set by a failure anywhere in the database block or in the update manager start, not only by
	 * the LDAP step.
	 */
	public static boolean ldapInitFailed = false;

	/**
	 * Holds the toString of the most recent failure recorded during init.
	 */
	public static String exceptionMessage = "";

	private static long _last_Server_Refresh_Time = 0L;

	private static final String[] SEED_FIELDS = new String[] { "IP/HostName", "Notes", "AllowCAM",
			"PortDescAsLocation", "UseSnmpV3" };

	private static final String[] MANUAL_FIELDS = new String[] { "Extension", "Type", "Version", "IPAddress",
			"IPv6Address", "MACAddress", "ERLName", "Location" };

	private static final String[] SUBNET_FIELDS = new String[] { "SubnetID", "SubnetMask", "ERLName", "Location",
			"IsIPv6Subnet", "Isnontrackable" };

	private static final String[] ERL_DEBUGTOOL_FIELDS = new String[] { "PhoneExtension", "ERL", "Location",
			"PhoneIPv4Address", "PhoneIPv6Address", "MacAddress", "WhyERLConfigured" };

	private static final String[] UNLOCATEDPHONES_FIELDS = new String[] { "ServerGroup", "IPAddress", "IPv6Address",
			"MACAddress", "PhoneExt", "AssignedERL", "EffectiveERL", "WhyERLConfigured" };

	private static final String[] ACCESSPOINT_FIELDS = new String[] { "Access Point Name", "Bssid", "ERL Name",
			"Location" };

	private static Hashtable _hostIP_MAP = new Hashtable();

	private static Hashtable prefData = new Hashtable();

	private static Object _serverGroupParamsLock = new Object();

	private static Object _serverMgrLock = new Object();

	private static Object _zoneMgrLock = new Object();

	private static Object _securityMgrLock = new Object();

	private static Object _callHistoryLock = new Object();

	private static Object _deMgrLock = new Object();

	private static Object _ipSubnetMgrLock = new Object();

	private static Object _vhmPhoneMgrLock = new Object();

	private static Object _switchMgrLock = new Object();

	private static Object _ccmClusterMgrLock = new Object();

	/**
	 * Replaced during init by getSupportedCCMVersion(); this value holds only until then.
	 */
	private static String _supportedCCMVersion = "3.3";
	
    
	/**
	 * Runs at most once to completion. The method is synchronized and the flag is checked first,
	 * so concurrent callers wait and then return. Most steps catch and log their own failures so
	 * that one failed step does not stop the rest.
	 */
	public static synchronized void init() {

		if (_initialized) {
			return;
		}

		try {
			// redirect stdout,stderr to files
			System.setOut(new PrintStream(new FileOutputStream(stdOut, true)));
			System.setErr(new PrintStream(new FileOutputStream(stdErr, true)));
		} catch (Exception e) {
			// the tracer is not initialized yet on the first call
			if (_tracer != null) {
				_tracer.error(e.getMessage());
			}
			System.out.println("Unable to set the output stream for fatal errors");
		}

		Date d = new Date();
		System.out.println("****** Starting CERAdmin : " + d.toString() + " ******");
		System.err.println("****** Starting CERAdmin : " + d.toString() + " ******");

	
		// init tracer
		//
		IS_BRIDGE_UPGRADED = isBridgeUgrade(); 		
		
		// Every later step logs through _tracer, so a tracer failure ends init at once.
		// _initialized stays false in that case, so the next call starts over and reopens the log
		// streams.
		try {
			initializeTracer();
		} catch (E911AdminException e1) {
			e1.printStackTrace();
			System.err.println("Tracer Init failed ");
			return;
		}
	
		
		// Only an E911AdminException thrown directly by a step in this block ends it. That also
		// sets ldapInitFailed, whatever step failed, and the steps after this block still run.
		try {
			// Initialize CER System Parameters
			//
			try {

				CERSystemParametersManager.instance().init();
				// Read pref data.
				readfromPref();

				System.out.println("After ReadFromPREFS");

				checkforCCMVersion();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Initialize the LDAP connection
			//
			initialiseLdap();

			// Initialize trace and debug settings for this server
			try
			{
				// If no server hostname matches this host, the lookup below runs with thisServer
				// unchanged. Any exception from it or from the loop is only printed.
				String thisServer = "";
				for (Enumeration servers = E911ServerManager.instance()
						.serverElements(); servers.hasMoreElements();) 
				{
					String name = (String) servers.nextElement();
					E911Server s = null;
					s = E911ServerManager.instance().getE911Server(name, false);
					String s_hname = s.getServerHostName();
					if (isThisServer(s_hname))
					{
						thisServer = name;
						break;
					}
				}
				E911Server s = E911ServerManager.instance().getE911Server(thisServer, false);
				initilizeTraceAndDebug(s);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			// Update the server IDs CER01 and CER02 to Publisher and Subscriber
			try
			{
				// Server ids are matched ignoring case, and any other id is left as it is. An
				// exception on one server skips the servers after it in the enumeration.
				for (Enumeration servers = E911ServerManager.instance()
							.serverElements(); servers.hasMoreElements();) 
				{
					String name = (String) servers.nextElement();
					E911Server s = null;
					s = E911ServerManager.instance().getE911Server(name, false);
					if (s.getServerName().equalsIgnoreCase("CER01"))
					{
						s.updateServerId("Publisher","CER01");
						System.out.println("Updated server id from CER01 to Publisher");
					}
					else if (s.getServerName().equalsIgnoreCase("CER02"))
					{
						s.updateServerId("Subscriber","CER02");
						System.out.println("Updated server id from CER02 to Subscriber");
					}
					else
					{
						System.out.println("Nothing to be done for server "+name+" having server id"+s.getServerName());
					}
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}


			try {
				E911FlexlmLicenseManager mgr = E911FlexlmLicenseManager.getInstance(true, _tracer.subFacilityName());
				mgr.init();
				_tracer.info("E911FlexlmLicenseManager is initialized");
			} catch (Exception ex) {
				_tracer.error("Failed to get the License Manager details :" + ex.getMessage());
			}

			// Must run before the fallback blocks below, which pass E911Defaults fields to the
			// setters.
			E911Defaults.initialize();

			// Write default values for server group parameters that cannot be read
			//
			try {
				E911ServerGroupParameters.instance().getIncrementalDiscoveryInterval();
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				try {
					E911ServerGroupParameters.instance().setIncrementalDiscoveryInterval(
							E911Defaults._incDiscoveryInterval);
				} catch (E911AdminException ex1) {
					_tracer.info("Unable to set Incremental Discovery Interval:  " + ex1.getMessage());
				} catch (NumberFormatException nfe) {
					_tracer.info("Unable to set Incremental Discovery Interval:  " + nfe.getMessage());
				}
			}

			try {
				E911ServerGroupParameters.instance().getAXLIncrementalDiscoveryInterval();
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				try {
					E911ServerGroupParameters.instance().setAXLIncrementalDiscoveryInterval(
							E911Defaults._axlDiscoveryInterval);
				} catch (E911AdminException ex1) {
					_tracer.info("Unable to set AXL Incremental Discovery Interval:  " + ex1.getMessage());
				} catch (NumberFormatException nfe) {
					_tracer.info("Unable to set AXL Incremental Discovery Interval:  " + nfe.getMessage());
				}
			}

			
			
			writeDefaultValues();

			// Built as version(build). For example, version "12.5" with build "10" gives
			// "12.5(10)", the form compared against the stored schema version.
			String newVersion = E911Bootstrap.instance().getVersion() + "(" + E911Bootstrap.instance().getBuildNo() + ")";
			_tracer.info("Version String" + newVersion);
			// ====================================================
			try {
				// The stored value is compared after trimming and rewritten only when it differs.
				// If it cannot be read at all, it is written unconditionally.
				if (!E911ServerGroupParameters.instance().getSchemaVersion().trim().equals(newVersion)) {
					try {
						E911ServerGroupParameters.instance().setSchemaVersion(newVersion);
					} catch (E911AdminException ex1) {
						_tracer.warning("Unable to Write Schema Version to Directory:  " + ex1.getMessage());
					}
				}
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				try {
					E911ServerGroupParameters.instance().setSchemaVersion(newVersion);
				} catch (E911AdminException ex1) {
					_tracer.warning("Unable to Write Schema Version to Directory:  " + ex1.getMessage());
				}
			}
			// Server group name
			//
			// =====================================================================
			try {
				E911ServerGroupParameters.instance().getServerGroupName();
			} catch (E911AdminException ex) {
				try {
					ex.printStackTrace();
					E911ServerGroupParameters.instance()
							.setServerGroupName(E911Bootstrap.instance().getCERPublisher());
				} catch (E911AdminException ex1) {
					_tracer.info("Unable to set Server Group Name:  " + ex1.getMessage());
				}
			}
			// Primary routepoint information
			//
			// =====================================================================
			try {
				E911ServerGroupParameters.instance().getPrimaryRoutePoint();
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				try {
					E911ServerGroupParameters.instance().setPrimaryRoutePoint(E911Bootstrap.instance().getMasterRoutePoint());
					_tracer.info("MasterRoutePoint=" + E911Bootstrap.instance().getMasterRoutePoint());
				} catch (E911AdminException ex1) {
					_tracer.error("Unable to set primary routepoint:  " + ex1.getMessage());
				}
			}

			// Backup routepoint information
			//
			// =====================================================================
			try {
				E911ServerGroupParameters.instance().getBackupRoutePoint();
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				try {
					_tracer.info("Backup RP from Bootstrap file "+E911Bootstrap.instance().getBackupRoutePoint());
					E911ServerGroupParameters.instance().setBackupRoutePoint(E911Bootstrap.instance().getBackupRoutePoint());
				} catch (NumberFormatException nfe) {
					_tracer.info("Cannot set backup route point:  " + nfe.getMessage());
				} catch (E911AdminException ex1) {
					_tracer.info("Unable to set backup routepoint:  " + ex1.getMessage());
				}
			}

			// Language information
			//
			// =====================================================================
			try {
				E911ServerGroupParameters.instance().getlanguage();
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				try {
					_tracer.info("Language = "+E911Bootstrap.instance().getLanguage());
					E911ServerGroupParameters.instance().setlanguage(E911Bootstrap.instance().getLanguage());
				} catch (NumberFormatException nfe) {
					_tracer.info("Cannot set Language:  " + nfe.getMessage());
				} catch (E911AdminException ex1) {
					_tracer.info("Unable to set Language:  " + ex1.getMessage());
				}
			}

			// Runs once, after every fallback value above has been set.
			try {

				E911ServerGroupParameters.instance().write();

			} catch (E911AdminException ex) {
				_tracer.error("Unable to write servergroup parameters to directory:  " + ex.getMessage());
			}

			// A registration failure does not stop init. It logs event Msg17, then a cluster
			// database warning event, and sends mail only when the CLUSTER_DB_FAILURE alert is
			// enabled.
			try {
				RemoteServerGroupInfo.addToServerGroupList();
			} catch (E911AdminException ex) {
				_tracer.error("Unable to add servergroup info to primary server group directory:  " + ex.getMessage());
				String[] msg = _tracer.getMessageForEventLog("Msg17");
				// Assumes the returned message array has at least one element.
				msg[0] = msg[0] + " " + ex.getMessage();
				_tracer.logEvent(msg);
				_tracer.logEvent(E911TracerLog._WARNING,
						E911EventViewerContents.getInstance().getEvClusterDBFailureMgs1() + "\n"
								+ E911EventViewerContents.getInstance().getEvClusterDBFailureMgs2() + "\n"
								+ E911EventViewerContents.getInstance().getEvClusterDBFailureMgs3() + "\n"
								+ E911EventViewerContents.getInstance().getEvClusterDBFailureMgs4() + "\n"
								+ E911EventViewerContents.getInstance().getEvClusterDBFailureMgs5() + ex.getMessage());
				if (E911MailSettingsParams.getInstance().isEnabled("CLUSTER_DB_FAILURE")) {
					_tracer.info("Sending mail : " + "isClusterDBFailureAlertEnabled(): " + true + " ");
					sendMailAlertForClusterDBFailure(ex.getMessage());
				} else {
					_tracer.info("Not Sending mail : " + "isClusterDBFailureAlertEnabled(): " + false + " ");
				}
			}

			// ================================================
			// ================================================
			insertServers();

			CERDiscoveryEngineManager.instance().createDefaultEngineIfNotPresent("localhost");

		} catch (E911AdminException ex) {
			ex.printStackTrace();
			_tracer.error("Failed to initialize Database" + ex.getMessage());
			ldapInitFailed = true;
			exceptionMessage = ex.toString();
			String[] msg = _tracer.getMessageForEventLog("Msg16");
			msg[0] = msg[0] + " " + ex.getMessage();
			_tracer.logEvent(msg);
		}

		try {
			SystemUpdateManager.getInstance().init(true);
		} catch (Exception e) {

			_tracer.error("E911SUBSystem init()" + e.getMessage());
		}

		// Start the RMI Manager
		//
		try {
			// Both catch branches do the same thing: they mark ldapInitFailed and keep the
			// exception text for callers.
			AdminUpdateManager.getInstance().init();
		} catch (E911AdminException ex) {
			_tracer.error("Could not init RMI Manager at Servlet end");
			ex.printStackTrace();
			ldapInitFailed = true;
			exceptionMessage = ex.toString();
		} catch (Exception ex) {
			_tracer.error("Could not init RMI Manager at Servlet end");
			ex.printStackTrace();
			ldapInitFailed = true;
			exceptionMessage = ex.toString();
		}

		try {
			E911PortManager.getInstance().init(false);

		} catch (Exception e) {
			_tracer.error("E911PortManager pagefetch() error" + e.getMessage());
		}

		// Write the default ERL if none exists
		// ===============================
		try {
			// The default ERL is written only when none exists.
			E911Zone defZone = E911ZoneManager.getDefaultZone();
			if (defZone == null) {
				E911ZoneManager.instance().writeDefaultERL();
			}

		} catch (E911AdminException aex) {
			aex.printStackTrace();
			_tracer.error("Failed to write the default ERL and Audit Trail" + aex.getMessage());
		}
		// ===========================================
		// ===========================================

		_supportedCCMVersion = getSupportedCCMVersion();
		_tracer.info("Supported CCM version =" + _supportedCCMVersion);

		// The flag is set here, before the certificate, socket factory, scheduler and purge steps.
		// A failure in those steps therefore never makes a later call repeat the work above. An
		// exception escaping from initSocketFactory leaves the class marked initialized.
		_initialized = true;

	
		_tracer.info("Listing security providers for Java");
		Provider[] securityProviders = Security.getProviders();
		for (int index = 0; index < securityProviders.length; index++) {
			_tracer.info(" Installed Provider " + securityProviders[index].getName());
		}
		
		_tracer.info("Listing security providers for Java");
		securityProviders = Security.getProviders();
		for (int index = 0; index < securityProviders.length; index++) {
			_tracer.info(" Installed Provider " + securityProviders[index].getName());
			
		}
	
		
		// ====================================================
		// Validate the Intrado certificate unless the account state is 1 or 2
		//
		
			
			try {

				VUISettingsManager vuimgr = VUISettingsManager.instance();
				int accountState = vuimgr.getAccountState();
				// Validation is skipped only for account states 1 and 2.
				if (!((accountState == 1) || (accountState == 2))) {
					_tracer.info("Validating certificate for Intrado by importing trust certificate");
					// Deletion is attempted only when the file exists and is writable. The "does
					// not exist" message is also logged when the file is present but not writable.
					// A failed delete is logged, and validation goes on.
					File truststore = new File("/usr/local/CER/etc/vui-trusted-keystore");
					boolean ret = false;
					if (truststore.exists() && truststore.canWrite()) {
						_tracer.info("Deleting truststore file " + truststore.getName());
						ret = truststore.delete();
						_tracer.info("Truststore deletion " + ((ret == true) ? "succeded" : "failed"));
					} else {
						_tracer.error("truststore does not exist");
					}
					VUIConnectionParams params = new VUIConnectionParams();
					// The keystore is set up only when validateCert returns true.
					if (true == params.validateCert()) {
						params.setupKeystore();
						accountState = vuimgr.getAccountState();
						_tracer.info("Validation completed successfully");
					} else {
						_tracer.info("Certificate could not be opened with the configured password, aborting validation");
					}
				} else {
					_tracer.info("Skipping Intrado certificate validation, accountState = " + accountState);
				}
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				
				if (_tracer.isDebugEnabled()) {
					_tracer.debug(_tracer.getStackTrace(ex));
				}
			} catch (VUIConnectException ex) {
				_tracer.error(ex.getExceptionMessage());
				if (_tracer.isDebugEnabled()) {
					_tracer.debug(_tracer.getStackTrace(ex));
				}
			}
		
		
		// Not wrapped in a try, so an exception here ends init before the schedulers and purge
		// manager start.
		AXLTrustCertificateManager.getInstance().initSocketFactory();

		_tracer.debug(" Going to start schedulers : ActiveServerStatus is : " + isThisServerActive());
		
		startIntradoSchedules();
		try  {
			// Calling getInstance is the whole start step here, and its result is not kept. It
			// happens only on the active server.
			if (isThisServerActive())
			{	
				_tracer.info(" Starting Purge Scheduler : Active Server is : " + isThisServerActive()); 
				CERPurgeManager.getInstance();
			}				
			else
				_tracer.info("Not starting Purge Scheduler : Server not active"); 
		} catch( Exception aex ) {
			_tracer.error("Failed to intialise Purge utility" + aex.getMessage());
		}
	
		_tracer.info("Completed initialisation of schedules ");
	
		// Runs after _initialized is set, so a failure here does not cause init to be repeated.
		updateUserLicenseStatus();	
		initProcessNode();
	}

	/**
	 * If the active-server check throws, the error is only logged and both schedulers below are
	 * still started. The log line in the catch calls isThisServerActive again.
	 */
	private static void startIntradoSchedules() {
		try
		{
			if (!isThisServerActive())	// schedules are started only on the active server
			{
				_tracer.info("Not starting Intrado Schedules: Server not active"); 
				return;
			}
			_tracer.info(" Starting Intrado Schedulers : Active Server is : " + isThisServerActive());
		}
		catch(Exception ex){
			_tracer.error(_tracer.getStackTrace(ex));
			_tracer.error("Failed in getting Active Server : activeserver status "+ isThisServerActive()); 
		}

		// Intrado ALI Update
		//
		try {

			ALIUpdateScheduler _timer = ALIUpdateScheduler.getInstance();

			FixedSchedule fixed = new FixedSchedule("Intrado ALI Update");
			if (fixed != null) {
				_timer.addScheduleList(fixed);
			}

			_timer.start();
			_tracer.info("ALI Update Scheduler started");

		} catch (Exception e) {
			_tracer.error("Failed to initialise ALIUpdateScheduler ... " + e);
		}
		

		//Secondary ALI Status Update
		try {

			SecStatusUpdateScheduler _timer = SecStatusUpdateScheduler.getInstance();

			SecStatusFixedSchedule fixed = new SecStatusFixedSchedule("Intrado Secondary Status Update");
			if (fixed != null) 
			{
				_timer.addScheduleList(fixed);
			}

			_timer.start();
			_tracer.info("Sec Status Update Scheduler started");

		} catch (Exception e) {
			_tracer.error("Failed to initialise SecStatusUpdateScheduler ... " + e);
		}
		
	}

	
	
	/**
	 * Both cleanups share one try, so if the first cleanUp throws, the second scheduler is never
	 * cleaned up.
	 */
	private static void stopIntradoSchedules()
	{
		try
		{
			//stop ali update schedule
			if( ALIUpdateScheduler.getInstance() != null ) ALIUpdateScheduler.getInstance().cleanUp();
			//stop Secondary Status update schedule
			if( SecStatusUpdateScheduler.getInstance() != null ) SecStatusUpdateScheduler.getInstance().cleanUp();
			
			_tracer.info("Stopped Intrado Schedules");
		}
		catch( Exception ex )
		{
			_tracer.error("Error while stopping Intrado schedules " + ex.getMessage() );
		}

	}
	
}
