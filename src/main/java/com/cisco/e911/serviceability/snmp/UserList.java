/*
 * Manages SNMPv3 users in the agent's text configuration file by reading and rewriting its
 * usmUserEntry, vacmSecurityToGroupEntry, snmpTargetParamsEntry and snmpTargetAddrEntry lines.
 * Readers scan the file with myReadLine and pick fields by whitespace token position through
 * stringInEntry. Writers copy the file line by line to a new file named after the path plus the
 * current date, add or drop lines, then ChangeFileName swaps the copy into place. The path is a
 * static field shared by all calls and reset by every constructor. Instance fields carry values
 * between calls: getProtocolAccessForUser fills them for getUserInformation, and getAttributes
 * fills them from a form before addUser and writeUsmUserEntries use them.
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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * An instance holds one user's fields at a time, so getAllUsers builds a fresh instance for each
 * user and values from one parse do not carry into the next.
 */
public class UserList {
	private String m_userName;
    private String m_authProtocol;
    private String m_privProtocol;
    private String m_authKey;
    private String m_accessValue;
    private String m_privKey;
    private String m_engineID;
    private String m_authRequired;
    private String m_privRequired;
    private String m_hostListAdd;
    /**
     * After getAttributes this refers to the same array as m_IPAddresses. Only its first m_length
     * slots belong to the latest form; later slots can still hold addresses from an earlier call.
     */
    private String[] m_hostList = null;
    private String[] m_IPAddresses = new String[256];	
    private boolean m_anyHost;
    /**
     * Host list value meaning any address. It makes addUser write the tag "-" instead of a
     * per-user tag, and writeUsmUserEntries write an empty address for that slot.
     */
    private static final String m_hostVal = "anyHost";
    private static UserList instance = null;
    /**
     * Access level code: 1 ReadOnly, 2 ReadWrite, 3 ReadWriteNotify, 4 NotifyOnly, 5 None. It is 0
     * on a new instance until a parse or a form sets it.
     */
    private int m_access;
	/**
	 * Number of host addresses parsed by the latest getAttributes call; loops over m_hostList stop
	 * here.
	 */
	private int m_length;
	/**
	 * Result of the addUser call nested in getAttributes, returned by addUser when it is called
	 * with update set.
	 */
	private boolean m_added;
	
	/**
	 * Lazily creates one shared instance; the lock makes concurrent first calls get the same
	 * object.
	 */
	public synchronized static UserList getInstance() {
		if (instance == null) {
			instance = new UserList();
		}
		return instance;
	}	
	
	/**
	 * An absent or empty AGT_DIR property falls back to the built-in default path.
	 */
	public UserList() {
		// filePathName is static, so this assignment changes the file used by every static method
		// and every other instance.
		filePathName = System.getProperty("AGT_DIR");
		if ( (filePathName == null) || (filePathName.equals(""))) {
			filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";
		}
	   
	}    
    
	/**
	 * Returns the distinct addresses of the user's access host list, in file order. It reads the
	 * host list tag from the user's usmUserEntry, then collects the address token of each
	 * snmpTargetAddrEntry that carries that tag. Target lines are matched only when they come
	 * after the user's usmUserEntry in the file.
	 */
	public static String[] getHostListFromFile(String userName) throws IOException{
		_tracer.info("<--- UserList::getHostListFromFile ---");
	    FileReader fr = null;
	    BufferedReader inFile = null;
	    String[] hostList = null;
	    
	    String hostListTag = "";
	    ArrayList list = new ArrayList();
	    boolean hostListFound = false;
	    
		 try {
		    fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
			// myReadLine joins backslash-continued lines, so token positions count across the
			// whole logical entry.
			String result = myReadLine(inFile); 		
		        
		    //scan the file for the hostList for this user
	        while (result != null)
			   {
	        	if ( result.startsWith("usmUserEntry") )
	        		if ( stringInEntry(userName, result , 2) ) {
	        			int index = 0;
		            	StringTokenizer st = new StringTokenizer (result);
		            	while ( st.hasMoreTokens() ) {
		                    String temp = new String(st.nextToken());
		                    if ( index == 6 )  { 
		                        hostListTag = temp;
		                        break;
		                    }
		                    index++;
		            	}
	        		}//end if(stringInEntry)
	        	
	        	// The tag "-" means any host, so the scan stops and whatever was collected so far
	        	// is returned.
	        	if (hostListTag.equals( "-" ))
	        		break;
	        	
	            	// This flag is set on every line that gets here; until the tag is found
	            	// hostListTag is empty and cannot equal any token, so no target line matches.
	            	hostListFound = true;
	        		
	            if ( hostListFound )   
		        	if ( (result.startsWith("snmpTargetAddrEntry")) )
		            		if ( stringInEntry(hostListTag, result , 6) ) {
		            			int index = 0;
		                    	StringTokenizer st = new StringTokenizer (result);
		                    	while ( st.hasMoreTokens() ) {
			                        String temp = new String(st.nextToken());
			                        if ( index == 3 ) {
			                        	int endIndex = temp.indexOf(":");
			                        	String ipAddress = temp.substring(0, endIndex);
			                           	// indexOf keeps each address only once even when several
			                           	// target lines share it.
			                           	if (list.isEmpty()) {
			                           		list.add(ipAddress);			                           		
			                           	}
			                           	else {
			                           		if ( (list.indexOf(ipAddress) == -1) ) 
			                                	list.add(ipAddress);
			                           	}

			                            break;
			                        }
			                        index++;
			                    }
			    	        }//end if(stringInEntry)
	        	
	            result = myReadLine(inFile);
			   }//end while(result != null)
         
	        // An empty list yields an empty array, so callers never get null back from a completed
	        // scan.
	        hostList = (String[])list.toArray(new String[list.size()]);

         }//end try
		
	    finally {
	      inFile.close();
	    } 
	    
		_tracer.debug("hostList length = "+hostList.length);
		_tracer.debug("--- UserList::getHostListFromFile --->");
	    return hostList;
	}//end function
	
	/**
	 * Builds the user from the fields that getProtocolAccessForUser fills. m_access is not reset, so
	 * it carries whatever the latest parse or form set on this instance.
	 */
	public E911UdtUser getUserInformation(String userName)throws IOException{
		_tracer.debug("<--- UserList::getUserInformation ---");
		E911UdtUser usernew = new E911UdtUser();
		String secLevel = new String();
		
		// Fills the protocol, key and access fields on this instance; values it does not find stay
		// as they were.
		getProtocolAccessForUser(userName);

		usernew.setAccessPrivilige(m_access);
		usernew.setUserName (userName);

		_tracer.debug("--- User Name      :: "+userName);

		// Empty strings replace null so the equals checks below work for a user with no
		// usmUserEntry.
		if (m_authProtocol == null) {
			m_authProtocol = "";
		}
		if (m_authKey == null) {
			m_authKey = "";
		}
		if (m_privProtocol == null) {
			m_privProtocol = "";
		}
		if (m_privKey == null) {
			m_privKey = "";
		}

		// Any auth value other than "None", including an empty one, counts as authentication
		// required.
		if (m_authProtocol.equals("None")) {
			secLevel = "noAuth";
			usernew.setAuthRequired(false);
		}
		else {
			secLevel = "auth";
			usernew.setAuthRequired(true);
		}

		// "-" is the placeholder addUser writes for an absent key, so it is shown as an empty
		// password.
		if (m_authKey.equals("-")) {
			m_authKey = "";  
		} 
		usernew.setAuthPassword(m_authKey);
		usernew.setAuthProtocol(m_authProtocol);

		if (m_privProtocol.equals("None")) {
			// The level combines both parts; for example MD5 with None gives "auth" + "NoPriv" =
			// "authNoPriv".
			secLevel += "NoPriv";
			usernew.setPrivacyRequired(false);
		}
		else {
			secLevel += "Priv";
			usernew.setPrivacyRequired(true);
		}
		usernew.setSecurityLevel(secLevel);

		if (m_privKey.equals("-")) {
			m_privKey = "";
		}
		usernew.setPrivacyPassword(m_privKey);
		// This runs after the privacy flag was set, so an empty protocol is shown as "None" while
		// privacy stays marked required.
		if (m_privProtocol.equals("")) {
			m_privProtocol = "None";
		}
		usernew.setPrivacyProtocol(m_privProtocol);
		// The engine ID is not read from the file; it holds what getAttributes last stored, or
		// null on a new instance.
		usernew.setEngineID(m_engineID);

		// Reopens and rescans the file for the host list.
		usernew.setHostList(getHostListFromFile(userName));
		_tracer.debug("--- Security Level :: "+secLevel);
		return usernew;
	}//end function


	/**
	 * Builds one user object per name from getAllUserNames. A user without a matching
	 * vacmSecurityToGroupEntry gets access 0, because each instance is new.
	 */
	public static Vector getAllUsers()throws IOException{
		_tracer.info("<--- UserList::getAllUsers ---");
		Vector v = new Vector();
		String[] userList = null;
		userList = getAllUserNames();
		for(int i=0;i<userList.length;i++){
            E911UdtUser usernew = new E911UdtUser();
			// This constructor also resets the static file path from AGT_DIR.
			UserList user = new UserList();
			usernew = user.getUserInformation(userList[i]);
			v.addElement(usernew);
		}
		_tracer.info("--- UserList::getAllUsers --->");
		return v;
	}//end function

	/**
	 * Returns the user name token of every usmUserEntry, each name once, in the order first seen;
	 * a file with no such lines gives an empty array.
	 */
	public static  String[] getAllUserNames() throws IOException{
		_tracer.info("<--- UserList::getAllUserNames ---");
	    ArrayList list = new ArrayList();
	    String result = null;
	    FileReader fr = null;
	    BufferedReader inFile = null;

		try {
		    fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
		    int index = 0;
		    result = myReadLine(inFile);

		    //scan the file for the names of all users
	        while (result != null)
			   {
	            if ( result.startsWith("usmUserEntry") ) {
	                index = 0;
	            	StringTokenizer st = new StringTokenizer (result);
	            	while ( st.hasMoreTokens() ) {
	                    String temp = new String(st.nextToken());
	                    if ( index == 2 ) {
	                       	if (list.isEmpty()) {
	                       		list.add(temp);			                           		
	                       	}
	                       	else {
	                       		if ( (list.indexOf(temp) == -1) ) 
	                            	list.add(temp);
	                       	}
	                        break;
	                    }
	                    index++;
	            	}
	            }//end if(usmUserEntry)
	            result = myReadLine(inFile);
			   }//end while(result != null)
         
	        return (String[])list.toArray(new String[list.size()]);
         }//end try
		
	    finally {
	      inFile.close();
	    } 
	    
	}//end function
	
	/**
	 * Sets the auth and privacy protocol names from tokens 3 and 4 of the user's usmUserEntry, the
	 * keys from tokens 7 and 8, and m_access from the group in the user's
	 * vacmSecurityToGroupEntry. If the user has several entries, the last one read wins.
	 */
	public void getProtocolAccessForUser(String userName)throws IOException
	{
		_tracer.debug("<--- UserList::getProtocolAccessForUser ---");
	    FileReader fr = null;
	    BufferedReader inFile = null;
		  
		try {
		  	fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
			String result = myReadLine(inFile);
	
		    //scan the file for the users protocols n access
	        while (result != null)
			   {
	        	if ( result.startsWith("usmUserEntry") ) {
		            
		            _tracer.debug("usmUserEntry found");
		        	if ( stringInEntry(userName, result , 2) ) {
		        		int index = 0;
		            	StringTokenizer st = new StringTokenizer (result);
		            	while ( st.hasMoreTokens() ) {
		                    String temp = new String(st.nextToken());
		                    // tokens 7 and 8 hold the keys
		                    if ( index != 7 && index != 8 )
		                        _tracer.debug("temp - "+temp);
		                    // Unrecognised protocol tokens leave the field unchanged, so it may
		                    // keep a value from an earlier call.
		                    if ( index == 3 ) {
		                        if ( temp.equals("usmNoAuthProtocol") ) 
		                            m_authProtocol = "None";
		                        else if ( temp.equals("usmHMACMD5AuthProtocol") ) 
		                            m_authProtocol = "MD5";
		                        else if ( temp.equals("usmHMACSHAAuthProtocol") ) 
		                            m_authProtocol = "SHA";
		                    }
		                    if ( index == 4 ) {
		                         if ( temp.equals("usmNoPrivProtocol") )
		                             m_privProtocol = "None";
		                         else if ( temp.equals("usmDESPrivProtocol") )
		                             m_privProtocol = "DES";
		                         else if ( temp.equals("usmAesCfb128Protocol") )
		                             m_privProtocol = "AES128";
		                         _tracer.debug("--- Priv Protocol "+userName+" :: "+m_privProtocol);

		                    }
		                    // Keys are stored as written in the file, including the "-"
		                    // placeholder.
		                    if ( index == 7 ) {
		                         m_authKey = temp;
		                    } 
		                    
		                    if ( index == 8 ) {
		                        m_privKey = temp;
		                    }
		                    index++;
		            	}
		               _tracer.debug("m_privProtocol - "+m_privProtocol+"\tm_authProtocol - "+m_authProtocol);

		        	}//end if(stringInEntry)
	        	}//end if(usmUserEntry)
	        		
			    if ( result.startsWith("vacmSecurityToGroupEntry") ) {
 		        	if ( stringInEntry(userName, result , 2) ) {
 			    	    // A group line looks like "vacmSecurityToGroupEntry usm alice ReadOnly
 			    	    // nonVolatile": token 1 is the security model, token 2 the user, token 3
 			    	    // the group.
 			    	    if ( stringInEntry("usm", result , 1) ) {
			                int index = 0;
			            	StringTokenizer st = new StringTokenizer (result);
			            	while ( st.hasMoreTokens() ) {
			                    String temp = new String(st.nextToken());
			                    // Groups other than the five known names leave m_access unchanged.
			                    if ( index == 3 )  {
			                         if ( temp.equals("ReadOnly") ) {
			                            m_access = 1;
			                            _tracer.debug("--- Access privileges for User "+userName+" is ReadOnly ---");	                         }
			                         if ( temp.equals("ReadWrite") ) {
			                            m_access = 2;
			                            _tracer.debug("--- Access privileges for User "+userName+" is ReadWrite ---");	                         }
			                        if ( temp.equals("ReadWriteNotify") ) {
			                            m_access = 3;
										_tracer.debug("--- Access privileges for User "+userName+" is ReadWriteNotify ---");	                         }
			                         if ( temp.equals("NotifyOnly") ) {
			                             m_access = 4;
			                             _tracer.debug("--- Access privileges for User "+userName+" is NotifyOnly ---");	                        }
			                         if ( temp.equals("None") ) {
			                             m_access = 5;
			                             _tracer.debug("--- Access privileges for User "+userName+" is None ---");	                        }
			                        break;
			                     }
			                     index++;
			            	}
 			    	    }//end if(stringInEntry)
 		        	}
	            
			    }//end if(vacmSecurityToGroupEntry)
			    
			    result = myReadLine(inFile);
			   }//end while(result != null)
	
	     }//end try

	    finally {
	      inFile.close();
	    }  
		_tracer.info("--- UserList::getProtocolAccessForUser --->");	     
	}//end function

	/**
	 * Copies the form fields into this instance, turning each missing parameter into an empty
	 * string, parses the host list, then adds the user through addUser with update cleared.
	 */
	public void getAttributes(HttpSession session,WebContext context) throws IOException{
		HttpServletRequest request = context.getRequest();
		m_userName = request.getParameter("strUserName");
		if(m_userName == null) {
			m_userName = "";
		}
			m_authProtocol = request.getParameter("strAuthProtocol");
			if(m_authProtocol == null) {
				m_authProtocol = "";
			}
			m_privProtocol = request.getParameter("strPrivProtocol");
			if(m_privProtocol == null) {
				m_privProtocol = "";
			}
			m_authKey = request.getParameter("strAuthPassword");
			if(m_authKey == null) {
				m_authKey = "";
			}
			m_privKey = request.getParameter("strPrivPassword");
			if(m_privKey == null) {
				m_privKey = "";
			}
			m_privRequired = request.getParameter("strPrivRequired");
			if(m_privRequired == null) {
				m_privRequired = "";
			}
			m_accessValue = request.getParameter("strAccessPrivilege");
			if(m_accessValue == null) {
				m_accessValue = "";
                        }else{
				// The access level is parsed only when the parameter is present; a non-numeric
				// value throws NumberFormatException to the caller.
				m_access = Integer.parseInt(m_accessValue);
			}
			m_engineID = request.getParameter("strSnmpEngineID");
			if(m_engineID == null) {
				m_engineID = "";
			}
			m_authRequired = request.getParameter("strAuthRequired");
			if(m_authRequired == null){
				m_authRequired = "";
			}
			m_hostListAdd = request.getParameter("strHostList");
			if(m_hostListAdd == null) {
				m_hostListAdd = "";
			}
			// Reset first so a failed or empty host list leaves no hosts counted.
			m_length = 0;
			try{
					// the host list is separated by ':'
					if (!m_hostListAdd.equals("")){
						int j = 0;
						int count = 0;
					while(m_hostListAdd.indexOf(":")  != -1){
						j = m_hostListAdd.indexOf(":");
						m_IPAddresses[count] = m_hostListAdd.substring(0,j);
						if(!m_hostListAdd.equals("")){
				        m_hostListAdd = m_hostListAdd.substring(j+1,m_hostListAdd.length());
				        count++;
        			    j = m_hostListAdd.length();
						}
					}	
							// The text after the last ':' becomes the final entry.
							m_IPAddresses[count++] = m_hostListAdd;
							m_length = count;
						
				}
			}
			catch(ArrayIndexOutOfBoundsException e){
				// More than 256 entries overflow the array; m_length then stays 0, so no hosts are
				// used.
				_tracer.info("error message"+e);
			}

		
			m_hostList = m_IPAddresses;
			
			// Checks only the slots filled by this call.
			for(int i=0;i<m_length;i++){
				if (m_hostList[i].equals(m_hostVal)) {
					m_anyHost = true;
				}
			}

			// The form's user name, not a caller's argument, is passed on, so checkForUserName and
			// the entries both use m_userName.
			m_added = addUser(session, m_userName, context, false);
	      
	}//end function

	/**
	 * With update set, getAttributes reads the form and its nested call writes the entries.
	 * The result of that nested call is returned.
	 */
	public boolean addUser(HttpSession session, String userName, WebContext context, boolean update ) throws IOException{
		// With update set, the other arguments are not used here; getAttributes supplies the
		// values and makes the nested call.
		if (update) {			
			getAttributes(session, context);		
			return m_added;
		}

			
		// Refuses a name that already has a usmUserEntry. The check uses m_userName, which
		// getAttributes or deleteUser set.
		if (checkForUserName()) {
			return false;
		}

		// every value becomes one whitespace-separated token of a snmpd.cnf line
		if (!isConfigToken(userName) || !isConfigToken(m_authProtocol) || !isConfigToken(m_privProtocol)
				|| !isConfigToken(m_authKey) || !isConfigToken(m_privKey)) {
			return false;
		}
		// Only the m_length entries from the latest form are checked, matching what
		// writeUsmUserEntries writes.
		if (m_hostList != null) {
			for (int i = 0; i < m_length && i < m_hostList.length; i++) {
				if (!isConfigToken(m_hostList[i])) {
					return false;
				}
			}
		}

		// Turns the form's protocol name into the file's token, for example "MD5" into
		// "usmHMACMD5AuthProtocol", which getProtocolAccessForUser maps back to "MD5".
		if ( m_authRequired.equals("true") )  {
			m_authProtocol = "usmHMAC" + m_authProtocol; 
			m_authProtocol += "AuthProtocol";
		}
		else {
			m_authProtocol = "usmNoAuthProtocol";	
			m_authKey = "-";
		}
		
		// "DES" becomes "usmDESPrivProtocol"; "AES128" is matched without regard to case.
		if ( m_privRequired.equals("true") )  { 
			if (m_privProtocol.equalsIgnoreCase("AES128")) 
				m_privProtocol = "usmAesCfb128Protocol ";
			else {			
				m_privProtocol = "usm" + m_privProtocol; 
				m_privProtocol += "PrivProtocol";
			}
		}
		else {
			m_privProtocol = "usmNoPrivProtocol";	
			m_privKey = "-";
		}

		String hostListTag;
		// Cleared after use so the any-host choice does not carry into a later add on this
		// instance.
		if (m_anyHost) {
			hostListTag = "-";
			m_anyHost = false;
		}
		else
			hostListTag = userName+"UList";
		
	    // Produces for example "usmUserEntry  localSnmpID alice usmHMACMD5AuthProtocol
	    // usmDESPrivProtocol nonVolatile aliceUList key1 key2", whose token positions are the ones
	    // the readers use.
	    String usmUserEntry = "usmUserEntry  "+"localSnmpID "+userName+" "+m_authProtocol+" "+m_privProtocol+" nonVolatile "+hostListTag+" "+m_authKey+" "+m_privKey;

	    String vacmEntry = "vacmSecurityToGroupEntry  "+"usm "+userName;
	    // Any code outside 1 to 5, such as 0 when no level was set, returns false before anything
	    // is written.
	    switch(m_access){
	    	case 1: vacmEntry += (" "+"ReadOnly"+" "+"nonVolatile"); break;
	    	case 2: vacmEntry += (" "+"ReadWrite"+" "+"nonVolatile"); break;
	    	case 3: vacmEntry += (" "+"ReadWriteNotify"+" "+"nonVolatile"); break;
	    	case 4: vacmEntry += (" "+"NotifyOnly"+" "+"nonVolatile"); break;
	    	case 5: vacmEntry += (" "+"None"+" "+"nonVolatile"); break;
	    	default: return false;
	    }

		// One target params entry per security level; deleteUser finds them by these name suffixes
		// at token 1.
		String paramsEntry1 = "snmpTargetParamsEntry  "+userName+"V3NoAuthNoPriv"+" 3 "+"usm "+userName+" noAuthNoPriv nonVolatile";
		String paramsEntry2 = "snmpTargetParamsEntry  "+userName+"V3AuthNoPriv"+" 3 "+"usm "+userName+" authNoPriv nonVolatile";
		String paramsEntry3 = "snmpTargetParamsEntry  "+userName+"V3AuthPriv"+" 3 "+"usm "+userName+" authPriv nonVolatile";

		_tracer.debug("paramsEntry1 " + paramsEntry1);
		_tracer.debug("paramsEntry2 " + paramsEntry2);
		writeUsmUserEntries(usmUserEntry, vacmEntry, paramsEntry1, paramsEntry2, paramsEntry3, userName);
		return true;
	}//end function

	/**
	 * Scans raw lines with readLine, so backslash-continued lines are not joined, and stops at the
	 * first usmUserEntry whose token 2 equals m_userName.
	 */
	public boolean checkForUserName()throws IOException{
		boolean userFound = false;
		FileReader fr = null;
		BufferedReader inFile = null;

		try {
		    fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
		    String result = inFile.readLine();
	
		    //scan the file for an entry of this user
	        while (result != null)
			   {
		        if ( result.startsWith("usmUserEntry") ) {
			    	if ( stringInEntry(m_userName, result , 2) ) {
			    		userFound = true;
			    	}//end if(stringInEntry)
	            }//end if(usmUserEntry)
			    
			    if (userFound)
			    	break;
			   	
		            result = inFile.readLine();
			   }//end while(result != null)
	         
		    return userFound;
		    
	     }//end try
	    finally {
	      inFile.close();
	    }
	}//end function


	/**
	 * Copies the file and inserts each new entry at the end of its section. A section starts at a
	 * line ending with the section keyword and ends at the next empty line, where the entry goes
	 * before that blank line. Each section header must be followed by an empty line before the end
	 * of the file. The lock covers only this instance.
	 */
	public synchronized void writeUsmUserEntries(String usmUserEntry, String vacmEntry, String paramsEntry1, String paramsEntry2, String paramsEntry3, String userName) throws IOException{
		_tracer.info("<--- UserList::writeUsmUserEntries ---");
	    FileReader fr = null;
	    BufferedReader inFile = null;
	    PrintWriter outFile = null;

	    try {
		    fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
		    String result = inFile.readLine();
			Date currentDate = new Date();
	        // The copy is named after the live path plus the date text, so it sits next to the
	        // live file.
	        String newFileName = filePathName;			
	        newFileName += currentDate.toString();
		    outFile = new PrintWriter ( new BufferedWriter ( new FileWriter(newFileName)));
	
		    //copy the file, adding the new entries at the end of each section
	        while (result != null) {
	        	outFile.println(result);
	        	outFile.flush();
	        	// Header lines end with the keyword, while data lines start with it, so data lines
	        	// do not trigger insertion.
	        	if	(result.endsWith("usmUserEntry")) {			
			      	boolean indexFound = false; 
			       	while (!indexFound) {
			       		result = inFile.readLine();
			       		if	(result.equals(""))  {
							outFile.println(usmUserEntry);
							outFile.println(result);
							indexFound = true;
		                }
		                else{
		                 	outFile.println(result);
		                }
		            } 
			            
                } //end if("usmUserEntry")
	            
	            // After an insertion the current line is the empty one, which matches none of the
	            // later checks.
	            if (result.endsWith("vacmSecurityToGroupEntry")) {	        		
		      		boolean indexFound = false; 
		            while	(!indexFound)  {
		            	result = inFile.readLine();
		            	if	(result.equals(""))  {
		            		outFile.println(vacmEntry);
		            		outFile.println(result);
		            		indexFound = true;
		            	}
		            	else{
		                 	outFile.println(result);
		                }
	            	} 
		        } //end if("vacmSecurityToGroupEntry")
		        if (result.endsWith("snmpTargetParamsEntry")) {
		      		boolean indexFound = false; 
		            while	(!indexFound) {
		            	result = inFile.readLine();
		            	if	(result.equals(""))  {
		            		outFile.println(paramsEntry1);
		            		outFile.println(paramsEntry2);
		            		outFile.println(paramsEntry3);
		            		outFile.println(result);
		            		indexFound = true;
		            	}
		            	else{
		                 	outFile.println(result);
		                }
	            	} 
		        } //end if("snmpTargetParamsEntry")

		        // Host lines are added only after getAttributes has set m_hostList.
		        if (m_hostList != null) {
		        	Integer index = new Integer(GetIndexOfNewEntry("snmpTargetAddrEntry"));
		        	int val = index.intValue();
		    		if	(result.endsWith("snmpTargetAddrEntry"))   {	
		    	        boolean indexFound = false; 
		    	        while	(!indexFound) {
		    	        	result = inFile.readLine();
		    	        	if	(result.equals(""))  {
								for (int i = 0; i < m_length; i++) {
			    					String hostEntryName = userName+"UList ";  		
			    					val += i;
			    					String newIndex = Integer.toString(val);	            		
			    					String hostEntry;
		    	            		if (m_hostList[i].equals(m_hostVal)) {		            			
		    	            			// The any-host value gets an empty address, giving ":0".
		    	            			// Token 6 is the user's "UList" tag that
		    	            			// getHostListFromFile and deleteUser match, and token 7
		    	            			// "none" keeps checkNotificationForUser from treating it
		    	            			// as a notification target.
		    	            			hostEntry = ("snmpTargetAddrEntry "+newIndex+" snmpUDPDomain "+":0 0 0 "+hostEntryName+"none nonVolatile 255.255.255.255:0 2048");
		    	            		}
		    	            		else {	                 	
		    	            			hostEntry = ("snmpTargetAddrEntry "+newIndex+" snmpUDPDomain "+m_hostList[i]+":0 0 0 "+hostEntryName+"none nonVolatile 255.255.255.255:0 2048");
		    		            	}
		    	            		outFile.println(hostEntry);	            		
		    		            	_tracer.debug("--- ACCESS HOST LIST ENTRY"+(i+1)+" :: "+hostEntry);
								}
								outFile.println(result);
		    	        		indexFound = true;
		    	        	}
		    	        	else{
		    	             	outFile.println(result);
		    	            }
		    	    	}	       	
	    			} //end if("snmpTargetAddrEntry")
		    	}
            
	            result = inFile.readLine();
	        } //end while (result != null)

		    outFile.flush();
		    // After the swap the previous file remains under newFileName.
		    ChangeFileName(newFileName);
	         
		    }//end try

	    finally {
	      inFile.close();
	      outFile.close();
	    } 

		_tracer.info("--- UserList::writeUsmUserEntries --->");
	}//end function


	/**
	 * Copies the file, leaving out the user's usmUserEntry, its usm group entry and every target
	 * address line carrying the user's "UList" tag. With notificationFlag set it also drops target
	 * address lines that name one of the user's params entries at token 7, and those params
	 * entries themselves. Lines are written back as joined logical lines, so continued entries
	 * lose their backslash breaks.
	 */
	public synchronized boolean deleteUser(HttpSession session, String deleteUserName, boolean notificationFlag)throws IOException{
		// Stored on the instance, so a later checkForUserName on this object looks for this name.
		m_userName = deleteUserName;
		
	    FileReader fr = null;
	    BufferedReader inFile = null;
	    PrintWriter outFile = null;

		 try {
		    fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
	        Date currentDate = new Date();
	        String newFileName = filePathName;			
	        newFileName += currentDate.toString();
		    outFile = new PrintWriter ( new BufferedWriter ( new FileWriter(newFileName)));

	        boolean matchFound = false;
	        String result = myReadLine(inFile);
	
	        // The do loop handles the first line before any null check, so the file must have at
	        // least one line.
	        do {
	        	if ( result.startsWith("usmUserEntry") ) {
	        		if ( stringInEntry(m_userName, result , 2 ) )
	        			matchFound = true;;
	        	}//end if(usmUserEntry)

	     	if ( result.startsWith("vacmSecurityToGroupEntry") ){
	     		if ( stringInEntry(m_userName, result , 2 ) ) {
			    	    if ( stringInEntry("usm", result , 1 ) )
			    	    	matchFound = true;
	 		    	}
	     	}//end if(vacmSecurityToGroupEntry)
	     	       		
	     	// Matches the tag at any token position, not just token 6.
	     	if ( result.startsWith("snmpTargetAddrEntry") ){
	     			StringTokenizer st = new StringTokenizer (result);
	     			while ( st.hasMoreTokens() ) {
	     				String temp = new String(st.nextToken());       
	     				if ( temp.equals((m_userName+"UList")) )
	     					matchFound = true;
	     			}
	     	}//end if(targetAddrEntry)		

     	if (notificationFlag) {		        	
     	if ( result.startsWith("snmpTargetAddrEntry") )
     		if ( !stringInEntry(" none ", result , 7 ) ) {
     			int index = 0;
    	    	StringTokenizer st = new StringTokenizer (result);
	        	while ( st.hasMoreTokens() ) {
	        		String temp = new String(st.nextToken());
	    	            	if ( index == 7 ) {
	    	            		if ( (temp.equals((m_userName+"V3NoAuthNoPriv"))) || 
	    	            				(temp.equals((m_userName+"V3AuthNoPriv")))	||
	    	            				(temp.equals((m_userName+"V3AuthPriv"))) ) {
	    	                        matchFound = true;
	    		                    break;
	    	            		}
	    		            }
	    		     index++;
	      		}//end while()
    		}//end if(targetAddrEntry)
	    		
	    if ( result.startsWith("snmpTargetParamsEntry") )  {
	       	int index = 0;
	       	StringTokenizer st = new StringTokenizer (result);
			while ( st.hasMoreTokens() ) {
				String temp = new String(st.nextToken());
			        		if ( index == 1 ) {
			        			if ( (temp.equals((m_userName+"V3NoAuthNoPriv"))) ||
			        					(temp.equals((m_userName+"V3AuthNoPriv"))) ||
			        					(temp.equals((m_userName+"V3AuthPriv"))) ) {
			        					matchFound = true;
				                        break;
			                	}
				            }
				    index++;
				        	}
			    	} 
     	}//end if(notificationFlag) 	
	    
	        	// The flag is cleared for each line, so only the matched line is dropped.
	        	if (matchFound) 
	        		matchFound = false;
	        	else 
	                outFile.println(result);
	            result = myReadLine(inFile);
	        } while (result != null);
	        

		    outFile.flush();
		    ChangeFileName(newFileName);
		    
		 }//end try
		    
		    
	    finally {
	      inFile.close();
	      outFile.close();
	    } 
		// Returns true whenever the copy and swap finish without an exception.
		return true;
	}//end function
	
	/**
	 * Always removes the user with notification entries. Only when no notification target exists
	 * is the user added again from the form, and that add's result is not returned.
	 */
	public boolean updateUser(HttpSession session, String userName, WebContext context)throws IOException{	
		if (checkNotificationForUser(userName))	{
			deleteUser(session, userName, true);

		}
		else	{
			deleteUser(session, userName, true);
			addUser(session, userName, context, true);
		}

		return true;

	}//end function

	/**
	 * Returns true if an snmpTargetAddrEntry contains the user name preceded by a space and
	 * followed by ':' and does not contain " none ".
	 */
	public static boolean checkNotificationForUser(String userName) throws IOException {
	    FileReader fr = null;
	    BufferedReader inFile = null;

	    boolean notificationFound = false;
	    
		 try {		    
		    fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);		        
		    String result = myReadLine(inFile);
		    //scan the file for a notification target of this user
	        while (result != null)
			   {
		            if (result.startsWith("snmpTargetAddrEntry")) {
		            	if (!(result.indexOf(" "+userName+":") == -1) ) {
		            		// Access host lines written by writeUsmUserEntries carry " none ", so
		            		// they are not counted here.
		            		if ( (result.indexOf(" none ") == -1) ) {
		            			notificationFound = true;
		            			break;		            			
		            		}
		            	} 
		            }
			            
			    result = myReadLine(inFile);
			}
		    return notificationFound;
		    
         }//end try
		    
	    finally {
	      inFile.close();
	    }  

	}//end function

	/**
	 * Returns the next free numeric index for entries starting with entryTag: token 1 of the last
	 * line in the last run of such entries, plus one. With no such entry it returns "301"; for
	 * example a last line "snmpTargetAddrEntry 305 ..." gives "306".
	 */
	public static String GetIndexOfNewEntry(String entryTag) throws IOException{
	    FileReader fr = null;
	    BufferedReader inFile = null;

	    boolean lastIndexFound = false;
	    String newIndex = "301";
	    String lastIndex = "0";
	    String lastEntry = "";
		
		 try {
		    fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);		        
		    String result = myReadLine(inFile);
		    
	        while (result != null) {
		            if (result.startsWith(entryTag)) { 
		            	lastIndexFound = true;    	           	
		            	// The run is read up to the next empty line, which must exist before the
		            	// end of the file; lastEntry ends as the run's last line.
		            	while (!(result.equals(""))) {
		            		lastEntry = result;
		            		result = myReadLine(inFile);
		            	}
		            }//end if (entryTag)            
		            
	  			// This also reads past the empty line that ended a run, which is harmless since
	  			// that line is blank.
	  			result = myReadLine(inFile);
			}
	        
	        if (lastIndexFound) {                        	                            	           	
            	StringTokenizer st = new StringTokenizer (lastEntry);
            	int count = 0;
            	while ( st.hasMoreTokens() ) {
                    lastIndex = st.nextToken();
                    if ( count == 1 )
                        break;            

                    count++;
            	}
            	            	
            	// A non-numeric token 1 throws NumberFormatException.
            	Integer index = new Integer(lastIndex);
            	int val = index.intValue();
            	++val;
            	newIndex = Integer.toString(val);
            	            	           
            	return newIndex;
	        }	            
	        
		    return newIndex;
         }//end try
		    
	    finally {
	      inFile.close();
	    }  


	} // end function

	
	// swaps the new file into place and leaves the old one under the new file's name
	public static void ChangeFileName(String newFileName) {
		// Puts the temporary name in the same directory; a path without '/' gives index 0 and a
		// "temp.txt" in the working directory.
		int lastIndex = filePathName.lastIndexOf("/") + 1;
		String tempFileName = filePathName.substring(0,lastIndex)+"temp.txt";
	    File f1 = new File(filePathName);
	    // Order matters: the live file moves aside first so the new file can take its name, then
	    // the old one takes the new file's former name.
	    f1.renameTo(new File(tempFileName));
	    File f2 = new File(newFileName);
	    f2.renameTo(new File(filePathName));

	    File f3 = new File(tempFileName);
	    f3.renameTo(new File(newFileName));
	} // end function
	
	// reads one logical line, joining lines that end with a backslash
	public static String myReadLine(BufferedReader br) throws IOException{
		// Continuation text is joined with no separator, so "a b\" followed by "c" gives "a bc".
		String temp = new String();
		String entry = new String();
		boolean exit = false;
		
		while (!exit) {
			temp = br.readLine();
			// At the end of the file, any text gathered from continued lines is dropped and null
			// is returned.
			if (temp == null)
				return null;
			if ( temp.endsWith("\\") ) {
				entry += temp.substring(0, (temp.length() - 1));				
			}
			else {
				exit = true;
				// An empty line ends the entry and discards text gathered from earlier continued
				// lines, so callers get "" as a section end.
				if (temp.equals(""))
					entry = "";
				else
					entry += temp;
			}
		}
		return entry;
		
	}
     
	/**
	 * A value becomes one token in a space-separated line, so any whitespace or control character
	 * is rejected; null passes, since it marks a field that was never set.
	 */
	private static boolean isConfigToken(String value) {
		if (value == null) {
			return true;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true only if the token at tokenIndex, counted from 0, equals searchString exactly;
	 * an entry with fewer tokens gives false. For example ("alice", "usmUserEntry localSnmpID
	 * alice ...", 2) is true.
	 */
	public static boolean stringInEntry(String searchString, String targetEntry, int tokenIndex) {
		
		StringTokenizer st = new StringTokenizer(targetEntry);
		int count = 0;
		String tempToken;		

		while(st.hasMoreTokens()) {
			tempToken = st.nextToken();
			if (count == tokenIndex) {
				if(searchString.equals(tempToken)) {
					return true;
				}
				else
					return false;
			}
			if (count > tokenIndex) {
				return false;
			}
			count++;
		}		
		return false;		
	}

	/**
	 * Default path, replaced by every constructor call.
	 */
	private static String filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();
}//end class
