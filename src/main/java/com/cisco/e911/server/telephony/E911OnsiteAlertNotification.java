package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.ExceptionListenerIf;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class E911OnsiteAlertNotification {

	/**
	 * 
	 * Default Constructor.
	 */
	private E911OnsiteAlertNotification() {
		// The tracer is static but set only here, so no method may be used before the first
		// getInstance() call.
		_tracer = TelephonySubsystem.getInstance().tracer();
	}

	/**
	 * 
	 * Method to get an instance of E911OnsiteAlertNotification class. If not
	 * already available, a new instance is instantiated.
	 */
	public static E911OnsiteAlertNotification getInstance() {
		// The single instance is created on the first call and reused after that.
		return _instance == null ? (_instance = new E911OnsiteAlertNotification())
				: _instance;
	}

	/**
	 * Initiates an alert call to Onsite Security
	 * 
	 * @param callingAddress
	 *            Calling address
	 * @param providerName
	 *            Comma separated string of CCM ips
	 * @param prompts
	 *            Prompts to be played at the onsite alert
	 * @param listener
	 *            Listener passed to the outbound call initiator
	 */
	public void alertOnsiteSecurity(String callingAddress,
			String providerName, String[] prompts,
			ExceptionListenerIf listener) throws E911CallRouterException {

		_tracer.info(" Entering E911OnsiteAlertNotification::alertOnsiteSecurity() ");
		E911TapiPort port = null;
		String providerToUse = null;

		try {
			// Filtering out the provider to be used.

			_tracer.debug("Provider Name :" + providerName);
			_tracer.debug("Calling Address :" + callingAddress);
			_tracer.info("Prompts to be played at onsite alert ");

			// prompts must not be null. A null array throws here, and the handler below reports it
			// as E911CallRouterException.
			for (int m = 0; m < prompts.length; m++) {
				_tracer.info(prompts[m]);
			}

			// An empty or unmatched provider list falls back to the default provider. If there is
			// no default, the call fails with "Provider Null".
			providerToUse = getProviderToUse(providerName);
			if (providerToUse == null) {
				try {
					providerToUse = getDefaultProviderToUse();
				} catch (E911TelephonySubsystemException ex) {
					_tracer.error("Exception :" + ex.toString());
					throw new E911CallRouterException("Provider Null");
				}
			}

			_tracer.debug("Provider Name to use: " + providerToUse);
			E911JTAPIProvider provider = E911TelephonyCache
					.getInstance().getEntry(providerToUse);

			E911MediaTermPorts mediaTermPorts = E911TelephonyPortManager
					.instance().getMediaTermPorts(provider);
			port = E911TelephonyPortManager.instance().getNextAvailableMediaPort(
					mediaTermPorts);

			if (port == null) {
				_tracer.logEvent(E911TracerLog._WARNING,
						"Currently, no CTI Ports are available to place the call for "
								+ callingAddress
								+ ".  Phone notification will be retried in the next 60 seconds.");
				throw new E911CallRouterException(
						"No port available to place call :");
			}

			_tracer.debug("Port no :" + port.getName());
			// Marking the port busy before the call thread starts keeps later alerts from being
			// given the same port.
			E911TelephonyPortManager.instance().markAvailability(port, false);

			Hashtable hTable = createSecParams(callingAddress, providerName,
					prompts);
			// The call is placed on its own thread, so this method returns without waiting.
			// Failures after start() reach the listener, not the handler below.
			Thread t = new Thread(new OutboundCallInitiator(port, hTable, listener));
			t.setName("OnSiteAlertCallInitiator");
			t.start();

		} catch (Exception ex) {
			_tracer.warning("Caught exception in E911OnsiteAlertNotification::alertOnsiteSecurity() - "
					+ ex.getMessage());
			// Any failure after a port is taken releases it and marks it available again, so the
			// port is not held.
			E911TelephonyPortManager.instance().releaseTapiPort(port);
			E911TelephonyPortManager.instance().markAvailability(port, true);
			// Only the message is carried over to the new exception.
			throw new E911CallRouterException(ex.getMessage());
		}
		_tracer.info(" Exiting E911OnsiteAlertNotification::alertOnsiteSecurity() ");
	}

	/**
	 * This method returns the provider to be used for placing the call.
	 * 
	 * @param cmStr
	 *            Comma separated string of CCM ips
	 * @return A Jtapi provider as a String
	 */
	public String getProviderToUse(String cmStr) {

		_tracer.info(" Entering E911OnsiteAlertNotification::getProviderToUse() ");
		String tempCMStr = null;
		E911JTAPIProvider prov;

		// A null or blank list returns null, which makes the caller use the default provider.
		if (cmStr == null || cmStr.trim().equals("")) {
			return null;
		}

		Enumeration providers = E911TelephonyCache.getInstance().getEntries();
		_tracer.info(" Number of registered providers = "
				+ E911TelephonyCache.getInstance().getNumberOfProviders());

		while (providers.hasMoreElements()) {
			E911ProviderInfo provInfo = (E911ProviderInfo) providers
					.nextElement();
			prov = provInfo.getJTAPIProvider();

			// Each registered provider is asked for its primary name. The search stops at the
			// first name that appears in the comma-separated list. With no registered providers,
			// null is returned.
			tempCMStr = prov.getPrimaryProviderName(cmStr);

			boolean flag = false;

			StringTokenizer token = new StringTokenizer(cmStr, ",");
			while (token.hasMoreElements()) {
				String Str = (String) token.nextElement();
				if (Str.equals(tempCMStr)) {
					flag = true;
					break;
				}
			}
			if (flag == true) {
				break;
			}
			tempCMStr = null;
		}

		_tracer.debug("ProviderToBeUsed : " + tempCMStr);
		_tracer.info(" Exitiing E911OnsiteAlertNotification::getProviderToUse() ");
		return tempCMStr;

	}

	/**
	 * This method returns the default provider to be used for placing the call.
	 * 
	 * @return A Jtapi provider as a String
	 */
	private String getDefaultProviderToUse()
			throws E911TelephonySubsystemException {
		_tracer.info(" Entering E911OnsiteAlertNotification::getDefaultProviderToUse() ");
		try {
			String defaultProviderName = E911TelephonyCache.getInstance()
					.getDefaultJTAPIProviderStr();
			if (defaultProviderName == null) {
				throw new E911TelephonySubsystemException(
						"Default provider is null");
			}
			return defaultProviderName;
		} catch (Exception ex) {
			throw new E911TelephonySubsystemException(
					"Default provider is null message - " + ex.getMessage());
		}
	}

	/**
	 * This method is used for creating a hashtable of security parameters
	 * different xml parameters needed for placing the call.
	 * <ul>
	 * <li>_PROVIDER
	 * <li>_CALLERID
	 * <li>_PROMPTS
	 * </ul>
	 * 
	 * @param callerID
	 *            Calling address
	 * @param providerName
	 *            Comma separated string of CCM ips
	 * @param prompts
	 *            Array of messages to be returned to Onsite Security
	 * @return A hashtable containing the different xml parameters
	 */
	private Hashtable createSecParams(String callerID, String providerName,
			String[] prompts) {
		_tracer.info("Creating security parameters...");

		// Hashtable rejects null values, so a missing provider name is stored as "". callerID and
		// prompts must be non-null.
		providerName = providerName == null ? "" : providerName;

		// Maximum number of parameters that will be added to the Hashtable.
		int maxParams = 3;
		// With capacity 3 and load factor 0.75 the threshold is 2, so the third put triggers one
		// rehash.
		Hashtable hTable = new Hashtable(maxParams, 0.75f);

		hTable.put("_CALLERID", callerID);
		hTable.put("_PROVIDER", providerName);
		// The caller's array is stored itself, not a copy.
		hTable.put("_PROMPTS", prompts);

		_tracer.info("Added callerid = " + callerID);
		_tracer.info("Added providerName = " + providerName);
		_tracer.info("Added prompts ----");
		for (int k = 0; k < prompts.length; k++) {
			_tracer.info(prompts[k]);
		}

		return hTable;
	}

	public final static Class _class = E911OnsiteAlertNotification.class;
	private static E911TracerLog _tracer;

	private static E911OnsiteAlertNotification _instance = null;
}
