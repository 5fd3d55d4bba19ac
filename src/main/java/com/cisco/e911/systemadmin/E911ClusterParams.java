package com.cisco.e911.systemadmin;

/**
 * This class implements the information that is required for a cluster intitalization.
 * The convention followed is that if the server is primary, then the variable is "_p"
 * and if secondary then the variable is "_s"
 */

public class E911ClusterParams {
	public String seedCallManager		= new String("");
	/**
	 * seedCCM holds the CallManager's details, separate from the seedCallManager string.
	 */
	public E911CCMParams seedCCM			= new E911CCMParams();
	public String providerName			= new String("");
	public String jtapiUserName		= new String("");
	public String jtapiPassword		= new String("");
	public String backProviderName		= new String("");
	public String backProviderName1		= new String("");
	public String telephonyBeginAddr	= new String("");
	public String numTelephonyPorts	= new String("");
	public String rpAddress			= new String("");
	public boolean enableJTAPISecurity	= false;
	public String tftpServer			= new String("");
	public String backuptftpServer			= new String("");
	public String capfServer			= new String("");
	/**
	 * The suffix _p is for the primary server and _s for the secondary.
	 */
	public String authString_p			= new String("");
	public String authString_s			= new String("");
	/**
	 * Ports are parsed from the E911Defaults strings when the object is created. A non-numeric
	 * default throws NumberFormatException here.
	 */
	public int capfport			= Integer.parseInt(E911Defaults.CAPF_SERVER_PORT);
	public int tftpport			= Integer.parseInt(E911Defaults.TFTP_SERVER_PORT);
	public String instanceID_p		= new String("");
	public String instanceID_s		= new String("");
	public String axlUsername		= new String("");
	public String axlPassword		= new String("");
	public int axlPortNo				= Integer.parseInt(E911Defaults.AXL_HTTP_PORT);
	public boolean enableSNMPV3 		= false;

}
