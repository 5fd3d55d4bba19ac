package com.cisco.e911.systemadmin;
import com.cisco.e911.common.CERUtils;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.main.E911LicenseInfo;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;
import com.cisco.vos.platform.api.config.PlatformConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/**
 * Static helpers behind the admin pages: checks for IP, host and MAC input, license status, mail
 * settings and the JTAPI jar upgrade. All state is static and shared by every session.
 */
public class E911AdminModel {

	/**
	 * When true, validIPPart rejects 0, which changes every check built on it.
	 */
	public static boolean ipValidFlag;

	private static String _PREF_HIVE_NAME;

	private static E911TracerLog _tracer;

	public static boolean _isLicenseExpired = false;

    public static boolean _isUserLicenseExhausted = false;

	/**
	 * Host name to IP text, filled by getIPByName.
	 */
	private static Hashtable _hostIP_MAP;

	// parameters read from the prefs file
	private static Hashtable prefData;

	/**
	 * Every character must appear in validchars; an empty str always passes.
	 */
	public static boolean isValidString(String str, String validchars) {
		if (str.length() > 0) {
			for (int i = 0; i < str.length(); i++) {
				if (!(validchars.indexOf(str.charAt(i)) != -1))
					return false;
			}
		}

		return true;
	}

	/**
	 * Accepts four dot-separated parts, each "*", a number or a range "low-high", e.g.
	 * "10.*.1-20.255". Everything after the third dot is checked as one part, so "1.2.3.4.5"
	 * fails.
	 */
	public static boolean isValidIPWildCard(String str) {

		int count = 0;
		String part = "";
		_tracer.debug("Inside isValidIPWildCard");
		while (str.indexOf(".") != -1 && count != 3) {
			int loc = str.indexOf(".");
			part = str.substring(0, str.indexOf("."));
			if (!part.equals("*")) {
				if (part.indexOf("-") != -1) {
					_tracer.debug("part doesn't contain the - ");
					if (!validIPPartRange(part)) {
						return false;
					}
				} else {
					_tracer.debug("part contains the - ");
					if (!validIPPart(part)) {
						return false;
					}
				}
			}
			str = str.substring(str.indexOf(".") + 1);
			count++;
		}
		_tracer.debug("count is: " + count);
		if (count != 3)
			return false;
		if (!str.equals("*"))
			if (str.indexOf("-") != -1) {
				_tracer.debug("calling validIPPartRange. ");
				return validIPPartRange(str);
			} else {
				_tracer.debug("calling validIPPart. ");
				return validIPPart(str);
			}
		return true;
	}

	/**
	 * Expects a '-' in str. "10-20" and "5-5" pass, "20-10" fails; a non-numeric side skips the
	 * order check but then fails in validIPPart.
	 */
	public static boolean validIPPartRange(String str) {
		_tracer.debug("Inside validIPPartRange");
		int count = 0;
		String part1 = str.substring(0, str.indexOf('-'));
		String part2 = str
				.substring(str.indexOf('-') + 1, str.length());
		try {
			if (Integer.parseInt(part1) > Integer.parseInt(part2)) {
				return false;
			}
		} catch (Exception ex) {
			_tracer
					.info("Inside validIpPartRange  Exception occured :"
							+ ex.getMessage());
			ex.printStackTrace();
		}
		if (!validIPPart(part1))
			return false;
		if (!validIPPart(part2))
			return false;
		return true;
	}

	public static boolean isValidIPHost(String str) {
		_tracer.debug("Inside isValidIPHost");

		// Address-like text rejected by isValidHostName fails at once, and an empty string passes.
		if (!isValidHostName(str))
			return false;

    	if(str.length() == 0)
			return true;

		String firstCh = "" +str.charAt(0);
		String lastCh = "" + str.charAt(str.length()-1);

		// A name or IPv4 address must start and end with a letter or digit and use only letters,
		// digits, '-', '.' and '_'; text with a colon is checked as IPv6 instead.
		if((isValidString(firstCh, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789")) &&
				(isValidString(lastCh, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789")) &&
				(!str.contains(":")) &&
		   (isValidString(str, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._") == true))
	   {
		_tracer.debug("Inside isValidIPHost - IPAddress or HostName is valid ");
		return true;
    }

		if (str.contains(":"))
		{
			_tracer.debug("Inside isValidIPV6");
			return IPValidation.isValidInet6Address(str);
		}

		return false;
	}

	/**
	 * Requires exactly four dot-separated numbers; "1.2.3" fails, and extra dots leave the last
	 * part unparsable.
	 */
	public static boolean isValidIPAddress(String str) {
		int count = 0;
		String part = "";
		while (str.indexOf('.') != -1 && count != 3) {
			part = str.substring(0, str.indexOf('.'));
			if (!validIPPart(part))
				return false;
			str = str.substring(str.indexOf(".") + 1);
			count++;
		}
		if (count != 3)
			return false;
		return validIPPart(str);
	}

	public static boolean isValidHostName(String str) {
		String part = "";
		_tracer.debug("Inside isValidHostName");
        boolean isIP= E911AdminModel.isValidIPAddress(str);
        if(isIP)
            return true;
        else {
        StringTokenizer st = new StringTokenizer(str, ".");
		
        if (st.countTokens()!=4)
            return true;
        
        for (int i=0; i< 4; i++){
            part=st.nextToken();
            
            if (!isValidString(part,"0123456789"))
                return true;
        } 
        return false;
           }
	}
	
	public static boolean validIPPart(String str) {
		int num = -1;
		try {
			num = Integer.parseInt(str);
		} catch (Exception ex) {
			_tracer.error(ex.getMessage());
			return false;
		}
		if (num < 0 || num > 255)
			return false;
		// When ipValidFlag is set, 0 is rejected as well, so the range becomes 1 to 255.
		if(ipValidFlag){
			if(num <=0 || num > 255)
				return false;
			}
		return true;
	}

	/**
	 * Accepts either 12 hex digits with no dashes, or six two-digit hex groups joined by dashes,
	 * such as "00-1A-2B-3C-4D-5E".
	 */
	public static boolean isValidMacAddress(String str) {
		String part = "";
		int count = 0;
		if (!isValidString(str, "0123456789abcdefABCDEF-"))
			return false;
		if (str.indexOf('-') == -1) {
			if (str.length() == 12)
				return true;
			else
				return false;
		}
		while (str.indexOf('-') != -1 && count != 5) {
			part = str.substring(0, str.indexOf('-'));
			if (part.length() != 2)
				return false;
			str = str.substring(str.indexOf("-") + 1);
			count++;
		}
		if (count != 5)
			return false;
		if (str.length() != 2)
			return false;
		return true;
	}

	public static String getIPByName(String hostName) {
		if (hostName == null)
			return null;

		if (hostName.trim().equals(""))
			return null;

		String ipAdrress = null;
		// Only successful lookups are cached, so a failing host is looked up again on every call
		// and yields null. Cached entries are never refreshed.
		if (!(_hostIP_MAP.containsKey(hostName))) {
			try {
				InetAddress inetAddress = InetAddress.getByName(hostName);
				ipAdrress = inetAddress.getHostAddress();
				_hostIP_MAP.put(hostName, ipAdrress);
			} catch (Exception e) {
				ipAdrress = null;
				_tracer.error(e.getMessage());
				_tracer.error("Cannot lookup ip for the host = " + hostName);
			}
		}
		ipAdrress = (String) _hostIP_MAP.get(hostName);
		return ipAdrress;
	}

	/**
	 * Clears the license-expired flag once the license has been renewed.
	 */
	public static void licenseRenewed() {
		_tracer.debug("Inside E911AdminModel.licenseRenewed()");
		_isLicenseExpired = false;
		return;
	}

	public static String getSupportedCCMVersion() {
		/*
		 * Get the Supported CCM Version from the system parameters.
		 */
		String supportedCCMVersion = "5.0";
		// Refreshes first so the database value is read; "5.0" is returned only when the refresh
		// or lookup throws.
		try {
			CERSystemParametersManager.instance().refresh();
			supportedCCMVersion = CERSystemParametersManager.instance()
					.getSystemParameter("SupportedCCMVersion");
		} catch (Exception ex) {
			_tracer.info("Inside getSupportedCCMVersion Exception occured :"
					+ ex.getMessage());
			ex.printStackTrace();
		}
		return supportedCCMVersion;
	}

	public static String getSupportedCCMVersionfromPrefs() {
		/*
		 * Get the Supported CCM Version from the prefs.
		 */
		String supportedCCMVersion = "5.0";
		// The "5.0" above is always replaced; "" is the fallback passed for a missing pref.
		supportedCCMVersion = (String) CERUtils.getPref(0, _PREF_HIVE_NAME,
				"SupportedCCMVersion", "");

		return supportedCCMVersion;
	}

	/**
	 * Mails the administrator address only; the failure text follows the fifth message line
	 * directly. Errors are logged, never thrown.
	 */
	private static void sendMailAlertForClusterDBFailure(String ex) {
		_tracer.debug("Inside sendMailAlertForClusterDBFailure()");
		try {

			String toAddress[] = new String[1];
			toAddress[0] = E911ServerGroupParameters.instance()
					.getAdministratorEmailID();
			String SMTPSrvName = E911MailContents.getInstance()
					.getSMTPServerName();
			String fromAddress = E911MailContents.getInstance()
					.getSourceMailID();
			String subject = E911MailContents.getInstance()
					.getClusterDBFailureSub();

			String message = "";
			message += E911MailContents.getInstance()
					.getClusterDBFailureMgs1()
					+ "\n";
			message += E911MailContents.getInstance()
					.getClusterDBFailureMgs2()
					+ "\n";
			message += E911MailContents.getInstance()
					.getClusterDBFailureMgs3()
					+ "\n";
			message += E911MailContents.getInstance()
					.getClusterDBFailureMgs4()
					+ "\n";
			message += E911MailContents.getInstance()
					.getClusterDBFailureMgs5() + ex;

			String msg = "Event viewer message ";
			// Event viewer text is added only when the mail settings enable it for
			// EV_CLUSTER_DB_FAILURE.
			if (E911MailSettingsParams.getInstance().includeEvContentEnabled(
					"EV_CLUSTER_DB_FAILURE")) {
				String evMessage = "";
				evMessage = "\n"
						+ E911EventViewerContents.getInstance()
								.getEvClusterDBFailureMgs1()
						+ "\n"
						+ E911EventViewerContents.getInstance()
								.getEvClusterDBFailureMgs2()
						+ "\n"
						+ E911EventViewerContents.getInstance()
								.getEvClusterDBFailureMgs3()
						+ "\n"
						+ E911EventViewerContents.getInstance()
								.getEvClusterDBFailureMgs4()
						+ "\n";
				message = message + "\n" + msg + "\n" + evMessage;
			}
			E911Mail mail = new E911Mail(SMTPSrvName, fromAddress, toAddress,
					subject, message);

			mail.sendMessage();
		} catch (E911MailException me) {
			me.printStackTrace();
			_tracer.error("Failed to send the DE OutOfService Mail Alert " + me);
		} catch (Exception ex1) {
			ex1.printStackTrace();
			_tracer.error("Failed to send the DE OutOfService Mail Alert "
					+ ex1);
		}
	}

	public static void readfromPref() {
		// _tracer is assigned only here, so this must run before any other method of the class
		// that logs.
		_tracer = E911Tracer.getInstance().newTracer("CER_SYSADMIN");

		prefData.put("SupportedCCMVersion", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "SupportedCCMVersion", ""));
		prefData.put("MasterRoutePoint", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "MasterRoutePoint", ""));
		prefData.put("BackupRoutePoint", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "BackupRoutePoint", ""));
		prefData.put("CERInstallMonth", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "CERInstallMonth", ""));
		prefData.put("CERInstallDay", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "CERInstallDay", ""));
		prefData.put("CERInstallYear", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "CERInstallYear", ""));
		prefData.put("ClusterDBHostName", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "ClusterDBHostName", ""));
		prefData.put("ClusterDBUserName", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "ClusterDBUserName", ""));
		prefData.put("ClusterDBPassword", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "ClusterDBPassword", ""));
		prefData.put("CER_SERVER_TYPE", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "CER_SERVER_TYPE", ""));
		prefData.put("CER_HOST_NAME", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "CER_HOST_NAME", ""));
		prefData.put("CER_PUBLISHER", (String) CERUtils.getPref(0,
				_PREF_HIVE_NAME, "CER_PUBLISHER", ""));

		// Keys come out in no fixed order; a failed save is logged and the loop goes on with the
		// next key.
		Enumeration prefEnum = prefData.keys();

		while (prefEnum.hasMoreElements()) {
			String key = (String) prefEnum.nextElement();
			try {
				CERSystemParametersManager.instance().saveSystemParam(key,
						prefData.get(key).toString(), false);
			} catch (Exception ex) {
				_tracer
						.info("In read fromPref - Failed to saveSystemParameters"
								+ ex);
			}
		}
	}

	private static void checkforCCMVersion() {
		// compare the CCM version stored in the database with the one from the prefs;
		// if they differ, write the prefs version into the database
		double ccmVersionDB = 5.0;
		double prefccmversion = 5.0;
		try {
			String cmversiondB = CERSystemParametersManager.instance()
					.getSystemParameterFromDB("SupportedCCMVersion");
			// Versions are compared as numbers, so "5" and "5.0" count as equal and nothing is
			// saved. An unparsable value is logged and nothing is saved.
			ccmVersionDB = Double.parseDouble(cmversiondB.trim());

			String prefversion = (String) prefData.get("SupportedCCMVersion");
			prefccmversion = Double.parseDouble(prefversion.trim());

			_tracer.info("ccmVersionDB = " + ccmVersionDB
					+ " and prefccmversion = " + prefccmversion);

			if (ccmVersionDB != prefccmversion) {
				CERSystemParametersManager.instance().saveSystemParam(
						"SupportedCCMVersion", prefversion, true);
			}
		} catch (E911AdminException e) {
			_tracer.error(" E911AdminException in checkforCCMVersion()");
			_tracer.error(_tracer.getStackTrace(e));
		} catch (Exception e) {
			_tracer.error("Exception in checkforCCMVersion()");
			_tracer.error(_tracer.getStackTrace(e));
		}

	}

	public static void main(String[] args) {
	}

	// asks the license module for the license info; if the server cannot be
	// reached, static_license is set so that the license is taken statically
	public static E911LicenseInfo getLicenseInfo(HttpSession session) {
		_tracer.debug("Entering E911AdminModel.getLicenseInfo ");
		E911LicenseInfo licInfo = null;
		String status = null;
		E911Event event = new E911Event();
		String[] destIDs = { "e911.server.license" };
		event.setCommandId("information");
		event.setCommandType("get_license_info");
		event.setDestModuleIds(destIDs);
		event.setSrcModuleId("e911.servlet.license");

		try {
			Hashtable result = SystemUpdateManager.getInstance().sendEvent(
					event);
			// A reply of any status sets static_license false; only an exception sets it true. A
			// null reply leaves the session as it was and returns null, and a reply without a
			// status ends in the catch branch.
			if (result != null) {
				status = (String) result.get("server_opr_resp_status");
				if (status.equals("success")) {
					licInfo = (E911LicenseInfo) result.get(destIDs[0]);
                    // The exhausted flag changes only on a successful reply that carries license
                    // info.
                    if (licInfo != null) {
                        _isUserLicenseExhausted = licInfo.isUserLicenseExhausted();
                    }					
                    session.setAttribute("action-status", "Ready");
				} else {
					session.setAttribute("action-status",
							"license_info_fetch_failed");
				}

				session.setAttribute("static_license", new Boolean(false)); // false
																			// means
																			// use
																			// server
																			// license
			}
		} catch (Exception e) {
			e.printStackTrace();
			session.setAttribute("action-status", "Not Ready");
			_tracer
					.debug(" License  could not be got from server, trying to get the same statically");
			session.setAttribute("static_license", new Boolean(true));
		} // end of catch

		_tracer.debug("License info : " + licInfo);
		_tracer.debug("Leaving E911AdminModel.getLicenseInfo ");
		return licInfo;
	}// end of getLicenseInfo


        /**
         * Updates the _isUserLicenseExhausted flag from the license module's
         * user license usage status.
         */
        public static void updateUserLicenseStatus() {
            _tracer.debug("Entering E911AdminModel.updateUserLicenseStatus ");
            E911LicenseInfo licInfo = null;
            String status = null;
            E911Event event = new E911Event();
            String[] destIDs = { "e911.server.license" };
            event.setCommandId("information");
            event.setCommandType("user_license_usage_status");
            event.setDestModuleIds(destIDs);
            event.setSrcModuleId("e911.servlet.license");
            // Any failure, including a success reply without license info, is only printed and
            // leaves _isUserLicenseExhausted as it was.
            try {
                    Hashtable result = SystemUpdateManager.getInstance().sendEvent(
                                    event);
                    if (result != null) {
                            status = (String) result.get("server_opr_resp_status");
                            if (status.equals("success")) {
                                    licInfo = (E911LicenseInfo) result.get(destIDs[0]);
                            _isUserLicenseExhausted = licInfo.isUserLicenseExhausted();
                            }
                    }
            } catch (Exception e) {
                    e.printStackTrace(); 
            }
            if(licInfo != null) {
                    _tracer.debug("License information is : "+ licInfo.toString());
            } else {
            _tracer.debug("License information is not avilable ");
            
        }
            _tracer.debug("Leaving E911AdminModel.updateUserLicenseStatus ");
    }

        public static boolean is_isUserLicenseExhausted() {
            return _isUserLicenseExhausted;
        }

	public static void loadMailSettings(HttpSession session) {
		_tracer.debug("inside E911AdminModel.loadMailSettingsData()");
		try {
			E911MailSettingsParams mailAlertsData = E911MailSettingsParams
					.getInstance(_tracer.subFacilityName());
			mailAlertsData.refresh();
			String note_from_database = "";
			String truncdig_from_database = "";
			note_from_database = CERSystemParametersManager.instance()
					.getSystemParameter("ADMIN_NOTES");
			truncdig_from_database = CERSystemParametersManager.instance()
					.getSystemParameter("CALLING_DIGIT_TRUNCATE");
			// Session values are filled only when absent, so notes already edited in this session
			// are kept over the database copy.
			if (session.getAttribute("adminnote") == null)
				session.setAttribute("adminnote", note_from_database);
			if (session.getAttribute("truncdig") == null)
				session.setAttribute("truncdig", truncdig_from_database);
			session.setAttribute("mailalertdata", mailAlertsData);
		} catch (E911AdminException ex) {
			_tracer.info("Failed to read Mail Settings Data:" + ex.getMessage());
		}
		String actionStatus = (String) session.getAttribute("action-status");
		// A missing or empty status is shown as "Ready".
		if (actionStatus == null)
			actionStatus = "Ready";
		if (actionStatus.equals(""))
			actionStatus = "Ready";
		session.setAttribute("action-status", actionStatus);
	}

	public static int CheckAdminNotes(String x) {
		// Returns 1 when the note holds any of " ' \ > < ~ ^, and 0 otherwise, so 1 marks a
		// rejected note.
		if (x.contains("\"") || x.contains("'") || x.contains("\\")
				|| x.contains(">") || x.contains("<") || x.contains("~")
				|| x.contains("^"))
			return 1;
		return 0;
	}

	public static int CheckTruncDigit(String x) {

		// Returns 0 only for a non-empty value that has no digit at all, e.g. "abc" gives 0, while
		// "", "7" and "a1" give 1.
		if (x != "" && !x.matches(".*\\d.*"))
			return (isValidString(x, "0123456789")) ? 1 : 0;
		return 1;
	}

	public static void updateCERServerMailSettings() {
		_tracer.debug("Entering E911AdminModel.update Mail event...");

		E911Event event = new E911Event();
		String[] destIDs = { "e911.server" };
		event.setCommandId("information");
		event.setCommandType("MailConfig");
		event.setDestModuleIds(destIDs);
		event.setSrcModuleId("e911.servlet");

		try {
			// The server group is told only after the event was sent; a failure is logged and not
			// passed to the caller.
			SystemUpdateManager.getInstance().sendEvent(event);
			_tracer.info("Sent Mail event MailConfig destIDs" + destIDs);
			ServerGroupManager.instance().mailSettingsUpdated();

		} catch (Exception e) {
			e.printStackTrace();
			_tracer.error("Error while sending Mail event MailConfig");
		}
	}

	public static void updateMailSettings(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.saveMailSettings()");
		Hashtable mailSettingsTable = (Hashtable) session
				.getAttribute("mailalertht");
		Hashtable evContentInMailTable = (Hashtable) session
				.getAttribute("evsetting");
		String adminnotes = (String) session.getAttribute("adminnote");
		String truncdigit = (String) session.getAttribute("truncdig");
		boolean savestatus = false;
		try {
			E911MailSettingsParams.getInstance().saveMailSettings(
					mailSettingsTable, evContentInMailTable, adminnotes,
					truncdigit);
			// Runs only after the save succeeded; its own errors are swallowed, so the status
			// still reads "Update Successful".
			updateCERServerMailSettings();
			savestatus = true;
			session.setAttribute("action-status", "Update Successful");
		} catch (E911AdminException ex) {
			_tracer.error("Save failed:" + ex.getMessage());
			session.setAttribute("action-status", "SaveFailed");
		}
		// Stored as the text "true" or "false".
		session.setAttribute("savestatus", Boolean.toString(savestatus));
	}

        public static void upgradeJtapijar( HttpSession session ) {
            _tracer.info("Inside AdminModel.upgradeJtapiJar");
            String chosenCCM = (String)session.getAttribute("chosenjar");
            String action_status = "Not Ready";
            // Builds the jar name from the chosen entry, e.g. "CCM8.6" gives actualVersion "8.6"
            // and cmArg "CCM_8_6_jtapi.jar"; "CCM9.1" gets "_2" appended and gives
            // "CCM_9_1_2_jtapi.jar". The first three characters are dropped to get the version.
            String actualVersion = chosenCCM.substring(3);
            _tracer.info("actualVersion"+actualVersion);
            String arg = chosenCCM.replace('.','_');
            String temp2 = "_2";
    	    if(arg.equals("CCM9_1"))
    	    arg=arg+temp2;
    	    String arg1 = arg.substring(0,3);
    	    String arg2 = arg.substring(3);
    	    String temp = "_jtapi.jar";
    	    String temp1 = "_";
    	    String cmArg = arg1+temp1+arg2+temp;

    	    _tracer.info("cmArg :"+cmArg);

    	    String[] cmdArgs = { "sudo", "/usr/local/CER/bin/upgradeJar.sh", cmArg, "2>&1" };
    	    String cmd1 = "sudo /usr/local/CER/bin/upgradeJar.sh "+cmArg+" 2>&1";

    	    try{
    	    	// The database write comes first; if it throws, prefs, platform config and
    	    	// services are left untouched.
    	    	CERSystemParametersManager.instance().saveSystemParam( "SupportedCCMVersion", actualVersion, true ); 
    	    }
    	    catch(E911AdminException ex){

    	    	 _tracer.error("Failed to write into db");
    	    	 _tracer.debug(_tracer.getStackTrace(ex));
    	    	 session.setAttribute("action-status","Upgrade of CCM Version failed; Could not write into database");
    	    	 return;
    	    }

    	    //update supportedccmversion in the prefs
    	    _tracer.info("Updating Prefs..");
    	    CERUtils.putPref( 0, _PREF_HIVE_NAME, "SupportedCCMVersion", actualVersion );

    	    //update the ccm version in the platform config file
    	    boolean platformUpdateResult = PlatformConfig.setCER_CCMVersion(actualVersion);
    	    // A platform config failure does not stop the upgrade; the status set here is replaced
    	    // by the one the script run sets later.
    	    if(platformUpdateResult)
    	    	_tracer.info("Successfully updated ccmversion in platformconfig xml ");
    	    else {
    	    	_tracer.error("Failed to update ccmversion in platformconfig xml ");
    	    	session.setAttribute("action-status","Upgrade of CCM Version failed; Could not change platform configuration file");
    	    }
    	    //stop cer services
    	    if(!stopCERServices()){
    	    	 // If services cannot be stopped, the script is not run and startServices is not
    	    	 // called.
    	    	 session.setAttribute("action-status","Upgrade of CCM Version failed; failed to stop CER services");
    	    	 return;
    	    }
                    BufferedReader isrOut = null;
                    BufferedReader isrErr = null;
    	    try {
    	    	Runtime rt = Runtime.getRuntime();
    	    	// cmd1 is only used for the log line; the script runs from cmdArgs.
    	    	Process proc1 = rt.exec(cmdArgs);
    	    	    _tracer.info("Exec'd cmd " + cmd1);
	
    	    	// get stdout and stderr from command
    	            isrOut = new BufferedReader(new InputStreamReader(
    	        		proc1.getInputStream()));
    	    	    isrErr = new BufferedReader(new InputStreamReader(
    	        		proc1.getErrorStream()));
	
    	    	    String cmdOutput = "";
    	    	    String lineOut = "";
    	    	    String cmdError = "";
    	    	    String lineErr = "";
	
    	    	    // Because || short-circuits, stderr is read only after stdout reaches its end.
    	    	    // Stderr lines are dropped and only stdout goes to the log.
    	    	    lineOut = isrOut.readLine();
    	    	    lineErr = isrErr.readLine();
	
    	    	    // collect the stdout lines; stderr lines are read
    	    	    // alongside but not kept
    	    	    do {
    	    	        if (lineOut != null) {
    	    	            cmdOutput = cmdOutput.concat(lineOut);
    	    	            cmdOutput = cmdOutput.concat("\n");
    	    	        }
    	    	    }while( ((lineOut = isrOut.readLine()) != null) || ((lineErr = isrErr.readLine()) != null) );
	
    	    	    _tracer.debug("Command output: " + cmdOutput);
	
    	    	    // Wait for the command to finish.
	
    	    	    int exitval1 = proc1.waitFor();
    	    	    _tracer.info("Exit Status cmd: " + exitval1);

    	    	    // Only exit status 0 counts as success.
    	    	    if( exitval1 == 0 ) {
    	    	        action_status = "Upgrade of CCM Version successful";
    	    	        session.setAttribute("action-status",action_status);
    	    	        return;
    	    	    }
    	    	    action_status = "Upgrade of CCM Version failed";
    	    	    session.setAttribute("action-status",action_status);
    	    	}
    	    	catch(Exception ex) {
    	    	    _tracer.info("Exception happened while execing command");
    	    	    action_status = "Upgrade of CCM Version failed; could not run script to completion";
    	    	    session.setAttribute("action-status",action_status);
    	    	    ex.printStackTrace();
    	    	    return;
    	    	}
                    finally{
    	    	// Runs once the script step was entered, whether it succeeded, failed or threw, so
    	    	// services stopped above are always restarted. The readers are closed first.
    	    	try {
                        if (isrOut != null)
                            isrOut.close();
                        if (isrErr != null)
                            isrErr.close();
                    } catch(IOException ex) {
                        _tracer.error("Failed to close buffered readers");
                        _tracer.debug(_tracer.getStackTrace(ex));
                    }
                    //always start cer services    	    
    	    	if(!startServices()) {
    	    	    // A restart failure is appended to the status the earlier steps left, so both
    	    	    // outcomes are shown.
    	    	    action_status = (String)session.getAttribute("action-status");
    	    	    action_status = action_status.concat(", could not start CER services. Please start the services using CLI or Serviceabiltiy web pages");    	    	    
    	    	    session.setAttribute("action-status",action_status);
    	    	}
    	    } 
	  }

	
}// end of class E911AdminModel
