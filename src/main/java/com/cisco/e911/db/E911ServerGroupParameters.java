/*
 * Holds the single server-group configuration row and its related tables (SNMP community strings,
 * SNMPv3 users, ANI-to-extension mappings, and the primary and backup emergency route points) in
 * memory, and writes edits back through CERDBManager. Most settings live twice: the plain field
 * holds what was last read from the database and is what getters return, while the field ending in
 * _t holds pending edits made by setters. init or refresh reads every table, and setValues copies
 * the loaded row into the staged fields. write then persists each group whose dirty flag is set,
 * using INSERT for a new record or a parameterized UPDATE otherwise, and reloads so both copies
 * match again. The list tables are synced by diffing the loaded and staged arrays of delimited
 * record strings by key; a single eagerly created instance is shared by all callers.
 */
package com.cisco.e911.db;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class E911ServerGroupParameters {
    /**
     * True when no server-group row is known to exist, which makes writeServerGroupData issue an
     * INSERT instead of an UPDATE; the loader sets it from whether the SELECT returned a row, and
     * a successful insert clears it.
     */
    private boolean m_newRecord = false;

    /**
     * Dirty flag for the scalar server-group columns; nearly every scalar setter raises it, write
     * persists the row only when it is set, and writeServerGroupData clears it last.
     */
    private boolean m_modified = false;

    /**
     * Dirty flags for the SNMP community list, the SNMPv3 user list and the ANI mapping list; each
     * is raised by the matching list setter and cleared only after that list's write succeeds.
     */
    private boolean m_modifiedSNMPCmtyString = false;
    
    private boolean m_modifiedSNMPUser = false;

    private boolean m_modifiedANICalledExtMap = false;

    /**
     * Dirty flags for the staged primary and backup route points, set by their setters and checked
     * by write; unlike the other flags these have package access.
     */
    boolean m_modifiedPrimaryRoutePoint = false;

    boolean m_modifiedBackupRoutePoint = false;
    
    /**
     * Committed copy of the row's pkId column; it has no staged twin, so it only changes when a
     * load supplies a new value.
     */
    private String m_serverGroupID = null;

    private String m_serverGroupName = null;

    private String m_language = null;

    /**
     * -1 marks the integer settings as not yet loaded, and the matching getters throw an
     * E911AdminException while the value is negative. A SQL NULL arrives as 0 from
     * ResultSet.getInt, so a NULL column passes that check.
     */
    private int m_srvGrpTCPPort = -1;

    private int m_heartBeatTime = -1;

    private int m_heartBeatCount = -1;

    private int m_callRecTimeOut = -1;

    private String m_schemaVersion = null;

    /**
     * One-character flag; isSysLogEnable treats only 'Y' or 'y' as enabled, so the default 'N' and
     * any other character mean disabled.
     */
    private char m_syslogEnable = 'N';

    private String m_syslogServer = null;

    /**
     * Locale list split from the SupportedLocales column on ';'. setValues stores the passed array
     * itself, and getSupportedLocales returns it without going through CERDBCommon.clone, unlike
     * the list getters further down.
     */
    private String[] m_supportedLocales = null;

    private String m_defaultLocale = null;

    private String m_srvGrpNotes = null;

    /**
     * Notification flags count as enabled only for 'y' or 'Y'; the loader substitutes 'N' for a
     * NULL column, so these lowercase defaults only show before the first load.
     */
    private char m_webNotify = 'n';

    private char m_phoneNotify = 'n';

    private char m_emailNotify = 'n';

    private String m_interSrvGrpRtPtn = null;

    private int m_UDPPortBegin = -1;

    private String m_digitStripPtn = null;

    private String m_ANIRPForPsapCB = null;
	
    private String m_discoveryTime = null;
	
	private int m_incDiscoveryTime = -1;
	private int m_axlDiscoveryTime = -1;
	
    /**
     * 0 selects the primary server and any other value the backup; getActiveServer renders these
     * as "P" and "B".
     */
    private short m_activeServer = 0;

    private String m_SMTPServer = null;
	
	private String m_sourceMailID = null;
	
	private String m_administrator = null;
	
	private String m_administratorEmail = null;
	
	/**
	 * Six TAG=value strings rebuilt by formServerGroupReservedAttr from the committed active
	 * server, SMTP server, source mail ID and reserved attributes; the staged copy is parsed back
	 * into individual staged fields by setIndividualReservedAttributes.
	 */
	private String[] m_serverGroupAttr = null;

	/**
	 * Route-point text with no staged twin: setIntradoRPs writes here directly and update reads it
	 * directly, so an edit is visible to getIntradoRPs before any write.
	 */
	private String m_IntradoRPs = null;

	/**
	 * These flags and counts also have no staged twin; their setters overwrite the committed
	 * field, and insert and update read these fields when building SQL.
	 */
	private boolean m_SwitchIPDynamicUpdate = false;

	private int m_maxConcurrentSessions = 0;
	/**
	 * Held as a plain number here; the LicensedNodeCount column stores it as text produced by
	 * encryptLicenseCount, and the loader turns it back with decryptLicenseCount.
	 */
	private int m_licensedNodeCount = 0;
	
	private boolean m_securedConnectionStatus = false;
	private boolean m_AXLandClusterSecuredStatus = false;
	private int     m_discoveryalert = 0;
	
	/**
	 * Entries from the ReservedAttributes column split on ';', each of the form TAG=value for
	 * CompanyName, CycleCounter or CpmnEnable; formServerGroupReservedAttr and getCpmnEnable read
	 * this committed array.
	 */
	private String[] m_reservedAttributes = null;
	private int	m_typeOfService = 0xb8;
	private int	m_promptRepeatCount = 2;
	private String 	m_defaultDN = null;

    /**
     * Committed emergency route points from CEREmergencyNumber rows with Server 0 (primary) and 1
     * (backup); they stay null until a load finds such a row, and the getters throw while they are
     * null.
     */
    private E911EmergencyNumber m_primaryRoutePt = null;

    private E911EmergencyNumber m_backupRoutePt = null;

    /**
     * Committed list tables, each entry a delimited record string built by its loader; the write
     * methods diff these against the staged arrays to decide which rows to update, delete or
     * insert.
     */
    private String[] m_ANICalledExtMapList = null;

    private String[] m_SNMPCmtyStringList = null;
    
    private String[] m_SNMPUserList = null;

    /**
     * Staged copies start here: setters write to these _t fields, insert and update read them, and
     * a reload or a failed server-group write copies the committed values back over them through
     * assignCacheValueToTemp.
     */
    private String m_serverGroupName_t = null;

    private String m_language_t = null;
    
    private int m_srvGrpTCPPort_t = -1;

    private int m_heartBeatTime_t = -1;

    private int m_heartBeatCount_t = -1;

    private int m_callRecTimeOut_t = -1;

    private String m_schemaVersion_t = null;

    private char m_syslogEnable_t = 'N';

    private String m_syslogServer_t = null;

    private String[] m_supportedLocales_t = null;

    private String m_defaultLocale_t = null;
    
    private String m_srvGrpNotes_t = null;

    private char m_webNotify_t = 'n';

    private char m_phoneNotify_t = 'n';

    private char m_emailNotify_t = 'n';

    private String m_interSrvGrpRtPtn_t = null;

    private int m_UDPPortBegin_t = -1;

    private String m_digitStripPtn_t = null;

    private String m_ANIRPForPsapCB_t = null;

	private String m_discoveryTime_t = null;

	private int m_incDiscoveryTime_t = -1;
	private int m_axlDiscoveryTime_t = -1;

    private short m_activeServer_t = 0;

	private String m_SMTPServer_t = null;
	
	private String m_sourceMailID_t = null;
	
	private String m_administrator_t = null;
	
	private String m_administratorEmail_t = null;
	
	private String[] m_serverGroupAttr_t = null;
	
	/**
	 * Always null; it is bound as the value of a string parameter when the staged field is null,
	 * so every placeholder still gets exactly one parameter entry.
	 */
	private String null_str = null;

	/**
	 * Characters written into the boolean-style columns by insert and update; the loader reads
	 * those columns back with ResultSet.getBoolean.
	 */
	private char SwitchIPDynamicUpdate_t = 't';

	private char SwitchIPDynamicUpdate_f = 'f';
	
	private char securedConnectionStatus_t = 't';

	private char securedConnectionStatus_f = 'f';
	
	private char AXLandClusterSecuredStatus_t = 't';

	private char AXLandClusterSecuredStatus_f = 'f';
	
	/**
	 * Value of ServerGroupKey written on insert and used in the WHERE clause of both update
	 * variants, so every update targets rows carrying this key.
	 */
	private char servergroup_key = 'U';
	
	/**
	 * Rebuilt as a three-slot array by setIndividualReservedAttributes: slot 0 CompanyName, 1
	 * CycleCounter, 2 CpmnEnable; it stays null when none of those tags appear.
	 */
	private String[] m_reservedAttributes_t = null;
	private int	m_typeOfService_t = 0xb8;
	private int	m_promptRepeatCount_t = 2;
	private String 	m_defaultDN_t = null;

    /**
     * Staged route points; after loadEmergencyNumbers they reference the very same objects as the
     * committed fields, so calls on an existing staged object act on the committed object too.
     */
    private E911EmergencyNumber m_primaryRoutePt_t = null;

    private E911EmergencyNumber m_backupRoutePt_t = null;

    private String[] m_ANICalledExtMapList_t = null;

    private String[] m_SNMPCmtyStringList_t = null;
    
    private String[] m_SNMPUserList_t = null;
    
    /**
     * SNMPv3 user table and its protocol columns, used by the FIPS-mode rewrite in
     * updateServerGroupInfo.
     */
    protected static final String _TABLENAME1 = "CERSNMPV3User";
    protected static final String _AUTHPROTOCOL = "SNMPv3AuthProtocol";
    protected static final String _PRIVPROTOCOL = "SNMPv3PrivProtocol";

    /**
     * Server-group table and column names shared by the SELECT reader, insert and both update
     * builders; _UPDATE_ACTIVE_SERVER and _READ_ACTIVE_SERVER spell the table and the ActiveServer
     * column out literally, so a rename must be made there as well.
     */
    protected static final String _TABLENAME = "CERServerGroup";

    protected static final String _SRVGRPID = "pkId";

    protected static final String _SRVGRPNAME = "SvrGrpName";

    protected static final String _SRVGRTCPPORT = "SvrGrpTCPPort";

    protected static final String _HEARTBEATCOUNT = "HeartBeatCount";

    protected static final String _HEARTBEATTIME = "HeartBeatTime";

    protected static final String _CALLRECTIMEOUT = "CallRecTimeOut";

    protected static final String _SCHEMAVERSION = "SchemaVersion";

    protected static final String _SYSLOGENABLE = "SyslogEnable";

    protected static final String _SYSLOGSERVER = "SyslogServer";

    protected static final String _SUPPORTEDLOCALES = "SupportedLocales";

    protected static final String _DEFAULTLOCALE = "DefaultLocale";
    
    protected static final String _SRVGRPNOTES = "SvrGrpNotes";

    protected static final String _WEBNOTIFY = "WebNotify";

    protected static final String _PHONENOTIFY = "PhoneNotify";

    protected static final String _EMAILNOTIFY = "EmailNotify";

    protected static final String _INTERSRVGRPRTPTN = "InterSvrGrpRTPtn";

    protected static final String _UDPPORTBEGIN = "UDPPortBegin";

    protected static final String _DIGITSTRIPPTN = "DigitStripPtn";

    protected static final String _ANIRPFORPSAPCB = "ANIRPForPsapCB";
	
    protected static final String _DISCOVERYTIME = "DiscoveryTime";

    protected static final String _INCDISCOVERYTIME = "IncDiscoveryTime";
	protected static final String _AXLDISCOVERYTIME = "AxlDiscoveryTime";
    
    protected static final String _ACTIVESERVER = "ActiveServer";
	protected static final String _SMTPSERVER = "SMTPServer";
	protected static final String _SOURCEMAILID = "SourceMailID";
	protected static final String _ADMINISTRATOR = "Administrator";
	protected static final String _ADMINISTRATOREMAIL = "AdministratorEmail";

	protected static final String _RESERVEDATTRIBUTES = "ReservedAttributes";
	protected static final String _SERVERGROUPKEY = "ServerGroupKey";
	protected static final String _TYPEOFSERVICE = "TypeOfService";
	protected static final String _PROMPTREPEATCOUNT = "PromptRepeatCount";
	protected static final String _DEFAULTDN = "DefaultDN";
	protected static final String _INTRADORPS = "IntradoRPs";
    protected static final String _LANGUAGE = "Language";
	protected static final String _SWITCHIPDYNAMICUPDATE = "SwitchIPDynamicUpdate";
    protected static final String _MAXCONCURRENTSESSIONS = "MaxConcurrentSessions";
    protected static final String _LICENSEDNODECOUNT = "LicensedNodeCount";
    protected static final String _SECUREDCONNECTIONSTATUS = "SecuredConnectionStatus";
    protected static final String _AXLCLUSTERSECUREDSTATUS  = "AXLClusterSecuredStatus";
    protected static final String _DiscoveryAlert           = "DiscoverMailAlertTime";
    
    /**
     * ';' separates reserved-attribute entries when insert and update join them into one column
     * value.
     */
    protected static final String RESERVED_ATTRIBUTES_DELIMITER = ";";
    /**
     * Tags that prefix reserved-attribute entries; matching uses startsWith, and the value is
     * everything after the first '='.
     */
    protected static final String COMPANY_NAME_TAG = "CompanyName";
    protected static final String CYCLE_COUNTER_TAG = "CycleCounter";
    protected static final String EQUAL_TO_STRING = "=";
    /**
     * Delimiter used when the loader splits SupportedLocales and ReservedAttributes; it is the
     * same ';' that insert and update use when joining those arrays.
     */
    protected static final String CALL_REC_DELIMITER = ";";
    /**
     * Tag names of the KEY=value pairs in ANI mapping record strings; the loader writes RtPattern,
     * ANI, CallerExt and CallDate, and the parser also recognises Mac.
     */
    protected static final String ANI_TAG_STRING = "ANI"; 
    protected static final String CALLER_EXT_TAG_STRING = "CallerExt"; 
    protected static final String CALL_DATE_TAG_STRING = "CallDate";
    protected static final String ROUTE_PATTERN_TAG_STRING = "RtPattern";
    protected static final String MAC_ADDR_TAG_STRING = "Mac";

   
    /**
     * Tags used inside the six-entry server-group attribute array; SOURCE_MAIL_ID is spelled
     * SourceMailId, which is what setIndividualReservedAttributes matches, while the database
     * column constant is SourceMailID.
     */
    private static final String SMTP_SERVER = "SMTPServer";
    private static final String SOURCE_MAIL_ID = "SourceMailId";
    

    /**
     * ACTIVE_SERVER=P or ACTIVE_SERVER=B heads the attribute array built by
     * formServerGroupReservedAttr.
     */
    private static final String ACTIVE_SERVER_TAG = "ACTIVE_SERVER"; 
    private static final String EQUALS_STRING = "=";
    private static final String CPMN_ENABLE_TAG = "CpmnEnable";
    
    /**
     * Name given to the shared instance before any row is loaded.
     */
    private static final String DEFAULT_SERVER_GROUP_NAME = "CERServerGroup";

    /**
     * Eagerly created shared instance; it starts without data, so getters throw or return defaults
     * until init has loaded the tables.
     */
    private final static E911ServerGroupParameters _instance = new E911ServerGroupParameters();

    /**
     * Separator between the TAG=value pairs of an ANI mapping record.
     */
    public final static String RPDelimiter = ";";

    protected static String _SUBFACILITY_NAME = "CER_DATABASE";

    protected static E911TracerLog _tracer = E911Tracer.getInstance()
            .newTracer(_SUBFACILITY_NAME);

    /**
     * Has no WHERE clause, so updateActiveServer changes ActiveServer on every row of the table;
     * the new value is appended as a number.
     */
    protected static String _UPDATE_ACTIVE_SERVER = "UPDATE CERServerGroup SET ActiveServer = ";

    /**
     * Reads ActiveServer from every row; readActiveServer uses only the first row returned.
     */
    protected static String _READ_ACTIVE_SERVER = "SELECT ActiveServer FROM CERServerGroup";

    /**
     * Every caller gets this one object and therefore shares its staged edits and dirty flags.
     */
    public static E911ServerGroupParameters instance() {
        return _instance;
    }

    /**
     * Default construction used for the singleton; the staged name is set as well, so an insert
     * before any load writes the default name.
     */
    protected E911ServerGroupParameters() {
        m_serverGroupName = DEFAULT_SERVER_GROUP_NAME;
        m_serverGroupName_t = DEFAULT_SERVER_GROUP_NAME;
    }

    /**
     * Marks the object as a new record, so its first write inserts rather than updates; both
     * copies of the name start from the argument.
     */
    protected E911ServerGroupParameters(String serverGroupName)
            throws E911AdminException {
        m_serverGroupName = serverGroupName;
        m_serverGroupName_t = serverGroupName;
        m_newRecord = true;
    }

    /**
     * Copies a freshly read row into the committed fields, rebuilds the attribute array and then
     * mirrors everything into the staged fields. This overload leaves m_defaultDN as it was;
     * loadServerGroupData calls the overload that also takes defaultDN.
     */
    protected void setValues(String serverGroupID, String serverGroupName,
            int srvGrpTCPPort, int heartBeatTime, int heartBeatCount,
            int callRecTimeOut, String schemaVersion, char syslogEnable,
            String syslogServer, String[] supportedLocales,
            String defaultLocale, String srvGrpNotes, char webNotify,
            char phoneNotify, char emailNotify, String interSrvGrpRtPtn,
            int UDPPortBegin, String digitStripPtn, String ANIRPForPsapCB,
			String discoveryTime, int incDiscoveryTime, int axlDiscoveryTime, short activeServer,
			String SMTPServer, String sourceMailID, String administrator,
			String administratorEmail,
			String[] reservedAttributes,
			int typeOfService,
			int promptRepeatCount,
			String language,
			String intradoRPs,
			boolean switchIPDynamicUpdate,
			int maxConcurrentSessions,
			int licensedNodeCount,
			boolean securedConnectionStatus,
			boolean AXLandClusterSecuredStatus,
			int     discoveryAlert)
			throws E911AdminException {
		m_serverGroupID = serverGroupID;

        m_serverGroupName = serverGroupName;

        m_srvGrpTCPPort = srvGrpTCPPort;

        m_heartBeatTime = heartBeatTime;

        m_heartBeatCount = heartBeatCount;

        m_callRecTimeOut = callRecTimeOut;

        m_schemaVersion = schemaVersion;

        m_syslogEnable = syslogEnable;

        m_syslogServer = syslogServer;

        m_supportedLocales = supportedLocales;

        m_defaultLocale = defaultLocale;

        m_srvGrpNotes = srvGrpNotes;

        m_webNotify = webNotify;

        m_phoneNotify = phoneNotify;

        m_emailNotify = emailNotify;

        m_interSrvGrpRtPtn = interSrvGrpRtPtn;

        m_UDPPortBegin = UDPPortBegin;

        m_digitStripPtn = digitStripPtn;

        m_ANIRPForPsapCB = ANIRPForPsapCB;
		
		m_discoveryTime = discoveryTime;
		
		m_incDiscoveryTime = incDiscoveryTime;
		m_axlDiscoveryTime = axlDiscoveryTime;
		
		m_activeServer = activeServer;
		
		m_SMTPServer = SMTPServer;

		m_sourceMailID = sourceMailID;

		m_administrator = administrator;
		
		m_administratorEmail = administratorEmail;
		
		// A null array keeps the previous reserved attributes rather than clearing them; a
		// non-null one is passed through CERDBCommon.clone before it is stored.
		if (reservedAttributes != null)
			m_reservedAttributes = CERDBCommon.clone(reservedAttributes);
		
		m_typeOfService = typeOfService;
		m_promptRepeatCount = promptRepeatCount;
		m_IntradoRPs = intradoRPs;
		m_language = language;
		m_SwitchIPDynamicUpdate = switchIPDynamicUpdate;
		m_maxConcurrentSessions = maxConcurrentSessions;
		m_licensedNodeCount = licensedNodeCount;
		m_securedConnectionStatus = securedConnectionStatus;
		m_AXLandClusterSecuredStatus = AXLandClusterSecuredStatus;
        m_discoveryalert= discoveryAlert;
        // formServerGroupReservedAttr must run first: assignCacheValueToTemp hands the freshly
        // built m_serverGroupAttr to setServerGroupAttributes, which derives the staged reserved
        // attributes from it.
        formServerGroupReservedAttr();
        _tracer.debug("calling function assignCacheValueToTemp");
		assignCacheValueToTemp();
    }

	/**
	 * Same as the overload above plus defaultDN; this is the one loadServerGroupData uses, so a
	 * changed parameter list must be mirrored in both.
	 */
	protected void setValues(String serverGroupID, String serverGroupName,
            int srvGrpTCPPort, int heartBeatTime, int heartBeatCount,
            int callRecTimeOut, String schemaVersion, char syslogEnable,
            String syslogServer, String[] supportedLocales,
            String defaultLocale, String srvGrpNotes, char webNotify,
            char phoneNotify, char emailNotify, String interSrvGrpRtPtn,
            int UDPPortBegin, String digitStripPtn, String ANIRPForPsapCB,
			String discoveryTime, int incDiscoveryTime, int axlDiscoveryTime, short activeServer,
			String SMTPServer, String sourceMailID, String administrator,
			String administratorEmail,
			String[] reservedAttributes,
			int typeOfService,int promptRepeatCount,
			String language,
			String intradoRPs,
			boolean switchIPDynamicUpdate,
			int maxConcurrentSessions,
			int licensedNodeCount,
			boolean securedConnectionStatus,
			boolean AXLandClusterSecuredStatus,
			int     discoveryAlert,
			String defaultDN)
			throws E911AdminException {
		m_serverGroupID = serverGroupID;

        m_serverGroupName = serverGroupName;

        m_srvGrpTCPPort = srvGrpTCPPort;

        m_heartBeatTime = heartBeatTime;

        m_heartBeatCount = heartBeatCount;

        m_callRecTimeOut = callRecTimeOut;

        m_schemaVersion = schemaVersion;

        m_syslogEnable = syslogEnable;

        m_syslogServer = syslogServer;

        m_supportedLocales = supportedLocales;

        m_defaultLocale = defaultLocale;

        m_srvGrpNotes = srvGrpNotes;

        m_webNotify = webNotify;

        m_phoneNotify = phoneNotify;

        m_emailNotify = emailNotify;

        m_interSrvGrpRtPtn = interSrvGrpRtPtn;

        m_UDPPortBegin = UDPPortBegin;

        m_digitStripPtn = digitStripPtn;

        m_ANIRPForPsapCB = ANIRPForPsapCB;

		m_discoveryTime = discoveryTime;

		m_incDiscoveryTime = incDiscoveryTime;
		m_axlDiscoveryTime = axlDiscoveryTime;
		
		m_activeServer = activeServer;

		m_SMTPServer = SMTPServer;
		
		m_sourceMailID = sourceMailID;
		
		m_administrator = administrator;
		
		m_administratorEmail = administratorEmail;
		
		if (reservedAttributes != null)
			m_reservedAttributes = CERDBCommon.clone(reservedAttributes);
	
		m_typeOfService = typeOfService;
		// The loader has already turned NULL or the text "null" into an empty string before it
		// arrives here.
		m_defaultDN = defaultDN;
		m_promptRepeatCount = promptRepeatCount;
		m_IntradoRPs = intradoRPs;

		m_language = language;
		
		m_SwitchIPDynamicUpdate = switchIPDynamicUpdate;
		m_maxConcurrentSessions = maxConcurrentSessions;
		m_licensedNodeCount = licensedNodeCount;
		m_securedConnectionStatus = securedConnectionStatus;
		m_AXLandClusterSecuredStatus = AXLandClusterSecuredStatus;
		m_discoveryalert= discoveryAlert;
        formServerGroupReservedAttr();
        _tracer.debug("calling function assignCacheValueToTemp");
		assignCacheValueToTemp();
	}

    /**
     * Resets every staged field to its committed value by calling the public setters, so trimming
     * and language normalisation also apply to loaded values. Because those setters raise
     * m_modified, the flag is true after every load that found a row and after a failed write;
     * writeServerGroupData clears it only after its own reload.
     */
    private void assignCacheValueToTemp() throws E911AdminException {
        setServerGroupName(m_serverGroupName);
        setServerGroupTCPPort(m_srvGrpTCPPort);
        setHeartBeatInterval(m_heartBeatTime);
        setHeartBeatCount(m_heartBeatCount);
        setActiveCallTimeout(m_callRecTimeOut);
        setSchemaVersion(m_schemaVersion);
        setSysLogEnable(m_syslogEnable);

        setSyslogServer(m_syslogServer);

        setSupportedLocales(m_supportedLocales);

        setDefaultLocale(m_defaultLocale);

        setServerGroupNotes(m_srvGrpNotes);

        setWebNotificationEnable(m_webNotify);

        setPhoneNotificationEnable(m_phoneNotify);

        setEmailNotificationEnable(m_emailNotify);

        setInterServerGroupRoutePattern(m_interSrvGrpRtPtn);

        setMediaTermUDPPortBegin(m_UDPPortBegin);

        setANIDigitStripPattern(m_digitStripPtn);

        setANIRoutePointPattern(m_ANIRPForPsapCB);
		
		setDiscoverySchedule(m_discoveryTime);
		
		setIncrementalDiscoveryInterval(m_incDiscoveryTime);
		setAXLIncrementalDiscoveryInterval(m_axlDiscoveryTime);
		
		setActiveServer(m_activeServer);
		
		setSMTPServer(m_SMTPServer);
		
		setSourceEmailID(m_sourceMailID);
		
		setAdministrator(m_administrator);
		
		setAdministratorEmailID(m_administratorEmail);
		
		// Staged reserved attributes are taken from the committed array here, but
		// setServerGroupAttributes below rebuilds them from the attribute array, and unless that
		// step fails its result is what writes use.
		if (m_reservedAttributes != null)
			m_reservedAttributes_t = CERDBCommon.clone(m_reservedAttributes);
		setTypeOfService(m_typeOfService);
		
		setDefaultDN(m_defaultDN);
		
		setPromptRepeatCount(m_promptRepeatCount);
		
		setIntradoRPs(m_IntradoRPs);
		
		_tracer.debug("going to set language");
		setlanguage(m_language);
		setMaxConcurrentSessions(m_maxConcurrentSessions);
		// Runs after the individual setters, so the staged active server, SMTP server and source
		// mail ID are set again from the TAG=value entries, which were built from the same
		// committed values.
		setServerGroupAttributes(m_serverGroupAttr);
		setSwitchIPDynamicUpdate(m_SwitchIPDynamicUpdate);
		setLicensedNodeCount(m_licensedNodeCount);
		setSecuredConnectionStatus(m_securedConnectionStatus);
		setAXLandClusterSecuredStatus(m_AXLandClusterSecuredStatus);
		setdiscoveryalert(m_discoveryalert);
    }

    /**
     * Both entry points reload everything and are synchronized on the instance, as are the
     * reloading getters below.
     */
    public synchronized void init() throws E911AdminException {
        loadServerGroupInfo();
    }

    public synchronized void refresh() throws E911AdminException {
        loadServerGroupInfo();
    }

    /**
     * Loads the server-group row, the three list tables and the emergency numbers, then runs the
     * FIPS protocol rewrite. The rewrite comes after loadSNMPv3UserList, so protocols it changes
     * show up in memory only after a later SNMPv3 reload.
     */
    private void loadServerGroupInfo() throws E911AdminException {
        loadServerGroupData();
        loadSNMPCommunityStringList();
        loadSNMPv3UserList();
        loadANICalledExtMapList();
        loadEmergencyNumbers();
        updateServerGroupInfo();
    }
    
    /**
     * When CryptoUtil reports FIPS mode, rewrites every SNMPv3 user row that uses MD5
     * authentication or DES privacy so that its protocols become SHA and AES128. Every failure,
     * including the E911AdminException thrown inside, lands in the outer catch and is only
     * printed, so callers never see an exception from here.
     */
    public void updateServerGroupInfo() throws E911AdminException{
    	_tracer.debug("Inside updateServerGroupInfo()");
    	boolean val = false;
        try{
        
     	   val = CryptoUtil.isCallManagerInFipsMode();
     	  _tracer.debug("VALUES: " , val);
     	   if(val){
     		   StringBuffer sql = new StringBuffer();
                 sql.append("UPDATE "+_TABLENAME1 + " SET ");
                 sql.append(_AUTHPROTOCOL + "='SHA' ,");
                 sql.append(_PRIVPROTOCOL + "='AES128'  WHERE  ");
                 // The OR means a row with only one of the two protocols matching still gets both
                 // columns set.
                 sql.append(_AUTHPROTOCOL + "='MD5' or ");
                 sql.append(_PRIVPROTOCOL + "='DES' ;");
                 _tracer.debug("SQL Query "+sql);
                 try{
                	 // A negative return code is treated as failure; zero rows changed is not.
                	 int result = CERDBManager.getInstance().write(sql.toString(),true);
                	 _tracer.info("Update in FIPS Mode of SNMPUser to database return code = " + result);
                	 if (result< 0) 
                         throw new E911AdminException("Failed to udpate the SNMP User to DB");
     
                 }
                 catch(Exception ex){
                	 _tracer.error("Failed to update the SNMPUser data to DB " + ex);
                     throw new E911AdminException("Failed to update the SNMPUser data to DB " + ex);
                 }
        	}
    	   }
          catch(Exception e){
        	  e.printStackTrace();
        	  _tracer.debug("VALUES CATCH: " );
          }
               
    }

    /**
     * Reads CERServerGroup, converts each column and passes the values to setValues, which
     * refreshes both the committed and the staged fields. Only the first row is used. A missing
     * row is not an error: it sets m_newRecord so the next write inserts. Conversion and SQL
     * errors are rethrown as E911AdminException, and the connection is released whenever a result
     * set was obtained.
     */
    public void loadServerGroupData() throws E911AdminException {
    	_tracer.debug("Entering to LoadServerData");
    	
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT * ");

        sql.append("FROM " + _TABLENAME);

        ResultSet rs = null;
        try {

        	_tracer.debug("Entering to read the values");
            rs = CERDBManager.getInstance().read(sql.toString());

            // A null result set is treated as a failed read and turned into an exception before
            // any row access.
            if (rs == null) {
                throw new E911AdminException(
                        "Error in reading ServerGroup Entries from Database");
            }

            if (rs.next()) {

                try {
                    String serverGroupID = rs.getString(_SRVGRPID);

                    String serverGroupName = rs.getString(_SRVGRPNAME);

                    int srvGrpTCPPort = rs.getInt(_SRVGRTCPPORT);

                    int heartBeatTime = rs.getInt(_HEARTBEATTIME);

                    int heartBeatCount = rs.getInt(_HEARTBEATCOUNT);

                    int callRecTimeOut = rs.getInt(_CALLRECTIMEOUT);

                    String schemaVersion = rs.getString(_SCHEMAVERSION);

                    String syslogEnable = rs.getString(_SYSLOGENABLE);

                    // wasNull refers to the column just read, so each flag check must directly
                    // follow its own getString; for NULL the flag falls back to 'N', otherwise the
                    // first character of the trimmed text is used, e.g. " Y" gives 'Y'.
                    char syslogFlag = 'N';

                    if (!rs.wasNull())
                        syslogFlag = syslogEnable.trim().charAt(0);

                    String syslogServer = rs.getString(_SYSLOGSERVER);

                    String supportedLocales = rs.getString(_SUPPORTEDLOCALES);

                    String[] supportedLocalesAry = null;

                    // A NULL locales column leaves the array null, which getSupportedLocales
                    // reports as not found.
                    if (!rs.wasNull()) {
                        supportedLocalesAry = CERDBCommon.stringToArray(
                                supportedLocales, CALL_REC_DELIMITER);
                    }

                    String defaultLocale = rs.getString(_DEFAULTLOCALE);

                    String srvGrpNotes = rs.getString(_SRVGRPNOTES);

                    String webNotify = rs.getString(_WEBNOTIFY);

                    char webNotifyFlag = 'N';

                    if (!rs.wasNull())
                        webNotifyFlag = webNotify.trim().charAt(0);

                    String phoneNotify = rs.getString(_PHONENOTIFY);

                    char phoneNotifyFlag = 'N';

                    if (!rs.wasNull())
                        phoneNotifyFlag = phoneNotify.trim().charAt(0);

                    String emailNotify = rs.getString(_EMAILNOTIFY);

                    char emailNotifyFlag = 'N';

                    if (!rs.wasNull())
                        emailNotifyFlag = emailNotify.trim().charAt(0);

                    String interSrvGrpRtPtn = rs.getString(_INTERSRVGRPRTPTN);

                    int UDPPortBegin = rs.getInt(_UDPPORTBEGIN);

                    String digitStripPtn = rs.getString(_DIGITSTRIPPTN);

                    String ANIRPForPsapCB = rs.getString(_ANIRPFORPSAPCB);

					String discoveryTime = rs.getString(_DISCOVERYTIME);
					int incDiscoveryTime = rs.getInt(_INCDISCOVERYTIME);
					int axlDiscoveryTime = rs.getInt(_AXLDISCOVERYTIME);

					short activeServer  = rs.getShort(_ACTIVESERVER);
					String SMTPServer = rs.getString(_SMTPSERVER);
					String sourceMailID = rs.getString(_SOURCEMAILID);
					String administrator  = rs.getString(_ADMINISTRATOR);
					String administratorEmail = rs.getString(_ADMINISTRATOREMAIL);
					String reservedAttributes = rs.getString(_RESERVEDATTRIBUTES);
					String[] reservedAttrAry = null;
					// Reserved attributes are split with CERDBCommon.stringToArray on ';' only
					// when the column is not NULL; otherwise null is passed and setValues keeps
					// the previous array.
					if(!rs.wasNull())
						reservedAttrAry = CERDBCommon.stringToArray(
                                reservedAttributes, CALL_REC_DELIMITER);
					int typeOfService	= rs.getInt(_TYPEOFSERVICE);
					int promptRepeatCount	= rs.getInt(_PROMPTREPEATCOUNT);
					String defaultDN = rs.getString(_DEFAULTDN);
					// Both a real NULL and the literal text "null" become an empty string.
					if (defaultDN == null || defaultDN.equals("null"))
						defaultDN="";

					String intradoRPs = rs.getString(_INTRADORPS);
				
					// These flag columns are read with getBoolean, while insert and update write
					// them as the characters 't' and 'f'.
					boolean switchipdynamicupdate = rs.getBoolean(_SWITCHIPDYNAMICUPDATE);
					int maxConcurrentSessions = rs.getInt(_MAXCONCURRENTSESSIONS);
					// A NULL or empty column gives 0; otherwise the stored text is decrypted and
					// parsed, so text that does not decrypt to digits makes the whole load fail
					// with an E911AdminException.
					int licensedNodeCount = decryptLicenseCount(rs.getString(_LICENSEDNODECOUNT));
					boolean securedConnectionStatus = rs.getBoolean(_SECUREDCONNECTIONSTATUS);
					_tracer.info("Value of securedConnectionStatus in loadServerGroupData is " + securedConnectionStatus);
					boolean AXLandClusterSecuredStatus = rs.getBoolean(_AXLCLUSTERSECUREDSTATUS);
					_tracer.info("Value of AXLandClusterSecuredStatus in loadServerGroupData is " + AXLandClusterSecuredStatus);
				
                    int discoveryAlert = rs.getInt(_DiscoveryAlert);                        
                    String language = rs.getString(_LANGUAGE);
                    _tracer.info(" Value of discoveryAlert time in loadServerGroupData is " + discoveryAlert);
					_tracer.debug("Entering to setValues");

					// setValues both commits these values and copies them into the staged fields,
					// discarding any edits staged since the last load.
					setValues(serverGroupID, serverGroupName, srvGrpTCPPort,
                            heartBeatTime, heartBeatCount, callRecTimeOut,
                            schemaVersion, syslogFlag, syslogServer,
                            supportedLocalesAry, defaultLocale, srvGrpNotes,
                            webNotifyFlag, phoneNotifyFlag, emailNotifyFlag,
                            interSrvGrpRtPtn, UDPPortBegin, digitStripPtn,
                            ANIRPForPsapCB, discoveryTime, incDiscoveryTime, axlDiscoveryTime, 
                            activeServer,SMTPServer,sourceMailID,
                            administrator,administratorEmail,
                            reservedAttrAry,typeOfService, promptRepeatCount,
                            language, intradoRPs, switchipdynamicupdate, maxConcurrentSessions,
                            licensedNodeCount, securedConnectionStatus,
                            AXLandClusterSecuredStatus, 
                            discoveryAlert, defaultDN);
                        
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException(
                            "SQL exception while reading server group data..."
                                    + ex);
                }

                // Reached only when the row was converted without error, so a failed conversion
                // leaves m_newRecord unchanged.
                m_newRecord = false;
            } else {
                _tracer.warning("No Server Group Data found in " + "Database... ");

                // An empty table makes the next writeServerGroupData insert a row; the committed
                // and staged fields keep whatever they held before.
                m_newRecord = true;
            }
        } catch (SQLException se) {

            se.printStackTrace();

            throw new E911AdminException(
                    "SQL exception while reading server group data..." + se);
        } catch (Exception ex) {

            ex.printStackTrace();

            throw new E911AdminException(
                    "Cannot find ServerGroup records in the Database...");

        } finally {
            if (rs != null)
                CERDBManager.getInstance().releaseConnection(rs);
        }

    }


    /**
     * Rebuilds m_serverGroupAttr from committed values as six TAG=value strings in fixed order:
     * active server, SMTP server, source mail ID, company name, cycle counter and CPMN enable. A
     * missing value leaves just "TAG=". For example active server 0, SMTP server "mx" and reserved
     * entry "CycleCounter=3" give "ACTIVE_SERVER=P", "SMTPServer=mx" and "CycleCounter=3" in slots
     * 0, 1 and 4.
     */
    protected void formServerGroupReservedAttr() throws E911AdminException {
	  
		m_serverGroupAttr = new String[6];
		m_serverGroupAttr[0] = ACTIVE_SERVER_TAG + EQUALS_STRING + getActiveServer();
		m_serverGroupAttr[1] = SMTP_SERVER + EQUALS_STRING;
		m_serverGroupAttr[2] = SOURCE_MAIL_ID + EQUALS_STRING;
		m_serverGroupAttr[3] = COMPANY_NAME_TAG + EQUALS_STRING;
		m_serverGroupAttr[4] = CYCLE_COUNTER_TAG + EQUALS_STRING;
		m_serverGroupAttr[5] = CPMN_ENABLE_TAG + EQUALS_STRING;
		
	  
	  // getSMTPServer and getSourceEmailID throw when their value is null; the catches leave the
	  // entry as "TAG=" so a missing value does not stop the rebuild.
	  try {
		m_serverGroupAttr[1] += getSMTPServer();
	  }
	  catch (E911AdminException ex) {
		ex.printStackTrace();
		m_serverGroupAttr[1] += "";
	  }
	
	  try {
	  	m_serverGroupAttr[2] += getSourceEmailID();
	  }
	  catch (Exception ex) {
		ex.printStackTrace();
		m_serverGroupAttr[2] += "";
	  }

		
		// Values are copied from the committed reserved attributes by tag prefix; if a tag occurs
		// twice its values are concatenated, e.g. "CycleCounter=1" and "CycleCounter=2" give
		// "CycleCounter=12".
		if (m_reservedAttributes != null) {
			for (int i = 0; i < m_reservedAttributes.length; i++) {
				if (m_reservedAttributes[i].startsWith(COMPANY_NAME_TAG)) {
					m_serverGroupAttr[3] += m_reservedAttributes[i].substring
								(m_reservedAttributes[i].indexOf(EQUAL_TO_STRING)+1,
								m_reservedAttributes[i].length());
				}
				
				else if (m_reservedAttributes[i].startsWith(CYCLE_COUNTER_TAG)) {
					m_serverGroupAttr[4] += m_reservedAttributes[i].substring
								(m_reservedAttributes[i].indexOf(EQUAL_TO_STRING)+1,
								m_reservedAttributes[i].length());
				}
				
				else if (m_reservedAttributes[i].startsWith(CPMN_ENABLE_TAG)) {
					m_serverGroupAttr[5] += m_reservedAttributes[i].substring
								(m_reservedAttributes[i].indexOf(EQUAL_TO_STRING)+1,
								m_reservedAttributes[i].length());
				}
			}
		}

		  
    }

	/**
	 * Parses the staged attribute array back into staged fields: the active server, SMTP server
	 * and source mail ID go through their setters, and the company name, cycle counter and CPMN
	 * entries are rebuilt into m_reservedAttributes_t. Entries with no known tag are ignored. Each
	 * value is the text after the first '=', so "SMTPServer=" yields an empty string, not null.
	 */
	private void setIndividualReservedAttributes() {
		
		// Parse each tagged attribute individually.
        
		m_reservedAttributes_t = null;

		// The staged reserved attributes were reset just above, so a tag missing from the array is
		// dropped rather than kept from an earlier value.
		for (int i = 0; i<m_serverGroupAttr_t.length ; i++) {

    		// The ACTIVE_SERVER value is mapped by setActiveServer(String): "P" gives 0, anything
    		// else 1.
    		if (m_serverGroupAttr_t[i].startsWith(ACTIVE_SERVER_TAG)) {
    			String val = m_serverGroupAttr_t[i].substring(
    				m_serverGroupAttr_t[i].indexOf(EQUAL_TO_STRING)+1, 
    				m_serverGroupAttr_t[i].length());
    			setActiveServer( val);
    		}
    		
    		else if (m_serverGroupAttr_t[i].startsWith(SMTP_SERVER)) {
    			String val = m_serverGroupAttr_t[i].substring(
    				m_serverGroupAttr_t[i].indexOf(EQUAL_TO_STRING)+1, 
    				m_serverGroupAttr_t[i].length());
    			setSMTPServer(val);
    		}
    		
    		else if (m_serverGroupAttr_t[i].startsWith(SOURCE_MAIL_ID)) {
    			String val = m_serverGroupAttr_t[i].substring(
    				m_serverGroupAttr_t[i].indexOf(EQUAL_TO_STRING)+1, 
    				m_serverGroupAttr_t[i].length());
    			setSourceEmailID(val);
    		}
    		
    		else if (m_serverGroupAttr_t[i].startsWith(COMPANY_NAME_TAG)) {
    			// The three-slot array is created on the first reserved tag, so an array with none
    			// of them leaves m_reservedAttributes_t null and the column is written as NULL;
    			// slots whose tag is absent stay null.
    			if (m_reservedAttributes_t==null)
    				m_reservedAttributes_t = new String[3];
    			m_reservedAttributes_t[0] = COMPANY_NAME_TAG + EQUALS_STRING+ m_serverGroupAttr_t[i].substring(
               		m_serverGroupAttr_t[i].indexOf(EQUAL_TO_STRING)+1,
               	m_serverGroupAttr_t[i].length());
			}
			
			else if (m_serverGroupAttr_t[i].startsWith(CYCLE_COUNTER_TAG)) {
    			if (m_reservedAttributes_t==null)
    				m_reservedAttributes_t = new String[3];
    			m_reservedAttributes_t[1] = CYCLE_COUNTER_TAG + EQUALS_STRING + m_serverGroupAttr_t[i].substring(
    				m_serverGroupAttr_t[i].indexOf(EQUAL_TO_STRING)+1,
    				m_serverGroupAttr_t[i].length());
			}

			else if (m_serverGroupAttr_t[i].startsWith(CPMN_ENABLE_TAG)) {
    			if (m_reservedAttributes_t==null)
    				m_reservedAttributes_t = new String[3];
    			m_reservedAttributes_t[2] = CPMN_ENABLE_TAG + EQUALS_STRING + m_serverGroupAttr_t[i].substring(
    				m_serverGroupAttr_t[i].indexOf(EQUAL_TO_STRING)+1,
    				m_serverGroupAttr_t[i].length());
			}
		}
    
    }

	//Methods for ACTIVE_SERVER
	public String getActiveServer() throws E911AdminException {
        // Committed value 0 reads as "P"; every other short, including 1, reads as "B".
        if (m_activeServer == 0)
            return "P";
        else
            return "B";
    }

	/**
	 * The comparison is exact and case-sensitive: only "P" stages 0, while "p", "B" or anything
	 * else stages 1.
	 */
	public void setActiveServer(String server) {
		m_modified = true;
        if (server.equals("P"))
            m_activeServer_t = 0;
        else
            m_activeServer_t = 1;
    }

    /**
     * Stages the raw number with no range check.
     */
    public void setActiveServer(short server) {
        m_activeServer_t = server;
        m_modified = true;
    }

	//Methods for SMTPServer
	public String getSMTPServer() throws E911AdminException {
        // Like the other string getters here, a null committed value is reported as a missing key
        // by throwing instead of returning null.
        if (m_SMTPServer == null)
            throw new E911AdminException("SMTP Server : Key not found...");

        return m_SMTPServer;
    }

	/**
	 * String setters trim before staging; null stays null and is later written as SQL NULL.
	 */
	public void setSMTPServer(String server) {
        if (server != null)
            server = server.trim();

        m_SMTPServer_t = server;
		
        m_modified = true;
    }

    //Methods for Source Email Id
	public String getSourceEmailID() throws E911AdminException {
        if (m_sourceMailID == null)
            throw new E911AdminException("Source Mail Id : Key not found...");
		
        return m_sourceMailID;
    }

	public void setSourceEmailID(String email) {
		if (email != null)
		  email = email.trim();
		  
		m_sourceMailID_t = email;
       
		m_modified = true;
  }
	  //Methods for adminstrator attributes
	public String getAdministrator() throws E911AdminException {
		if (m_administrator == null)
		  throw new E911AdminException("Administrator :  Key not found...");
		
		return m_administrator;
	}

	public void setAdministrator(String admin) {
        if (admin != null)
            admin = admin.trim();

        m_administrator_t = admin;
		
        m_modified = true;
    }

    //Methods for AdministratorEmail attribute
	public String getAdministratorEmailID() throws E911AdminException {
		if (m_administratorEmail == null)
		  throw new E911AdminException("Administrator email ID :  Key not found...");
		
		return m_administratorEmail;
	}

	public void setAdministratorEmailID(String email) {
        if (email != null)
            email = email.trim();

        m_administratorEmail_t = email;
		
        m_modified = true;
    }

       
    /** get the web notification enable flag
     * 
     * @return true or false
     * @throws E911AdminException
     */
    public boolean isWebNotificationEnable() throws E911AdminException {
        if (m_webNotify == 'y' || m_webNotify == 'Y')
            return true;
        else
            return false;
    }

    /** set the web notification enable flag
     * 
     * @param value
	 * @throws E911AdminException
     */
    public void setWebNotificationEnable(char value) throws E911AdminException {
        m_webNotify_t = value;
        m_modified = true;
    }

	
	/**
	 * The boolean overloads stage uppercase 'Y' or 'N', both of which the is...Enable checks
	 * understand once the value is written and reloaded.
	 */
	public void setWebNotificationEnable(boolean value) throws 
	E911AdminException {
        if (value)
            m_webNotify_t = 'Y';
        else
            m_webNotify_t = 'N';

        m_modified = true;
    }

    /** get the phone notification enable flag
     * 
     * @return true or false
     * @throws E911AdminException
     */
    public boolean isPhoneNotificationEnable() throws E911AdminException {
        if (m_phoneNotify == 'y' || m_phoneNotify == 'Y')
            return true;
        else
            return false;
    }

    /** set the PhoneNotifcation flag
     * 
     * @param value
     * @throws E911AdminException
     */
    public void setPhoneNotificationEnable(char value) throws E911AdminException {
        m_phoneNotify_t = value;
        m_modified = true;
    }

    public void setPhoneNotificationEnable(boolean value) throws E911AdminException {
        if (value)
            m_phoneNotify_t = 'Y';
        else
            m_phoneNotify_t = 'N';

        m_modified = true;
    }

    /** get the email notification enable flag
     * 
     * @return true or false
     * @throws E911AdminException
     */
    public boolean isEmailNotificationEnable() throws E911AdminException {
        if (m_emailNotify == 'y' || m_emailNotify == 'Y')
            return true;
        else
            return false;
    }

    /** set the EmailNotifcation flag
     * 
     * @param value
     * @throws E911AdminException
     */
    public void setEmailNotificationEnable(char value) throws 
	E911AdminException {
        m_emailNotify_t = value;
        m_modified = true;
    }

    public void setEmailNotificationEnable(boolean value) 
		throws E911AdminException {
        if (value)
            m_emailNotify_t = 'Y';
        else
            m_emailNotify_t = 'N';

        m_modified = true;
    }

    /** get the ANI Route Pattern For Callback 
     * 
     * @return the ANI route pattern
     * @throws E911AdminException
     */

    public String getANIRoutePointPattern() throws E911AdminException {
        if (m_ANIRPForPsapCB == null)
            throw new E911AdminException(
                    "ANI Route Ptn for PSAP CallBack:  Key not found...");

        return m_ANIRPForPsapCB;
    }

    public void setANIRoutePointPattern(String pattern)
            throws E911AdminException {
        if (pattern != null)
            pattern = pattern.trim();

        m_ANIRPForPsapCB_t = pattern;
        m_modified = true;
    }

    public String getANIDigitStripPattern() throws E911AdminException {
        if (m_digitStripPtn == null)
            throw new E911AdminException(
                    "Digit Strip Pattern : Key not found...");

        return m_digitStripPtn;
    }

    public void setANIDigitStripPattern(String pattern)
            throws E911AdminException {
        if (pattern != null)
            pattern = pattern.trim();

        m_digitStripPtn_t = pattern;
        m_modified = true;
    }

    public int getMediaTermUDPPortBegin() throws E911AdminException {

        // Negative means never loaded; a stored 0 is returned as is.
        if (m_UDPPortBegin < 0) {
            throw new E911AdminException("UPPortBegin : Key not found");
        }

        return m_UDPPortBegin;
    }

    public void setMediaTermUDPPortBegin(int begin) throws E911AdminException {
        m_UDPPortBegin_t = begin;
        m_modified = true;
    }

    /**
     * Returns the number of the committed primary route point, which loadEmergencyNumbers fills
     * from the Server 0 row.
     */
    public String getPrimaryRoutePoint() throws E911AdminException {
        if (m_primaryRoutePt == null)
            throw new E911AdminException(
                    "Primary route Point : Key not found...");

        String number = m_primaryRoutePt.getEmergencyNumber();

        return number;
    }

    /**
     * Creates the staged primary on first use or reuses the existing object, then makes it its own
     * primary number and marks it server 0. When the staged object came from loadEmergencyNumbers
     * it is shared with the committed field, so the reuse branch changes that object too.
     */
    public void setPrimaryRoutePoint(String primary) throws E911AdminException {
        if (m_primaryRoutePt_t == null) {
            m_primaryRoutePt_t = new E911EmergencyNumber(primary);
            m_primaryRoutePt_t.setPrimaryEmergencyNumber(primary);
        } else {
            m_primaryRoutePt_t.setEmergencyNumber(primary);
            m_primaryRoutePt_t.setPrimaryEmergencyNumber(primary);
        }

        m_primaryRoutePt_t.setServer(0);

        m_modifiedPrimaryRoutePoint = true;

    }

    /**
     * Persists the staged primary; on failure the staged reference is pointed back at the
     * committed object and the error is rethrown, leaving the dirty flag set.
     */
    protected void writePrimaryRoutePointData() throws E911AdminException {

        try {
            m_primaryRoutePt_t.writeEmergencyNumberData();
        } catch (E911AdminException ex) {
            m_primaryRoutePt_t = m_primaryRoutePt;

            throw ex;
        }

        m_primaryRoutePt = m_primaryRoutePt_t;
        m_modifiedPrimaryRoutePoint = false;

    }

    public String getBackupRoutePoint() throws E911AdminException {
        if (m_backupRoutePt == null)
            throw new E911AdminException(
                    "Backup route Point : Key not found...");

        // String.valueOf on a String returns the same text, or "null" when getEmergencyNumber
        // gives null.
        String number = String.valueOf(m_backupRoutePt.getEmergencyNumber());

        return number;
    }

    /**
     * A backup can only be staged after a primary exists in the staged fields; it records the
     * primary's current number as its primary and is marked server 1. Changing the primary
     * afterwards does not touch this stored reference.
     */
    public void setBackupRoutePoint(String backup) throws E911AdminException {
        if (m_primaryRoutePt_t == null)
            throw new E911AdminException(
                    "Primary route Point not found. Cannot insert"
                            + " backup route Point...");

        if (m_backupRoutePt_t == null) {
            m_backupRoutePt_t = new E911EmergencyNumber(backup);
            m_backupRoutePt_t.setPrimaryEmergencyNumber(m_primaryRoutePt_t
                    .getEmergencyNumber());
        } else {

            m_backupRoutePt_t.setEmergencyNumber(backup);
            m_backupRoutePt_t.setPrimaryEmergencyNumber(m_primaryRoutePt_t
                    .getEmergencyNumber());
        }
        m_backupRoutePt_t.setServer(1);

        m_modifiedBackupRoutePoint = true;
    }

    /**
     * Unlike the primary, a failed backup write is only logged: the staged backup reverts to the
     * committed one, that is then committed again, and the dirty flag is cleared, so write returns
     * normally.
     */
    protected void writeBackupRoutePointData() throws E911AdminException {
        try {
            m_backupRoutePt_t.writeEmergencyNumberData();
        } catch (E911AdminException ex) {
            m_backupRoutePt_t = m_backupRoutePt;

            _tracer.error("Error encountered: " + ex.getMessage());
        }

        m_backupRoutePt = m_backupRoutePt_t;
        m_modifiedBackupRoutePoint = false;

    }

    //Methods for Discovery Type

    public synchronized String getDiscoveryType() throws E911AdminException {
        return "";
    }

    public synchronized String getDiscoveryType(boolean fetchFromDir)
            throws E911AdminException {
        if (fetchFromDir)
            loadServerGroupData();

        return "";
    }

    public void setDiscoveryType(String type) throws E911AdminException {
    }

	//Methods for Discovery Schedule

    public synchronized String getDiscoverySchedule() throws E911AdminException {

        // Null means the schedule was never loaded or the DiscoveryTime column is NULL.
        if (m_discoveryTime == null)
            throw new E911AdminException(
                    "Discovery Schedule: Key not found...");

        return m_discoveryTime;
    }

    /**
     * The fetchFromDir overloads reload the whole server-group row first, which also overwrites
     * every staged edit with database values.
     */
    public synchronized String getDiscoverySchedule(boolean fetchFromDir)
            throws E911AdminException {
        if (fetchFromDir)
            loadServerGroupData();

        return getDiscoverySchedule();
    }

    public void setDiscoverySchedule(String schedule) throws E911AdminException {
        if (schedule != null)
            schedule = schedule.trim();

        m_discoveryTime_t = schedule;
        m_modified = true;
    }

	//Methods for Incremental Discovery interval

	public synchronized int getIncrementalDiscoveryInterval() throws E911AdminException {
        if (m_incDiscoveryTime < 0)
            throw new E911AdminException("Incremental Dsicovery Interval:Key Not Found..");
        return m_incDiscoveryTime;
    }    

	public synchronized int getIncrementalDiscoveryInterval(boolean fetchFromDir) throws E911AdminException{

        if(fetchFromDir)
            loadServerGroupData();
        
        return getIncrementalDiscoveryInterval();
    } 

	/**
	 * Interval setters stage the value without range checks; a negative value makes the getter
	 * throw once it is written and reloaded.
	 */
	public void setIncrementalDiscoveryInterval(int val) throws E911AdminException {
        m_incDiscoveryTime_t = val;
        m_modified = true;
    }
	
	public synchronized int getAXLIncrementalDiscoveryInterval() throws E911AdminException {
        if (m_axlDiscoveryTime < 0)
            throw new E911AdminException("AXLIncremental Discovery Interval:Key Not Found..");
        return m_axlDiscoveryTime;
    }    

	public synchronized int getAXLIncrementalDiscoveryInterval(boolean fetchFromDir) throws E911AdminException{

        if(fetchFromDir)
            loadServerGroupData();
        
        return getAXLIncrementalDiscoveryInterval();
    } 

	public void setAXLIncrementalDiscoveryInterval(int val) throws E911AdminException {
        m_axlDiscoveryTime_t = val;
        m_modified = true;
    }


    /**
     * A null list is reported as an exception; otherwise the committed records are passed through
     * CERDBCommon.clone before being returned.
     */
    public synchronized String[] getSNMPUserList() throws E911AdminException {
    	_tracer.info("E911ServerGroupParameters -> getSNMPUserList");
        if (m_SNMPUserList == null)
            throw new E911AdminException("SNMPv3 User found...");

        return CERDBCommon.clone(m_SNMPUserList);
    }

    /**
     * With fetchFromDir the FIPS protocol rewrite runs first; the list is then reloaded from the
     * table whatever the flag, which also replaces any staged SNMPv3 edits.
     */
    public synchronized String[] getSNMPUserList(boolean fetchFromDir)
            throws E911AdminException {
        if (fetchFromDir) {
            updateServerGroupInfo();
        }
        loadSNMPv3UserList();
        return getSNMPUserList();
    }

    /**
     * Stages a record array in the format built by loadSNMPv3UserList and parsed by parseSNMPUser;
     * writeSNMPUserList later diffs it against the loaded list by IP address pattern.
     */
    public void setSNMPUserList(String[] snmp) throws E911AdminException {
        m_SNMPUserList_t = CERDBCommon.clone(snmp);
        m_modifiedSNMPUser = true;
    }
    
    public synchronized String[] getSNMPCommunityList() throws E911AdminException {
        if (m_SNMPCmtyStringList == null)
            throw new E911AdminException(
                    "SNMP COmmunity String: Key not found...");

        return CERDBCommon.clone(m_SNMPCmtyStringList);
    }

    /**
     * Reloading also resets the staged community list to the table contents.
     */
    public synchronized String[] getSNMPCommunityList(boolean fetchFromDir)
            throws E911AdminException {
        if (fetchFromDir)
            loadSNMPCommunityStringList();

        return getSNMPCommunityList();
    }

    /**
     * Entries must follow the ip|read||timeout|retries||| format that parseSNMPCommunitySting
     * expects, with the IP address pattern as the key used for diffing.
     */
    public void setSNMPCommunityList(String[] snmp) throws E911AdminException {
        m_SNMPCmtyStringList_t = CERDBCommon.clone(snmp);
        m_modifiedSNMPCmtyString = true;
    }

    /**
     * To return the TCPPort
     *
     * @return the TCP port
     * @throws E911AdminException
     */
    public int getServerGroupTCPPort() throws E911AdminException {
        if (m_srvGrpTCPPort < 0)
            throw new E911AdminException("ServerGroup TCPPort: Key not found");
        return m_srvGrpTCPPort;
    }

    /** To update the TCP port
     *
     * @param port
     * @throws E911AdminException
     */
    public void setServerGroupTCPPort(int port) throws E911AdminException {
        m_srvGrpTCPPort_t = port;
        m_modified = true;
    }

    /**
     * To return the heartBeatCount
     *
     * @return the heartBeatCount
     * @throws E911AdminException
     */
    public int getHeartBeatCount() throws E911AdminException {
        if (m_heartBeatCount < 0)
            throw new E911AdminException("HeartBeatCount: Key not found");
        return m_heartBeatCount;
    }

    /**
     * To update the HeartBeatCount
     *
     * @param count
     * @throws E911AdminException
     */
    public void setHeartBeatCount(int count) throws E911AdminException {
        m_heartBeatCount_t = count;
        m_modified = true;
    }

    /** To return the activecalltimeout
     *
     * @return the activecalltimeout
     * @throws E911AdminException
     */
    public int getActiveCallTimeout() throws E911AdminException {
        if (m_callRecTimeOut < 0)
            throw new E911AdminException("ActvieCallTimeOut: Key not found");

        return m_callRecTimeOut;
    }

    /**
     * To update the activecalltimeout
     *
     * @param timeout
     * @throws E911AdminException
     */
    public void setActiveCallTimeout(int timeout) throws E911AdminException {
        m_callRecTimeOut_t = timeout;
        m_modified = true;
    }

    /**
     * To return the syslogEnable Flag
     *
     * @return true or false
     * @throws E911AdminException
     */
    public boolean isSysLogEnable() throws E911AdminException {
        if (m_syslogEnable == 'Y' || m_syslogEnable == 'y')
            return true;
        return false;
    }

    /**
     * To set the syslogenable flag
     *
     * @param value
     * @throws E911AdminException
     */
    public void setSysLogEnable(char value) throws E911AdminException {
        m_syslogEnable_t = value;
        m_modified = true;
    }
    
    /**
     * Scans the committed reserved attributes for a CpmnEnable entry and returns false only when
     * its value is "N" in either case; no entry, or any other value, gives true. For
     * ["CompanyName=X", "CpmnEnable=n"] the value becomes "n" at the second entry and the result
     * is false. A null reserved array throws, while an error during the scan is logged and the
     * result so far is returned.
     */
    public boolean getCpmnEnable() throws E911AdminException {
		String value ="";
    	boolean rt =true;
    	if (m_reservedAttributes == null)
		  throw new E911AdminException("Null Reserved Attributes!!!");
		
		String[] reservedAttr = CERDBCommon.clone(m_reservedAttributes);

		try {
			if (reservedAttr != null) {
	            for (int i = 0; i < reservedAttr.length; i++) {
			
					if (reservedAttr[i].startsWith(CPMN_ENABLE_TAG)) {
								
						value += m_reservedAttributes[i].substring(
							m_reservedAttributes[i].indexOf(EQUAL_TO_STRING)+1,
							m_reservedAttributes[i].length());
						
						_tracer.debug("the value of reservedattributes is" + value);
					}
					// The "N" test runs on every pass, so once the value matched, the result stays
					// false even if later entries are not CpmnEnable.
					if(value!=null)
					     _tracer.debug("the value of reservedattributes if it is not null" + value);
					if(value.equalsIgnoreCase("N")){
						rt=false;
					}
				}
			}
        }
        	catch (Exception ex) {
            	_tracer.info("RSM::ERROR");
            	ex.printStackTrace();
        }
        
        return rt;
	
     }

     public void setSysLogEnable(boolean value) throws E911AdminException {
        if (value)
            m_syslogEnable_t = 'Y';
        else
            m_syslogEnable_t = 'N';
        m_modified = true;
    }
    
    
    
    /**
     * To return the schemaversion
     *
     * @return the schemaversion
     * @throws E911AdminException
     */
    public String getSchemaVersion() throws E911AdminException {

        if (m_schemaVersion == null) {
            throw new E911AdminException("Schema Version: Key not found...");
        }

        return m_schemaVersion;
    }

    /**
     * To set the given schemaversion
     *
     * @param version
     * @throws E911AdminException
     */
    public void setSchemaVersion(String version) throws E911AdminException {
        if (version != null)
            version = version.trim();

        m_schemaVersion_t = version;
        m_modified = true;
    }

    /**
     * To return servergroupnotes
     *
     * @return the server group notes
     * @throws E911AdminException
     */
    public String getServerGroupNotes() throws E911AdminException {
        if (m_srvGrpNotes == null)
            throw new E911AdminException(
                    "Server Group Notes : Key not found...");

        return m_srvGrpNotes;
    }

    /**
     * To set the server group notes
     *
     * @param notes
     * @throws E911AdminException
     */
    public void setServerGroupNotes(String notes) throws E911AdminException {
        m_srvGrpNotes_t = notes;
        m_modified = true;
    }

    /**
     * To return the inter server group route pattern
     *
     * @return inter server group route pattern
     *
     * @throws E911AdminException
     */
    public String getInterServerGroupRoutePattern() throws E911AdminException {
        if (m_interSrvGrpRtPtn == null) {
            throw new E911AdminException(
                    "InterServerGroup RT Pattern: Key not found...");
        }
        return m_interSrvGrpRtPtn;

    }

    /**
     * To set the inter server group Route pattern
     *
     * @param pattern
     * @throws E911AdminException
     */
    public void setInterServerGroupRoutePattern(String pattern)
            throws E911AdminException {
        if (pattern != null)
            pattern = pattern.trim();

        m_interSrvGrpRtPtn_t = pattern;
        m_modified = true;

    }

    /**
     * To return the default locale
     *
     * @return default locale
     * @throws E911AdminException
     */
    public String getDefaultLocale() throws E911AdminException {
        if (m_defaultLocale == null)
            throw new E911AdminException(
                    "Default locale : Key not found...");
        return m_defaultLocale;
    }

    /**
     * To set the default Locale
     *
     * @param locale
     * @throws E911AdminException
     */
    public void setDefaultLocale(String locale) throws E911AdminException {
        m_defaultLocale_t = locale;
        m_modified = true;
    }

    /**
     * To return the supported locales
     *
     * @return the supported locales
     * @throws E911AdminException
     */
    public String[] getSupportedLocales() throws E911AdminException {
        // Unlike the other array getters, the committed array is returned itself, so a caller that
        // modifies it changes the cached locales.
        if (m_supportedLocales == null)
            throw new E911AdminException(
                    "Supported Locales : Key not found...");
        return m_supportedLocales;

    }

    /**
     * To set the supported locales
     *
     * @param list
     * @throws E911AdminException
     */
    public void setSupportedLocales(String[] list) throws E911AdminException {
        m_supportedLocales_t = CERDBCommon.clone(list);
        m_modified = true;
    }

    /**
     * To return server group id
     *
     * @return server group id
     * @throws E911AdminException
     */
    public String getServerGroupID() throws E911AdminException {

        if (m_serverGroupID == null) {
            throw new E911AdminException("Server Group ID: Key not found...");
        }

        return m_serverGroupID;

    }

    public void setServerGroupID(String serverGroupID) throws E911AdminException {
        if (serverGroupID != null)
            serverGroupID = serverGroupID.trim();
    }

    /**
     * To return servergroupname
     *
     * @return the server group name
     * @throws E911AdminException
     */
    public String getServerGroupName() throws E911AdminException {

        if (m_serverGroupName == null) {
            throw new E911AdminException("Server Group Name: Key not found...");
        }

        return m_serverGroupName;

    }

    /**
     * To set the server group name
     *
     * @param name
     * @throws E911AdminException
     */
    public void setServerGroupName(String name) throws E911AdminException {
        if (name != null)
            name = name.trim();

        m_serverGroupName_t = name;
        m_modified = true;
    }
	
	/**
     * To return the language
     *
     * @return the language
     * @throws E911AdminException
     */
    
    public String getlanguage() throws E911AdminException {

        if (m_language == null) {
            throw new E911AdminException("Language: Key not found...");
        }

        return m_language;

    }

   /**
    * Trims and then normalises three alternate spellings, ignoring case: "English" becomes
    * "English(US)", "Spanish(Spain) Voice Alerts only" becomes "Spanish(Spain)" and
    * "CanadianFrench" becomes "French(Canada)"; any other text, and null, is staged unchanged.
    * Because assignCacheValueToTemp calls this, a loaded alternate spelling is normalised in the
    * staged copy and written back in that form by the next server-group write.
    */
   public void setlanguage(String language)
            throws E911AdminException {
        	if (language != null){
                _tracer.debug("language is not null it is " + language);
            	language = language.trim();
            }
            if("English".equalsIgnoreCase(language)){
                _tracer.debug("language is English;make as English(US)");
                language="English(US)";
            }
            if("Spanish(Spain) Voice Alerts only".equalsIgnoreCase(language))
            {
                _tracer.debug("language is Spanish(Spain) Voice Alerts only;make as Sanish(Spain)");
                language="Spanish(Spain)";
            }
            if("CanadianFrench".equalsIgnoreCase(language))
            {
                _tracer.debug("language is CanadianFrench;make as French(Canada)");
                language="French(Canada)";
            }

        	m_language_t = language;
       		m_modified = true;
    }

    /**
     * To return heartbeat time
     *
     * @return heart beat time
     * @throws E911AdminException
     */
    public int getHeartBeatInterval() throws E911AdminException {

        if (m_heartBeatTime < 0) {
            throw new E911AdminException("HeartBeatTime: Key not found...");
        }

        return m_heartBeatTime;

    }

    /**
     * To set the heartbeat time
     *
     * @param heartbeat
     * @throws E911AdminException
     */
    public void setHeartBeatInterval(int heartbeat) throws E911AdminException {
        m_heartBeatTime_t = heartbeat;
        m_modified = true;
    }

    /**
     * To return ANICalledExtMapping
     *
     * @return String array of ANICalledExtMapping
     * @throws E911AdminException
     */
    public synchronized String[] getANICalledExtMapList()
            throws E911AdminException {
        if (m_ANICalledExtMapList == null)
            throw new E911AdminException(
                    "ANI Called Ext Map : Key not found...");
        return CERDBCommon.clone(m_ANICalledExtMapList);
    }

    /**
     * To return ANICalledExtMapping from directory if specified
     *
     * @return String array of ANICalledExtMapping
     * @throws E911AdminException
     */
    public synchronized String[] getANICalledExtMapList(boolean fetchFromDir)
            throws E911AdminException {

        // Reloading also replaces the staged mapping list with the table contents.
        if (fetchFromDir)
            loadANICalledExtMapList();

        return getANICalledExtMapList();
    }

    /**
     * To set the ANICalledExtMapping
     *
     * @param list
     * @throws E911AdminException
     */
    public void setANICalledExtMapList(String[] list)
            throws E911AdminException {
        // Each entry must be a RtPattern=..;ANI=..;CallerExt=..;CallDate=..; record; entries are
        // matched to rows by their ANI value when written.
        m_ANICalledExtMapList_t = CERDBCommon.clone(list);
        m_modifiedANICalledExtMap = true;
    }
	
	/**
     * To return the server group attributes
     *
     * @return String array of server group attributes
     * @throws E911AdminException
     */
    public synchronized String[] getServerGroupAttributes()
            throws E911AdminException {
        if (m_serverGroupAttr == null)
            throw new E911AdminException(
                    "Reserved attributes : Key not found...");
        return CERDBCommon.clone(m_serverGroupAttr);
    }

    /**
     * To return the server group attributes from directory if specified
     *
     * @return String array of server group attributes
     * @throws E911AdminException
     */
    public synchronized String[] getServerGroupAttributes(boolean fetchFromDir)
            throws E911AdminException {

        if (fetchFromDir)
            loadServerGroupData();

        return getServerGroupAttributes();
    }

    /**
     * To set the server group attributes
     *
     * @param list
     * @throws E911AdminException
     */
    public void setServerGroupAttributes(String[] list)
            throws E911AdminException {
		// Stages the six-entry attribute array and parses it into individual staged fields. An
		// exception raised while parsing is logged and swallowed after m_modified has already been
		// raised.
		try {
        	m_serverGroupAttr_t = CERDBCommon.clone(list);
        	m_modified = true;
			setIndividualReservedAttributes();
        }
        catch (Exception ex) {
			_tracer.info("RSM::ERROR");
			ex.printStackTrace();
		}
    }

    
    
   
    /** get syslog server
     *
     * @return syslog server
     * @throws E911AdminException
     */
    public String getSyslogServer() throws E911AdminException {
        if (m_syslogServer == null)
            throw new E911AdminException("SyslogServer : Key not found...");
        return m_syslogServer;

    }
	
    /** set syslogserver
     *
     * @param server
     * @throws E911AdminException
     */
    public void setSyslogServer(String server) throws E911AdminException {
        if (server != null)
            server = server.trim();
        m_syslogServer_t = server;
        m_modified = true;
    }
    
    /**
     * TypeOfService, DefaultDN and PromptRepeatCount getters return the committed value directly,
     * with no not-found check.
     */
    public int getTypeOfService()
    throws E911AdminException {
        return m_typeOfService;
    }

    public void setTypeOfService(int typeOfService)
        throws E911AdminException {
        m_typeOfService_t = typeOfService;
        m_modified = true;
    }

    public String getDefaultDN()
        throws E911AdminException {
        return m_defaultDN;
    }	

    public void setDefaultDN(String defaultDN)
        throws E911AdminException {
        m_defaultDN_t = defaultDN;
        m_modified = true;
    }

    public int getPromptRepeatCount()
        throws E911AdminException {
        return m_promptRepeatCount;
    }
        
    public void setPromptRepeatCount(int promptRepeatCount)
            throws E911AdminException {
        m_promptRepeatCount_t = promptRepeatCount;
        m_modified = true;
    }
	
	/**
	 * Writes the committed field, not a staged one, yet still raises m_modified so the next write
	 * includes it in the UPDATE.
	 */
	public void setIntradoRPs(String intradoRPs)
		throws E911AdminException {
		
		m_IntradoRPs = intradoRPs;
		m_modified = true;

	}

	public String getIntradoRPs() throws E911AdminException {
		return m_IntradoRPs;
	}

	/**
	 * The max-sessions and licensed-node-count setters touch only the committed field and leave
	 * m_modified alone, so such a change by itself does not trigger a write; it is included
	 * whenever another edit causes the row to be written.
	 */
	public int getMaxConcurrentSessions() {
		return m_maxConcurrentSessions;
	}
	
	public void setMaxConcurrentSessions(int concurrentSessions) 
	{
		m_maxConcurrentSessions = concurrentSessions;
	}

	public int getLicensedNodeCount() {
		return m_licensedNodeCount;
	}

	public void setLicensedNodeCount(int nodeCount)
	{
		m_licensedNodeCount = nodeCount;
	}

	/**
	 * These flag setters raise m_modified but have no staged copy: the new value is live at once,
	 * and a failed write does not restore it, since assignCacheValueToTemp copies these fields
	 * onto themselves.
	 */
	public void setSwitchIPDynamicUpdate(boolean flag)
			throws E911AdminException {
		m_SwitchIPDynamicUpdate=flag;
		m_modified = true;
	}

	public boolean getSwitchIPDynamicUpdate() throws E911AdminException {
		return m_SwitchIPDynamicUpdate;
	}
	
	public void setSecuredConnectionStatus(boolean flagSecuredConnectionStatus)
			throws E911AdminException {
		m_securedConnectionStatus=flagSecuredConnectionStatus;
		m_modified = true;
		_tracer.info("Value of securedConnectionStatus is set as " + m_securedConnectionStatus);
	}

	public boolean getSecuredConnectionStatus() throws E911AdminException {
		_tracer.info("Value of securedConnectionStatus is returned as " + m_securedConnectionStatus);
		return m_securedConnectionStatus;
	}
	
	public void setAXLandClusterSecuredStatus(boolean flagAXLandClusterSecuredStatus)
	  throws E911AdminException {
	    m_AXLandClusterSecuredStatus=flagAXLandClusterSecuredStatus;
	  m_modified = true;
	  _tracer.info("Value of AXLandClusterSecuredStatus is set as " + m_AXLandClusterSecuredStatus);
	}
	
	public boolean getAXLandClusterSecuredStatus() throws E911AdminException {
	  _tracer.info("Value of AXLandClusterSecuredStatus is returned as " + m_AXLandClusterSecuredStatus);
	  return m_AXLandClusterSecuredStatus;
	}
	public int getdiscoveryalert()
	throws E911AdminException {
	    return m_discoveryalert;
	}

	/**
	 * The discovery alert setter also writes the committed field directly and raises m_modified.
	 */
	public void setdiscoveryalert(int discoveralert)
	    throws E911AdminException {
	    m_discoveryalert = discoveralert;
	    m_modified = true;
	}

      
 

    /**
     * To insert the server group table if it is not created in the backend
     *
     * @throws E911AdminException
     */
    protected void insert() throws E911AdminException {
        // Builds one INSERT for the server-group row: a fixed column list followed by a VALUES
        // list whose first value is a new id from CERDBManager.getNewId written into the text, and
        // whose remaining values are '?' placeholders. Each placeholder gets one addParameter
        // entry, in the same order, tagged with the code this class pairs with its Java type (1
        // for int, 2 for String, 5 for short, 6 for char). Adding a column means adding it to the
        // column list, a placeholder and a parameter at matching positions.
        StringBuffer sql = new StringBuffer();
        
        String sqlsrvGrpNotes_t;
        
        // The escaped notes only decide whether notes are present; the parameter bound later is
        // the unescaped m_srvGrpNotes_t.
        if (m_srvGrpNotes_t != null){
            sqlsrvGrpNotes_t = m_srvGrpNotes_t;
            sqlsrvGrpNotes_t = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlsrvGrpNotes_t);
            _tracer.info("RSM:: sqlsrvGrpNotes_t is :" + sqlsrvGrpNotes_t);
        }
        
        else {
            sqlsrvGrpNotes_t = null;
        }
		sql.append(" INSERT INTO " + _TABLENAME);

        sql.append(" ( " + _SRVGRPID + "," + _SRVGRPNAME + ", ");

        sql.append(_SRVGRTCPPORT + " ," + _HEARTBEATTIME + ","
                + _HEARTBEATCOUNT + " ," + _CALLRECTIMEOUT);
        sql.append("," + _SCHEMAVERSION);

        sql.append(", " + _SYSLOGENABLE);

        sql.append(" ," + _SYSLOGSERVER);

        sql.append(" , " + _SUPPORTEDLOCALES);

        sql.append(" ," + _DEFAULTLOCALE);

        sql.append("," + _SRVGRPNOTES);

        sql
                .append(" ," + _WEBNOTIFY + "," + _PHONENOTIFY + ","
                        + _EMAILNOTIFY);

        sql.append("," + _INTERSRVGRPRTPTN);

        sql.append("," + _UDPPORTBEGIN);

        sql.append("," + _DIGITSTRIPPTN);

        sql.append("," + _ANIRPFORPSAPCB);
		
		sql.append("," + _DISCOVERYTIME);
		
		sql.append("," + _INCDISCOVERYTIME + "," + _AXLDISCOVERYTIME + "," + _ACTIVESERVER  );
        sql.append(" ," + _SMTPSERVER);
		
		sql.append("," + _SOURCEMAILID );

		sql.append("," + _ADMINISTRATOR);

		sql.append("," + _ADMINISTRATOREMAIL);
        sql.append(", " + _RESERVEDATTRIBUTES);

		sql.append(", " + _TYPEOFSERVICE);
		sql.append(", " + _PROMPTREPEATCOUNT);
		sql.append(", " + _DEFAULTDN);
		
                sql.append(", " + _LANGUAGE);
				sql.append(", " + _SERVERGROUPKEY);
				sql.append(", " + _SWITCHIPDYNAMICUPDATE);
				sql.append(", " + _MAXCONCURRENTSESSIONS);
				sql.append(", " + _LICENSEDNODECOUNT);
				sql.append(", " + _SECUREDCONNECTIONSTATUS);
				sql.append(", " + _AXLCLUSTERSECUREDSTATUS);
				sql.append(", " + _DiscoveryAlert);
				
				_tracer.info("Column name of securedConnectionStatus is " + _SECUREDCONNECTIONSTATUS);

        // One single-entry HashMap per placeholder, in placeholder order.
        ArrayList paramList = new ArrayList<HashMap>();

        // pkId comes from getNewId rather than a parameter, so the first '?' belongs to
        // SvrGrpName.
        sql.append(" ) VALUES " + "(" + CERDBManager.getNewId() + ",?");
        addParameter(paramList, 2, m_serverGroupName_t);

        sql.append(",?,?,?,?");
        addParameter(paramList, 1, m_srvGrpTCPPort_t);
        addParameter(paramList, 1, m_heartBeatTime_t);
        addParameter(paramList, 1, m_heartBeatCount_t);
        addParameter(paramList, 1, m_callRecTimeOut_t);

        sql.append(",?");
        addParameter(paramList, 2, m_schemaVersion_t);

        sql.append(",?");
        addParameter(paramList, 6, m_syslogEnable_t);

        sql.append(",?");
        addParameter(paramList, 2, m_syslogServer_t);

        sql.append(",?");
        // The locale array is joined with ';' into one string; a null array binds null_str
        // instead.
        if (m_supportedLocales_t != null) {
            addParameter(paramList, 2, CERDBCommon.arrayToString(m_supportedLocales_t,
                CALL_REC_DELIMITER));
        } else
            addParameter(paramList, 2, null_str);

        sql.append(",?");
        addParameter(paramList, 2, m_defaultLocale_t);

        sql.append(",?");
        if (sqlsrvGrpNotes_t != null) {
            addParameter(paramList, 2, m_srvGrpNotes_t);
        } else
            addParameter(paramList, 2, null_str);

        sql.append(",?,?,?");
        addParameter(paramList, 6, m_webNotify_t);
        addParameter(paramList, 6, m_phoneNotify_t);
        addParameter(paramList, 6, m_emailNotify_t);

        sql.append(",?");
        addParameter(paramList, 2, m_interSrvGrpRtPtn_t);

        sql.append(",?");
        addParameter(paramList, 1, m_UDPPortBegin_t);

        sql.append(",?");
        addParameter(paramList, 2, m_digitStripPtn_t);

        sql.append(",?");
        addParameter(paramList, 2, m_ANIRPForPsapCB_t);
		
		sql.append(",?");
		addParameter(paramList, 2, m_discoveryTime_t);
		
		sql.append(",?,?,?");
		addParameter(paramList, 1, m_incDiscoveryTime_t);
		addParameter(paramList, 1, m_axlDiscoveryTime_t);
		// ActiveServer is the only value bound with code 5, matching its short type.
		addParameter(paramList, 5, m_activeServer_t);

        sql.append(",?");
        addParameter(paramList, 2, m_SMTPServer_t);
		
		sql.append(",?");
		addParameter(paramList, 2, m_sourceMailID_t);

		sql.append(",?");
		addParameter(paramList, 2, m_administrator_t);

		sql.append(",?");
		addParameter(paramList, 2, m_administratorEmail_t);

        sql.append(",?");
        if (m_reservedAttributes_t != null) {
			addParameter(paramList, 2, CERDBCommon.arrayToString(m_reservedAttributes_t, RESERVED_ATTRIBUTES_DELIMITER));
        } else {
			addParameter(paramList, 2, null_str);
        }

		sql.append(",?");
		addParameter(paramList, 1, m_typeOfService_t);
		sql.append(",?");
		addParameter(paramList, 1, m_promptRepeatCount_t);
		sql.append(",?");
		addParameter(paramList, 2, m_defaultDN_t);
                sql.append(",?");
                addParameter(paramList, 2, m_language_t);
		sql.append(",?");
		// The fixed key 'U' is written so the WHERE clause of update can find this row later.
		addParameter(paramList, 6, servergroup_key);
		
		sql.append(",?");
		// Boolean flags are written as the characters 't' or 'f'.
		if (m_SwitchIPDynamicUpdate)
		  addParameter(paramList, 6, SwitchIPDynamicUpdate_t);
		else
		  addParameter(paramList, 6, SwitchIPDynamicUpdate_f);
		  
		 // MaxConcurrentSessions
			sql.append(",?");
			addParameter(paramList, 1, m_maxConcurrentSessions);
			
		 // LicensedNodeCount
		 	String licenseStr = encryptLicenseCount(m_licensedNodeCount);
		 	// The node count is stored as the text returned by encryptLicenseCount, not as plain
		 	// digits.
		 	sql.append(",?");
		 	addParameter(paramList, 2, licenseStr);
		 
		//SecuredConnectionStatus
			 sql.append(",?");
			 if(m_securedConnectionStatus)
		      addParameter(paramList, 6, securedConnectionStatus_t);
		     else
		      addParameter(paramList, 6, securedConnectionStatus_f);
		  
		  _tracer.info("Value of securedConnectionStatus inserted in column name " + _SECUREDCONNECTIONSTATUS +"is " + m_securedConnectionStatus);
		    
		  sql.append(",?");
		  if(m_AXLandClusterSecuredStatus)
		      addParameter(paramList, 6, AXLandClusterSecuredStatus_t);
		     else
		      addParameter(paramList, 6, AXLandClusterSecuredStatus_f);
		    
		    
		  sql.append(",?");
		  addParameter(paramList, 1, m_discoveryalert);
        sql.append(")");
        try {
        	_tracer.info("Sql to insert: " + sql.toString());
            int result = CERDBManager.getInstance().write(sql.toString(), paramList, true);

            _tracer.info("Insert of server group  to database return code = " + result);

            // Only a zero return code is treated as failure; the catch wraps that and any other
            // exception into one E911AdminException, so m_newRecord stays set unless the insert
            // succeeded.
            if (result == 0) {
                throw new E911AdminException(
                        "Failed to write the Server group data to DB ");
            }
            m_newRecord = false;
        } catch (Exception ex) {
            _tracer.error("Failed to write the Server group data to DB " + ex);

            throw new E911AdminException(
                    "Failed to write the Server group data to DB " + ex);
        }
    }

	/**
	 * To update the server group record in the backend
	 * 
	 * @throws E911AdminException
	 */
	protected void update() throws E911AdminException {
		// Delegates with an empty list that update fills with its parameters.
		update(new ArrayList());
	}

	/**
	 * Wraps one parameter as a single-entry map from its type code to its value and appends it, so
	 * its position in the list must match its placeholder's position in the SQL.
	 */
	private void addParameter(ArrayList paramList, int type, Object value) {
		HashMap m = new HashMap();
		m.put(Integer.valueOf(type), value);
		paramList.add(m);
	}

	/**
	 * Builds the same UPDATE as update(ArrayList) but with every value written into the SQL text:
	 * strings in single quotes, numbers and characters appended directly, null strings as NULL,
	 * and the notes in their escaped form.
	 */
	private void updateWithoutParameters() throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		
		String sqlsrvGrpNotes_t;
		
		if (m_srvGrpNotes_t != null){
			sqlsrvGrpNotes_t = m_srvGrpNotes_t;
			sqlsrvGrpNotes_t = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlsrvGrpNotes_t);
			_tracer.info("RSM:: sqlsrvGrpNotes_t is :" + sqlsrvGrpNotes_t);
		}
		
		else {
			sqlsrvGrpNotes_t = null;
		}
    
        sql.append("UPDATE "+ _TABLENAME + " SET ");
		sql.append(_SRVGRPNAME + " = " + "'" + m_serverGroupName_t.trim() +"' ");
            
		sql.append("," + _SRVGRTCPPORT + " =  "  + m_srvGrpTCPPort_t);
            
		sql.append("," + _HEARTBEATCOUNT + " = " + m_heartBeatCount_t);
            
		sql.append("," + _HEARTBEATTIME + " = " + m_heartBeatTime_t );
            
		sql.append("," + _CALLRECTIMEOUT + " = " + m_callRecTimeOut_t);
            
		sql.append("," + _SCHEMAVERSION + " = " );
		
		if(m_schemaVersion_t != null)
			sql.append("'" + m_schemaVersion_t + "' ");
		else
			sql.append(" NULL");
                
		sql.append("," + _SYSLOGENABLE + " =  '" + m_syslogEnable_t + "' ");
                
		sql.append("," + _SYSLOGSERVER + " = " );
		if(m_syslogServer_t != null)
			sql.append(" '" +m_syslogServer_t + "' ");
		else
			sql.append(" NULL ");
                
		sql.append("," + _SUPPORTEDLOCALES +" = " );
		if( m_supportedLocales_t != null)
			sql.append("' " + CERDBCommon.arrayToString(m_supportedLocales_t,";")+ "'");
		else
			sql.append(" NULL ");
                
		sql.append("," + _DEFAULTLOCALE + " = " );
		if(m_defaultLocale_t != null )
			sql.append(" '" + m_defaultLocale_t + "' ");
		else
			sql.append(" NULL ");
                
		sql.append("," + _SRVGRPNOTES + " = "  );

		if(sqlsrvGrpNotes_t != null)
			sql.append(" '" + sqlsrvGrpNotes_t + "'");
		else
			sql.append(" NULL "); 
                
		sql.append("," + _WEBNOTIFY + " = '" + m_webNotify_t + "' ");
                    
		sql.append("," + _PHONENOTIFY  + "  = " + "'" + m_phoneNotify_t + "' ");
                    
		sql.append("," + _EMAILNOTIFY + " = " + "'" + m_emailNotify_t + "' ");
                    
		sql.append("," + _INTERSRVGRPRTPTN + " = " );

		if(m_interSrvGrpRtPtn_t != null)
			sql.append("'" + m_interSrvGrpRtPtn_t + "' ");
		else
			sql.append(" NULL "); 
                      
		sql.append("," + _UDPPORTBEGIN + " = " + m_UDPPortBegin_t + " ");
                      
		sql.append("," + _DIGITSTRIPPTN + " =");
		
		if(m_digitStripPtn_t != null)
			sql.append(" '" + m_digitStripPtn_t + "' ");
		else
			sql.append(" NULL "); 
                      
		sql.append("," + _ANIRPFORPSAPCB + " = " );
		if( m_ANIRPForPsapCB_t== null)
			sql.append(" NULL ");
		else
			sql.append(" '" + m_ANIRPForPsapCB_t + "' ");
		
		sql.append("," + _DISCOVERYTIME + " = ");
		if (m_discoveryTime_t != null)
			sql.append(" '" + m_discoveryTime_t + "' ");
		else 
			sql.append(" NULL ");
            
		sql.append("," + _INCDISCOVERYTIME + " = " + m_incDiscoveryTime_t);
		sql.append("," + _AXLDISCOVERYTIME + " = " + m_axlDiscoveryTime_t);
		sql.append("," + _ACTIVESERVER + " = " + m_activeServer_t);
		
        sql.append("," + _SMTPSERVER + " = ");
        if (m_SMTPServer_t != null) {
        	sql.append(" '" + m_SMTPServer_t + "' ");
        } else {
        	sql.append(" NULL ");
        }
		
		sql.append("," + _SOURCEMAILID + " = ");
		if (m_sourceMailID_t != null) {
        	sql.append(" '" + m_sourceMailID_t + "' ");
        } else {
        	sql.append(" NULL ");
        }

        sql.append("," + _ADMINISTRATOR + " = ");
		if (m_administrator_t != null) {
			sql.append(" '" + m_administrator_t + "' ");
        } else {
			sql.append(" NULL ");
        }

		sql.append("," + _ADMINISTRATOREMAIL + "=");
		if (m_administratorEmail_t != null) {
			sql.append(" '" + m_administratorEmail_t + "' ");
        } else {
			sql.append(" NULL ");
        }
	
        sql.append(", " + _RESERVEDATTRIBUTES + "= ");
		if (m_reservedAttributes_t != null) {
			sql.append("'"+CERDBCommon.arrayToString
			(m_reservedAttributes_t, RESERVED_ATTRIBUTES_DELIMITER) + "'");
        } else {
			sql.append(" NULL ");
        }
  
         sql.append("," + _INTRADORPS + "=");
        if (m_IntradoRPs != null && m_IntradoRPs.trim().length() > 0) {
        	sql.append(" '" + m_IntradoRPs + "' ");
		} else {
			sql.append(" NULL ");
		}

		sql.append(", " + _TYPEOFSERVICE +"= " + m_typeOfService_t);
		sql.append(", " + _PROMPTREPEATCOUNT +"= " + m_promptRepeatCount_t);
		sql.append(", " + _DEFAULTDN +"= " + m_defaultDN_t); 
		sql.append(", " + _LANGUAGE +"= '" + m_language_t.trim() + "'");
		
		if (m_SwitchIPDynamicUpdate)
		  sql.append(", " + _SWITCHIPDYNAMICUPDATE + "='t'");
		else
		  sql.append(", " + _SWITCHIPDYNAMICUPDATE + "='f'");
		  
		  //MaxConcurrentSessions
		  sql.append(", " + _MAXCONCURRENTSESSIONS + "= " + m_maxConcurrentSessions);
		  
		  //LicensedNodeCount
		  String licenseStr = encryptLicenseCount(m_licensedNodeCount);
		  sql.append(", " + _LICENSEDNODECOUNT + "= '" + licenseStr + "'");
		  
		  //SecuredConnectionStatus
		
		  if(m_securedConnectionStatus)
		     sql.append(", " + _SECUREDCONNECTIONSTATUS + "='t'");
		   else
		    sql.append(", " + _SECUREDCONNECTIONSTATUS + "='f'");
		  
		  _tracer.info("Value of securedConnectionStatus updated in column name " + _SECUREDCONNECTIONSTATUS +"is " + m_securedConnectionStatus);
		    
		  if(m_AXLandClusterSecuredStatus)
		     sql.append(", " + _AXLCLUSTERSECUREDSTATUS + "='t'");
		   else
		    sql.append(", " + _AXLCLUSTERSECUREDSTATUS + "='f'");
		  
		sql.append("," + _DiscoveryAlert + " = " + m_discoveryalert);
		// Targets the row by its ServerGroupKey, the same key insert writes.
		sql.append(" WHERE " + _SERVERGROUPKEY + " = " + "'" + servergroup_key + "'");
              
      		try {
            	int result = CERDBManager.getInstance().write(sql.toString());

            	_tracer.info("Update of server group  to database return code = " + result);

            	if (result == 0) {
                	throw new E911AdminException(
                        "Failed to write the Server group data to DB ");
            	}
        	} catch (Exception ex) {
            	_tracer.error("Failed to write the Server group data to DB " + ex);
            	throw new E911AdminException(
                    "Failed to write the Server group data to DB " + ex);
        	}
    	}
	
	
	/**
	 * Builds a parameterized UPDATE of every server-group column, appending one '?' and one
	 * parameter map per column, and a final parameter for the ServerGroupKey in the WHERE clause.
	 * Every null-or-value branch appends a placeholder, so the count of '?' marks always equals
	 * the number of maps added here. Callers in this class pass an empty list. A zero return code
	 * from CERDBManager.write is treated as failure.
	 */
	protected void update(ArrayList paramList) throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		
		String sqlsrvGrpNotes_t;
		
		if (m_srvGrpNotes_t != null){
			sqlsrvGrpNotes_t = m_srvGrpNotes_t;
			sqlsrvGrpNotes_t = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlsrvGrpNotes_t);
			_tracer.info("RSM:: sqlsrvGrpNotes_t is :" + sqlsrvGrpNotes_t);
		}
		
		else {
			sqlsrvGrpNotes_t = null;
		}
    
        sql.append("UPDATE "+ _TABLENAME + " SET ");
		sql.append(_SRVGRPNAME + " = ?");
		
		HashMap m1 = new HashMap();
		// The staged name must be non-null here, since it is trimmed before binding; the language
		// below has the same requirement.
		m1.put(Integer.valueOf(2), m_serverGroupName_t.trim());
		paramList.add(m1);
            
		sql.append("," + _SRVGRTCPPORT + " =  ?");
		
		HashMap m2 = new HashMap();
		m2.put(Integer.valueOf(1), m_srvGrpTCPPort_t);
		paramList.add(m2);
            
		sql.append("," + _HEARTBEATCOUNT + " = ?");
		HashMap m3 = new HashMap();
		m3.put(Integer.valueOf(1), m_heartBeatCount_t);
		paramList.add(m3);
        
		sql.append("," + _HEARTBEATTIME + " = ?" );
		HashMap m4 = new HashMap();
		m4.put(Integer.valueOf(1), m_heartBeatTime_t);
		paramList.add(m4);
            
		sql.append("," + _CALLRECTIMEOUT + " = ?");
		HashMap m5 = new HashMap();
		m5.put(Integer.valueOf(1), m_callRecTimeOut_t);
		paramList.add(m5);
            
		sql.append("," + _SCHEMAVERSION + " = " );
		
		// Null staged strings still get a placeholder, bound to null_str, which keeps the
		// placeholder count fixed.
		if(m_schemaVersion_t != null)
		{
			sql.append("?");
			HashMap m6 = new HashMap();
			m6.put(Integer.valueOf(2), m_schemaVersion_t );
			paramList.add(m6);
		}
		else
		{
			sql.append("?");
			HashMap m6 = new HashMap();
			m6.put(Integer.valueOf(2), null_str );
			paramList.add(m6);
		}
		sql.append("," + _SYSLOGENABLE + " = ?");
		HashMap m7 = new HashMap();
		m7.put(Integer.valueOf(6), m_syslogEnable_t);
		paramList.add(m7);
                
		sql.append("," + _SYSLOGSERVER + " = " );
		if(m_syslogServer_t != null)
		{
			sql.append("?");
			HashMap m8 = new HashMap();
			m8.put(Integer.valueOf(2), m_syslogServer_t );
			paramList.add(m8);
		}
		else
		{
			sql.append("?");
			HashMap m8 = new HashMap();
			m8.put(Integer.valueOf(2), null_str );
			paramList.add(m8);
		}
                
		sql.append("," + _SUPPORTEDLOCALES +" = " );
		if( m_supportedLocales_t != null)
		{
			sql.append("?");
			HashMap m9 = new HashMap();
			m9.put(Integer.valueOf(2), CERDBCommon.arrayToString(m_supportedLocales_t,";") );
			paramList.add(m9);
		}
		else
		{
			sql.append("?");
			HashMap m9 = new HashMap();
			m9.put(Integer.valueOf(2), null_str );
			paramList.add(m9);
		}                
		sql.append("," + _DEFAULTLOCALE + " = " );
		if(m_defaultLocale_t != null )
		{
			sql.append("?");
			HashMap m10 = new HashMap();
			m10.put(Integer.valueOf(2), m_defaultLocale_t );
			paramList.add(m10);
		}
		else
		{
			sql.append("?");
			HashMap m10 = new HashMap();
			m10.put(Integer.valueOf(2), null_str );
			paramList.add(m10);
		}
                
		sql.append("," + _SRVGRPNOTES + " = "  );

		// The null test uses the escaped notes, but the bound value is the unescaped text.
		if(sqlsrvGrpNotes_t != null)
		{
			sql.append("?");
			HashMap m11 = new HashMap();
			m11.put(Integer.valueOf(2), m_srvGrpNotes_t);
			paramList.add(m11);
		}
		else
		{
			sql.append("?");
			HashMap m11 = new HashMap();
			m11.put(Integer.valueOf(2), null_str);
			paramList.add(m11);
		} 
                
		sql.append("," + _WEBNOTIFY + " = ?");
		HashMap m12 = new HashMap();
		m12.put(Integer.valueOf(6), m_webNotify_t);
		paramList.add(m12);
                    
		sql.append("," + _PHONENOTIFY  + " = ?");
		HashMap m13 = new HashMap();
		m13.put(Integer.valueOf(6), m_phoneNotify_t);
		paramList.add(m13);
                    
		sql.append("," + _EMAILNOTIFY + " = ?");
		HashMap m14 = new HashMap();
		// The plain int key 6 autoboxes to an Integer equal to Integer.valueOf(6) used elsewhere.
		m14.put(6, m_emailNotify_t);
		paramList.add(m14);
                    
		sql.append("," + _INTERSRVGRPRTPTN + " = " );

		if(m_interSrvGrpRtPtn_t != null)
		{
			sql.append("?");
			HashMap m15 = new HashMap();
			m15.put(Integer.valueOf(2), m_interSrvGrpRtPtn_t);
			paramList.add(m15);
		}
		else
		{
			sql.append("?");
			HashMap m15 = new HashMap();
			m15.put(Integer.valueOf(2), null_str);
			paramList.add(m15);
		} 
                      
		sql.append("," + _UDPPORTBEGIN + " = ? ");
		HashMap m16 = new HashMap();
		m16.put(Integer.valueOf(1), m_UDPPortBegin_t);
		paramList.add(m16);
                      
		sql.append("," + _DIGITSTRIPPTN + " =");
		
		if(m_digitStripPtn_t != null)
		{
			sql.append("?");
			HashMap m17 = new HashMap();
			m17.put(Integer.valueOf(2), m_digitStripPtn_t );
			paramList.add(m17);
		}
		else
		{
			sql.append("?");
			HashMap m17 = new HashMap();
			m17.put(Integer.valueOf(2), null_str);
			paramList.add(m17);
		} 
                      
		sql.append("," + _ANIRPFORPSAPCB + " = " );
		if( m_ANIRPForPsapCB_t != null)
		{
			sql.append("?");
			HashMap m18 = new HashMap();
			m18.put(Integer.valueOf(2), m_ANIRPForPsapCB_t);
			paramList.add(m18);
		}
		else
		{
			sql.append("?");
			HashMap m18 = new HashMap();
			m18.put(Integer.valueOf(2), null_str);
			paramList.add(m18);
		} 
		

		sql.append("," + _DISCOVERYTIME + " = ");
		if (m_discoveryTime_t != null)
		{
			sql.append("?");
			HashMap m19 = new HashMap();
			m19.put(Integer.valueOf(2), m_discoveryTime_t);
			paramList.add(m19);
		}  
		else 
		{
			sql.append("?");
			HashMap m19 = new HashMap();
			m19.put(Integer.valueOf(2), null_str);
			paramList.add(m19);
			
		} 
		
		sql.append("," + _INCDISCOVERYTIME + " = ?");
		HashMap m20 = new HashMap();
		m20.put(Integer.valueOf(1), m_incDiscoveryTime_t);
		paramList.add(m20);
		
		sql.append("," + _AXLDISCOVERYTIME + " = ?");
		HashMap m39 = new HashMap();
		m39.put(Integer.valueOf(1), m_axlDiscoveryTime_t);
		paramList.add(m39);
		
		sql.append("," + _ACTIVESERVER + " = ?");
		HashMap m21 = new HashMap();
		m21.put(Integer.valueOf(5), m_activeServer_t);
		paramList.add(m21);
		
        sql.append("," + _SMTPSERVER + " = ");
        if (m_SMTPServer_t != null) 
        {
			sql.append("?");
			HashMap m22 = new HashMap();
			m22.put(Integer.valueOf(2), m_SMTPServer_t);
			paramList.add(m22);
        } else {
        	sql.append("?");
        	HashMap m22 = new HashMap();
			m22.put(Integer.valueOf(2), null_str);
			paramList.add(m22);
        }
		
		sql.append("," + _SOURCEMAILID + " = ");
		if (m_sourceMailID_t != null) 
		{
			sql.append("?");
			HashMap m23 = new HashMap();
			m23.put(Integer.valueOf(2), m_sourceMailID_t);
			paramList.add(m23);
        } else {
        	sql.append("?");
        	HashMap m23 = new HashMap();
			m23.put(Integer.valueOf(2), null_str);
			paramList.add(m23);
        }

        sql.append("," + _ADMINISTRATOR + " = ");
		if (m_administrator_t != null) {
			sql.append("?");
			HashMap m24 = new HashMap();
			m24.put(Integer.valueOf(2),m_administrator_t);
			paramList.add(m24);
        } else {
        	sql.append("?");
        	HashMap m24 = new HashMap();
			m24.put(Integer.valueOf(2), null_str);
			paramList.add(m24);
        }

		sql.append("," + _ADMINISTRATOREMAIL + "=");
		if (m_administratorEmail_t != null) {
			sql.append("?");
			HashMap m25 = new HashMap();
			m25.put(Integer.valueOf(2), m_administratorEmail_t);
			paramList.add(m25);
        } else {
        	sql.append("?");
        	HashMap m25 = new HashMap();
			m25.put(Integer.valueOf(2), null_str);
			paramList.add(m25);
        }
	
        sql.append(", " + _RESERVEDATTRIBUTES + "= ");
		
		if (m_reservedAttributes_t != null) 
		{
			sql.append("?");
			HashMap m26 = new HashMap();
			m26.put(Integer.valueOf(2),CERDBCommon.arrayToString
			(m_reservedAttributes_t, RESERVED_ATTRIBUTES_DELIMITER) );
			paramList.add(m26);
        } else {
        	sql.append("?");
        	HashMap m26 = new HashMap();
			m26.put(Integer.valueOf(2), null_str);
			paramList.add(m26);
        }
        sql.append("," + _INTRADORPS + "=");
        // Blank and null IntradoRPs are both stored as NULL; this committed field, not a staged
        // copy, is what gets written.
        if (m_IntradoRPs != null && m_IntradoRPs.trim().length() > 0) {
			sql.append("?");
			HashMap m27 = new HashMap();
			m27.put(Integer.valueOf(2),m_IntradoRPs);
			paramList.add(m27);
        } else {
        	sql.append("?");
        	HashMap m27 = new HashMap();
			m27.put(Integer.valueOf(2), null_str);
			paramList.add(m27);
		}
      
	  sql.append(", " + _TYPEOFSERVICE +"= ?" );
	  HashMap m28 = new HashMap();
      m28.put(Integer.valueOf(1), m_typeOfService_t);
      paramList.add(m28);
      
      sql.append(", " + _PROMPTREPEATCOUNT +"= ?");
      HashMap m29 = new HashMap();
      m29.put(Integer.valueOf(1), m_promptRepeatCount_t);
      paramList.add(m29);
      
      sql.append(", " + _LANGUAGE +"= ?");
      HashMap m30 = new HashMap();
      m30.put(Integer.valueOf(2), m_language_t.trim());
      paramList.add(m30);
      
      sql.append(", " + _SWITCHIPDYNAMICUPDATE + "=");
      if (m_SwitchIPDynamicUpdate){	
      sql.append("?");
      HashMap m31 = new HashMap();
      m31.put(Integer.valueOf(6), this.SwitchIPDynamicUpdate_t);
      paramList.add(m31);
	}
      else{
      sql.append("?");
      HashMap m31 = new HashMap();
      m31.put(Integer.valueOf(6), this.SwitchIPDynamicUpdate_f);
      paramList.add(m31);
}
      
      sql.append(", " + _MAXCONCURRENTSESSIONS + "= ?");
      HashMap m32 = new HashMap();
      m32.put(Integer.valueOf(1), m_maxConcurrentSessions);
      paramList.add(m32);
	
      
       // The plain count is encrypted before binding, matching what the loader decrypts.
       String licenseStr = encryptLicenseCount(m_licensedNodeCount);
      
      sql.append(", " + _LICENSEDNODECOUNT + "= ?");
      HashMap m33 = new HashMap();
      m33.put(Integer.valueOf(2), licenseStr);
      paramList.add(m33);
	
    
      
      sql.append(", " + _SECUREDCONNECTIONSTATUS + "=");
      if(m_securedConnectionStatus){
      sql.append("?");
      HashMap m34 = new HashMap();
      m34.put(Integer.valueOf(6), this.securedConnectionStatus_t);
      paramList.add(m34);
	}
      else{
      sql.append("?");
      HashMap m34 = new HashMap();
      m34.put(Integer.valueOf(6), this.securedConnectionStatus_f);
      paramList.add(m34);
	}
	  _tracer.info("Value of securedConnectionStatus updated in HashMap in column name " + _SECUREDCONNECTIONSTATUS +"is " + m_securedConnectionStatus);
	  
      sql.append(", " + _AXLCLUSTERSECUREDSTATUS + "=");
      if(m_AXLandClusterSecuredStatus){
      sql.append("?");
      HashMap m35 = new HashMap();
      m35.put(Integer.valueOf(6), this.AXLandClusterSecuredStatus_t);
      paramList.add(m35);
	}
      else{
      sql.append("?");
      HashMap m35 = new HashMap();
      m35.put(Integer.valueOf(6), this.AXLandClusterSecuredStatus_f);
      paramList.add(m35);
}
      sql.append(", " + _DiscoveryAlert + "= ?");
      HashMap m36 = new HashMap();
      m36.put(Integer.valueOf(1), m_discoveryalert);
      paramList.add(m36);

      _tracer.debug("Update method _DEFAULTDN : DefaultDN - m_defaultDN_t : "+m_defaultDN_t);
      
      // DefaultDN is the last SET column, so its parameter sits just before the WHERE key's.
      sql.append("," + _DEFAULTDN + "=");
      if ( m_defaultDN != null)
      {
    	sql.append("?");
    	HashMap m37 = new HashMap();
      	m37.put(Integer.valueOf(2),m_defaultDN_t);
      	paramList.add(m37);
      	      	
      } 
	  	else
	  {
      	sql.append("?");
      	HashMap m37 = new HashMap();
		m37.put(Integer.valueOf(2), null_str);
		paramList.add(m37);
      }
            
      // The WHERE key is the last parameter; any SET column added must go before this point to
      // keep the parameter order aligned.
      sql.append(" WHERE " + _SERVERGROUPKEY + " = ?");
      HashMap m38 = new HashMap();
      m38.put(Integer.valueOf(6), servergroup_key);
      paramList.add(m38);

		try {
			int result = CERDBManager.getInstance().write(sql.toString(),paramList,true);
			_tracer.info("Update of server group  to database return code = " + result);
			if (result == 0) {
				throw new E911AdminException("Failed to write the Server group data to DB ");
		}
		} catch (Exception ex) {
		    _tracer.error("Failed to write the Server group data to DB " + ex);
		    throw new E911AdminException("Failed to write the Server group data to DB " + ex);
		}
	}

    /**
     * Writes the staged server-group fields with insert or update depending on m_newRecord, saves
     * the staged SMTP server, source mail ID, administrator and administrator email to a text
     * file, then reloads the row so committed and staged fields both reflect the database. A
     * database failure restores the staged fields from the committed ones and rethrows; a file
     * error is only printed.
     */
    protected void writeServerGroupData() throws E911AdminException {
        _tracer.debug("Inside E911ServerGRp writeserverGrpData()" +
      		    "" + " is it new?" + m_newRecord);
    	
    	try {

    		/*
    		Holds one HashMap per query parameter, each mapping the
    		parameter's type code to its value.
    	*/
    
    	
        ArrayList<HashMap> paramList = new ArrayList<HashMap>();
        
        _tracer.debug("m_newRecord : " + m_newRecord);
        if (m_newRecord)
          insert();
        else
          update(paramList);

			//Write the SMTP server details to "server_group_data.txt"

		   	 try {
		            // The file is overwritten on each save, since FileWriter is opened without
		            // append.
		            String filePath = "/usr/local/er/db/" + "server_group_data.txt";
					FileWriter fileWriter = new FileWriter(filePath);
					BufferedWriter out = new BufferedWriter(fileWriter);
					// One line of four values, each followed by " ;", e.g. "mx ;src ;adm ;mail ;";
					// a null value is written as the text "null".
					out.write(m_SMTPServer_t+" ;" + m_sourceMailID_t + " ;" + m_administrator_t + " ;" +
					 			m_administratorEmail_t + " ;");
		            out.close();
		            
	        } catch (IOException e) {
	            System.out.println("IOException :" + e.getMessage());
	        }
	     
        } catch (E911AdminException ex) {
            // Only E911AdminException from insert or update is caught here; staged edits are
            // discarded by copying the committed values back before rethrowing.
            assignCacheValueToTemp();

            throw ex;
        }
        
        
        // The reload runs setValues, whose setters raise m_modified, so clearing the flag has to
        // come after it.
        loadServerGroupData();

        m_modified = false;

    }

    /**
     * Writes the active server straight to the database and updates both copies, bypassing the
     * staged fields and dirty flags. It refuses to run while m_newRecord is set; the SQL has no
     * WHERE clause, so every row is changed. Zero rows changed counts as failure.
     */
    public void updateActiveServer(int activeServer) throws E911AdminException {

        if (m_newRecord)
            throw new E911AdminException("No ServerGroup record to update");

        StringBuffer sql = new StringBuffer();
        sql.append(_UPDATE_ACTIVE_SERVER);
        sql.append(activeServer);

        try {
            int result = CERDBManager.getInstance().write(sql.toString());

            if (result == 0) {
                throw new E911AdminException(
                        "Failed to write the Server group data to DB ");
            }
        } catch (Exception ex) {
            throw new E911AdminException(
                    "Failed to write the Server group data to DB " + ex);
        }
        // Both copies change only after the write succeeded, so a failure leaves memory as it was.
        m_activeServer = (short) activeServer;
        m_activeServer_t = (short) activeServer;
    
    }

    /**
     * Reads ActiveServer from the first row and stores it in both copies, overwriting any staged
     * active server. No row, a null result set or any SQL error is rethrown as E911AdminException,
     * and the connection is released when a result set was obtained.
     */
    public int readActiveServer() throws E911AdminException {
        ResultSet rs = null;
        try {
            rs = CERDBManager.getInstance().read(_READ_ACTIVE_SERVER);

            if (rs == null) {
                throw new E911AdminException(
                        "Error in reading ServerGroup Entries from Database");
            }

            if (rs.next()) {

                short activeServer = rs.getShort("ActiveServer");
                m_activeServer = activeServer;
                m_activeServer_t = activeServer;
                
				return activeServer;
			} else {
                throw new E911AdminException("Failed to read Active Server from DB");
            }
        } catch (Exception ex) {
           
			throw new E911AdminException(
                    "Failed to read the Active Server from DB " + ex);
        } finally {
            if (rs != null)
                CERDBManager.getInstance().releaseConnection(rs);
        }

    }
	
    /**
     * Persists each dirty group in a fixed order: server-group row, SNMP community list, SNMPv3
     * user list, ANI mapping list, primary route point, backup route point. An exception stops the
     * sequence, so later groups stay dirty. After a load that found a row, the server-group flag
     * is already set, so that row is rewritten even without edits.
     */
    public void write() throws E911AdminException {
        _tracer.debug("m_modified : " + m_modified);
        
        if(m_modified)
            writeServerGroupData();

        if(m_modifiedSNMPCmtyString)
            writeSNMPCmtyStringList();
        
        if(m_modifiedSNMPUser)
            writeSNMPUserList();

        if(m_modifiedANICalledExtMap)
            writeANICalledExtMapList();

        if (m_modifiedPrimaryRoutePoint)
            writePrimaryRoutePointData();

        if (m_modifiedBackupRoutePoint)
            writeBackupRoutePointData();
    }

    /**
     * Walks the server names from E911ServerManager and returns the first server whose priority is
     * 0; if none has it, throws.
     */
    protected E911Server getPrimaryServer() throws E911AdminException {
        Enumeration serverNames = E911ServerManager.instance().serverElements();

        E911Server primServer = null;

        boolean primfound = false;

        while (serverNames.hasMoreElements()) {
            primServer = E911ServerManager.instance().
				getE911Server((String) serverNames.nextElement(), false);

            if (primServer.getServerPriority() == 0) {
                primfound = true;

                break;
            }
        }

        if (!primfound)
            throw new E911AdminException("Primary Server not set...");

        return primServer;
    }

    /**
     * Same walk as getPrimaryServer, looking for the first server with priority 1.
     */
    protected E911Server getBackupServer() throws E911AdminException {
        Enumeration serverNames = E911ServerManager.instance().serverElements();

        E911Server backUpServer = null;

        boolean backupFound = false;

        while (serverNames.hasMoreElements()) {
            backUpServer = E911ServerManager.instance().getE911Server(
                    (String) serverNames.nextElement(), false);

            if (backUpServer.getServerPriority() == 1) {
                backupFound = true;
                break;
            }
        }

        if (!backupFound)
            throw new E911AdminException("Backup Server not set...");

        return backUpServer;
    }

    /**
     * Reads every CEREmergencyNumber row; a row with Server 0 becomes the primary and one with
     * Server 1 the backup, each stored in both the committed and the staged field as one shared
     * object. Rows with other Server values are ignored, and if several rows share a Server value
     * the last one read wins. A table without such rows leaves the previous route points in place.
     */
    private void loadEmergencyNumbers() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT *  FROM CEREmergencyNumber");

        ResultSet rs = null;

        try {
            rs = CERDBManager.getInstance().read(sql.toString());

            if (rs == null) {
                throw new E911AdminException(
                        "Error in reading Emergency Numbers from Database");
            }

            while (rs.next()) {
                try {
                    String emergencyNum = rs
                            .getString("EmergencyNumber");

                    int server = rs.getInt("Server");

                    String primeEmergencyNum = rs
                            .getString("PrimaryEmergencyNumber");

                    E911EmergencyNumber num = new E911EmergencyNumber(
                            emergencyNum, server, primeEmergencyNum);

                    if (server == 0) {
                        m_primaryRoutePt = num;
                        m_primaryRoutePt_t = num;
                    }

                    else if (server == 1) {
                        m_backupRoutePt = num;
                        m_backupRoutePt_t = num;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException(
                            "Error while forming E911EmergencyNumber object..."
                                    + ex);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new E911AdminException(
                    "Error while reading Emergency Number data from the Database..."
                            + e);
        } finally {
            if (rs != null)
                CERDBManager.getInstance().releaseConnection(rs);
        }
    }

    /**
     * Rebuilds the committed and staged SNMP community lists from CERSNMPCmtyString, one record
     * string per row in the form ip|read||timeout|retries|||. The write community is read but not
     * placed in the record. A NULL read community becomes the text "null" through string
     * concatenation.
     */
    public void loadSNMPCommunityStringList() throws E911AdminException {
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT * ");

        sql.append(" FROM CERSNMPCmtyString");

        Vector temp = new Vector();

        ResultSet rs = null;

        try {
            rs = CERDBManager.getInstance().read(sql.toString());

            if (rs == null) {
                throw new E911AdminException("Error in reading SNMP Setting");
            }

            while (rs.next()) {
                try {
                    String ipAddrPtn = rs.getString("IPAddressPtn").trim();

                    int timeOut = rs.getInt("SNMPTimeOut");

                    short retries = rs.getShort("SNMPRetries");

                    String readCmty = rs.getString("SNMPReadCmty");
                    if (!rs.wasNull())
                        readCmty.trim();
					
                    String writeCmty = rs.getString("SNMPWriteCmty");
                    if (!rs.wasNull())
                        writeCmty.trim();
					 
					StringBuffer buff = new StringBuffer();
					
					buff.append(ipAddrPtn + "|"+readCmty+"||"
                        +timeOut +"|"+retries+"|||");

                    temp.addElement(buff.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException("Error making SNMPSettings Object " + ex);

                }
            }
            // An empty table gives an empty array rather than null, so the not-found check in
            // getSNMPCommunityList does not fire.
            m_SNMPCmtyStringList = new String[temp.size()];

            temp.copyInto(m_SNMPCmtyStringList);

            m_SNMPCmtyStringList_t = CERDBCommon.clone(m_SNMPCmtyStringList);
        } catch (SQLException se) {
            se.printStackTrace();
            throw new E911AdminException("SQL Exception while reading resultset :" + se);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException(
                    "Cannot find SNMPCmtyString records in the DabaBase: "
                            + ex);

        } finally {
            if (rs != null)
                CERDBManager.getInstance().releaseConnection(rs);
        }
    }

    /**
     * The key used for diffing is the text before the first '|', the IP address pattern.
     */
    private String getSNMPIPAddrPattern(String record) {
            return record.substring(0,record.indexOf((int)'|'));
    }

    /**
     * Parses a community record by delimiter positions. For "A|r||5|2|||" the first '|' is at 1,
     * the first "||" at 3, the next '|' from index 5 on is at 6, and "|||" starts at 8, giving
     * pattern "A", read community "r", timeout 5 and retries 2. The positions assume the pattern
     * and community are non-empty and contain no '|'; a non-numeric timeout or retry count throws
     * NumberFormatException.
     */
    protected E911SNMPSetting parseSNMPCommunitySting(String record) {

        /*
        Record format: ipAddrPtn|readCmty||timeOut|retries|||
        */
		int ipDelimiterIndex = record.indexOf('|');
		int readDelimiterIndex = record.indexOf("||");
		int timeOutDelimiterIndex = record.indexOf('|',readDelimiterIndex+2);
		int retriesIndex = record.indexOf("|||");
		
		String ipAddrPattern = record.substring(0,ipDelimiterIndex);
		String readCmtyString = record.substring
		(ipDelimiterIndex+1,readDelimiterIndex);
		String strTimeOut = record.substring
		(readDelimiterIndex+2,timeOutDelimiterIndex);
		String strRetries = record.substring
		(timeOutDelimiterIndex+1,retriesIndex);
	
        // The write community is passed as an empty string because the record does not carry one.
        E911SNMPSetting snmpCmtyObj =  new E911SNMPSetting(ipAddrPattern,
		     Integer.parseInt(strTimeOut),(short)Integer.parseInt(strRetries),
			  readCmtyString,"");
		return snmpCmtyObj;
    }

    
    /**
     * Converts each record in order; the result has the same length as the input.
     */
    protected E911SNMPSetting[] parseSNMPCommunitySting(String[] list) {
        E911SNMPSetting[] SNMPObjAry =
                new E911SNMPSetting[list.length];

        for (int i = 0; i < list.length; i++) {
            SNMPObjAry[i] = parseSNMPCommunitySting(list[i]);
        }

        return SNMPObjAry;
    }

    /**
     * Synchronises CERSNMPCmtyString with the staged list by IP address pattern. Staged patterns
     * are indexed in a table; each loaded record whose pattern is still staged is updated if its
     * text changed and then removed from the table, a loaded pattern no longer staged is deleted,
     * and whatever remains in the table is inserted. For example loaded {A, B} and staged {B', C}
     * update B, delete A and insert C. One parameter list is passed to every row call.
     */
    protected void writeSNMPCmtyStringList() throws E911AdminException {
        int idx = 0;

		ArrayList paramlist = new ArrayList<HashMap>();
		
        Hashtable snmpHash = new Hashtable(1);

        if (m_SNMPCmtyStringList_t != null) {
            // If the staged list repeats a pattern, the later index replaces the earlier one, so
            // only the last such record is written.
            snmpHash = new Hashtable(m_SNMPCmtyStringList_t.length,1);

            for (int i = 0; i < m_SNMPCmtyStringList_t.length; i++) {
                snmpHash.put(getSNMPIPAddrPattern(m_SNMPCmtyStringList_t[i]),
                        new Integer(i));
                }
        
        }

        try {
            if (m_SNMPCmtyStringList != null) {
                for (int i = 0; i < m_SNMPCmtyStringList.length; i++) {
                    String ipAddrPtn = getSNMPIPAddrPattern(m_SNMPCmtyStringList[i]);

					Integer ipAddrPtnIndex = (Integer) snmpHash.get(ipAddrPtn);

                    if (ipAddrPtnIndex != null) {
						idx = ipAddrPtnIndex.intValue();

						E911SNMPSetting snmpObj =parseSNMPCommunitySting
						(m_SNMPCmtyStringList_t[idx]);

                        // Records equal as whole strings need no write; the comparison is textual,
                        // so any changed field triggers an update of the whole setting.
                        if (!m_SNMPCmtyStringList[i].equals
							(m_SNMPCmtyStringList_t[idx])) {
                            _tracer.info("Updateing snmp ... " +
                                getSNMPIPAddrPattern(m_SNMPCmtyStringList_t[idx]));

                            snmpObj.update(paramlist);
						}
                        snmpHash.remove(snmpObj.getIPAddressPattern());
                    } else {
                        // A pattern absent from the staged list is deleted using the loaded
                        // record's values.
                        _tracer.info("deleteing snmp...." + ipAddrPtn);

						E911SNMPSetting snmpObj =parseSNMPCommunitySting
						(m_SNMPCmtyStringList[i]);
						
						snmpObj.delete(paramlist);
                    }
                }
            }

            // Entries still in the table had no loaded counterpart and are inserted; Hashtable
            // enumeration order is unspecified, so insert order is arbitrary.
            if (snmpHash != null && !snmpHash.isEmpty()) {
                Enumeration snmpKeys = snmpHash.keys();

                while (snmpKeys.hasMoreElements()) {
                    String snmpStr = (String) snmpKeys.nextElement();

                    Integer index = (Integer) snmpHash.get(snmpStr);

                    E911SNMPSetting snmpObj = 
					parseSNMPCommunitySting(m_SNMPCmtyStringList_t[index.intValue()]);

                    _tracer.info("inserting in database.... " + snmpObj);

                    snmpObj.insert(paramlist);
                }
            }
        } catch (E911AdminException ex) {
            // On failure the list is reloaded from the table so memory matches what was actually
            // written; if even that fails, the staged list is reset to the committed one. The
            // dirty flag stays set either way.
            try {
                loadSNMPCommunityStringList();
            } catch (Exception ex1) {
                ex1.printStackTrace();
                m_SNMPCmtyStringList_t = CERDBCommon.clone(m_SNMPCmtyStringList);
            }
            throw ex;
        } catch (Exception ex) {
            try {
                loadSNMPCommunityStringList();
            } catch (Exception ex1) {
                ex1.printStackTrace();
                m_SNMPCmtyStringList_t = CERDBCommon.clone(m_SNMPCmtyStringList);
            }
            throw new E911AdminException("error in storing snmp community list.." + ex);
        }

        // Only after every row operation succeeded does the staged list become committed and the
        // dirty flag clear.
        m_SNMPCmtyStringList = CERDBCommon.clone(m_SNMPCmtyStringList_t);
        m_modifiedSNMPCmtyString = false;
    }

    /**
     * Rebuilds the committed and staged SNMPv3 user lists from CERSNMPV3User, one record per row:
     * ip|user||authRequired|authPassphrase||authProtocol|privRequired||privProtocol|privPassphrase||timeOut|retries|||.
     * The two Required flags come from columns compared with "T" ignoring case and are written
     * into the record as "true" or "false"; the passphrases go into the record as read from the
     * table.
     */
    public void loadSNMPv3UserList() throws E911AdminException {
        StringBuffer sql = new StringBuffer();

        sql.append("SELECT * ");

        sql.append(" FROM CERSNMPV3User");

        Vector temporary = new Vector();

        ResultSet rs = null;

        try {
            rs = CERDBManager.getInstance().read(sql.toString());

            if (rs == null) {
                throw new E911AdminException("Error in reading SNMPV3 Setting");
            }

            while (rs.next()) {
                try {
                    String ipAddrPtn = rs.getString("IPAddressPtn").trim();

                    int timeOut = rs.getInt("SNMPv3TimeOut");

                    short retries = rs.getShort("SNMPv3Retries");

                    String user = rs.getString("SNMPv3User");

                    boolean authRequired =
                		rs.getString("SNMPv3AuthRequired").equalsIgnoreCase("T");
                    
                    boolean privRequired =
                		rs.getString("SNMPv3PrivRequired").equalsIgnoreCase("T");
                    
                    String authorizationProtocol = rs.getString("SNMPv3AuthProtocol");

                    String privacyProtocol = rs.getString("SNMPv3PrivProtocol");
                    
                    String authorizationPassphrase = rs.getString("SNMPv3AuthPassphrase");
                    
                    String privacyPassphrase = rs.getString("SNMPv3PrivPassphrase");

					StringBuffer buff = new StringBuffer();
					
                    buff.append(ipAddrPtn + "|" + user + "||"
					+authRequired + "|" + authorizationPassphrase +
					"||" + authorizationProtocol + "|" + privRequired +
					"||" + privacyProtocol + "|" + privacyPassphrase +
					"||" + timeOut + "|" + retries + "|||");

                    temporary.addElement(buff.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException("Error making SNMPV3Settings Object " + ex);

                }
            }
            
            // As with the community list, an empty table yields an empty array rather than null.
            m_SNMPUserList = new String[temporary.size()];

            temporary.copyInto(m_SNMPUserList);

            m_SNMPUserList_t = CERDBCommon.clone(m_SNMPUserList);
            
        } catch (SQLException se) {
            se.printStackTrace();
            throw new E911AdminException("SQL Exception while reading SNMPV3 resultset :" + se);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException("Cannot find SNMPv3 records in the DabaBase: " + ex);

        } finally {
            if (rs != null)
                CERDBManager.getInstance().releaseConnection(rs);
        }
    }

    private String getSNMPV3IPAddrPattern(String record) {
		return record.substring(0,record.indexOf((int)'|'));
	}
    
    /**
     * Walks the record left to right: each delimiter is searched from just past the previous one,
     * alternating between a single '|' and "||", and the field between each pair of positions is
     * cut out. For "A|u||true|p||SHA|false||AES128|q||5|2|||" this yields pattern A, user u,
     * authentication required, passphrase p, protocol SHA, privacy not required, protocol AES128,
     * passphrase q, timeout 5 and 2 retries. The Required fields count as true only for the exact
     * text "true".
     */
    protected E911SNMPV3Setting parseSNMPUser(String record) {

        /*
        Record format:
        ipAddrPtn|user||authRequired|authPassphrase||authProtocol|privRequired||privProtocol|privPassphrase||timeOut|retries|||
        */
		int ipDelimiterIndex = record.indexOf('|');
		int userDelimiterIndex = record.indexOf("||");
		int authReqdDelimiterIndex = record.indexOf('|',userDelimiterIndex+2);
		int authPhraseDelimiterIndex = record.indexOf("||",authReqdDelimiterIndex+1);
		int authPrtcolDelimiterIndex = record.indexOf('|',authPhraseDelimiterIndex+2);
		int privReqdDelimiterIndex = record.indexOf("||",authPrtcolDelimiterIndex+1);
		int privPrtcolDelimiterIndex = record.indexOf('|',privReqdDelimiterIndex+2);
		int privPhraseDelimiterIndex = record.indexOf("||",privPrtcolDelimiterIndex+1);
		int timeoutDelimiterIndex = record.indexOf('|',privPhraseDelimiterIndex+2);
		int retriesIndex = record.indexOf("|||");
		
		
		String ipAddrPattern = record.substring(0,ipDelimiterIndex);
		String userName = record.substring
		(ipDelimiterIndex+1,userDelimiterIndex);
		
		boolean authRequired = record.substring
		(userDelimiterIndex+2,authReqdDelimiterIndex).equals("true");
		
		String authPassphrase = record.substring
		(authReqdDelimiterIndex+1,authPhraseDelimiterIndex);
	
		String authProtocol = record.substring
		(authPhraseDelimiterIndex+2,authPrtcolDelimiterIndex);
	
		boolean privRequired = record.substring
		(authPrtcolDelimiterIndex+1,privReqdDelimiterIndex).equals("true");
		
		String privProtocol = record.substring
		(privReqdDelimiterIndex+2,privPrtcolDelimiterIndex);
	
		String privPassphrase = record.substring
		(privPrtcolDelimiterIndex+1,privPhraseDelimiterIndex);
	
		String strTimeout = record.substring
		(privPhraseDelimiterIndex+2,timeoutDelimiterIndex);
	
		String strRetries = record.substring
		(timeoutDelimiterIndex+1,retriesIndex);
		
        // The constructor takes both flags, then both protocols, then both passphrases, an order
        // different from the record's.
        E911SNMPV3Setting snmpCmtyObj =  new E911SNMPV3Setting(ipAddrPattern,userName,
		     authRequired,privRequired,authProtocol,privProtocol,
			 authPassphrase,privPassphrase,Integer.parseInt(strTimeout),(short)Integer.parseInt(strRetries));
	
		return snmpCmtyObj;
    }

    
    protected E911SNMPV3Setting[] parseSNMPUser(String[] list) {
        E911SNMPV3Setting[] SNMPObjAry =
                new E911SNMPV3Setting[list.length];

        for (int i = 0; i < list.length; i++)
            SNMPObjAry[i] = parseSNMPUser(list[i]);

        return SNMPObjAry;
    }
    
    /**
     * Same diff-and-sync procedure as writeSNMPCmtyStringList, keyed by the SNMPv3 record's IP
     * address pattern: matched records are updated when their text differs, unmatched loaded
     * records deleted, and remaining staged records inserted.
     */
    protected void writeSNMPUserList() throws E911AdminException {
        int idx = 0;

		ArrayList paramlist = new ArrayList<HashMap>();
		
        Hashtable snmpHash = new Hashtable(1);

        if (m_SNMPUserList_t != null) {
            snmpHash = new Hashtable(m_SNMPUserList_t.length,1);

            for (int i = 0; i < m_SNMPUserList_t.length; i++) {
                snmpHash.put(getSNMPV3IPAddrPattern(m_SNMPUserList_t[i]),
                        new Integer(i));
                }
        
        }

        try {
            if (m_SNMPUserList != null) {
                for (int i = 0; i < m_SNMPUserList.length; i++) {
                    String ipAddrPtn = getSNMPV3IPAddrPattern(m_SNMPUserList[i]);

					Integer ipAddrPtnIndex = (Integer) snmpHash.get(ipAddrPtn);

                    if (ipAddrPtnIndex != null) {
						idx = ipAddrPtnIndex.intValue();

						E911SNMPV3Setting snmpObj =parseSNMPUser
						(m_SNMPUserList_t[idx]);

                        if (!m_SNMPUserList[i].equals
							(m_SNMPUserList_t[idx])) {
                            _tracer.info("Updating SNMPUser: " +
                                getSNMPV3IPAddrPattern(m_SNMPUserList_t[idx]));

                            snmpObj.update(paramlist);
                        }
                        // Removing the key keeps this record out of the insert pass below.
                        snmpHash.remove(snmpObj.getIPAddressPattern());
                    } else {
                        _tracer.info("Deleting SNMPUser...." + 
                        		ipAddrPtn);
                        
                        E911SNMPV3Setting snmpObj =parseSNMPUser
						(m_SNMPUserList[i]);
						
						snmpObj.delete(paramlist);
                    }
                }
            }

            if (snmpHash != null && !snmpHash.isEmpty()) {
                Enumeration snmpKeys = snmpHash.keys();

                while (snmpKeys.hasMoreElements()) {
                    String snmpStr = (String) snmpKeys.nextElement();

                    Integer index = (Integer) snmpHash.get(snmpStr);

                    E911SNMPV3Setting snmpObj = 
					parseSNMPUser(m_SNMPUserList_t[index.intValue()]);

                    _tracer.info("inserting in database.... " + snmpObj);

                    snmpObj.insert(paramlist);
                }
            }
        } catch (E911AdminException ex) {
            // Failure handling mirrors the community list: reload from the table, or fall back to
            // the committed list, and keep the dirty flag set.
            try {
                loadSNMPv3UserList();
            } catch (Exception ex1) {
                ex1.printStackTrace();
                m_SNMPUserList_t = CERDBCommon.clone(m_SNMPUserList);
            }
            throw ex;
        } catch (Exception ex) {
            try {
                loadSNMPv3UserList();
            } catch (Exception ex1) {
                ex1.printStackTrace();
                m_SNMPUserList_t = CERDBCommon.clone(m_SNMPUserList);
            }
            throw new E911AdminException("error in storing snmp User list.." + ex);
        }

        m_SNMPUserList = CERDBCommon.clone(m_SNMPUserList_t);
        m_modifiedSNMPUser = false;
    }

    /**
     * Rebuilds the committed and staged ANI mapping lists from CERANIExtMapping as records
     * "RtPattern=p;ANI=a;CallerExt=e;CallDate=t;". NULL route pattern, extension or timestamp
     * columns become the text "null" in the record.
     */
    protected void loadANICalledExtMapList() throws E911AdminException {

        StringBuffer sql = new StringBuffer();

        sql.append("SELECT ");

        sql.append("Extension, ANI");

        sql.append(", ANIRoutePtn, ANIExtTimeStamp");

        sql.append(" FROM CERANIExtMapping");

        Vector temp = new Vector();

        ResultSet rs = null;

        try {
            rs = CERDBManager.getInstance().read(sql.toString());

            if (rs == null) {
                throw new E911AdminException(
                        "Error in reading ANI EXT Mapping");
            }

            while (rs.next()) {
                try {
                    String ext = rs.getString("Extension");
                    if (!rs.wasNull())
                        ext.trim();
					
                    // The trimmed ANI is the key writeANICalledExtMapList later matches on.
                    String ANI = rs.getString("ANI").trim();
					
                    String routePtn = rs.getString("ANIRoutePtn");
                    if (!rs.wasNull())
                        routePtn.trim();

                    String timeStamp = rs.getString("ANIExtTimeStamp");
                    if (!rs.wasNull())
                        timeStamp.trim();
					StringBuffer buff = new StringBuffer();
					
					buff.append(ROUTE_PATTERN_TAG_STRING + "="+routePtn+";");
					buff.append(ANI_TAG_STRING+ "="+ANI+";");
					buff.append(CALLER_EXT_TAG_STRING+"="+ext+";");
					buff.append(CALL_DATE_TAG_STRING+"="+timeStamp+";");

                    temp.addElement(buff.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException("Error making ANIExtensionMapping Object " + ex);

                }
            }
            m_ANICalledExtMapList = new String[temp.size()];

            temp.copyInto(m_ANICalledExtMapList);

            m_ANICalledExtMapList_t = CERDBCommon
                    .clone(m_ANICalledExtMapList);
        } catch (SQLException se) {

            se.printStackTrace();
            throw new E911AdminException("SQL Exception while reading resultset :" + se);

        } catch (Exception ex) {
            ex.printStackTrace();

            throw new E911AdminException(
                    "Cannot find ANIExtMapping records in the DabaBase: "
                            + ex);

        } finally {
            if (rs != null)
                CERDBManager.getInstance().releaseConnection(rs);
        }

    }

    /**
     * Parses each record into an E911ANIExtMapping, keeping order.
     */
    protected E911ANIExtMapping[] parseANICalledExtMapString(
            String[] list) {
        E911ANIExtMapping[] ObjAry =
                new E911ANIExtMapping[list.length];

        for (int i = 0; i < list.length; i++) {
            ObjAry[i] = parseANICalledExtMapString(list[i]);
        }

        return ObjAry;
    }
    
    /**
     * Splits the record on ';' and each part on '=', keeping only parts that split into exactly
     * two tokens, and assigns the value by tag name; unknown tags are ignored and a missing tag
     * leaves "". For "RtPattern=9;ANI=555;CallerExt=100;CallDate=d;" the mapping gets extension
     * 100, ANI 555, route 9 and date d.
     */
    protected E911ANIExtMapping parseANICalledExtMapString(String ANIExtMapRec)
    {
    	
    	String[]tagValues = AppProperties.tokenize(ANIExtMapRec,RPDelimiter);
    	String recAni = "";
    	String callerID = "";
    	String rp = "";
    	String mac = "";
    	String recDate = "";
    	
    	
    	for(int j=0; j<tagValues.length; j++) {
    		String[] tagValue = AppProperties.tokenize(tagValues[j],EQUALS_STRING);

			if (tagValue.length == 2) {
				if (tagValue[0].equals(ANI_TAG_STRING))
					recAni = tagValue[1];
					
				else if (tagValue[0].equals(CALLER_EXT_TAG_STRING))
					callerID = tagValue[1];
				
				else if (tagValue[0].equals(CALL_DATE_TAG_STRING))
					recDate = tagValue[1];
				
				else if (tagValue[0].equals(ROUTE_PATTERN_TAG_STRING)) 
                    rp = tagValue[1];

            	else if (tagValue[0].equals(MAC_ADDR_TAG_STRING)) 
                    mac = tagValue[1];
			}
		}

    	if (_tracer.isDebugEnabled()) {
        	_tracer.debug("recAni = "+recAni+"callerID = "+callerID
			+"rp = "+ rp+"mac = "+mac+"recDate = "+recDate);
		}

		// Argument order is caller extension, ANI, route pattern, date.
		return new E911ANIExtMapping(callerID,recAni,rp,recDate); 
    }
    
    /**
     * Returns the value of the first ANI=... pair, or null when the record has no ANI tag.
     */
    protected String getANI(String aniCalledExtMapStr) {
		String[]tagValues = AppProperties.tokenize(aniCalledExtMapStr,RPDelimiter);
    	for(int j=0; j<tagValues.length; j++) {
    		String[] tagValue = AppProperties.tokenize(tagValues[j],EQUALS_STRING);

			if (tagValue[0].equals(ANI_TAG_STRING))
				return tagValue[1];
			
		}
		return null;		
	}
	
    /**
     * Synchronises CERANIExtMapping with the staged list using the ANI value as key, with the same
     * update, delete and insert passes as the SNMP lists. Deletes call delete() without the
     * parameter list that update and insert receive.
     */
    public void writeANICalledExtMapList() throws E911AdminException {
        int idx = 0;

		ArrayList parameterlist = new ArrayList<HashMap>();
		
        Hashtable aniHash = new Hashtable(1);

        if (m_ANICalledExtMapList_t != null) {
            aniHash = new Hashtable(m_ANICalledExtMapList_t.length,1);

            for (int i = 0; i < m_ANICalledExtMapList_t.length; i++) {
                aniHash.put(getANI(m_ANICalledExtMapList_t[i]),
                        new Integer(i));
                }
        
        }

        try {
            if (m_ANICalledExtMapList != null) {
                for (int i = 0; i < m_ANICalledExtMapList.length; i++) {
                    String ANI = getANI(m_ANICalledExtMapList[i]);

					Integer ANIIndex = (Integer) aniHash.get(ANI);

                    if (ANIIndex != null) {
						idx = ANIIndex.intValue();

						E911ANIExtMapping ANIObj =
                                parseANICalledExtMapString(
                                        m_ANICalledExtMapList_t[idx]);

                        if (!m_ANICalledExtMapList[i].equals(
                                m_ANICalledExtMapList_t[idx])) {
                            _tracer.info("Updateing ANICalledExtMap ... "
                                            +
                                            m_ANICalledExtMapList_t[idx]);

                            ANIObj.update(parameterlist);
                        }
                        aniHash.remove(ANIObj.getANI());
                    } else {
                        _tracer.info("deleteing ANICalledExtMap...." + m_ANICalledExtMapList[i]);

                        E911ANIExtMapping ANIObj =parseANICalledExtMapString
						(m_ANICalledExtMapList[i]);
						
						ANIObj.delete();
                    }
                }
            }

            if (aniHash != null && !aniHash.isEmpty()) {
                Enumeration aniKeys = aniHash.keys();

                while (aniKeys.hasMoreElements()) {
                    String aniStr = (String) aniKeys.nextElement();

                    Integer index = (Integer) aniHash.get(aniStr);

                    E911ANIExtMapping ANIObj = parseANICalledExtMapString(m_ANICalledExtMapList_t[index.intValue()]);

                    _tracer.info("inserting in database.... "
                                    + ANIObj);

                    ANIObj.insert(parameterlist);
                }
            }
        } catch (E911AdminException ex) {
            // Failure handling matches the SNMP lists; for other exceptions the original stack
            // trace is also printed before it is wrapped.
            try {
                loadANICalledExtMapList();
            } catch (Exception ex1) {
                ex1.printStackTrace();
                m_ANICalledExtMapList_t = CERDBCommon.clone(m_ANICalledExtMapList);
            }
            throw ex;
        } catch (Exception ex) {
            try {
                loadANICalledExtMapList();
            } catch (Exception ex1) {
                ex1.printStackTrace();
                m_ANICalledExtMapList_t = CERDBCommon.clone(m_ANICalledExtMapList);
            }
            ex.printStackTrace();
            throw new E911AdminException("error in storing ANICalledExtMApping "
                            + " list.." + ex);
        }

        // Only after every row operation succeeded does the staged list become committed and the
        // dirty flag clear.
        m_ANICalledExtMapList = CERDBCommon.clone(m_ANICalledExtMapList_t);
        m_modifiedANICalledExtMap = false;
    }
    
    /**
     * Public wrapper that logs the stored text and the decrypted count.
     */
    public int toDecrypt(String licenseNodeCount){
    	_tracer.info("about to decrypt the node count " + licenseNodeCount);
    	int nodeCount = decryptLicenseCount(licenseNodeCount);
    	_tracer.info("the decrypted value of node count is: " + nodeCount);
    	return nodeCount;
    	
    }
    
    /**
     * Null or empty stored text gives 0. Otherwise the text is decrypted with PasswordUtils under
     * the fixed key string that encryptLicenseCount also uses, and the result must be decimal
     * digits or Integer.parseInt throws NumberFormatException.
     */
    private int decryptLicenseCount(String licensedNodeCountStr) {
    	
    	if (licensedNodeCountStr == null || licensedNodeCountStr.equals(""))
		  return 0;
		  
		String licenseStr = PasswordUtils.decryptPassword(licensedNodeCountStr,"LICENSE_KEY_PLACEHOLDER");
	
		return Integer.parseInt(licenseStr);			
		
    }
  
    /**
     * Turns the count into its decimal text, e.g. 25 becomes "25", and encrypts it with
     * PasswordUtils under the same fixed key that decryptLicenseCount uses.
     */
    private String encryptLicenseCount(int licenseCount) {
    	return PasswordUtils.encryptPassword(new Integer(licenseCount).toString(),"LICENSE_KEY_PLACEHOLDER");
    }
    
}
