/*
 * Holds one CallManager cluster's settings in memory and persists them to the
 * CERCCMClusterAttributes table, along with the cluster's list of CCM servers stored as rows in
 * CERCCMList. The long constructor rebuilds an object from stored column values and then queries
 * the server list. The two short constructors start a new record that the first write inserts.
 * Setters trim strings, and getters for most string fields throw E911AdminException instead of
 * returning null. writeE911CCMClusterData picks insert or update from m_newRecord, then syncs the
 * server list by diffing it against the snapshot taken on the first setCCMList call. delete
 * removes the list rows before the attribute row.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nm.util.UCMHostTracker;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instances carry mutable state (m_newRecord, m_ccmClusterID and the list snapshot fields) that
 * the write and delete methods read and reset, so one object should drive a whole
 * read-modify-write sequence.
 */
public class E911CCMCluster implements Cloneable
{
    /**
     * True means the next writeE911CCMClusterData issues an INSERT; a successful insert or update
     * sets it false, and a successful delete sets it true again.
     */
    private boolean m_newRecord = false;
    /**
     * Stays -1 until the long constructor or setCCMClusterID sets it, or the list sync reads it
     * back from the database. It is the WHERE key for update, the filter for loadCCMList, and the
     * foreign key stamped on every parsed list row.
     */
    private int m_ccmClusterID = -1;
    /**
     * The seed CCM name is the lookup key used to read the cluster ID back and to delete the
     * attribute row.
     */
    private String m_seedCCM = null;
    private String m_seedCCMIP = null;
    private String m_ccmClstrProvider = null;
    /**
     * Kept as an array in memory and persisted as one string joined with _CALLMANAGER_SEED_DELIM;
     * the long constructor splits it the same way.
     */
    private String[] m_ccmClstrBackupProvider = null;
    private String m_ccmClstrUserName = null;
    private String m_ccmClstrPwd = null;
    private String m_ccmTelPortBgnAddr = null;
    /**
     * Nothing assigns this field, so it is always null; it is the value bound whenever a column is
     * to be written as SQL NULL.
     */
    private String m_null = null;
    /**
     * These two characters are the values written to the JTAPI security column for true and false.
     */
    private char m_true = 't';
    private char m_false = 'f';
    /**
     * The integer values written to the SNMPv3 discovery column for true and false.
     */
    private int m_one = 1;
    private int m_zero = 0;
    /**
     * -1 marks "not set", and insert and update then write NULL instead of the number.
     */
    private int m_ccmNumTelPorts = -1;
    /**
     * Written on every insert and update with no null case, so an unset engine is stored as 0.
     */
    private int m_engineID = 0;
    private boolean m_enableJTAPISecurity = false;
    private String m_tftpServer = null;
    private String m_capfServer = null;

    private String m_instanceId_p = null;
    private String m_instanceId_s = null;
    private String m_authString_p = null;
    private String m_authString_s = null;
    /**
     * Both ports default to 0 and are always written, including when 0.
     */
    private int m_tftpPort = 0;
    private int m_capfPort = 0;
    private String m_onsiteAlertRP = null;

    private String m_axlUserName = null;
    private String m_axlPassword = null;
    /**
     * Starts at 8443 and changes only through setAxlPortNo.
     */
    private int m_axlPortNo = _DEFAULT_AXL_PORT_NO;

    private boolean m_enableSnmpV3 = false;

    private String[] m_ccmList = null;
    /**
     * True from the first setCCMList call until the list sync in writeE911CCMListData finishes.
     */
    private boolean m_modifiedCCMList = false;
    /**
     * Copy of m_ccmList as it was before the first setCCMList call; the list sync compares the
     * current list against it to decide updates, deletes and inserts.
     */
    private String[] m_initCCMList = null;

    // CallManager password encryption flag
    private short m_pwdEncrypted = 1;

    /**
     * Table and column names used to assemble the SQL text; insert and update list their columns
     * in the same order as the bound parameters.
     */
    protected static final String _TABLENAME = "CERCCMClusterAttributes";
    protected static final String _PKID = "CCMClusterAttrRowID";
    protected static final String _CCMCLUSTERID = "CCMClusterID";
    protected static final String _SEEDCCM = "SeedCCM";
    protected static final String _SEEDCCMIP = "SeedCCMIP";
    protected static final String _CCMCLSTRPROVIDER = "Provider";
    protected static final String _CCMCLSTRBPROVIDER = "BackupProvider";
    protected static final String _CCMCLSTRUSERNAME = "UserName";
    protected static final String _CCMCLSTRPWD = "PWD";
    protected static final String _CCMTELPORTBGNADDR = "TelPortBgnAddr";
    protected static final String _CCMNUMTELPORTS = "NumTelPorts";
    protected static final String _ENGINEID = "fkDiscoveryEngine";
    protected static final String _ENABLEJTAPISEC = "EnableJTAPISecurity";

    protected static final String _TFTPSERVER = "TFTPServer";
    protected static final String _CAPFSERVER = "CAPFServer";

    protected static final String _AUTHSTRING_P = "AuthenticationString_p";
    protected static final String _AUTHSTRING_S = "AuthenticationString_s";
    protected static final String _TFTPPORT = "TFTPPort";
    protected static final String _CAPFPORT = "CAPFPort";
    protected static final String _INSTANCEID_P = "InstanceID_p";
    protected static final String _INSTANCEID_S = "InstanceID_s";
    protected static final String _ONSITEALERTRP = "OnsiteAlertRP";

    protected static final String _AXL_USERNAME = "AXLUserName";
    protected static final String _AXL_PASSWORD = "AXLPassword";
    protected static final String _AXL_PORTNO = "AXLPortNo";

    protected static final String _ENABLESNMPV3DISC = "IsSnmpV3Disc";

    protected static final String _ENGINENAME = "EngineName";

    /**
     * Port used for AXL unless a caller sets another through setAxlPortNo.
     */
    protected static final int _DEFAULT_AXL_PORT_NO = 8443;

    /**
     * Separates tag=value pairs inside a CCM entry and also joins the backup provider array into
     * one stored string.
     */
    protected static final String _CALLMANAGER_SEED_DELIM = ":";
    protected static final String _CALLMANAGER_IP_TAG = "ip";
    protected static final String _CALLMANAGER_TYPE_TAG = "type";
    protected static final String _CALLMANAGER_SEED_TAG = "seed";
    protected static final String _CALLMANAGER_DISCOVERED_TAG = "discovered";
    protected static final String _CALLMANAGER_VER_TAG = "version";
    protected static final String _CALLMANAGER_SUPPORT_TAG = "supported";
    protected static final String _EQUAL_TO_STRING = "=";

    // CallManager password encryption column
    protected static final String _IsPwdCCMEncrypted = "IsPwdCCMEncrypted";

    /**
     * Reuses the tracer from E911CCMClusterManager, so this class logs to the same place.
     */
    private static E911TracerLog _tracer = E911CCMClusterManager._tracer;

    /**
     * Only the seed is set: the cluster ID stays -1 and no CCM list is loaded, so getCCMList
     * throws until setCCMList is called.
     */
    protected E911CCMCluster (String seedCCM) throws E911AdminException
    {
        setSeedCCM (seedCCM);
        m_newRecord = true;
    }

    /**
     * Same as the seed-only constructor but also records the discovery engine ID that insert
     * writes to fkDiscoveryEngine.
     */
    protected E911CCMCluster(String seedCCM, int engineID) throws E911AdminException
    {
        setSeedCCM (seedCCM);
        setEngineID(engineID);
        m_newRecord = true;
    }

    /**
     * Rebuilds an existing record from stored column values. m_newRecord stays false, so the next
     * write issues an UPDATE keyed by ccmClusterID.
     */
    protected E911CCMCluster (int ccmClusterID,
                           String seedCCM,
		                       String clusterProvider,
		                       String backupProvider,
		                       String seedCCMIP,
                           String ccmClstrUserName,
		                       String ccmClstrPwd,
		                       String ccmTelPortBgnAddr,
		                       int    ccmNumTelPorts,
		                       boolean jtapiSecurity,
                           String TFTPServer,
                           String CAPFServer,
                           String instanceID_p,
                           String authString_p, 
                           String instanceID_s,
                           String authString_s,
                           int tftpPort,
                           int capfPort,
                           String onsiteAlertRP,
		                       int engineID,
                           String axlUserName,
		                       String axlPassword,
		                       int axlPortNo,
                           boolean snmpv3Disc) throws E911AdminException
    {
    	setCCMClusterID(ccmClusterID);
    	setSeedCCM (seedCCM);
    	setProvider(clusterProvider);
    	// The stored backup provider string is split on ":" into the array form that
    	// setBackupCTIManagerInfo expects.
    	setBackupCTIManagerInfo(CERDBCommon.stringToArray(backupProvider, _CALLMANAGER_SEED_DELIM));
    	setSeedCCMIP(seedCCMIP);
    	setProviderUsername(ccmClstrUserName);
    	setProviderPassword(ccmClstrPwd);
    	setTelephonyPortBeginAddress(ccmTelPortBgnAddr);
    	setNumTelephonyPorts(ccmNumTelPorts);
    	setEnableJTAPISecurity(jtapiSecurity);
    	setTFTPServer(TFTPServer);
    	setCAPFServer(CAPFServer);
      setinstanceID_p(instanceID_p);
      setinstanceID_s(instanceID_s);
      setAuthString_p(authString_p);
      setAuthString_s(authString_s);
    	setTFTPPort(tftpPort);
    	setCAPFPort(capfPort);
    	setOnsiteAlertRP(onsiteAlertRP);
    	setEngineID(engineID);
    	setAxlUserName(axlUserName);
    	setAxlPassword(axlPassword);
    	setAxlPortNo(axlPortNo);
    	setEnableSnmpV3(snmpv3Disc);
    	
      // Must run last: the query filters on m_ccmClusterID, and each row is tagged seed or
      // discovered by comparing against m_seedCCMIP, so both must already be set. A database
      // failure makes the constructor throw.
      loadCCMList();
    }

    /**
     * Object.clone copies fields by reference, so arrays such as m_ccmList and
     * m_ccmClstrBackupProvider are shared between the original and the copy.
     */
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * With fetchFromDB false, returns the cached ID. With true, it queries by m_seedCCM (the log
     * message shows m_seedCCMIP) and returns the first row of a descending sort, which is the
     * highest CCMClusterID for that seed. It does not store the result; writeE911CCMListData does
     * that itself.
     */
    public int getCCMClusterID(boolean fetchFromDB) throws E911AdminException
    {
        if (fetchFromDB)
        {
            _tracer.info("fetching CCMClusterID from database for " + m_seedCCMIP);
            StringBuffer sql = new StringBuffer();
            ArrayList parameterlist = new ArrayList();
            sql.append("SELECT CCMClusterID FROM " + _TABLENAME);
            sql.append(" WHERE " + _SEEDCCM + " = ? ");
            HashMap seedCCMParam = new HashMap();
            // Each bound parameter is a one-entry map whose key is the code this file pairs with
            // strings (2), and maps are added in the same order as the ? placeholders appear in
            // the SQL.
            seedCCMParam.put(Integer.valueOf(2), m_seedCCM);
            parameterlist.add(seedCCMParam);

            // The single rs.next below reads only the first row, so the descending sort makes a
            // seed with rows 4 and 9 yield 9.
            sql.append(" ORDER BY CCMClusterID DESC ");
            ResultSet rs = null;
            int ccmClusterID = -1;
            try
            {
                rs = CERDBManager.getInstance().read(sql.toString(), parameterlist);
                // If no row matches, reading the column from the unpositioned cursor throws, and
                // that surfaces as the E911AdminException below.
                rs.next ();
                ccmClusterID = rs.getInt(_CCMCLUSTERID);
            }
            catch (Exception ex)
            {
                ex.printStackTrace ();
                throw new E911AdminException(" Error while reading data for SeedCCMIP = " + m_seedCCMIP + "..." + ex);
            }
            finally
            {
                try
                {
                    // Releasing in finally frees the connection on both paths; a release failure
                    // is only logged, so it cannot replace the returned ID or the thrown
                    // exception.
                    CERDBManager.getInstance().releaseConnection (rs);
                }
                catch (Exception ex)
                {
                    _tracer.error("In getCCMClusterID: " + ex.getMessage());
                }
            }
            return ccmClusterID;
        }
        return m_ccmClusterID;
    }

    public boolean isNewRecord ()
    {
        // Lets callers tell whether the next write will insert or update.
        return m_newRecord;
    }

    public int getCCMClusterID ()
    {
        return m_ccmClusterID;
    }

    public void setCCMClusterID (int clusterID)
    {
        m_ccmClusterID = clusterID;
    }

    /**
     * Cluster name and provider share m_ccmClstrProvider, so this returns exactly what getProvider
     * returns and fails in the same case.
     */
    public String getClusterName () throws E911AdminException
    {
        if (m_ccmClstrProvider == null)
        {
            throw new E911AdminException ("CCM Cluster Name: Key not found...");
        }

        return m_ccmClstrProvider;
    }

    /**
     * Writes the same field as setProvider; whichever is called last wins.
     */
    protected void setClusterName (String name) throws E911AdminException
    {
        if (name != null)
        {
            name = name.trim ();
        }
        m_ccmClstrProvider = name;
    }

    /**
     * Getters in this style throw when the field is null, so callers must set the value or catch
     * E911AdminException.
     */
    public String getSeedCCM () throws E911AdminException
    {
        if (m_seedCCM == null)
        {
            throw new E911AdminException ("Seed CCM:  Key not found....");

        }

        return m_seedCCM;
    }

    /**
     * Input is trimmed; null is stored as null, which later makes getSeedCCM throw and insert
     * write NULL.
     */
    public void setSeedCCM (String ccm)
    {
        if (ccm != null)
        {
            ccm = ccm.trim ();
        }
        m_seedCCM = ccm;
    }

    /**
     * setCCMList also sets this value whenever an entry carries the seed tag.
     */
    public String getSeedCCMIP () throws E911AdminException
    {
        if (m_seedCCMIP == null)
        {
            throw new E911AdminException ("Seed CCM IP Address: Key not found....");
        }

        return m_seedCCMIP;
    }

    public void setSeedCCMIP (String ip)
    {
        if (ip != null)
        {
            ip = ip.trim ();
        }
        m_seedCCMIP = ip;
    }

    public String getTelephonyPortBeginAddress () throws E911AdminException
    {
        if (m_ccmTelPortBgnAddr == null)
        {
            throw new E911AdminException ("CCM Cluster Telephony port begin address: Key not found....");
        }

        return m_ccmTelPortBgnAddr;
    }

    public void setTelephonyPortBeginAddress (String addr) throws E911AdminException
    {
        if (addr != null)
        {
            addr = addr.trim ();
        }
        m_ccmTelPortBgnAddr = addr;
    }

    /**
     * Returns -1 when the count was never set.
     */
    public int getNumTelephonyPorts () throws E911AdminException
    {
        return m_ccmNumTelPorts;
    }

    /**
     * Any value other than -1 is persisted as given, including 0 and negative numbers.
     */
    public void setNumTelephonyPorts (int count) throws E911AdminException
    {
        m_ccmNumTelPorts = count;
    }

    /**
     * Throws while no provider has been set; setClusterName fills the same field.
     */
    public String getProvider () throws E911AdminException
    {
        if (m_ccmClstrProvider == null)
        {
            throw new E911AdminException ("CCM Cluster Provider: Key not found...");
        }

        return m_ccmClstrProvider;
    }

    public void setProvider (String name) throws E911AdminException
    {
        if (name != null)
        {
            name = name.trim ();
        }
        m_ccmClstrProvider = name;
    }

    /**
     * Throws while unset; insert and update pass this value through sqlEscapeInsertPattern before
     * binding it.
     */
    public String getProviderUsername () throws E911AdminException
    {
        if (m_ccmClstrUserName == null)
        {
            throw new E911AdminException ("CCM Cluster User Name: Key not found...");
        }

        return m_ccmClstrUserName;
    }

    public void setProviderUsername (String user) throws E911AdminException
    {
        if (user != null)
        {
            user = user.trim ();
        }
        m_ccmClstrUserName = user;
    }

    public String getProviderPassword () throws E911AdminException
    {
        if (m_ccmClstrPwd == null)
        {
            throw new E911AdminException ("CCM Cluster Password : Key not found...");
        }

        return m_ccmClstrPwd;
    }

    /**
     * The password is trimmed like every other string, so leading or trailing spaces are not kept.
     */
    public void setProviderPassword (String password) throws E911AdminException
    {
        if (password != null)
        {
            password = password.trim();
        }

        m_ccmClstrPwd = password;
    }

    /**
     * Throws when no backup list was set; the long constructor always sets one from the stored
     * string.
     */
    public String[] getBackupCTIManagerInfo() throws E911AdminException
    {
        if (m_ccmClstrBackupProvider == null)
        {
            throw new E911AdminException("BackupCTIManager : Key not found...");
        }

        return CERDBCommon.clone(m_ccmClstrBackupProvider);
    }

    public void setBackupCTIManagerInfo(String[] ctiManagerList) throws E911AdminException
    {
        m_ccmClstrBackupProvider = CERDBCommon.clone(ctiManagerList);
    }

    /**
     * Returns 0 when no engine was set.
     */
    public int getEngineID() throws E911AdminException
    {
        return m_engineID;
    }

    public void setEngineID(int id) throws E911AdminException
    {
        m_engineID = id;
    }

    /**
     * Throws when the list was neither loaded by the long constructor nor set by setCCMList.
     */
    public String[] getCCMList () throws E911AdminException
    {
        if (m_ccmList == null)
        {
            throw new E911AdminException ("CCM List : Key not found...");
        }

        return CERDBCommon.clone (m_ccmList);
    }

    /**
     * The first call after a load or a sync snapshots the current list into m_initCCMList; further
     * calls before the next write keep that first snapshot, so the diff compares against the
     * stored state and not an intermediate edit. Example: loaded [A, B], then setCCMList([A, C])
     * and setCCMList([C]) leaves the baseline [A, B].
     */
    public void setCCMList (String[] list) throws E911AdminException
    {
        if (!m_modifiedCCMList)
        {
            m_initCCMList = CERDBCommon.clone(m_ccmList); // keep the original list for comparison on write
            _tracer.info ("Contents of _initccmList=" + m_initCCMList);
            m_modifiedCCMList = true;
        }

        // A null list is accepted, and the seed scan below is then skipped.
        m_ccmList = CERDBCommon.clone (list);

        // the entry tagged as seed supplies the seed CCM IP
        if (m_ccmList != null)
        {
            for (int i=0; i<m_ccmList.length; i++)
            {
                // A substring test, so "seed" anywhere in the entry matches, such as the
                // "type=seed" that formatCCMEntry produces. If several entries match, the last one
                // sets the seed IP.
                if (m_ccmList[i].indexOf(_CALLMANAGER_SEED_TAG) != -1)
                {
                    setSeedCCMIP(getCCMIP (m_ccmList[i]));
                }
            }
        }
    }

    /**
     * Returns the value of the "ip" tag, or null when no ":"-separated token starts with "ip".
     */
    private String getCCMIP(String ccmList)
    {
        StringTokenizer strTokens = new StringTokenizer(ccmList,_CALLMANAGER_SEED_DELIM);
        while (strTokens.hasMoreTokens())
        {
            String token = strTokens.nextToken();
            if (token.startsWith(_CALLMANAGER_IP_TAG))
            {
                return ccmList.substring(ccmList.indexOf(_EQUAL_TO_STRING) + 1, token.length());
            }
        }
        return null;
    }

    /**
     * Plain boolean value: it never throws despite the declared exception, and defaults to false.
     */
    public boolean getEnableJTAPISecurity () throws E911AdminException
    {
        return m_enableJTAPISecurity;
    }

    public void setEnableJTAPISecurity (boolean enableJTAPISecurity)
    {
    	m_enableJTAPISecurity = enableJTAPISecurity;
    }

    /**
     * Throws while unset; insert and update write NULL for an unset server instead of failing.
     */
    public String getTFTPServer() throws E911AdminException
    {
        if (m_tftpServer == null)
        {
            throw new E911AdminException("TFTPServer:  Key not found....");

        }

        return m_tftpServer;
    }

    public void setTFTPServer(String tftpServer)
    {
        if (tftpServer != null)
        {
            tftpServer = tftpServer.trim();
        }

        m_tftpServer = tftpServer;
    }

    public String getCAPFServer() throws E911AdminException
    {
        if (m_capfServer == null)
        {
            throw new E911AdminException("CAPFServer:  Key not found....");

        }

        return m_capfServer;
    }

    public void setCAPFServer(String capfServer)
    {
        if (capfServer != null)
        {
            capfServer = capfServer.trim();
        }

        m_capfServer = capfServer;
    }

    /**
     * Trims the input and stores null as null, the same as the other string setters.
     */
    public void setinstanceID_p(String instanceID_p)
    {
          if (instanceID_p != null)
          {
          	instanceID_p = instanceID_p.trim();
          }
    	   m_instanceId_p = instanceID_p;
                 
    }
          
    /**
     * Returns the instance ID suffixed _p; the one suffixed _s has its own field and getter.
     */
    public String getinstanceID_p() throws E911AdminException
    {
           if (m_instanceId_p == null)
           {
                throw new E911AdminException("Instance ID : Key not found");
           }
           return m_instanceId_p;
           
    }
        

    public void setinstanceID_s(String instanceID_s)
    {
        if (instanceID_s != null)
        {
            instanceID_s = instanceID_s.trim();
        }
        
        m_instanceId_s = instanceID_s;       
    }
    
    public String getinstanceID_s() throws E911AdminException
    {
        if (m_instanceId_s == null)
        {
             throw new E911AdminException("Instance ID : Key not found");
        }
        return m_instanceId_s;
    }
    
    /**
     * Throws while unset; toString prints this _p value but not the _s one.
     */
    public String getAuthString_p() throws E911AdminException
    {
        if (m_authString_p == null)
        {
            throw new E911AdminException("AuthenticationString:  Key not found....");
        
        }
        
        return m_authString_p;
    }
      
    public void setAuthString_p(String authString_p)
    {
        if (authString_p != null)
        {
        	authString_p = authString_p.trim();
        }
        
        m_authString_p = authString_p;
    }
    
    public String getAuthString_s() throws E911AdminException
    {
        if (m_authString_s == null)
        {
            throw new E911AdminException("AuthenticationString:  Key not found....");
        
        }
        
        return m_authString_s;
    }

    public void setAuthString_s(String authString_s)
    {
        if (authString_s != null)
        {
        	authString_s = authString_s.trim();
        }
        
        m_authString_s = authString_s;
    }

    /**
     * Returns 0 when unset, and that 0 is persisted as is.
     */
    public int getTFTPPort () throws E911AdminException
    {
        return m_tftpPort;
    }

    public void setTFTPPort (int tftpPort)
    {
        m_tftpPort = tftpPort;
    }

    public int getCAPFPort () throws E911AdminException
    {
        return m_capfPort;
    }

    public void setCAPFPort (int capfPort)
    {
    	m_capfPort = capfPort;
    }

    /**
     * Throws while unset; the long constructor fills it from the stored column.
     */
    public String getOnsiteAlertRP() throws E911AdminException
    {
        if (m_onsiteAlertRP == null)
        {
            throw new E911AdminException("OnsiteAlertRP:  Key not found....");

        }

        return m_onsiteAlertRP;
    }

    public void setOnsiteAlertRP(String onsiteAlertRP)
    {
        if (onsiteAlertRP != null)
        {
        	onsiteAlertRP = onsiteAlertRP.trim();
        }

        m_onsiteAlertRP = onsiteAlertRP;
    }

    /**
     * Unlike most getters here, this returns null instead of throwing when unset.
     */
    public String getAxlPassword ()
    {
        return m_axlPassword;
    }

    /**
     * A null argument is ignored and keeps the previous password, whereas the other string setters
     * overwrite with null.
     */
    public void setAxlPassword (String password)
    {
        if (password != null)
        {
            m_axlPassword = password.trim ();
        }
    }

    public int getAxlPortNo ()
    {
        return m_axlPortNo;
    }

    /**
     * No range check: whatever is given is written to AXLPortNo.
     */
    public void setAxlPortNo (int portNo)
    {
        m_axlPortNo = portNo;
    }

    public String getAxlUserName ()
    {
        return m_axlUserName;
    }

    /**
     * As with the AXL password, a null user name leaves the current value unchanged.
     */
    public void setAxlUserName (String userName)
    {
        if (userName != null)
        {
            m_axlUserName = userName.trim ();
        }
    }

    /**
     * Persisted as 1 or 0 in the SNMPv3 discovery column.
     */
    public boolean getEnableSnmpV3 ()
    {
        return m_enableSnmpV3;
    }

    public void setEnableSnmpV3 (boolean isSnmpV3)
    {
        m_enableSnmpV3 = isSnmpV3;
    }

    protected static String formatCCMEntry (String ccmSeed, String seed, String ver, String supp)
    {
        return _CALLMANAGER_IP_TAG + _EQUAL_TO_STRING + ccmSeed + _CALLMANAGER_SEED_DELIM +
               _CALLMANAGER_TYPE_TAG + _EQUAL_TO_STRING + seed + _CALLMANAGER_SEED_DELIM +
               _CALLMANAGER_VER_TAG + _EQUAL_TO_STRING + ver + _CALLMANAGER_SEED_DELIM +
               _CALLMANAGER_SUPPORT_TAG + _EQUAL_TO_STRING + supp;
    }
    /**
     * Replaces m_ccmList with one formatted entry per CERCCMList row that belongs to
     * m_ccmClusterID. It does not touch m_initCCMList or m_modifiedCCMList, so the loaded list
     * becomes the baseline at the next setCCMList.
     */
    protected void loadCCMList () throws E911AdminException
    {
         StringBuffer sql = new StringBuffer ();
         ArrayList parameterlist = new ArrayList();
         ResultSet rs = null;
         Vector ccmVec = new Vector ();

    	 sql.append("SELECT * FROM CERCCMList");
		 sql.append(" WHERE fkCERCCMClusterAttributes");
		 sql.append(" = ? ");
	     HashMap ccmClusterIDParam = new HashMap();
		 // The cluster ID is bound with key 1, the code this file pairs with integer values.
		 ccmClusterIDParam.put(Integer.valueOf(1), Integer.valueOf(m_ccmClusterID));
		 parameterlist.add(ccmClusterIDParam);

         try
	     {
             rs = CERDBManager.getInstance().read (sql.toString(), parameterlist);

             if (rs != null)
	         {
	         	 while (rs.next ())
	             {
	                 try
		             {
	                     String ccmIP = rs.getString ("IPAddress");
	                     String ccmVersion = rs.getString ("Version");
	                     // every listed CCM other than the seed is marked as discovered
	                     String type = _CALLMANAGER_DISCOVERED_TAG;
	                     // An entry is tagged seed only when its address equals m_seedCCMIP
	                     // exactly; all other rows stay discovered.
	                     if (ccmIP.equals(m_seedCCMIP))
	                     {
	                    	 type = _CALLMANAGER_SEED_TAG;
	                     }

	                     // The supported tag is written empty because no support flag is read from
	                     // the row.
	                     ccmVec.add (formatCCMEntry (ccmIP, type, ccmVersion, ""));
	                 }
	                 catch (Exception ex)
	                 {
	              	   ex.printStackTrace ();
	              	   // A failure on any single row aborts the whole load instead of skipping
	              	   // that row.
	              	   throw new E911AdminException ("Error while forming CCM List..." + ex);
	                 }
	             }

                // An empty result gives an empty array, not null, so getCCMList then returns
                // without throwing.
                m_ccmList = new String [ccmVec.size ()];
                ccmVec.copyInto (m_ccmList);

    		}
    		else
    		{
    			// When the read returns null, m_ccmList keeps whatever value it had before.
    			_tracer.debug("ResultSet returned by loadCCMList is null");
    		}
	    }
	    catch (Exception e)
	    {
	     	e.printStackTrace ();
	    	throw new E911AdminException ("Error while reading CCM List data from the database..." + e);
	    }
	    finally
	    {
		       try
		       {
		       		   CERDBManager.getInstance().releaseConnection (rs);
		       }
		       catch (Exception e)
		       {
		           _tracer.error("In loadCCMList: " + e.getMessage());
		       }
      	  }
   }

    /**
     * Entry point for persisting this object. The parameter list starts empty and is filled in
     * placeholder order by insert or update.
     */
    protected void writeE911CCMClusterData() throws E911AdminException
    {
    	ArrayList paramlist = new ArrayList();

        if (m_newRecord)
        {
            insert(paramlist);
        }
        else
        {
            update(paramlist);
        }
        // After an insert this check is false, because insert already ran the list sync and that
        // sync cleared the flag. The list is written here only on the update path.
        if (m_modifiedCCMList)
        {
        	writeE911CCMListData();
        }
    }

    /**
     * Reconciles the stored CCM rows with m_ccmList. Entries found in both lists by IP are updated
     * if their text differs, entries only in the baseline are deleted, and entries only in the
     * current list are inserted. Example: baseline [A, B] and current [A', C] update A, delete B
     * and insert C.
     */
    protected void writeE911CCMListData() throws E911AdminException
    {
    	// The cluster ID is re-read by seed because insert does not supply CCMClusterID, and
    	// parseCCMListString stamps m_ccmClusterID onto every list row it builds.
    	m_ccmClusterID = getCCMClusterID(true);
    	Hashtable ccmIPTable = new Hashtable(17, 1.0F);
    	if (m_ccmList != null)
    	{
            for (int i=0; i<m_ccmList.length; i++)
            {
                // Maps each current IP to its index. If two entries share an IP, the later index
                // overwrites the earlier one.
                ccmIPTable.put(getCCMIP(m_ccmList[i]), new Integer(i));
            }
    	}
    	int idx = 0;
    	if (m_initCCMList != null)
    	{
    		try
    		{
    			// With a null baseline, as after a load with no setCCMList call, this block is
    			// skipped and every current entry falls through to the insert loop.
    			for (int i=0; i<m_initCCMList.length; i++)
    			{
    				String ccmIP = getCCMIP(m_initCCMList[i]);
    				Integer ccmIPIndex = (Integer)ccmIPTable.get(ccmIP);
    				E911CCMList ccmListObj;
    				if (ccmIPIndex != null)
    				{
    					idx = ccmIPIndex.intValue();
    					// Whole-string comparison, so a change in version or type tag triggers an
    					// update, while an identical entry is left alone.
    					if (!m_initCCMList[i].equals(m_ccmList[idx]))
    					{
    						ccmListObj = parseCCMListString(m_ccmList[idx]);
    						//update the CCM entry
    						_tracer.info("Updating CCMList ... " + m_ccmList[idx]);
    						ccmListObj.update();
    					}
    					// Matched IPs are removed so that only entries absent from the baseline
    					// remain for the insert loop.
    					ccmIPTable.remove(ccmIP);
    				}
    				else
    				{
    					//delete the CCM from list
    					_tracer.info("deleting ccm...." +m_initCCMList[i]);
    					 // A deleted row is built from the old entry, since the IP no longer
    					 // appears in the current list.
    					 ccmListObj = parseCCMListString(m_initCCMList[i]);
    					ccmListObj.delete();
    				}
    			}
    		}
    		catch (Exception ex)
    		{
    			_tracer.error("Error in storing CCM IP list.." + ex);
    			// An update or delete failure stops the sync before any inserts, and the flags
    			// below stay set.
    			throw new E911AdminException("Error in storing CCM IP list.." + ex);
    		}
    	}
    	_tracer.info("checking CCMIPHashTable for newly added IPs");
        //insert the new one:
    	if (ccmIPTable != null)
    	{
            // Whatever is left in the table is new, and each row is built from its entry in the
            // current list.
            Enumeration keys = ccmIPTable.keys();
            while (keys.hasMoreElements())
            {
            	String ipStr = (String)keys.nextElement();
            	Integer index = (Integer)ccmIPTable.get(ipStr);
                E911CCMList ccmListObj = parseCCMListString(m_ccmList[index.intValue()]);
			    _tracer.info("Inserting in database.... " + ccmListObj);
			    _tracer.info("jabip new check :"+ ccmListObj.getCCMIPAddress());
				String ipAddr= UCMHostTracker.getInstance().retrieveUCMIPValue(ccmListObj.getCCMIPAddress());
				_tracer.info("jabip new check IP:"+ ipAddr);
			    ccmListObj.insert();
            }
    	}
	    // Clearing both makes the next setCCMList take a fresh snapshot, and keeps
	    // writeE911CCMClusterData from running the sync again for the same changes.
	    m_initCCMList = null;
	    m_modifiedCCMList = false;
    }

    protected E911CCMList parseCCMListString (String ccmListRec)
    {
    	String[] tagValues = AppProperties.tokenize(ccmListRec, _CALLMANAGER_SEED_DELIM);
        String ccmIP = "";
        String ccmVersion = "";
        for (int j=0; j<tagValues.length; j++)
        {
            String[] tagValue = AppProperties.tokenize (tagValues [j], _EQUAL_TO_STRING);
            // Only parts that split into exactly a tag and a value are read.
            if (tagValue.length == 2)
            {
                if (tagValue [0].equals(_CALLMANAGER_IP_TAG))
                {
                    ccmIP = tagValue[1];
                }
                else if (tagValue[0].equals(_CALLMANAGER_VER_TAG))
                {
                    ccmVersion = tagValue[1];
                }
              }
        }
        _tracer.info("ccmIP="+ccmIP + " ccmVersion="+ccmVersion);
        // The row object takes the current m_ccmClusterID, so that field must hold the stored ID
        // before rows are updated, deleted or inserted.
        return new E911CCMList (ccmIP, ccmVersion, m_ccmClusterID);
    }

    /**
     * Builds an INSERT of 25 columns. The primary key goes into the SQL text and the other 24
     * values are bound as "?" in the same order as the column list, so adding or moving a column
     * means changing both lists together. Null fields are bound as null, and success triggers the
     * CCM list sync.
     */
    protected void insert(ArrayList parameterlist) throws E911AdminException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO " + _TABLENAME + "( ");
        sql.append(_PKID + ", ");
        sql.append(_SEEDCCM + ", ");
        sql.append(_CCMCLSTRPROVIDER + ", ");
        sql.append(_CCMCLSTRBPROVIDER + ", ");
        sql.append(_SEEDCCMIP + ", ");
        sql.append(_CCMCLSTRUSERNAME + ", ");
        sql.append(_CCMCLSTRPWD + ", ");
        sql.append(_CCMTELPORTBGNADDR + ", ");
        sql.append(_CCMNUMTELPORTS + ", ");
        sql.append(_ENABLEJTAPISEC + ", ");
        sql.append(_TFTPSERVER + ", ");
        sql.append(_CAPFSERVER + ", ");
        
        sql.append(_INSTANCEID_P + ", ");
        sql.append(_INSTANCEID_S + ", ");
        sql.append(_AUTHSTRING_P + ", ");
        sql.append(_AUTHSTRING_S + ", ");
        sql.append(_TFTPPORT + ", ");
        sql.append(_CAPFPORT + ", ");
        
        sql.append(_ONSITEALERTRP + ", ");
        sql.append(_ENGINEID + ", ");
        sql.append(_AXL_USERNAME + ", ");
        sql.append(_AXL_PASSWORD + ", ");
        sql.append(_AXL_PORTNO + ", ");
        sql.append(_ENABLESNMPV3DISC + ", ");
        sql.append(_IsPwdCCMEncrypted).append(") VALUES ( ");
         
        // The new primary key is placed directly in the SQL text rather than bound, which is why
        // the parameter list starts with the seed CCM.
        sql.append(CERDBManager.getNewId() + ", ");

        if (m_seedCCM != null)
        {
            sql.append("?, ");
            HashMap seedCCMParam = new HashMap();
            seedCCMParam.put(Integer.valueOf(2), m_seedCCM);
            parameterlist.add(seedCCMParam);
        }
        else
        {
            sql.append("?, ");
            HashMap seedCCMParam = new HashMap();
            seedCCMParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(seedCCMParam);
        }

        if (m_ccmClstrProvider != null)
        {
            sql.append("?, ");
            HashMap providerParam = new HashMap();
            providerParam.put(Integer.valueOf(2), m_ccmClstrProvider);
            parameterlist.add(providerParam);
        }
        else
        {
            sql.append("?, ");
            HashMap providerParam = new HashMap();
            providerParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(providerParam);
        }
        if (m_ccmClstrBackupProvider != null)
        {
            sql.append("?, ");
            HashMap backupProviderParam = new HashMap();
            // The backup array is stored as one ":"-joined string, the same form the long
            // constructor splits back apart.
            backupProviderParam.put(Integer.valueOf(2), CERDBCommon.arrayToString(m_ccmClstrBackupProvider, _CALLMANAGER_SEED_DELIM));
            parameterlist.add(backupProviderParam);
        }
        else
        {
            sql.append("?, ");
            HashMap backupProviderParam = new HashMap();
            backupProviderParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(backupProviderParam);
        }
        if (m_seedCCMIP != null)
        {
            sql.append("?, ");
            HashMap seedCCMIPParam = new HashMap();
            seedCCMIPParam.put(Integer.valueOf(2), m_seedCCMIP);
            parameterlist.add(seedCCMIPParam);
        }
        else
        {
            sql.append("?, ");
            HashMap seedCCMIPParam = new HashMap();
            seedCCMIPParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(seedCCMIPParam);
        }
        if (m_ccmClstrUserName != null)
        {
            sql.append("?, ");
            HashMap userNameParam = new HashMap();
            // Only the user name goes through sqlEscapeInsertPattern; the other strings are bound
            // as they are.
            userNameParam.put(Integer.valueOf(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_ccmClstrUserName));
            parameterlist.add(userNameParam);
        }
        else
        {
            sql.append("?, ");
            HashMap userNameParam = new HashMap();
            userNameParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(userNameParam);
        }
        if (m_ccmClstrPwd != null)
        {
            sql.append("?, ");
            HashMap pwdParam = new HashMap();
            pwdParam.put(Integer.valueOf(2), m_ccmClstrPwd);
            parameterlist.add(pwdParam);
        }
        else
        {
            sql.append("?, ");
            HashMap pwdParam = new HashMap();
            pwdParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(pwdParam);
        }
        if (m_ccmTelPortBgnAddr != null)
        {
            sql.append("?, ");
            HashMap telPortBgnAddrParam = new HashMap();
            telPortBgnAddrParam.put(Integer.valueOf(2), m_ccmTelPortBgnAddr);
            parameterlist.add(telPortBgnAddrParam);
        }
        else
        {
            sql.append("?, ");
            HashMap telPortBgnAddrParam = new HashMap();
            telPortBgnAddrParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(telPortBgnAddrParam);
        }
        // -1 is the unset marker, and the else branch binds null using the string code 2 instead
        // of the integer code.
        if (m_ccmNumTelPorts != -1)
        {
            sql.append("?, ");
            HashMap numTelPortsParam = new HashMap();
            numTelPortsParam.put(Integer.valueOf(1), Integer.valueOf(m_ccmNumTelPorts));
            parameterlist.add(numTelPortsParam);
        }
        else
        {
            sql.append("?, ");
            HashMap numTelPortsParam = new HashMap();
            numTelPortsParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(numTelPortsParam);
        }
        if (m_enableJTAPISecurity)
        {
            sql.append("?, ");
            HashMap jtapiSecurityParam = new HashMap();
            // The JTAPI flag is bound as the character 't' or 'f' with key 6.
            jtapiSecurityParam.put(Integer.valueOf(6), Character.valueOf(m_true));
            parameterlist.add(jtapiSecurityParam);
        }
        else
        {
            sql.append("?, ");
            HashMap jtapiSecurityParam = new HashMap();
            jtapiSecurityParam.put(Integer.valueOf(6), Character.valueOf(m_false));
            parameterlist.add(jtapiSecurityParam);
        }

        if (m_tftpServer != null)
        {
            sql.append("?, ");
            HashMap tftpServerParam = new HashMap();
            tftpServerParam.put(Integer.valueOf(2), m_tftpServer);
            parameterlist.add(tftpServerParam);
        }
        else
        {
            sql.append("?, ");
            HashMap tftpServerParam = new HashMap();
            tftpServerParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(tftpServerParam);
        }

        if (m_capfServer != null)
        {
            sql.append("?, ");
            HashMap capfServerParam = new HashMap();
            capfServerParam.put(Integer.valueOf(2), m_capfServer);
            parameterlist.add(capfServerParam);
        }
        else
        {
            sql.append("?, ");
            HashMap capfServerParam = new HashMap();
            capfServerParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(capfServerParam);
        }

        if (m_instanceId_p != null)
        {
            sql.append("?, ");
            HashMap instanceIdPParam = new HashMap();
            instanceIdPParam.put(Integer.valueOf(2), m_instanceId_p);
            parameterlist.add(instanceIdPParam);
        }
        else
        {
            sql.append("?, ");
            HashMap instanceIdPParam = new HashMap();
            instanceIdPParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(instanceIdPParam);
        }

        if (m_instanceId_s != null)
        {
            sql.append("?, ");
            HashMap instanceIdSParam = new HashMap();
            instanceIdSParam.put(Integer.valueOf(2), m_instanceId_s);
            parameterlist.add(instanceIdSParam);
        }
        else
        {
            sql.append("?, ");
            HashMap instanceIdSParam = new HashMap();
            instanceIdSParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(instanceIdSParam);
        }

        if (m_authString_p != null)
        {
            sql.append("?, ");
            HashMap authStringPParam = new HashMap();
            authStringPParam.put(Integer.valueOf(2), m_authString_p);
            parameterlist.add(authStringPParam);
        }
        else
        {
            sql.append("?, ");
            HashMap authStringPParam = new HashMap();
            authStringPParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(authStringPParam);
        }

        if (m_authString_s != null)
        {
            sql.append("?, ");
            HashMap authStringSParam = new HashMap();
            authStringSParam.put(Integer.valueOf(2), m_authString_s);
            parameterlist.add(authStringSParam);
        }
        else
        {
            sql.append("?, ");
            HashMap authStringSParam = new HashMap();
            authStringSParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(authStringSParam);
        }

        {
            // The TFTP and CAPF ports have no null case, so an unset port is stored as 0.
            sql.append("?, ");
            HashMap tftpPortParam = new HashMap();
            tftpPortParam.put(Integer.valueOf(1), Integer.valueOf(m_tftpPort));
            parameterlist.add(tftpPortParam);
        }

        {
            sql.append("?, ");
            HashMap capfPortParam = new HashMap();
            capfPortParam.put(Integer.valueOf(1), Integer.valueOf(m_capfPort));
            parameterlist.add(capfPortParam);
        }

        if (m_onsiteAlertRP != null)
        {
            sql.append("?, ");
            HashMap onsiteAlertRPParam = new HashMap();
            onsiteAlertRPParam.put(Integer.valueOf(2), m_onsiteAlertRP);
            parameterlist.add(onsiteAlertRPParam);
        }
        else
        {
            sql.append("?, ");
            HashMap onsiteAlertRPParam = new HashMap();
            onsiteAlertRPParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(onsiteAlertRPParam);
        }

        sql.append("?, ");
        HashMap engineIDParam = new HashMap();
        // The engine ID is always bound, with 0 when none was set.
        engineIDParam.put(Integer.valueOf(1), Integer.valueOf(m_engineID));
        parameterlist.add(engineIDParam);

        if (m_axlUserName != null)
        {
            sql.append("?, ");
            HashMap axlUserNameParam = new HashMap();
            axlUserNameParam.put(Integer.valueOf(2), m_axlUserName);
            parameterlist.add(axlUserNameParam);
        }
        else
        {
            sql.append("?, ");
            HashMap axlUserNameParam = new HashMap();
            axlUserNameParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(axlUserNameParam);
        }

        if (m_axlPassword != null)
        {
            sql.append("?, ");
            HashMap axlPasswordParam = new HashMap();
            axlPasswordParam.put(Integer.valueOf(2), m_axlPassword);
            parameterlist.add(axlPasswordParam);
        }
        else
        {
            sql.append("?, ");
            HashMap axlPasswordParam = new HashMap();
            axlPasswordParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(axlPasswordParam);
        }

        sql.append("?, ");
        HashMap axlPortNoParam = new HashMap();
        axlPortNoParam.put(Integer.valueOf(1), Integer.valueOf(m_axlPortNo));
        parameterlist.add(axlPortNoParam);

        if (m_enableSnmpV3)
        {
            sql.append("?, ");
            HashMap snmpV3Param = new HashMap();
            // SNMPv3 discovery is stored as 1 or 0, not as the 't'/'f' characters used for JTAPI
            // security.
            snmpV3Param.put(Integer.valueOf(1), Integer.valueOf(m_one));
            parameterlist.add(snmpV3Param);
        }
        else
        {
            sql.append("?, ");
            HashMap snmpV3Param = new HashMap();
            snmpV3Param.put(Integer.valueOf(1), Integer.valueOf(m_zero));
            parameterlist.add(snmpV3Param);
        }
        // CallManager password encryption flag
        sql.append("?");
        HashMap pwdEncryptedParam = new HashMap();
        // The encryption flag is bound as a Short with key 5. Nothing in the class changes
        // m_pwdEncrypted, so every insert writes 1, and update does not touch this column.
        pwdEncryptedParam.put(Integer.valueOf(5), Short.valueOf(m_pwdEncrypted));
        parameterlist.add(pwdEncryptedParam);
        
        sql.append(" ) ");
        try
        {
            // write returns an affected-row count. A count of 0 throws, and that exception is
            // caught just below and rethrown with the same message text appended.
            int result = CERDBManager.getInstance().write(sql.toString(), parameterlist, true);
          _tracer.info("Insert of CCM Cluster Attributes in the database result code: " + result);
          if (result == 0) 
          {
        	  throw new E911AdminException ("Failed to insert the CCM CLuster attributes in the Databse");
          } 
          else 
          {	
        	  // The sync runs after every successful insert whether or not setCCMList was called,
        	  // so a list set before the first write is stored right away.
        	  writeE911CCMListData();
          }
        }
        catch (Exception ex)
        {
          _tracer.error("Failed to insert the CCM CLuster attributes in the Databse : " + ex);  
         throw new E911AdminException ("Failed to insert the CCM CLuster attributes in the Databse : " + ex); 
        }
        // Reached only when both the insert and the list sync succeed; on failure the object still
        // counts as new and the next write retries the insert.
        m_newRecord = false;
    }

    /**
     * Builds an UPDATE of the same columns as insert, minus the primary key and the encryption
     * flag, and keys it by m_ccmClusterID. The placeholders must stay in the same order as the
     * parameters added. With an ID of -1 no row matches, the count is 0, and the method throws.
     */
    protected void update(ArrayList parameterlist) throws E911AdminException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE  " + _TABLENAME + " SET ");

        sql.append(_SEEDCCM);
        if (m_seedCCM != null)
        {
            sql.append(" = ? ");
            HashMap seedCCMParam = new HashMap();
            seedCCMParam.put(Integer.valueOf(2), m_seedCCM);
            // Like insert, update binds each string with key 2 and uses a null value for unset
            // fields.
            parameterlist.add(seedCCMParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap seedCCMParam = new HashMap();
            seedCCMParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(seedCCMParam);
        }

        sql.append(", " + _CCMCLSTRPROVIDER);
        if (m_ccmClstrProvider != null)
        {
            sql.append(" = ? ");
            HashMap providerParam = new HashMap();
            providerParam.put(Integer.valueOf(2), m_ccmClstrProvider);
            parameterlist.add(providerParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap providerParam = new HashMap();
            providerParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(providerParam);
        }
        sql.append(", " + _CCMCLSTRBPROVIDER);
        if (m_ccmClstrBackupProvider != null)
        {
            sql.append(" = ? ");
            HashMap backupProviderParam = new HashMap();
            backupProviderParam.put(Integer.valueOf(2), CERDBCommon.arrayToString(m_ccmClstrBackupProvider,_CALLMANAGER_SEED_DELIM));
            parameterlist.add(backupProviderParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap backupProviderParam = new HashMap();
            backupProviderParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(backupProviderParam);
        }
        sql.append(" , " + _SEEDCCMIP);
        if (m_seedCCMIP != null)
        {
            sql.append(" = ? ");
            HashMap seedCCMIPParam = new HashMap();
            seedCCMIPParam.put(Integer.valueOf(2), m_seedCCMIP);
            parameterlist.add(seedCCMIPParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap seedCCMIPParam = new HashMap();
            seedCCMIPParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(seedCCMIPParam);
        }
        sql.append(", " + _CCMCLSTRUSERNAME);
        if (m_ccmClstrUserName != null)
        {
            sql.append(" = ? ");
            HashMap userNameParam = new HashMap();
            // Escaped the same way as on insert, so values stored through either path match.
            userNameParam.put(Integer.valueOf(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_ccmClstrUserName));
            parameterlist.add(userNameParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap userNameParam = new HashMap();
            userNameParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(userNameParam);
        }
        sql.append(" , " + _CCMCLSTRPWD);
        if (m_ccmClstrPwd != null)
        {
            sql.append(" = ? ");
            HashMap pwdParam = new HashMap();
            pwdParam.put(Integer.valueOf(2), m_ccmClstrPwd);
            parameterlist.add(pwdParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap pwdParam = new HashMap();
            pwdParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(pwdParam);
        }
        sql.append(", " + _CCMTELPORTBGNADDR);
        if (m_ccmTelPortBgnAddr != null)
        {
            sql.append(" = ? ");
            HashMap telPortBgnAddrParam = new HashMap();
            telPortBgnAddrParam.put(Integer.valueOf(2), m_ccmTelPortBgnAddr);
            parameterlist.add(telPortBgnAddrParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap telPortBgnAddrParam = new HashMap();
            telPortBgnAddrParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(telPortBgnAddrParam);
        }
        sql.append(", " + _CCMNUMTELPORTS);
        if (m_ccmNumTelPorts != -1)
        {
            sql.append(" = ? ");
            HashMap numTelPortsParam = new HashMap();
            numTelPortsParam.put(Integer.valueOf(1), Integer.valueOf(m_ccmNumTelPorts));
            parameterlist.add(numTelPortsParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap numTelPortsParam = new HashMap();
            numTelPortsParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(numTelPortsParam);
        }
        sql.append(", " + _ENABLEJTAPISEC);
        if (m_enableJTAPISecurity)
        {
            sql.append(" = ? ");
            HashMap jtapiSecurityParam = new HashMap();
            jtapiSecurityParam.put(Integer.valueOf(6), Character.valueOf(m_true));
            parameterlist.add(jtapiSecurityParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap jtapiSecurityParam = new HashMap();
            jtapiSecurityParam.put(Integer.valueOf(6), Character.valueOf(m_false));
            parameterlist.add(jtapiSecurityParam);
        }

        sql.append(", " + _TFTPSERVER);
        if (m_tftpServer != null)
        {
            sql.append(" = ? ");
            HashMap tftpServerParam = new HashMap();
            tftpServerParam.put(Integer.valueOf(2), m_tftpServer);
            parameterlist.add(tftpServerParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap tftpServerParam = new HashMap();
            tftpServerParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(tftpServerParam);
        }

        sql.append(", " + _CAPFSERVER);
        if (m_capfServer != null)
        {
            sql.append(" = ? ");
            HashMap capfServerParam = new HashMap();
            capfServerParam.put(Integer.valueOf(2), m_capfServer);
            parameterlist.add(capfServerParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap capfServerParam = new HashMap();
            capfServerParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(capfServerParam);
        }

        sql.append(", " + _INSTANCEID_P);
        if (m_instanceId_p != null)
        {
            sql.append(" = ? ");
            HashMap instanceIdPParam = new HashMap();
            instanceIdPParam.put(Integer.valueOf(2), m_instanceId_p);
            parameterlist.add(instanceIdPParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap instanceIdPParam = new HashMap();
            instanceIdPParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(instanceIdPParam);
        }
        
        sql.append(", " + _INSTANCEID_S);
        if (m_instanceId_s != null)
        {
            sql.append(" = ? ");
            HashMap instanceIdSParam = new HashMap();
            instanceIdSParam.put(Integer.valueOf(2), m_instanceId_s);
            parameterlist.add(instanceIdSParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap instanceIdSParam = new HashMap();
            instanceIdSParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(instanceIdSParam);
        }
        
        sql.append(", " + _AUTHSTRING_P);
        if (m_authString_p != null)
        {
            sql.append(" = ? ");
            HashMap authStringPParam = new HashMap();
            authStringPParam.put(Integer.valueOf(2), m_authString_p);
            parameterlist.add(authStringPParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap authStringPParam = new HashMap();
            authStringPParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(authStringPParam);
        }

        sql.append(", " + _AUTHSTRING_S);
        if (m_authString_s != null)
        {
            sql.append(" = ? ");
            HashMap authStringSParam = new HashMap();
            authStringSParam.put(Integer.valueOf(2), m_authString_s);
            parameterlist.add(authStringSParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap authStringSParam = new HashMap();
            authStringSParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(authStringSParam);
        }

        // Both ports are always bound as integers; there is no null case as there is for strings.
        sql.append(", " + _TFTPPORT + " = ? ");
        {
            HashMap tftpPortParam = new HashMap();
            tftpPortParam.put(Integer.valueOf(1), Integer.valueOf(m_tftpPort));
            parameterlist.add(tftpPortParam);
        }

        sql.append(", " + _CAPFPORT + " = ? ");
        {
            HashMap capfPortParam = new HashMap();
            capfPortParam.put(Integer.valueOf(1), Integer.valueOf(m_capfPort));
            parameterlist.add(capfPortParam);
        }

        sql.append(", " + _ONSITEALERTRP);
        if (m_onsiteAlertRP != null)
        {
            sql.append(" = ? ");
            HashMap onsiteAlertRPParam = new HashMap();
            onsiteAlertRPParam.put(Integer.valueOf(2), m_onsiteAlertRP);
            parameterlist.add(onsiteAlertRPParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap onsiteAlertRPParam = new HashMap();
            onsiteAlertRPParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(onsiteAlertRPParam);
        }

        sql.append(", " + _ENGINEID);
        sql.append(" = ? ");
        HashMap engineIDParam = new HashMap();
        engineIDParam.put(Integer.valueOf(1), Integer.valueOf(m_engineID));
        parameterlist.add(engineIDParam);

        sql.append(", " + _AXL_USERNAME);
        if (m_axlUserName != null)
        {
            sql.append(" = ? ");
            HashMap axlUserNameParam = new HashMap();
            axlUserNameParam.put(Integer.valueOf(2), m_axlUserName);
            parameterlist.add(axlUserNameParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap axlUserNameParam = new HashMap();
            axlUserNameParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(axlUserNameParam);
        }

        sql.append(", " + _AXL_PASSWORD);
        if (m_axlPassword != null)
        {
            sql.append(" = ? ");
            HashMap axlPasswordParam = new HashMap();
            axlPasswordParam.put(Integer.valueOf(2), m_axlPassword);
            parameterlist.add(axlPasswordParam);
        }
        else
        {
            sql.append(" = ? ");
            HashMap axlPasswordParam = new HashMap();
            axlPasswordParam.put(Integer.valueOf(2), m_null);
            parameterlist.add(axlPasswordParam);
        }

        sql.append(", " + _AXL_PORTNO + " = ? ");
        HashMap axlPortNoParam = new HashMap();
        axlPortNoParam.put(Integer.valueOf(1), Integer.valueOf(m_axlPortNo));
        parameterlist.add(axlPortNoParam);

        // The "=" is written before the branch here, so each branch appends only the placeholder.
        sql.append(", " + _ENABLESNMPV3DISC + " = ");
        if (m_enableSnmpV3)
        {
            sql.append(" ? ");
            HashMap snmpV3Param = new HashMap();
            snmpV3Param.put(Integer.valueOf(1), Integer.valueOf(m_one));
            parameterlist.add(snmpV3Param);
        }
        else
        {
            sql.append(" ? ");
            HashMap snmpV3Param = new HashMap();
            snmpV3Param.put(Integer.valueOf(1), Integer.valueOf(m_zero));
            parameterlist.add(snmpV3Param);
        }

        // The WHERE parameter is added last, matching its position after all SET placeholders.
        sql.append(" WHERE " + _CCMCLUSTERID + " = ? ");
        HashMap ccmClusterIDParam = new HashMap();
        ccmClusterIDParam.put(Integer.valueOf(1), Integer.valueOf(m_ccmClusterID));
        parameterlist.add(ccmClusterIDParam);

        try
	    {
	       int result = CERDBManager.getInstance().write(sql.toString(), parameterlist, true);
	       _tracer.info("Update of CCM Cluster Attributes in the database result code: " + result); 
		   // Zero affected rows counts as failure; like insert, that exception is caught and
		   // rewrapped below.
		   if (result == 0)
		   {
		       throw new E911AdminException ("Failed to update the CCM CLuster attributes in the Database");
		   }
	    }
	    catch (Exception ex)
	    {
	    	_tracer.error("Failed to update the CCM CLuster attributes in the Database.." + ex);
	        throw new E911AdminException ("Failed to update the CCM CLuster attributes in the Databse : " + ex);
	    }
        // Unlike insert, update does not sync the CCM list; writeE911CCMClusterData does that when
        // the list was changed.
        m_newRecord = false;
    }

    /**
     * Does nothing for a record that was never stored. Otherwise it removes the list rows, then
     * deletes the attribute row by seed CCM, and throws if no row was deleted.
     */
    protected void delete() throws E911AdminException
    {
    	ArrayList parameterlist = new ArrayList();
    	if (!m_newRecord)
		{
    		// List rows are removed first, so the attribute row is not deleted while rows that
    		// point to it remain. They are removed even if the attribute delete then fails.
    		deleteCCMListFromDBOnly();
		   	StringBuffer sql = new StringBuffer ();
	        sql.append("DELETE FROM " + _TABLENAME);
	        // The delete is keyed by the seed CCM name, so it removes every attribute row stored
	        // with that seed, not just this object's cluster ID.
	        sql.append(" WHERE " + _SEEDCCM + " = ? ");
	        HashMap seedCCMParam = new HashMap();
	        seedCCMParam.put(Integer.valueOf(2), m_seedCCM);
	        parameterlist.add(seedCCMParam);

		    int result = CERDBManager.getInstance().delete(sql.toString(), parameterlist);
		    _tracer.info("Delete of ccm cluster data from the Database result code = " + result);
		    if (result == 0)
		    {
		        throw new E911AdminException ("Failed to delete CCM Cluster Data from DB");
		    }

			// Marking the object new again means a later write inserts it anew with its in-memory
			// values.
			m_newRecord = true;
		}

    }
    /**
     * Deletes only the rows named in the in-memory m_ccmList, each built with the current
     * m_ccmClusterID; with a null list nothing is deleted.
     */
    private void  deleteCCMListFromDBOnly() throws E911AdminException {

    	if (m_ccmList != null)
    	{
            for (int i=0; i<m_ccmList.length; i++)
            {
                E911CCMList ccmListObj = parseCCMListString(m_ccmList[i]);
                _tracer.info("deleting CCMList ... " + m_ccmList[i]);
                ccmListObj.delete();
            }
    	}
    }

    /**
     * Both passwords print as a fixed row of asterisks whatever their values, and the instance IDs
     * and the _s authentication string are not printed.
     */
    public String toString ()
    {
		  StringBuffer buf = new StringBuffer();
		  buf.append("<CCMClusterID=" + m_ccmClusterID);
  		buf.append(" ProviderName=" + m_ccmClstrProvider);
  		buf.append(" BackupProvider =" + m_ccmClstrBackupProvider);
  		buf.append(", Seed CCM IP=" + m_seedCCMIP);
  		buf.append(", user name=" + m_ccmClstrUserName);
  		buf.append(", password= ***************");
  		buf.append(", Telephoney Port Begin Address=" + m_ccmTelPortBgnAddr);
  		buf.append(", Enable JTAPI Security=" + m_enableJTAPISecurity);
  		buf.append(", TFTP Server =" + m_tftpServer);
  		buf.append(", CAPF Server =" + m_capfServer);
  		buf.append(", Authentication String=" + m_authString_p);
  		buf.append(", TFTP Port=" + m_tftpPort);
  		buf.append(", CAPF Port=" + m_capfPort);
		  buf.append(", Onsite Alert RP=" + m_onsiteAlertRP);
		  buf.append(", Engine ID= " + m_engineID);
		  buf.append(", AXL Username = " + m_axlUserName);
		  buf.append(", AXL Password = ****************");
		  buf.append(", AXL Port No. = " + m_axlPortNo);
  		buf.append(">");
  		return buf.toString();
    }
}
