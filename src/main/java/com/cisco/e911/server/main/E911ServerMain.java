/*
 * Starts the server process, keeps its lifecycle state, and shuts it down. main creates the single
 * instance, binds three RMI objects on fixed ports, loads the properties file and runs initApp.
 * initApp retries bootstrap and database-backed manager setup, re-encrypts stored secrets, seeds
 * credential-policy rows, starts the subsystems and then sets the state to RUNNING. The static
 * _tracer, the single instance and the app-state int are shared through synchronized static
 * accessors. exitApp sets the state to SHUTDOWN, stops the license manager, the subsystems, the
 * server-group manager and two background threads, mails the administrator when a tracer exists,
 * and ends the JVM.
 */
package com.cisco.e911.server.main;

import com.cisco.e911.auditclient.AuditServicesImpl;
import com.cisco.e911.cerapp.cdrt.utils.CerAppServiceImpl;
import com.cisco.e911.common.CERUtils;
import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.common.registry.Registry;
import com.cisco.e911.common.remotebinder.CerRemoteObjectBinder;
import com.cisco.e911.credentialpolicy.CredentialThread;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERDBReplicationChecker;
import com.cisco.e911.db.CERDiscoveryEngineManager;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.db.CERVHMPhoneManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911DiscrepantEntryManager;
import com.cisco.e911.db.E911LicenseParameters;
import com.cisco.e911.db.E911SecurityContactManager;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.elm.CerElmImpl;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.telephony.E911TelephonyBootstrap;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911ShutdownHook;
import com.cisco.e911.util.E911ShutdownIf;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.platform.install.iproduct.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;

/** 
 * Main program class for E911 server
 *
 */

public class E911ServerMain implements E911ShutdownIf 
{

	    // fields
	    public static final Class _Class = E911ServerMain.class;

		/**
		 * getE911PropertiesFileName joins this relative name to the "etc" directory, so java.io
		 * resolves the file against the process working directory.
		 */
		public static final String _E911_SERVER_PROP_FILE_NAME = "E911Server.properties";
		public static final String _Copyright = "Copyright (C) 2001-2003 Cisco Systems, Inc., All rights reserved";
		public static final String _Version = "1.0";

		/**
		 * Application name that tracerInitialise passes to E911Tracer.init.
		 */
		private static final String _E911_APPS = "CERServer";

		/**
		 * Every tracer this class creates uses this subfacility name, both in tracerInitialise and
		 * when initApp replaces the tracer after the server group manager is initialised.
		 */
		public static final String SUBFACILITY_NAME = "CER_CALLENGINE";
		
		/**
		 * initPropFile passes this message to exitApp with exit code -1 when loading the
		 * properties throws.
		 */
		public static final String ERR_MSG_PROP_FILE_LOAD_FAILURE = "Could not load Server properties file";

		/**
		 * This class sets only these three values: INITIALIZING in the constructor, RUNNING at the
		 * end of initApp, and SHUTDOWN in exitApp.
		 */
		public static final int APP_STATE_INITIALIZING = 1;
		public static final int APP_STATE_RUNNING = 2;
		public static final int APP_STATE_SHUTDOWN = 10;
		
		/**
		 * Upper bounds for the retry loops. With the sleeps used, 120 bootstrap attempts 15
		 * seconds apart allow about 30 minutes. 60 initialiseServer attempts 60 seconds apart
		 * allow about an hour, plus whatever time each attempt spends in its own inner loops.
		 */
		public final static int MAX_RETRIES = 60;
		public final static int MAX_BOOTSTRAP_RETRIES = 120;

		/**
		 * Stays null until tracerInitialise runs inside initApp, so code that can run earlier
		 * checks for null before logging. tracer() can also return null before then.
		 */
		protected static E911TracerLog _tracer = null;
		/**
		 * RMI names for two of the remote objects bound in main. Each name pairs with the port
		 * constant of the same service below.
		 */
		private static String cdrt = "cdrt";
			private static String auditRMI = "auditRMI";

				
		/**
		 * Read and written only through the synchronized static accessors, which lock on the
		 * class.
		 */
		private static int _appState = APP_STATE_INITIALIZING;
		/**
		 * Set by initPropFile and returned by getAppProperties. It is null until the file has
		 * loaded.
		 */
		private AppProperties _appProperties = null;
		private static E911ServerMain _instance = null;
		/**
		 * Both paths are built once, at class load, from the trace folder. The constructor opens
		 * them in append mode, so output from each restart follows the output of earlier runs.
		 */
		static String stdOut = E911Tracer.getTraceFolder() +  "/logs/systemout.log"; 
		static String stdErr = E911Tracer.getTraceFolder() + "/logs/stacktrace.log";
		private static String elm = "elm";
		/**
		 * One binder serves all three bindRemote calls in main.
		 */
		private static CerRemoteObjectBinder binder = new CerRemoteObjectBinder(0);
		/**
		 * Fixed RMI ports for the ELM, CDRT and audit objects bound in main.
		 */
		private static int ELM_RMI_PORT = 2759;
		private static int CERCDRT_RMI_PORT = 2800;
		private static int CERAUDIT_RMI_PORT = 2900;

		/**
		 * Makes tracerInitialise do its work at most once for this instance.
		 */
		private boolean isServiceUp = false;
				
		/**
		 * Lazy singleton guarded by the class lock, so concurrent first calls build only one
		 * instance. Because the constructor redirects System.out and System.err, the first call
		 * also switches the process output to the log files.
		 */
		public synchronized static E911ServerMain getInstance()
		{
			if (_instance == null) {
				_instance = new E911ServerMain();
			}
		
			return(_instance);
		}
	
		/**
		 * Uses the same class lock as setAppState and getInstance.
		 */
		public synchronized static int getAppState()
		{
			return(_appState);
		}
		
		public synchronized static void setAppState(int state)
		{
			_appState = state;
		}
		
		/**
		 * Constructs an E911 server
		 */
		private E911ServerMain()
		{
			// Both streams are reopened in append mode on the log files. If either open throws,
			// the message is printed to whichever stream is still active and startup continues.
			try
			{
				System.setOut(new PrintStream(new FileOutputStream(stdOut,true)));
				System.setErr(new PrintStream(new FileOutputStream(stdErr,true)));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("Unable to set the output stream for fatal errors");
			}
			// Normally null here, because main calls getInstance before initApp creates the
			// tracer.
			if (_tracer != null)
				_tracer.info("E911ServerMain: Setting CER state to INITIALIZING...");
			// The same timestamped marker goes to both log files, which lets entries be matched to
			// a particular start.
			Date d = new Date();
			System.out.println("****** Starting CER Server : " + d.toString() + " ******");
			System.err.println("****** Starting CER Server : " + d.toString() + " ******");
			System.out.println("E911ServerMain: Setting CER state to INITIALIZING...");
			
			setAppState(APP_STATE_INITIALIZING);
		}

		/**
		 * Return the Name of this Server
		 */
		public synchronized String getE911ServerName()
		{
			// Delegates to the server group manager's record for the local server.
			return(ServerGroupManager.instance().thisServer().name());
		}
		
		/**
		 * Return the Name of the Server Group
		 * If exception occurs, return a default string "Not Configured"
		 */
		public synchronized String getE911ServerGroupName()
		{
			// This default is returned whenever the parameter lookup throws. The stack trace goes
			// to the redirected stderr log.
			String svrGpName = "Not Configured";
			try
			{
				svrGpName = (E911ServerGroupParameters.instance()).getServerGroupName();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return(svrGpName);
		}
		
		/**
		 * Return the version
		 */
		public static String version()
		{
			// If the bootstrap lookup throws, the method returns an empty string, so callers such
			// as the startup banner still work.
			String ver = "";
			try
			{
				ver = E911Bootstrap.instance().getVersion();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return(ver);
		}

		/**
		 * Return the release number
		 */
		public static String releaseNumber()
		{
			// Returns an empty string if the lookup throws. Used with version() to build strings
			// such as "x(y)".
			String release = "";
			try
			{
				release = E911Bootstrap.instance().getBuildNo();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return(release);
		}

		/**
		 * Return the copyright
		 */
		public static String copyright()
		{
			// Returns an empty string if the lookup throws.
			String copyright = "";
			try
			{
				copyright = E911Bootstrap.instance().getCopyRightString();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return(copyright);
		}

		/**
		 * Orderly shutdown of the application
		 */
		public static void exitApp(String message)
		{
			// This overload always exits with code 0, for example when reached through
			// processShutdown.
			int exitCode = 0;
			exitApp(message, exitCode);
		}

		/**
		* Orderly shutdown of the application
		* Sets app state to SHUTDOWN
		* Then shuts down each subsystem
		* Then exits 
		*/
		public static void exitApp(String msg, int exitCode)
		{
			// Exit codes seen in this class are 0 (one-argument overload), -1 (properties load
			// failure) and -3 (initialisation failure). Because System.exit ends the JVM, this
			// method never returns to its caller.
			if (_tracer != null)
			    _tracer.info("E911ServerMain: Setting CER state to shutdown...");
			// The state is set before any subsystem stops, so code polling getAppState sees
			// SHUTDOWN during teardown.
			setAppState(APP_STATE_SHUTDOWN);
			// If no instance exists yet, getInstance creates one here, and the constructor
			// redirects the output streams.
			getInstance().shutdown();
			// The event log, the admin mail and the 5-second pause happen only when a tracer
			// exists. An exit from initPropFile, which runs before the tracer is created, skips
			// all three and goes straight to System.exit.
			if (_tracer != null) {
				_tracer.logEvent(E911TracerLog._NOTIFY,"Cisco ER Exiting : " + msg);
				try {
					//Send a mail to the administrator on the disconnected event.
					String toAddress[] = new String[1];
					toAddress[0] = (E911ServerGroupParameters.instance()).getAdministratorEmailID();
					String smtpServerName = (E911MailContents.getInstance()).getSMTPServerName();
					String fromAddress = (E911MailContents.getInstance()).getSourceMailID();
					String subject = "Cisco ER Exiting : Graceful shutdown";
					String thisServer =  ServerGroupManager.instance().thisServer().getHostName();
					String message = "";
					// The body is the server label followed by the host name, then the subject
					// line, then the disconnect text that is also logged as an event.
					message = message + (E911MailContents.getInstance()).getServer()+thisServer+"\n"; 
					message = message + subject+"\n";
					String evMessage = "\n\n" + thisServer +"  is shutting down.Disconnected from Cisco Emergency Responder";
					message = message + evMessage;
					_tracer.logEvent(Integer.valueOf(3),evMessage);
					
					_tracer.debug("Before sending a mail alert ");
					E911Mail mail = new E911Mail(smtpServerName,fromAddress,toAddress,subject,message);
					mail.sendMessage();					
				}
				catch(E911MailException me) {
					me.printStackTrace();
					_tracer.debug("Failed to send disconnected mail alert " + me);					
				}
				catch(Exception e) {
					_tracer.debug(_tracer.getStackTrace(e));
				}
				try {
					// The pause lets traces be written out before the JVM exits.
					Thread.sleep(5000); //Allow the traces to flush before exiting
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			// msg goes to the redirected stderr log just before the process ends.
			System.err.println(msg);
			System.exit(exitCode);
		}

		/**
		 * Shuts down each subsystem
		 */
		private void shutdown()
		{
			// Teardown order: license manager, then subsystems, then the server group manager,
			// then the credential thread and the replication-checker thread.
			E911FlexlmLicenseManager licMgr = E911FlexlmLicenseManager.getInstance(); 
			if (_tracer != null)
				_tracer.info("Shutting down license manager...");
			licMgr.shutdown();

			if (_tracer != null)
				_tracer.info("Cleaning up subsystem manager...");
			(SubsystemManager.getInstance()).cleanupSubsystems();

			if (_tracer != null)
				_tracer.info("Cleaning up server group manager...");
			(ServerGroupManager.instance()).cleanup();

			// This step logs only to stdout, not to the tracer.
			System.out.println("Stopping Credential Thread");
			CredentialThread ct = CredentialThread.getInstance();
			ct.stopThread();
			CERDBReplicationChecker.getInstance().stopThread();
		}
		
		/**
		 * Loads up E911_SERVER_PROP_FILE 
		 */
		private void initPropFile()
		{
			// If loading throws, exitApp ends the JVM. So if this method returns, loadProperties
			// did not throw.
			try
			{
				_appProperties = AppProperties.loadProperties(this.getE911PropertiesFileName());

			}
			catch (Exception e)
			{
				e.printStackTrace();
				exitApp(ERR_MSG_PROP_FILE_LOAD_FAILURE, -1);
			}
		}

	   /**
		* initApp
		* 
		* Performs following:
		*   initialises the server group manager and the subsystems
		*/
		private void initApp()
		{
			System.out.println("E911ServerMain initApp called.");

			// Must run first. initialiseServer and the code below log through _tracer without
			// checking it for null.
			tracerInitialise();
			boolean serverInit = false;
			boolean bootstrapInit = false;
			int bootInitCount = 0;
			int count = 0;
			ResultSet res = null;
			// Value written to the IsPwdCCMEncrypted column of every migrated row. The selects
			// below pick rows whose flag is '0', or NULL for system parameters, so a row marked 1
			// is not migrated again on a later start.
			short pwdEncrypted=1;
			
			try
			{
				
				// Each E911AdminException from reading preferences or from bootstrap init waits 15
				// seconds and retries. The 120th failure is rethrown to the outer catch, which
				// exits with -3. Any other exception type skips the retries and reaches the
				// generic catch at once.
				while(!bootstrapInit && bootInitCount < MAX_BOOTSTRAP_RETRIES) {
					try {
						E911AdminModel.readfromPref();
						E911Bootstrap.instance().init();
						bootstrapInit = true;
					}
					catch (E911AdminException e) {
						System.out.println("Problem in initialising SERVER (Bootstrap). Cannot continue ...  retry:"+bootInitCount+" : "+e);
						try {
							Thread.sleep(15000); //try after 15 sec
						}
						catch(Exception ex) {
							ex.printStackTrace();
						}
						bootInitCount++;
						if(bootInitCount >= MAX_BOOTSTRAP_RETRIES)
							throw e;
					}
				}

				// Each E911AdminException waits 60 seconds before calling initialiseServer again.
				// The 60th failure is rethrown. initialiseServer has its own inner retry loops, so
				// one attempt here can take much longer than the sleep.
				while(!serverInit && count < MAX_RETRIES)
				{
					try
					{
						initialiseServer();
						serverInit = true;
					}
					catch (E911AdminException e)
					{
						try
						{
							Thread.sleep(60000); //try after 60 sec
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						count++;
						if(count >= MAX_RETRIES)
							throw e;
					}
				}
				
				// Re-encrypts stored secrets in four tables. For each row, the value is decrypted
				// with the older method and re-encrypted with encryptPasswordUsingCCMEncryption,
				// then written back with the flag set to 1. Any exception, including one thrown
				// when an update reports zero rows, ends the whole block and is printed, and
				// startup continues. Rows not yet migrated keep their old flag and are selected
				// again on the next start.
				try {
					int result = 0;			
					CERDBManager cerdbManager = CERDBManager.getInstance();
					
					//Step 1: Start reencryption of all SNMPv3User
					String query = "select pkid, SNMPv3User, SNMPv3AuthPassphrase, SNMPv3PrivPassphrase from CERSNMPV3User where IsPwdCCMEncrypted = '0'";
					res = cerdbManager.read(query);
					
					while(res.next()) {
						// Each SQL parameter is a single-entry map, and the map key is read by
						// CERDBManager.write together with the value. This block uses key 2 for
						// strings and key 5 for the flag. The list order must match the order of
						// the ? placeholders.
						ArrayList paramlist = new ArrayList();
						StringBuffer sql = new StringBuffer();
						String pkid = res.getString("pkid");
						String user = res.getString("SNMPv3User");
						String authPassword = res.getString("SNMPv3AuthPassphrase");
						String privPassword = res.getString("SNMPv3PrivPassphrase");
	
						//Update Password 
						sql.append("update CERSNMPV3User set ");
						
						// Null columns are left unchanged. A leading comma is added only after an
						// earlier column, so the SET list stays valid. With the user null and both
						// passphrases present, the statement is "update CERSNMPV3User set
						// SNMPv3AuthPassphrase = ? , SNMPv3PrivPassphrase = ?, IsPwdCCMEncrypted =
						// ? where pkid= ? ".
						if( user != null) {
						    user = PasswordUtils.decryptPassword(user,"SNMPV3_KEY_PLACEHOLDER");
						    user = PasswordUtils.encryptPasswordUsingCCMEncryption(user);
						
						    sql.append("SNMPv3User = ? ");
						    HashMap m1 = new HashMap();
						    m1.put(2, user);
						    paramlist.add(m1);
						}
					    // Update v3 authentication password
						if(authPassword != null) {
							authPassword = PasswordUtils.decryptPassword(authPassword,"SNMPV3_KEY_PLACEHOLDER");
							authPassword = PasswordUtils.encryptPasswordUsingCCMEncryption(authPassword);
                
							sql.append(paramlist.isEmpty() ? "SNMPv3AuthPassphrase = ? " : ", SNMPv3AuthPassphrase = ? ");
							HashMap m2 = new HashMap();
							m2.put(2, authPassword);
							paramlist.add(m2);
						}
					    // Update v3 Privacy password
						if(privPassword != null) {
							privPassword = PasswordUtils.decryptPassword(privPassword,"SNMPV3_KEY_PLACEHOLDER");
							privPassword = PasswordUtils.encryptPasswordUsingCCMEncryption(privPassword);
                
							sql.append(paramlist.isEmpty() ? "SNMPv3PrivPassphrase = ?" : ", SNMPv3PrivPassphrase = ?");
							HashMap m3 = new HashMap();
							m3.put(2, privPassword);
							paramlist.add(m3);
						}               
						// The flag is always set. If all three columns are null, the statement
						// becomes "update CERSNMPV3User set IsPwdCCMEncrypted = ? where pkid= ? ".
						sql.append(paramlist.isEmpty() ? "IsPwdCCMEncrypted = ? " : ", IsPwdCCMEncrypted = ? ");
						
						HashMap m4 = new HashMap();
						m4.put(5, pwdEncrypted);
						paramlist.add(m4);
						
						sql.append("where pkid= ? ");
						HashMap m5 = new HashMap();
						m5.put(2, pkid);
						paramlist.add(m5);

						result = cerdbManager.write(sql.toString(), paramlist, true);
						// A zero row count throws an exception, which abandons the rest of the
						// re-encryption block.
						if(result == 0) { //if result 0, then update failed
							throw new E911AdminException("Failed to Update Re-Encrypted UserName and Passwords for SNMPv3 User");
						}
					}
					// Releases this result set before res is reused for the next table's read.
					cerdbManager.releaseConnection(res);
					
					//Start reencrypting SNMPReadCmty of table CERSNMPCmtyString
					query = "select pkid,SNMPReadCmty from cersnmpcmtystring where IsPwdCCMEncrypted = '0'";
					res = cerdbManager.read(query);
					
					while(res.next())
					{
						ArrayList paramlist = new ArrayList();
						StringBuffer sql = new StringBuffer();
						
						String pkid = res.getString("pkid");
						String snmpReadCommunity = res.getString("SNMPReadCmty");
						
						//Update community string
						sql.append("update cersnmpcmtystring set ");
						
						// A null community string is left as is, and only the flag is updated for
						// that row.
						if(snmpReadCommunity != null ) {
				            //Update password
							snmpReadCommunity = PasswordUtils.decryptPassword(snmpReadCommunity, "SNMP_COMMUNITY_KEY_PLACEHOLDER");
							snmpReadCommunity = PasswordUtils.encryptPasswordUsingCCMEncryption(snmpReadCommunity);
					    
							sql.append("SNMPReadCmty= ? ");
							HashMap m1 = new HashMap();
							m1.put(2, snmpReadCommunity);
							paramlist.add(m1);
				        }
						sql.append(paramlist.isEmpty() ? "IsPwdCCMEncrypted = ? " : ", IsPwdCCMEncrypted = ? ");
						
						HashMap m2 = new HashMap();
						m2.put(5, pwdEncrypted);
						paramlist.add(m2);
						
						sql.append(" where pkid= ?");
						HashMap m3 = new HashMap();
						m3.put(2, pkid);
						paramlist.add(m3);
						result = cerdbManager.write(sql.toString(), paramlist, true);
						if(result == 0) { //if result 0, then update failed
							throw new E911AdminException("Failed to Update Re-Encrypted Cmty String for SNMP User");
						}
					}
					cerdbManager.releaseConnection(res);
					
					//Start reencryption of SystemParamValue of table CERSystemParameters
					query = "select pkid, SystemParamName, SystemParamValue from CERSystemParameters where IsPwdCCMEncrypted is NULL AND (SystemParamName='VUIPassword' OR SystemParamName='ClusterDBPassword')";
					res = cerdbManager.read(query);
					
					while(res.next()) {
						ArrayList paramlist = new ArrayList();
						StringBuffer sql = new StringBuffer();
						String pkid = res.getString("pkid");
						String paramName = res.getString("SystemParamName");
						String paramValue = res.getString("SystemParamValue");
						
						sql.append("update CERSystemParameters set ");
						
						// Rows that passed the query filter match here. A row with any other name
						// is skipped with no update, so its flag stays NULL.
						if(paramName.equalsIgnoreCase("VUIPassword") || paramName.equalsIgnoreCase("ClusterDBPassword")) {
							// Unlike the keyed calls used for the SNMP and cluster columns, this
							// value and the AXL password are decrypted with the no-key overload.
							paramValue = PasswordUtils.decryptPassword(paramValue);
							paramValue = PasswordUtils.encryptPasswordUsingCCMEncryption(paramValue);
							
							sql.append("SystemParamValue = ?");
							HashMap m1 = new HashMap();
							m1.put(2, paramValue);
							paramlist.add(m1);
							
						}
						else continue;
						sql.append(", IsPwdCCMEncrypted = ?");
						HashMap m2 = new HashMap();
						m2.put(5, pwdEncrypted);
						paramlist.add(m2);
						
						sql.append(" where pkid = ?");
						HashMap m3 = new HashMap();
						m3.put(2, pkid);
						paramlist.add(m3);
						
						result = cerdbManager.write(sql.toString(), paramlist, true);
						if(result == 0) { //if result 0, update failed
							throw new E911AdminException("Failed to Update Re-Encrypted Password for System Parameters :"+paramName);
						}
					}	
					cerdbManager.releaseConnection(res);
					
					//Start re-encrypting UserNmae and Password for CCM Cluster Table
					query = "select CCMClusterAttrRowID, UserName, Pwd, AXLPassword from CERCCMClusterAttributes where IsPwdCCMEncrypted = '0'";
					res = cerdbManager.read(query);
					
					while(res.next()) {
						ArrayList paramlist = new ArrayList();
						StringBuffer sql = new StringBuffer();
						String pkid = res.getString("CCMClusterAttrRowID");
						String axlPassword = res.getString("AXLPassword");
						String userName = res.getString("UserName");
						String pwd = res.getString("Pwd");
	
						//Update username & password
						sql.append("update CERCCMClusterAttributes set ");
						
						// UserName and Pwd are re-encrypted only as a pair. If either one is null,
						// both stay unchanged, while the AXL password is still handled on its own.
						if(userName != null && pwd != null){
							userName = PasswordUtils.decryptPassword(userName,"CLUSTER_USER_KEY_PLACEHOLDER");
							userName = PasswordUtils.encryptPasswordUsingCCMEncryption(userName);
		
							pwd = PasswordUtils.decryptPassword(pwd,"CLUSTER_PWD_KEY_PLACEHOLDER");
							pwd = PasswordUtils.encryptPasswordUsingCCMEncryption(pwd);
							
							sql.append("UserName = ?");
							HashMap m1 = new HashMap();
							m1.put(2, userName);
							paramlist.add(m1);
							
							sql.append(", Pwd = ?");
							HashMap m2 = new HashMap();
							m2.put(2, pwd);
							paramlist.add(m2);
						}
						if(axlPassword != null ) {
							// Update AXL Password
							axlPassword = PasswordUtils.decryptPassword(axlPassword);
							axlPassword = PasswordUtils.encryptPasswordUsingCCMEncryption(axlPassword);
							
							sql.append(paramlist.isEmpty() ? "AXLPassword = ?" : ", AXLPassword = ?");
							HashMap m3 = new HashMap();
							m3.put(2, axlPassword);
							paramlist.add(m3);
						}
						// The flag is always set, even when no credential column was updated.
						sql.append(paramlist.isEmpty() ? "IsPwdCCMEncrypted = ?" : ", IsPwdCCMEncrypted = ?");
						HashMap m4 = new HashMap();
						m4.put(5, pwdEncrypted);
						paramlist.add(m4);
						
						sql.append(" where CCMClusterAttrRowID = ?");
						HashMap m5 = new HashMap();
						m5.put(6, pkid);
						paramlist.add(m5);
						
						result = cerdbManager.write(sql.toString(), paramlist, true);
						if(result == 0) { //if return is 0, update failed
							throw new E911AdminException("Failed to Update Re-Encrypted UserName, Password and AXLPassword for CCM Cluster Attributes");
						}
					}
	
				}catch (Exception ex) {
	                 // Failures here are printed only. Startup goes on to the credential-policy
	                 // step.
	                 System.out.println("Fatal Exception in re-encryption.   "  + ex);
				}
				finally {
					try	{
						// Releases the last result set read. The cluster-attribute result set is
						// released only here. _tracer is non-null by now because tracerInitialise
						// has already run.
						CERDBManager.getInstance().releaseConnection(res);
						}
					catch(Exception e){
						_tracer.error("In E911ServerMain Close Connection: " + e.getMessage());
					}
				}
				// For every non-standard application user that is not remote-authenticated and has
				// no history row, inserts one. Then, for every such user with no details row,
				// inserts default details. The LEFT JOIN with IS NULL picks only users without a
				// matching row, so later starts insert nothing for users already handled.
				ResultSet rs = null;
				/* Migrated old service user's (with isstandard=false, isRemoteAuthentication=0) 
				 * credentials to new tables 
				 */
				try {
					if (_tracer != null)
			  			_tracer.info("Starting time for checking credential policy users:" + (new Date()).toString());
					else
						System.out.println("Starting time for checking credential policy users:" + (new Date()).toString());
					
					CERDBManager cerdbManager = CERDBManager.getInstance();
					//select application users from appuser table which doesn't have entries in appUserCredentialHistory
					String query = "SELECT Applicationuser.pkid FROM Applicationuser "+
					"LEFT JOIN appUserCredentialHistory ON applicationuser.pkid = appUserCredentialHistory.fkpkid "+
					"where appUserCredentialHistory.fkpkid IS NULL AND applicationuser.isstandard = 'f' AND applicationuser.isRemoteAuthentication = '0'";
					rs = cerdbManager.read(query);
					while(rs.next()) {
						String appUserPkid = rs.getString("pkid");
						if (_tracer != null)
				  			_tracer.info("PKID of the application user:"+ appUserPkid);
						else
							System.out.println("PKID of the application user:"+ appUserPkid);
						//Get the current password of the application users
						String sql = "insert into appUserCredentialHistory values (newid(), '" + appUserPkid +
						"', CONCAT((select password from applicationuser where pkid='" + appUserPkid + "'), ';'))";
						cerdbManager.write(sql);						
					}//while
					cerdbManager.releaseConnection(rs);

					//select application users from appuser table which doesn't have entries in appUserCredentialDetails
					query = "SELECT Applicationuser.pkid FROM Applicationuser "+
					"LEFT JOIN appUserCredentialDetails ON applicationuser.pkid = appUserCredentialDetails.userfkpkid "+
					"where appUserCredentialDetails.userfkpkid IS NULL AND applicationuser.isstandard = 'f' AND applicationuser.isRemoteAuthentication = '0'";
					rs = cerdbManager.read(query);
					while(rs.next()) {
						String appUserPkid = rs.getString("pkid");
						if (_tracer != null)
				  			_tracer.info("PKID of the application user:"+ appUserPkid);
						else
							System.out.println("PKID of the application user:"+ appUserPkid);
						// Fixed default values for the new details row. newid() and CURRENT are
						// evaluated by the database.
						String sql = "insert into appUserCredentialDetails values (newid(), '" + appUserPkid + 
						"', 'f',CURRENT,null,CURRENT,0,'f','f','f')";
						cerdbManager.write(sql);				
					}//while
					cerdbManager.releaseConnection(rs);

				}catch (Exception ex) {
					// A failure in either loop is printed only, and startup continues with license
					// initialisation.
					System.out.println("Exception in checking user's credential policy :"  + ex);
				}
				finally {
					try	{
						if (_tracer != null)
				  			_tracer.info("End time :" + (new Date()).toString());
						else
							System.out.println("End time :" + (new Date()).toString());
							
						CERDBManager.getInstance().releaseConnection(rs);
						}
					catch(Exception e){
						_tracer.error("In E911ServerMain Close Connection: " + e.getMessage());
					}
				}
							
				E911FlexlmLicenseManager licMgr = E911FlexlmLicenseManager.getInstance();
				// From here on, exceptions are not caught locally. They reach the outer catches
				// and end the process with exit code -3.
				licMgr.init();
				
				System.out.println("E911Licence Manager Initialised");
				if (_tracer != null)
				{
					_tracer.info("E911ServerMain:Registry Thread is starting");
				}
				else
				{
					System.out.println("E911ServerMain: Registry Thread is starting");
				}
				// The Registry thread is started only on Windows hosts.
				if(CERUtils.isWindows()){
					Registry reg1 = new Registry();
					reg1.start();
					System.out.println("Registry thread started");
				}
				//check what mode we are running in

					setLicensingMode();
				
				E911ServerGroupParameters.instance().getServerGroupName();
				
				(ServerGroupManager.instance()).init();
				
				System.out.println("ServerGroup Manager initialised");
				// The server group manager must be initialised before this point, because
				// initializeTracers below reads ServerGroupManager.thisServer().
				AdminUpdateManager updateManager = AdminUpdateManager.getInstance();
				updateManager.updateCache();
				System.out.println("Obtaining AdminUpdateManager instance from updateCache ");
				// Replaces the tracer from tracerInitialise with a new one of the same
				// subfacility. initializeTracers then applies the local server's debug and trace
				// package lists.
				_tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
				initializeTracers();
				System.out.println("Tracers initialised");
				// Reconfigure the tracers according to the syslog setting
				try{
					// A failure to read the syslog setting is only printed. The tracers keep their
					// current configuration.
					E911Tracer.reconfigureTracers( E911ServerGroupParameters.instance().isSysLogEnable());
				}catch(E911AdminException e)
				{
					e.printStackTrace();
				}
				E911TelephonyBootstrap.getInstance().init();
				System.out.println("E911TelephonyBootstrap  initialised");
				E911MailContents.getInstance().init();
				E911EventViewerContents.getInstance().init();
				System.out.println("E911MailContents  initialised");
				(E911MailSettingsParams.getInstance(_tracer.subFacilityName())).init();
				
				// init subsystem stuff
				System.out.println("Starting the initialising of all subsystems");
				// _tracer is used without a null check because it was assigned just above.
				_tracer.info("Initialising all subsystems...");
				(SubsystemManager.getInstance()).init();
				System.out.println("Entering Credential Thread");
				CredentialThread.getInstance().init();
				System.out.println("Exiting Credential Thread");
				// Registered last, with this instance as the callback. processShutdown is the
				// E911ShutdownIf method that leads to exitApp.
				E911ShutdownHook.getInstance().registerShutdownHook(this);
			}
			catch (E911AdminException e)
			{
				// Both catches call exitApp with -3, which ends the JVM. The RUNNING state below
				// is therefore reached only when every step above succeeded.
				System.out.println("Fatal Exception. Ldap could not be initialised.   "  + e);
				e.printStackTrace();
				exitApp("App Initialization failed", -3);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("Error: "+e.getMessage());
				exitApp("App Initialization failed", -3);
			}
			if (_tracer != null)
				_tracer.info("E911ServerMain: Setting CER state to running...");

			setAppState(APP_STATE_RUNNING);
			
			System.out.println("Exiting E911ServerMain initApp");
		    if (_tracer != null)
		      _tracer.info(E911TracerLog.getMemoryNumbers());

		    // Only a server that the server group manager reports as active starts the database
		    // replication checker. Any other server only logs that it skipped it.
		    if( ServerGroupManager.instance().isActive() == true ) {
				CERDBReplicationChecker.getInstance().startThread();
			}
			else
				_tracer.info(" Not starting CER DBReplication Checker Thread at subscriber");
		}
		
		/***
		 * Returns E911PropertiesFileName
		 */
		private static String getE911PropertiesFileName()
		{
			String sep = File.separator;
                        // Produces "etc/E911Server.properties" on systems whose separator is "/".
                        String aRet = "etc" + sep + _E911_SERVER_PROP_FILE_NAME;

                        System.out.println("File to load: " + aRet);
                        return(aRet);
		}

		/***
		 * Returns the server AppProperties
		 */
		public synchronized static AppProperties getAppProperties() throws Exception
		{
			// Returns null until initPropFile has loaded the file. If called before main, this
			// call also creates the instance and redirects the output streams.
			E911ServerMain e911Server = getInstance();
			if (e911Server == null)
			{
				throw new Exception("No instance of E911 server");
			}
			return(e911Server._appProperties);
		}

		/**
		 * Ensure that the bare minimum info exists 
		 * like the Server, Server Group, License & the zone
		 */
		private void initialiseServer() throws E911AdminException
		{  	
			// check if ServerGroup exists by making call to initialise the server Group   
			// only if it does not throw an exception proceed with other inits 
			int count = 0;
			// First server-group load. Failures are logged, or silently skipped for
			// directory-connection failures, and not rethrown, because the polling loop below
			// retries.
			try{
				(E911ServerGroupParameters.instance()).init();
			}catch(E911AdminException e)
			{
				if( e.isDirConFailure() != true )
				{
					// Only if the failure is not because of DirectoryServiceConnectionFailure that the message is sent to the trace
					_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Server Group). Cannot continue ... " + e); 
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Server Group). Cannot continue ... " + e);
			}

			//Poll for Server Group info here.
			while(count < MAX_RETRIES) {
				try{
					E911ServerGroupParameters.instance().getServerGroupID();
					_tracer.debug("Server Group ID:" +
							E911ServerGroupParameters.instance().getServerGroupID());
					break;
				}catch(E911AdminException exp)
				{
					_tracer.error("Exception occurred while getting Server Group Params :  " + exp);
					// count % 3 == 0 already covers zero. The event is logged on attempts 0, 3, 6
					// and so on, while every failure still goes to the error trace.
					if(count % 3 == 0 || count == 0) {
						_tracer.error("Retried... " + count + "  times");
						_tracer.logEvent(E911TracerLog._ERROR, 
						"Problem in initialising Database (E911ServerGroupParameters). Retried... " + count + "  times");
					}
					try {
						Thread.sleep(30000); //try after 30 sec
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
					//Try init of ServerGroup Data again .. 
					try {
						E911ServerGroupParameters.instance().init();
					}catch (Exception excep) {
						_tracer.info("Failed to init ServerGroup Data" + excep.getMessage());
					}
					count ++;
					if(count >= MAX_RETRIES)
						throw exp;
				}
			}

		//Poll for Server info here.
		count = 0;
		// Failures of init or refresh are rethrown at once, leaving the retry to initApp's
		// 60-second loop. Only a failed isCERServerInserted check loops here, sleeping 10 seconds
		// between tries, up to 60 times.
		while(count < MAX_RETRIES){
			try {
				E911ServerManager.instance().init();
				E911ServerManager.instance().refresh();
			}
			catch (E911AdminException e) {
				if( e.isDirConFailure() != true )
				{
					// Only if the failure is not because of DirectoryServiceConnectionFailure that the message is sent to the trace
					_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Server). Cannot continue ... " + e); 
				}
				throw e;
			}
			catch (Exception e) {
				_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising Database (Server). Cannot continue ... " + e);
				throw new E911AdminException("Problem in initialising Database (Server). Cannot continue ... " + e);
			}

			// Now verify if E911Server is already inserted
			try {
				// The bootstrap's server type chooses whether a "P" row or a "B" row must exist. A
				// match breaks out of the loop.
				isCERServerInserted(E911Bootstrap.instance().getCERServerType());
				break;
			}
			catch(E911AdminException exp) {
				_tracer.error("Exception occurred while getting Servers :  " + exp);
				_tracer.info("Retried... " + count + "  times");
				if(count % 3 == 0 || count == 0)
				{
					_tracer.error("Retried... " + count + "  times");
					_tracer.logEvent(E911TracerLog._ERROR, 
						"Problem in initialising Database (CERServers). Retried... " + count + "  times");
				}
				try {
					Thread.sleep(10000); //try after 10 sec
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				count ++;
				if(count >= MAX_RETRIES)
					throw exp;				
			}
		}

	   // The remaining managers are initialised once each, in fixed order. The first failure is
	   // rethrown as E911AdminException, so initApp waits 60 seconds and runs initialiseServer
	   // again from the start.
	   try {
			(E911LicenseParameters.instance()).init();
		}
		catch (E911AdminException e) {
			e.printStackTrace();
			// Directory-connection failures are rethrown without an event-log entry. Other admin
			// failures are logged first.
			if( e.isDirConFailure() != true )
			{
				// Only if the failure is not because of DirectoryServiceConnectionFailure that the message is sent to the trace
				_tracer.logEvent (E911TracerLog._ERROR,
					"Problem in initialising SERVER (License). Cannot continue ... " + e); 
			}
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			_tracer.logEvent (E911TracerLog._ERROR,
					"Problem in initialising SERVER (License). Cannot continue ... " + e);
			throw new E911AdminException("Problem in initialising SERVER (License). Cannot continue ... " + e);
		}

		try {
			(E911ZoneManager.instance()).init(true);
		}
		catch (E911AdminException e) {
			e.printStackTrace();
			if( e.isDirConFailure() != true )
			{
				// Only if the failure is not because of DirectoryServiceConnectionFailure that the message is sent to the trace
				_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Zone). Cannot continue ... " + e); 
			}			
			throw e;
		}
		catch (Exception e) {
			e.printStackTrace();
			_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Zone). Cannot continue ... " + e);
			throw new E911AdminException("Problem in initialising SERVER (Zone). Cannot continue ... " + e);
		}
		
		// The discovery-engine, IP-subnet and VHM-phone managers treat every exception the same
		// way, wrapping it in E911AdminException with no directory-failure case.
		try	{
			(CERDiscoveryEngineManager.instance()).init();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (DiscoveryEngine). Cannot continue ... " + ex);
			throw new E911AdminException("Problem in initialising SERVER (DiscoveryEngine). Cannot continue ... " + ex);
		}		
		try	{
			(CERIPSubnetManager.instance()).init();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (CERIPSubnetManager). Cannot continue ... " + ex);
			throw new E911AdminException("Problem in initialising SERVER (CERIPSubnetManager). Cannot continue ... " + ex);
		}		
		try {
			(CERVHMPhoneManager.instance()).init();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (CERVHMPhoneManager). Cannot continue ... " + ex);
			throw new E911AdminException("Problem in initialising SERVER (CERVHMPhoneManager). Cannot continue ... " + ex);
		}		
		try	{	
			(E911CCMClusterManager.instance()).init();
		}
		catch (E911AdminException e) {
			if( e.isDirConFailure() != true ) {
				// Only if the failure is not because of DirectoryServiceConnectionFailure that the message is sent to the trace
				_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (CCM Cluster - No Call Manager seeds configured). Cannot continue ... " + e); 
			}
			e.printStackTrace();
			throw e;
		}
		catch (Exception e) {
			_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (CCM Cluster - No Call Manager seeds configured). Cannot continue ... " + e);
			throw new E911AdminException("Problem in initialising SERVER (CCM Cluster - No Call Manager seeds configured). Cannot continue ... " + e);
		}
		try {
			(E911SwitchManager.instance()).init();			
		}
		catch (E911AdminException e) {
			if( e.isDirConFailure() != true )
			{
				// Only if the failure is not because of DirectoryServiceConnectionFailure that the message is sent to the trace
				_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Seed Switch). Cannot continue ... " + e); 
			}
			throw e;
		}
		catch (Exception e) {
			_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Seed Switch). Cannot continue ... " + e);
			throw new E911AdminException("Problem in initialising SERVER (Seed Switch). Cannot continue ... " + e);
		}		
		try {
			(E911DiscrepantEntryManager.instance()).init();			
		}
		catch (E911AdminException e) {
			if( e.isDirConFailure() != true )
			{
				// Only if the failure is not because of DirectoryServiceConnectionFailure that the message is sent to the trace
				_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Discrepant entry). Cannot continue ... " + e); 
			}
			throw e;
		}
		catch (Exception e) {
			_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Discrepant entry). Cannot continue ... " + e);
			throw new E911AdminException("Problem in initialising SERVER (Discrepant entry). Cannot continue ... " + e);
		}		
		try {
			(E911SecurityContactManager.instance()).init();
		}
		catch (E911AdminException e) {
			if( e.isDirConFailure() != true )
			{
				// Only if the failure is not because of DirectoryServiceConnectionFailure that the message is sent to the trace
				_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Security Contact). Cannot continue ... " + e); 
			}
			throw e;
		}
		catch (Exception e) {
			_tracer.logEvent (E911TracerLog._ERROR,
						"Problem in initialising SERVER (Security Contact). Cannot continue ... " + e);
			throw new E911AdminException("Problem in initialising SERVER (Security Contact). Cannot continue ... " + e);
		}
		}
		
		private void tracerInitialise() {
			if(isServiceUp == false) {
				// The same package list is passed as both list arguments and to initTracers.
				E911Tracer.getInstance().init(_E911_APPS , CERUtils.getE911PackageList(), CERUtils.getE911PackageList());
				E911Tracer.getInstance().initTracers(CERUtils.getE911PackageList());
				String version = version() + "(" + releaseNumber() + ")";
								
				_tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
				_tracer.info("*********************************************************************************");
				_tracer.info("*                                                                               *");
				_tracer.info("*                         Starting CERServer                                  *");
				_tracer.info("*                                                                               *");
				_tracer.info("* Version: "+version+"                                                                  *");
				_tracer.info("* Copyright: "+copyright()+"                                   *");
				_tracer.info("*                                                                               *");
				_tracer.info("*********************************************************************************");
				isServiceUp = true;
			}			
			
		}

		/**
		 * Returns null before initApp has run tracerInitialise.
		 */
		public static E911TracerLog tracer(){ return(_tracer);}

		/**
		 * Verify if CER Server is present in the DB
		 * @param mode  could be "Publisher" or "Subscriber"
		 * @return void
		 * @throws exception if the required CER server is not preseent  
		 */
		private void isCERServerInserted(String mode) throws E911AdminException {
			_tracer.debug("Inside isCERServerInserted");
			// Scans the server names in enumeration order and returns at the first match.
			// Publisher needs a server in state "P" and Subscriber one in state "B". For example,
			// with mode "Subscriber" and states P then B, it returns at the second server. Any
			// other mode, or no match, throws.
			Enumeration enum1 = E911ServerManager.instance().serverElements();
			while(enum1.hasMoreElements()) {
				String server = (String)enum1.nextElement();
				_tracer.debug("Server " + server);
				E911Server cerServer = E911ServerManager.instance().getE911Server(server, false);                                                                             
				if(mode.equals("Publisher") && cerServer.getServerState().equals("P"))
				{
					return;
				}

				if(mode.equals("Subscriber") && cerServer.getServerState().equals("B"))
				{
					return;
				}
			}
			throw new E911AdminException("Server Not inserted ");
		}

		public void initializeTracers() {
			try {
				E911Peer _serverPeer = ServerGroupManager.instance().thisServer();
				E911Server server = E911ServerManager.instance().getE911Server(_serverPeer.name(), false);
	
				// Empty arrays are the defaults, so if a lookup fails the tracers get an empty
				// list, never null.
				String[] _debugList = new String[0];
				String[] _traceList = new String[0];
	
				try {
					_debugList = server.getDebugPackageList();
				}
				catch(E911AdminException ex) {
					_tracer.error("Debug List not found " + ex);
				}    
	
				try {
					_traceList = server.getTracePackageList();
				}
				catch(E911AdminException ex) {
					_tracer.error("Trace List not found " + ex);
				}
	
				// Set the debug and the trace list and initialize the tracers
				E911TracerLog.setDebugList(_debugList);
				E911TracerLog.setTraceList(_traceList);
				
				E911Tracer.getInstance().reinitTracers();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
	}
		
		/**
		 * Reads the deployment mode from iProduct and stores it in the slmserver table
		 */
		private void setLicensingMode() throws LicenseException {
			
			_tracer.debug("In setLicensingMode() of E911ServerMain");
			// mode stays "" if Product throws, and that empty string is then written to the table.
			String mode = "";
			int modeEnum = 0;
			StringBuffer sql = new StringBuffer();
			try
			{
				Product prod = new Product();				
				mode = prod.getDeploymentMode();				
			}
			catch(Exception e)
			{
				_tracer.error("Exception in getting licensing mode from iProduct :  " + e.getMessage());
			}
			_tracer.debug("Licensing Mode returnded from iProduct = " +mode);						

			if(mode.equals("Enterprise")) {
				modeEnum = 5;
			}
			else if(mode.equals("HCS-LE")) {
				modeEnum = 7;
			}
			else if(mode.equals("HCS")) {
				modeEnum = 6;
			}
			
			try {
				// The UPDATE has no WHERE clause, so every slmserver row gets the same
				// deploymentmode value.
				sql.append("UPDATE slmserver SET ");
				sql.append("deploymentmode = '" +mode+"'");			
			}
			catch(Exception e) {
				_tracer.error("Exception while forming sql in slm during hcs: " + e.getMessage());
				e.printStackTrace();
			}
			try {				
				CERDBManager.getInstance().write(sql.toString());				
			}
			catch(Exception e) {
				_tracer.error("Writing to slmserver table got an exception during hcs: " + e.getMessage());
				e.printStackTrace();
			}
	}
		
	public void processShutdown(String msg) {
		// Shutdown callback through E911ShutdownIf. It ends the process through exitApp with exit
		// code 0.
		_tracer.info("Initiating processShutdown with - " + msg);
		exitApp(msg);
	}
		
	/**
	 * Main program to establish server & load init params
	 */
	public static void main(String[] args)
	{	
		// Created first, so the output streams are redirected before any remote object is built.
		E911ServerMain mainApp = E911ServerMain.getInstance();
		
		
		// The three objects are bound in turn on ports 2759, 2800 and 2900. If one bind throws,
		// the remaining binds are skipped and startup still continues.
		try {
			CerElmImpl obj = new CerElmImpl();
			binder.bindRemote(elm,ELM_RMI_PORT,obj);			
			CerAppServiceImpl ucatObj = new CerAppServiceImpl();
			binder.bindRemote(cdrt,CERCDRT_RMI_PORT,ucatObj);
			
			AuditServicesImpl auditObj = new AuditServicesImpl();
			binder.bindRemote(auditRMI,CERAUDIT_RMI_PORT,auditObj);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Order matters. Properties load before initApp, and each step ends the JVM on failure, so
		// the banner below is logged only after a full start.
		mainApp.initPropFile();
		mainApp.initApp();
			
		String version = version() + "(" + releaseNumber() + ")";
		
		_tracer.info("E911 Server started..."+
							"Name: " + mainApp.getE911ServerName() +
							"ServerGroup: " + mainApp.getE911ServerGroupName() +
							", Version: " + version +
							", Copyright: " + copyright());
				
	}		
}
