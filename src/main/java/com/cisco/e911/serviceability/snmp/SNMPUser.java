/*
 * Lists, reads, adds and deletes SNMPv3 users by editing an SNMP agent configuration file whose
 * path comes from the AGT_DIR system property, with a fixed default. Every reader parses entries
 * through myReadLine, which joins backslash-continued lines, then picks whitespace-separated
 * tokens by position, often through stringInEntry. Listing runs getAllUsers to getAllUserNames,
 * then per user getUserInformation, which calls getProtocolAccessForUser and getHostListFromFile.
 * Adding runs from getAttributes, which loads request values into instance fields, through addUser
 * to writeUsmUserEntries; deleteUser writes the file without the user's entries. Both write a
 * dated copy and swap it in with ChangeFileName, and the static path, m_length and the instance
 * fields are shared state between these steps.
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
 * Instance fields carry one user's settings from parsing or the request into the entry-building
 * code, so a sequence of calls on one instance shares them.
 */
public class SNMPUser
{
    /**
     * Compared against entries by checkForUserName and deleteUser, and set from the request or the
     * deleteUser argument.
     */
    private String m_userName;
    /**
     * Holds the display name (None, MD5, SHA) after reading the file, or the request value, which
     * addUser replaces with the full protocol token before writing.
     */
    private String m_authProtocol;
    /**
     * Same role as m_authProtocol for privacy: None, DES or AES128 when read, a usm protocol token
     * after addUser.
     */
    private String m_privProtocol;
    private String m_authKey;
    private String m_accessValue;
    private String m_privKey;
    private String m_engineID;
    private String m_authRequired;
    private String m_privRequired;
    private String m_hostListAdd;
    /**
     * Host names or addresses from the request; only the first m_length slots are used.
     */
    private String m_hostList[] = null;
    /**
     * Starts with six slots; getAttributes replaces it with an array sized to the submitted list
     * when one is given.
     */
    private String m_IPAddresses[] = new String[6];

    private static SNMPUser instance = null;
    /**
     * Held per instance. It keeps its last value when a lookup or request on this instance does
     * not set it.
     */
    private int m_access;
    /**
     * Static, so the count of used m_hostList slots is shared by every instance, not held per
     * user.
     */
    private static int m_length;

    /**
     * Static and reassigned by every constructor, so static methods read whichever path the most
     * recent construction set.
     */
    private static String filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";

    private static final E911TracerLog _tracer = E911ServiceabilityModel
            .getTracer();
    /**
     * Supplies the authentication and privacy keys that addUser writes, in place of the passwords
     * from the request.
     */
    private static E911SNMPUserValues Snmpvalues = new E911SNMPUserValues();

    /**
     * Lazily builds one shared instance; synchronized so two concurrent first calls cannot create
     * two instances.
     */
    public static synchronized SNMPUser getInstance() {
        if (instance == null) {
            instance = new SNMPUser();
        }
        return instance;
    }

    public SNMPUser()
    {
        // Each construction re-reads AGT_DIR and overwrites the static path for all callers,
        // including static methods.
        filePathName = System.getProperty("AGT_DIR");
        // A missing or empty property falls back to the default path.
        if(filePathName == null || filePathName.equals(""))
        {
           filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";
        }
    }

    /**
     * Gets a list of hosts to send notification to from the notification table
     * @param   String userName
     * @return  String[] -- the String array to the hosts associated with userName
     * Throws : IOException
     */
    public static String[] getHostListFromFile(String userName) throws IOException
    {
        _tracer.info("<--- UserList::getHostListFromFile ---");
        // Two kinds of entry matter: the user's usmUserEntry gives the host list tag at token 5,
        // and each snmpTargetAddrEntry whose token 6 equals that tag gives an address at token 3.
        String[] hostList=null;
        FileReader fr=null;
        BufferedReader inFile=null;
        try{
               fr = new FileReader(
                       filePathName);  // open the file for reading
              inFile
                       = new BufferedReader(fr); // wrap a reader around FileReader
              String hostListTag = "";
              ArrayList list = new ArrayList();
              boolean hostListFound = false;
              String result = myReadLine(inFile); 
              while (result != null)
              {
                 // Token 1 of a usmUserEntry is the user name, as written by addUser.
                 if (result.startsWith("usmUserEntry") && stringInEntry(userName, result, 1))
                 {
                    int index = 0;
                    String temp;
                    StringTokenizer st = new StringTokenizer(result);
                    while (st.hasMoreTokens())
                    {
                       temp = new String(st.nextToken());
                       if (index == 5)
                       {
                           hostListTag = temp;
                           break;
                       }
                       else
                       {
                          index++;
                       }
                     }
                  }
                  // The tag starts empty, so lines before the user's entry fall through here; once
                  // the user's entry gives "-", meaning no host list, scanning stops and the list
                  // collected so far is returned.
                  if (hostListTag.equals("-"))
                  {
                     break;
                  }
                  else
                  {
                     hostListFound = true;
                  }
                  
                  // For an entry written by writeUsmUserEntries, such as "snmpTargetAddrEntry 301
                  // snmpUDPDomain hostA:0 0 0 aliceUList none ...", token 6 is "aliceUList" and
                  // token 3 is "hostA:0".
                  if (hostListFound && result.startsWith("snmpTargetAddrEntry") && stringInEntry(hostListTag, result, 6))
                  {
                     int index = 0;
                     String temp;
                     StringTokenizer st = new StringTokenizer(result);
                     while (st.hasMoreTokens())
                     {
                        temp = new String(st.nextToken());
                        if (index == 3)
                        {
                           // Keeps the text before the first colon, so "hostA:0" yields "hostA".
                           int endIndex = temp.indexOf(":");
                           String ipAddress = temp.substring(0, endIndex);
                           // Both branches add only unseen addresses, so each appears once, in
                           // order of first appearance.
                           if (list.isEmpty())
                           {
                              list.add(ipAddress);
                              break;
                           }
                           if (list.indexOf(ipAddress) == -1)
                              list.add(ipAddress);
                             
                           break;
                        }
                        else
                        {
                           index++;
                        }
                      }
                  }
                  result = myReadLine(inFile);
              }
              // With no matching entries the result is an empty array, not null.
              hostList = (String[])(list.toArray(new String[list.size()]));
              _tracer.debug("--- UserList::getHostListFromFile --->");
              return hostList;
        }
        finally{
            inFile.close();
        }
    }

    /**
     * Gathers information about a user from the snmpd.cnf file
     * @param   String userName   - the name of the user to retrieve information about
     * @return  E911UdtUser usernew  - the UDT user to display
     * Throws : IOException
     */
    public E911UdtUser getUserInformation(String userName) throws IOException
    {
       _tracer.debug("<--- UserList::getUserInformation ---");
       E911UdtUser usernew = new E911UdtUser();
       String secLevel = new String();
       // Fills the protocol, key and access fields from the file; any field the file does not
       // match keeps its previous value, null on a new instance, which the checks below turn into
       // "".
       getProtocolAccessForUser(userName);
       usernew.setAccessPrivilige(m_access);
       usernew.setUserName(userName);
       _tracer.debug("--- User Name      :: " + userName);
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
       // Only the exact text "None" means no authentication, so an empty or unrecognised protocol
       // counts as authenticated; for example MD5 with None privacy gives "authNoPriv", None with
       // DES gives "noAuthPriv".
       if (m_authProtocol.equals("None"))
       {
          secLevel = "noAuth" ;
          usernew.setAuthRequired(false);
       }
       else
       {
          secLevel = "auth";
          usernew.setAuthRequired(true);
       }
       // "-" is the placeholder addUser writes when no key is required, shown here as an empty
       // password.
       if (m_authKey.equals("-")) {
          m_authKey = "";
       }
       usernew.setAuthPassword(m_authKey);
       usernew.setAuthProtocol(m_authProtocol);
       if (m_privProtocol.equals("None")) {
          secLevel = secLevel + "NoPriv";
          usernew.setPrivacyRequired(false);
       }
       else
       {
          secLevel = secLevel + "Priv";
          usernew.setPrivacyRequired(true);
       }
       usernew.setSecurityLevel(secLevel);
       if (m_privKey.equals("-")) {
          m_privKey = "";
       }
       usernew.setPrivacyPassword(m_privKey);
       // This runs after the security level and privacy flag are set, so it changes only the
       // displayed protocol.
       if (m_privProtocol.equals("")) {
          m_privProtocol = "None";
       }
       usernew.setPrivacyProtocol(m_privProtocol);
       // m_engineID is assigned only in getAttributes, so an instance that only read the file
       // passes on its earlier value, null when new.
       usernew.setEngineID(m_engineID);
       // A second full pass over the file, separate from the one in getProtocolAccessForUser.
       usernew.setHostList(getHostListFromFile(userName));
       _tracer.debug("--- Security Level :: " + secLevel);

       return usernew;
      }

    /**
     * creates a vector of all of the user information
     * @return  Vector <E911UdtUser> v
     * Throws : IOException
     */
    public static Vector getAllUsers()throws IOException
    {
       _tracer.info("<--- UserList::getAllUsers ---");
       Vector v = new Vector();
       String[] userList=null;
       // One pass collects the names; each user below then costs two more passes over the file.
       userList = getAllUserNames();
       
        for (int i = 0; i < userList.length; i++)
        {
           E911UdtUser usernew = new E911UdtUser();
           // A new instance per user, so instance fields from one user do not carry into the next.
           // This includes m_access.
           SNMPUser user = new SNMPUser();
           usernew = user.getUserInformation(userList[i]);
           v.addElement(usernew);
        }
       _tracer.info("--- UserList::getAllUsers --->");
       return v;
    }

    /**
     * collects the names of all users in the snmpd.cnf file
     * @return  String[] nameList
     * Throws : IOException
     */
    public static String[] getAllUserNames()throws IOException
    {
       _tracer.info("<--- UserList::getAllUserNames ---");
       // Collects token 1 of every usmUserEntry, keeping each name once, in file order.
       ArrayList list = new ArrayList();
       FileReader fr=null;
       BufferedReader inFile=null;
       String result = null;
       
       try{
              fr = new FileReader(
                             filePathName);  // open the file for reading
              inFile
                             = new BufferedReader(fr); // wrap a reader around FileReader
              // myReadLine joins backslash-continued lines, so a name on a continuation line is
              // still token 1 of the joined entry.
              result = myReadLine(inFile); // read the first line
              int index = 0;
              while (result != null)
              {
                 if (result.startsWith("usmUserEntry"))
                 {
                    // Reset per entry so the token position counts from the entry's own first
                    // token.
                    index = 0;
                    String temp;
                    StringTokenizer st = new StringTokenizer(result);
                    while (st.hasMoreTokens())
                    {
                       temp = new String(st.nextToken());
                       if (index == 1)
                       {
                           // User adding...
                           if (list.isEmpty())
                           {
                              list.add(temp);
                              break;
                           }
                           if (list.indexOf(temp) == -1)
                              list.add(temp);
                            
                           break;
                       }
                       else
                       {
                          index++;
                       }
                    }
                 }
                 result = myReadLine(inFile);
              }
                 // An empty array is returned when the file has no usmUserEntry.
                 return (String[])(list.toArray(new String[list.size()]));
       }
       finally{
              inFile.close();
       }
    }

    /**
     * gathers access privilege information from file
     * @param   String UserName   - the name of the user to retrieve information about
     * Throws : IOException
     */
    public void getProtocolAccessForUser(String userName) throws IOException {
       // Reads a usmUserEntry and a vacmSecurityToGroupEntry for the user; if several entries
       // match, the last one read sets the fields.
       _tracer.debug("<--- UserList::getProtocolAccessForUser ---");
       FileReader fr=null;
       BufferedReader inFile=null;

       try{
              fr = new FileReader(filePathName);  // open the file for reading
              inFile = new BufferedReader(fr); // wrap a reader around FileReader
              String result = myReadLine(inFile); // read the first line

              while (result != null)
              {
                 // In a matching usmUserEntry token 2 is the authentication protocol, token 3 the
                 // privacy protocol, tokens 6 and 7 the keys.
                 if (result.startsWith("usmUserEntry") && stringInEntry(userName, result, 1))
                 {
                    int index = 0;
                    String temp;
                    StringTokenizer st = new StringTokenizer(result);
                    while (st.hasMoreTokens())
                    {
                       temp = new String(st.nextToken());
                       if (index == 2)
                       {
                          // Only the three known tokens are mapped; any other value leaves
                          // m_authProtocol unchanged.
                          if (temp.equals("usmNoAuthProtocol"))
                          {
                             m_authProtocol = "None";
                          }
                          else if (temp.equals("usmHMACMD5AuthProtocol"))
                          {
                             m_authProtocol = "MD5";
                          }
                          else if (temp.equals("usmHMACSHAAuthProtocol"))
                          {
                             m_authProtocol = "SHA";
                          }
                        }
                       if (index == 3)
                       {
                          // Only the three known tokens are mapped; an unknown value leaves
                          // m_privProtocol unchanged.
                          if (temp.equals("usmNoPrivProtocol"))
                          {
                             m_privProtocol = "None";
                          }
                          else if (temp.equals("usmDESPrivProtocol"))
                          {
                             m_privProtocol = "DES";
                          }
                          else if (temp.equals("usmAesCfb128Protocol"))
                          {
                             m_privProtocol = "AES128";
                          }
                          _tracer.debug("--- Priv Protocol " + userName + " :: " + m_privProtocol);
                        }
                       // Positions 6 and 7 are read as the authentication and privacy keys.
                       if (index == 6)
                       {
                          m_authKey = temp;
                       }
                       if (index == 7)
                       {
                          m_privKey = temp;
                       }
                       // No break here, so every token of the entry is visited and the key
                       // positions are reached.
                       index++;
                    }
                 }
                 // For "vacmSecurityToGroupEntry  usm alice ReadOnly nonVolatile", token 1 is
                 // "usm", token 2 the user name and token 3 the group.
                 if (result.startsWith("vacmSecurityToGroupEntry")
                     && stringInEntry(userName, result, 2)
                     && stringInEntry("usm", result, 1))
                 {
                    int index = 0;
                    String temp;
                    StringTokenizer st = new StringTokenizer(result);
                    while (st.hasMoreTokens())
                    {
                       temp = new String(st.nextToken());
                       // The group-to-number mapping 1 to 5 is the reverse of the switch in
                       // addUser; an unknown group leaves m_access unchanged.
                       if (index == 3)
                       {
                          if (temp.equals("ReadOnly"))
                          {
                             m_access = 1;
                             _tracer.debug("--- Access privileges for User " + userName + " is ReadOnly ---");
                          }
                          if (temp.equals("ReadWrite"))
                          {
                            m_access = 2;
                            _tracer.debug("--- Access privileges for User " + userName + " is ReadWrite ---");
                          }
                          if (temp.equals("ReadWriteNotify"))
                          {
                             m_access = 3;
                             _tracer.debug("--- Access privileges for User " + userName + " is ReadWriteNotify ---");
                          }
                          if (temp.equals("NotifyOnly"))
                          {
                             m_access = 4;
                             _tracer.debug("--- Access privileges for User " + userName + " is NotifyOnly ---");
                          }
                          if (temp.equals("None"))
                          {
                             m_access = 5;
                             _tracer.debug("--- Access privileges for User " + userName + " is None ---");
                          }
                       }
                       index++;
                     }
                 }
                 result = myReadLine(inFile);
              }
       }
       finally{
              inFile.close();
       }
       _tracer.info("--- UserList::getProtocolAccessForUser --->");
    }

    /**
     * reads the user settings from the request and adds the user
     * @param   HttpSession session
     * @param   WebContext context
     * Throws : IOException
     */
    public void getAttributes(HttpSession session, WebContext context)
        throws IOException
    {
       // Every missing parameter becomes an empty string, so later equals calls do not see null.
       HttpServletRequest request = context.getRequest();
       m_userName   = request.getParameter("strUserName");
       if (m_userName == null) {
          m_userName = "";
       }
       m_authProtocol  = request.getParameter("strAuthProtocol");
       if (m_authProtocol == null) {
          m_authProtocol = "";
       }
       m_privProtocol  = request.getParameter("strPrivProtocol");
       if (m_privProtocol == null) {
          m_privProtocol = "";
      }
      m_authKey  = request.getParameter("strAuthPassword");
      if (m_authKey == null) {
         m_authKey = "";
      }
      m_privKey   = request.getParameter("strPrivPassword");
      if (m_privKey == null) {
         m_privKey = "";
      }
      m_privRequired = request.getParameter("strPrivRequired");
      if (m_privRequired == null) {
         m_privRequired = "";
      }
      //Check access here
      m_accessValue = request.getParameter("strAccessPrivilege");
      if (m_accessValue == null) {
         m_accessValue = "";
      }
      else
      {
         // A non-numeric value throws NumberFormatException. A missing value leaves
         // m_access unchanged.
         m_access = Integer.parseInt(m_accessValue);
      }

      m_engineID  = request.getParameter("strSnmpEngineID");
      if (m_engineID == null) {
         m_engineID = "";
      }

      m_authRequired = request.getParameter("strAuthRequired");
      if (m_authRequired == null) {
         m_authRequired = "";
      }

      m_hostListAdd = request.getParameter("strHostList");

      if (m_hostListAdd == null) {
         m_hostListAdd = "";
       }

      // Host list is colon separated
      m_length = 0;
      if (!m_hostListAdd.equals("")) {
         int j = 0;
         int count = 0;
         // For example "hostA:hostB:hostC" gives entries "hostA", "hostB", "hostC" and m_length 3.
         // The array is sized to the submitted list.
         m_IPAddresses = new String[m_hostListAdd.split(":", -1).length];
         // Each pass stores the text up to the first colon and drops it with the colon; the piece
         // after the last colon is stored after the loop.
         while (m_hostListAdd.indexOf(":") != -1)
         {
            j = m_hostListAdd.indexOf(":");
            m_IPAddresses[count] = m_hostListAdd.substring(0, j);
            if (!m_hostListAdd.equals(""))
            {
               m_hostListAdd = m_hostListAdd.substring(j+1,m_hostListAdd.length());
               count++;
               j = m_hostListAdd.length();
            }
         }
         // Also covers a list with no colon, which yields one entry and m_length 1.
         m_IPAddresses[count++] = m_hostListAdd;
         m_length = count;
      }
      // m_IPAddresses is never null, so m_hostList is non-null after this line even with no hosts;
      // m_length 0 then limits every reader to no entries.
      m_hostList = m_IPAddresses;

       for (int i = 0; i < m_length; i++)
       {
          _tracer.debug("HostList:: " + m_hostList[i]);
       }

       // Passing false keeps addUser from calling back into this method.
       addUser(session, m_userName, context, false);
    }
    /**
     * writes the usm entries for a new user to the snmpd.cnf file
     * @param   HttpSession session
     * @param   String userName - name of the user to be added
     * @param   WebContext context
     * @param   boolean update - whether to read the user settings from the request first
     * @return  boolean - false if the user already exists, a setting is not a single token or the access privilege is invalid
     * Throws : IOException
     */
    public boolean addUser(HttpSession session, String userName, WebContext context, boolean update)
        throws IOException
    {
      // With update true every field below is refilled from the request by getAttributes before
      // any check runs.
      if (update) {
        getAttributes(session, context);
      }

      // A value with whitespace or control characters would add tokens to the written entry and
      // shift every later position that the readers depend on; null passes this check.
      if (!isConfigToken(userName) || !isConfigToken(m_authProtocol) || !isConfigToken(m_privProtocol)) {
        return false;
      }
      // Only the first m_length slots are checked, the same slots that writeUsmUserEntries writes.
      if (m_hostList != null) {
        for (int i = 0; i < m_length && i < m_hostList.length; i++) {
          if (!isConfigToken(m_hostList[i])) {
            return false;
          }
        }
      }

      // The duplicate check looks up the m_userName field, not the userName argument.
      if (checkForUserName()) {
        return false;
      }
      // Store the user name, passwords, protocol into the snmpd.cnf file
    String hostListTag;

     // Only the exact text "true" requires authentication; for example "SHA" becomes
     // "usmHMACSHAAuthProtocol", which getProtocolAccessForUser maps back to SHA.
     if (m_authRequired.equals("true"))
     {
        m_authKey = Snmpvalues.authKey;

        // If SHA, "usmHMACSHAAuthProtocol"
        m_authProtocol = "usmHMAC"+m_authProtocol+"AuthProtocol";
     }
     else
     {
        m_authProtocol = "usmNoAuthProtocol";
        m_authKey = "-";
     }

     // For example "DES" becomes "usmDESPrivProtocol"; any value other than AES128 is inserted
     // between "usm" and "PrivProtocol" unchanged.
     if (m_privRequired.equals("true"))
     {
        m_privKey = Snmpvalues.privKey;
        // If AES128, "usmAesCfb128Protocol"
        if (m_privProtocol.equalsIgnoreCase("AES128"))
        {
            // The trailing space only adds a blank between tokens in the entry, which
            // StringTokenizer skips when reading back.
            m_privProtocol = "usmAesCfb128Protocol ";
        }
        else
        {
            m_privProtocol = "usm" + m_privProtocol + "PrivProtocol";
        }
     }
     else
     {
        m_privProtocol = "usmNoPrivProtocol";
        m_privKey = "-";
     }

     // "-" tells getHostListFromFile that the user has no host list; otherwise the tag links the
     // user to its snmpTargetAddrEntry lines.
     if (m_hostList == null)
     {
        hostListTag = "-";
     }
     else
     {
        hostListTag = userName+"UList";
     }

     // Token layout: 0 tag, 1 user, 2 auth protocol, 3 priv protocol, 4 nonVolatile, 5 host list
     // tag, 6 auth key, 7 priv key, the positions that getProtocolAccessForUser and
     // getHostListFromFile read.
     String usmUserEntry = "usmUserEntry  "+userName+" "+ m_authProtocol +" " + m_privProtocol + " nonVolatile " + hostListTag+ " " + m_authKey+" "+m_privKey;
     String vacmEntry = "vacmSecurityToGroupEntry  usm " + userName;
     // m_access 1 to 5 selects the group name; any other value, including 0 on a new instance,
     // returns false before anything is written.
     switch(m_access)
     {
        case 1:  vacmEntry += " " + "ReadOnly" + " " + "nonVolatile";
                 break;
        case 2:  vacmEntry += " " + "ReadWrite" + " " + "nonVolatile";
                 break;
        case 3:  vacmEntry += " " + "ReadWriteNotify" + " " + "nonVolatile";
                 break;
        case 4:  vacmEntry += " " + "NotifyOnly" + " " + "nonVolatile";
                 break;
        case 5:  vacmEntry += " " + "None" + " " + "nonVolatile";
                 break;

        default: return false;
     }

     // One params entry per security level, named user plus a level suffix; deleteUser matches
     // these exact names.
     String paramsEntry1 = "snmpTargetParamsEntry  " + userName + "V3NoAuthNoPriv" + " 3 usm " + userName + " noAuthNoPriv nonVolatile";
     String paramsEntry2 = "snmpTargetParamsEntry  " + userName + "V3AuthNoPriv" + " 3 usm " + userName + " authNoPriv nonVolatile";
     String paramsEntry3 = "snmpTargetParamsEntry  " + userName + "V3AuthPriv" + " 3 usm " + userName + " authPriv nonVolatile";
     _tracer.debug("paramsEntry1 " + paramsEntry1);
     _tracer.debug("paramsEntry2 " + paramsEntry2);

     // The lines are inserted into the file only after every check above has passed.
     writeUsmUserEntries(usmUserEntry, vacmEntry, paramsEntry1, paramsEntry2, paramsEntry3, userName);

     return true;
    }

    /**
     * checks to see if a user already exists
     * @return boolean userFound
     * Throws : IOException
     */
    public boolean checkForUserName()  throws IOException
    {
      FileReader fr=null;
      BufferedReader inFile=null;
      boolean userFound = false;
      try{
             fr = new FileReader(filePathName);  // open the file for reading
             inFile = new BufferedReader(fr); // wrap a reader around FileReader
             // Raw readLine here, not myReadLine, so a continued entry is tested only on its first
             // physical line.
             String result = inFile.readLine(); // read the first line
             while (result != null)
             {
               if (result.startsWith("usmUserEntry")
                   && stringInEntry(m_userName, result, 1))
               {
                  userFound = true;
               }
               if (userFound)
               {
                  // Returns at the first matching entry without reading the rest of the file.
                  return userFound;
               }
               result = inFile.readLine();
            }
      } // end try
      finally{
             inFile.close(); // close the file
      } // end finally

      return userFound;
    }

    /**
     * Write the usm Entries to file
    * @param String usmUserEntry
    * @param String vacmEntry
    * @param String paramsEntry1
    * @param String paramsEntry2
    * @param String paramsEntry3
    * @param String userName
    * Throws : IOException
    */
   public synchronized void
       writeUsmUserEntries(String    usmUserEntry,
                           String    vacmEntry,
                           String    paramsEntry1,
                           String    paramsEntry2,
                           String    paramsEntry3,
                           String    userName)
       throws IOException
   {
       _tracer.info("<--- UserList::writeUsmUserEntries ---");
       FileReader fr=null;
       BufferedReader inFile=null;
       PrintWriter  outFile=null;

       try{
              fr = new FileReader(filePathName);  // open the file for reading
              inFile = new BufferedReader(fr); // wrap a reader around FileReader
              String result = inFile.readLine(); // read the first line
              boolean indexFound = false;
              Date currentDate = new Date();
              // The copy goes to the config path with the current date text appended;
              // ChangeFileName later swaps it into place.
              String newFileName = filePathName;
              newFileName += currentDate.toString();
              outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));
              // Lines are read raw and copied unchanged, so continued entries keep their
              // backslashes.
              while (result != null) {
                 outFile.println(result);
                 // A line ending in the section tag starts a copy loop that stops at the first
                 // blank line and writes the new entry just before it, so the entry ends up at the
                 // end of that section.
                 if (result.endsWith("usmUserEntry")) {
                    indexFound = false;
                    while (indexFound == false)
                    {
                      result = inFile.readLine();
                      if (result.equals("")) {
                        outFile.println(usmUserEntry);
                        outFile.println(result);
                        indexFound = true;
                      } else {
                        outFile.println(result);
                      }
                    }
                 }
                 if (result.endsWith("vacmSecurityToGroupEntry")) {
                    indexFound = false;
                    while (indexFound == false)
                    {
                      result = inFile.readLine();
                      if (result.equals("")) {
                        outFile.println(vacmEntry);
                        outFile.println(result);
                        indexFound = true;
                      } else {
                        outFile.println(result);
                      }
                    }
                 }
                 // All three params entries are written together before the blank line that ends
                 // the section.
                 if (result.endsWith("snmpTargetParamsEntry")) {
                    indexFound = false;
                    while (indexFound == false)
                    {
                      result = inFile.readLine();
                      if (result.equals("")) {
                        outFile.println(paramsEntry1);
                        outFile.println(paramsEntry2);
                        outFile.println(paramsEntry3);
                        outFile.println(result);
                        indexFound = true;
                      } else {
                        outFile.println(result);
                      }
                    }
                 }
                 if (m_hostList != null)
                 {
                    // The next free index comes from the original file: one more than the index of
                    // the last snmpTargetAddrEntry, or 301 when there is none.
                    Integer index = new Integer(GetIndexOfNewEntry("snmpTargetAddrEntry"));
                    String newIndex;
                    int val = index.intValue();
                    if (result.endsWith("snmpTargetAddrEntry")) {
                       indexFound = false;
                       while (indexFound == false)
                       {
                          result = inFile.readLine();
                          if (result.equals(""))
                          {
                             for (int i = 0; i < m_length; i++)
                             {
                                String hostEntryName = userName + "UList ";
                                // val grows by i on each pass, so with a starting index of 305 and
                                // three hosts the indices written are 305, 306 and 308.
                                val+=i;
                                newIndex = Integer.toString(val);
                                // Token 6 is the user's UList tag and token 7 is "none";
                                // getHostListFromFile and deleteUser match on the tag, and
                                // checkNotificationForUser skips lines containing " none ".
                                String hostEntry = "snmpTargetAddrEntry " + newIndex + " snmpUDPDomain " + m_hostList[i] + ":0 0 0 " + hostEntryName + "none nonVolatile 255.255.255.255:0 2048";
                                outFile.println(hostEntry);
                                _tracer.debug("--- ACCESS HOST LIST ENTRY" + (i+1) + " :: "+ hostEntry);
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
              // replace the original file with the newly modified entries
              outFile.flush();
              // Called after flush so the dated file holds every buffered line before it takes the
              // live path.
              ChangeFileName(newFileName);
       } // end try
       finally{
              inFile.close(); // close the file
              outFile.close();
       } // end finally
       _tracer.info("--- UserList::writeUsmUserEntries --->");
   }

    /**
     * deletes a user
     * @param  HttpSession session
     * @param  String deleteUserName
     * @param  boolean notificationFlag
     * @return boolean
     */
    public synchronized boolean deleteUser(HttpSession session, String deleteUserName, boolean notificationFlag) throws IOException
    {
      // Stored in the field because the match checks below read m_userName.
      m_userName = deleteUserName;

      FileReader fr=null;
      BufferedReader inFile=null;
      PrintWriter  outFile=null;
      try{
             fr = new FileReader(filePathName);  // open the file for reading
             inFile = new BufferedReader(fr); // wrap a reader around FileReader
             Date currentDate = new Date();
             String newFileName = filePathName;
             newFileName += currentDate.toString();
             // The filtered copy is written under the dated name and then swapped in by
             // ChangeFileName.
             outFile = new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));
             boolean matchFound = false;
             // Entries are read joined, so each continued entry is written back on one line
             // without its backslashes.
             String result = myReadLine(inFile);
             do {
                // Each condition only sets matchFound; one matching entry is dropped and the flag
                // is cleared before the next.
                if (result.startsWith("usmUserEntry")
                    && stringInEntry(m_userName, result, 1))
                {
                    matchFound = true;
                }
                if (result.startsWith("vacmSecurityToGroupEntry")
                    && stringInEntry(m_userName, result, 2)
                    && stringInEntry("usm", result, 1))
                {
                    matchFound = true;
                }
                // Any address entry carrying the user's UList tag as a token is dropped, wherever
                // the tag sits.
                if (result.startsWith("snmpTargetAddrEntry"))
                {
                    String temp;
                    StringTokenizer st = new StringTokenizer(result);
                    while (st.hasMoreTokens())
                    {
                        temp = new String(st.nextToken());
                        if (temp.equals(m_userName+"UList"))
                        {
                           matchFound = true;
                        }
                    }
                  }
                  // With the flag set, address entries naming one of the user's params entries at
                  // token 7 are also dropped, along with those params entries; without it the
                  // params entries stay.
                  if (notificationFlag)
                  {
                     if (result.startsWith("snmpTargetAddrEntry") && !stringInEntry(" none ", result, 7))
                     {
                         int index = 0;
                         String temp;
                         StringTokenizer st = new StringTokenizer(result);
                         while (st.hasMoreTokens()) {
                            temp = new String(st.nextToken());
                            if (index == 7)
                            {
                               // These are the three names addUser builds for the user's params
                               // entries.
                               if (temp.equals(m_userName + "V3NoAuthNoPriv") || temp.equals(m_userName + "V3AuthNoPriv") || temp.equals(m_userName + "V3AuthPriv") ) {
                                  matchFound = true;
                                  break;
                               }
                            }
                            index++;
                         }
                     }
                     if (result.startsWith("snmpTargetParamsEntry"))
                     {
                        int index = 0;
                        String temp;
                        StringTokenizer st = new StringTokenizer(result);
                        while (st.hasMoreTokens())
                        {
                           temp = new String(st.nextToken());
                           if (index == 1)
                           {
                              if (temp.equals(m_userName + "V3NoAuthNoPriv") || temp.equals(m_userName + "V3AuthNoPriv") || temp.equals(m_userName + "V3AuthPriv"))
                              {
                                 matchFound = true;
                                 break;
                              }
                          }
                          index++;
                        }
                     }
                  }
                  // Entries not matched are copied, blank lines included.
                  if (matchFound)
                  {
                     matchFound = false;
                  }
                  else
                  {
                     outFile.println(result);
                  }
                  result = myReadLine(inFile);
              } while (result != null);
              outFile.flush();
              ChangeFileName(newFileName);
        }
        finally
        {
             inFile.close();
             outFile.close();
        }

        // Reaching this line means the file was rewritten; failures surface as exceptions.
        return true;
    }

    /**
     * update a user
     * @param   HttpSession session
     * @param   String userName
     * @param   WebContext context
     * @return  boolean
     */
    public boolean updateUser(HttpSession session, String userName, WebContext context) throws IOException
    {
      boolean notificationCheck;

      notificationCheck = checkNotificationForUser(userName);
      // When notifications exist the user is only deleted, with its notification entries;
      // otherwise it is deleted and added again from the request.
      if (notificationCheck)
      {
        deleteUser(session, userName, true);
      }
      else
      {
        deleteUser(session, userName, false);
        addUser(session, userName, context, true);
      }

     return true;
    }

    /**
     * check for any notification for a user
     * @param   String userName
     * @return  boolean
     */
    public static boolean checkNotificationForUser(String userName) throws IOException
    {
      FileReader fr=null;
      BufferedReader inFile=null;
      boolean notificationFound = false;

      try{
             fr = new FileReader(filePathName);  // open the file for reading
             inFile = new BufferedReader(fr); // wrap a reader around FileReader
             String result = myReadLine(inFile); // read the first line

             while (result != null)
             {
                 // Finds an address entry whose address part starts with the user name followed by
                 // a colon and that lacks " none "; entries written by writeUsmUserEntries contain
                 // " none " and are skipped.
                 if (result.startsWith("snmpTargetAddrEntry") && result.indexOf(" " + userName + ":") != -1 && result.indexOf(" none ") == -1)
                 {
                     notificationFound = true;
                     return notificationFound;
                 }
                 result = myReadLine(inFile);
              }
        }
        finally
        {
             inFile.close(); // close the file
        }
        return notificationFound;
    }


    public static String GetIndexOfNewEntry(String entryTag) throws IOException
    {
          FileReader fr=null;
          BufferedReader inFile=null;
          boolean lastIndexFound = false;
          // Returned unchanged when no entry with the tag exists.
          String newIndex = "301";
          String lastIndex = "0";
          String lastEntry = "";

          try{
             fr = new FileReader(filePathName);  // open the file for reading
             inFile = new BufferedReader(fr); // wrap a reader around FileReader
             String result = myReadLine(inFile); // read the first line
             while (result != null)
             {
                 if (result.startsWith(entryTag))
                 {
                    lastIndexFound = true;

                    // Reads on to the blank line ending the group and remembers its last entry, so
                    // after the scan lastEntry is the final entry of the last group found.
                    while (!result.equals(""))
                    {
                         lastEntry = result;
                         result = myReadLine(inFile);
                    }
                  }
                  result = myReadLine(inFile);
              }
              if (lastIndexFound)
              {
                 // Takes token 1 of that entry; for "snmpTargetAddrEntry 304 snmpUDPDomain ..."
                 // the result is "305".
                 StringTokenizer st = new StringTokenizer(lastEntry);
                 String temp;
                 int count = 0;
                 while (st.hasMoreTokens())
                 {
                     temp = st.nextToken();
                     lastIndex = temp;
                     if (count == 1)
                     {
                        break;
                      }
                     count++;
                  }
                  // A token 1 that is not an integer throws NumberFormatException.
                  Integer index = new Integer(lastIndex);
                  int val = index.intValue();
                  val++;
                  newIndex = Integer.toString(val);
               }
          }
          finally
          {
               inFile.close(); // close the file
          }
          return newIndex;
    }

    public static void ChangeFileName(String newFileName)
    {
          // The temp file sits in the config file's directory; with no slash in the path,
          // lastIndex is 0 and "temp.txt" is relative to the working directory. After the three
          // renames the live path holds the new content and the dated name holds the previous
          // file.
          int lastIndex = filePathName.lastIndexOf("/") + 1;
          String tempFileName = filePathName.substring(0, lastIndex) + "temp.txt";
          // Moving the original snmpd.cnf aside by renaming it
          File f1 = new File(filePathName);
          f1.renameTo(new File(tempFileName));
          // Renaming the newly created file to snmpd.cnf
          File f2 = new File(newFileName);
          f2.renameTo(new File(filePathName));
          // Moving the original snmpd.cnf from "temp.txt" to the dated file name
          File f3 = new File(tempFileName);
          f3.renameTo(new File(newFileName));
    }

    public static String myReadLine(BufferedReader br) throws IOException
    {
       String temp = new String();
       String entry = new String();

       boolean exit = false;

       // Joins lines ending in a backslash into one entry
       while (!exit)
       {
         // Returns null at end of input, dropping any pending continued text.
         temp = br.readLine();
          if (temp == null)
          {
             return null;
          }
          else if (temp.endsWith("\\"))
          {
             // The backslash is removed and the next line appended directly, so "abc\" then "def"
             // gives "abcdef".
             entry += temp.substring(0, temp.length()-1);
          }
          else
          {
             exit = true;
             // A blank line ends the entry and returns "", dropping any pending continued text.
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
     * Rejects any whitespace or control character so a value stays one token in an entry line;
     * null and "" are accepted.
     */
    private static boolean isConfigToken(String value)
    {
         if (value == null)
         {
            return true;
         }
         for (int i = 0; i < value.length(); i++)
         {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c))
            {
               return false;
            }
         }
         return true;
    }

    public static boolean stringInEntry(String searchString, String targetEntry, int tokenIndex)
    {
         String tempToken;
         int count = 0;
         // Tokens are split on whitespace, and the match at the given position is exact and
         // case-sensitive.
         StringTokenizer st = new StringTokenizer(targetEntry);
         while (st.hasMoreTokens())
         {
            tempToken = st.nextToken();
            if (count == tokenIndex && searchString.equals(tempToken))
            {
               return true;
            }
            // Stops once past the position; an entry with fewer tokens than needed returns false.
            if (count > tokenIndex)
            {
               return false;
            }
            count++;
         }
         return false;
    }
}
