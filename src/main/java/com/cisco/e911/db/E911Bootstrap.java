/*
 * Holds a single, eagerly created holder of installation and cluster settings, plus helpers that
 * compare host names and addresses. Callers get the object from instance() and must call init()
 * once before the getters return loaded values. init() loads two properties files, then refreshes
 * the system parameter table and reads it into an attribute repository. It then copies version,
 * route point, language, install date, server and cluster database values into fields, and caches
 * the local host name and its addresses. Until init() succeeds, getters return the field
 * initializers: empty strings, null or zero.
 */
package com.cisco.e911.db;

import com.cisco.e911.common.CERUtils;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.PasswordUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class E911Bootstrap {
    public static String getE911Root()
    {
	return CERUtils.getE911Root();
    }
    public static String getDefaultZoneName()
    {
	return _DEFAULT_ZONE_NAME;
    }
    private E911Bootstrap()
    {
    }
    /**
     * Synchronized and guarded by m_initialized, so concurrent or repeated calls load only once.
     * The flag is set only after every step succeeds, so a failure leaves it false and the next
     * call starts again from the top.
     */
    public synchronized void init()
	throws E911AdminException
    {
	if (m_initialized)
	    return;
	try
	{
	    _verProperties = AppProperties.loadProperties(_VERSION_PROPERTIES_FILE);
	}
	catch (Exception ex)
	{
	    throw new E911AdminException(ex.getMessage());
	}
	try
	{
	    _copyRightProperties = AppProperties.loadProperties(_COPYRIGHT_PROPERTIES_FILE);
	}
	catch (Exception ex)
	{
	    throw new E911AdminException(ex.getMessage());
	}

	// The repository must be read before any readStringValue call below, because every parameter
	// lookup goes through m_repository.
	m_systemProperties = CERSystemParametersManager.instance();
	m_systemProperties.refresh();
	m_source = new E911SystemAttributeSource(m_systemProperties.getSystemParamsTable());

	try
	{
	    m_repository = new E911AttributeRepository(m_source);
	    m_repository.read();
	}
	catch(E911AttributeRepositoryException ex)
	{
	    throw new E911AdminException(ex.getMessage());
	}

	m_systemCN = readClusterCN();
	m_groupCN = readGroupCN();

	// The shown readClusterCN and readGroupCN return constants, so these fallbacks take effect
	// only when a subclass overrides them and returns null or blank text.
	if(m_groupCN == null || m_groupCN.trim().equals(""))
	    m_groupCN = _DEFAULT_GROUP_CN;

	if(m_systemCN == null || m_systemCN.trim().equals(""))
	    m_systemCN = _DEFAULT_SYSTEM_CN;

	// Each of these reads throws E911AdminException if its key is absent from the repository,
	// which aborts init. The date reads are the exception, because they return 0 instead.
	m_masterRoutePoint = readMasterRoutePoint();
	m_backupRoutePoint = readBackupRoutePoint();
	m_language = readLanguage();
        m_month = readMonth();
        m_day = readDay();
        m_year = readYear();
        m_buildNo = readBuildNo();
        m_copyRightString = readCopyRight();
        m_version = readVersion();
	System.out.println("Version is " + m_version);
        m_cerServerType = readCERServerType();
        m_cerHostName = readCERHostName();
        m_cerPublisher = readCERPublisher();

	m_clusterDB_hostname= readClusterDBHostname();
	m_cluster_username = readClusterUsername();
	m_cluster_password = readClusterPassword();

	try
	{
	    InetAddress addr = InetAddress.getLocalHost();
	    m_hostName = addr.getHostName();
	    // Every address the local name resolves to is cached, so isLocalHost can match any of the
	    // machine's interfaces and not just the first.
	    InetAddress[] addrs = InetAddress.getAllByName(m_hostName);
	    m_ipAddresses = new String[addrs.length];
	    for (int i=0; i<m_ipAddresses.length; i++)
	    {
		m_ipAddresses[i] = addrs[i].getHostAddress();
	    }
	}
	catch(UnknownHostException ex)
	{
	    ex.printStackTrace();
	    throw new E911AdminException("Cannot find local host");
	}

	m_initialized = true;
    }

    // Access methods

    protected String readBuildNo()
    throws E911AdminException
    {
        return _verProperties.getString(_BUILD_NUMBER);
    }

    protected String readCopyRight()
    throws E911AdminException
    {
        return _copyRightProperties.getString(_COPYRIGHT_STRING);
    }

    public E911LdapAttributeSource primaryCCMSource()
    {
	return(new E911LdapAttributeSource("" , "", "", ""));
    }
    public String getBuildNo(){ return m_buildNo;}
    public String getCopyRightString(){ return m_copyRightString;}
    public String readClusterDBHostname()
    throws E911AdminException
    {
	return readStringValue("ClusterDBHostName");
    }

    public String getClusterDBHostname(){ return m_clusterDB_hostname;}
    public String readClusterUsername()
    throws E911AdminException
    {
	return readStringValue("ClusterDBUserName");
    }

    public String getClusterUsername(){ return m_cluster_username;}
    public String readClusterPassword()
    throws E911AdminException
    {
    	return readStringValue("ClusterDBPassword");
    }
    public String getClusterPassword(){ return m_cluster_password;}
    /**
     * Looks up a repository entry by key and casts it to CERSystemParameter. A missing entry
     * raises E911AdminException naming the key, so callers never receive null from a missing key.
     */
    private String readStringValue( String key )
    throws E911AdminException
    {
    	CERSystemParameter sysParams = (CERSystemParameter)m_repository.lookup(key);
	  if(sysParams != null)
	    return sysParams.getParamValue();
	throw new E911AdminException("Failed to retrieve the  CERSystemParameter" + key);
    }
    public String getGroupCN(){ return m_groupCN;}
    protected String readVersion()
    throws E911AdminException
    {
        return _verProperties.getString(_VERSION);
    }
    public String getVersion(){return m_version;}
    protected String readCERHostName()
    throws E911AdminException
    {
        // Reads from the "er.install" preference hive with an empty-string default. The line after
        // it logs the result to standard output.
        String hostName = CERUtils.getPref(0,_PREF_HIVE_NAME,"CER_HOST_NAME", "");
        System.out.println("In E911Bootstrap.readCERHostName(), hostname :" + hostName);
        return hostName;
    }
    public String getCERPublisher(){return m_cerPublisher;}
    protected String readCERPublisher()
    throws E911AdminException
    {
        return readStringValue("CER_PUBLISHER");
    }
    public String getCERHostName(){return m_cerHostName;}
    protected String readMasterRoutePoint() throws E911AdminException
    {
	return readStringValue("MasterRoutePoint");
    }
    public String getMasterRoutePoint() throws E911AdminException
    {
	return m_masterRoutePoint;
    }
    protected String readBackupRoutePoint() throws E911AdminException
    {
	return readStringValue("BackupRoutePoint");
    }
    public String getBackupRoutePoint() throws E911AdminException
    {
	return m_backupRoutePoint;
    }
    public String getLanguage() throws E911AdminException
    {
	return m_language;
    }

    protected String readLanguage() throws E911AdminException
    {
	return CERUtils.getPref(0,_PREF_HIVE_NAME,_LANGUAGE, "");
    }

    protected String readCERServerType()
    throws E911AdminException
    {
        String serverType = CERUtils.getPref(0,_PREF_HIVE_NAME,"CER_SERVER_TYPE", "");
        System.out.println("In E911Bootstrap.readCERServerType, servertype :" + serverType);
        return serverType;
    }
    public String getCERServerType(){return m_cerServerType;}
    /**
     * The stored value is trimmed, decrypted with PasswordUtils, then parsed. Any failure,
     * including a missing key, a decryption error or non-numeric text, is printed and swallowed,
     * so the month falls back to 0 and init continues.
     */
    protected int readMonth() throws E911AdminException
    {
	int month = 0;
	try{
	 	month = Integer.parseInt(PasswordUtils.decryptPassword(readStringValue("CERInstallMonth").trim()));
	}catch(Exception e){
		e.printStackTrace();
	}
	return month;
    }

    /**
     * Same decrypt-and-parse path as readMonth, with 0 on any failure.
     */
    protected int readDay() throws E911AdminException
    {
	int day = 0;
	try{
		day = Integer.parseInt(PasswordUtils.decryptPassword(readStringValue("CERInstallDay").trim()));
	}catch(Exception e){
		e.printStackTrace();
	}
	return day;
     }

    /**
     * Same decrypt-and-parse path as readMonth, with 0 on any failure.
     */
    protected int readYear() throws E911AdminException
    {
	int year = 0;
	try{
		year = Integer.parseInt(PasswordUtils.decryptPassword(readStringValue("CERInstallYear").trim()));
	}catch(Exception e){
		e.printStackTrace();
	}
	return year;
    }

    public int getMonth(){return m_month;}
    public int getDay(){return m_day;}
    public int getYear(){return m_year;}

    protected String readClusterCN()
    {
	return _DEFAULT_SYSTEM_CN;
    }
    protected String readGroupCN()
    {
	return _DEFAULT_GROUP_CN;
    }
    /**
     * Returns the eagerly built shared object. The constructor is private, so this is the only way
     * to get one, and it may not be initialized yet.
     */
    public static E911Bootstrap instance()
    {
	return _instance;
    }

    // Local query methods
    public String[] ipAddresses()
    {
	return m_ipAddresses;
    }
    public String hostName()
    {
	return m_hostName;
    }
    /**
     * Matches first by comparing the name to the cached host name, ignoring case. Otherwise it
     * resolves the address and compares its text form with each cached IP. It returns false if
     * init has not run, because both caches are then null, and also if resolution throws.
     */
    public boolean isLocalHost(String address)
    {
	if (address == null) return false;

	if (m_hostName != null && address.equalsIgnoreCase(m_hostName))
	{
	    return true;
	}

	if (m_ipAddresses != null)
	{
	    try
	    {
		InetAddress tempAddr = InetAddress.getByName(address);
		String hostAddress = tempAddr.getHostAddress();
		for (int i=0; i<m_ipAddresses.length; i++)
		{
		    if (hostAddress.equals(m_ipAddresses[i]))
		    {
			return true;
		    }
		}
		return false;
	    }
	    catch(Exception ex)
	    {
		ex.printStackTrace();
		return false;
	    }
	}
	else
	    return false;

    }

    public boolean isEquivalentHost(String addr1, String addr2)
    {
	if (addr1 == null || addr2 == null)
	    return false;

	// Short circuit -- if addr1 and addr2 as strings are the same,
	//                  they must be equivalent.  We don't need
	//                  to check further.
	if (addr1.equalsIgnoreCase(addr2))
	    return true;

	try
	{
	    InetAddress iaddr1 = InetAddress.getByName(addr1);
	    InetAddress iaddr2 = InetAddress.getByName(addr2);
	    if (iaddr1.equals(iaddr2))
		return true;

	    String host1 = iaddr1.getHostName();
	    String host2 = iaddr2.getHostName();
	    if (host1.equalsIgnoreCase(host2)) return true;
	    InetAddress[] addrs1 = InetAddress.getAllByName(host1);
	    InetAddress[] addrs2 = InetAddress.getAllByName(host2);
	    // If each side resolves to exactly one address, the earlier equals check already compared
	    // those two, so no further match is possible. With multiple addresses, any shared address
	    // makes the hosts equivalent.
	    if (addrs1.length == 1 && addrs2.length == 1)
		return false;
	    for (int i=0; i<addrs1.length; i++)
	    {
		InetAddress addr = addrs1[i];
		for (int j=0; j<addrs2.length; j++)
		{
		    if (addr.equals(addrs2[j]))
			return true;
		}
	    }
	    return false;
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	    return false;
	}

    }
    public String primaryHostFromLdapUrl(String url)
    {
	String turl = url.trim();
	try
	{
	    int index = turl.indexOf(":", 7);
	    if (index == -1)
	    {
		index = turl.indexOf("/", 7);
		if (index == -1)
		{
		    return turl.substring(7);
		}
	    }
	    return turl.substring(7, index);
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	    return null;
	}
    }

    static class PrivUrl
    {
	int port;
	String host;
	String rest;
	public String toString()
	{
	    return "Host: " + host + " Port: " + port + " Rest: " + rest;
	}
    }

    public String systemCN() { return m_systemCN; }
    public String groupCN() { return m_groupCN; }

    /**
     * These defaults hold before init and are overwritten there, but only with a non-blank value.
     */
    protected String m_systemCN = _DEFAULT_SYSTEM_CN;
    protected String m_groupCN  = _DEFAULT_GROUP_CN;

    private static final String _VERSION_PROPERTIES_FILE		= "etc/Version.properties";
    private static final String _COPYRIGHT_PROPERTIES_FILE		= "etc/copyright.properties";
    private static final String _BUILD_NUMBER 		= "BUILD_NUMBER";
    private static final String _VERSION 		= "VERSION";
    private static final String _COPYRIGHT_STRING	= "COPYRIGHT_STRING";
    private static final String _DEFAULT_SYSTEM_CN 	= "E911Cluster";
    private static final String _DEFAULT_GROUP_CN 	= "ServerGroup";
    private static final String _DEFAULT_ZONE_NAME 	= "Default";
    private static final String _LANGUAGE             	= "Language";

    /**
     * Created during class loading, so instance() never returns null. Creating it does not run
     * init.
     */
    private static E911Bootstrap _instance = new E911Bootstrap();
  
    private E911AttributeSource m_source;
    private AppProperties _verProperties;
    private AppProperties _copyRightProperties;
    protected E911AttributeRepository m_repository;
    private CERSystemParametersManager m_systemProperties;
    /**
     * Set to true only as the last step of init, and it is what makes further init calls return at
     * once.
     */
    private boolean m_initialized = false;
    private String m_hostName;
    /**
     * Filled in by init with the text form of each address for the local host name. It stays null
     * until init reaches that step.
     */
    private String[] m_ipAddresses;
    protected String m_masterRoutePoint;
    protected String m_backupRoutePoint;
    protected String m_language;
    protected int m_month;
    protected int m_day;
    protected int m_year;
    protected String m_buildNo = "";
    protected String m_version = "";
    protected String  m_copyRightString = "";
    protected String m_cerServerType = "";
    protected String m_cerHostName = "";
    protected String m_cerPublisher = "";
    protected String m_cluster_username = "";
    protected String m_cluster_password = "";
    protected String m_clusterDB_hostname = "";
    /**
     * Names the preference hive passed to CERUtils.getPref for the language, server type and host
     * name reads. It is a non-final static and is never reassigned in this class.
     */
    private static String _PREF_HIVE_NAME = "er.install";
}
