/*
 * Defines the string identifiers of the modules that send or receive events. Each is a
 * dot-separated path, and longer IDs extend shorter ones: every timebase ID extends the discovery
 * ID, for example. E911Event implements this interface, so its code can use these names
 * unqualified, as its main method does for the source and destination modules.
 */
package com.cisco.e911.server.systemUpdate.events;

/**
 * All E911 App modules that can send or receive events are defined here.
 */
public interface AppModuleDef {
	/**
	 * Root of the server family: every ID whose constant starts with E911SERVER, including primary
	 * and standby, begins with this text plus a dot.
	 */
	public static final String E911SERVER = "e911.server";
	public static final String E911SERVER_TEL = "e911.server.tel";
	public static final String E911SERVER_LOG = "e911.server.log";
	public static final String E911SERVER_DISCOVERY="e911.server.discovery";
	public static final String E911SERVER_E911="e911.server.e911";
	public static final String E911SERVER_LDAP="e911.server.ldap";
    public static final String E911SERVER_SVRGROUP = "e911.server.serverGroup";
    public static final String E911SERVER_CLUSTER = "e911.server.cluster";
    public static final String E911SERVER_LICENSE = "e911.server.license";
    /**
     * The four IDs below extend this one, which in turn extends the discovery ID, so all five
     * share the prefix "e911.server.discovery".
     */
    public static final String E911SERVER_TIMEBASE = "e911.server.discovery.timebase";
    public static final String E911SERVER_TIMEBASE_VMPSMAJOR= "e911.server.discovery.timebase.VMPSMajor";
    public static final String E911SERVER_TIMEBASE_VMPSMINOR = "e911.server.discovery.timebase.VMPSMinor";
    public static final String E911SERVER_TIMEBASE_MODIFY = "e911.server.discovery.timebase.Modify";
    public static final String E911SERVER_TIMEBASE_ACQUIREONDEMAND = "e911.server.discovery.timebase.AcquireOnDemand";
    
    /**
     * Primary and standby hang directly off the server root, not under the cluster or server-group
     * IDs.
     */
    public static final String E911SERVERPRIMARY = "e911.server.primary";
    public static final String E911SERVERSTANDBY = "e911.server.standby";

	/**
	 * Root of the servlet family; E911Event.main sends from this module to two server-family
	 * modules.
	 */
	public static final String E911SERVLET = "e911.servlet";
	public static final String E911SERVLET_LICENSE = "e911.servlet.license";
	public static final String E911SERVLET_SWITCHPORT = "e911.servlet.switchPort";
	public static final String E911SERVLET_ZONE = "e911.servlet.zone";
	public static final String E911SERVLET_SERVER = "e911.servlet.server";
	public static final String E911SERVLET_SERVERGROUP = "e911.servlet.servergorup";
	public static final String E911SERVLET_SECURITY = "e911.servlet.security";
    /**
     * The value ends in "databaseprovider", so the string, not the constant name, is what appears
     * in an event.
     */
    public static final String E911SERVLET_PROVIDER = "e911.servlet.databaseprovider";
    public static final String E911SERVLET_CCMCLUSTER = "e911.servlet.ccmCluster";
    public static final String E911SERVLET_SEEDSWITCH = "e911.servlet.seedSwitch";
    public static final String E911SERVLET_MANUALCONFIG = "e911.servlet.manualConfigPhone";    
    public static final String E911SERVLET_DISCREPANCY = "e911.servlet.discrepancy";
    public static final String E911SERVLET_DISCOVERY_ENGINE = "e911.servlet.discoveryEngine";
    public static final String E911SERVLET_ACCESSPOINT = "e911.servlet.accesspoint";
}
