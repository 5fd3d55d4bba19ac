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
 * A Snmp Model object.  Handles file I/O for the SNMP data.
 *
 */
public class SNMPNotification 
{
    private final static E911TracerLog	_tracer = E911ServiceabilityModel.getTracer();
    /**
     * The m_ fields and the two tag names carry one request's values from getAttributes into
     * addNotification and checkForNotification, and from deleteNotification into
     * checkForNotification, all on the one shared instance.
     */
    private String notificationTagName;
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
     * Relative path with no leading slash, so it resolves against the process working directory;
     * every method reopens this path on each call.
     */
    public static String filePathName = "usr/local/Snmpri/conf/snmpd.cnf";
    private static SNMPNotification instance = null;
    /**
     * Returns the shared SNMPNotification, creating it on first use.
     */
    public static synchronized SNMPNotification getInstance()  
    {
        // Lazy creation under the class lock; every caller gets this same instance and its request
        // fields.
        if( instance == null )
        {
            instance = new SNMPNotification(); 
        }
        _tracer.debug("Created SNMPNotifiaction " + instance);
        return instance;
    }

    public synchronized void getAttributes(HttpSession session, WebContext context) throws IOException
    {
        _tracer.info("--- coming in getAttributes of NotificationList");
        HttpServletRequest request = context.getRequest();
    	E911UdtNotification notification = new E911UdtNotification();
    	m_ipAddress = request.getParameter("strHost");
        // Missing parameters become "" so the equals calls in addNotification do not throw on
        // null.
        if (m_ipAddress == null)
        	m_ipAddress="";
    	m_portNo = request.getParameter("strPortNumber");
        if (m_portNo == null)
        	m_portNo="";
    	m_protocol = request.getParameter("strSnmpVersion");
        if (m_protocol == null)
        	m_protocol="";
    	m_communityName = request.getParameter("strCommunityString");
        if (m_communityName == null)
        	m_communityName="";
    	m_notificationType = request.getParameter("strnotificationType");
        if (m_notificationType == null)
        	m_notificationType="";
    	m_securityLevel = request.getParameter("strSecurityLevel");
        if (m_securityLevel == null)
        	m_securityLevel="";
    	m_userName = request.getParameter("strUserName");
        if (m_userName == null)
        	m_userName="";
    	m_snmpEngineID = request.getParameter("strRemoteId");
        if (m_snmpEngineID == null)
    		m_snmpEngineID="";
        notification.setSnmpEngineId(m_snmpEngineID);
    	String servername = request.getParameter("servername");
    	_tracer.debug("server value is "+servername);
        // Adds using the values just read; the boolean from addNotification is not passed on.
        addNotification(session, context);
    }
    
    /**  
     * Inserts the Notifications into <code> snmpd.cnf</code> file.
     * The method first checks if the <code>Notifications</code> to be added already exists or not.
     * If it is found then it returns <code>false</code> else it writes the notification 
     * entry at appropriate place in <code>snmpd.cnf</code>
     * @return A boolean value.
     * If successful, then a value of <code>true</code> is returned, otherwise <code>false</code> 
     * is returned.
     */    
    public synchronized boolean addNotification(HttpSession session, WebContext context) throws IOException
    {
        _tracer.info("--- NotificationList::addNotification ---");
        // Each value is a single whitespace-separated field of the entry
        m_ipAddress = entryToken(m_ipAddress);
        m_portNo = entryToken(m_portNo);
        m_userName = entryToken(m_userName);
        m_communityName = entryToken(m_communityName);
        // Build the params tag name from the protocol and security level
        
        if (m_protocol.equals("snmpv3"))
        {	
        	// Any level other than the two checked, "" included, gets the V3AuthPriv suffix; user
        	// "ops" with "authNoPriv" gives "opsV3AuthNoPriv".
        	if (m_securityLevel.equals("noAuthNoPriv"))
        		paramsEntryTagName = m_userName + "V3NoAuthNoPriv";
        	else if (m_securityLevel.equals("authNoPriv"))
        		paramsEntryTagName = m_userName + "V3AuthNoPriv";
        	else 
        		paramsEntryTagName = m_userName + "V3AuthPriv";
        }	
        else if (m_protocol.equals("snmpv1"))
        {	
        	// Only "snmpv1" gets V1; every other protocol value, "" included, falls to V2, so
        	// community "public" gives "publicV2NoAuthNoPriv".
        	paramsEntryTagName = m_communityName + "V1NoAuthNoPriv";
        }
        else 
        {	
        	paramsEntryTagName = m_communityName + "V2NoAuthNoPriv";
        }	
         	
        notificationTagName = m_notificationType;
        _tracer.debug("notificationTagName " + notificationTagName);
        // Any type other than "trap", "" included, is written as an inform.
        if (notificationTagName.equals("trap"))
        	notificationTagName = "\"trapMgr ProxyMgr\"";
        else	
            notificationTagName = "\"informMgr ProxyMgr\"";
        
        _tracer.debug("--- Notification Information ---");
        _tracer.debug("--- IP ADRRESS :: " + m_ipAddress);
        // An entry counts as a duplicate only when host:port, trap or inform, and params tag name
        // all match; a different params tag at the same host:port is added as a new entry.
        if (!checkForNotification())
        {
        	// Token layout the readers rely on: 0 tag, 1 index, 2 domain, 3 host:port, 4 "100", 5
        	// "3", 6 and 7 the quoted tag pair, 8 params tag name. Adding or splitting a field
        	// shifts the indexes 3, 6 and 8 used by checkForNotification and the get methods.
        	String targetAddrEntry = "snmpTargetAddrEntry" + "  " 
                               +  GetIndexOfNewEntry("snmpTargetAddrEntry") + " "
                               +  "snmpUDPDomain" + " " 
                               +  m_ipAddress +":" 
                               +  m_portNo + " " 
                               + "100" + " " 
                               +  "3 "
                               +  notificationTagName + " " 
                               +  paramsEntryTagName + " " 
                               +   "nonVolatile 255.255.255.255:0 2048";
        	// Request values must not add extra lines to the configuration file
        	targetAddrEntry = targetAddrEntry.replaceAll("[\\r\\n]", "");
    		
        	_tracer.debug("--- Following Entry will be inserted to snmpd.cnf ---");
        	_tracer.debug("--- snmpTargetAddrEntry :: " + targetAddrEntry);
        	WriteNotificationEntry( targetAddrEntry);
        	_tracer.debug("--- Returning TRUE ---");
        	_tracer.debug("--- NotificationList::addNotification --->");
            return true;
        }
        else
        {	
        	_tracer.debug("--- Returning FALSE ---");
            _tracer.debug("--- NotificationList::addNotification --->");
            return false;
        }	
    }
    
    /**  
     * Checks if Notifications already exists or not.
     * The method first checks if the <code>Notifications</code> to be added already exists or not.
     * If it is found then it returns a <code>true</code> message else it returns a
     * <code>false</code> message
     * @return A boolean value.
     * If successful, then a value of <code>true</code> is returned, otherwise <code>false</code> 
     * is returned.
     */    
    public boolean checkForNotification() throws IOException
    {
        _tracer.debug("<--- NotificationList::checkForNotification ---");
        boolean notificationFound = false;
        /* Parsing the part of entry to be searched in the file
         * The part in the entry is: snmpTargetAddrEntry <index No> domainType ipaddress:port No.
         * and notificationTagName paramsEntryTagName
         */
        // search String ==> "<ipaddress>:<port No>"
        String destinationName = m_ipAddress +":"+ m_portNo;    
        FileReader fr = null;
        BufferedReader inFile = null;

        try
        {
            fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            String tempTagName;
            // The tag name is written with quotes as "\"trapMgr ProxyMgr\"", which whitespace
            // splits into two tokens, so only the first, leading quote included, is compared at
            // index 6.
            if ( notificationTagName.indexOf("trapMgr")!=-1 ) // check if Tag Name is of format "trapMgr ProxyMgr"
            	tempTagName = "\"trapMgr";
            else 
            	tempTagName = "\"informMgr";
            _tracer.debug("--- Notificatin Tag Name :: " + tempTagName);
            String result = myReadLine(inFile);
            while (result != null)
            {
                if ( result.startsWith("snmpTargetAddrEntry"))
                {
                    // <ipaddress>:<port No> is the token at index 3
                    if ( stringInEntry(destinationName, result, 3) ) 
                    {
                    	if ( stringInEntry(tempTagName, result, 6) )
                		{
                    		// the params tag name is the token at index 8
                    		if ( stringInEntry(paramsEntryTagName, result, 8) )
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
                }
                result = myReadLine(inFile);
            }
            _tracer.debug("--- Return Value :: " + notificationFound);
            _tracer.debug("--- NotificationList::checkForNotification --->");
            
        } // try
        finally
        {
            if (inFile != null)
                inFile.close();
        }
        return notificationFound;
    }
    
    /**  
     * Updates a particular Notification.
     * The method first deletes the <code>old Notification</code> and then add a new one.
     * @return A boolean value.
     * If successful, then a value of <code>true</code> is returned, otherwise <code>false</code> 
     * is returned
     */
    public synchronized boolean updateNotification(HttpSession session, WebContext context, String IPAddress, String port) throws IOException
    {
    	_tracer.debug("<--- NotificationList::updateNotifications ---");
    	// Deletes the entry at the old host and port first, then adds one from the request's
    	// values; true is returned whatever the add returns.
    	deleteNotification(session,IPAddress, port);
    	getAttributes(session,context);
    	_tracer.debug("--- NotificationList::updateNotifications --->");
        return true;
    }

    /**  
     * Reads all snmpTargetAddrEntry entries from <code>snmpd.cnf</code>.
     * @return <code>Vector</code> containing <code>Notification</code> objects.
     * @throws java.io.IOException
     */
    public static Vector getAllNotifications() throws IOException
    {
    	_tracer.debug("<--- NotificationList::getAllNotifications ---");
    	Vector v = new Vector();
    	FileReader fr = null;
        BufferedReader inFile = null;
        
        // Parsing the part of entry to be returned in the Vector
        try
        {
            fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            while (result != null)
            {
                // Lines containing "none" anywhere are skipped, here and in the other list
                // readers.
                if ( result.startsWith("snmpTargetAddrEntry") && result.indexOf("none")==-1)
                {
                	E911UdtNotification notifi = new E911UdtNotification();
                	StringTokenizer st = new StringTokenizer(result);
                	int index = 0;
                	while ( st.hasMoreTokens() )
                    {
            			String temp = new String(st.nextToken());
                        switch ( index )
                        {
                        	case 3:
                                	int beginIndex=0;
                                	// Token 3 is split at its first colon, so "dest:162" gives
                                	// destination "dest" and port "162"; a token without a colon
                                	// makes substring throw StringIndexOutOfBoundsException.
                                	int endIndex = temp.indexOf(":");
                                	String destination = temp.substring(beginIndex,endIndex);
                                	notifi.setDestinationName(destination);
                                	beginIndex = endIndex + 1;
                                	endIndex = temp.length();
                                	String port = temp.substring(beginIndex,endIndex);
                                	notifi.setPortNumber(port);
                                break;
                        	case 6:
                        		// Only the exact token "\"trapMgr" means trap; any other value is
                        		// reported as inform.
                        		if (temp.equals("\"trapMgr"))
                        			notifi.setNotificationType("trap");
                            	else 
                            		notifi.setNotificationType("inform");
                                break;
                        	case 8:
                        		notifi.setParamsTagName(temp);
                        		// Fills version, community or user, and security level by
                        		// rereading the whole file once for each entry.
                        		getInfoFromParamsTable(temp,notifi);
                                break;   
                        }
                    	index++;
                    }
                	v.addElement(notifi);
                	_tracer.debug("Adding vector v");
                }
                result = myReadLine(inFile);
            } //while
        } // try
        finally
        {
            inFile.close();
        }
        _tracer.debug("--- NotificationList::getAllNotifications --->");
        return v;
    }
    public static boolean checkCommunityUser(String Name) throws IOException
    {
    	_tracer.debug("<--- NotificationList::checkCommunityUser ---");
    	_tracer.debug("Name is "+Name);
    	boolean flag = true;
    	FileReader fr = null;
        BufferedReader inFile = null;
        
        try
        {
            fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            while (result != null)
            {
                if ( result.startsWith("snmpTargetAddrEntry") && result.indexOf("none")==-1)
                {
                	E911UdtNotification notifi = new E911UdtNotification();
                	StringTokenizer st = new StringTokenizer(result);
                	int index = 0;
                	while ( st.hasMoreTokens() )
                    {
            			String temp = new String(st.nextToken());
                        switch ( index )
                        {
                        	case 8:
                        		_tracer.debug(" temp "+ temp);
                        		// flag turns false once any snmpTargetAddrEntry uses the name; with no
                        		// such entry it stays true.
                        		flag = check(Name,temp,notifi) && flag;
                                break;   
                        }
                    	index++;
                    }
                }
                result = myReadLine(inFile);
            } //while
        } // try
        finally
        {
            inFile.close();
        }
        return flag;
    }
    /**  
     * Returns the Notification which has the given IPAddress and port No. 
     * @param name String to search the <code>Notification</code>
     * @param port to point at exact location of <code>Notification</code>
     * @return the matching <code>Notification</code>, or <code>null</code> if none is found.
     * The method reads snmpd.cnf line by line, searches for the notificationName in the 
     * available snmpTargetAddrEntry entries and returns the found entry.
     * @throws java.io.IOException
     */
    public static E911UdtNotification getNotifications(String name, String port) throws IOException
    {
    	E911UdtNotification notification = null;
    	_tracer.debug("<--- NotificationList::getNotifications ---");
    	FileReader fr = null;
        BufferedReader inFile = null;
        
        try
        {
            fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            // Declared outside the loop, so an entry with no token 3 is compared using the
            // previous entry's host and port.
            String destination = "";
            String po = "";
            while (result != null)
            {
                if ( result.startsWith("snmpTargetAddrEntry") && result.indexOf("none")==-1)
                {
                	E911UdtNotification notifi = new E911UdtNotification();
                	StringTokenizer st = new StringTokenizer(result);
                	int index = 0;
                	while ( st.hasMoreTokens() )
                    {
            			String temp = new String(st.nextToken());
                        switch ( index )
                        {
                        	case 3:
                                	int beginIndex=0;
                                	int endIndex = temp.indexOf(":");
                                	destination = temp.substring(beginIndex,endIndex);
                                	notifi.setDestinationName(destination);
                                	beginIndex = endIndex + 1;
                                	endIndex = temp.length();
                                	String portNo = temp.substring(beginIndex,endIndex);
                                	notifi.setPortNumber(portNo);
                                	po = notifi.getPortNumber();
                                break;
                        	case 6:
                        		if (temp.equals("\"trapMgr"))
                        			notifi.setNotificationType("trap");
                            	else 
                            		notifi.setNotificationType("inform");
                                break;
                        	case 8:
                        		// temp ==> paramsTag
                                	notifi.setParamsTagName(temp);
                                	getInfoFromParamsTable(temp,notifi);
                                break;         		
                        }
                    	index++;
                    }
                    
                    // Only exact string equality of host and port counts, and the first matching
                    // entry is returned; null is returned when none matches.
                    if ((destination.compareTo(name) == 0) && (port.compareTo(po) == 0))
                    {
                    	notification = notifi;
                    	break;
                    }	              	
                }
                result = myReadLine(inFile);
            } //while
        } // try
        finally
        {
            inFile.close();
        }
        _tracer.debug("--- NotificationList::getNotifications --->");
        return notification;
    }
    /**
     * Returns false when a snmpTargetParamsEntry named paramsName has name as token 4, otherwise
     * true.
     */
    public static boolean check(String name, String paramsName, E911UdtNotification notification) throws IOException
    {
    	_tracer.debug("<--- NotificationList::getInfoFromParamsTable ---");
    	boolean flag = true;
    	
    	/* Searches the snmpTargetParamsEntry entries with paramsName;
    	 * returns false if the name at token index 4 matches,
    	 * and sets the security level into notification.
    	 */
    	FileReader fr = null;
        BufferedReader inFile = null;
        
    	try
        {
        	
        	fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            int Index = 0;
            String result = myReadLine(inFile);
            while (result != null )
            {
                if (result.startsWith("snmpTargetParamsEntry") && stringInEntry(paramsName, result, 1) )
                {
                	Index = 0;
                    StringTokenizer st = new StringTokenizer(result);
                    while ( st.hasMoreTokens() )
                    {
                        String temp = new String(st.nextToken());
                        switch ( Index )
                        {
                            // Token 4 is read before token 5, so on a match the method returns
                            // before that line's security level is set.
                            case 4:
                            	if (temp.equals(name))
                                {
                                    flag= false;
                                    return flag;
                                }
                            break;
                            case 5:
                                notification.setSecurityLevel(temp);
                            break;
                           
                        } // switch
                        Index++;
                    } // while - for removing tokens from <entry>
                } // if
                result = myReadLine(inFile);
            } // while - for reading the file
        } // try 
        finally
        {
            inFile.close();
        }
        _tracer.debug("--- NotificationList::getInfoFromParamsTable --->");
        return flag;
    }
    
    public static void getInfoFromParamsTable(String paramsName, E911UdtNotification notification) throws IOException
    {
    	_tracer.debug("<--- NotificationList::getInfoFromParamsTable ---");
    	/* Searches the snmpTargetParamsEntry entries with paramsName
    	 * and sets the version, community string / user name and security level into notification.
    	 */
    	FileReader fr = null;
        BufferedReader inFile = null;
        
    	try
        {
        	
        	fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            int Index = 0;
            String result = myReadLine(inFile);
            while (result != null )
            {
                // Every matching params line is applied in turn, so the last one wins; with none
                // the notification keeps its values.
                if (result.startsWith("snmpTargetParamsEntry") && stringInEntry(paramsName, result, 1) )
                {
                	Index = 0;
                    StringTokenizer st = new StringTokenizer(result);
                    while ( st.hasMoreTokens() )
                    {
                        String temp = new String(st.nextToken());
                        switch ( Index )
                        {
                            // "usm" at token 3 is reported as "snmpv3"; any other value passes
                            // through unchanged.
                            case 3:
                            	if (temp.equals("usm"))
                            		temp = "snmpv3";
                            	notification.setSnmpVersion(temp);
                            break;
                            case 4:
                                // The one field at token 4 is stored as both community string and
                                // user name.
                                notification.setCommunityString(temp);
                                notification.setUserName(temp);
                            break;
                            case 5:
                                notification.setSecurityLevel(temp);
                            break;
                            
                        } // switch
                        Index++;
                    } // while - for removing tokens from <entry>
                } // if
                result = myReadLine(inFile);
            } // while - for reading the file
        } // try 
        finally
        {
            inFile.close();
        }
        _tracer.debug("--- NotificationList::getInfoFromParamsTable --->");

    }
    
    /**  
	 * Get list of all destination IP Addresses in <code>snmpd.cnf</code> file.
	 * @return <code>String[]</code> containing destination IP Address objects.
	 * @throws java.io.IOException
	 */
    public String[] getDestinationIPList() throws IOException
    {
    	_tracer.debug("<--- NotificationList::getDestinationIPList ---");
    	
    	String[] ipList = null;
    	
    	// Use an ArrayList in place of a Vector
    	ArrayList list = new ArrayList(); 
    	// Parsing the part of entry to be returned in the String[]
    	FileReader fr = null;
        BufferedReader inFile = null;

        try
        {
            fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            while (result != null)
            {
                if ( result.startsWith("snmpTargetAddrEntry") && result.indexOf("none")==-1)
                {
                	// <ipaddress>:<port No> is at index 3 in snmpTargetAddrEntry in snmpd.cnf
                	int index = 0;
                	StringTokenizer st = new StringTokenizer(result);
                	
                	while ( st.hasMoreTokens() )
                    {
            			String temp = new String(st.nextToken());
                        // Only token 3 is read before the loop stops; each host is listed once, in
                        // file order.
                        if ( index==3 )
                        {
                        	int endIndex = temp.indexOf(":");
                        	String ipAddress = temp.substring(0,endIndex);
                        	if (list.isEmpty())
                        		list.add(ipAddress);
                        	else if (list.indexOf(ipAddress) == -1)
                        		list.add(ipAddress);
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
            inFile.close();
        }
        // convert ArrayList to String[]
        ipList = (String[]) list.toArray (new String[list.size()]);
        
        _tracer.debug("--- NotificationList::getDestinationIPList --->");
        return ipList;
    }
    
    /**  
	 * Reads <code>snmpd.cnf</code> but collects no users.
	 * @return an empty <code>String[]</code>.
	 * @throws java.io.IOException
	 */
    public String[] getUserList(String access ) throws IOException
    {
    	_tracer.debug("<--- NotificationList::getUserList ---");
    	String[] ipList = null;
    	
    	// Use an ArrayList in place of a Vector
    	ArrayList list = new ArrayList(); 
    	FileReader fr = null;
        BufferedReader inFile = null;

        try
        {
            fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            while (result != null)
            {
              
                // Lines are read but nothing is collected, so the result is always an empty array.
                result = myReadLine(inFile);
            }
            // convert ArrayList to String[]
            ipList = (String[]) list.toArray (new String[list.size()]);
            
            _tracer.debug("--- NotificationList::getUserList --->");
        }
        finally
        {
            inFile.close();
        }
        return ipList;
    }
    
    /**  
	 * Get list of all Parameters Tags in <code>snmpd.cnf</code> file for a particular Destination IP Address.
	 * @return <code>String[]</code> containing snmpTargetParamsEntry objects.
	 * @throws java.io.IOException
	 */
    public String[] getParamsTagList(String destinationIP) throws IOException
    {
    	_tracer.debug("<--- NotificationList::getParamsTagList ---");
    	
    	// Use an ArrayList in place of a Vector
    	ArrayList list = new ArrayList(); 
    	// Parsing the part of entry to be returned in the String[]
    	FileReader fr = null;
        BufferedReader inFile = null;

        try
        {
            fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            String result = myReadLine(inFile);
            while (result != null)
            {
                if ( result.startsWith("snmpTargetAddrEntry") && result.indexOf("none")==-1)
                {
                	boolean matchFound = false;
                	StringTokenizer st = new StringTokenizer(result);
                	int index = 0;
                	while ( st.hasMoreTokens() )
                    {
            			String temp = st.nextToken();
                        switch ( index )
                        {
                   			case 3:
                                // Matches when token 3 starts with "destinationIP:".
                                if (temp.startsWith(destinationIP+":"))
                                   	matchFound = true;
                               	break;
                       		// Token 8 of a matching entry is collected, once per distinct value.
                       		case 8:
                       			if (matchFound)
                       			{
                           			matchFound = false;
                                   	if (list.isEmpty() )
                                		list.add(temp);
                                	else if (list.indexOf(temp) == -1)
                                		list.add(temp);
                       			}	
                               	break;
                       	}
                        // Entries whose host does not match stop being read at token 3.
                        if ( (index==3) && !matchFound )
                       		break;
                        index++;
                    }
                }
                result = myReadLine(inFile);
            }
        }
        finally
        {
            inFile.close();
        }
        // convert ArrayList to String[]
        String[] paramsList = (String[]) list.toArray (new String[list.size()]);
        
        _tracer.debug("--- NotificationList::getParamsTagList --->");
        return paramsList;
    }
    
    /**  
	 * Deletes an existing Notification.
	 * The method reads snmpd.cnf line by line, searches for the snmpTargetAddrEntry with the
	 * given IP Address and port and with the same params tag name, and deletes that entry.
	 * @param IPAddress the destination IP Address of the <code>Notification</code>
	 * @param port the destination port of the <code>Notification</code>
	 * @return A boolean value.
	 * If successful, then a value of <code>true</code> is returned, otherwise <code>false</code> 
	 * is returned
	 */
    public synchronized boolean deleteNotification(HttpSession session, String IPAddress, String port) throws IOException
    {

    	E911UdtNotification notification = getNotifications(IPAddress, port);
    	if (notification == null)
    		return false;
    	
    	_tracer.debug("<--- NotificationList::deleteNotification ---");
		String tagName = notification.getParamsTagName();
		m_ipAddress = notification.getDestinationName();
    	m_portNo = notification.getPortNumber();
    	m_securityLevel = notification.getSecurityLevel();
    	m_protocol = notification.getSnmpVersion();
        // Rebuilds both tag names exactly as addNotification does, from the stored entry, so
        // checkForNotification can find that entry.
        if (m_protocol.equals("snmpv3"))
        {	
        	m_userName = notification.getUserName();
        	if (m_securityLevel.equals("noAuthNoPriv"))
        		paramsEntryTagName = m_userName + "V3NoAuthNoPriv";
        	else if (m_securityLevel.equals("authNoPriv"))
        		paramsEntryTagName = m_userName + "V3AuthNoPriv";
        	else 
        		paramsEntryTagName = m_userName + "V3AuthPriv";
        }	
        else 
        {	
        	m_communityName = notification.getCommunityString();
        	if (m_protocol.equals("snmpv1"))
        		paramsEntryTagName = m_communityName + "V1NoAuthNoPriv";
        	else 
        		paramsEntryTagName = m_communityName + "V2NoAuthNoPriv";
        }	
        
        notificationTagName = notification.getNotificationType();
        if (notificationTagName.equals("trap"))
        	notificationTagName = "\"trapMgr ProxyMgr\"";
        else	
            notificationTagName = "\"informMgr ProxyMgr\"";
        
        if (checkForNotification())
    	{
    		
    		_tracer.debug("--- READY TO DELETE ---");
    	
    	    PrintWriter outFile = null;
    	    FileReader fr = null;
    	    BufferedReader inFile = null;

    	    try
    	    {
    	        // Open the file
    	        fr = new FileReader( filePathName );
    	        inFile = new BufferedReader(fr);
    	       
    	        // Write all other entries to a new file named after the current date
    	        Date currentDate = new Date();
    	        String newFileName = filePathName;
    	        newFileName = newFileName + currentDate.toString();
    	        outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));

    	        boolean matchFound = false;
    	        String result = myReadLine(inFile);
    	        while (result != null)
    	        {
    	        	// A line is dropped when its params tag name token and "host:port" token both
    	        	// match exactly; every such line is dropped, not just the first.
    	        	if (result.startsWith("snmpTargetAddrEntry") && stringInEntry(tagName, result, 8))
    	            {
    	        		if (stringInEntry(notification.getDestinationName() +":"+notification.getPortNumber(), result, 3))
    	        		{
    	        			matchFound = true;
    	        		}
    	                    
    	            }
    	        	if (matchFound)
    	        		matchFound = false;
    	            else
    	            	outFile.println(result);
    	                
    	            result = myReadLine(inFile);
    	        }

    	        outFile.flush();
    	        ChangeFileName(newFileName);
    	    } // try
    	    finally
    	    {
    	        inFile.close();
    	        outFile.close();
    	    }
    	}
        // Once the stored entry is read, true is returned whether or not it was removed.
        _tracer.debug("--- Returning TRUE ---");
        _tracer.debug("--- NotificationList::deleteNotification --->");
        return true;
    }
    
    /** This method writes a <code>snmpTargetAddrEntry</code> into the file <code>snmpd.cnf</code>,
     * before the blank line that ends the snmpTargetAddrEntry block.
     * @param addrEntry, a String to be written in file <code>snmpd.cnf</code>. 
     */
    public static synchronized void WriteNotificationEntry(String addrEntry) throws IOException
    {
    	_tracer.debug("<--- NotificationList::WriteNotificationEntry ---");
        
        FileReader fr = null;
        BufferedReader inFile = null;
        PrintWriter outFile = null;

        try
        {
            fr = new FileReader( filePathName );
            inFile = new BufferedReader(fr);
            
            Date currentDate = new Date();
            String newFileName = filePathName;
            // The output name is the config path plus Date.toString(), which contains spaces and
            // colons; two writes in the same second share one name.
            newFileName = newFileName + currentDate.toString();
            
            // Creates the output file, empty, before the FileWriter opens it.
            RandomAccessFile wraf = new RandomAccessFile(newFileName,"rw");
            wraf.close();
            
            outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));
            // Plain readLine is used here, so continued lines are copied exactly as written,
            // backslashes included.
            String result = inFile.readLine();

            while (result != null)
            {
                outFile.println(result);
                
                // The new entry goes into the block that follows a line ending with
                // "snmpTargetAddrEntry", just before that block's first blank line.
                if(result.endsWith("snmpTargetAddrEntry"))   
                {
                    boolean indexFound = false;
                    
                    while ( !indexFound )
                    {
                        result = inFile.readLine();
                        if(result == null || result.equals(""))
                        {
                            outFile.println( addrEntry);
                            if (result != null)
                                outFile.println(result);
                            indexFound = true;
                        }
                        else	
                            outFile.println(result);
                    }
                }

                result = inFile.readLine();
            } 
            // After the swap snmpd.cnf holds the new content and the dated file holds the previous
            // configuration.
            outFile.flush();
            ChangeFileName(newFileName);
        } // try
        finally
        {
            inFile.close();
            outFile.close();
        }
        _tracer.debug("--- NotificationList::WriteNotificationEntry --->");
    }

    /** This method changes the name of the file <code>snmpd.cnf</code> to <code>temp.txt</code>, new name to
     * <code>snmpd.cnf</code> and the old file from <code>temp.txt</code> to the newfileName.
     * @param newFileName a String to be renamed.
     */
    public static void ChangeFileName( String newFileName )
    {
        // temp.txt sits in the same directory as snmpd.cnf; with no "/" in the path lastIndex is 0
        // and it lands in the working directory.
        int lastIndex = filePathName.lastIndexOf("/")+1;
        String tempFileName = filePathName.substring(0,lastIndex) + "temp.txt";
        // Rename the file to temp.txt
        File f1 = new File( filePathName );
        // The three renames swap the files through temp.txt; the boolean results of renameTo are
        // ignored, so a step that does not rename leaves the files as they stand after the
        // previous step.
        f1.renameTo( new File( tempFileName ) );
        // Rename the new file to snmpd.cnf
        File f2 = new File( newFileName );
        f2.renameTo( new File( filePathName ) );
        // Rename the temp.txt to the new file
        File f3 = new File( tempFileName );
        f3.renameTo(new File( newFileName ));
    }

    /** Removes whitespace and double quotes so the value stays one field of an entry.
     * @param value a String to be written as one field.
     * @return the value without whitespace and double quotes.
     */
    private static String entryToken(String value)
    {
        if (value == null)
            return null;
        return value.replaceAll("[\\s\"]", "");
    }

    /** This method reads a line from <code>BufferedReader</code> with "\" at the end.
     * @param br a <code>BufferedReader</code>. 
     * @return The returned String is the entire line.
     */
    public static String myReadLine (BufferedReader br) throws IOException
    {
    	String temp = new String();
    	String entry = new String();
    	boolean exit = false;
    	while (!exit) 
    	{
            temp = br.readLine();
            // End of file returns null even when continuation lines were already gathered, so a
            // partial last entry is never returned.
            if (temp == null)
            {	
            	return null;
            }	
                
            // A trailing backslash continues the entry: the backslash is dropped and the next line
            // appended directly, so "a \" followed by "b" yields "a b".
            if (temp.endsWith("\\"))
            {	
            	String result = temp.substring( 0,temp.length()-1);
            	entry = entry + result;
            }	
            else 
            {
            	exit = true;
            	// A blank line always yields "", dropping any gathered continuation text; the
            	// block-scanning callers treat "" as the end of a block.
            	if (temp.equals(""))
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

    /** This method searches for a <code>String</code> in targetEntry, at a specified index.
     * @param searchString is a String to be searched
     * @param targetEntry is a String in which we search 
     * @param tokenIndex is the index at which we search
     * @return A boolean value.
     * If successful, then a value of <code>true</code> is returned, otherwise <code>false</code> is returned.
     */
    public static boolean stringInEntry(String searchString, String targetEntry, int tokenIndex) 
    {
    	// Tokens are split on whitespace and counted from zero; the match must be exact, so a
    	// substring of a token does not count.
    	StringTokenizer st = new StringTokenizer(targetEntry);
    	int count = 0;
    	while ( st.hasMoreTokens() )
    	{
    		String tempToken = st.nextToken();
    		if ( (count == tokenIndex)  && searchString.equals(tempToken))
    		{
    			_tracer.debug("Returning TRUE");
    			_tracer.debug("--- NotificationList::stringInEntry --->");
    			return true;
    		}	
    		// Stops once past tokenIndex; a line with fewer than tokenIndex+1 tokens returns
    		// false.
    		if (count > tokenIndex)
    		{
    			_tracer.debug("Returning FALSE");
        		_tracer.debug("--- NotificationList::stringInEntry --->");
    			return false;
    		}	
    		count++;
    	}
    	_tracer.debug("Returning FALSE - count = " + count);
    	_tracer.debug("--- NotificationList::stringInEntry --->");
    	return false;
    }

    /** This method searches for a <code>entryTag</code> in the file, and returns a new index.
     * @param entryTag is a String which is to  searched 
     * @return newIndex if entry exists, otherwise return 301.
     */
    public static String GetIndexOfNewEntry(String entryTag) throws IOException
    {
    	_tracer.debug("<--- NotificationList::GetIndexOfNewEntry ---");
    	FileReader fr = null;
    	BufferedReader inFile = null;
    	String newIndex;

    	try
    	{
    		fr = new FileReader( filePathName );
    		inFile = new BufferedReader(fr);
    		boolean lastIndexFound = false;

    		// "301" is returned when no line starts with entryTag.
    		newIndex = "301";
    		String lastIndex = "0";
    		String lastEntry = "";

    		String result = myReadLine(inFile);
    		while (result != null)
    		{
    			if (result.startsWith(entryTag))
    			{	
    				lastIndexFound = true;
    				// Read up to the blank line that ends the block, keeping its last entry
    				while ( result != null && !result.equals("") ) 
    				{
    					// lastEntry ends as the line just before the block's blank line, and each
    					// later block starting with entryTag overwrites it, so only the last block
    					// counts.
    					lastEntry = result; 
    					result = myReadLine(inFile);
    				}
    			}
    			result = myReadLine(inFile);
    		} 

    		if ( lastIndexFound )
    		{
    			// Token 1 of that entry is its index; for "snmpTargetAddrEntry 305 ..." the new
    			// index is "306".
    			StringTokenizer st = new StringTokenizer(lastEntry);
    			int count = 0;
    			while ( st.hasMoreTokens() )
    			{
    				lastIndex = st.nextToken();
    				if ( count==1 )
    					break;
    				count++;
    			}

    			if (entryTag.equals("snmpTargetParamsEntry"))
    			{
    				// Params names carry the "notifyParams" prefix, so "notifyParams7" gives 7 and
    				// the new index "8".
    				int beginIndex="notifyParams".length();
    				int endIndex = lastIndex.length();
    				lastIndex = lastIndex.substring(beginIndex,endIndex);
    			}	

    			// A token that is not a decimal integer makes this throw NumberFormatException.
    			Integer index = new Integer ( lastIndex );
    			int val = index.intValue();
    			val++;
    			newIndex = Integer.toString( val );
    		}
    		_tracer.debug("--- NotificationList::GetIndexOfNewEntry --->");
    	}
    	finally
    	{
    		inFile.close();
    	}
    	return newIndex;
    }   
    
   }
