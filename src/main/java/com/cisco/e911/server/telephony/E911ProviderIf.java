package com.cisco.e911.server.telephony;

import javax.telephony.Provider;

/**
 * E911ProviderIf
 *
 * This interface is implemented by all JTAPI service provider wrapper
 * objects.
 *
 */

public interface E911ProviderIf
{

    /**
     * Method getImpl
     *
     *
     * @return object
     *
     */
    public Object getImpl();

    /**
     * Method getName
     *
     *
     * @return String
     *
     */
    public String getName();

    /**
     * Method getUserName
     *
     */
    public String getUserName();

    /**
     * Method getPassword
     *
     */
    public String getPassword();

    /**
     * Method addListener
     *
     *
     * @param observer
     *
     */
    public void addListener( E911ProviderObserver observer );

    /**
     * Method removeListener
     *
     *
     * @param observer
     *
     */
    public void removeListener( E911ProviderObserver observer );

    /**
     * Method queryTelephonyPortsRegistered
     *
     *
     * @return boolean
     *
     */
    public boolean queryTelephonyPortsRegistered();

    /**
     * Method portsRegistered
     *
     *
     * @return boolean
     *
     */
    public boolean portsRegistered();

    /**
     * Method portsUnregistered
     *
     *
     * @return boolean
     *
     */
    public boolean portsUnregistered();

    /**
     * Method portsRegistering
     *
     *
     * @return boolean
     *
     */
    public boolean portsRegistering();

    /**
     * Method portsUnregistering
     *
     *
     * @return boolean
     *
     */
    public boolean portsUnregistering();

    /**
     * Method setPortsRegistering
     *
     *
     */
    public void setPortsRegistering();

    /**
     * Method setPortsRegistered
     *
     *
     */
    public void setPortsRegistered();

    /**
     * Method setPortsUnregistering
     *
     *
     */
    public void setPortsUnregistering();

    /**
     * Method setPortsUnregistered
     *
     *
     */
    public void setPortsUnregistered();

    /**
     * Method setPortInfo
     *
     *
     * @param freeMediaTermPorts
     * @param activeMediaTermPorts
     *
     */
    public void setPortInfo( int freeMediaTermPorts, int activeMediaTermPorts );

    /**
     * Method incrementActiveMediaPorts
     *
     */
    public void incrementActiveMediaPorts();

    /**
     * Method decrementActiveMediaPorts
     *
     */
    public void decrementActiveMediaPorts();

    /**
     * Method setCTIPortBeginAddress
     *
     *
     * @param beginAddress
     *
     */
    public void setCTIPortBeginAddress( String beginAddress );

    /**
     * Method setNumberOfCTIPorts
     *
     *
     * @param numberOfCTIPorts
     *
     */
    public void setNumberOfCTIPorts( int numberOfCTIPorts );

    /**
     * Method getCTIPortBeginAddress
     *
     *
     * @return String
     *
     */
    public String getCTIPortBeginAddress();

    /**
     * Method getNumberOfCTIPorts
     *
     *
     * @return int
     *
     */
    public int getNumberOfCTIPorts();

    /**
     * Method setState
     *
     *
     * @param state
     *
     */
    public void setState( int state );

    /**
     * Method getJtapiClusterName
     *
     *
     * @return String
     *
     */
    public String getJtapiClusterName();

    /**
     * Method removeObserver
     *
     *
     */
    public void removeObserver();

    /**
     * Method logout
     *
     */
    public void logout();
    
    /**
     * Method queryPortsValid
     *
     *
     * @return boolean
     *
     */
    public boolean queryPortsValid();	

    /**
     * Method setPortsValid
     *
     *
     * @param ports_valid
     *
     */
    public void setPortsValid( boolean ports_valid );

	/**
	 * login
	 * <br>
	 * This method performs a script based login to a JTAPI Provider.
	 * It sets the provider wrappers login state to login in progress
	 * during script execution and to in service or out of service depending
	 * on login success or failure when the login method completes.
	 *
	 * <br>
	 * Note: this is a blocking call so a separate execution thread
	 * should be used when invoking this method if the user does not
	 * wish to wait for completion.
	 *
	 *
	 * @param secret
	 * @return Provider
	 * @throws E911TelephonySubsystemException
	 *
	 */
	public Provider login(
		String secret )
		throws E911TelephonySubsystemException;

	/**
	 * login
	 * <br>
	 * This method performs a script based login to a JTAPI Provider.
	 * It sets the provider wrappers login state to login in progress
	 * during script execution and to in service or out of service depending
	 * on login success or failure when the login method completes.
	 *
	 * <br>
	 * Note: this is a blocking call so a separate execution thread
	 * should be used when invoking this method if the user does not
	 * wish to wait for completion.
	 *
	 *
	 * @param secret
	 * @param timeOut
	 * @return Provider
	 * @throws E911TelephonySubsystemException
	 *
	 */
	public Provider login(
		String secret,
		int	   timeOut )
		throws E911TelephonySubsystemException;

}
