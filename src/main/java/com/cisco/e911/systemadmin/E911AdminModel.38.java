package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;
import com.cisco.iptplatform.cli.cmdSessionTimeout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers for the system admin pages; state is exchanged through HttpSession attributes.
 */
public class E911AdminModel
{
    private static E911TracerLog _tracer;

    private static Object _serverGroupParamsLock;

    /**
     * Imports SNMPv3 settings from the CSV named by the "filename" session attribute. Each row is
     * validated; valid new targets are added, changed existing targets are updated, and unchanged
     * ones are counted as valid without saving. Counts and the failure log are left in session
     * attributes.
     */
    public static boolean doSnmpv3DataBulkImport(HttpSession session)
    {
        _tracer.debug("Inside E911AdminModel.doSnmpv3DataBulkImport()");

        String loginName = (String) session.getAttribute("logged_in_user"); // get Login Id from Session Variable for Audit trail 
        
        if (loginName == null)
        {
            _tracer.error("failed to get Login Id for Audit trail");
            loginName = "";
        }     
        
        // A fresh instance is kept when loading fails, so later getString calls still have a
        // receiver.
        AppProperties _appProperties = new AppProperties();
        try
        {
            _appProperties = AppProperties.loadProperties("/etc/E911Messages.properties");
        }
        catch (Exception ex)
        {
            _tracer.info("Cannot Open E911Messages.Properties file" + ex.getMessage());
        	ex.printStackTrace();
        }
        
        String logimportRecord = _appProperties.getString("_E911_IMPORT_RECORD");
       
       
        // If loading fails, this stays an empty vector, so every row is treated as a new target.
        Vector snmpv3Ips = new Vector();
        try
        {
            loadSnmpV3Data(session);
            snmpv3Ips = (Vector) session.getAttribute("snmpv3setting");
        }
        catch (Exception e)
        {
            _tracer.error("not able to load snmpv3 details:" + e.getMessage());
            e.printStackTrace();
        }

        HashMap lowersnmpv3Ips = new HashMap();

        boolean isCSV = true;

        Vector snmpv3Fileds = new Vector();
        snmpv3Fileds = E911HandleUtil.getSnmpv3Fields();

        Vector row = new Vector();
        boolean failed = false;
        String logString = "";
        String fileName = "";
        FileInputStream fis = null;
        BufferedReader br = null;
        String line = "";
        Vector fields = new Vector();
        Vector up = null;
        boolean snmpv3IpExists = false;
        int lineNo = 0;
        String IPAddress = null;
        String username = null;
        boolean authReq = false;
        String authentication = null;
        String authenticationPassword = null;
        boolean privReq = false;
        String privacy = null;
        String privacyPassword = null;
        String Timeout = null;
        String MaximumRetryAttempts = null;
        int validRecords = 0;
        Date _nowTime = new Date();
        
        // existing SNMPv3 settings keyed by lower-case target
        Enumeration snmpEntries = snmpv3Ips.elements();
        while (snmpEntries.hasMoreElements())
        {
            E911SnmpV3Params snmpParam = (E911SnmpV3Params) snmpEntries.nextElement();
            lowersnmpv3Ips.put(snmpParam.target.toLowerCase(), snmpParam);
        }

        String type = (String) session.getAttribute("format");
        if (isCSV)
        {
            try
            {
                fileName = (String) session.getAttribute("filename");
                String _importDir = E911Bootstrap.getE911Root() + E911Defaults.IMPORT_DIRECTORY;
                // The file name is resolved against the import directory. A failure here is the
                // only path that returns false; every other outcome returns true with counts in
                // the session.
                fis = new FileInputStream(resolveImportFile(_importDir, fileName));
            }
            catch (Exception e)
            {
                _tracer.error("Failed to open the specified File :" + e.getMessage());
                session.setAttribute("opstatus", "FileOpenFailed");
                return false;
            }
            try
            {
                br = new BufferedReader(new InputStreamReader(fis));

                // first line holds the column headers
                try
                {
                    line = br.readLine();
                }
                catch (Exception e)
                {
                    _tracer.error(e.getMessage());
                }
                fields = getFields(line);
            }
            catch (Exception ex)
            {
            	ex.printStackTrace();
            }
        }
        try
        {
            while (true)
            {
                if (isCSV)
                {
                    try
                    {
                        line = br.readLine();
                    }
                    catch (Exception e)
                    {
                        _tracer.error("Failed to read line breaking " + e);
                        break;
                    }

                    if (line == null)
                    {
                        break;
                    }
                    // Blank lines are skipped before lineNo is incremented, so they count neither
                    // as records nor as failures.
                    if (line.trim().length() == 0)
                    {
                        continue;
                    }

                    row = getFields(line);
                }

                // pad short rows so every expected column exists
                if (row.size() < snmpv3Fileds.size())
                {
                    int diffSize = (snmpv3Fileds.size() - row.size());
                    for (int k = 0; k < diffSize; k++)
                    {
                        row.addElement(" ");
                    }
                }

                lineNo++;
                // Columns are located by their position in the getSnmpv3Fields() list, not by the
                // header line, so the file's column order must match that list.
                IPAddress = (String) row.elementAt(snmpv3Fileds.indexOf("IP Address/Host Name"));
                IPAddress = IPAddress.trim();

                if (IPAddress == null || IPAddress.trim().length() == 0 || IPAddress.trim().equals(""))
                {
                    failed = true;
                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_MSG");
                    continue;
                }

                // The address is normalised and upper-cased before validation, so both checks and
                // the lookup see the stored form.
                IPAddress = IPValidation.formatIpAddr(IPAddress).toUpperCase();

                if (!isValidIPWildCard(IPAddress) && !isValidIPHost(IPAddress))
                {
                    _tracer.debug("Invalid IP address  " + IPAddress);
                    failed = true;
                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_CHAR_VALIDATE_IPADDRESS_MSG");
                    continue;
                }

                if (!isValidString(IPAddress, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789*.-:"))
                {
                    failed = true;
                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_CHAR_VALIDATE_IPADDRESS_MSG");
                    continue;
                }

                // Matching is case-insensitive because the map keys are lower-cased.
                if (lowersnmpv3Ips.containsKey(IPAddress.toLowerCase()))
                {
                    snmpv3IpExists = true;
                }

                username = (String) row.elementAt(snmpv3Fileds.indexOf("User Name"));

                // User name is limited to 32 characters of the listed set; whitespace-only names
                // pass here and are rejected by the next check.
                if (!isValidString(username, "!`@#$%^&*()_-+=|{}[];'<>,.?/ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890") || username.length() > 32)
                {
                    failed = true;
                    logString += logimportRecord + lineNo + "_E911_IMPORT_SNMP_CHAR_VALIDATE_USERNAME_MSG";
                    continue;
                }

                if (username == null || username.trim().length() == 0 || username.trim().equals(""))
                {
                    failed = true;
                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_MSG");
                    continue;
                }

                row.setElementAt(username, snmpv3Fileds.indexOf("User Name"));

                // Both flags are declared outside the loop and must be cleared for each row.
                authReq = false;
                privReq = false;

                String localAuthReq = (String) row.elementAt(snmpv3Fileds.indexOf("Authentication Required"));
                if (!(localAuthReq.equalsIgnoreCase("true")) && !(localAuthReq.equalsIgnoreCase("false")) && !(localAuthReq.equalsIgnoreCase("t")) && !(localAuthReq.equalsIgnoreCase("f")))
                {
                    failed = true;
                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONREQUIRED_MSG");
                    continue;
                }

                // Safe to read charAt(0): the check above guarantees one of "true", "false", "t"
                // or "f".
                if (localAuthReq.charAt(0) == 't' || localAuthReq.charAt(0) == 'T')
                {
                    authReq = true;
                }

                // The text cell is replaced by a Boolean in the row vector.
                row.setElementAt(authReq, snmpv3Fileds.indexOf("Authentication Required"));

                if (authReq)
                {
                    authentication = (String) row.elementAt(snmpv3Fileds.indexOf("Authentication Protocol"));

                    if (authentication == null || authentication.trim().length() == 0 || authentication.trim().equals(""))
                    {
                        failed = true;
                        logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONPROTOCOL_MSG");
                        continue;
                    }

                    row.setElementAt(authentication, snmpv3Fileds.indexOf("Authentication Protocol"));

                    if (authentication != null)
                    {
                        authenticationPassword = (String) row.elementAt(snmpv3Fileds.indexOf("Authentication password"));

                        // Passphrases must be at least 8 characters of the listed set.
                        if (!isValidString(authenticationPassword, "!`@#$%^&*()_-+=|{}[];'<>,.?/ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890") || authenticationPassword.length() < 8)
                        {
                            failed = true;
                            logString += logimportRecord + lineNo + "_E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONPASSWORD_MSG";
                            continue;
                        }

                        if (authenticationPassword == null || authenticationPassword.trim().length() == 0 || authenticationPassword.trim().equals(""))
                        {
                            failed = true;
                            logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_MSG");
                            continue;
                        }

                        row.setElementAt(authenticationPassword, snmpv3Fileds.indexOf("Authentication password"));

                    }

                    // Privacy is read only when authentication is required; otherwise privReq
                    // stays false from the reset above.
                    String localPrivReq = (String) row.elementAt(snmpv3Fileds.indexOf("Privacy Required"));
                    if (!(localPrivReq.equalsIgnoreCase("true")) && !(localPrivReq.equalsIgnoreCase("false")) && !(localPrivReq.equalsIgnoreCase("t")) && !(localPrivReq.equalsIgnoreCase("f")))
                    {
                        failed = true;
                        logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYREQUIRED_MSG");
                        continue;
                    }

                    if (localPrivReq.charAt(0) == 't' || localPrivReq.charAt(0) == 'T')
                    {
                        privReq = true;
                    }

                    row.setElementAt(privReq, snmpv3Fileds.indexOf("Privacy Required"));

                    if (privReq)
                    {
                        privacy = (String) row.elementAt(snmpv3Fileds.indexOf("Privacy Protocol"));

                        if (privacy == null || privacy.trim().length() == 0 || privacy.trim().equals(""))
                        {
                            failed = true;
                            logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYPROTOCOL_MSG");
                            continue;
                        }

                        row.setElementAt(privacy, snmpv3Fileds.indexOf("Privacy Protocol"));

                        if (privacy != null)
                        {
                            privacyPassword = (String) row.elementAt(snmpv3Fileds.indexOf("Privacy password"));

                            if (!isValidString(privacyPassword, "!`@#$%^&*()_-+=|{}[];'<>,.?/ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890") || privacyPassword.length() < 8)
                            {
                                failed = true;
                                logString += logimportRecord + lineNo + "_E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYPASSWORD_MSG";
                                continue;
                            }

                            if (privacyPassword == null || privacyPassword.trim().length() == 0 || privacyPassword.trim().equals(""))
                            {
                                failed = true;
                                logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_MSG");
                                continue;
                            }

                            row.setElementAt(privacyPassword, snmpv3Fileds.indexOf("Privacy password"));
                        }

                    }

                }

                Timeout = (String) row.elementAt(snmpv3Fileds.indexOf("Timeout"));
                int timeout_int = Integer.parseInt(Timeout.trim());
                // Timeout must lie within E911Defaults._minTimeout.._maxTimeout inclusive.
                if (!isValidString(Timeout, "+*#0123456789") || timeout_int < E911Defaults._minTimeout || timeout_int > E911Defaults._maxTimeout )
                {
                    failed = true;
                    logString += logimportRecord + lineNo + "_E911_IMPORT_SNMP_CHAR_VALIDATE_TIMEOUT_MSG";
                    continue;
                }

                if (Timeout == null || Timeout.trim().length() == 0 || Timeout.trim().equals(""))
                {
                    failed = true;
                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_MSG");

                    continue;
                }
                row.setElementAt(Timeout, snmpv3Fileds.indexOf("Timeout"));

                MaximumRetryAttempts = (String) row.elementAt(snmpv3Fileds.indexOf("Maximum Retry Attempts"));
                MaximumRetryAttempts = MaximumRetryAttempts.trim();
                int retries_int = Integer.parseInt(MaximumRetryAttempts.trim());
                // Retries must lie within E911Defaults._minRetries.._maxRetries inclusive.
                if (!isValidString(MaximumRetryAttempts, "+*#0123456789") || retries_int < E911Defaults._minRetries || retries_int > E911Defaults._maxRetries)
                {
                    failed = true;
                    logString += logimportRecord + lineNo + "_E911_IMPORT_SNMP_CHAR_VALIDATE_RETRIES_MSG";
                    continue;
                }

                if (MaximumRetryAttempts == null || MaximumRetryAttempts.trim().length() == 0 || MaximumRetryAttempts.trim().equals(""))
                {
                    failed = true;
                    logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_SNMP_MSG");
                    continue;
                }

                row.setElementAt(MaximumRetryAttempts, snmpv3Fileds.indexOf("Maximum Retry Attempts"));

                E911SnmpV3Params selected = new E911SnmpV3Params();
                E911SnmpV3Params oldSp = new E911SnmpV3Params();
                String newTrail = "";
                // an existing target with no changes counts as valid and is skipped
                if (snmpv3IpExists)
                {
                    // The flag lives outside the loop, so it is cleared per row; otherwise one
                    // existing target would mark every later row as existing.
                    snmpv3IpExists = false;
                    E911SnmpV3Params newSp = E911HandleUtil.getsnmpv3ParamsFromVector(row);

                    session.setAttribute("snmpdata", IPAddress);
                    Vector oldData = new Vector();
                    oldData = (Vector) (session.getAttribute("snmpv3setting"));
                    Enumeration oldEntries = oldData.elements();
                    while (oldEntries.hasMoreElements())
                    {
                        E911SnmpV3Params existingSp = (E911SnmpV3Params) oldEntries.nextElement();
                        if (existingSp.target.equalsIgnoreCase(IPAddress))
                        {
                            oldSp = existingSp;
                            break;
                        }
                    }

                    newTrail = E911HandleUtil.getUpdateChangeforSnmpv3Data(oldSp, newSp, _appProperties);
                    if (newTrail.length() == 0)
                    {
                        validRecords++;
                        continue;
                    }
                }

                try
                {

                    IPAddress = IPAddress.toUpperCase();
                    selected.target = IPAddress.toUpperCase();

                    selected.user = username;

                    if (authReq)
                    {
                        selected.authRequired = true;
                        selected.authProtocol = authentication;
                        selected.authPassphrase = authenticationPassword;
                        // The re-entered passphrase field is set to the same value as the
                        // passphrase.
                        selected.authRepassphrase = authenticationPassword;
                    }

                    else
                    {
                        selected.authRequired = false;
                        selected.authProtocol = null;
                        selected.authPassphrase = null;
                    }

                    if (privReq)
                    {
                        selected.privRequired = true;
                        selected.privProtocol = privacy;
                        selected.privPassphrase = privacyPassword;
                        selected.privRepassphrase = privacyPassword;
                    }

                    else
                    {
                        selected.privRequired = false;
                        selected.privProtocol = null;
                        selected.privPassphrase = null;
                    }

                    selected.timeout = Timeout;
                    selected.retries = MaximumRetryAttempts;

                    // The add and update calls take only the session, so the record is put there
                    // first.
                    session.setAttribute("snmpv3data", selected);
                    // An existing target with an empty trail has already been skipped, so an empty
                    // trail here always means the target is new.
                    if (newTrail.length() == 0)
                    {
                        _tracer.debug("considering as new record");
                        addSnmpV3Setting(session);
                    }
                    else
                    {
                        _tracer.debug("considering as existing record and updating the fields ");
                        session.setAttribute("selectedsnmp", IPAddress);
                        updateSnmpV3Setting(session);
                    }

                }
                catch (Exception ex)
                {
                    _tracer.error("Failed to Save security Contact :" + ex.getMessage());
                }

                validRecords++;
                // Recording the target means a later row in this file for the same target sets
                // snmpv3IpExists and goes through the update path.
                lowersnmpv3Ips.put(IPAddress.toLowerCase(), IPAddress);
            }

        }
        catch (Exception ex)
        {
            _tracer.error("Failed to read from import file " + ex);
            ex.printStackTrace();
        }

        // The shared lock keeps this refresh from interleaving with other users of the same
        // server-group parameters.
        synchronized (_serverGroupParamsLock)
		{
			try
			{
				E911ServerGroupParameters.instance().getSNMPUserList(true);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

        // Reloads "snmpv3setting" in the session so it reflects the imported rows.
        loadSnmpV3Data(session);

        // Failures are the counted non-blank rows minus the valid ones, e.g. 10 rows with 7 valid
        // gives 3 failed. Unchanged existing targets count as valid.
        int noOfRecordFailed = lineNo - validRecords;
        session.setAttribute("noofrecordsinserted", validRecords + "");
        session.setAttribute("noofrecordsfailed", noOfRecordFailed + "\n");
        session.setAttribute("logstring", logString);

        logString.replaceAll("[\r\n]+", " ");

        return true;
    }

    private static File resolveImportFile(String importDir, String fileName) throws IOException
    {
        String separator = System.getProperty("file.separator");
        String basePath = new File(importDir + separator).getCanonicalPath();
        File target = new File(importDir + separator + fileName).getCanonicalFile();
        // The trailing separator stops a sibling such as "/imports2" from matching the prefix
        // "/imports".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getPath().startsWith(prefix))
        {
            throw new IOException("File is outside the import directory: " + fileName);
        }
        return target;
    }

    /**
     * Returns all time zone IDs with a "---Not Selected---" entry. After sorting that entry comes
     * first, because '-' sorts before digits and letters.
     */
    public static List getTimeZones()
    {
        _tracer.debug("E911AdminModel - getTimeZones()");
        List<String> timeZoneList = new ArrayList<String>();

        try
        {
            List<String> timeZones = Arrays.asList(TimeZone.getAvailableIDs());

            timeZoneList.add("---Not Selected---");
            timeZoneList.addAll(timeZones);

            Collections.sort(timeZoneList);
        }
        catch (Exception e)
        {
            _tracer.debug("Exception in gettting time zones : " + e);
        }

        return timeZoneList;
    }

    /**
     * Returns the session timeout in milliseconds, e.g. 30 minutes gives 30 * 60 * 1000 =
     * 1,800,000. Returns -1 if the lookup fails.
     */
    public static int getWebAppSessionTimeOut()
    {

        int timeinms = -1;
        try
        {
            cmdSessionTimeout sessionTimeout = new cmdSessionTimeout();
            int xmlConfigTimeoutValue = sessionTimeout.getTomcatSessionTimeOut();
            timeinms = xmlConfigTimeoutValue * 60 * 1000;
            _tracer.debug("Tomcat Time Out in minutes : " + xmlConfigTimeoutValue);
        }
        catch (Exception e)
        {
            _tracer.error("Exception in getting session timeout from web.xml : " + e);
        }

        return timeinms;
    }

}
