package com.cisco.e911.server.telephony;

import com.cisco.e911.server.main.SubsystemIf;
import com.cisco.e911.util.ExceptionListenerIf;

/**
 * Interface to define Telephony Subsystem calls. 
 *
 */
public interface TelephonySubsystemIf extends SubsystemIf {
	/** Defines the Caller id key. */
	static String _CALLERID = "_CALLERID";

	/** Defines the Provider id key. */
	static String _PROVIDER = "_PROVIDER";

	/** Defines the Play Prompt key. */
	static String _PROMPTS = "_PROMPTS";

	/** Defines the result key. */
	static String _RESULT = "_RESULT";

	/** Defines the Route Point device name key. */
	static String _DEVICENAME = "_DEVICENAME";

	/** Defines the Route Pattern key. */
	static String _ROUTEPATTERN = "_ROUTEPATTERN";

	/**
	 * Like the keys above, each value equals its constant's name. These serve as Hashtable keys
	 * for call parameters.
	 */
	static String _CALLRP = "_CALLRP";

	/**
	 * OutboundCallInitiator reads "_CALLERID" and "_PROMPTS" as string literals, so changing a
	 * key's value breaks that lookup.
	 */
	static String _KEY = "_KEY";
	static String _CER_PHONE_LOCATION = "_CER_PHONE_LOCATION";
	static String _ELIN_USED = "_ELIN_USED";
	static String _ALERT_NAME = "_ALERT_NAME";

	/** Defines the method to use during initialization. */
	void processDiscoveryDoneEvent();

	/**
	 * Defines the method to use when we want to initiate a new phone call thru 
	 * the Telephony subsystem.
	 * @param secNumber The security number to call.
	 * @param providerName The name of the provider for making the call.
	 * @param promptNames The prompts to play once.
	 * @param listener The callback object to which the response will be sent.
	 */
	void initCallAndPlayMessage(String secNumber, String providerName, String[] promptNames, ExceptionListenerIf listener) throws E911CallRouterException;

	/**
	 * Retrieve the provider based on the Route Pattern mapping in the DB. 
	 * If not found, return the Default E911 Provider.
	 * 
	 * @param providerName
	 *            Comma separated string of CCM ips.
	 * @return the provider name for a given providerName, or the E911 default provider.
	 */
	String getProviderToUse(String providerName);

}
