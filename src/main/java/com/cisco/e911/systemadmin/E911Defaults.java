/*
 * Holds the administration screens' shared lookup tables and configurable defaults as public
 * static fields. The static initializer fills the fixed tables: search-match codes,
 * search-field-to-column maps, page sizes and option lists, including French and Spanish variants
 * of the address options. It also builds port display labels from three parallel arrays.
 * initialize() then reloads discovery, SNMP, phone-type, web-alert and port settings from a
 * properties file. Values read inside their own try block keep their compiled-in default when the
 * read fails. Until initialize() runs, the configurable fields hold those defaults, and many of
 * them are empty strings.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911TracerLog;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every member is static, so each table is a single copy shared by all callers. A change made to
 * any of these tables is seen everywhere in the process.
 */
public class E911Defaults {

	/**
	 * Stays null until the static initializer or initialize() gets it from the admin model. Every
	 * log call in initialize() goes through this field.
	 */
	private static E911TracerLog _tracer = null;

	/**
	 * Maps an access-point search label to a code string from "1" to "3". The static initializer
	 * replaces this instance with a new table.
	 */
	public static Hashtable _ap_Search_Match = new Hashtable();

	/**
	 * Maps a match-type label to a code string, with "is Exactly" as "0". Only the port table also
	 * has the empty tests, "4" and "5".
	 */
	public static Hashtable _port_Search_Match = new Hashtable();

	/**
	 * Uses the same four match codes as the port table, without the empty tests.
	 */
	public static Hashtable _analog_Search_Match = new Hashtable();

	public static Hashtable _vhmphone_Search_Match = new Hashtable();

	/**
	 * Maps a search label to a column name. IPv4 goes to "PhoneIPAddress" here, while the port
	 * fields use "PhoneIP".
	 */
	public static Hashtable _vhmphone_Search_Fields = new Hashtable();

	public static Hashtable _user_Search_Match = new Hashtable();

	/**
	 * Holds Integer codes, unlike the other tables, which hold code strings. "All" is 1, which
	 * sits between Local (0) and Remote (2).
	 */
	public static Hashtable<String, Integer> _user_Search_Auth_Types = new Hashtable<String, Integer>();

	/**
	 * The keys are the _USER_NAME, _USER_AUTH_MODE and _CUCM_CLUSTER labels, and the values are
	 * the strings "0" to "2".
	 */
	public static Hashtable<String, String> _user_Search_Categories = new Hashtable<String, String>();

	public static Hashtable _user_group_Search_Match = new Hashtable();

	public static Hashtable _role_Search_Match = new Hashtable();

	public static Hashtable _ipsubnet_Search_Match = new Hashtable();

	public static Hashtable _port_Search_Fields = new Hashtable();

	/**
	 * Holds page sizes as strings "10" to "50" in steps of ten, in ascending order, because Vector
	 * keeps insertion order.
	 */
	public static Vector _page_Size = new Vector();

	/**
	 * The empty-string key maps to a "not selected" placeholder, so an unset value still resolves
	 * to a label. The real codes run from "0" to "6".
	 */
	public static Hashtable _typeofServiceOptions = new Hashtable();

	public static Hashtable _classofServiceOption = new Hashtable();

	/**
	 * Holds the same entries as _classofServiceOption plus letter codes from "A" to "K" and "V".
	 */
	public static Hashtable _classofServicealidiscrepencies = new Hashtable();

	/**
	 * Maps each PORT_FIELDS_LIST name to its trimmed "DISP1 DISP2" label, filled by the loop in
	 * the static initializer.
	 */
	public static Hashtable _portDisplayIndex  = new Hashtable();

	public static Hashtable _nenaFormatOptions = new Hashtable();

	public static Hashtable _nenaEolFormatOptions = new Hashtable();

	/**
	 * Code "0" maps to "true" and "1" maps to "false", so the code number is the reverse of the
	 * boolean order.
	 */
	public static Hashtable _mailAlertOptions = new Hashtable();

	/**
	 * A copy of _languagesMap taken by putAll. Hashtable keeps no order, so only the map below
	 * gives the Spanish, French, English sequence.
	 */
	public static Hashtable _languages = new Hashtable();
	
	public static LinkedHashMap _languagesMap = new LinkedHashMap();
	
	/**
	 * These display names are the values stored in the language maps under Integer keys.
	 */
	public static String _ENGLISH="English(US)";
	public static String _SPANISH="Spanish(Spain)";
	public static String _CANADIAN_FRENCH="French(Canada)";
	
	/**
	 * Holds the same codes as _typeofServiceOptions plus "7" to "9".
	 */
	public static Hashtable _typeofServiceOptionsIntrado = new Hashtable();

	public static Hashtable _classofServiceOptionsIntrado = new Hashtable();

	/**
	 * Directional codes "0" to "7" map to compass abbreviations. The _cafr and _col tables use the
	 * same keys with localized labels and placeholder.
	 */
	public static Hashtable _prefixDirectionalOptions = new Hashtable();

	public static Hashtable _postfixDirectionalOptions = new Hashtable();

	/**
	 * Maps a street suffix abbreviation such as "AV" to its full name. The _cafr and _col tables
	 * use the same set of keys.
	 */
	public static Hashtable _streetSuffixOptions = new Hashtable();
	
	public static Hashtable _prefixDirectionalOptions_cafr = new Hashtable();

	public static Hashtable _postfixDirectionalOptions_cafr = new Hashtable();

	public static Hashtable _streetSuffixOptions_cafr = new Hashtable();
	
	public static Hashtable _prefixDirectionalOptions_col = new Hashtable();

	public static Hashtable _postfixDirectionalOptions_col = new Hashtable();

	public static Hashtable _streetSuffixOptions_col = new Hashtable();

	/**
	 * Holds the levels "3", "4", "6" and "7" only; codes 0 to 2 and 5 have no entry, so a lookup
	 * for them returns null.
	 */
	public static Hashtable _auditLogEventLevelOptions = new Hashtable();

	/**
	 * The Windows IDs use a numbered form, while the Linux IDs are plain role words.
	 */
	public static final String _SERVERID_PUB_WIN = "CER01";  //Server ID Windows Publisher

	public static final String _SERVERID_SUB_WIN = "CER02";  //Server ID Windows Subscriber

	public static final String _SERVERID_PUB_LIN = "Publisher";  //Server ID Linux Publisher

	public static final String _SERVERID_SUB_LIN = "Subscriber"; //Server ID Linux Subscriber

	/**
	 * This array is parallel to PORT_FIELDS_DISP1 and PORT_FIELDS_DISP2, with 13 entries in each.
	 * Adding a field means adding an entry at the same index in all three, or the label loop fails
	 * with an index error.
	 */
	public static final String[] PORT_FIELDS_LIST = { "Zone", "SWIPAddr", "IfName",
		"Location", "PhoneExt", "PhoneIP",  "PhoneType", "PortName", "PhoneMacAddress",
		 "SWHostName", "ModuleId/PortId", "PortDescription","PhoneIPv6" };

	// Display label of each PORT_FIELDS_LIST entry is "<DISP1> <DISP2>"

	public static final String[] PORT_FIELDS_DISP1 = { "ERL", "Switch",
			"IfName", "Location", "Phone", "Phone", "Phone", "Port", "Phone",
			"Switch", "Port", "Port", "Phone" };

	/**
	 * An empty string here leaves the label as DISP1 alone, after trim removes the trailing space.
	 */
	public static final String[] PORT_FIELDS_DISP2 = { "Name", "IP Address",
			"", "", "Extension", "IP Address", "Type", "Name", "MAC Address",
			"HostName", "Identifier", "Description","IPv6 Address" };

	/**
	 * These are the first seven entries of PORT_FIELDS_LIST, in the same order.
	 */
	public static final String[] PORT_FIELDS_DFLT = { "Zone", "SWIPAddr",
		"IfName", "Location", "PhoneExt", "PhoneIP", "PhoneType"};

	/**
	 * These labels are the keys of _user_Search_Categories.
	 */
	public static final String _USER_NAME = "User Name";

	public static final String _USER_AUTH_MODE = "Authentication Mode";

	public static final String _CUCM_CLUSTER = "CUCM Cluster";
	
	/**
	 * These labels are the keys of _user_Search_Auth_Types.
	 */
	public static final String _USER_AUTH_LOCAL = "Local";
	
	public static final String _USER_AUTH_REMOTE = "Remote";
	
	public static final String _USER_AUTH_IDP = "IdP";
	
	public static final String _USER_AUTH_ALL = "All";
	
	/**
	 * A relative path handed to AppProperties.loadProperties, which decides how it is resolved.
	 */
	private static final String E911_DEFAULT_VALUES_FILE = "etc/E911DefaultValues.properties";

	/**
	 * This and the keys below are property names. Each matches its public field name with a
	 * leading underscore added.
	 */
	private static final String _PEER_TCP_PORT = "_PEER_TCP_PORT";

	private static final String _HEART_BEAT_COUNT = "_HEART_BEAT_COUNT";

	private static final String _HEART_BEAT_INTERVAL = "_HEART_BEAT_INTERVAL";

	private static final String _ACTIVE_CALL_TIMEOUT = "_ACTIVE_CALL_TIMEOUT";

	private static final String _UDP_PORT_BEGIN = "_UDP_PORT_BEGIN";

	private static final String _ANI_ROUTEPATTERN = "_ANI_ROUTEPATTERN";

	private static final String _ANI_DIGITSTRIP_PATTERN = "_ANI_DIGITSTRIP_PATTERN";
	private static final String _PROMPT_REPEAT = "_PROMPT_REPEAT";

	private static final String _TYPE_OF_SERVICE = "_TYPE_OF_SERVICE" ;

	private static final String _TFTP_SERVER_PORT = "_TFTP_SERVER_PORT";

	private static final String _CAPF_SERVER_PORT = "_CAPF_SERVER_PORT";


	/**
	 * These strings stay empty until initialize() copies the file values into them.
	 */
	public static String PROMPT_REPEAT = "";

	public static String TYPE_OF_SERVICE= "";

	public static String TFTP_SERVER_PORT = "";
	
	public static String CAPF_SERVER_PORT = "";
	
	/**
	 * initialize() never assigns this field, so it keeps "8443" unless other code changes it.
	 */
	public static String AXL_HTTP_PORT= "8443";
	
	/**
	 * The prefix is the platform file separator, so this gives "/import" on Linux and "\import" on
	 * Windows.
	 */
	public static final String IMPORT_DIRECTORY = System.getProperty("file.separator") + "import";

	public static final String EXPORT_DIRECTORY = System.getProperty("file.separator") + "export";

	public static final String[] DEFAULT_PROMPTS =
	{ ":", ">", "#", "$", "(enable)", "%" }; // In Cisco IOS is '>', '#' (for
												// privileged) & '(config)' in
												// global mode

	public static String REFRESH_TIME = "30";

	/**
	 * initialize() overwrites this unconditionally, outside any inner try block.
	 */
	public static String WEBALERT_SERVER_PORT = "55000";

	/**
	 * These strings are empty until initialize() sets them. They hold the text exactly as
	 * getString returns it, without trimming.
	 */
	public static String PEER_TCP_PORT = "";

	public static String HEART_BEAT_COUNT = "";

	public static String HEART_BEAT_INTERVAL = "";

	public static String ACTIVE_CALL_TIMEOUT = "";

	public static String ANI_ROUTEPATTERN = "";

	public static String ANI_DIGITSTRIP_PATTERN = "";

	public static String UDP_PORT_BEGIN = "";

	/**
	 * Read with the field layout below: any day of month, any month, days of week 0 and 2 to 6, at
	 * hour 00 and minute 00.
	 */
	protected static String _fixedDiscoverySchedule = "*;*;0,2,3,4,5,6;00;00";

	// Start and Reset Time
	// Day of Month, Month, Day of Week, Hour and Minute

	protected static int _incDiscoveryInterval = 1800;

	/**
	 * initialize() loads these bounds, but no code here checks the intervals against them.
	 */
	protected static int _minDiscoveryInterval = 5;

	protected static int _maxDiscoveryInterval = 300;

	/**
	 * The AXL default of 120 lies within its bounds of 1 and 180.
	 */
	protected static int _axlDiscoveryInterval = 120;

	protected static int _minAXLDiscoveryInterval = 1;

	protected static int _maxAXLDiscoveryInterval = 180;

	/**
	 * Default SNMP timeout and retry count; their bounds follow in the next four fields.
	 */
	protected static int _defaultTimeout = 10;

	protected static int _defaultRetires = 2;

	protected static int _minTimeout = 1;

	protected static int _maxTimeout = 30;

	protected static int _minRetries = 1;

	protected static int _maxRetries = 6;

	/**
	 * Replaced by NUM_TEL_PORTS_MAX when that key parses.
	 */
	protected static int _maxNumTelPorts = 3000; // max count = 3000

	/**
	 * An index into this array selects a type name, and indexes 0 and 1 both read "unknown".
	 * PHONE_TYPES replaces the whole array.
	 */
	protected static String[] _phoneTypes = { "unknown",
			"unknown", "other", "IP Phone 30 SP+", "IP Phone 12 SP+",
			"IP Phone 12 SP", "IP Phone 12 S", "IP Phone 30 VIP",
			"IP Phone 7910", "IP Phone 7960", "IP Phone 7940",
			"IP SoftPhone", "IP Conference Station 7935" };

	/**
	 * These keys select values in E911_DEFAULT_VALUES_FILE for the protected fields above.
	 */
	private static final String FIXED_DISCOVERY = "FIXED_DISCOVERY";

	private static final String INC_DISCOVERY_INTERVAL = "INC_DISCOVERY_INTERVAL";

	private static final String AXL_DISCOVERY_INTERVAL = "AXL_DISCOVERY_INTERVAL";

	private static final String MIN_AXL_DISC_TIME = "MIN_AXL_DISC_TIME";

	private static final String MAX_AXL_DISC_TIME = "MAX_AXL_DISC_TIME";

	private static final String MIN_INC_DISC_TIME =  "MIN_INC_DISC_TIME";

	private static final String MAX_INC_DISC_TIME = "MAX_INC_DISC_TIME";

	private static final String SNMP_DEFAULT_TIMEOUT =  "SNMP_DEFAULT_TIMEOUT";

	private static final String SNMP_DEFAULT_RETRIES =  "SNMP_DEFAULT_RETRIES";

	private static final String SNMP_MIN_TIMEOUT =  "SNMP_MIN_TIMEOUT";

	private static final String SNMP_MAX_TIMEOUT = "SNMP_MAX_TIMEOUT";

	private static final String SNMP_MIN_RETRIES =  "SNMP_MIN_RETRIES";

	private static final String SNMP_MAX_RETRIES =   "SNMP_MAX_RETRIES";

	private static final String NUM_TEL_PORTS_MAX =  "NUM_TEL_PORTS_MAX";

	private static final String WEBALERT_REFRESH_TIME =  "WEBALERT_REFRESH_TIME";

	private static final String  WEBALERT_SERVER_PORT_STRING =  "WEBALERT_SERVER_PORT";

	private static final String PHONE_TYPES =  "PHONE_TYPES";

	static {
		try {
			// Any exception is swallowed so that class loading does not depend on the admin model;
			// _tracer then stays null until initialize() obtains it.
			_tracer = E911AdminModel.getTracer();
		}
		catch (Exception ex) {
		}

		// The capacity 2 is only a starting size, so the table grows to hold all three entries.
		// The field initializer's instance is discarded here, and the tables below are replaced
		// the same way.
		_ap_Search_Match = new Hashtable(2);
		_ap_Search_Match.put("Bssid", "1");
		_ap_Search_Match.put("Access Point Name", "2");
		_ap_Search_Match.put("ERL Name", "3");

		// Only port search adds the empty tests: "is not Empty" is "4" and "is Empty" is "5".
		_port_Search_Match = new Hashtable(6);
		_port_Search_Match.put("contains", "1");
		_port_Search_Match.put("Starts with", "2");
		_port_Search_Match.put("Ends with", "3");
		_port_Search_Match.put("is Exactly", "0");
		_port_Search_Match.put("is not Empty", "4");
		_port_Search_Match.put("is Empty", "5");

		// Every value is a PORT_FIELDS_LIST name, so portOffset and _portDisplayIndex can resolve
		// each one.
		_port_Search_Fields = new Hashtable(7);
		_port_Search_Fields.put("Phone Extension", "PhoneExt");
		_port_Search_Fields.put("ERL Name", "Zone");
		_port_Search_Fields.put("Switch IP Address", "SWIPAddr");
		_port_Search_Fields.put("Phone MAC Address", "PhoneMacAddress");
		_port_Search_Fields.put("Phone Type", "PhoneType");
		_port_Search_Fields.put("Port IfName", "IfName");

		_analog_Search_Match = new Hashtable(4);
		_analog_Search_Match.put("contains", "1");
		_analog_Search_Match.put("Starts with", "2");
		_analog_Search_Match.put("Ends with", "3");
		_analog_Search_Match.put("is Exactly", "0");

		_vhmphone_Search_Match = new Hashtable(4);
		_vhmphone_Search_Match.put("contains", "1");
		_vhmphone_Search_Match.put("Starts with", "2");
		_vhmphone_Search_Match.put("Ends with", "3");
		_vhmphone_Search_Match.put("is Exactly", "0");

		// The IPv4 value "PhoneIPAddress" is not in PORT_FIELDS_LIST, so portOffset returns -1 for
		// it.
		_vhmphone_Search_Fields = new Hashtable(8);
		_vhmphone_Search_Fields.put("Phone Extension", "PhoneExt");
		_vhmphone_Search_Fields.put("Phone MAC Address", "PhoneMacAddress");
		_vhmphone_Search_Fields.put("ERL Name", "Zone");
		_vhmphone_Search_Fields.put("Phone IPv4 Address", "PhoneIPAddress");
		_vhmphone_Search_Fields.put("Phone IPv6 Address", "PhoneIPv6");

		_user_Search_Match = new Hashtable(4);
	    _user_Search_Match.put("contains", "1");
	    _user_Search_Match.put("Starts with", "2");
	    _user_Search_Match.put("Ends with", "3");
	    _user_Search_Match.put("is Exactly", "0");
	    
	    // These puts autobox ints to Integer, matching the table's declared type.
	    _user_Search_Auth_Types.put(_USER_AUTH_LOCAL, 0);
	    _user_Search_Auth_Types.put(_USER_AUTH_ALL, 1);
	    _user_Search_Auth_Types.put(_USER_AUTH_REMOTE, 2);
	    _user_Search_Auth_Types.put(_USER_AUTH_IDP, 3);
	    
	    _user_Search_Categories.put(_USER_NAME, "0");
	    _user_Search_Categories.put(_USER_AUTH_MODE, "1");
	    _user_Search_Categories.put(_CUCM_CLUSTER, "2");
	    
		_role_Search_Match = new Hashtable(4);
	    _role_Search_Match.put("contains", "1");
	    _role_Search_Match.put("Starts with", "2");
	    _role_Search_Match.put("Ends with", "3");
	    _role_Search_Match.put("is Exactly", "0");

	    _user_group_Search_Match = new Hashtable(4);
	    _user_group_Search_Match.put("contains", "1");
	    _user_group_Search_Match.put("Starts with", "2");
	    _user_group_Search_Match.put("Ends with", "3");
	    _user_group_Search_Match.put("is Exactly", "0");
	    
	    _ipsubnet_Search_Match= new Hashtable(4);
		_ipsubnet_Search_Match.put("contains", "1");
		_ipsubnet_Search_Match.put("Starts with", "2");
		_ipsubnet_Search_Match.put("Ends with", "3");
		_ipsubnet_Search_Match.put("is Exactly", "0");

		// The elements are strings, not ints, so callers compare them as text.
		_page_Size = new Vector(5);
		_page_Size.addElement("10");
		_page_Size.addElement("20");
		_page_Size.addElement("30");
		_page_Size.addElement("40");
		_page_Size.addElement("50");
		
		// Index 0 gives "ERL" + " " + "Name" = "ERL Name". Index 2 gives "IfName" + " " + "",
		// which is "IfName " and trims to "IfName".
		for(int i = 0; i < PORT_FIELDS_LIST.length; ++i){
			_portDisplayIndex.put(PORT_FIELDS_LIST[i], ((E911Defaults.PORT_FIELDS_DISP1[i]+ " " + E911Defaults.PORT_FIELDS_DISP2[i])).trim());
		}

		// The empty key is the unselected state; the same pattern repeats in the option tables
		// below.
		_typeofServiceOptions.put("", "---Not selected---" );
		_typeofServiceOptions.put("0", "Not FX nor Non-Pub" );
		_typeofServiceOptions.put("1", "FX in 911  area" );
		_typeofServiceOptions.put("2", "FX outside 911 area" );
		_typeofServiceOptions.put("3", "Non-Pub" );
		_typeofServiceOptions.put("4", "Non-Pub FX in 911 area" );
		_typeofServiceOptions.put("5", "Non-Pub FX outside 911 area" );
		_typeofServiceOptions.put("6", "Local Ported Number (LNP)");

		_typeofServiceOptionsIntrado.put("", "---Not selected---" );
		_typeofServiceOptionsIntrado.put("0", "Not FX nor Non-Pub" );
		_typeofServiceOptionsIntrado.put("1", "FX in 911  area" );
		_typeofServiceOptionsIntrado.put("2", "FX outside 911 area" );
		_typeofServiceOptionsIntrado.put("3", "Non-Pub" );
		_typeofServiceOptionsIntrado.put("4", "Non-Pub FX in 911 area" );
		_typeofServiceOptionsIntrado.put("5", "Non-Pub FX outside 911 area" );
		_typeofServiceOptionsIntrado.put("6", "Local Ported Number (LNP)");
		_typeofServiceOptionsIntrado.put("7", "Interim Ported Number");
		_typeofServiceOptionsIntrado.put("8", "PS/ALI Pub");
		_typeofServiceOptionsIntrado.put("9", "PS/ALI Non-Pub");

		_classofServiceOption.put("", "---Not selected---" );
		_classofServiceOption.put("0", "Business OPX");
		_classofServiceOption.put("1", "Residence");
		_classofServiceOption.put("2", "Business");
		_classofServiceOption.put("3", "Residence PBX");
		_classofServiceOption.put("4", "Business PBX");
		_classofServiceOption.put("5", "Centrex");
		_classofServiceOption.put("6", "Coin 1W out");
		_classofServiceOption.put("7", "Coin 2Way");
		_classofServiceOption.put("8", "Mobile/Wireless Phase 0");
		_classofServiceOption.put("9", "ResidenceOPX");
		
		// The gaps between codes are kept as they are, so lookups must use exactly these strings.
		_auditLogEventLevelOptions.put("3", "Error");
		_auditLogEventLevelOptions.put("4", "Warning");
		_auditLogEventLevelOptions.put("6", "Info");
		_auditLogEventLevelOptions.put("7", "Debug");

		// Codes "0" to "9" repeat _classofServiceOption, and the letter codes add wireless and
		// VoIP classes.
		_classofServicealidiscrepencies.put("", "---Not selected---" );
		_classofServicealidiscrepencies.put("0", "Business OPX");
		_classofServicealidiscrepencies.put("1", "Residence");
		_classofServicealidiscrepencies.put("2", "Business");
		_classofServicealidiscrepencies.put("3", "Residence PBX");
		_classofServicealidiscrepencies.put("4", "Business PBX");
		_classofServicealidiscrepencies.put("5", "Centrex");
		_classofServicealidiscrepencies.put("6", "Coin 1W out");
		_classofServicealidiscrepencies.put("7", "Coin 2Way");
		_classofServicealidiscrepencies.put("8", "Mobile/Wireless Phase 0");
		_classofServicealidiscrepencies.put("9", "ResidenceOPX");
		_classofServicealidiscrepencies.put("A", "Customer Owned Coin");
		_classofServicealidiscrepencies.put("B", "Generic Use");
		_classofServicealidiscrepencies.put("G", "Wireless Phase I");
		_classofServicealidiscrepencies.put("H", "Wireless Phase II");
		_classofServicealidiscrepencies.put("D", "VoIP Business");
		_classofServicealidiscrepencies.put("K", "VoIP Centrex/PBX");
		_classofServicealidiscrepencies.put("E", "VoIP Coin/Pay Phone");
		_classofServicealidiscrepencies.put("V", "VoIP Default");
		_classofServicealidiscrepencies.put("J", "VoIP Nomadic");
		_classofServicealidiscrepencies.put("C", "VoIP Residence");
		_classofServicealidiscrepencies.put("F", "VoIP Wireless");


		_classofServiceOptionsIntrado.put("", "---Not selected---" );
		_classofServiceOptionsIntrado.put("0", "Business OPX");
		_classofServiceOptionsIntrado.put("1", "Residence");
		_classofServiceOptionsIntrado.put("2", "Business");
		_classofServiceOptionsIntrado.put("3", "Residence PBX");
		_classofServiceOptionsIntrado.put("4", "Business PBX");
		_classofServiceOptionsIntrado.put("5", "Centrex");
		_classofServiceOptionsIntrado.put("6", "Coin 1W out");
		_classofServiceOptionsIntrado.put("7", "Coin 2Way");
		_classofServiceOptionsIntrado.put("8", "Mobile/Wireless Phase 0");
		_classofServiceOptionsIntrado.put("9", "ResidenceOPX");
		_classofServiceOptionsIntrado.put("A", "Customer Owned Coin");
		_classofServiceOptionsIntrado.put("B", "Generic Use");
		_classofServiceOptionsIntrado.put("G", "Wireless Phase I");
		_classofServiceOptionsIntrado.put("H", "Wireless Phase II");
		_classofServiceOptionsIntrado.put("D", "VoIP Business");
		_classofServiceOptionsIntrado.put("K", "VoIP Centrex/PBX");
		_classofServiceOptionsIntrado.put("E", "VoIP Coin/Pay Phone");
		_classofServiceOptionsIntrado.put("V", "VoIP Default");
		_classofServiceOptionsIntrado.put("J", "VoIP Nomadic");
		_classofServiceOptionsIntrado.put("C", "VoIP Residence");
		_classofServiceOptionsIntrado.put("F", "VoIP Wireless");


		// An empty key means no format has been chosen.
		_nenaFormatOptions.put("", "---Not selected---");
		_nenaFormatOptions.put("0", "NENA 2.0");
		_nenaFormatOptions.put("1", "NENA 2.1");
		_nenaFormatOptions.put("2", "NENA 3.0");

		_nenaEolFormatOptions.put("0", "Unix / Linux");
		_nenaEolFormatOptions.put("1", "Windows");

		// Callers turn a code into a boolean string here, for example "1" gives "false".
		_mailAlertOptions.put("0", "true");
		_mailAlertOptions.put("1", "false");

		// The keys are autoboxed Integers, so a lookup with the String "0" finds nothing. The
		// LinkedHashMap keeps this insertion order, and the Hashtable copy made by putAll does
		// not.
		_languagesMap.put(0,_SPANISH);
		_languagesMap.put(1,_CANADIAN_FRENCH);
		_languagesMap.put(2,_ENGLISH);
		_languages.putAll(_languagesMap);
		
		_prefixDirectionalOptions.put("", "--Select One--");
		_prefixDirectionalOptions.put("0", "N");
		_prefixDirectionalOptions.put("1", "S");
		_prefixDirectionalOptions.put("2", "E");
		_prefixDirectionalOptions.put("3", "W");
		_prefixDirectionalOptions.put("4", "NE");
		_prefixDirectionalOptions.put("5", "NW");
		_prefixDirectionalOptions.put("6", "SE");
		_prefixDirectionalOptions.put("7", "SW");

		_postfixDirectionalOptions.put("", "--Select One--");
		_postfixDirectionalOptions.put("0", "N");
		_postfixDirectionalOptions.put("1", "S");
		_postfixDirectionalOptions.put("2", "E");
		_postfixDirectionalOptions.put("3", "W");
		_postfixDirectionalOptions.put("4", "NE");
		_postfixDirectionalOptions.put("5", "NW");
		_postfixDirectionalOptions.put("6", "SE");
		_postfixDirectionalOptions.put("7", "SW");

		_streetSuffixOptions.put("", "--Select One--");
		_streetSuffixOptions.put("ALY", "Alley");
		_streetSuffixOptions.put("AV", "Avenue");
		_streetSuffixOptions.put("BLK", "Block");
		_streetSuffixOptions.put("CNYN", "Canyon");
		_streetSuffixOptions.put("CIR", "Circle");
		_streetSuffixOptions.put("CT", "Court");
		_streetSuffixOptions.put("DR", "Drive");
		_streetSuffixOptions.put("EXT", "Extension");
		_streetSuffixOptions.put("FWY", "Freeway");
		_streetSuffixOptions.put("HTS", "Heights");
		_streetSuffixOptions.put("HWY", "Highway");
		_streetSuffixOptions.put("JCTN", "Junction");
		_streetSuffixOptions.put("LN", "Lane");
		_streetSuffixOptions.put("PK", "Park");
		_streetSuffixOptions.put("PKWY", "Parkway");
		_streetSuffixOptions.put("PL", "Place");
		_streetSuffixOptions.put("RL", "Real");
		_streetSuffixOptions.put("RD", "Road");
		_streetSuffixOptions.put("SQ", "Square");
		_streetSuffixOptions.put("TER", "Terrace");
		_streetSuffixOptions.put("TRL", "Trail");
		_streetSuffixOptions.put("WLK", "Walk");
		_streetSuffixOptions.put("WY", "Way");
		
		
		// The West labels use "O." for the French word, so the West codes "3", "5" and "7" differ
		// from the English table.
		_prefixDirectionalOptions_cafr.put("", "--Choisir une option--");
		_prefixDirectionalOptions_cafr.put("0", "N.");
		_prefixDirectionalOptions_cafr.put("1", "S.");
		_prefixDirectionalOptions_cafr.put("2", "E.");
		_prefixDirectionalOptions_cafr.put("3", "O.");
		_prefixDirectionalOptions_cafr.put("4", "N.-E.");
		_prefixDirectionalOptions_cafr.put("5", "N.-O.");
		_prefixDirectionalOptions_cafr.put("6", "S.-E.");
		_prefixDirectionalOptions_cafr.put("7", "S.-O.");

		_postfixDirectionalOptions_cafr.put("", "--Choisir une option--");
		_postfixDirectionalOptions_cafr.put("0", "N.");
		_postfixDirectionalOptions_cafr.put("1", "S.");
		_postfixDirectionalOptions_cafr.put("2", "E.");
		_postfixDirectionalOptions_cafr.put("3", "O.");
		_postfixDirectionalOptions_cafr.put("4", "N.-E.");
		_postfixDirectionalOptions_cafr.put("5", "N.-O.");
		_postfixDirectionalOptions_cafr.put("6", "S.-E.");
		_postfixDirectionalOptions_cafr.put("7", "S.-O.");

		_streetSuffixOptions_cafr.put("", "--Choisir une option--");
		_streetSuffixOptions_cafr.put("ALY", "Allée");
		_streetSuffixOptions_cafr.put("AV", "Avenue");
		_streetSuffixOptions_cafr.put("BLK", "îlot");
		_streetSuffixOptions_cafr.put("CNYN", "Canyon");
		_streetSuffixOptions_cafr.put("CIR", "Croissant");
		_streetSuffixOptions_cafr.put("CT", "Impasse");
		_streetSuffixOptions_cafr.put("DR", "Rue");
		_streetSuffixOptions_cafr.put("EXT", "Agrandissement");
		_streetSuffixOptions_cafr.put("FWY", "Autoroute");
		_streetSuffixOptions_cafr.put("HTS", "Hauteurs");
		_streetSuffixOptions_cafr.put("HWY", "Route");
		_streetSuffixOptions_cafr.put("JCTN", "Carrefour");
		_streetSuffixOptions_cafr.put("LN", "Ruelle");
		_streetSuffixOptions_cafr.put("PK", "Parc");
		_streetSuffixOptions_cafr.put("PKWY", "Route panoramique");
		_streetSuffixOptions_cafr.put("PL", "Place");
		_streetSuffixOptions_cafr.put("RL", "Réel");
		_streetSuffixOptions_cafr.put("RD", "Chemin");
		_streetSuffixOptions_cafr.put("SQ", "Place publique");
		_streetSuffixOptions_cafr.put("TER", "Terrasse");
		_streetSuffixOptions_cafr.put("TRL", "Sentier");
		_streetSuffixOptions_cafr.put("WLK", "Promenade");
		_streetSuffixOptions_cafr.put("WY", "Voie");
		
		// Same keys as the English table, with "O" for the Spanish word for west.
		_prefixDirectionalOptions_col.put("", "--Seleccionar uno--");
		_prefixDirectionalOptions_col.put("0", "N");
		_prefixDirectionalOptions_col.put("1", "S");
		_prefixDirectionalOptions_col.put("2", "E");
		_prefixDirectionalOptions_col.put("3", "O");
		_prefixDirectionalOptions_col.put("4", "NE");
		_prefixDirectionalOptions_col.put("5", "NO");
		_prefixDirectionalOptions_col.put("6", "SE");
		_prefixDirectionalOptions_col.put("7", "SO");

		_postfixDirectionalOptions_col.put("", "--Seleccionar uno--");
		_postfixDirectionalOptions_col.put("0", "N");
		_postfixDirectionalOptions_col.put("1", "S");
		_postfixDirectionalOptions_col.put("2", "E");
		_postfixDirectionalOptions_col.put("3", "O");
		_postfixDirectionalOptions_col.put("4", "NE");
		_postfixDirectionalOptions_col.put("5", "NO");
		_postfixDirectionalOptions_col.put("6", "SE");
		_postfixDirectionalOptions_col.put("7", "SO");

		_streetSuffixOptions_col.put("", "--Seleccionar uno--");
		_streetSuffixOptions_col.put("ALY", "Callejón");
		_streetSuffixOptions_col.put("AV", "Avenida");
		_streetSuffixOptions_col.put("BLK", "Cuadra");
		_streetSuffixOptions_col.put("CNYN", "Cañon");
		_streetSuffixOptions_col.put("CIR", "Rotonda");
		_streetSuffixOptions_col.put("CT", "Patio");
		_streetSuffixOptions_col.put("DR", "Pasaje");
		_streetSuffixOptions_col.put("EXT", "Extensión");
		_streetSuffixOptions_col.put("FWY", "Autopista");
		_streetSuffixOptions_col.put("HTS", "Altura");
		_streetSuffixOptions_col.put("HWY", "Carretera");
		_streetSuffixOptions_col.put("JCTN", "Cruce");
		_streetSuffixOptions_col.put("LN", "Camino");
		_streetSuffixOptions_col.put("PK", "Parque");
		_streetSuffixOptions_col.put("PKWY", "Bulevar");
		_streetSuffixOptions_col.put("PL", "Lugar");
		_streetSuffixOptions_col.put("RL", "Edificio");
		_streetSuffixOptions_col.put("RD", "Calle");
		_streetSuffixOptions_col.put("SQ", "Plaza");
		_streetSuffixOptions_col.put("TER", "Terraza");
		_streetSuffixOptions_col.put("TRL", "Sendero");
		_streetSuffixOptions_col.put("WLK", "Paso");
		_streetSuffixOptions_col.put("WY", "Vía");
		

	}

	/**
	 * Retries getting the tracer in case the static initializer failed. Each call reloads the file
	 * and reapplies every value, so it can be called again to refresh the fields.
	 */
	public static void initialize() {
		if (_tracer == null) {
			try {
				_tracer = E911AdminModel.getTracer();
			}
			catch (Exception ex) {
			}
		}
		try {
			// If loading throws, control jumps to the outer catch and no field below is changed.
			AppProperties _defaultValues = AppProperties.loadProperties(E911_DEFAULT_VALUES_FILE);
			String temp = null;
	// Read the value of Fixed Discovery Schedule from the property file
			try {
				// Any exception from the lookup, the trim or the parse is caught locally. That
				// keeps the previous value and lets the next key still be read.
				_fixedDiscoverySchedule = _defaultValues.getString(FIXED_DISCOVERY).trim();
				_tracer.info("Fixed Discovery Schedule Default = "+ _fixedDiscoverySchedule);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("FIXED_DISCOVERY Key not found.");
			}

	// Read the value of Incremental Discovery Interval from the property file
			try {
				temp = _defaultValues.getString(INC_DISCOVERY_INTERVAL).trim();
				// A value such as "30s" throws NumberFormatException and keeps the default. No
				// range check is made against the min and max fields here.
				_incDiscoveryInterval = Integer.parseInt(temp);
				_tracer.info("Incremental Discovery Default = "
						+ _incDiscoveryInterval);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("INC_DISCOVERY_INTERVAL Key not found / invalid value.");
			}

			// Read the value of AXL Discovery Interval from the property file
			try {
				temp = _defaultValues.getString(AXL_DISCOVERY_INTERVAL).trim();
				_axlDiscoveryInterval = Integer.parseInt(temp);
				_tracer.info("AXL Incremental Discovery Default = "
						+ _axlDiscoveryInterval);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("AXL_DISCOVERY_INTERVAL Key not found / invalid value.");
			}
			

	// Read the value of Minimum Axl Discovery Interval from the property file
			try {
				// These bounds are stored as read. Nothing checks that the minimum stays below the
				// maximum.
				temp = _defaultValues.getString(MIN_AXL_DISC_TIME).trim();
				_minAXLDiscoveryInterval = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("MIN_AXL_DISC_TIME Key not found / invalid value.");
			}

	// Read the value of Maximum Axl Discovery Interval from the property file
			try {
				temp = _defaultValues.getString(MAX_AXL_DISC_TIME).trim();
				_maxAXLDiscoveryInterval = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("MAX_AXL_DISC_TIME Key not found / invalid value.");
			}

			// Read the value of Minimum INC Discovery Interval from the property file
			try {
				temp = _defaultValues.getString(MIN_INC_DISC_TIME).trim();
				_minDiscoveryInterval = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("MIN_INC_DISC_TIME Key not found / invalid value.");
			}

			// Read the value of Maximum INC Discovery Interval from the property file
			try {
				temp = _defaultValues.getString(MAX_INC_DISC_TIME).trim();
				_maxDiscoveryInterval = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("MAX_INC_DISC_TIME Key not found / invalid value.");
			}

	// Read the value of Default Timeout from the property file
			try {
				// SNMP values follow the same pattern: a parse failure keeps the compiled-in
				// number, for example a timeout of 10 and 2 retries.
				temp = _defaultValues.getString(SNMP_DEFAULT_TIMEOUT).trim();
				_defaultTimeout = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("SNMP_DEFAULT_TIMEOUT Key not found / invalid value.");
			}

	// Read the value of Default Retries from the property file
			try {
				temp = _defaultValues.getString(SNMP_DEFAULT_RETRIES).trim();
				_defaultRetires = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("SNMP_DEFAULT_RETRIES Key not found / invalid value.");
			}

		// Read the value of Minimum Timeout from the property file
			try {
				temp = _defaultValues.getString(SNMP_MIN_TIMEOUT).trim();
				_minTimeout = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("SNMP_MIN_TIMEOUT Key not found / invalid value.");
			}

	// Read the value of Maximum Timeout from the property file
			try {
				temp = _defaultValues.getString(SNMP_MAX_TIMEOUT).trim();
				_maxTimeout = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
				_tracer.error("SNMP_MAX_TIMEOUT Key not found / invalid value.");
			}

	// Read the value of Minimum Retires from the property file
			try {
				temp = _defaultValues.getString(SNMP_MIN_RETRIES).trim();
				_minRetries = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error("SNMP_MIN_RETRIES Key not found / invalid value.");
				_tracer.error(_tracer.getStackTrace(e));
			}

	// Read the value of Maximum Reties from the property file
			try {
				temp = _defaultValues.getString(SNMP_MAX_RETRIES).trim();
				_maxRetries = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error("SNMP_MAX_RETRIES Key not found / invalid value.");
				_tracer.error(_tracer.getStackTrace(e));
			}

	// Read the value of Phone Types from the property file
			try {
				// Colons separate the entries, so "unknown:other:IP Phone 7960" yields three
				// types. StringTokenizer skips empty tokens, so "a::b" yields two.
				temp = _defaultValues.getString(PHONE_TYPES).trim();

				Vector v = new Vector();
				StringTokenizer stoken = new StringTokenizer(temp, ":");
				while (stoken.hasMoreTokens()) {
					v.addElement(stoken.nextToken());
				}

				// The array is replaced, not merged. A value with only colons leaves an empty
				// array.
				_phoneTypes = new String[v.size()];
				v.copyInto(_phoneTypes);
				_tracer.info("The list of phone types is " + Arrays.toString(_phoneTypes));
			}
			catch (Exception e) {
				_tracer.error("PHONE_TYPES Key not found / invalid value.");
				_tracer.error(_tracer.getStackTrace(e));
			}

			// Read the value of maximum possible phones from the property file
			try {
				// Replaces the default of 3000 only when the value parses as an int.
				temp = _defaultValues.getString(NUM_TEL_PORTS_MAX).trim();
				_maxNumTelPorts = Integer.parseInt(temp);
			}
			catch (Exception e) {
				_tracer.error("NUM_TEL_PORTS_MAX Key not found / invalid value.");
				_tracer.error(_tracer.getStackTrace(e));
			}

			//Read the value of refresh time from the property file
			try {
				temp = _defaultValues.getString(WEBALERT_REFRESH_TIME).trim();
				// The text is parsed only to check it. On success the trimmed string is stored,
				// not k.
				int k = Integer.parseInt(temp);
				// 300 is accepted and 301 is rejected, which keeps the previous REFRESH_TIME ("30"
				// on the first call). Zero and negative values pass this check.
				if(k > 300) {
					_tracer.error("Webalert time can't be increased more than 5 min. Default 30 sec will be used");
				}else{
					REFRESH_TIME = temp;
				}
			}catch(Exception e) {
				_tracer.error("WEBALERT_REFRESH_TIMEKey not found/ invalid value.");
				_tracer.error(_tracer.getStackTrace(e));
			}

			// These reads share the outer try. If one getString call throws, the assignments after
			// it are skipped and the fields keep their earlier values.
			WEBALERT_SERVER_PORT = _defaultValues.getString(WEBALERT_SERVER_PORT_STRING);

			PEER_TCP_PORT = _defaultValues.getString(_PEER_TCP_PORT);

			HEART_BEAT_COUNT = _defaultValues.getString(_HEART_BEAT_COUNT);

			HEART_BEAT_INTERVAL = _defaultValues.getString(_HEART_BEAT_INTERVAL);

			ACTIVE_CALL_TIMEOUT = _defaultValues.getString(_ACTIVE_CALL_TIMEOUT);

			ANI_ROUTEPATTERN = _defaultValues.getString(_ANI_ROUTEPATTERN);

			ANI_DIGITSTRIP_PATTERN = _defaultValues.getString(_ANI_DIGITSTRIP_PATTERN);

			UDP_PORT_BEGIN = _defaultValues.getString(_UDP_PORT_BEGIN);

			TYPE_OF_SERVICE = _defaultValues.getString(_TYPE_OF_SERVICE);

			PROMPT_REPEAT = _defaultValues.getString(_PROMPT_REPEAT);

			CAPF_SERVER_PORT = _defaultValues.getString(_CAPF_SERVER_PORT);

			TFTP_SERVER_PORT = _defaultValues.getString(_TFTP_SERVER_PORT);

		}
		catch(Exception ex) {
			// Goes to standard error, not to the tracer.
			ex.printStackTrace();
		}

	}
/**
 * Returns the index into the parallel port arrays, for example "PhoneExt" gives 4. Matching is
 * exact and case-sensitive, so "phoneext" gives -1, and null also gives -1 because equals(null) is
 * false.
 */
public static int portOffset(String field){
	    for(int i=0; i < PORT_FIELDS_LIST.length; ++i)
	      if(PORT_FIELDS_LIST[i].equals(field))
	        return i;
	    return -1;
	  }
}
