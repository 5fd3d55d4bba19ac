package com.cisco.e911.server.telephony;

/** 
 * Used to store the the E911MediaParams such as E911TapiPort, and Caller ID. 
 */
public class E911MediaParams {
    /**
     * Constructor.
     * CTI Port and the callerID are stored.
     */
    public E911MediaParams(E911TapiPort port, String caller) { 
        _port = port;
        _caller = caller;
    }
    /**
     * Get the TapiPort stored.
     * @return the E911TapiPort.
     */
    public E911TapiPort getTapiPort() {
        return _port;
    }
    /**
     * Get caller Id
     * @return caller's ID.
     */
    public String getCaller() {
        return _caller;
    }

    /**
     * Sets Provider Name
     * @param providerName - string providerName
     */
    public void setProviderName(String providerName) {
        _providerName = providerName;
    }
    /**
     * gets Provider Name
     * @return (String) provider name
     */
    public String getProviderName() {
        return _providerName;
    }
    /**
     * Port and caller are fixed at construction; only the provider name can change afterwards, and
     * it stays null until setProviderName is called.
     */
    private E911TapiPort _port;
    private String _caller;
    private String _providerName;
}
