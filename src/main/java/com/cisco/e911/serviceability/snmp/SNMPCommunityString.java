package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class SNMPCommunityString
{
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

	public String m_communityName;
	public String m_protocol;
	public String m_notification;
	public String m_accessValue;
	public Vector m_hostList = null;
	public int  m_access;
	public int m_length;
	public String servername = "";
	public static String filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";
	/**
	 * A single static set of request values is shared by every instance and session.
	 */
	public static E911SNMPCommunityValues Snmpvalues = new E911SNMPCommunityValues();

	//Shared instance returned by getInstance.
	private static SNMPCommunityString instance = null;

	static public final String ANYHOST = "anyHost";

	//A public method to get to the shared instance.
	public static synchronized SNMPCommunityString getInstance()
	{
		// Synchronized on the class so concurrent first calls create only one instance.
		if (instance == null)
		{
			instance = new SNMPCommunityString();
		}
		return instance;
	}

	public SNMPCommunityString ()
	{
		// AGT_DIR is used as the whole path of the configuration file, not a directory. Because
		// filePathName is static, constructing any instance resets it for every static method;
		// before the first instance they use the initializer value.
		filePathName = System.getProperty("AGT_DIR");
		if (filePathName == null || filePathName.equals("")) {
			filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";
		}

	}

	public void getAttributes(HttpSession session, WebContext context) throws IOException
	{

		Snmpvalues.getvaluesCAdd(context, session);

		//context.put previous request values so that we can resubmit

		//get the comunity name
		m_communityName = Snmpvalues.m_communityName;
		context.put("communityName", m_communityName);
		//Integer.toString converts integer to string;

		//get the access value
		m_access = Snmpvalues.m_access;
		m_accessValue = Integer.toString(m_access);
		context.put("accessValue", m_accessValue);
		//get the m_protocol.

		m_protocol = Snmpvalues.m_protocol;
		context.put("protocol", m_protocol);

		// Only the first m_length host entries are read, here and when writing, so the session
		// list must hold at least that many.
		m_hostList = (Vector)(session.getAttribute("hostList"));
		m_length = Snmpvalues.m_length;
		_tracer.debug("Length "+m_length);
		for(int i=0;i<m_length;i++)
			_tracer.debug("hostList : "+(m_hostList.get(i)).toString());

	    addCommunityString(session, m_communityName, context, false);
	}

	/**
	 * purpose: adds the snmp v1 and v2c names to the snmp settings file
	 * @param communityName -- the name to be added
	 * @return boolean -- true on success; false otherwise
	 */
	public boolean addCommunityString(HttpSession session, String communityName, WebContext context, boolean update)
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::addCommunityString ---");

		// getAttributes ends by calling this method with update false. So with update set, the
		// entries are written by that nested call, and this call then reaches the duplicate check
		// on the same m_communityName.
		if (update)
		{
			getAttributes(session, context);
		}

		String hostListTag;

		// "-" marks a community without a host list. Otherwise the tag, abcCSList for "abc", ties
		// the community entry to the host entries written by writeCommunityEntry and removed by
		// deleteCommunityString.
		if (m_hostList == null)
		{
			hostListTag = "-";
		}
		else
		{
			hostListTag = communityName + "CSList";
		}


		// The trailing space separates the index token from the name, as in "abcIndex abc".
		String indexOfNewEntry = communityName + "Index ";

		//every value written to the file must stay a single token on a single line
		if (containsSeparator(communityName) || containsSeparator(m_protocol))
		{
			return false;
		}
		if (m_hostList != null)
		{
			if (containsSeparator(m_communityName))
			{
				return false;
			}
			for (int i = 0; i < m_length; i++)
			{
				if (containsSeparator(m_hostList.get(i).toString()))
				{
					return false;
				}
			}
		}

		//call checkForStringName to see if the community strings already exist
		//if exists, return false
		if (checkForStringName())
		{
			return false;
		}
		else
		{
			// For "abc" with a host list this gives "snmpCommunityEntry  abcIndex abc abc
			// localSnmpID - abcCSList nonVolatile". Token 2 is the name every lookup matches on,
			// and token 6 is the host list tag that links to the snmpTargetAddrEntry lines.
			String cStringEntry = "snmpCommunityEntry  " + indexOfNewEntry + communityName
								  + " " + communityName + " " + "localSnmpID - " + hostListTag + " nonVolatile";
			// The proxy entry has the same name at token 2, so lookups and deletes by name cover
			// both lines. It carries 00:01 instead of localSnmpID, so getAllCommunityStringNames
			// lists the name once.
			String indexOfProxyEntry = communityName + "ProxyIndex ";
			String proxyEntry = "snmpCommunityEntry  " + indexOfProxyEntry + communityName
								+ " " + communityName + " " + "00:01 - " + hostListTag + " nonVolatile";


			String vacmEntry1;
			String vacmEntry2;
			// "both" writes one group entry per version. Any other value is written verbatim as
			// the security model token.
			if (m_protocol.equals("both"))
			{
				vacmEntry1 = "vacmSecurityToGroupEntry  snmpv1 " + communityName + " ";
				vacmEntry2 = "vacmSecurityToGroupEntry  snmpv2c " + communityName + " ";

				switch (m_access)
				{
				case 1:   //access is Read Only
					vacmEntry1 += "ReadOnly" + " " + "nonVolatile";
					vacmEntry2 += "ReadOnly" + " " + "nonVolatile";
					break;

				case 2:
					vacmEntry1 += "ReadWrite" + " " + "nonVolatile";
					vacmEntry2 += "ReadWrite" + " " + "nonVolatile";
					break;

				case 3:
					vacmEntry1 += "ReadWriteNotify" + " " + "nonVolatile";
					vacmEntry2 += "ReadWriteNotify" + " " + "nonVolatile";
					break;

				case 4:
					vacmEntry1 += "NotifyOnly" + " " + "nonVolatile";
					vacmEntry2 += "NotifyOnly" + " " + "nonVolatile";
					break;

				case 5:
					vacmEntry1 += "None" + " " + "nonVolatile";
					vacmEntry2 += "None" + " " + "nonVolatile";
					break;

				// An access code outside 1 to 5 returns false before anything is written to the
				// file.
				default:
					return false;
				}
			}
			else
			{
				vacmEntry1 = "vacmSecurityToGroupEntry  " + m_protocol + " " + communityName + " ";
				vacmEntry2 = "";
				switch (m_access)
				{
				case 1://access is Read Only
					vacmEntry1 += "ReadOnly" + " " + "nonVolatile";
					break;

				case 2:
					vacmEntry1 += "ReadWrite" + " " + "nonVolatile";
					break;

				case 3:
					vacmEntry1 += "ReadWriteNotify" + " " + "nonVolatile";
					break;

				case 4:
					vacmEntry1 += "NotifyOnly" + " " + "nonVolatile";
					break;

				case 5:
					vacmEntry1 += "None" + " " + "nonVolatile";
					break;

				default:
					return false;
				}
			}

			// Both params entries are written whatever m_protocol is. Their tags at token 1,
			// abcV1NoAuthNoPriv and abcV2NoAuthNoPriv, are what deleteNotificationForCommunity
			// matches.
			String paramsEntry1 = "snmpTargetParamsEntry  " + communityName + "V1NoAuthNoPriv"
								  + " 0 snmpv1 " + communityName + " noAuthNoPriv " + " nonVolatile";
			String paramsEntry2 = "snmpTargetParamsEntry  " + communityName + "V2NoAuthNoPriv"
								  + " 1 snmpv2c " + communityName + " noAuthNoPriv " + " nonVolatile";

			//call writeCommunityEntry to write the above entries to file.
			_tracer.debug("--- Following 5 entries will be inserted into snmpd.cnf ---");
			_tracer.debug("--- snmpCommunityEntry :: " + cStringEntry);
			_tracer.debug("--- vacmEntry :: " + vacmEntry1);
			_tracer.debug("--- vacmEntry :: " + vacmEntry2);
			_tracer.debug("--- parmasEntry :: " + paramsEntry1);
			_tracer.debug("--- paramsEntry :: " + paramsEntry2);
			writeCommunityEntry(cStringEntry, proxyEntry, vacmEntry1, vacmEntry2,
								paramsEntry1, paramsEntry2, communityName);
		}

		_tracer.debug("--- CommunityStringList::addCommunityString --->");
		return true;
	}

	/**
	 * purpose: make sure the file doesn't already contain the entry for m_communityName
	 * @return boolean -- true on found; false if not found
	 */
	public boolean checkForStringName() throws IOException
	{
		_tracer.info("<--- CommunityStringList::checkForStringName ---");
		boolean communityFound = false;
		FileReader fr = null;
		BufferedReader inFile = null;

		try {
			// Matches token 2 of community entries only, against the field m_communityName. The
			// first match ends the scan.
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
			String result = myReadLine(inFile);

			//read each line of file until null is returned
			while (result != null)
			{
				int tokenIndex = 2; //token index for location of the community string name

				//find all entries that start with snmpCommunityEntry
				if (result.startsWith("snmpCommunityEntry"))
				{
					//call stringInEntry to check whether target entry contains community name
					if (stringInEntry(m_communityName, result, tokenIndex))
					{
						communityFound = true;	//> if so, then set communityFound to true
						_tracer.debug("--- Community Name - " + m_communityName + "\tFound in Entry ");
						_tracer.debug(result);
					}
				}

				if (communityFound)
				{
					break;
				}

				result = myReadLine(inFile);

			}

			_tracer.debug("--- Return Value :: " + communityFound);
			_tracer.info("--- CommunityStringList::checkForStringName --->");
			return communityFound;
		}
		finally
		{
			inFile.close();
		}
	}

	/**
	 * purpose: deletes the community string
	 * @param communityStringName -- the name to be deleted
	 * @return boolean -- always true
	 */
	public synchronized boolean deleteCommunityString(HttpSession session, String communityStringName, boolean notificationFlag)
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::deleteCommunityString ---");

		m_communityName = communityStringName;
		FileReader fr = null;
		BufferedReader inFile = null;
		PrintWriter outFile = null;

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			Date currentDate = new Date();
			// The name is the config path with Date.toString() appended, so it contains spaces.
			String newFileName = filePathName;
			newFileName += currentDate.toString();
			outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

			String result;
			boolean matchFound = false;

			//read each line of file until null is returned
			result = myReadLine(inFile);
			while (true)
			{
				// A line is dropped if it is a community entry (plain or proxy) with the name at
				// token 2, a vacm entry with the name at token 2 whose token 1 is not usm, or an
				// address entry with any token equal to the name plus "CSList". Params entries
				// stay unless notificationFlag is set.
				String temp;
				//find the entry that starts with snmpCommunityEntry
				//and contains the targeted community name
				//set matchFound = true if this entry is found
				if (result.startsWith("snmpCommunityEntry") && stringInEntry(m_communityName, result, 2))
				{
					_tracer.debug("--- Entry Deleted :: " + result);
					matchFound = true;
				}

				//find the entry that starts with vacmSecurityToGroupEntry
				//and contains the targeted community name
				//set matchFound = true if this entry is found
				if (result.startsWith("vacmSecurityToGroupEntry")
					&& stringInEntry(m_communityName, result, 2)
					&& !stringInEntry("usm", result, 1))
				{
					_tracer.debug("--- Entry Deleted :: " + result);
					matchFound = true;
				}

				//find the entry that starts with snmpTargetAddrEntry
				//and contains the targeted community name + CSList
				//set matchFound = true if this entry is found
				if (result.startsWith("snmpTargetAddrEntry"))
				{
					StringTokenizer st = new StringTokenizer(result);
					while (st.hasMoreTokens())
					{
						temp = new String(st.nextToken());
						if (temp.equals(m_communityName + "CSList"))
						{
							_tracer.debug("--- Entry Deleted :: " + result);
							matchFound = true;
							break;
						}
					}
				}

				if (matchFound)	//...don't write to outFile
				{
					matchFound = false;
				}
				else
				{
					// Lines are written as myReadLine returns them, so continued entries come out
					// joined on one line.
					outFile.println(result);	//...write the entry to outFile
				}

				result = myReadLine(inFile);
				if (result == null)
				{
					break;
				}
			}	//while

			// After the swap, the dated file holds the configuration as it was before the delete.
			outFile.flush();
			changeFileName(newFileName);

			//also remove the notifications of that community string
			if (notificationFlag)
			{
				// The params entries written by addCommunityString are removed only through this
				// call, so updateCommunityString passes true.
				deleteNotificationForCommunity(m_communityName);
			}

		}	//try
		finally
		{
			inFile.close();
			outFile.close();
		}
		_tracer.info("--- CommunityStringList::deleteCommunityString --->");
		return true;
	}

	/**
	 * purpose: deletes the notifications that belong to a certain community string
	 * @param communityName -- the community string whose notifications are removed
	 * @return boolean -- always true
	 */

	public static synchronized boolean deleteNotificationForCommunity(String communityName)
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::deleteNotificationForCommunity ---");

		//copy snmpd.cnf, leaving out the snmpTargetAddrEntry and snmpTargetParamsEntry
		//entries that use the V1/V2 params tags of the given community string

		boolean matchFound = false;
		FileReader fr = null;
		BufferedReader inFile = null;
		PrintWriter outFile = null;

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			Date currentDate = new Date();
			String newFileName = filePathName;
			newFileName += currentDate.toString();
			outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

			String result;

			result = myReadLine(inFile);
			while (result != null)
			{

				//Check for snmpTargetAddrEntry --

				if (result.startsWith("snmpTargetAddrEntry") && !stringInEntry(" none ", result, 7))
				{
					// Token 7 of an address entry is its params tag, compared with the community's
					// V1 and V2 tags.
					int index = 0;
					StringTokenizer st = new StringTokenizer(result);
					while (st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());
						if ((index == 7) && ((temp.equals(communityName + "V1NoAuthNoPriv")) || (temp.equals(communityName + "V2NoAuthNoPriv"))))
						{
							_tracer.debug("--- Param Tag " + temp + " found in snmpTargetAddrEntry --- ");
							_tracer.debug("--- " + result);
							matchFound = true;
							break;
						}
						index++;
					}
				}

				if (result.startsWith("snmpTargetParamsEntry"))
				{
					// Token 1 of a params entry is its tag, as written by addCommunityString.
					int index = 0;
					StringTokenizer st = new StringTokenizer(result);
					while (st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());
						if ((index == 1) && ((temp.equals(communityName + "V1NoAuthNoPriv")) || (temp.equals(communityName + "V2NoAuthNoPriv"))))
						{
							_tracer.debug("--- Param Tag " + temp + " found in snmpTargetParamsEntry ---");
							_tracer.debug("--- " + result);
							matchFound = true;
							break;
						}
						index++;
					}
				}

				if (matchFound)	//...don't write to outFile
				{
					matchFound = false;
				}
				else
				{
					outFile.println(result);	//...write the entry to outFile
				}

				result = myReadLine(inFile);
			}

			outFile.flush();
			changeFileName(newFileName);
			_tracer.debug("--- Return Value :: True");
			_tracer.info("--- CommunityStringList::deleteNotificationForCommunity --->");

		}	//try
		finally
		{
			inFile.close();
			outFile.close();
		}

		return true;
	}

	/**
	 * purpose: updates the community string entry -- implemented as a delete
	 * followed by an insert
	 * @param communityName -- the name to be updated
	 * @return boolean -- true on success; false if the values are rejected, leaving the entry as it was
	 */
	public static boolean updateCommunityString(HttpSession session,String communityName, WebContext context)
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::updateCommunityString ---");

		_tracer.debug("--- Community Name :: " + communityName);

		SNMPCommunityString communityString = new SNMPCommunityString();
		// The submitted values are checked as addCommunityString checks them before anything is
		// deleted, so values the add would reject leave the community as it was.
		E911SNMPCommunityValues values = new E911SNMPCommunityValues();
		values.getvaluesCAdd(context, session);
		if (values.m_access < 1 || values.m_access > 5 || containsSeparator(values.m_communityName)
			|| containsSeparator(values.m_protocol) || containsSeparator(context.getRequest().getParameter("strHostList")))
		{
			return false;
		}
		communityString.deleteCommunityString(session, communityName, true);
		communityString.addCommunityString(session, communityName, context, true);


		_tracer.info("--- CommunityStringList::updateCommunityString --->");
		return true;
	}

	/**
	 * purpose: gets the detailed information related to the specified community string
	 * @param communityName -- the name to get info for
	 * @return E911UdtCommunity -- the info regarding the community string
	 */
	public static E911UdtCommunity getCommunityStringInformation(String communityName)
	throws IOException
	{
		_tracer.debug("<--- CommunityStringList::getCommunityStringInformation ---");
		E911UdtCommunity communityStringInfo = new E911UdtCommunity();

		communityStringInfo.setCommunityStringName(communityName);

		communityStringInfo.setSnmpVersion(getVersionInfoFromFile(communityName));

		communityStringInfo.setAccessPrivilige(getAccessInfoFromFile(communityName));

		communityStringInfo.setHostList(getHostListFromFile(communityName));

		_tracer.info("--- CommunityStringList::getCommunityStringInformation --->");
		return communityStringInfo;
	}

	/**
	 * purpose: scans the configuration file and returns an array containing the hosts that will have
	 * access to the community string
	 * @param communityName -- the all hosts that can access this community string are desired
	 * @return String[] -- the host addresses
	 */
	public static String[] getHostListFromFile(String communityName)
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::getHostListFromFile ---");

		String hostList[] = null;
		FileReader fr = null;
		BufferedReader inFile = null;
		String hostListTag = "";

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result;
			ArrayList list = new ArrayList();
			boolean hostListFound = false;
			result = myReadLine(inFile);

			while (result != null)
			{
				//find the entry that begins with snmpCommunity entry and has communityName as token
				if (result.startsWith("snmpCommunityEntry") && (stringInEntry(communityName, result, 2)))
				{
					//get the host list tag
					int index = 0;
					StringTokenizer st = new StringTokenizer(result);
					while (st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());
						// Token 6 of the community entry is its host list tag, or "-" when it has
						// none.
						if (index == 6)
						{
							hostListTag = temp;
							break;
						}
						index++;
					}
				}

				//if there is no host list tag, stop searching
				if (hostListTag.equals("-"))
				{
					// With "-" the scan stops while the list is still empty, so an empty array is
					// returned.
					break;
				}

				//go through the snmpTargetAddr entries with this tag and get the host in position 3
				hostListFound = true;
				if (hostListFound && result.startsWith("snmpTargetAddrEntry"))
				{
					if (stringInEntry(hostListTag, result, 6))
					{
						int index = 0;
						StringTokenizer st = new StringTokenizer(result);
						while (st.hasMoreTokens())
						{
							String temp = new String(st.nextToken());
							if (index == 3)
							{
								//Lets get the IP address of this position 3 --
								int endIndex = temp.indexOf(":");
								String ipAddress = temp.substring(0, endIndex);
								// Each address is kept once, in order of first appearance.
								if (list.isEmpty())
								{
									list.add(ipAddress);
									break;
								}
								else
								{
									//skip addresses already in the list
									if (list.indexOf(ipAddress) == -1)
									{
										list.add(ipAddress);
									}
								}
								break;
							}
							index++;
						}
					}	//if

				}

				result = myReadLine(inFile);
				// Scanning ends at the line ending in snmpTargetParamsEntry, so address entries
				// after it are not collected.
				if (result != null && result.endsWith("snmpTargetParamsEntry"))
				{
					break;
				}
			}

			hostList = (String[]) (list.toArray(new String[list.size()]));

		}
		finally
		{
			inFile.close();
		}

		_tracer.info("--- CommunityStringList::getHostListFromFile --->");
		return hostList;
	}

	/**
	 * purpose: gets the access privs related to the specified community string  --
	 * reads through the snmpd.cnf file and returns the information
	 * @param communityName -- the name to get info for
	 * @return int access - 1 ReadOnly, 2 ReadWrite, 3 ReadWriteNotify, 4 NotifyOnly, 5 None, 0 if not found
	 */
	public static int getAccessInfoFromFile(String communityName)
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::getAccessInfoFromFile ---");

		FileReader fr = null;
		BufferedReader inFile = null;

		int access = 0; //Initialize access to 0 so we know if we assigned the right vals

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);
			//read each line of file until null is returned
			while (result != null)
			{
				//find the entry that starts with vacmSecurityToGroupEntry
				//and contains the targeted community name
				if ((result.startsWith("vacmSecurityToGroupEntry"))
					&& (stringInEntry(communityName, result, 2))
					&& !stringInEntry("usm", result, 1))
				{
					//because of the way vacm entries are set up we know we need token 3
					int index = 0;
					// Token 1 is the security model. usm lines are skipped so a user entry with
					// the same name is not read as this community.
					StringTokenizer st = new StringTokenizer(result);
					while (st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());
						if (index == 3)
						{
							// These are the codes addCommunityString accepts: ReadOnly 1,
							// ReadWrite 2, ReadWriteNotify 3, NotifyOnly 4, None 5.
							if (temp.equals("ReadOnly"))
							{
								access = 1;
								_tracer.debug("-- Access Privileges for Community " + communityName + " is ReadOnly ---");
							}
							if (temp.equals("ReadWrite"))
							{
								access = 2;
								_tracer.debug("-- Access Privileges for Community " + communityName + " is ReadWrite ---");
							}
							if (temp.equals("ReadWriteNotify"))
							{
								access = 3;
								_tracer.debug("-- Access Privileges for Community " + communityName + " is ReadWriteNotify ---");
							}
							if (temp.equals("NotifyOnly"))
							{
								access = 4;
								_tracer.debug("-- Access Privileges for Community " + communityName + " is NotifyOnly ---");
							}
							if (temp.equals("None"))
							{
								access = 5;
								_tracer.debug("-- Access Privileges for Community " + communityName + " is None ---");
							}
						}
						index++;
					}
				}

				// The first matching vacm line decides, and 0 stays when none matches.
				if (access > 0)
				{
					break;
				}

				result = myReadLine(inFile);
			}

			_tracer.debug("--- Return Value :: " + access);
			_tracer.info("--- CommunityStringList::getAccessInfoFromFile --->");
			return access;
		}
		finally
		{
			if (inFile != null)
			{
				inFile.close();
			}
		}
	}

	/**
	 * purpose: gets the Version of snmp related to the specified community string  --
	 * reads through the snmpd.cnf file and returns the information
	 * @param communityName -- the name to get info for
	 * @return String version -- the version information regarding the community string
	 */
	public static String getVersionInfoFromFile(String communityName)
	throws IOException
	{
		_tracer.debug("<--- CommunityStringList::getVersionInfoFromFile --- ");
		FileReader fr = null;
		BufferedReader inFile = null;
		String result;
		String version = "";
		int versionIndex = 0;

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
			result = myReadLine(inFile);
			//read each line of file until null is returned

			//go through the vacmSecurityToGroupEntry compare a passed string with snmpSecurityToGroup String
			while (result != null)
			{
				//find the entry that starts with vacmSecurityToGroupEntry
				//and contains the targeted community name
				if ((result.startsWith("vacmSecurityToGroupEntry"))
					&& (stringInEntry(communityName, result, 2))
					&& !stringInEntry("usm", result, 10))
				{
					//token 1 is the snmpv1 or snmpv2
					int index = 0;
					StringTokenizer st = new StringTokenizer(result);
					while (st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());
						if (index == 1)
						{
							if (temp.equals("snmpv1"))
							{
								// A v1 line and a v2c line sum to 3, which is reported as "both".
								// With no match the result is "".
								versionIndex += 1;
							}
							if (temp.equals("snmpv2c"))
							{
								versionIndex += 2;
							}
						}
						index++;
					}
				}

				result = myReadLine(inFile);

				// Stops at the vacmAccessEntry header or once both versions have been seen.
				if (result != null && (result.endsWith("vacmAccessEntry") || versionIndex == 3))
				{
					break;
				}
			}

			switch (versionIndex)
			{

			case 1 :
				version = "snmpv1";
				_tracer.debug("--- Version for " + communityName + " snmpV1 ---");
				break;

			case 2 :
				version = "snmpv2c";
				_tracer.debug("--- Version for " + communityName + " snmpV2C ---");
				break;

			case 3 :
				version = "both";
				_tracer.debug("--- Version for " + communityName + " snmpV1/V2c ---");
				break;

			}

			_tracer.info("--- CommunityStringList::getVersionInfoFromFile --->");
			return version;
		}
		finally
		{
			inFile.close();
		}
	}

	/**
	 * purpose: gets the list snmp community string names in snmpd.cnf file
	 * @return nameList -- array of strings containing the names of each
	 * community string
	 */
	public static String[] getAllCommunityStringNames()
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::getAllCommunityStringNames --- ");

		ArrayList list = new ArrayList();
		String[] nameList = null;
		int index = 0;

		FileReader fr = null;
		BufferedReader inFile = null;

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
			String result;

			// Get the next line in a file
			result = myReadLine(inFile);

			while (result != null)
			{
				if (result.startsWith("snmpCommunityEntry"))
				{
					// Only entries with localSnmpID are listed, so each community's proxy line is
					// skipped and each name appears once.
					if (result.indexOf("localSnmpID") != -1)
					{
						index = 0;
						StringTokenizer st = new StringTokenizer(result);
						while (st.hasMoreTokens())
						{
							String temp = new String(st.nextToken());
							if (index == 2)
							{
								list.add(temp);
								break;
							}
							index++;
						}
					}
				}

				result = myReadLine(inFile);
			}

			nameList = (String[]) (list.toArray(new String[list.size()]));

		}
		catch (Exception e)
		{
			_tracer.error("caught " + e);
			if (e instanceof IOException)
			{
				throw (IOException) e;
			}
			throw (RuntimeException) e;
		}
		finally
		{
			inFile.close();
		}

		_tracer.info("--- CommunityStringList::getAllCommunityStringNames --->");
		return nameList;
	}

	/**
	 * purpose: obtains the entire snmp community string list from the file -- performs a
	 * lookup on each entry to obtain the detailed information pertaining to the community
	 * strings currently in the system
	 * @return Vector -- E911UdtCommunity objects
	 */
	public static Vector getAllCommunityStrings()
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::getAllCommunityStrings --- ");

		Vector v = new Vector();             //make the vector with community string values

		String[] communityName = getAllCommunityStringNames(); //go through and get all the community string names

		for (int i = 0; i < communityName.length; i++)
		{
			E911UdtCommunity communityString = new E911UdtCommunity();
			// ccmadmincommunity is left out of the returned list.
			if (!communityName[i].equals("ccmadmincommunity"))
			{
				communityString = getCommunityStringInformation(communityName[i]); //call getcommunityStringInformation to get each data
				v.addElement(communityString); //add the community string value (E911UdtCommunity) to the vector
			}
		}

		_tracer.info("--- CommunityStringList::getAllCommunityStrings --->");
		return v;
	}


	/**
	 * Inserts the new entries into existing sections of the file. A section starts at a line
	 * ending with its tag and ends at the next blank line, and the new entries go just before that
	 * blank line. The copy is written to a dated file and then swapped in by changeFileName.
	 */
	public synchronized void writeCommunityEntry(String CStringEntry, String proxyEntry,
			String vacmEntry1, String vacmEntry2, String paramsEntry1, String paramsEntry2, String communityString)
	throws IOException
	{
		_tracer.info("<--- CommunityStringList::writeCommunityEntry --- ");

		FileReader fr = null;
		BufferedReader inFile = null;
		PrintWriter outFile = null;

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
			Date currentDate = new Date();
			String newFileName = filePathName;
			newFileName += currentDate.toString();
			RandomAccessFile wraf = new RandomAccessFile(newFileName, "rw");
			wraf.close();
			outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

			String result;

			// Raw readLine is used here, so backslash-continued entries are copied unchanged,
			// unlike the rewrites in the delete methods.
			result = inFile.readLine();
			//read each line of file until null is returned
			while (result != null)
			{
				// Every line is copied before the header checks, so a header stays above the
				// entries placed after it.
				outFile.println(result);
				//find the entry that starts with snmpCommunityEntry
				//put the community entry right below
				if (result.endsWith("snmpCommunityEntry"))
				{
					boolean indexFound = false;
					while (!indexFound)
					{
						result = inFile.readLine();
						// The first blank line closes the section. The new entries go before it,
						// and the blank line is written after them to keep the separator.
						if (result.equals(""))
						{
							outFile.println(CStringEntry);
							outFile.println(proxyEntry);
							outFile.println(result);
							indexFound = true;
						}
						else
						{
							outFile.println(result);
						}
					}
				}

				//find the entry that starts with vacmSecurityToGroupEntry
				//put the vacm entries right below
				if (result.endsWith("vacmSecurityToGroupEntry"))
				{
					boolean indexFound = false;
					while (!indexFound)
					{
						result = inFile.readLine();
						if (result.equals(""))
						{
							outFile.println(vacmEntry1);
							// A single-version protocol leaves vacmEntry2 empty, so no blank line
							// is added inside the section.
							if (!vacmEntry2.equals(""))
							{
								outFile.println(vacmEntry2);
							}
							outFile.println(result);
							indexFound = true;
						}
						else
						{
							outFile.println(result);
						}
					}
				}

				//find the entry that starts with snmpTargetParamsEntry
				//put the target params entries right below
				if (result.endsWith("snmpTargetParamsEntry"))
				{
					boolean indexFound = false;
					while (!indexFound)
					{
						result = inFile.readLine();
						if (result.equals(""))
						{
							outFile.println(paramsEntry1);
							outFile.println(paramsEntry2);
							outFile.println(result);
							indexFound = true;
						}
						else
						{
							outFile.println(result);
						}
					}
				}

				if (m_hostList != null)
				{
					// Host entries continue numbering after the last snmpTargetAddrEntry index in
					// the file on disk, which stays unchanged until changeFileName.
					Integer index = new Integer(GetIndexOfNewEntry("snmpTargetAddrEntry"));
					int val = index.intValue();

					//find the entry that starts with snmpTargetAddrEntry
					//put the host entries right below
					if (result.endsWith("snmpTargetAddrEntry"))
					{
						boolean indexFound = false;
						while (!indexFound)
						{
							result = inFile.readLine();
							if (result.equals(""))
							{
								for (int i = 0; i < m_length; i++)
								{
									// anyHost gets no address entry, but the community still
									// carries its CSList tag.
									if (!(m_hostList.get(i).toString()).equals("anyHost"))
									{
										String hostEntryName = m_communityName + "CSList ";
										val = val + i;
										String newIndex = Integer.toString(val);
										// The readers depend on this token layout. Token 3 is
										// host:0, which getHostListFromFile cuts at the colon.
										// Token 6 is the CSList tag. Token 7 is none, so
										// deleteNotificationForCommunity never matches these
										// lines.
										String hostEntry = "snmpTargetAddrEntry  " + newIndex +
														   " snmpUDPDomain " + m_hostList.get(i).toString() + ":0 0 0 " +
														   hostEntryName + "none nonVolatile 255.255.255.255:0 2048";

										outFile.println(hostEntry);
										_tracer.debug("--- Host Access Entry :: " + hostEntry);
									}
								}

								outFile.println(result);
								indexFound = true;
							}

							else
							{
								outFile.println(result);
							}
						}
					}
				}

				result = inFile.readLine();
			}

			outFile.flush();
			changeFileName(newFileName);
		}
		finally
		{
			inFile.close();
			outFile.close();
		}
		_tracer.info("--- CommunityStringList::writeCommunityEntry --->");
	}


	/**
	 * Swaps two files with three renames. Afterwards filePathName holds the newly written content,
	 * and newFileName holds the previous configuration as a dated copy. temp.txt goes in the
	 * directory of filePathName; with no slash in the path, lastIndex is 0 and it lands in the
	 * working directory.
	 */
	public static void changeFileName(String newFileName)
	{
		int lastIndex = filePathName.lastIndexOf("/") + 1;
		String tempFileName = filePathName.substring(0, lastIndex) + "temp.txt";

		//rename the original file to temp.txt
		File f1 = new File(filePathName);
		f1.renameTo(new File(tempFileName));

		//rename the newly written file to the configuration file name
		File f2 = new File(newFileName);
		f2.renameTo(new File(filePathName));

		//rename the original file (now temp.txt) to the new file name
		File f3 = new File(tempFileName);
		f3.renameTo(new File(newFileName));
	}

	/**
	 * Returns one more than token 1 of the last line in the block that runs from a line starting
	 * with entryTag to the next blank line; later blocks replace earlier ones. If that line is
	 * "snmpTargetAddrEntry  305 snmpUDPDomain ...", the result is "306". Returns "301" when no
	 * line starts with entryTag.
	 */
	public static String GetIndexOfNewEntry(String entryTag)
	throws IOException
	{
		FileReader fr = null;
		BufferedReader inFile = null;
		String result;
		boolean lastIndexFound = false;
		String newIndex = "301";
		String lastIndex = "0";
		String lastEntry = "";

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
			result = myReadLine(inFile);

			while (result != null)
			{
				if (result.startsWith(entryTag))
				{
					lastIndexFound = true;
					//get the last index
					while (true)
					{
						if (result.equals(""))
						{
							break;
						}

						lastEntry = result;
						result = myReadLine(inFile);
					}

				}

				result = myReadLine(inFile);
			}

			if (lastIndexFound)
			{
				StringTokenizer st = new StringTokenizer(lastEntry);
				int count = 0;
				while (st.hasMoreTokens())
				{
					lastIndex = st.nextToken();
					if (count == 1)
					{
						break;
					}

					count++;
				}

				// A non-numeric token 1 makes new Integer throw NumberFormatException.
				Integer index = new Integer(lastIndex);
				int val = index.intValue();
				val++;
				newIndex = Integer.toString(val);
				return newIndex;
			}
		}
		finally
		{
			inFile.close();
		}
		return newIndex;
	}

	/**
	 * Returns one logical entry. A line ending in a backslash is joined to the next one without
	 * the backslash, so "a b \" followed by "c" gives "a b c". Returns null at end of file. An
	 * empty line always yields "", even after continued lines, and GetIndexOfNewEntry treats that
	 * as the end of a section.
	 */
	public static String myReadLine(BufferedReader br)
	throws IOException
	{
		String temp = new String();
		String entry = new String();
		boolean exit = false;

		while (exit != true)
		{
			temp = br.readLine();

			if (temp == null)
			{
				return null;
			}

			if (temp.endsWith("\\"))	//...if temp contains a \ (continue entry)
			{
				String result = temp.substring(0, (temp.length() - 1));	//...remove the \
				entry += result;
			}
			else
			{
				exit = true;
				if (temp.equals(""))
				{
					entry = "";
				}
				else
				{
					entry += temp;
				}
			}
		}

		return entry;
	}

	/**
	 * Entries are whitespace-separated tokens on one line each, so a value with a space, tab,
	 * newline or other control character would split or break an entry. null counts as having no
	 * separator.
	 */
	private static boolean containsSeparator(String value)
	{
		if (value == null)
		{
			return false;
		}
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Tokens are split on whitespace and counted from 0, and only the token at tokenIndex is
	 * compared, by exact match. In "vacmSecurityToGroupEntry  snmpv1 abc ReadOnly nonVolatile",
	 * index 1 is snmpv1, index 2 is abc and index 3 is ReadOnly.
	 */
	public static boolean stringInEntry(String searchString, String targetEntry, int tokenIndex)
	{
		StringTokenizer st = new StringTokenizer(targetEntry);
		int count = 0;
		while (st.hasMoreTokens())
		{
			String tempToken = st.nextToken();
			if ((count == tokenIndex) && (searchString.equals(tempToken)))
			{
				_tracer.debug("Returning TRUE");
				_tracer.debug("--- CommunityStringList::stringInEntry --->");
				return true;
			}
			else if (count > tokenIndex)
			{
				_tracer.debug("Returning FALSE");
				_tracer.debug("--- CommunityStringList::stringInEntry --->");
				return false;
			}
			count++;
		}

		_tracer.debug("Returning FALSE");
		return false;
	}


}
