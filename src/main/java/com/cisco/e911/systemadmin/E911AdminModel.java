package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * System administration model. Holds the class-level state (log file paths,
 * phone tables, audit and user-group holders) and the constants used for
 * import messages, delimiters, character masks and seed, SNMP and schedule
 * settings.
 */
public class E911AdminModel {

    /**
     * Built once, when the class initializes, from whatever getTraceFolder returns at that moment,
     * so a later change of trace folder is not seen here. If that call throws, the class fails to
     * initialize and every later use of it fails too.
     */
    static String stdOut = E911Tracer.getTraceFolder() + "/logs/AdminOutput.log";
    static String stdErr = E911Tracer.getTraceFolder() + "/logs/AdminTrace.log";
    /**
     * Most message constants here hold their own name as their value. The two that end in a
     * newline hold display text instead.
     */
    public static final String _E911_IMPORT_SNMP_MSG =   "_E911_IMPORT_SNMP_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_IPADDRESS_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_IPADDRESS_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_READCOMMUNITY_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_READCOMMUNITY_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_RETRIES_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_RETRIES_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_TIMEOUT_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_TIMEOUT_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_USERNAME_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_USERNAME_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONREQUIRED_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONREQUIRED_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONPROTOCOL_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONPROTOCOL_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONPASSWORD_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_AUTHENTICATIONPASSWORD_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYREQUIRED_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYREQUIRED_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYPROTOCOL_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYPROTOCOL_MSG";
    public static final String _E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYPASSWORD_MSG =   "_E911_IMPORT_SNMP_CHAR_VALIDATE_PRIVACYPASSWORD_MSG";
    public static final String _E911_IMPORT_SECURITY_MSG =   "_E911_IMPORT_SECURITY_MSG";
    public static final String _E911_IMPORT_SECURITY_CHAR_VALIDATE_MSG =   "_E911_IMPORT_SECURITY_CHAR_VALIDATE_MSG";
    /**
     * Display text rather than a name. It begins with a colon and ends with a newline, so when
     * appended to another string it follows that string directly and closes the line.
     */
    public static final String _E911_IMPORT_SECURITYALERT_CHAR_VALIDATE_MSG =   ":Invalid characters in SecurityName \n";
    public static final String _E911_IMPORT_SECURITY_NUMBER_CHAR_VALIDATE_MSG =  "_E911_IMPORT_SECURITY_NUMBER_CHAR_VALIDATE_MSG";
    public static final String _E911_IMPORT_SECURITY_EMAIL_CHAR_VALIDATE_MSG =  "_E911_IMPORT_SECURITY_EMAIL_CHAR_VALIDATE_MSG";
    public static final String _E911_IMPORT_SECURITY_PAGER_CHAR_VALIDATE_MSG =   "_E911_IMPORT_SECURITY_PAGER_CHAR_VALIDATE_MSG";
    public static final String _E911_IMPORT_SECURITY_USERGROUP_CHAR_VALIDATE_MSG =   "_E911_IMPORT_SECURITY_USERGROUP_CHAR_VALIDATE_MSG";
    public static final String E911_MESSAGES_FILE = "/etc/E911Messages.properties";
    public static final String _E911_IMPORT_ZONE_MSG =  "_E911_IMPORT_ZONE_MSG";
    public static final String _E911_IMPORT_ZONE_CHAR_VALIDATE_MSG =  "_E911_IMPORT_ZONE_CHAR_VALIDATE_MSG";
    /**
     * Holds display text, like _E911_IMPORT_SECURITYALERT_CHAR_VALIDATE_MSG, rather than its own
     * name.
     */
    public static final String _E911_IMPORT_NOTES_CHAR_VALIDATE_MSG =  ":Invalid characters in ERL Name \n";
    public static final String _E911_IMPORT_TESTERL_MSG =  "_E911_IMPORT_TESTERL_MSG";
    public static final String _E911_IMPORT_TIMEZONE_MSG =  "_E911_IMPORT_TIMEZONE_MSG";
    public static final String _E911_IMPORT_ANI_MSG =  "_E911_IMPORT_ANI_MSG";
    public static final String _E911_IMPORT_HOUSENUMBER_MSG =  "_E911_IMPORT_HOUSENUMBER_MSG";
    public static final String _E911_IMPORT_STREETNAME_MSG =  "_E911_IMPORT_STREETNAME_MSG";
    public static final String _E911_IMPORT_STATE_MSG =  "_E911_IMPORT_STATE_MSG";
    public static final String _E911_IMPORT_COMMUNITYNAME_MSG =  "_E911_IMPORT_COMMUNITYNAME_MSG";
    public static final String _E911_IMPORT_CUSTOMERNAME_MSG =  "_E911_IMPORT_CUSTOMERNAME_MSG";
    public static final String _E911_IMPORT_COS_MSG =  "_E911_IMPORT_COS_MSG";
    public static final String _E911_IMPORT_TOS_MSG =  "_E911_IMPORT_TOS_MSG";
    public static final String _E911_IMPORT_COMPANYID_MSG =  "_E911_IMPORT_COMPANYID_MSG";
    public static final String _E911_IMPORT_CUSTOMERCODE_MSG =  "_E911_IMPORT_CUSTOMERCODE_MSG";
    public static final String _E911_IMPORT_NPA_MSG =  "_E911_IMPORT_NPA_MSG";
    public static final String _E911_IMPORT_ZONE_DUP =  "_E911_IMPORT_ZONE_DUP";
    public static final String _E911_IMPORT_RECORD =  "_E911_IMPORT_RECORD";
    public static final String _E911_IMPORT_INSERTED =  "_E911_IMPORT_INSERTED";
    public static final String _E911_IMPORT_UPDATED =  "_E911_IMPORT_UPDATED";
    public static final String _E911_IMPORT_DUP_IN_FILE =  "_E911_IMPORT_DUP_IN_FILE";
    public static final String _E911_IMPORT_FIELDSNOTEQUAL_MSG =  "_E911_IMPORT_FIELDSNOTEQUAL_MSG";
    public static final String _E911_IMPORT_ZONE_ELIN_IN_USE =  "_E911_IMPORT_ZONE_ELIN_IN_USE";
    public static final String _E911_IMPORT_BUILDINGTAG_MSG =  "_E911_IMPORT_BUILDINGTAG_MSG";
    public static final String _E911_IMPORT_DUPLICATE_ELIN_MSG =  "_E911_IMPORT_DUPLICATE_ELIN_MSG";
    public static final String _E911_IMPORT_DUPLICATE_RP_MSG =  "_E911_IMPORT_DUPLICATE_RP_MSG";
    public static final String _E911_IMPORT_RP_VALIDATE_MSG =  "_E911_IMPORT_RP_VALIDATE_MSG";
    public static final String _E911_IMPORT_ELIN_VALIDATE_MSG =  "_E911_IMPORT_ELIN_VALIDATE_MSG";
    public static final String _E911_IMPORT_ELIN_LENGTH_MSG =   "_E911_IMPORT_ELIN_LENGTH_MSG";
    public static final String _E911_IMPORT_RP_EMPTY_MSG =   "_E911_IMPORT_RP_EMPTY_MSG";
    public static final String _E911_IMPORT_USED_MSG =   "_E911_IMPORT_USED_MSG";
    public static final String _E911_IMPORT_WARNING_MSG =   "_E911_IMPORT_WARNING_MSG";
    public static final String _E911_IMPORT_DUPRP_REJECT_MSG =   "_E911_IMPORT_DUPRP_REJECT_MSG";
    public static final String _E911_IMPORT_ONSITEID_MSG =   "_E911_IMPORT_ONSITEID_MSG";
    public static final String _E911_IMPORT_ONSITEID_INVALID_MSG =   "_E911_IMPORT_ONSITEID_INVALID_MSG";
    public static final String _E911_IMPORT_EXCHANGE_MSG =  "_E911_IMPORT_EXCHANGE_MSG";
    public static final String _E911_IMPORT_TELEPHONE_MSG =   "_E911_IMPORT_TELEPHONE_MSG";
    public static final String _E911_IMPORT_ORDNUM_MSG =  "_E911_IMPORT_ORDNUM_MSG";
    public static final String _E911_IMPORT_ZIP_MSG =  "_E911_IMPORT_ZIP_MSG";
    public static final String _E911_IMPORT_ZIPEXT_MSG =  "_E911_IMPORT_ZIPEXT_MSG";
    public static final String _E911_IMPORT_COMMENTS_MSG =  "_E911_IMPORT_COMMENTS_MSG";
    public static final String _E911_IMPORT_LOGITUDE_MSG =  "_E911_IMPORT_LOGITUDE_MSG";
    public static final String _E911_IMPORT_LATITUDE_MSG =  "_E911_IMPORT_LATITUDE_MSG";
    public static final String _E911_IMPORT_ELEVATION_MSG =  "_E911_IMPORT_ELEVATION_MSG";
    public static final String _E911_IMPORT_TAR_MSG =  "_E911_IMPORT_TAR_MSG";
    public static final String _E911_IMPORT_LOCATION_MSG =  "_E911_IMPORT_LOCATION_MSG";
    public static final String _E911_IMPORT_PRORESVER_MSG =  "_E911_IMPORT_PRORESVER_MSG";
    public static final String _E911_IMPORT_PREDIRECT_MSG =  "_E911_IMPORT_PREDIRECT_MSG";
    public static final String _E911_IMPORT_STREETSUFFIX_MSG =  "_E911_IMPORT_STREETSUFFIX_MSG";
    public static final String _E911_IMPORT_POSTDIR_MSG =  "_E911_IMPORT_POSTDIR_MSG";
    public static final String _E911_IMPORT_COUNTYID_MSG =   "_E911_IMPORT_COUNTYID_MSG";
    public static final String _E911_IMPORT_HNOSFFIX_MSG =   "_E911_IMPORT_HNOSFFIX_MSG";
    public static final String _E911_IMPORT_HOUSENUMBERVAL_MSG =   "_E911_IMPORT_HOUSENUMBERVAL_MSG";
    public static final String _E911_IMPORT_STREETNAMEVAL_MSG =   "_E911_IMPORT_STREETNAMEVAL_MSG";
    public static final String _E911_IMPORT_STATEVAL_MSG =   "_E911_IMPORT_STATEVAL_MSG";
    public static final String _E911_IMPORT_COMMUNITYNAMEVAL_MSG =   "_E911_IMPORT_COMMUNITYNAMEVAL_MSG";
    public static final String _E911_IMPORT_CUSTOMERNAMEVAL_MSG =   "_E911_IMPORT_CUSTOMERNAMEVAL_MSG";
    public static final String _E911_IMPORT_COSVAL_MSG =  "_E911_IMPORT_COSVAL_MSG";
    public static final String _E911_IMPORT_TOSVAL_MSG =   "_E911_IMPORT_TOSVAL_MSG";
    public static final String _INTRADO_IMPORT_COSVAL_MSG =   "_INTRADO_IMPORT_COSVAL_MSG";
    public static final String _INTRADO_IMPORT_TOSVAL_MSG =   "_INTRADO_IMPORT_TOSVAL_MSG";
    public static final String _E911_IMPORT_COMPANYIDVAL_MSG =   "_E911_IMPORT_COMPANYIDVAL_MSG";
    public static final String _E911_IMPORT_CUSTOMERCODEVAL_MSG =   "_E911_IMPORT_CUSTOMERCODEVAL_MSG";
    public static final String   CHAR_ASTERISK ="*";
    public static final String   CHAR_BACKSLAH ="\\";
    public static final String   CHAR_BANG ="!";
    /**
     * Holds both characters of the pair in one string, as do CHAR_BRACKETS, CHAR_PAREN and
     * CHAR_SQUARE.
     */
    public static final String   CHAR_BRACES ="{}";
    public static final String   CHAR_BRACKETS ="<>";
    public static final String   CHAR_CARROT ="^";
    public static final String   CHAR_COMMA =",";
    public static final String   CHAR_COLON =":";
    public static final String   CHAR_DASH ="-";
    public static final String   CHAR_DOT =".";
    public static final String   CHAR_DOUBLEQUOTE ="\"";
    public static final String   CHAR_FORWARDSLAH ="/";
    public static final String   CHAR_PAREN ="()";
    public static final String   CHAR_PERCENT ="%";
    public static final String   CHAR_PLUS ="+";
    public static final String   CHAR_QUESTIONMARK ="?";
    public static final String   CHAR_SINGLEQUOTE ="'";
    public static final String   CHAR_SPACE =" ";
    public static final String   CHAR_UNDERSCORE ="_";
    public static final String   CHAR_X ="X";
    public static final String   CHAR_N ="N";
    public static final String   CHAR_POUND ="#";
    public static final String   CHAR_AT ="@";
    public static final String   CHAR_PREFIXGIGITS ="[+]";
    /**
     * Same value as CHAR_BANG.
     */
    public static final String   CHAR_SUFFIXDIGITS ="!";
    public static final String	MASK_ALPHA="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String	MASK_NUMERIC="0123456789";
    public static final String    MASK_HEXDIGITS="0123456789abcdefABCDEF";
    public static final String	MASK_ALPHANUMERIC="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Same characters as MASK_HEXDIGITS, with no colon or dash, so only the bare hex digits of an
     * address pass.
     */
    public static final String    MASK_MACADDRESS="0123456789abcdefABCDEF";
    public static final String    MASK_IPADDRESS="0123456789.";
    public static final String    MASK_DATE="0123456789/";
    /**
     * Only the digits 0 to 6, so "7" fails.
     */
    public static final String    MASK_TYPE_OF_SERVICE_REGULAR="0123456";
    /**
     * Digits plus the upper-case letters listed. Lower-case letters fail.
     */
    public static final String    MASK_CLASS_OF_SERVICE_INTRADO="0123456789ABGHJVKFEDC";
    public static final String    CHAR_AND ="&";
    public static final String    CHAR_SQUARE ="[]";
    /**
     * Leaves out the comma, which is also CSV_FIELD_DELIM, and the double quote. Space and
     * backslash are allowed.
     */
    public static final String MASK_WITHOUTCOMMA = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\";
    public static final String 	CHAR_SEMICOLON =";";
    public static final String MASK_SPECIALCHAR_ERL = "#@&4*()-_+,.:;/'\"";
    public static final String MASK_SPECIALCHAR_HOSTNAME = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._";
    private static String _PREF_HIVE_NAME;
    private static E911TracerLog _tracer;
    /**
     * Plain static fields, not volatile. Without synchronization, a value set by one thread is not
     * guaranteed to be seen by another.
     */
    public static boolean _isLicenseExpired;
    public static boolean _isUserLicenseExhausted;
    public static boolean _initialized;
    public static boolean ldapInitFailed;
    public static String exceptionMessage;
    private static final String          NO_DATA = "";
    private static final String  CALLMANAGER_SEED_DELIM = ":";
    private static final String  CALLMANAGER_IP_TAG = "ip";
    private static final String  CALLMANAGER_TYPE_TAG = "type";
    private static final String  CALLMANAGER_VER_TAG = "version";
    private static final String  CALLMANAGER_SUPPORT_TAG = "supported";
    private static final String  SUB_FACILITY_NAME = "CER_SYSADMIN";
    private static final String  BACKUP_CTI_DELIM = "|";
    private static final String  BACKUP_CTI_MANAGER = "CTIManager";
    private static final String  BACKUP_CTI_MANAGER1 = "CTIManager1";
    private static final String  EQUALS_STRING = "=";
    private static final String  PROVIDER_KEY = "Provider";
    private static final String  OLD_PROVIDER_KEY = "oldProvider";
    private static final String  ENGINE_ID_KEY = "engineID";
    private static final String  EXT_KEY = "extension";
    public static final String   SCH_DELIM = ";";
    public static final String   SCH_DAY_DELIM = ",";
    /**
     * Two "*" fields, each followed by SCH_DELIM.
     */
    public static final String   SCH_WILDCARDS = "*;*;";
    public static final String   SCH_LDAP_DELIM = ":";
    /**
     * Each longer delimiter contains the shorter ones, so a string has to be split on "|||" first,
     * then "||", then "|". Splitting "a||b" on "|" alone gives "a", "", "b" rather than "a" and
     * "b". As a regular expression "|" means alternation, so String.split needs it escaped as
     * "\\|". The SNMPV3_DELIM constants below have the same values.
     */
    private static final String  SNMP_DELIM1 = "|";
    private static final String  SNMP_DELIM2 = "||";
    private static final String  SNMP_DELIM3 = "|||";
    private static final String  SNMPV3_DELIM1 = "|";
    private static final String  SNMPV3_DELIM2 = "||";
    private static final String  SNMPV3_DELIM3 = "|||";
    private static final String  CSV_FIELD_DELIM =",";
    private static final String  CSV_RECORD_DELIM ="\n";
    private static final String  MANUAL_TYPE = "M";
    private static final String  MAC_EXT_DELIM = "|";
    private static final String SEED_NOT_ALLOW_CAM = "no";
    private static final String SEED_ALLOW_CAM = "yes";
    private static final String USE_PORT_DESC_AS_PORT_LOC = "yes";
    private static final String NO_PORT_DESC_AS_PORT_LOC = "no";
    private static final String USE_SNMPV3_FOR_DISCOVERY = "yes";
    private static final String NO_SNMPV3_FOR_DISCOVERY = "no";
    private static final String SEED_CAM_TAG = "ALLOWCAM";
    private static final String          IM_EX_FILE_EXTENSION = ".csv";
    private static final String ACTIVE_SERVER_TAG = "ACTIVE_SERVER";
    private static long _last_Server_Refresh_Time;
    /**
     * Insert, update and delete each take two codes, the even one for not processed and the odd
     * one for processed, so a code equals 2 × operation + processed. For example, update (1) and
     * processed (1) give 3. CUSTOMER_CODE_CHANGED sits outside that scheme at 9, and 6 to 8 have
     * no constant here.
     */
    public static final int    INSERTED_NOT_PROCESSED = 0;
    public static final int    INSERTED_AND_PROCESSED = 1;
    public static final int    UPDATED_NOT_PROCESSED = 2;
    public static final int    UPDATED_AND_PROCESSED = 3;
    public static final int    DELETED_NOT_PROCESSED = 4;
    public static final int    DELETED_AND_PROCESSED = 5;
    public static final int    CUSTOMER_CODE_CHANGED = 9;
    private static final String FUNCTION_CODE_INSERT = "I";
    private static final String FUNCTION_CODE_CHANGE = "C";
    private static final String FUNCTION_CODE_DELETE = "D";
    private static final String COMPANY_NAME = "CompanyName";
    private static final String CYCLE_COUNTER = "CycleCounter";
    private static final String CPMN_ENABLE = "CpmnEnable";
    private static final String ADDED_ANI = "AddedANIs";
    private static final String REMOVED_ANI = "RemovedANIs";
    private static final String OLD_CUST_CODE = "OldCustomerCode";
    private static final String SEND_STATUS = "SendStatus";
    private static final String DEFAULT_ERL = "Default";
    public static final String HTTP_SERVLET_URL_DELIM = "|";
    public static final String maskAlphaNumeric = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
    public static final String maskTypeChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ ";
    /**
     * Leaves out "#", "%", "&", "?", "/", both quote characters and backslash.
     */
    public static final String maskURLChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@$^*()_-+=|{}[]:;<>,. ";
    public static final String maskHostName = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890`~!@$^*()-_{}[]|;.'";
    /**
     * Not digits only: besides 0-9 this set admits "+", "*" and "#", so "+1*2#" passes a check
     * against it. For plain digits use numeric or MASK_NUMERIC.
     */
    public static final String maskNumeric = "+*#0123456789";
    /**
     * Allows space and comma but not colon, double quote, backslash or tilde.
     */
    public static final String maskSnmpCommunity = "!`@#$%^&*()_-+=|{}[];'<>,.?/ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
    public static final String maskHexDigits = "0123456789abcdefABCDEF";
    public static final String maskComma = ",";
    public static final String numeric = "0123456789";
    public static final int MAX_RETRIES = 60;
    /**
     * One map per JVM, shared by all code that uses this class. HashMap does no locking of its
     * own, so threads that read and write it have to coordinate some other way.
     */
    public  static  HashMap nontrackphonetable = new HashMap();
    public  static  HashMap trackablephonetable=new HashMap();
    private static String authMode;
    private static String prevPassword;
    private static String prevDesc;
    private static String prevCCMClusterID;
    // Keep fields value of current row for audit to know where change happen
    static Vector    resForauditPrev = null;
    private static String userLogonForAudit ;
    private static String prevDescForGroup;
    public static String     userGroupUpdateAudit = "";
    public static String     userGroupUpdateAuditFail = "";
    public static boolean ipValidFlag;
    // Indicates whether the bridge has been upgraded.
    static boolean IS_BRIDGE_UPGRADED = false;
    public static String prevErl = "";

    /**
     * The reference is final but the table's contents are not. Hashtable throws
     * NullPointerException on a null key or value, so every entry needs both.
     */
    public static final Hashtable<String, Integer> subnetmask = new Hashtable<>();
    private static final String CTL_FILENAME = "CTLFile.tlv.sgn";
    private static final String JTAPI_CLIENT_KEYSTORE = "JtapiClientKeyStore";
    private static final String JTAPI_SERVER_KEYSTORE = "JtapiServerKeyStore";

    /**
     * Blank static final: it must be assigned exactly once while the class initializes. After that
     * the reference cannot change, but the array elements still can.
     */
    private static final String[] SEED_FIELDS;

    private static final String[] MANUAL_FIELDS;

    private static final String[] SUBNET_FIELDS;

    private static final String[] ERL_DEBUGTOOL_FIELDS;

    private static final String[] UNLOCATEDPHONES_FIELDS;

    private static final String[] ACCESSPOINT_FIELDS;

    private static Hashtable _hostIP_MAP;
    private static Hashtable prefData;

    public static final String  STATIC_LICENSE   = "static_license";

    /**
     * These start out null and are not final. A synchronized block on one while it is still null
     * throws NullPointerException. Assigning a new object after threads have begun locking lets
     * two threads hold what they take to be the same lock at once. Each needs to be set once
     * before first use and then left alone.
     */
    private static Object _serverGroupParamsLock;
    private static Object _serverMgrLock;
    private static Object _zoneMgrLock;
    private static Object _securityMgrLock;
    private static Object _callHistoryLock;
    private static Object _deMgrLock;
    private static Object _ipSubnetMgrLock;
    private static Object _vhmPhoneMgrLock;
    private static Object _switchMgrLock;
    private static Object _ccmClusterMgrLock;

    private static String 	_supportedCCMVersion;
}
