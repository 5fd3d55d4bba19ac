/*
 * Holds the telephony server's settings. init loads the properties file once and copies each key
 * into a field through a private read method, passing a fixed fallback for numeric and boolean
 * keys. The public getters then return those cached fields. getInstance hands out one shared
 * instance, so init must run on it before any getter is relied on; until then the getters return
 * the Java field defaults. The prompt path is the exception: getPromptPath rebuilds it on every
 * call from the E911 root, the configured path and the end user's language, which
 * getEnduserLanguage refreshes and reads from the server group parameters under a static lock.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;

import java.io.File;

public class E911TelephonyBootstrap {
	
	private E911TelephonyBootstrap() {
	}

	/**
	 * Lazily creates the single instance; the method is synchronized on the class, so concurrent
	 * first calls still get one object.
	 */
	public static synchronized E911TelephonyBootstrap getInstance() {
		return (_instance == null) ?
			(_instance = new E911TelephonyBootstrap()) : 
			_instance;
	}

	public String getE911TelephonyPropertiesFileName() {
		return _E911_TELEPHONY_PROPERTIES;
	}

	public void init() {
		try {
			// A load failure is only printed, leaving _appProperties unset. Every read call below
			// goes through it, so they rely on this load having succeeded.
			_appProperties = AppProperties.
				loadProperties(getE911TelephonyPropertiesFileName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Each value is read once here and cached, so the getters see later changes to the file
		// only if init runs again.
		_promptPath = readPromptPath();
		System.out.println("Promptpath = "+_promptPath);
		_macPrefix = readMACPrefix();
		System.out.println("MAC Prefix = "+_macPrefix);
		_providerTimeOut = readProviderTimeOut();
		System.out.println("ProviderTimeOut = "+_providerTimeOut);
		_providerInServiceTimeOut = readProviderInServiceTimeOut();
		System.out.println("ProviderInServiceTimeOut = "+_providerInServiceTimeOut);
		_providerMaxRetries = readProviderMaxRetries();
		System.out.println("ProMaxRetries = "+_providerMaxRetries);
		_portRegistrationMaxTries = readRegistrationMaxTries();
		System.out.println("PortRegistrationMaxTries = "+_portRegistrationMaxTries);
		_portRegistrationInterval = readRegistrationInterval();
		System.out.println("PortRegistrationInterval = "+_portRegistrationInterval);
		_jtapiLogsEnable = readJTAPILogsEnable();
		System.out.println("JTAPILogsEnable = "+_jtapiLogsEnable);
		_jtapiLogsPath = readJTAPILogsPath();
		System.out.println("JTAPILogsPath = "+_jtapiLogsPath);
		_ctiReconnectTimeOut = readCTIReconnectTimeOut();
		System.out.println("CTI Reconnect TimeOut = "+_ctiReconnectTimeOut);
		_zoneRetrievalTimeOut = readZoneRetrievalTimeOut();
		System.out.println("Zone Retrieval TimeOut = "+ Thread.currentThread()+" "+_zoneRetrievalTimeOut);
		_portReapingIntervalTimeOut = readPortReapingIntervalTimeOut();
		System.out.println("Port Reaping Time Out set to = "+_portReapingIntervalTimeOut);
		_parcheSecNotificationDelay = readParcheSecNotificationDelay();
		System.out.println("Parche Sec Notfication Delay set to = "+_parcheSecNotificationDelay);
		_preParcheSecNotificationDelay = readPreParcheSecNotificationDelay();
		System.out.println("Pre Parche Sec Notfication Delay set to = "+_preParcheSecNotificationDelay);
		_instanceID = readJTAPISecurityInstanceID();
		System.out.println(" Instance ID For JTAPI Security = "+_instanceID);
	}

	private String readPromptPath() {
		return _appProperties.getString(_PROMPTPATH);
	}
	
	// Builds the prompt directory from the configured path and the end user's language.
	public synchronized String getPromptPath() {
		// Recomputed on each call so a language change in the server group parameters takes effect
		// without re-running init; the result also overwrites the value init cached.
		_promptPath = "";
		// This call refreshes the server group parameters first, so every prompt-path lookup
		// triggers that refresh.
		String language = getEnduserLanguage();
		String appendPromptPath = "";
		// Matched case-insensitively. Any other language leaves appendPromptPath empty, so the
		// path ends in two separators with no language folder.
		if(language.equalsIgnoreCase("English(US)"))
			appendPromptPath="English";
		if(language.equalsIgnoreCase("Spanish(Spain)"))
			appendPromptPath="Spanish";
		if(language.equalsIgnoreCase("French(Canada)"))
			appendPromptPath="CanadianFrench";
		// Example with File.separator "/", root R and configured PROMPTPATH P: language
		// "english(us)" yields R + P + "/English/". No separator is added between the root and P.
		_promptPath = E911Bootstrap.getE911Root()+readPromptPath()+_FILE_SEPARATOR+appendPromptPath+_FILE_SEPARATOR;
		System.out.println(" After localization changes, promptpath = " + _promptPath);
		 
		return _promptPath; 
	}

	private String readMACPrefix() {
		return _appProperties.getString(_MAC_PREFIX);
	}

	public String getMACPrefix() {
		return _macPrefix; 
	}

	private int readProviderTimeOut() {
		// 5000 is passed as the fallback for this key; each numeric read below follows the same
		// pattern with its own fallback.
		return _appProperties.getIntProperty(_JTAPI_PROVIDER_TIMEOUT, 5000);
	}

	public int getJTAPIProviderTimeOut() {
		return _providerTimeOut;
	}

	private int readProviderInServiceTimeOut() {
		return _appProperties.getIntProperty(_JTAPI_PROVIDER_IN_SERVICE_TIMEOUT, 10000);
	}

	public int getJTAPIProviderInServiceTimeOut() {
		return _providerInServiceTimeOut;
	}

	private int readProviderMaxRetries() {
		return _appProperties.getIntProperty(_JTAPI_PROVIDER_MAX_RETRIES, 20);
	}

	public int getJTAPIProviderMaxRetries() {
		return _providerMaxRetries; 
	}

	private int readRegistrationMaxTries() {
		return _appProperties.getIntProperty(_PORT_REGISTRATION_MAX_TRIES, 12);
	}

	public int getPortRegistrationMaxRetries() {
		return _portRegistrationMaxTries; 
	}

	private int readRegistrationInterval() {
		return _appProperties.getIntProperty(_PORT_REGISTRATION_INTERVAL, 10000);
	}

	public int getPortRegistrationInterval() {
		return _portRegistrationInterval; 
	}

	private boolean readJTAPILogsEnable() {
		return _appProperties.getBoolProperty(_JTAPI_LOGS_ENABLE, false);
	}

	public boolean getJtapiLogsEnable() {
		return _jtapiLogsEnable; 
	}

	private String readJTAPILogsPath() {
		return _appProperties.getString(_JTAPI_LOGS_PATH);
	}

	public String getJtapiLogsPath() {
		return _jtapiLogsPath; 
	}
	
	private int readCTIReconnectTimeOut() {
		return _appProperties.getIntProperty(_CTI_RECONNECT_TIME_OUT, 300000);
	}

	public int getCTIReconnectTimeOut() {
		return _ctiReconnectTimeOut; 
	}
	
	private int readZoneRetrievalTimeOut() {
		return _appProperties.getIntProperty(_ZONE_RETRIEVAL_TIME_OUT, 3000);
	}

	public int getZoneRetrievalTimeOut() {
		return _zoneRetrievalTimeOut; 
	}
	
	private int readPortReapingIntervalTimeOut() {
		// The fallback 5 * 60 * 1000 evaluates to 300000, the same figure used as the CTI
		// reconnect fallback.
		return _appProperties.getIntProperty(_PORT_REAPING_TIME_OUT, 5 * 60 * 1000);
	}

	public int getPortReapingTimeInterval() {
		return _portReapingIntervalTimeOut; 
	}
	
	private int readParcheSecNotificationDelay() {
		// The fallback evaluates to 2 * 1000 = 2000 here, and to 20 * 1000 = 20000 for the
		// pre-notification delay below.
		return _appProperties.getIntProperty(_PARCHE_SEC_NOTIFICATION_DELAY, 2 * 1000);
	}

	public int getParcheSecNotificationDelay() {
		return _parcheSecNotificationDelay;  
	}

	private int readPreParcheSecNotificationDelay() {
		return _appProperties.getIntProperty(_PRE_PARCHE_SEC_NOTIFICATION_DELAY, 20 * 1000);
	}

	public int getPreParcheSecNotificationDelay() {
		return _preParcheSecNotificationDelay;  
	} 
	
	private int readJTAPISecurityInstanceID() { 
		// 999 is the fallback passed for the key INSTANCE_ID, which is read under that short name,
		// not one with a JTAPI prefix.
		return _appProperties.getIntProperty(_JTAPI_SECURITY_INSTANCE_ID,999);
	} 
	
	public int getJTAPISecurityInstanceID() { 
		return _instanceID;
	}

	public String getEnduserLanguage() {	
		String language = "";
		// The static lock serializes refresh-then-read across all callers, so through this method
		// one thread cannot read the parameters while another is refreshing them.
		synchronized (_serverGroupParamsLock) {
			try {
				E911ServerGroupParameters.instance().refresh();
			} catch (E911AdminException ex) {
				// A failed refresh is only logged, and the read below still proceeds.
				System.out.println("Failed to refresh Server Group parameters :" + ex.getMessage());
			}
			try {
				language=E911ServerGroupParameters.instance().getlanguage();
			} catch (E911AdminException ex) {
				// If the read fails, the empty string set above is returned, which getPromptPath
				// treats as an unmatched language.
				System.out.println("Exception in E911TelephonyBootstrap.getEnduserLanguage()" + ex.getMessage());
			}
		}
		return language;
	}	
	
	private static E911TelephonyBootstrap _instance = null;

	// Shared by all calls, so refreshing and reading the server group parameters are serialized.
	private static final Object _serverGroupParamsLock = new Object();
 
	/**
	 * Relative path handed to AppProperties.loadProperties in init.
	 */
	private static final String _E911_TELEPHONY_PROPERTIES = 
		"etc/E911Telephony.properties";

	private AppProperties _appProperties = null;

	private static final String _PROMPTPATH = "PROMPTPATH";
	private static final String _MAC_PREFIX = "MAC_PREFIX";
	private static final String _JTAPI_PROVIDER_TIMEOUT = "JTAPI_PROVIDER_TIMEOUT";
	private static final String _JTAPI_PROVIDER_MAX_RETRIES = "JTAPI_PROVIDER_MAX_RETRIES";
	private static final String _JTAPI_PROVIDER_IN_SERVICE_TIMEOUT = "JTAPI_PROVIDER_IN_SERVICE_TIMEOUT";
	private static final String _PORT_REGISTRATION_MAX_TRIES = "PORT_REGISTRATION_MAX_TRIES";
	private static final String _PORT_REGISTRATION_INTERVAL = "PORT_REGISTRATION_INTERVAL";
	private static final String _JTAPI_LOGS_ENABLE = "JTAPI_LOGS_ENABLE";
	private static final String _JTAPI_LOGS_PATH = "JTAPI_LOGS_PATH";
	private static final String _CTI_RECONNECT_TIME_OUT = "CTI_RECONNECT_TIME_OUT";
	private static final String _ZONE_RETRIEVAL_TIME_OUT = "ZONE_RETRIEVAL_TIME_OUT";
	private static final String _PORT_REAPING_TIME_OUT = "PORT_REAPING_TIME_OUT";
	private static final String PROMPTSPATH_DELIMITER = ";";
	/**
	 * The properties file must use these exact key strings, including the spelling NOTIFCATION and
	 * the PREPARCHE prefix with no underscore.
	 */
	private static final String _PARCHE_SEC_NOTIFICATION_DELAY = "PARCHE_SEC_NOTIFCATION_DELAY";
	private static final String _PRE_PARCHE_SEC_NOTIFICATION_DELAY = "PREPARCHE_SEC_NOTIFCATION_DELAY";
	private static final String _JTAPI_SECURITY_INSTANCE_ID = "INSTANCE_ID";

	private static final String _FILE_SEPARATOR = File.separator;
	
	/**
	 * Set by init and overwritten by every getPromptPath call.
	 */
	private String _promptPath; 
	private String _macPrefix;
	private int _providerTimeOut;
	private int _providerInServiceTimeOut;
	private int _providerMaxRetries;
	private int _portRegistrationMaxTries;
	private int _portRegistrationInterval;
	private boolean _jtapiLogsEnable = false;
	private String _jtapiLogsPath = null;
	private int _ctiReconnectTimeOut;
	private int _zoneRetrievalTimeOut;
	private int _portReapingIntervalTimeOut;
	private int _parcheSecNotificationDelay;
	private int _preParcheSecNotificationDelay;
	private int _instanceID;
}
