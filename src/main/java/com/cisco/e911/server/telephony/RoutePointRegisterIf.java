package com.cisco.e911.server.telephony;

/**
 * Interface to define registration of RPs in a provider.
 * 
 */
public interface RoutePointRegisterIf {
	/**
	 * Initialize the RP.
	 * 
	 * @param provider
	 *            The E911JTAPIProvider.
	 * @param address
	 *            The address (DN) to register.
	 */
	public abstract void initRoutePoint(E911ProviderIf provider, String address) throws E911TelephonySubsystemException;

	/**
	 * Un-register the listener from the Route Point.
	 */
	public abstract void unRegister() throws E911TelephonySubsystemException;

	/**
	 * Register the Route Point in the respective Call Manager.
	 */
	public abstract void init() throws E911TelephonySubsystemException, E911OutofServiceException;

	/**
	 * Clean up the assigned resources for the RoutePointRegister.
	 */
	public abstract void destroy() throws E911TelephonySubsystemException;
}
