package com.cisco.e911.systemadmin;

/**
 * This interface defines the resources used in Modulewide Library of Access
 * (MLA)
 * 
 */
public interface MLAResourceTypes {

	/* My Setup */
	final static String RES_SG = "sg";

	/**
	 * Interface fields are implicitly public, static and final. Each value is a plain string key,
	 * so two constants with the same value could not be told apart. Keep values unique and
	 * unchanged, since any stored or compared copy depends on them.
	 */
	final static String RES_TEL = "tel";

	final static String RES_SERVER = "server";

	final static String RES_LM = "lm";
	
	final static String RES_MA = "mailalert";
	
	final static String RES_VUI_SETTINGS="vui";
	
	final static String RES_INTRADO_ERL = "intradoerl";
	
	final static String RES_OFP_ERL = "ofperl";
	
	final static String RES_ERL_MIGRATION="erlmigration";

	/* Change Setup */

	final static String RES_ONSITE = "onsite";

	/**
	 * The name and value differ here. Match on "pager", not on the constant name.
	 */
	final static String RES_PAGER_ONSITE = "pager";

	final static String RES_ERL = "erl";

	final static String RES_SNMP = "snmp";

	final static String RES_SCHDL = "schdl";

	/* Phones Setup */

	final static String RES_CCM = "ccm";

	final static String RES_SWITCH = "switch";

	final static String RES_DISC = "disc";
	
	final static String RES_SWPORT = "swport";

	final static String RES_SUBNET = "subnet";

	final static String RES_UNLOCATED = "unlocated";

	final static String RES_MANUAL = "manual";

	/* View Reports */
	final static String RES_SYNTH = "synth";

	final static String RES_CALLHIST = "callhist";

	final static String RES_SGREPORT = "sgreport";

	final static String RES_ERLAUDIT = "erlaudit";

	final static String RES_PSALIEXP = "psaliexp";

	final static String RES_PSALICONV = "psaliconv";

	/* Debug */

	final static String RES_ERLDBG = "erldbg";

	/* Privilege Setup */

	final static String RES_USER = "user";

	final static String RES_USERGRP = "usergrp";

	final static String RES_ROLE = "role";

	/* Customization Setup */

	final static String RES_USERSETTINGS = "usersetting";
	
	final static String RES_ADD_SUBSCRIBER = "addsubscriber";
	
	/* DeviceSNMP Setup */
	final static String RES_DEVICE_SNMP = "devsnmp";
	
	/* ALIFormat Setup */
	final static String RES_ALI_FORMAT = "alifmt";


	final static String RES_FILE_MANAGEMENT = "filemgmt";
	

	final static String RES_PURGE = "purge";

	final static String RES_AUDIT_LOGS = "auditlogs";
	
	final static String RES_SAML_SSO="saml";

	/* Access Levels */

	final static String ACCESS_ENABLE = "ENABLE"; // for all resources

	/**
	 * Access levels are upper case while resource keys are lower case. String.equals is
	 * case-sensitive, so the case must be kept.
	 */
	final static String ACCESS_DISABLE = "DISABLE"; // for all resources

	final static String ACCESS_READONLY = "READONLY"; // for My Setup and

	// Change Setup resources
	
	/* SDL style */
	
	final static String RES_USR = "cerusr"; // for Users page
	
	final static String RES_SERVICEABILITY = "cerserviceability"; // for serviceability related tasks
	
	final static String RES_CC = "cc"; // for control center
	
	/**
	 * The value is "snmpv1", distinct from RES_SNMP's "snmp", so the two resources do not collide.
	 */
	final static String RES_SNMP_V1_V2C  = "snmpv1"; // for Device configuration
    
    final static String RES_SNMP_V3  = "snmpv3"; // for Device configuration
	
	final static String RES_SNMP_MIB2    = "mib2"; // for Device configuration
	
	final static String RES_CPU_MEM    = "cpumem"; // for hardware status
	
	final static String RES_PROCESSES    = "proc"; // for hardware status
	
	final static String RES_DISK_USAGE   = "disk"; // for hardware status
	
	final static String RES_EVENT_VIEWER  = "evtviewer"; // for Logs Viewer
	
	final static String RES_ALL_LOGS     = "alllogs"; // for Logs Viewer
	
	final static String RES_NEW_CCM_VERSION     = "ccmversion";
	
	final static String RES_CLUSTER_DB_SETTING = "clusdbhost";
	
	final static String RES_USER_CALL_HISTORY = "usrcallhist";
	
	final static String RES_WEB_ALERT = "webalert";
	
	final static String RES_PHONE_SEARCH = "phonesearch";	
 
	final static String RES_ACCESS_POINT = "accesspoint";
	
}
