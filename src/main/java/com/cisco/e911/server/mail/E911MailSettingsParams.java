/*
 * Keeps two in-memory on/off tables keyed by notification names: one says which events send mail,
 * the other which mails carry event content. Both are loaded from and saved to stored system
 * parameters. The single shared instance comes from getInstance, and callers must run init (or
 * refresh) before the tables hold any keys. saveMailSettings writes the caller's choices as
 * semicolon-separated lists and refreshes the parameter cache. It does not reload the tables, so
 * lookups keep the old values until init or refresh runs.
 */
package com.cisco.e911.server.mail;

import com.cisco.e911.db.CERDBCommon;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class E911MailSettingsParams {
	
	// mail settings 
	public final static String DE_REG_FAILED = "DE_REG_FAILED";	
	public final static String DE_CONNECTION_LOST = "DE_CONNECTION_LOST";
	public final static String DISCOVERY_UNREACHABLE = "DISCOVERY_UNREACHABLE";
	public final static String INTRA_CLUSTER_FAILURE = "INTRA_CLUSTER_FAILURE";
	public final static String CALL_INFO = "CALL_INFO";
	public final static String SUBSCRIBER_ACTIVE = "SUBSCRIBER_ACTIVE";
	public final static String PUBLISHER_BACK_ONLINE = "PUBLISHER_BACK_ONLINE";
	public final static String GET_JTAPI_FAILED = "GET_JTAPI_FAILED";	
	public final static String CALL_ROUTING_ENDED_PROBLEMS = "CALL_ROUTING_ENDED_PROBLEMS";
	public final static String ROUTE_POINT_OUT_OF_SERVICE = "ROUTE_POINT_OUT_OF_SERVICE";
	public final static String CALL_REROUTING = "CALL_REROUTING";
	public final static String CALL_ROUTING_FAILURE = "CALL_ROUTING_FAILURE";
	public final static String CLUSTER_DB_FAILURE = "CLUSTER_DB_FAILURE";
	public final static String LICENSE_EXHAUSTED_DISCOVERY = "LICENSE_EXHAUSTED_DISCOVERY";
	public final static String DETECT_LOCATION_CHANGE = "DETECT_LOCATION_CHANGE";
	public final static String SUPPRESS_IPC_LOCATION_CHANGE_REPORTING = "SUPPRESS_IPC_LOCATION_CHANGE_REPORTING";
	public final static String AUDIT_LOG_PROCESSING_FAILURE = "AUDIT_LOG_PROCESSING_FAILURE";
	public final static String DRF_BACKUP = "DRF_BACKUP";
	
	public final static String EV_DE_REG_FAILED  		    = "EV_DE_REG_FAILED";	
	public final static String EV_DE_CONNECTION_LOST 		= "EV_DE_CONNECTION_LOST";
	public final static String EV_DISCOVERY_UNREACHABLE 	= "EV_DISCOVERY_UNREACHABLE";
	public final static String EV_INTRA_CLUSTER_FAILURE 	= "EV_INTRA_CLUSTER_FAILURE";
	public final static String EV_CALL_INFO 				= "EV_CALL_INFO";
	public final static String EV_SUBSCRIBER_ACTIVE 		= "EV_SUBSCRIBER_ACTIVE";
	public final static String EV_PUBLISHER_BACK_ONLINE 	= "EV_PUBLISHER_BACK_ONLINE";
	public final static String EV_GET_JTAPI_FAILED 			= "EV_GET_JTAPI_FAILED";	
	public final static String EV_CALL_ROUTING_ENDED_PROBLEMS  = "EV_CALL_ROUTING_ENDED_PROBLEMS";
	public final static String EV_ROUTE_POINT_OUT_OF_SERVICE = "EV_ROUTE_POINT_OUT_OF_SERVICE";
	public final static String EV_CALL_REROUTING 			= "EV_CALL_REROUTING";
	public final static String EV_CALL_ROUTING_FAILURE 		= "EV_CALL_ROUTING_FAILURE";
	public final static String EV_CLUSTER_DB_FAILURE 		= "EV_CLUSTER_DB_FAILURE";
	public final static String EV_LICENSE_EXHAUSTED_DISCOVERY  = "EV_LICENSE_EXHAUSTED_DISCOVERY";
	public final static String EV_DETECT_LOCATION_CHANGE 		= "EV_DETECT_LOCATION_CHANGE";
	public final static String EV_SUPPRESS_IPC_LOCATION_CHANGE_REPORTING = "EV_SUPPRESS_IPC_LOCATION_CHANGE_REPORTING";	
	public final static String EV_AUDIT_LOG_PROCESSING_FAILURE = "EV_AUDIT_LOG_PROCESSING_FAILURE";
	public final static String EV_DRF_BACKUP 				= "EV_DRF_BACKUP";
	
    
	/**
	 * These names bound the mail table: init creates one key per entry, and a stored name missing
	 * from this array is dropped on load. A new setting therefore needs an entry here as well as
	 * its constant.
	 */
	public static final String[] _E911_MAIL_SETTINGS_LIST = {
			DE_REG_FAILED,
			DE_CONNECTION_LOST,
			DISCOVERY_UNREACHABLE,
			INTRA_CLUSTER_FAILURE,
			CALL_INFO,
			SUBSCRIBER_ACTIVE,
			PUBLISHER_BACK_ONLINE,
			GET_JTAPI_FAILED,
			CALL_ROUTING_ENDED_PROBLEMS,
			ROUTE_POINT_OUT_OF_SERVICE,
			CALL_REROUTING, 
			CALL_ROUTING_FAILURE,
			CLUSTER_DB_FAILURE,
			LICENSE_EXHAUSTED_DISCOVERY,
			DETECT_LOCATION_CHANGE,
			SUPPRESS_IPC_LOCATION_CHANGE_REPORTING,
			AUDIT_LOG_PROCESSING_FAILURE,
			DRF_BACKUP
		};
    
    
    /**
     * This array bounds the event-content table in the same way as the mail list. The shown code
     * reads the two arrays separately and never pairs them by position.
     */
    public static final String[] _EV_CONTENTINMAIL_SETTINGS_LIST = {
    		EV_DE_REG_FAILED,
    		EV_DE_CONNECTION_LOST,
    		EV_DISCOVERY_UNREACHABLE,
    		EV_INTRA_CLUSTER_FAILURE,
    		EV_CALL_INFO,
    		EV_SUBSCRIBER_ACTIVE,
    		EV_PUBLISHER_BACK_ONLINE,
    		EV_GET_JTAPI_FAILED,
    		EV_CALL_ROUTING_ENDED_PROBLEMS,
    		EV_ROUTE_POINT_OUT_OF_SERVICE,
    		EV_CALL_REROUTING, 
    		EV_CALL_ROUTING_FAILURE,
    		EV_CLUSTER_DB_FAILURE,
    		EV_LICENSE_EXHAUSTED_DISCOVERY,
    		EV_DETECT_LOCATION_CHANGE,
    		EV_SUPPRESS_IPC_LOCATION_CHANGE_REPORTING,
    		EV_AUDIT_LOG_PROCESSING_FAILURE,
    		EV_DRF_BACKUP    		
    };
    
    /**
     * Maps each mail setting name to a Boolean and stays empty until init runs.
     */
    private Hashtable mailSettingsTable = new Hashtable();
    /**
     * Maps each event-content setting name to a Boolean and is filled by init in the same way as
     * the mail table.
     */
    private Hashtable evContentInMail_SettingsTable = new Hashtable();
    
    /**
     * Created lazily by the synchronized getInstance methods, which share the class lock, so
     * concurrent first calls build one instance.
     */
    private static E911MailSettingsParams _instance = null;
    
    /**
     * Name of log file (value=CER_SYSADMIN).
     */
    static final String _SUBFACILITY_NAME = "CER_SYSADMIN";
    
    /**
     * Tracer log for messages
     */
    private static E911TracerLog _tracer = null;
    
    // Static initializers: create tracer
    static {
        // Created at class load under CER_SYSADMIN; getInstance(subFacility) can replace it once.
        _tracer =
        		E911Tracer.getInstance().newTracer( _SUBFACILITY_NAME );
    }

    /**
     * Private, so getInstance is the only way to get an instance; constructing one loads nothing.
     */
    private E911MailSettingsParams(){
    }
    
    
    public static synchronized E911MailSettingsParams getInstance() {
        if ( _instance == null ) {
            _instance = new E911MailSettingsParams();
        }
        return _instance;
    }
    
    /**
     * The subFacility tracer replaces the static one only when this call creates the instance. If
     * getInstance() ran first, the argument is ignored.
     */
    public static synchronized E911MailSettingsParams getInstance(final String subFacility ) {
        if ( _instance == null ) {
            _instance = new E911MailSettingsParams();
            _tracer =
                    E911Tracer.getInstance().newTracer( subFacility );
        }
        return _instance;
    }
    
    /**
     * Initializes CER mail settings parameters - all settings default to disabled,
     * then the ones listed in the stored system parameters are enabled.
     */
    public synchronized void init() throws E911AdminException {
    	// Every known key is reset to false before stored values are applied. A name removed from
    	// the stored parameter therefore turns off on refresh instead of keeping an earlier true.
    	for (int i=0; i<_E911_MAIL_SETTINGS_LIST.length; i++) {
    		mailSettingsTable.put(_E911_MAIL_SETTINGS_LIST[i], new Boolean(false));
    	}
    	
    	for (int i=0; i<_EV_CONTENTINMAIL_SETTINGS_LIST.length; i++){
    		evContentInMail_SettingsTable.put(_EV_CONTENTINMAIL_SETTINGS_LIST[i], new Boolean(false));
    	}
    	
    	// inject appropriate keys
    	String[] mailSettingsList = CERDBCommon.stringToArray(
    			CERSystemParametersManager.instance().getSystemParameter("CER_MAIL_SETTINGS"), ";");
    	// Names are trimmed and enabled only if already present. For example, "CALL_INFO;
    	// DRF_BACKUP;FOO" enables CALL_INFO and DRF_BACKUP and skips FOO, so stored text never
    	// adds keys.
    	if(mailSettingsList != null) {
	    	for(int i=0; i< mailSettingsList.length; i++ ) {
	    		if ( mailSettingsTable.containsKey(mailSettingsList[i].trim()) )
	    			mailSettingsTable.put(mailSettingsList[i].trim(), new Boolean(true));	    		
	    	}
    	}
    	 // inject appropriate keys
    	String[] evContentInMail_SettingsList = CERDBCommon.stringToArray(
    			CERSystemParametersManager.instance().getSystemParameter("CER_EV_CONTENT_IN_MAIL_SETTINGS"), ";");
    	// Applies the same trim-and-known-key rule to the event-content parameter.
    	if(evContentInMail_SettingsList != null) {
	    	for(int i=0; i< evContentInMail_SettingsList.length; i++ ) {
	    		if ( evContentInMail_SettingsTable.containsKey(evContentInMail_SettingsList[i].trim()) )
	    			evContentInMail_SettingsTable.put(evContentInMail_SettingsList[i].trim(), new Boolean(true));
	    	}
    	}
    	
    	// The dumps come after both tables are final, so the log shows the values lookups will
    	// return.
    	_tracer.info("Loading the mailSettings from DB " + mailSettingsTable);
    	_tracer.info("Loading the evContentInMail_SettingsTable from DB " + evContentInMail_SettingsTable);
    }
    
    /**
     * Refreshes CER mail settings parameters
     */
    public synchronized void refresh() throws E911AdminException {
    	// The parameter cache is refreshed first so that init reads newly stored values rather
    	// than cached ones.
    	CERSystemParametersManager.instance().refresh();
    	init();
    }
 
   
    
    /**
     * User defined mail settings parameters
     * update DB
     */
    public synchronized void saveMailSettings(Hashtable settingsTable,Hashtable evContentInMailTable, String adminnotes, String truncdigit) throws E911AdminException {
    	 Vector mailSettingsVector = new Vector();
    	 Vector evContentInMailVector = new Vector();
    	
    	// Only names mapped to true are collected; false entries are left out of the stored list,
    	// and init reads an absent name as disabled. Names are not checked against the known lists
    	// here; init discards unknown ones on load.
    	Enumeration e = settingsTable.keys();
    	while(e.hasMoreElements()) 
    	{
    		String name = (String) e.nextElement();
    		Boolean b = (Boolean)settingsTable.get(name);
    		if (b) mailSettingsVector.addElement(name);
    	}
    	
    	// Collects enabled event-content names under the same rule as the mail table.
    	Enumeration e1 = evContentInMailTable.keys();
    	while(e1.hasMoreElements())
    	{
    		String name = (String) e1.nextElement();
    		Boolean b = (Boolean)evContentInMailTable.get(name);
    		if (b) evContentInMailVector.addElement(name);   		
    	}
    	
    	// The arrays exist for arrayToString. Their order follows Hashtable enumeration rather
    	// than the constant lists, which init does not depend on.
    	String[] mailSettings = new String[mailSettingsVector.size()];
    	mailSettingsVector.copyInto(mailSettings);
    	String[] evContentInMail = new String[evContentInMailVector.size()];
    	evContentInMailVector.copyInto(evContentInMail);
    	_tracer.info("Inside E911AdminModel.saveMailSettings() mailSettingsVector.size()"+mailSettingsVector.size()+"mailSettings table"+settingsTable);
    	_tracer.info("Inside E911AdminModel.saveMailSettings() evContentInMailVector.size()"+evContentInMailVector.size()+"evContentInMailVector table"+evContentInMailTable);
    	
    	CERSystemParametersManager.instance().saveSystemParam(
        		"CER_MAIL_SETTINGS",
        	CERDBCommon.arrayToString(mailSettings , ";"),
        	true);
    	
    	CERSystemParametersManager.instance().saveSystemParam(
    			"CER_EV_CONTENT_IN_MAIL_SETTINGS",
    	CERDBCommon.arrayToString(evContentInMail, ";"),
    	true);
    	
    	// Admin notes and the calling-digit truncation value are saved together with the mail
    	// lists in one call.
    	CERSystemParametersManager.instance().saveSystemParam("ADMIN_NOTES", adminnotes, true);
    	CERSystemParametersManager.instance().saveSystemParam("CALLING_DIGIT_TRUNCATE", truncdigit, true);
        
        // Only the parameter cache is refreshed here; this instance's tables keep their old values
        // until refresh() or init() reloads them.
        CERSystemParametersManager.instance().refresh();
    }   
    
    /**
     * Returns the stored flag. An unknown name, or any name before init, gives null, the unboxing
     * throws, and the catch logs it and returns false. For example, isEnabled(CALL_INFO) before
     * init yields false.
     */
    public boolean isEnabled(String settingName) {
    	try{
    		return ((Boolean) mailSettingsTable.get(settingName)).booleanValue();
    	}catch (Exception e) {
    		System.out.println(e.getMessage());
    		e.printStackTrace();
    		_tracer.warning("Mail Settings Parameter is null");
    		return false;
    	}
    }
    
    /**
     * Reads the event-content table with the same fallback: false for unknown names or before
     * init.
     */
    public boolean includeEvContentEnabled(String settingName) {
    	try{
    		return ((Boolean) evContentInMail_SettingsTable.get(settingName)).booleanValue();
    	}catch (Exception e) {
    		System.out.println(e.getMessage());
    		e.printStackTrace();
    		_tracer.warning("Mail Settings Parameter is null");
    		return false;
    	}
    }
    
}
