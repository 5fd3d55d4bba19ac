/*
 * Manages SNMP community strings by rewriting the agent's text configuration file, whose path
 * comes from the AGT_DIR system property or a fixed default. Adding builds entry lines from
 * request values held in shared fields, then inserts them at the end of the matching sections of a
 * copy of the file. Deleting copies every line except those that carry the community name at a
 * known token position. Reading helpers scan the same file and pick tokens by position. Each
 * rewrite writes a timestamp-named copy that changeFileName swaps with the live file, so the
 * previous contents stay under the timestamped name.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Methods to update the SNMP Agent property file
 */

public class CommunityStringList {

    private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

    /**
     * Name used by checkForStringName and for the host entry tags in writeCommunityEntry;
     * getAttributes sets it from the request and deleteCommunityString sets it from its argument.
     */
    public String m_communityName;

    public String m_protocol;

    public String m_notification;

    /**
     * Decimal text of m_access, put into the template context as accessValue.
     */
    public String m_accessValue;

    /**
     * Host addresses taken from the session attribute hostList; when null, no host entries are
     * written and the community entry carries "-" as its host list tag.
     */
    public Vector m_hostList = null;

    /**
     * Access level from 1 to 5, mapped in addCommunityString to ReadOnly, ReadWrite,
     * ReadWriteNotify, NotifyOnly and None; any other value makes the add return false.
     */
    public int m_access;

    /**
     * Number of leading m_hostList elements that belong to the current request and are written as
     * host entries.
     */
    public int m_length;

    public String servername = "";

    /**
     * Static, so every instance and every static reader shares one path, and each new instance
     * resets it in its constructor.
     */
    public static String filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";

    /**
     * One values holder shared by all instances; getAttributes refills it from each request before
     * copying its fields.
     */
    public static E911SNMPCommunityValues Snmpvalues = new E911SNMPCommunityValues();

    private static  CommunityStringList instance = null;

    /**
     * Lazily creates the single shared instance; the method is synchronized, so concurrent first
     * calls get the same object.
     */
    public static synchronized CommunityStringList getInstance() {
        if(instance==null)
            instance = new  CommunityStringList();

        return instance;

    }

    public CommunityStringList() {
        // AGT_DIR is used as the full path of the configuration file, not as a directory; an unset
        // or empty property falls back to the default path.
        filePathName = System.getProperty("AGT_DIR");
        if (filePathName == null || filePathName.equals("")) {
            filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";
        }
    }

    /**
     * Initialize and get the values for CommunityEntry from the HttpSession
     * object
     *
     * @param session
     *            of the servlet used
     * @param context
     *            of the servlet used
     */
    public void getAttributes(HttpSession session, WebContext context)    throws IOException {

        // Copies the request values into the instance fields and the template context, then calls
        // addCommunityString with update false, so a call to this method also writes the new
        // entries to the file.
        _tracer.info("CommunityStringList::getAttributes()");
        Snmpvalues.getvaluesCAdd(context, session);
        m_communityName = Snmpvalues.m_communityName;
        context.put("communityName", m_communityName);
        m_access = Snmpvalues.m_access;
        m_accessValue = String.valueOf(m_access);
        context.put("accessValue", m_accessValue);
        _tracer.debug("Access value " + m_access);
        m_protocol = Snmpvalues.m_protocol;
        context.put("protocol", m_protocol);
        // Only the reference is taken from the session, so later changes to that Vector are seen
        // through m_hostList.
        m_hostList = (Vector)session.getAttribute("hostList");
        m_length = Snmpvalues.m_length;
        addCommunityString(session, m_communityName, context, false);
    }

    /**
     * Insert the entry for CommunityString in snmpd.cnf
     *
     * @param session
     *            of the servlet used
     * @param communityString
     *            Community Name
     * @param context
     *            of the servlet used
     * @return boolean value signifying success/failure
     */
    public boolean addCommunityString(HttpSession session, String communityString, WebContext context, boolean update) throws IOException {

        // Builds up to six lines (community, proxy, one or two VACM, two target params) and passes
        // them to writeCommunityEntry; it returns false without touching the file when a value
        // holds a separator, the community already exists, or the access level is outside 1 to 5.
        _tracer.info("<--- CommunityStringList::addCommunityString ---");
        String cStringEntry;

        String proxyEntry;

        String vacmEntry1;

        String vacmEntry2 = "";

        String paramsEntry1;

        String paramsEntry2;
        String hostListTag;

        // With update true, getAttributes runs a nested add with update false that can write the
        // entries itself; this call then continues with the fields that nested call filled in.
        if (update)
            getAttributes(session, context);
        // A space or control character would split a value across tokens or lines, shifting the
        // token positions that the reading methods rely on.
        if (hasSeparator(communityString) || hasSeparator(m_protocol)) {
            return false;
        }
        if (m_hostList != null) {
            // Only the first m_length hosts are this request's and get written; the rest of the
            // shared list holds hosts of earlier requests.
            for (int i = 0; i < m_length; i++) {
                Object host = m_hostList.get(i);
                if (host != null && hasSeparator(host.toString())) {
                    return false;
                }
            }
        }
        // "-" marks a community without hosts; getHostListFromFile stops searching as soon as it
        // reads this tag.
        if (m_hostList == null)
            hostListTag = "-";
        else
            hostListTag = communityString + "CSList";
        String indexOfNewEntry = communityString + "Index ";
        _tracer.debug("hostListTag " + hostListTag);

        // The check uses m_communityName, not the communityString argument, and reads the live
        // file.
        if (checkForStringName()) {
            return false;
        }
        // For community "public" with hosts, the line becomes "snmpCommunityEntry  publicIndex
        // public public localSnmpID - publicCSList nonVolatile", so token 2 is the name and token
        // 6 the host list tag.
        cStringEntry = "snmpCommunityEntry  " + indexOfNewEntry + communityString + " " + communityString +
		" " + "localSnmpID" + " - " + hostListTag + " nonVolatile";

        // proxy entry
        String indexOfProxyEntry = communityString + "ProxyIndex ";
        // Same layout as the community entry, with its own index and 00:01 in the fourth field;
        // getAllCommunityStringNames skips it because it lacks localSnmpID, while
        // deleteCommunityString removes it because token 2 still holds the name.
        proxyEntry = "snmpCommunityEntry  " + indexOfProxyEntry + communityString  + " " +
                communityString + " " + "00:01" + " - " + hostListTag + " nonVolatile";

        // Vacm Entry
        if (m_protocol.equals("both")) {
            vacmEntry1 = "vacmSecurityToGroupEntry  snmpv1 " + communityString + " ";
            vacmEntry2 = "vacmSecurityToGroupEntry  snmpv2c " + communityString + " ";
            // "both" yields one snmpv1 and one snmpv2c line; for access 2 and community "public"
            // the first is "vacmSecurityToGroupEntry  snmpv1 public ReadWrite nonVolatile".
            switch (m_access) {
            case 1:
                vacmEntry1 = vacmEntry1 + "ReadOnly" + " " + "nonVolatile";
                vacmEntry2 = vacmEntry2 + "ReadOnly" + " " + "nonVolatile";
                break;
            case 2:
                vacmEntry1 = vacmEntry1 + "ReadWrite" + " " + "nonVolatile";
                vacmEntry2 = vacmEntry2 + "ReadWrite" + " " + "nonVolatile";
                break;
            case 3:
                vacmEntry1 = vacmEntry1 + "ReadWriteNotify" + " " + "nonVolatile";
                vacmEntry2 = vacmEntry2 + "ReadWriteNotify" + " " + "nonVolatile";
                break;
            case 4:
                vacmEntry1 = vacmEntry1 + "NotifyOnly" + " " + "nonVolatile";
                vacmEntry2 = vacmEntry2 + "NotifyOnly" + " " + "nonVolatile";
                break;
            case 5:
                vacmEntry1 = vacmEntry1 + "None" + " " + "nonVolatile";
                vacmEntry2 = vacmEntry2 + "None" + " " + "nonVolatile";
                break;
            default:
                return false;
            }
        }
        else {
            // Any other protocol text goes into token 1 as given, and vacmEntry2 stays empty, so
            // writeCommunityEntry writes only one VACM line.
            vacmEntry1 = "vacmSecurityToGroupEntry  " + m_protocol + " " + communityString + " ";
            switch (m_access) {
            case 1:
                vacmEntry1 = vacmEntry1 + "ReadOnly" + " " + "nonVolatile";
                break;
            case 2:
                vacmEntry1 = vacmEntry1 + "ReadWrite" + " " + "nonVolatile";
                break;
            case 3:
                vacmEntry1 = vacmEntry1 + "ReadWriteNotify" + " " + "nonVolatile";
                break;
            case 4:
                vacmEntry1 = vacmEntry1 + "NotifyOnly" + " " + "nonVolatile";
                break;
            case 5:
                vacmEntry1 = vacmEntry1 + "None" + " " + "nonVolatile";
                break;
            default:
                return false;
            }
        }

        // TargetParams Entry
        paramsEntry1 = "snmpTargetParamsEntry  " + communityString + "V1NoAuthNoPriv" + " 0 " + "snmpv1 " + communityString +
	       " noAuthNoPriv " + " nonVolatile";
        // Both params lines are written whatever the protocol; their token 1 names, such as
        // publicV1NoAuthNoPriv, are what deleteNotificationForCommunity matches on.
        paramsEntry2 = "snmpTargetParamsEntry  " + communityString + "V2NoAuthNoPriv" + " 1 " + "snmpv2c " + communityString + " " +
               "noAuthNoPriv " + " nonVolatile";
        _tracer.debug("--- Following 5 entries will be inserted into snmpd.cnf ---");
        _tracer.debug("--- snmpCommunityEntry :: " + cStringEntry);
        _tracer.debug("--- vacmEntry :: " + vacmEntry1);
        _tracer.debug("--- vacmEntry :: " + vacmEntry2);
        _tracer.debug("--- parmasEntry :: " + paramsEntry1);
        _tracer.debug("--- paramsEntry :: " + paramsEntry2);
        // The proxy entry is passed on but not logged above.
        writeCommunityEntry(cStringEntry, proxyEntry, vacmEntry1, vacmEntry2, paramsEntry1, paramsEntry2, communityString);
        _tracer.debug("--- CommunityStringList::addCommunityString --->");
        return true;
    }

    /**
     * Returns true if the value contains whitespace or control characters,
     * which would split it into several tokens or lines of snmpd.cnf
     */
    private static boolean hasSeparator(String value) {
        // Null counts as having no separator, so null values pass this check.
        if (value == null)
            return false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // For example "pub lic" or a value ending in a newline returns true; tabs also count
            // as whitespace.
            if (Character.isWhitespace(c) || Character.isISOControl(c))
                return true;
        }
        return false;
    }

    /**
     * Checks if a particular Community String Name exists in snmpd.cnf file
     *
     * @return boolean value signifying success/failure
     */
    public boolean checkForStringName() throws IOException {

        // Reads continuation-joined lines until the first snmpCommunityEntry whose token 2 equals
        // m_communityName; a missing file raises an IOException from the FileReader.
        _tracer.info("<--- CommunityStringList::checkForStringName ---");
        FileReader fr = null;
        BufferedReader inFile = null;
        try {
            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            boolean communityFound = false;
            String result = myReadLine(inFile);
            while (result != null) {
                if (result.startsWith("snmpCommunityEntry")) {
                    if (stringInEntry(m_communityName, result, 2)) {
                        communityFound = true;
                        _tracer.debug("--- Community Name - " + m_communityName + "\tFound in Entry ");
                        _tracer.debug(result);
                    }
                }
                // Stops at the first match, so the rest of the file is not read.
                if (communityFound)
                    break;
                result = myReadLine(inFile);
            }
            _tracer.debug("--- Return Value :: " + communityFound);
            _tracer.info("--- CommunityStringList::checkForStringName --->");
            return communityFound;
        } finally {
            if (fr != null)
                fr.close();
            if (inFile != null)
                inFile.close();
        }

    }

    /**
     * Delete the Community String Entry
     *
     * @param session
     *            of the servlet used
     * @param communityStringName
     *            Community String Name
     * @param notificationFlag
     *            signifies if deletion is for notification or community string
     * @return boolean value signifying success/failure
     * @exception IOException
     */
    public synchronized boolean deleteCommunityString(HttpSession session, String communityStringName, boolean notificationFlag ) throws IOException {

        _tracer.info("<--- CommunityStringList::deleteCommunityString ---");
        // The instance lock alone would not stop another instance from rewriting the file; the
        // class lock is the same monitor used by writeCommunityEntry and by the static
        // synchronized deleteNotificationForCommunity, which this method later re-enters.
        synchronized (CommunityStringList.class) {
        m_communityName = communityStringName;
        FileReader fr = null;
        BufferedReader inFile = null;
        PrintWriter outFile = null;
        try {
            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            Date currentDate = new Date();
            // The copy goes next to the live file, named as the config path followed by the text
            // of the current Date.
            String newFileName = filePathName;
            newFileName += currentDate.toString();
            outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));
            boolean matchFound = false;
            String result = myReadLine(inFile);
            do {
                // Removes both the community entry and the proxy entry, since each has the name at
                // token 2.
                if (result.startsWith("snmpCommunityEntry")) {
                    if (stringInEntry(m_communityName, result, 2)) {
                        _tracer.debug("--- Entry Deleted :: " + result);
                        matchFound = true;
                    }
                }
                if (result.startsWith("vacmSecurityToGroupEntry")) {
                    if (stringInEntry(m_communityName, result, 2)) {
                        // Lines whose token 1 is usm are kept even when token 2 matches the name.
                        if (!stringInEntry("usm", result, 1)) {
                            _tracer.debug("--- Entry Deleted :: " + result);
                            matchFound = true;
                        }
                    }
                }
                // Any token equal to name plus CSList marks a host entry of this community,
                // wherever it sits on the line.
                if (result.startsWith("snmpTargetAddrEntry")) {
                    StringTokenizer st = new StringTokenizer(result);
                    String temp;
                    do {
                        if (!st.hasMoreTokens())
                            break;
                        temp = new String(st.nextToken());
                        if (temp.equals(m_communityName + "CSList")) {
                            _tracer.debug("--- Entry Deleted :: " + result);
                            matchFound = true;
                            break;
                        }
                    } while (true);
                }
                // The flag is cleared after each line, so each match drops only that one line.
                if (matchFound)
                    matchFound = false;

				else
					outFile.println(result);

				// Lines are read through myReadLine, so an entry continued with trailing
				// backslashes is written back joined on one line.
				result = myReadLine(inFile);
			} while (result != null);
			inFile.close();
			outFile.close();
			// After the swap the live path holds the filtered copy and the old contents sit under
			// the timestamped name.
			changeFileName(newFileName);

			// Without this step the snmpTargetParamsEntry lines and notification address entries
			// of the community stay in the file.
			if (notificationFlag) {
				// Delete corresponding notifications if any
				deleteNotificationForCommunity(m_communityName);
			}

		}finally{
		    if (fr != null)
		        fr.close();
		    if (inFile != null)
		        inFile.close();
            if (outFile != null)
                outFile.close();
		}

        _tracer.info("--- CommunityStringList::deleteCommunityString --->");
        return true;
        }
    }

    /**
	 * Delete the Entries corresponding to the community string if record found
	 * in the snmpTargetAddrEntry and snmpTargetParamsEntry
	 *
	 * @param communityName
	 *            Community String Name
	 * @return boolean value signifying success/failure
	 */
    public synchronized static boolean deleteNotificationForCommunity(String communityName) throws IOException {

        // Makes a second full pass over the already filtered file, dropping address entries whose
        // token 7 names one of the community's params entries and params entries whose token 1
        // does.
        _tracer.info("<--- CommunityStringList::deleteNotificationForCommunity ---");
        boolean matchFound = false;
        FileReader fr = null;
        BufferedReader inFile = null;
        PrintWriter outFile = null;
        try {
            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            Date currentDate = new Date();
            String newFileName = filePathName;
            newFileName += currentDate.toString();
            outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));
            String result = myReadLine(inFile);
            while (result != null) {
                // Token 7 of an address entry holds the params name it refers to; the host entries
                // written by writeCommunityEntry carry the host list tag at token 6 and none at
                // token 7.
                if (result.startsWith("snmpTargetAddrEntry") && (!stringInEntry(" none ", result, 7))) {
                    int index = 0;
                    StringTokenizer st = new StringTokenizer(result);
                    do {
                        if (!st.hasMoreTokens())
                            break;
                        String temp = new String(st.nextToken());
                        if (index == 7 && (temp.equals(communityName + "V1NoAuthNoPriv") || temp.equals(communityName +
                                "V2NoAuthNoPriv"))) {
                            _tracer.debug("--- Param Tag " + temp + " found in snmpTargetAddrEntry --- ");
                            _tracer.debug("--- " + result);
                            matchFound = true;
                            break;
                        }
                        index++;
                    } while (true);
                }
                // For community "public" this drops the lines whose token 1 is
                // publicV1NoAuthNoPriv or publicV2NoAuthNoPriv.
                if (result.startsWith("snmpTargetParamsEntry")) {
                    int index = 0;
                    StringTokenizer st = new StringTokenizer(result);
                    do {
                        if (!st.hasMoreTokens())
                            break;
                        String temp = new String(st.nextToken());
                        if (index == 1 && (temp.equals(communityName + "V1NoAuthNoPriv") || temp.equals(communityName +
                                "V2NoAuthNoPriv"))) {
                            _tracer.debug("--- Param Tag " + temp + " found in snmpTargetParamsEntry ---");
                            _tracer.debug("--- " + result);
                            matchFound = true;
                            break;
                        }
                        index++;
                    } while (true);
                }
                // As in deleteCommunityString, each match drops only the current line.
                if (matchFound)
                    matchFound = false;
                else
                    outFile.println(result);
                result = myReadLine(inFile);
            }
            outFile.close();
            changeFileName(newFileName);
            _tracer.debug("--- Return Value :: True");
            _tracer.info("--- CommunityStringList::deleteNotificationForCommunity --->");

        }finally{
            if (fr != null)
                fr.close();
            if (inFile != null)
                inFile.close();
            if (outFile != null)
                outFile.close();
        }
        return true;
    }

    /**
     * update the Community String Entry
     *
     * @param session
     *            of the servlet used
     * @param communityName
     *            Community String Name
     * @param context
     *            of the servlet used
     * @return boolean value signifying success/failure
     * @exception IOException
     */
    public boolean updateCommunityString(HttpSession session, String communityName, WebContext context)    throws IOException {

        _tracer.info("<--- CommunityStringList::updateCommunityString ---");
        _tracer.debug("--- Community Name :: " + communityName);
        // A fresh instance runs the delete and the add; its constructor re-reads AGT_DIR into the
        // shared path.
        CommunityStringList communityString = new CommunityStringList();
        // The submitted values are checked as addCommunityString checks them before anything is
        // deleted, so values the add would reject leave the community as it was.
        E911SNMPCommunityValues values = new E911SNMPCommunityValues();
        values.getvaluesCAdd(context, session);
        // The host list is checked here as the raw strHostList request parameter, before it is
        // split into the session list.
        if (values.m_access < 1 || values.m_access > 5 || hasSeparator(values.m_communityName)
                || hasSeparator(values.m_protocol) || hasSeparator(context.getRequest().getParameter("strHostList")))
            return false;
        // Removes the old entries and their notification entries before the new ones are added.
        communityString.deleteCommunityString(session, communityName, true);
        // The add's result is not checked, so this method returns true once the delete has run.
        communityString.addCommunityString(session, communityName, context, true);
        _tracer.info("--- CommunityStringList::updateCommunityString --->");
        return true;
    }

    /**
     * Returns UdtCommunity object containing information about community string
     * from the file
     *
     * @param communityString
     *            Community String Name
     * @return E911UdtCommunity
     */
    public static E911UdtCommunity getCommunityStringInformation(String communityString) throws IOException {

        _tracer.debug("<--- CommunityStringList::getCommunityStringInformation ---");
        // Each of the three getters opens and scans the file on its own, so the file is read three
        // times per community.
        E911UdtCommunity communityStringInfo = new E911UdtCommunity();
        communityStringInfo.setCommunityStringName(communityString);
        communityStringInfo.setSnmpVersion(getVersionInfoFromFile(communityString));
        communityStringInfo.setAccessPrivilige(getAccessInfoFromFile(communityString));
        communityStringInfo.setHostList(getHostListFromFile(communityString));
        _tracer.info("--- CommunityStringList::getCommunityStringInformation --->");
        return communityStringInfo;
    }

    /**
     * Searches in file for HostListTag and returns string array of hostname(s)
     * from communityString List
     *
     * @param communityString
     *            Community String Name
     * @return String[] contains ip Addresses of the hosts to which community
     *         can send traps
     */
    public static String[] getHostListFromFile(String communityString) throws IOException {

        // Finds the community's host list tag in its snmpCommunityEntry line, then gathers the
        // address part of every snmpTargetAddrEntry whose token 6 equals that tag; it returns null
        // when no address is found.
        _tracer.info("<--- CommunityStringList::getHostListFromFile ---");
        FileReader fr = null;
        BufferedReader inFile = null;
        String ipAddress;
        String hostListTag = "";
        ArrayList list = new ArrayList();
        String hostList[] = null;
        boolean hostListFound = false;
        try {
            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            do {

                if (result == null)
                    break;
                // Token 6 of a matching community entry is the host list tag written by
                // addCommunityString.
                if (result.startsWith("snmpCommunityEntry")) {
                    if (stringInEntry(communityString, result, 2)) {
                        String temp;
                        int index = 0;
                        StringTokenizer st = new StringTokenizer(result);
                        do {
                            if (!st.hasMoreTokens())
                                break;
                            temp = new String(st.nextToken());
                            if (index == 6) {
                                hostListTag = temp;
                                break;
                            }
                            index++;
                        } while (true);

					}
				} else if (!hostListFound) {
					// Until a community entry has been read, every other line is skipped.
					result = myReadLine(inFile);
					continue;
				}

				// "-" means the community was written without hosts, so the search ends with an
				// empty result.
				if (hostListTag.equals("-"))
					break;
				// Set after the first community entry is read, so every later line goes on to the
				// address check below.
				hostListFound = true;
				if (hostListFound && result.startsWith("snmpTargetAddrEntry")) {
					// Only address entries whose token 6 equals the tag taken above are used;
					// while no matching community has been found the tag is empty and no line
					// matches.
					if (stringInEntry(hostListTag, result, 6)) {
						String temp;
						int endIndex;
						int index = 0;
						StringTokenizer st = new StringTokenizer(result);
						do {
							if (!st.hasMoreTokens())
								break;
							temp = new String(st.nextToken());
							if (index == 3) {
								endIndex = temp.indexOf(":");
								ipAddress = temp.substring(0, endIndex);
								// The same address is added only once, keeping the order of first
								// appearance.
								if (list.isEmpty())
									list.add(ipAddress);
								else if (list.indexOf(ipAddress)==-1)
									list.add(ipAddress);
								break;
							}
							index++;
						} while (true);
					}
				}

				result = myReadLine(inFile);
				// Reading stops at a line that ends with snmpTargetParamsEntry.
				if (result.endsWith("snmpTargetParamsEntry"))
					break;
			} while (true);
			// With no addresses, null is returned rather than an empty array.
			if (list.size() > 0)
				hostList = (String[]) list.toArray(new String[list.size()]);
			_tracer.info("--- CommunityStringList::getHostListFromFile --->");
			return hostList;
		} finally {
			if (inFile != null)
				inFile.close();
		}
	}

    /**
     * Called from "getCommunityStringInformation" method Searches in file for
     * Access available for the corresponding community String
     *
     * @param communityName
     *            Community String Name
     * @return int value corresponding to the Access available for the
     *         Communitystring
     */
    public static int getAccessInfoFromFile(String communityName) throws IOException {

        // Returns the access level from token 3 of the first non-usm VACM line for the community;
        // 0 means no such line had a known group name.
        _tracer.info("<--- CommunityStringList::getAccessInfoFromFile ---");
        FileReader fr = null;
        BufferedReader inFile = null;
        int access = 0;
        try {
            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            while (result != null) {
                if (result.startsWith("vacmSecurityToGroupEntry")) {
                    if (stringInEntry(communityName, result, 2)) {
                        String temp;
                        // usm lines at token 1 are skipped, matching the filter in
                        // deleteCommunityString.
                        if (!stringInEntry("usm", result, 1)) {
                            int index = 0;
                            StringTokenizer st = new StringTokenizer(result);
                            do {
                                if (!st.hasMoreTokens())
                                    break;
                                temp = new String(st.nextToken());
                                // Token 3 holds the group name written by addCommunityString, so
                                // ReadWriteNotify maps back to 3.
                                if (index == 3) {
                                    if (temp.equals("ReadOnly")) {
                                        access = 1;
                                        _tracer.debug("-- Access Privileges for Community " + communityName +
                                                " is ReadOnly ---");
                                    }
                                    if (temp.equals("ReadWrite")) {
                                        access = 2;
                                        _tracer.debug("-- Access Privileges for Community " + communityName +
                                                " is ReadWrite ---");
                                    }
                                    if (temp.equals("ReadWriteNotify")) {
                                        access = 3;
                                        _tracer.debug("-- Access Privileges for Community " + communityName +
                                                " is ReadWriteNotify ---");
                                    }
                                    if (temp.equals("NotifyOnly")) {
                                        access = 4;
                                        _tracer.debug("-- Access Privileges for Community " + communityName +
                                                " is NotifyOnly ---");
                                    }
                                    if (temp.equals("None")) {
                                        access = 5;
                                        _tracer.debug("-- Access Privileges for Community " + communityName +
                                                " is None ---");
                                    }
                                }
                                index++;
                            } while (true);

						}
						// The first line that yields a level ends the search; a matching line with
						// an unknown group leaves access at 0 and the scan goes on.
						if (access > 0)
							break;
					}
				}
				result = myReadLine(inFile);
			}
		} finally {
			if (inFile != null)
				inFile.close();
		}
		_tracer.debug("--- Return Value :: " + access);
		_tracer.info("--- CommunityStringList::getAccessInfoFromFile --->");
		return access;
	}

    /**
     * Called from "getCommunityStringInformation" method Searches in file for
     * SnmpVersion for the corresponding community String
     *
     * @param communityName
     *            Community String Name
     * @return String value corresponding to the snmp version available for the
     *         Communitystring
     */
    public static String getVersionInfoFromFile(String communityName) throws IOException {

        // Adds 1 for each snmpv1 line and 2 for each snmpv2c line of the community, then maps the
        // sum to a version name.
        _tracer.debug("<--- CommunityStringList::getVersionInfoFromFile --- ");
        FileReader fr = null;
        BufferedReader inFile = null;
        String version = "";
        int versionIndex = 0;
        try {
            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            do {
                if (result == null)
                    break;
                if (result.startsWith("vacmSecurityToGroupEntry"))
                    if (stringInEntry(communityName, result, 2))
                        if (!stringInEntry("usm", result, 10)) {
                            String temp;
                            int index = 0;
                            StringTokenizer st = new StringTokenizer(result);
                            do {
                                if (!st.hasMoreTokens())
                                    break;
                                temp = new String(st.nextToken());
                                // Token 1 of a VACM line holds the protocol written by
                                // addCommunityString.
                                if (index == 1) {
                                    if (temp.equals("snmpv1"))
                                        versionIndex++;
                                    if (temp.equals("snmpv2c"))
                                        versionIndex += 2;
                                }
                                index++;
                            } while (true);
                        }
                result = myReadLine(inFile);
                // Reading stops at a line ending with vacmAccessEntry, or once both versions have
                // been seen.
                if (result.endsWith("vacmAccessEntry"))
                    break;
                if (versionIndex == 3)
                    break;
            } while (true);
            // A sum of 1 gives snmpv1, 2 gives snmpv2c and 3 (one line of each) gives both; any
            // other sum leaves the empty string.
            switch (versionIndex) {
            case 1:
                version = "snmpv1";
                _tracer.debug("--- Version for " + communityName + " snmpV1 ---");
                break;

            case 2:
                version = "snmpv2c";
                _tracer.debug("--- Version for " + communityName + " snmpV2C ---");
                break;

            case 3:
                version = "both";
                _tracer.debug("--- Version for " + communityName + " snmpV1/V2c ---");
                break;
            }

        } finally {
            if (inFile != null)
                inFile.close();
        }
        _tracer.info("--- CommunityStringList::getVersionInfoFromFile --->");
        return version;
    }

    /**
     * Gets all Community String Names from most recent available snmpd.cnf file
     *
     * @return String[] contains all Community Strings
     */
    public static String[] getAllCommunityStringNames() throws IOException {

        // Collects token 2 of each community entry line, in file order; any exception is logged
        // and null is returned.
        _tracer.info("<--- CommunityStringList::getAllCommunityStringNames --- ");
        ArrayList list = new ArrayList();
        String[] nameList = null;
        int index = 0;
        FileReader fr = null;
        BufferedReader inFile = null;
        try {

            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            while (result != null) {
                if (result.startsWith("snmpCommunityEntry")) {
                    // Proxy entries carry 00:01 instead of localSnmpID, so they are not listed.
                    if (result.indexOf("localSnmpID") != -1) {
                        index = 0;
                        StringTokenizer st = new StringTokenizer(result);
                        do {
                            if (!st.hasMoreTokens())
                                break;
                            String temp = new String(st.nextToken());
                            if (index == 2) {
                                list.add(temp);
                                break;
                            }
                            index++;
                        } while (true);
                    }
                }
                result = myReadLine(inFile);
            }
            // With no community entries this is an empty array, not null.
            nameList = (String[]) list.toArray(new String[list.size()]);
        }catch(Exception e){
            _tracer.error("caught "+e);
        }finally {
            if (inFile != null)
                inFile.close();
        }
        _tracer.info("--- CommunityStringList::getAllCommunityStringNames --->");
        return nameList;
    }

    /**
     * Collects the information for all Community Strings
     *
     * @return Vector object contains E911UdtCommunity objects for
     *         all Community Strings
     */
    public static Vector getAllCommunityStrings() throws IOException {

        _tracer.info("<--- CommunityStringList::getAllCommunityStrings --- ");
        Vector v = new Vector();
        String communityName[] = getAllCommunityStringNames();
        // The null check covers the failure case of getAllCommunityStringNames.
        for (int i = 0; communityName != null && i < communityName.length; i++) {
            E911UdtCommunity communityString = new E911UdtCommunity();
            // The community named ccmadmincommunity is left out of the returned list.
            if (!communityName[i].equals("ccmadmincommunity")) {
                communityString = getCommunityStringInformation(communityName[i]);
                v.addElement(communityString);
            }
        }

        _tracer.info("--- CommunityStringList::getAllCommunityStrings --->");
        return v;
    }

    /**
     * Called from "addCommunityString"
     *
     * @param CStringEntry
     * 		      CommunityStringEntry which will be written in Config File
     * @param proxyEntry
     *            ProxyEntry in Config File
     * @param vacmEntry1, vacmEntry2
     *            vacmSecurityToGroupEntry
     * @param paramsEntry1 , paramsEntry2
     *            paramsdEntry
     * @param communityString
     * 		      Community String Name
     */
    public synchronized void writeCommunityEntry(String CStringEntry, String proxyEntry, String vacmEntry1, String vacmEntry2, String paramsEntry1,String paramsEntry2, String communityString) throws IOException {

        _tracer.info("<--- CommunityStringList::writeCommunityEntry --- ");
        // Takes the same class lock as deleteCommunityString so the two never rewrite the file at
        // the same time.
        synchronized (CommunityStringList.class) {
        FileReader fr = null;
        BufferedReader inFile = null;
        PrintWriter outFile = null;
        try {
            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            Date currentDate = new Date();
            String newFileName = filePathName;
            newFileName += currentDate.toString();
            // Built the same way as in deleteCommunityString: the config path followed by the
            // current Date text.
            outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));
            String result;
            // Plain readLine is used, so backslash-continued lines are copied unchanged.
            result = inFile.readLine();
            do {
                if (result == null)
                    break;
                outFile.println(result);

				// A line ending with the section tag, rather than starting with it, marks a
				// section heading; lines are copied up to the section's first empty line and the
				// new entries go just before it, at the end of the section.
				if (result.endsWith("snmpCommunityEntry")) {
					boolean indexFound = false;
					while (!indexFound) {
						result = inFile.readLine();
						if (result.equals("")) {
							outFile.println(CStringEntry);
							outFile.println(proxyEntry);
							outFile.println(result);
							indexFound = true;
						} else {
							outFile.println(result);
						}
					}
				}
				// vacmEntry2 is empty unless the protocol was both, so then only one VACM line is
				// added.
				if (result.endsWith("vacmSecurityToGroupEntry")) {
					boolean indexFound = false;
					while (!indexFound) {
						result = inFile.readLine();
						if (result.equals("")) {
							outFile.println(vacmEntry1);
							// An empty second entry is not written, so no extra blank line ends
							// the section early.
							if (!vacmEntry2.equals(""))
								outFile.println(vacmEntry2);
							outFile.println(result);
							indexFound = true;
						} else {
							outFile.println(result);
						}
					}
				}
				// Both params lines are added at the end of the target params section.
				if (result.endsWith("snmpTargetParamsEntry")) {
					boolean indexFound = false;
					while (!indexFound) {
						result = inFile.readLine();
						if (result.equals("")) {
							outFile.println(paramsEntry1);
							outFile.println(paramsEntry2);
							outFile.println(result);
							indexFound = true;
						} else {
							outFile.println(result);
						}
					}
				}

				if (m_hostList != null) {
					// The index is computed before the section test, so it is read from the live
					// file while m_hostList is non-null.
					Integer index = new Integer(
							GetIndexOfNewEntry("snmpTargetAddrEntry"));
					int val = index.intValue();
					String newIndex;
					if (result.endsWith("snmpTargetAddrEntry")) {
						boolean indexFound = false;
						while (!indexFound) {
							result = inFile.readLine();
							if (result.equals("")) {
								// One address entry is written for each of the first m_length
								// hosts, with m_communityName plus CSList at token 6 and port 0
								// added to the address.
								for (int i = 0; i < m_length; i++) {
									String hostEntryName = m_communityName
											+ "CSList ";
									// The loop counter is added to val on each pass, and the
									// result becomes token 1 of the host entry.
									val = val + i;
									newIndex = Integer.toString(val);
									String hostEntry = "snmpTargetAddrEntry  "
											+ newIndex
											+ " snmpUDPDomain "
											+ m_hostList.get(i).toString()
											+ ":0 0 0 " + hostEntryName
											+ "none nonVolatile 255.255.255.255:0 2048";
									outFile.println(hostEntry);
									_tracer.debug("--- Host Access Entry :: "
											+ hostEntry);
								}

								outFile.println(result);
								indexFound = true;
							} else {
								outFile.println(result);
							}
						}
					}
				}
				// The line that ended an inserted section has already been copied, so the next
				// line is read here.
				result = inFile.readLine();
			} while (true);

			outFile.close();
			// The output is closed first so that its buffered lines are on disk before the swap.
			changeFileName(newFileName);
		} finally {
			if (inFile != null)
				inFile.close();
			if (outFile != null)
				outFile.close();
		}
		_tracer.info("--- CommunityStringList::writeCommunityEntry --->");
		}
	}

    /**
     * Renames the old configuration file with the new file
     *
     * @param newFileName
     *            name of the new file to be renamed
     */
    public static void changeFileName(String newFileName) {

        // With no slash in the path, lastIndexOf gives -1, so the temp file is created in the
        // working directory.
        int lastIndex = filePathName.lastIndexOf("/") + 1;
        String tempFileName = filePathName.substring(0, lastIndex) + "temp.txt";
        File f1 = new File(filePathName);
        // Three renames swap the two files through temp.txt: the live file moves aside, the new
        // file takes the live path, and the old contents take the new file's timestamped name.
        f1.renameTo(new File(tempFileName));
        File f2 = new File(newFileName);
        f2.renameTo(new File(filePathName));
        File f3 = new File(tempFileName);
        f3.renameTo(new File(newFileName));
    }

    /**
     * Returns index of new Entry to be inserted
     *
     * @param entryTag
     *            tag of the entries whose last index is searched
     * @return String value of the index of the new Entry
     */
    public static String GetIndexOfNewEntry(String entryTag) throws IOException {

        // Returns one more than token 1 of the last line in the last block of lines starting with
        // entryTag, or 301 when no such line exists.
        FileReader fr = null;
        BufferedReader inFile = null;
        try {
            fr = new FileReader(filePathName);
            inFile = new BufferedReader(fr);
            boolean lastIndexFound = false;
            // Default index when the file has no entry with this tag.
            String newIndex = "301";
            String lastIndex = "0";
            String lastEntry = "";
            String result;
            result = myReadLine(inFile);
            do {
                if (result == null)
                    break;
                // Walks the block until an empty line, so lastEntry ends as the block's last line.
                if (result.startsWith(entryTag)) {
                    lastIndexFound = true;
                    do {
                        if (result.equals(""))
                            break;
                        lastEntry = result;
                        result = myReadLine(inFile);
                        if (result.equals(""))
                            break;
                    } while (true);
                }
                result = myReadLine(inFile);
            } while (true);
            // For a last line "snmpTargetAddrEntry 305 snmpUDPDomain ..." token 1 is 305, giving
            // "306".
            if (lastIndexFound) {
                StringTokenizer st = new StringTokenizer(lastEntry);
                int count = 0;
                do {
                    if (!st.hasMoreTokens())
                        break;
                    lastIndex = st.nextToken();
                    if (count == 1)
                        break;
                    count++;
                } while (true);
                // A non-numeric token 1 makes the Integer constructor throw NumberFormatException.
                Integer index  = new Integer(lastIndex);
                int val = index.intValue();
                val = val + 1;
                newIndex = Integer.toString(val);
                return newIndex;
            } else {
                return newIndex;
            }
        } finally {
            if (inFile != null)
                inFile.close();
            if (fr != null)
                fr.close();
        }
    }

    /**
     * this function returns the line from readerObject after joining all the
     * lines which end with a '\'
     *
     * @param br
     * @return String
     * @exception IOException
     */
    public static String myReadLine(BufferedReader br) throws IOException {

        // Joins physical lines that end with a backslash into one logical line, dropping each
        // backslash; end of file returns null, even after continued lines.
        String temp = new String();
        String entry = new String();
        boolean exit = false;
        do {
            if (exit)
                break;
            temp = br.readLine();
            if (temp == null) {
                return null;
            }
            // For example "a b\" followed by "c" gives "a bc"; no space is added at the join.
            if (temp.endsWith("\\")) {
                String result;
                result = temp.substring(0, temp.length() - 1);
                entry += result;
            } else {
                exit = true;
                // An empty line returns "" and drops any text already joined, so callers can use
                // "" as the section break.
                if (temp.equals(""))
                    entry = "";
                else
                    entry += temp;
            }
        } while (true);
        return entry;
    }

    /**
     * this functions takes string which has to be found in targetEntry,
     * targetEntry and index of search The function returns true if string is
     * found, otherwise returns false
     *
     * @param searchString
     * @param targetEntry
     * @param tokenIndex
     * @return boolean
     */
    public static boolean stringInEntry(String searchString, String targetEntry,
            int tokenIndex) {

        // Splits on whitespace and compares only the token at tokenIndex, counting from 0, with
        // exact case-sensitive equality.
        StringTokenizer st = new StringTokenizer(targetEntry);
        int count = 0;
        do {
            if (!st.hasMoreTokens())
                break;
            String tempToken = st.nextToken();
            // With fewer tokens than tokenIndex + 1 the loop ends without a match and false is
            // returned.
            if (count == tokenIndex) {
                if (searchString.equals(tempToken))
                    return true;
                break;
            }
            if (count > tokenIndex)
                break;
            count++;
        } while (true);
        return false;
    }

}
