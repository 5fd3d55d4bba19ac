package com.cisco.e911.systemadmin;

import com.cisco.ccm.serviceability.serviceactivation.ControlCenter;
import com.cisco.e911.common.CERUtils;
import com.cisco.e911.db.CERDBCommon;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ERLAudit;
import com.cisco.e911.db.E911ERLAuditManager;
import com.cisco.e911.db.E911SecurityContact;
import com.cisco.e911.db.E911SecurityContactManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.systemadmin.intrado.IntradoERLManager;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers behind the administration pages: service control, cluster database settings,
 * Intrado ERL delegation, ERL audit trails, input checks and security contact bulk import. Most
 * results go back to the page through session attributes.
 */
public class E911AdminModel {
	private static E911TracerLog _tracer;
	private static Object _securityMgrLock;

	/**
	 * This stops the CERSERVER and CERPTE services using the ControlCenter
	 * program.
	 * 
	 * @return boolean
	 */

	public static boolean stopCERServices() {

		ControlCenter cc = new ControlCenter();
		int ret = -1;
		_tracer.info("ControlCenter initialized");

		_tracer.info("Stopping " + CERUtils.getCERSERVERServiceName() + " service");
		// CERSERVER is stopped before CERPTE. If it does not report status 6, CERPTE is not
		// touched and false is returned.
		ret = cc.controlService(1, CERUtils.getCERSERVERServiceName());
		// 6: service stopped
		if (ret == 6) {
			_tracer.info(CERUtils.getCERSERVERServiceName() + " stopped successfully");
			_tracer.info("Stopping " + CERUtils.getCERPTEServiceName());
			ret = cc.controlService(1, CERUtils.getCERPTEServiceName());

			if (ret == 6) {
				_tracer.info(CERUtils.getCERPTEServiceName() + " service stopped successfully");
				return true;
			} else {
				_tracer.info("Failed to stop " + CERUtils.getCERPTEServiceName() + " service; status = " + ret);
				return false;
			}
		} else {
			_tracer.info("Failed to stop " + CERUtils.getCERSERVERServiceName() + " service; status = " + ret);
			return false;
		}
	}

	/**
	 * This starts the CERSERVER and CERPTE services using the ControlCenter
	 * program.
	 * 
	 * @return boolean
	 */

	public static boolean startServices() {
		ControlCenter cc = new ControlCenter();
		int ret = -1;
		_tracer.info("ControlCenter initialized");

		_tracer.info("Starting " + CERUtils.getCERSERVERServiceName() + " service");
		// Start order matches the stop order: CERSERVER first, and CERPTE only after status 5.
		ret = cc.controlService(0, CERUtils.getCERSERVERServiceName());
		// 5: service started
		if (ret == 5) {
			_tracer.info(CERUtils.getCERSERVERServiceName() + " started successfully");
			_tracer.info("Starting " + CERUtils.getCERPTEServiceName());
			ret = cc.controlService(0, CERUtils.getCERPTEServiceName());

			if (ret == 5) {
				_tracer.info(CERUtils.getCERPTEServiceName() + " service started successfully");
				return true;
			} else {
				_tracer.info("Failed to start " + CERUtils.getCERPTEServiceName() + " service; status = " + ret);
				return false;
			}
		} else {
			_tracer.info("Failed to start " + CERUtils.getCERSERVERServiceName() + " service; status = " + ret);
			return false;
		}

	}

	public static boolean stopAuditLogAgentService() {
		ControlCenter cc = new ControlCenter();
		int ret = -1;
		_tracer.info("ControlCenter initialized");

		_tracer.info("Stopping " + CERUtils.getAuditlogagent() + " service");
		ret = cc.controlService(1, CERUtils.getAuditlogagent());
		// Only status 6 counts as stopped; any other status returns false.
		if (ret == 6) {
			_tracer.info(CERUtils.getAuditlogagent() + " stopped successfully");
			return true;
		} else {
			_tracer.info("Failed to stop " + CERUtils.getAuditlogagent() + " service; status = " + ret);
			return false;
		}
	}

	/**
	 * This starts the Audit Log Agent using the ControlCenter program.
	 * 
	 * @return boolean
	 */

	public static boolean startAuditLogAgentService() {
		ControlCenter cc = new ControlCenter();
		int ret = -1;
		_tracer.info("ControlCenter initialized");

		_tracer.info("Starting " + CERUtils.getAuditlogagent() + " service");
		ret = cc.controlService(0, CERUtils.getAuditlogagent());
		// Only status 5 counts as started.
		if (ret == 5) {
			_tracer.info(CERUtils.getAuditlogagent() + " started successfully");
			return true;
		} else {
			_tracer.info("Failed to start " + CERUtils.getAuditlogagent() + " service; status = " + ret);
			return false;
		}

	}

	/**
	 * This function is used to update the cluster database host name and
	 * password.
	 * 
	 * @param HttpSession
	 *            session
	 */

	public static void updateClusterDBHost(HttpSession session) {
		_tracer.info("Inside AdminModel.updateClusterDBHost");
		String encryptedPswd = null;
		String clusterDBHost = (String) session.getAttribute("clusterDBHost");
		String pswd = (String) session.getAttribute("pswd");

		// Encrypt the password
		encryptedPswd = PasswordUtils.encryptPasswordUsingCCMEncryption(pswd);
		try {
			CERSystemParametersManager.instance().saveSystemParam("ClusterDBHostName", clusterDBHost, true);
			CERSystemParametersManager.instance().saveSystemParam("ClusterDBPassword", encryptedPswd, true);
			session.setAttribute("action-status", "Update of ClusterDbHost successful");
		} catch (Exception ex) {
			ex.printStackTrace();
			_tracer.info("Failed to saveSystemParameters" + ex);
			session.setAttribute("action-status", "Failed to update ClusterDbHost");

		}
	}

	/**
	 * This function is for making a vector with ";" separated elements
	 * 
	 * @param String
	 *            input
	 * @return Vector
	 */

	public static Vector getTFTPList(String input) {
		// Empty tokens are dropped, so "a;;b" gives [a, b]. A null input ends with an empty
		// vector.
		Vector v = new Vector();
		try {
			StringTokenizer st = new StringTokenizer(input, ";");
			String temp = null;
			while (st.hasMoreTokens()) {
				temp = st.nextToken();
				v.addElement(temp);
			}
		} catch (NullPointerException npe) {
			System.out.println(npe.getMessage());
		}
		return v;
	}

	/**
	 * This function saves the Intrado Emergency Response Location
	 * 
	 * @param HttpSession
	 *            session
	 */

	public static void saveIntradoZoneData(HttpSession session) {
		IntradoERLManager.saveZoneData(session);
	}

	/**
	 * This function is to delete Intrado zone data
	 * 
	 * @param HttpSession
	 *            session
	 * @param String
	 *            zoneName
	 */

	public static void deleteIntradoZonedata(HttpSession session, String zoneName) {
		IntradoERLManager.deleteZonedata(session, zoneName);
	}

	/**
	 * This function is load all zone data for an Intrado Emergency Response
	 * Location
	 * 
	 * @param HttpSession
	 *            session
	 */

	public static void loadIntradoZoneData(HttpSession session) {
		IntradoERLManager.loadZoneData(session);
	}

	/**
	 * This function is load all ALI data for an Intrado Emergency Response
	 * Location
	 * 
	 * @param HttpSession
	 *            session
	 * @param String
	 *            zoneName
	 */
	public static void loadALIForIntradoZone(HttpSession session, String zoneName) {
		IntradoERLManager.loadALIForZone(session, zoneName);
	}

	/**
	 * This function is load all Intrado ALI data
	 * 
	 * @param HttpSession
	 *            session
	 */

	public static void loadAllIntradoALIData(HttpSession session) {
		IntradoERLManager.loadAllALIData(session);
	}

	/**
	 * This function is to update all ALI data for an Intrado Emergency Response
	 * Location
	 * 
	 * @param HttpSession
	 *            session
	 */

	public static void updateIntradoZoneData(HttpSession session) {
		IntradoERLManager.updateZoneData(session);
	}

	/**
	 * This function is load all remote Intrado zone data for an Intrado
	 * Emergency Response Location
	 * 
	 * @param HttpSession
	 *            session
	 * @param String
	 *            zoneName
	 */

	public static void loadRemoteIntradoZoneData(HttpSession session, String zoneName) {
		IntradoERLManager.loadRemoteZoneData(session, zoneName);
	}

	/**
	 * This function is load all remote ALI data for an Intrado Emergency
	 * Response Location
	 * 
	 * @param HttpSession
	 *            session
	 * @param String
	 *            zoneName
	 */

	public static void loadRemoteIntradoALIForZone(HttpSession session, String zoneName) {
		IntradoERLManager.loadRemoteALIForZone(session, zoneName);
	}

	/**
	 * This function adds audit trails to Intrado Emergency Response Location
	 * 
	 * @param String
	 *            zoneName
	 * @param String
	 *            auditInfo
	 * @throws E911AdminException
	 */

	public static void addIntradoERLAuditTrail(String zoneName, String auditInfo) throws E911AdminException {
		// An empty audit entry is ignored and nothing is saved.
		if (auditInfo.length() == 0) {
			return;
		}
		String[] oldAuditInfo = new String[0];
		try {
			// The zone cache is refreshed so a just-saved zone can be found by name. A failed
			// refresh is only logged, and the lookup then uses whatever details are already held.
			E911ZoneManager.instance().refreshZoneDetails();
		} catch (E911AdminException ex) {
			_tracer.error("Failed to refresh INTRADO zone details" + ex.getMessage());
		}
		E911Zone newZone = E911ZoneManager.instance().getZone(zoneName, false);
		_tracer.debug("addIntradoERLAuditTrail " + newZone);
		int erlID = newZone.getERLID();
		E911ERLAudit erlAudit = E911ERLAuditManager.instance().getERLAudit(erlID, true);
		try {
			oldAuditInfo = erlAudit.getERLAuditInfo();
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
			oldAuditInfo = new String[0];
		}
		// The new entry is appended last, so the trail stays ordered oldest first and trimming
		// from the front drops the oldest.
		String[] newAuditInfo = new String[oldAuditInfo.length + 1];
		System.arraycopy(oldAuditInfo, 0, newAuditInfo, 0, oldAuditInfo.length);
		newAuditInfo[oldAuditInfo.length] = auditInfo;
		if (newAuditInfo.length != 0) {
			String strAudit = com.cisco.e911.db.CERDBCommon.arrayToString(newAuditInfo, "#");
			StringBuffer bufAuditTrail = new StringBuffer(strAudit);
			// The limit applies to the joined string, separators included, not to the number of
			// entries.
			if (strAudit.length() > 30000) {
				_tracer.error("Deleting earlier audit trails as size exceeeded maximum limit");
				int i = 0;
				// Drop the oldest entries until the trail fits the limit
				while (30000 < bufAuditTrail.length()) {
					// Each pass removes the oldest entry and its "#" separator, e.g. "a#b#c"
					// becomes "b#c", until the joined trail is at most 30000 characters.
					bufAuditTrail = bufAuditTrail.delete(0, bufAuditTrail.indexOf("#") + 1);
					i++;
				}
			}
			newAuditInfo = CERDBCommon.stringToArray(bufAuditTrail.toString(), "#");
		}
		erlAudit.setERLName(zoneName);
		erlAudit.setERLAuditInfo(newAuditInfo);
		erlAudit.setERLType(newZone.getERLType());
		E911ERLAuditManager.instance().saveERLAuditDetails(erlAudit);
	}

	/**
	 * This function is to check for the information of IPV6 in the
	 * Administration page
	 * 
	 * @param HttpSession
	 *            session
	 * @return boolean
	 */

	public static boolean isIPv6(HttpSession session) {
		boolean value = false;
		String isipv6 = (String) session.getAttribute("isipv6");
		// The attribute is compared case-insensitively, so "TRUE" also counts.
		if (isipv6.equalsIgnoreCase("true"))
			value = true;
		return value;
	}

	/**
	 * Returns true if services.conf and services.bridgeupgrade both exist and
	 * have the same length
	 * 
	 * @return boolean
	 */

	public static boolean isBridgeUgrade() {

		String path = "/usr/local/platform/conf/";

		boolean isBridgeUgrade = false;
		String services_fileName = "services.conf";
		String services_bridge_fileName = "services.bridgeupgrade";

		try {
			// create files object
			File f1 = new File(path + services_fileName);
			File f2 = new File(path + services_bridge_fileName);

			// A bridge upgrade is detected only by both files existing with equal byte length; the
			// contents are not compared.
			if (f1.exists() && (f2.exists())) {
				if ((f1.length() == f2.length())) {
					isBridgeUgrade = true;
				}
			}
		} catch (Exception ex) {
			System.out.println("Excetion in isBridgeUgrade - " + ex.getMessage());
		}
		System.out.println("isBridgeUgrade = " + isBridgeUgrade);
		return isBridgeUgrade;

	}

	/**
	 * This function is to check for validating the email address
	 * 
	 * @param String
	 *            email
	 * @return boolean
	 */

	public static boolean emailCheck(String email) {
		final String EMAIL_REGEX = "^$|^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+(\\.)(?:[a-zA-Z]{2}|com|org|net|edu|gov|arpa|mil|biz|info|name|aero|pro|museum|coop|ninja)$";
		boolean b = email.matches(EMAIL_REGEX);
		return b;

	}

	/**
	 * This function is used to add validation check for xss vulnerability
	 * @param String
	 *            value
	 * @param String
	 *            formname
	 * @return String
	 */

	public static String xssValidationCheck(String value, String formname) {
		// Any '<' or '>' anywhere returns the error page name "error.wm". Otherwise the string
		// "true" is returned, so callers compare strings.
		for (int i = 0; i < value.length(); i++) {

			if (!((value.charAt(i) == '<') || (value.charAt(i) == '>'))) {
				continue;
			} else {
				_tracer.debug("Falling inside condition check to test XSS vulnerability for field " + value + " "
						+ "in the page " + formname);
				return "error.wm";
			}
		}
		return "true";
	}

	/**
	 * This function is bulk import of security contact data into the System
	 * 
	 * @param HttpSession
	 *            session
	 */

	public static boolean doSecurityDataBulkImport(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.doSecurityDataBulkImport()");
		String loginName = (String) session.getAttribute("logged_in_user");
		if (loginName == null) {
			_tracer.error("failed to get Login Id for Audit trail");
			loginName = "";
		}
		AppProperties _appProperties = new AppProperties();
		String logimportRecord = null;
		try {
			// If the file cannot be loaded, the empty AppProperties created above is used for
			// every message lookup below.
			_appProperties = AppProperties.loadProperties("/etc/E911Messages.properties");
		} catch (Exception ex) {
			_tracer.info("Cannot Open E911Messages.Properties file" + ex.getMessage());
			ex.printStackTrace();
		}
		logimportRecord = _appProperties.getString("_E911_IMPORT_RECORD");
		// All of the import holds this lock, so two imports do not interleave their reads and
		// saves of security contacts.
		synchronized (_securityMgrLock) {

			// This must run before "e911security" is read from the session.
			loadInitSecurityData(session);
			Vector securityIds = (Vector) session.getAttribute("e911security");
			Hashtable lowerE911securityIds = new Hashtable();

			boolean isCSV = true;
			Vector fields = new Vector();

			Vector securityFileds = E911HandleUtil.getSecurityFields();

			Vector row = new Vector();
			boolean failed = false;

			String logString = "";
			FileInputStream fis = null;
			BufferedReader br = null;
			String line = "";
			fields = new Vector();
			Vector data = null;
			boolean securityContactExists = true;
			int lineNo = 0;
			String securityId = null;
			String securityName = null;
			String securityNumber = null;
			String securityEmail = null;
			String securityPager = null;
			String securityUsergroupname = null;

			int validRecords = 0;
			Date date = new Date();

			// Existing ids are keyed in lower case, so ids differing only in case count as the
			// same contact.
			for (Enumeration en = securityIds.elements(); en.hasMoreElements();) {
				String str = (String) en.nextElement();
				lowerE911securityIds.put(str.toLowerCase(), str);
			}

			String type = (String) session.getAttribute("format");

			String fileName = "";
			if (isCSV) {
				try {
					fileName = (String) session.getAttribute("filename");
					String _importDir = E911Bootstrap.getE911Root() + E911Defaults.IMPORT_DIRECTORY;
					File importDir = new File(_importDir).getCanonicalFile();
					File importFile = new File(_importDir + System.getProperty("file.separator") + fileName)
							.getCanonicalFile();
					// Both paths are canonical, so ".." segments and symbolic links are resolved
					// before the check. A name resolving to the import directory itself, or to
					// anything outside it, is rejected. Path.startsWith compares whole name
					// elements, so a sibling directory sharing a prefix does not pass.
					if (importFile.equals(importDir) || !importFile.toPath().startsWith(importDir.toPath())) {
						throw new IOException("File is not inside the import directory: " + fileName);
					}
					fis = new FileInputStream(importFile);
				} catch (Exception e) {
					_tracer.error("Failed to open the specified File :" + e.getMessage());
					session.setAttribute("opstatus", "FileOpenFailed");
					return false;
				}
				try {
					br = new BufferedReader(new InputStreamReader(fis));
					// read the first line to get the fields

					try {
						// The first line is the header naming the columns. Every later line is a
						// record.
						line = br.readLine();
					} catch (Exception e) {

						_tracer.error(e.getMessage());
					}
					fields = E911AdminModel.getFields(line);
				} catch (Exception ex) {
					_tracer.error("Failed to read fields " + ex);
					ex.printStackTrace();
				}

			}

			_tracer.info("Fields " + fields + " isCSV  format " + isCSV);
			try {
				while (true) {
					if (isCSV) {
						try {
							line = br.readLine();
						} catch (Exception e) {
							_tracer.error("Failed to read line breaking " + e);
							break;
						}
						if (line == null)
							break; // no more lines to be read
						// Blank lines are skipped before lineNo is incremented, so record numbers
						// in the log leave out the header and blank lines.
						if (line.trim().length() == 0)
							continue;
						row = E911AdminModel.getFields(line);
					}
					// Short rows are padded with " " so every elementAt by field index below stays
					// in range.
					if (row.size() < securityFileds.size()) {
						_tracer.info("Found less number of adding empty security fields in the end ");
						int diffSize = securityFileds.size() - row.size();
						for (int k = 0; k < diffSize; k++) {
							row.addElement(" ");
						}
					}

					lineNo++;

					securityId = (String) row.elementAt(securityFileds.indexOf("securityId"));
					securityId = securityId.trim();
					if ((securityId == null) || (securityId.trim().length() == 0)||(securityId.trim().equals(""))) {
						// Empty field so cannot store record
						failed = true;
						// Each rejected record adds one message with its record number. The record
						// then counts as failed through lineNo - validRecords.
						logString = logString + logimportRecord + lineNo
								+ _appProperties.getString("_E911_IMPORT_SECURITY_MSG");
						continue;
					}
					// Checking for special characters
					else if (!E911AdminModel.isValidString(securityId,
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-")) {
						// Invalid character
						failed = true;
						logString = logString + logimportRecord + lineNo
								+ _appProperties.getString("_E911_IMPORT_SECURITY_CHAR_VALIDATE_MSG");
						continue;
					} else {
						String existingId = (String) lowerE911securityIds.get(securityId.toLowerCase());
						if (existingId == null)
							securityContactExists = false;
					}

					E911SecurityContact security = null;
					try {
						security = E911SecurityContactManager.instance().getE911SecurityContacts(securityId, true);
					} catch (E911AdminException ex) {
						ex.printStackTrace();
						// A contact that cannot be fetched is skipped with no log entry, yet still
						// counts as failed.
						continue;
					}

					securityName = (String) row.elementAt(securityFileds.indexOf("securityName"));
					// The name's characters are checked before its emptiness. A name of only
					// spaces passes the character check and is then rejected as empty.
					if (!E911AdminModel.isValidString(securityName,
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\")) {
						// Invalid character
						failed = true;
						logString = logString + logimportRecord + lineNo + ":Invalid characters in SecurityName \n";
						continue;
					} else if ((securityName == null) || (securityName.trim().length() == 0)||(securityName.trim().equals(""))) {
						// Empty field so cannot store record
						failed = true;
						logString = logString + logimportRecord + lineNo
								+ _appProperties.getString("_E911_IMPORT_SECURITY_MSG");
						continue;
					} else {
						row.setElementAt(securityName, securityFileds.indexOf("securityName"));

					}
					// The number is stored trimmed and must be digits only.
					securityNumber = ((String) row.elementAt(securityFileds.indexOf("securityNumber"))).trim();
					if ((securityNumber == null) || (securityNumber.trim().length() == 0)||(securityNumber.trim().equals(""))) {
						// Empty field so cannot store record
						failed = true;
						logString = logString + logimportRecord + lineNo
								+ _appProperties.getString("_E911_IMPORT_SECURITY_MSG");
						continue;
					} else if (!E911AdminModel.isValidString(securityNumber, "0123456789")) {
						// Invalid character
						failed = true;
						logString = logString + logimportRecord + lineNo
								+ _appProperties.getString("_E911_IMPORT_SECURITY_NUMBER_CHAR_VALIDATE_MSG");
						continue;
					} else {
						row.setElementAt(securityNumber, securityFileds.indexOf("securityNumber"));

					}
					securityEmail = (String) row.elementAt(securityFileds.indexOf("securityEmailAddress"));

					if (!E911AdminModel.isValidString(securityEmail,
							"@abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789._-")) {

						// Invalid character
						failed = true;
						logString = logString + logimportRecord + lineNo
								+ _appProperties.getString("_E911_IMPORT_SECURITY_EMAIL_CHAR_VALIDATE_MSG");
						continue;
					} else {
						row.setElementAt(securityEmail, securityFileds.indexOf("securityEmailAddress"));

					}
					securityPager = (String) row.elementAt(securityFileds.indexOf("securityPagerAddress"));
					if (!E911AdminModel.isValidString(securityPager,
							"@abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789._-")) {
						// Invalid character
						failed = true;
						logString = logString + logimportRecord + lineNo
								+ _appProperties.getString("_E911_IMPORT_SECURITY_PAGER_CHAR_VALIDATE_MSG");
						continue;
					} else {
						row.setElementAt(securityPager, securityFileds.indexOf("securityPagerAddress"));

					}
					securityUsergroupname = (String) row.elementAt(securityFileds.indexOf("UserGroup"));
					if (!E911AdminModel.isValidString(securityUsergroupname,
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ ")) {
						// Invalid character
						failed = true;
						logString = logString + logimportRecord + lineNo
								+ _appProperties.getString("_E911_IMPORT_SECURITY_USERGROUP_CHAR_VALIDATE_MSG");
						continue;
					} else if ((securityUsergroupname.equalsIgnoreCase("CER User"))
							&& (!securityUsergroupname.equalsIgnoreCase("CER Audit Administrator"))) {
						row.setElementAt(securityUsergroupname, securityFileds.indexOf("UserGroup"));
					} else {
						// Only the CER User group is accepted
						failed = true;
						logString = logString + logimportRecord + lineNo + ":User Group is not a Valid entry";
						continue;
					}

					E911SecurityParams oldSp = new E911SecurityParams();
					String newTrail = "";
					if (securityContactExists) {
						E911SecurityParams newSp = E911HandleUtil.getsecurityParamsFromVector(row);
						// loadSecurityData reads "selectedsecurityid", so this must be set first.
						// The stored values then land in "securitydata" for comparison with the
						// imported row.
						session.setAttribute("selectedsecurityid", securityId);
						loadSecurityData(session);
						oldSp = (E911SecurityParams) session.getAttribute("securitydata");
						newTrail = E911HandleUtil.getUpdateChangeforSecurityData(oldSp, newSp, _appProperties);
					}

					try {
						security.setSecurityName(securityName);
						security.setSecurityPhone(securityNumber);
						security.setSecurityEmail(securityEmail);
						security.setSecurityPager(securityPager);
						security.setSecurityUsergroupname(securityUsergroupname);
						security.setImport(true);
						// The changed flag is set only when the comparison found a difference.
						if (newTrail.length() != 0) {
							security.setFieldsChanged(true);
						}

						_tracer.debug("test for send event");
						E911SecurityContactManager.instance().saveE911SecurityContactData(security);
					} catch (E911AdminException ex) {
						_tracer.error("Failed to Save security Contact :" + ex.getMessage());
					}

					// A record counts as valid once it reaches here, even if the save above threw.
					validRecords++;
					// Recording the id lets a later row with the same id, in any case, be matched
					// against the contact just imported.
					lowerE911securityIds.put(securityId.toLowerCase(), securityId);
				}
			} catch (Exception ex) {
				_tracer.error("Failed to read from import file " + ex);
				ex.printStackTrace();
			}

			_tracer.error("Status message from securityAlert import ");
			// The session is reloaded so the page shows the contacts as they are after the import.
			loadSecurityData(session);

			// For example, 10 records with 7 saved gives 3 failed.
			int noOfRecordFailed = lineNo - validRecords;
			session.setAttribute("noofrecordsinserted", validRecords + "");
			session.setAttribute("noofrecordsfailed", noOfRecordFailed + "\n");
			session.setAttribute("logstring", logString);
			String trimmed = logString.replaceAll("[\r\n]+", " ");

			return true;
		}
	}

}
