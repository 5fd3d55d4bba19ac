/*
 * Maintains the SNMP notification target list kept in the snmpd.cnf text file, adding, deleting,
 * updating and listing its address entries. Each snmpTargetAddrEntry line is split on whitespace
 * and read by token position: index 3 holds host:port, 6 the quoted trap or inform tag, and 8 the
 * params tag, which links to the snmpTargetParamsEntry line whose token 1 equals it. Writers never
 * edit the file in place; they copy it to a dated file with the change applied and then swap names
 * through ChangeFileName. Add and delete first copy request or stored values into instance fields
 * of the one shared instance, and checkForNotification then reads those fields, so these calls
 * must run in that order under the instance lock.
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
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Obtained through getInstance; the m_ fields and the two tag names are scratch state for one add,
 * update or delete at a time, guarded by the synchronized instance methods.
 */
public  class NotificationList 
{

	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

	// Notification settings
	private String notificationTagName;
	/**
	 * Params tag built from the user or community plus the version and security level, e.g. user
	 * ops at authNoPriv gives opsV3AuthNoPriv; it is written as token 8 of the address entry and
	 * matched there by checkForNotification.
	 */
	private String paramsEntryTagName;	
	private String m_protocol;
	private String m_ipAddress;
	private String m_communityName;
	private String m_portNo;
	private String m_userName;

	private String m_securityLevel;

	private String m_notificationType;
	private String m_snmpEngineID;
	/**
	 * Outcome of the last addNotification run from getAttributes; updateNotification reads it to
	 * decide whether to restore the old entry.
	 */
	private boolean m_added;

	/**
	 * Read by every method on each call; ChangeFileName takes the directory part of this value to
	 * build its temp.txt path.
	 */
	public static String filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";
	private static NotificationList instance = null;

	/**
	 * Lazily creates the shared instance; the class lock stops two first callers from each
	 * building one.
	 */
	public static synchronized NotificationList getInstance()
	{
		if (instance == null)
		{
			instance = new NotificationList();
		}
		return instance;
	}

	/** 
	 * Get all parameters for a new notficiation host.
	 * @param session	HttpSession 
	 * @param context	WebContext 
	 */
	public synchronized void getAttributes(HttpSession session, WebContext context) throws IOException
	{
		_tracer.info("--- coming in getAttributes of NotificationList");
		// Each request parameter is copied into a field, and a missing parameter becomes an empty
		// string so the equals calls in addNotification never see null.
		HttpServletRequest request = context.getRequest();
		E911UdtNotification notification = new E911UdtNotification();

		m_ipAddress = request.getParameter("strHost");
		if(m_ipAddress == null)
		{
			m_ipAddress ="";	
		}

		m_portNo = request.getParameter("strPortNumber");
		if(m_portNo == null)
		{
			m_portNo ="";	
		}

		m_protocol = request.getParameter("strSnmpVersion");
		if(m_protocol == null)
		{
			m_protocol ="";	
		}

		m_communityName = request.getParameter("strCommunityString");
		if(m_communityName == null)
		{
			m_communityName ="";	
		}

		m_notificationType = request.getParameter("strnotificationType");
		if(m_notificationType == null)
		{
			m_notificationType ="";	
		}

		m_securityLevel = request.getParameter("strSecurityLevel");
		if(m_securityLevel == null)
		{
			m_securityLevel ="";	
		}

		m_userName = request.getParameter("strUserName");
		if(m_userName == null)
		{
			m_userName ="";	
		}

		m_snmpEngineID = request.getParameter("strRemoteId");
		if(m_snmpEngineID == null)
		{
			m_snmpEngineID ="";	
		}
		notification.setSnmpEngineId(m_snmpEngineID);

		// addNotification reads the fields set above, so it must run after them; its result is
		// kept in m_added rather than returned.
		m_added = addNotification(session, context);
	}

	/** 
	 * Add a new snmp notification host to the file snmpd.cnf
	 * @param session	HttpSession 
	 * @param context	WebContext 
	 */
	public synchronized boolean addNotification(HttpSession session, WebContext context) throws IOException
	{
		_tracer.info("--- NotificationList::addNotification ---");
		// Version and security level pick the params tag suffix: for snmpv3 any level other than
		// noAuthNoPriv or authNoPriv falls to V3AuthPriv, and any version other than snmpv3 or
		// snmpv1 is written as V2. For example community public with snmpv1 gives
		// publicV1NoAuthNoPriv.
		if(m_protocol.equals("snmpv3"))
		{
			if(m_securityLevel.equals("noAuthNoPriv"))
				paramsEntryTagName = m_userName +  "V3NoAuthNoPriv";
			else if(m_securityLevel.equals("authNoPriv"))
				paramsEntryTagName = m_userName + "V3AuthNoPriv";
			else
				paramsEntryTagName = m_userName + "V3AuthPriv";
		}
		else if(m_protocol.equals("snmpv1"))
			paramsEntryTagName = m_communityName +  "V1NoAuthNoPriv";	
		else
			paramsEntryTagName = m_communityName +  "V2NoAuthNoPriv";	

		notificationTagName = m_notificationType;

		_tracer.debug("notificationTagName " + notificationTagName);

		// Any type other than trap becomes inform. The quoted tag holds a space, so in the written
		// line it splits into two tokens, "trapMgr at index 6 and ProxyMgr" at index 7, which is
		// why readers compare index 6 with the first word only.
		if(notificationTagName.equals("trap"))
			notificationTagName = "\"trapMgr ProxyMgr\"";	
		else
			notificationTagName = "\"informMgr ProxyMgr\"";
		_tracer.debug("--- Notification Information ---");
		_tracer.debug("--- IP ADRRESS :: " + m_ipAddress);

		// A space in these values would shift every later token and a line break would split the
		// entry, so the index-based readers would misread it; such input is refused here.
		if(!isSingleToken(m_ipAddress) || !isSingleToken(m_portNo) || !isSingleToken(paramsEntryTagName))
		{
			_tracer.debug("--- Notification values do not form a single entry ---");
			_tracer.debug("--- Returning FALSE ---");
			_tracer.debug("--- NotificationList::addNotification --->");
			return false;
		}

		// The duplicate check uses the fields and tag names just set, so it looks for this exact
		// host:port, type and params tag.
		if(checkForNotification() == false)
		{		
			// Tokens are the tag, the new index, the domain, host:port, two fixed values, the
			// two-token notification tag, the params tag and three fixed trailing values; the
			// index is the last address index plus one, from GetIndexOfNewEntry.
			String targetAddrEntry = 
				"snmpTargetAddrEntry  " + GetIndexOfNewEntry("snmpTargetAddrEntry") 
				+ " snmpUDPDomain " + m_ipAddress 
				+ ":" + m_portNo + " " + "100 3 " + notificationTagName 
				+ " " + paramsEntryTagName 
				+ " nonVolatile 255.255.255.255:0 2048";

			_tracer.debug("--- Following Entry will be inserted to snmpd.cnf ---");
			_tracer.debug("--- snmpTargetAddrEntry :: " + targetAddrEntry);

			WriteNotificationEntry(targetAddrEntry);

			_tracer.debug("--- Returning TRUE ---");
			_tracer.debug("--- NotificationList::addNotification --->");
			return true;
		}

		else  // already exits
		{
			_tracer.debug("--- Returning FALSE ---");
			_tracer.debug("--- NotificationList::addNotification --->");
			return false;
		}		
	}


	/** 
	 * Check for whether the notification already exists in the snmpd.cnf file
	 */
	public boolean checkForNotification() throws IOException  
	{

		_tracer.debug("<--- NotificationList::checkForNotification ---");
		boolean notificationFound = false;
		// Gives true only when one address entry matches host:port at token 3, the trap or inform
		// word at token 6 and paramsEntryTagName at token 8; all three come from fields, so
		// addNotification or deleteNotification must set them first.
		String destinationName = m_ipAddress + ":" + m_portNo ;
		FileReader fr = null;	
		BufferedReader inFile = null; 
		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String tempTagName;
			// notificationTagName already holds the quoted two-word form, so only its first word
			// with the leading quote is compared with token 6.
			if(notificationTagName.indexOf("trapMgr") != -1)
				tempTagName = "\"trapMgr";
			else
				tempTagName =  "\"informMgr";

			_tracer.debug("--- Notificatin Tag Name :: " + tempTagName);

			// myReadLine joins backslash-continued lines, so an entry written over several lines
			// is still tokenized as one.
			String result = myReadLine(inFile);
			while(result != null)
			{
				if(result.startsWith("snmpTargetAddrEntry"))
					_tracer.debug("Result = " + result);

				if(stringInEntry(destinationName,result,3))
				{
					_tracer.debug("stringInEntry(destinationName, result,3)");
					if(stringInEntry(tempTagName,result,6))
					{
						_tracer.debug("stringInEntry(tempTagName, result, 6)");
						_tracer.debug("checking for " + paramsEntryTagName + " in " + result);
						if(stringInEntry(paramsEntryTagName,result,8))
						{
							_tracer.debug("--- Notificatin already exists ---");
							_tracer.debug("--- Return Value :: " + notificationFound);
							_tracer.debug("--- NotificationList::checkForNotification --->");
							notificationFound = true;
							inFile.close();
							return notificationFound;
						}
					}
				}
				result = myReadLine(inFile);
			}
			_tracer.debug("--- Return Value :: " + notificationFound);
			_tracer.debug("--- NotificationList::checkForNotification --->");
			return notificationFound;

		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}	

	}

	/** 
	 *  Update notification settings
	 * @param session	HttpSession 
	 * @param context	WebContext 
	 */
	public synchronized boolean updateNotification(HttpSession session, WebContext context, String IPAddress, String port) throws IOException
	{

		_tracer.debug("<--- NotificationList::updateNotifications ---");

		// Delete runs first so the re-add does not see the old entry as a duplicate. If the add
		// does not succeed, the old entry is written back and false is returned.
		String oldEntry = findAddrEntry(IPAddress, port);
		deleteNotification(session,IPAddress,port);
		getAttributes(session,context);
		if(m_added == false)
		{
			// Comparing with the current first entry at that host:port keeps the old entry from
			// being written twice when the delete left it in place.
			if(oldEntry != null && !oldEntry.equals(findAddrEntry(IPAddress, port)))
				WriteNotificationEntry(oldEntry);
			_tracer.debug("--- NotificationList::updateNotifications --->");
			return false;
		}

		_tracer.debug("--- NotificationList::updateNotifications --->");	
		return true;
	}

	/** 
	 * get the information of all the notifications 
	 */
	public static Vector getAllNotifications() throws IOException
	{
		_tracer.debug("<--- NotificationList::getAllNotifications ---");

		FileReader fr = null;
		BufferedReader inFile = null; 
		// Builds one E911UdtNotification per address entry in file order; any address line
		// containing none anywhere is skipped.
		Vector v = new Vector();	
		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);	
			while(result != null)
			{	
				if(result.startsWith("snmpTargetAddrEntry"))
				{		
					if(result.indexOf("none") != -1)
					{
						result = myReadLine(inFile);
						continue;	
					}
					E911UdtNotification notifi = new E911UdtNotification();

					// Tokens are counted from 0 and only indexes 3, 6 and 8 are read.
					StringTokenizer st = new StringTokenizer(result);
					int index = 0;
					String temp;
					while(st.hasMoreTokens())
					{
						temp = new String(st.nextToken());
						switch(index)
						{
							// Token 3 is split at its first colon, so host:162 gives destination
							// host and port 162.
							case 3:
								int beginIndex = 0;          
								int endIndex = temp.indexOf(":");

								//getting destination name
								String destination = temp.substring(beginIndex, endIndex);
								notifi.setDestinationName(destination);

								beginIndex = endIndex + 1;
								endIndex = temp.length();

								//getting port number 
								String port = temp.substring(beginIndex,endIndex);
								notifi.setPortNumber(port);		
								break;
							case 6:
								//getting notification type
								if(temp.equals("\"trapMgr"))
									notifi.setNotificationType("trap");
								else
									notifi.setNotificationType("inform");
								break;
							// getInfoFromParamsTable reopens and scans the whole file for each
							// address entry to fill version, community, user and security level.
							case 8:
								//getting parameters tag name 
								notifi.setParamsTagName(temp);
								//getting params entry tag info
								getInfoFromParamsTable(temp, notifi);
								break;
							default:
								break;
						}
						index++;
					}

					v.addElement(notifi); 
					_tracer.debug("Adding vector v");
				}	
				result = myReadLine(inFile);
			}						
			_tracer.debug("--- NotificationList::getAllNotifications --->");	
			return v;
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}	

	}

	/* check for the auth name */
	public static boolean checkCommunityUser(String Name) throws IOException
	{
		_tracer.debug("<--- NotificationList::checkCommunityUser ---");

		_tracer.debug("Name is " + Name);
		// Starts true and turns false once any address entry's params line has Name at token 4, so
		// true means no notification uses Name; the scan still covers the whole file.
		boolean flag = true;
		FileReader fr = null;
		BufferedReader inFile = null; 		

		try
		{		
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);

			while(result != null)
			{
				if(result.startsWith("snmpTargetAddrEntry"))
				{
					if(result.indexOf("none") != -1)
					{
						result = myReadLine(inFile);
						continue;	
					}

					E911UdtNotification notifi = new E911UdtNotification();
					StringTokenizer st = new StringTokenizer(result);
					int index = 0;
					String temp;
					while(st.hasMoreTokens())
					{
						temp = new String(st.nextToken());
						switch(index)
						{
							case 8:
								//getting parameters tag name 								
								_tracer.debug(" temp " + temp);

								if(check(Name,temp,notifi) == false)
									flag = false;
								break;
							default:
								break;
						}
						index++;
					}
				}	
				result = myReadLine(inFile);
			}
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}		
		return flag;
	}

	/* get the info of a specific notifation */
	public static E911UdtNotification getNotifications(String name,String port)  throws IOException
	{
		// Returns the first address entry whose host and port equal name and port exactly, or null
		// when none does.
		E911UdtNotification notification = null;
		_tracer.debug("<--- NotificationList::getNotifications ---");

		FileReader fr = null;
		BufferedReader inFile = null; 
		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);
			String destination = "";
			String po = "";
			while(result != null)
			{
				if(result.startsWith("snmpTargetAddrEntry"))
				{
					if(result.indexOf("none") != -1)
					{
						result = myReadLine(inFile);
						continue;	
					}

					E911UdtNotification notifi = new E911UdtNotification();
					StringTokenizer st = new StringTokenizer(result);
					int index = 0;
					String temp;
					while(st.hasMoreTokens())
					{
						temp = new String(st.nextToken());
						switch(index)
						{
							case 3:
								int beginIndex = 0;
								int endIndex = temp.indexOf(":");

								//getting destination name
								destination = temp.substring(beginIndex, endIndex);
								notifi.setDestinationName(destination);

								beginIndex = endIndex + 1;
								endIndex = temp.length();

								//getting port number 
								String portNo = temp.substring(beginIndex,endIndex);
								notifi.setPortNumber(portNo);		
								po = notifi.getPortNumber();
								break;
							case 6:
								//getting notification type
								if(temp.equals("\"trapMgr"))
									notifi.setNotificationType("trap");
								else
									notifi.setNotificationType("inform");
								break;
							case 8:
								//getting parameters tag name 
								notifi.setParamsTagName(temp);

								//getting params entry tag info
								getInfoFromParamsTable(temp, notifi);
								break;
							default:
								break;
						}
						index++;
					}
					// The match is tested only after the whole entry is tokenized, so the returned
					// object already carries its params fields.
					if(destination.compareTo(name) == 0 && port.compareTo(po) == 0)
					{
						notification = notifi;
						break;
					}
				}	
				result = myReadLine(inFile);
			}
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}	
		_tracer.debug("--- NotificationList::getNotifications --->");
		return notification;
	}

	public static boolean check(String name,String paramsName,E911UdtNotification notification)  throws IOException
	{
		// Finds params lines whose token 1 equals paramsName and returns false as soon as token 4,
		// the community or user, equals name; otherwise token 5 goes into the security level and
		// true is returned. Token 4 is read before token 5, so on a match the level is not set.
		_tracer.debug("<--- NotificationList::getInfoFromParamsTable ---");

		int Index = 0;
		FileReader fr = null;
		BufferedReader inFile = null; 

		try
		{		
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);
			while(result != null)
			{
				if(result.startsWith("snmpTargetParamsEntry") && stringInEntry(paramsName,result,1))
				{
					Index = 0;
					StringTokenizer st = new StringTokenizer(result);

					while(st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());
						switch(Index)
						{
							case 4:
								if(temp.equals(name) )
									return false;
								break;

							case 5:
								//getting security level info	
								notification.setSecurityLevel(temp);
								break;
							default:
								break;
						}
						Index++;
					}
				}
				result = myReadLine(inFile);
			}
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}
		_tracer.debug("--- NotificationList::getInfoFromParamsTable --->");
		return true;	
	}

	/* get the message parameters id */
	public static void getInfoFromParamsTable(String paramsName,E911UdtNotification notification)  throws IOException
	{
		// Copies from every params line whose token 1 equals paramsName: token 3 is the version,
		// with usm shown as snmpv3; token 4 goes into both community string and user name, as the
		// line has one slot for either; token 5 is the security level. If several lines match, the
		// last one wins.
		_tracer.debug("<--- NotificationList::getInfoFromParamsTable ---");
		int Index = 0;
		FileReader fr = null;
		BufferedReader inFile = null; 
		try
		{		

			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);

			while(result != null)
			{
				if(result.startsWith("snmpTargetParamsEntry") && stringInEntry(paramsName,result,1))
				{
					Index = 0;
					StringTokenizer st = new StringTokenizer(result);

					while(st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());
						switch(Index)
						{
							case 3:
								if(temp.equals("usm"))
									temp = "snmpv3";
								//getting protocol info
								notification.setSnmpVersion(temp);
								break;
							case 4:
								//getting community string info
								notification.setCommunityString(temp);
								//getting username info
								notification.setUserName(temp);
								break;
							case 5:
								//getting security level info	
								notification.setSecurityLevel(temp);
								break;
							default:
								break;
						}
						Index++;
					}
				}
				result = myReadLine(inFile);
			}
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}
		_tracer.debug("--- NotificationList::getInfoFromParamsTable --->");
	}		

	/* get the destination IP */
	public String[] getDestinationIPList()  throws IOException
	{
		// Collects each distinct host from token 3 of the address entries in first-seen order,
		// leaving the token loop once token 3 is handled; an empty file gives an empty array.
		_tracer.debug("<--- NotificationList::getDestinationIPList ---");

		ArrayList list = new ArrayList();
		String[] ipList = null;
		FileReader fr = null;
		BufferedReader inFile = null; 
		try
		{		
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);
			while(result != null)
			{
				if(result.startsWith("snmpTargetAddrEntry"))
				{					
					if(result.indexOf("none") != -1)
					{
						result = myReadLine(inFile);
						continue;	
					}

					int index = 0;
					StringTokenizer st = new StringTokenizer(result);

					while(st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());
						if(index == 3)
						{
							//getting ipaddress info
							int endIndex = temp.indexOf(":");
							String ipAddress = temp.substring(0, endIndex);

							//add the ipAddress to the list
							if(list.isEmpty())
							{
								list.add(ipAddress);
							}
							else if(list.indexOf(ipAddress) == -1)
							{
								list.add(ipAddress);
							}
							break;
						}
						index++;
					}
				}
				result = myReadLine(inFile);
			}
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}		

		ipList = (String[])(list.toArray(new String[list.size()]));
		_tracer.debug("--- NotificationList::getDestinationIPList --->");
		return ipList;
	}	

	public String[] getUserList(String access)  throws IOException
	{
		_tracer.debug("<--- NotificationList::getUserList ---");

		ArrayList list = new ArrayList();
		String[] ipList = null;

		FileReader fr = null;
		BufferedReader inFile = null; 

		try
		{		
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);

			while(result != null)
			{

				result = myReadLine(inFile);
			}
			ipList = (String[])(list.toArray(new String[list.size()]));
			_tracer.debug("--- NotificationList::getUserList --->");
			return ipList;
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}

	}	

	/* get the parameter tag list */
	public String[] getParamsTagList(String destinationIP)  throws IOException
	{
		// Returns the distinct params tags of address entries whose host equals destinationIP, in
		// first-seen order.
		_tracer.debug("<--- NotificationList::getParamsTagList ---");

		ArrayList list = new ArrayList();
		String[] paramsList;

		FileReader fr = null;	
		BufferedReader inFile= null;
		try		
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);

			while(result != null)
			{
				if(result.startsWith("snmpTargetAddrEntry"))
				{
					if(result.indexOf("none") != -1)
					{
						result = myReadLine(inFile);
						continue;	
					}

					boolean matchFound = false;	
					StringTokenizer st = new StringTokenizer(result);
					int index = 0;
					while(st.hasMoreTokens())
					{
						String temp = new String(st.nextToken());

						switch(index)
						{
							case 3:
								// This is a prefix test on "host:", so the host must match
								// exactly.
								if(temp.startsWith(destinationIP + ":"))
									matchFound = true;
								break;

							case 8:// i.e. parameters
								if(matchFound == true)
								{
									matchFound = false;	
									if(list.isEmpty())
									{
										list.add(temp);
									}
									else if(list.indexOf(temp) == -1)
									{
										list.add(temp);
									}						
								}
								break;
							default:
								break;
						}
						// When token 3 did not match, the rest of the line is skipped, so token 8
						// is reached only for matching entries; matchFound is reset there for the
						// next line.
						if(index == 3 && matchFound == false)
							break;
						index++;
					}

				}
				result = myReadLine(inFile);
			}
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}		
		paramsList =(String[])(list.toArray(new String[list.size()]));
		_tracer.debug("--- NotificationList::getParamsTagList --->"); 	
		return paramsList;
	}


	/** Delete a Notification */
	public synchronized boolean deleteNotification(HttpSession session, String IPAddress, String port) throws IOException	
	{
		// Looks up the stored entry first; with nothing at that host:port the method returns false
		// and the file is untouched.
		E911UdtNotification  notification = getNotifications(IPAddress,port);		
		_tracer.debug("<--- NotificationList::deleteNotification ---");			
		if(notification == null)
			return false;
		String tagName = notification.getParamsTagName();

		// The fields are rebuilt from the stored entry with the same suffix rules as
		// addNotification, so checkForNotification tests that entry; in updateNotification the
		// later getAttributes call overwrites them.
		m_ipAddress = notification.getDestinationName();
		m_portNo = notification.getPortNumber();

		m_securityLevel  = notification.getSecurityLevel();
		m_protocol = notification.getSnmpVersion();
		if(m_protocol.equals("snmpv3"))
		{
			m_userName = notification.getUserName();			
			if(m_securityLevel.equals("noAuthNoPriv"))
				paramsEntryTagName = m_userName +  "V3NoAuthNoPriv";
			else if(m_securityLevel.equals("authNoPriv"))
				paramsEntryTagName = m_userName + "V3AuthNoPriv";
			else
				paramsEntryTagName = m_userName + "V3AuthPriv";
		}
		else
		{
			m_communityName = notification.getCommunityString();
			if(m_protocol.equals("snmpv1"))
				paramsEntryTagName = m_communityName +  "V1NoAuthNoPriv";	
			else
				paramsEntryTagName = m_communityName +  "V2NoAuthNoPriv";
		}
		notificationTagName = notification.getNotificationType();

		if(notificationTagName.equals("trap"))
			notificationTagName = "\"trapMgr ProxyMgr\"";	
		else
			notificationTagName = "\"informMgr ProxyMgr\"";

		// This is the lock that WriteNotificationEntry holds, so this read, copy and swap does not
		// interleave with an add.
		synchronized(NotificationList.class)
		{
		if(checkForNotification() == true)
		{			
			_tracer.debug("--- READY TO DELETE ---");

			// The copy goes to the config path with the current date text appended; after
			// ChangeFileName that dated name holds the previous content.
			Date currentDate = new Date();
			String newFileName = filePathName;
			newFileName = newFileName + currentDate.toString();

			boolean matchFound = false;

			FileReader fr = null;
			BufferedReader inFile = null; 
			PrintWriter outFile = null;

			try
			{
				fr = new FileReader(filePathName);
				inFile = new BufferedReader(fr);

				// Every line except the matching entry is printed to the dated file.
				outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

				String result = myReadLine(inFile);

				do	
				{
					// The line is dropped when its host:port, notification type and params tag
					// tokens all match. Lines joined by myReadLine are written back as one line.
					if(result.startsWith("snmpTargetAddrEntry"))
					{
						if(result.indexOf(tagName) != -1 
								&& stringInEntry(tagName,result,8)
								&& stringInEntry(notification.getDestinationName() + ":" + notification.getPortNumber(),result,3)
								&& stringInEntry(notificationTagName.substring(0, notificationTagName.indexOf(" ")),result,6))
						{
							matchFound = true; // this entry is left out of the new file
						}
					}

					if(matchFound == true)
						matchFound = false;

					else
						outFile.println(result);  

					result = myReadLine(inFile);	

				}while(result != null) ;			
			}
			finally
			{
				/* closing the file since we read all the data of it */
				inFile.close();

				/* close the outFile to flush the I/O buffer */
				outFile.close();
			}

			/*  code to change the filename */
			ChangeFileName(newFileName);
		}		
		}
		// True is returned whenever an entry existed at host:port, whether or not the rewrite ran.
		_tracer.debug("--- Returning TRUE ---");
		_tracer.debug("--- NotificationList::deleteNotification --->");	
		return true;
	}

	/** write entry to snmpd.cnf */		
	public static synchronized void WriteNotificationEntry(String addrEntry) throws IOException
	{
		// Copies the file with plain readLine, so continued lines stay as written. After a line
		// ending in snmpTargetAddrEntry, the following lines are copied up to the first empty line
		// or end of file, and addrEntry goes just before that empty line, landing last in that
		// block. If no line ends with that tag, the copy gets no new entry.
		_tracer.debug("<--- NotificationList::WriteNotificationEntry ---");			
		FileReader fr = null;
		BufferedReader inFile = null; 
		PrintWriter outFile = null;

		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			Date currentDate = new Date();
			String newFileName = filePathName;

			newFileName = newFileName + currentDate.toString();

			// Opening in rw mode creates the dated file before the writer opens it.
			RandomAccessFile wraf = new RandomAccessFile(newFileName, "rw");
			wraf.close();

			outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

			boolean indexFound = false;

			String result = inFile.readLine();
			while(result != null)
			{
				outFile.println(result);
				if(result.endsWith("snmpTargetAddrEntry"))
				{	
					indexFound = false;
					while(indexFound == false)
					{
						result = inFile.readLine();
						if(result == null || result.equals(""))
						{
							outFile.println(addrEntry);
							if(result != null)
								outFile.println(result);
							indexFound = true;
						}
						else
							outFile.println(result);
					}
				}
				result = inFile.readLine();
			}					
			/*  code to change the filename */
			outFile.flush();
			ChangeFileName(newFileName);
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();

			/* close the outFile to flush the I/O buffer */
			outFile.close();
		}

		_tracer.debug("--- NotificationList::WriteNotificationEntry --->");
	}


	public static void ChangeFileName(String newFileName)
	{
		// Swaps two names through temp.txt in the config's directory: the config moves to
		// temp.txt, the new file takes the config path, then temp.txt takes the new file's name.
		// For /a/b/snmpd.cnf the temp path is /a/b/temp.txt.
		int lastIndex = filePathName.lastIndexOf("/") + 1;
		String tempFileName = filePathName.substring(0,lastIndex) + "temp.txt";

		File f1 = new File(filePathName);
		f1.renameTo(new File(tempFileName));

		File f2 = new File(newFileName);
		f2.renameTo(new File(filePathName));		

		File f3 = new File(tempFileName);
		f3.renameTo(new File(newFileName));

	}

	/** first address entry whose host:port token matches, or null */
	private static String findAddrEntry(String IPAddress, String port) throws IOException
	{
		// Returns the whole joined line so updateNotification can write it back as it was; lines
		// containing none are skipped as in the other readers.
		BufferedReader inFile = new BufferedReader(new FileReader(filePathName));
		try
		{
			String result = myReadLine(inFile);
			while(result != null)
			{
				if(result.startsWith("snmpTargetAddrEntry") && result.indexOf("none") == -1
						&& stringInEntry(IPAddress + ":" + port, result, 3))
					return result;
				result = myReadLine(inFile);
			}
		}
		finally
		{
			inFile.close();
		}
		return null;
	}

	/** entries in snmpd.cnf are whitespace separated tokens on one line */
	private static boolean isSingleToken(String value)
	{
		// An empty string passes, since the loop has nothing to reject.
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if(Character.isWhitespace(c) || Character.isISOControl(c))
				return false;
		}
		return true;
	}

	/** read 1 line, joining lines continued with a trailing backslash */
	public static String myReadLine(BufferedReader br) throws IOException
	{
		// Lines ending in a backslash are joined with the backslash dropped, so x\ followed by y
		// gives xy. A continuation followed by an empty line returns an empty string, and end of
		// file inside a continuation returns null, discarding the partial text.
		String temp = new String();
		String entry = new String();
		boolean exit = false;

		while(exit == false)
		{
			temp = br.readLine();

			if(temp == null)
			{		
				return null;
			}

			if(temp.endsWith("\\"))
			{		
				String result = temp.substring(0,temp.length()-1);

				entry = entry + result;
			}
			else
			{
				exit = true;

				if(temp.equals(""))
				{
					entry = "";		
				}
				else
				{ 
					entry = entry + temp;
				}
			}
		}
		return entry;
	}

	/** Check if particular string is there in an entry */
	public static boolean stringInEntry(String searchString, String targetEntry, int tokenIndex)
	{
		// Only the token at tokenIndex is compared, exactly and case-sensitively; an entry with
		// fewer tokens gives false.
		StringTokenizer st = new StringTokenizer(targetEntry);
		int count = 0;
		while(st.hasMoreTokens())
		{
			String tempToken = st.nextToken();

			if(count == tokenIndex )
			{
				if(searchString.equals(tempToken))
				{
					return true;
				}
				else
					return false;

			}
			else if(count > tokenIndex )
			{
				return false;
			}
			count ++;	

		}	
		return false;
	}

	/*  Returns new index for snmpTarget and Params Entry */
	public static String GetIndexOfNewEntry(String entryTag) throws IOException
	{
		_tracer.debug("<--- NotificationList::GetIndexOfNewEntry ---");

		boolean lastIndexFound = false;
		// Returned unchanged when no line starts with entryTag.
		String newIndex = "301";
		String lastIndex = "0";
		String lastEntry = "";

		FileReader fr = null;
		BufferedReader inFile = null;
		try
		{
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);

			String result = myReadLine(inFile);

			while(result != null)
			{	
				// Each block of consecutive lines from an entryTag line to an empty line or end of
				// file sets lastEntry to its last line; with several blocks the last block wins.
				if(result.startsWith(entryTag))
				{
					lastIndexFound = true;	

					do
					{
						if(result.equals(""))
							break;

						lastEntry = result;
						result = myReadLine(inFile);

					} while(result != null && !(result.equals("")));
				}
				result = myReadLine(inFile);
			}

			if(lastIndexFound == true)
			{
				// Takes token 1 of that line; for params entries the leading notifyParams text is
				// cut first, so notifyParams12 gives 12. A last address index of 305 yields 306,
				// and a non-numeric token makes the Integer constructor throw
				// NumberFormatException.
				StringTokenizer st = new StringTokenizer(lastEntry);
				int count = 0;
				while(st.hasMoreTokens())
				{

					lastIndex = st.nextToken();

					if(count == 1)
						break;

					count ++;
				}

				if(entryTag.equals("snmpTargetParamsEntry"))
				{
					int beginIndex = ("notifyParams").length();

					int endIndex = lastIndex.length();

					lastIndex = lastIndex.substring(beginIndex, endIndex);

				}

				Integer index = new Integer(lastIndex);

				int val = index.intValue();

				val++;

				newIndex = Integer.toString(val);

			}			
			_tracer.debug("--- NotificationList::GetIndexOfNewEntry --->");
		}
		finally
		{
			/* closing the file since we read all the data of it */
			inFile.close();
		}

		return newIndex;
	}
}
