/*
 * Lists the strings that fill E911Event's command ID and command type fields, plus the keys used
 * inside its payloads. CMD_ constants name an action such as Add or Discover, and CMDTYPE_
 * constants name what it applies to. An event pairs one of each, as E911Event.main pairs Discover
 * with SeedSwitch. PARAM_ names and the underscore-prefixed keys name payload entries, which main
 * writes as name=value pairs. Because these are interface constants, implementers such as
 * E911Event can use them unqualified.
 */
package com.cisco.e911.server.systemUpdate.events;

public interface E911EventDef {

	

	/**
	 * Actions for the command ID field; casing varies (e.g. "information" is lower case while the
	 * rest are capitalized), so the exact value is the text an event carries.
	 */
	public static final String CMD_MODIFY = "Modify";
	public static final String CMD_ADD = "Add";
	public static final String CMD_DELETE = "Delete";
	public static final String CMD_DISCOVER = "Discover";
	public static final String CMD_STATETRANSITION = "StateTransition";
	public static final String CMD_UPDATE = "Update";
	public static final String CMD_MIGRATE = "Migrate";
	public static final String CMD_INFO = "information";
	public static final String CMD_ADD_EVENT_VIEWER = "AddEventViewer";

	

	/**
	 * License types; the first two values are lower case with underscores, unlike most command
	 * types.
	 */
	public static final String CMDTYPE_LICENSE_INFO = "get_license_info";
	public static final String CMDTYPE_USERLICENSE_USAGE_STATUS = "user_license_usage_status";
	public static final String CMDTYPE_LICENSE = "License";
    public static final String CMDTYPE_LICENSE_EXPIRED = "LicenseExpired";
	public static final String CMDTYPE_MAIL_CONFIG = "MailConfig";
	/**
	 * Bulk variants sit beside single-item ones: Zone/BulkZone, SeedSwitch/BulkSeedSwitch,
	 * ManualConfig/BulkManualConfig and IPSubnetConfig/BulkIPSubnetConfig.
	 */
	public static final String CMDTYPE_ZONE = "Zone";
	public static final String CMDTYPE_BULK_ZONE = "BulkZone";

	public static final String CMDTYPE_SWITCHPORT = "SwitchPort";
	public static final String CMDTYPE_DIR = "Directory";
	public static final String CMDTYPE_SEEDSWITCH = "SeedSwitch";
	public static final String CMDTYPE_BULK_SEEDSWITCH = "BulkSeedSwitch";
	public static final String CMDTYPE_SEEDCALLMANAGER = "SeedCallManager";
	public static final String CMDTYPE_CCMCLUSTER_DETAILS = "CCMClusterDetails";
    public static final String CMDTYPE_MANUAL_CONFIG = "ManualConfig";
    public static final String CMDTYPE_BULK_MANUAL_CONFIG = "BulkManualConfig";
    public static final String CMDTYPE_VHMPHONE_CONFIG = "VHMPhoneConfig";
    public static final String CMDTYPE_IPSUBNET_CONFIG = "IPSubnetConfig";
    public static final String CMDTYPE_BULK_IPSUBNET_CONFIG = "BulkIPSubnetConfig";
    public static final String CMDTYPE_DISCREPANCY_CONFIG = "DiscrepancyConfig";
    /**
     * Its value is just "Seed", with no switch or call-manager qualifier.
     */
    public static final String CMDTYPE_GENERICSEED = "Seed";
    public static final String CMDTYPE_CCMCLUSTER_TELEPHONY = "CCMClusterTelephony";
    public static final String CMDTYPE_SERVERGROUP_TELEPHONY = "ServerGroupTelephony";
    public static final String CMDTYPE_SERVERGROUP_SCHEDULE = "ServerGroupSchedule";
    public static final String CMDTYPE_SERVERGROUP_SNMP = "ServerGroupSNMP";
    public static final String CMDTYPE_SERVER = "Server";  
    public static final String CMDTYPE_SECURITY = "Security";
    public static final String CMDTYPE_DATABASE_PROVIDER = "DatabaseProvider";
    public static final String CMDTYPE_SERVERGROUP = "ServerGroup";
    /**
     * Starts lower case, like "updateDiscrepantMap" below, unlike its neighbours.
     */
    public static final String CMDTYPE_DISCOVERY_DONE = "discoveryDone";
    public static final String CMDTYPE_NEW_911_CALL = "New911Call";

    public static final String CMDTYPE_UPDATE_DISCREPANT_MAP = "updateDiscrepantMap";
    /**
     * The discovery-control types share no common prefix in their values, so each must be matched
     * by its own string.
     */
    public static final String CMDTYPE_FORCE_DISCOVERY = "ForceDiscovery";
    public static final String CMDTYPE_DISCOVER_SELECTED_SWITCH = "DiscoverSelectedSwitch";
    public static final String CMDTYPE_SELECTIVE_DISCOVERY_SWITCH = "SelectiveDiscoverySwitch";
    public static final String CMDTYPE_SELECTIVE_DISCOVERY_CCM = "SelectiveDiscoveryCCM";
    public static final String CMDTYPE_DELETE_CCM_SEED = "DeleteCCMSeed";
    
    public static final String CMDTYPE_UPDATE_TABLES = "UpdateTables";
    public static final String CMDTYPE_ACCESSPOINT_CONFIG = "AccesspointConfig";
    public static final String CMDTYPE_DISCOVERY_ENGINE = "DiscoveryEngine";
    

    ////////////////////////////////////////////////////////////////////////
    // Parameter names used in E911 events.
    ////////////////////////////////////////////////////////////////////////

    


    public static final String PARAM_ZONEID = "zoneID";
    /**
     * Zone keys; the ID value "zoneID" starts lower case while the name value starts upper case.
     */
    public static final String PARAM_ZONENAME = "zoneName";
    public static final String PARAM_ALIINFO = "AliInfo";

    /**
     * Switch keys; E911Event.main uses PARAM_SWITCHNAME as the key for each switch it lists in a
     * payload.
     */
    public static final String PARAM_SWITCHID = "SwitchId";
    public static final String PARAM_SWITCHIP = "SwitchIP";
    public static final String PARAM_SWITCHNAME = "SwitchName";
    public static final String PARAM_MODULEID = "ModuleId";
    public static final String PARAM_PORTID = "PortId";
    public static final String PARAM_MODULEPORTID = "ModulePortId";
    
    /**
     * Directory keys, each value prefixed "Dir".
     */
    public static final String PARAM_NODENAME = "DirNodeName";
    public static final String PARAM_NODEID = "DirNodeId";
    public static final String PARAM_ATTRIBUTENAME = "DirAttribName";
    public static final String PARAM_ATTRIBUTEID = "DirAttribId";

    /**
     * One payload can carry both cluster names under these two distinct keys.
     */
    public static final String PARAM_NEW_CCMCLUSTERNAME = "NewCCMClusterName";
    public static final String PARAM_OLD_CCMCLUSTERNAME = "OldCCMClusterName";
    
    /**
     * Server, security and database-provider keys, all with capitalized values.
     */
    public static final String PARAM_SERVERNAME = "ServerName";
    public static final String PARAM_SERVER_HOST_NAME = "ServerHostName";
    public static final String PARAM_SERVER_STATE = "ServerState";
    public static final String PARAM_SECURITYID = "SecurityID";
    public static final String PARAM_DATABASE_PROVIDER_NAME = "DatabaseProviderName";
    
    /**
     * These keys start with an underscore and mostly have lower-case values such as "oldProvider",
     * unlike the capitalized PARAM_ values.
     */
    public static final String _OLD_PROVIDER_KEY ="oldProvider";
    public static final String _NEW_PROVIDER_KEY ="newProvider";
    public static final String _PROVIDER_KEY ="Provider";
    public static final String _ENGINE_ID_KEY ="engineID";
    public static final String _IP_SUBNETID_KEY ="subnetID";
    public static final String _VHM_MAC_KEY ="vhmmac";
    
    /**
     * Key whose value is lower case with underscores.
     */
    public static final String _SERVER_OPERATION_STATUS ="server_opr_resp_status";
	/**
	 * A command-type value declared among the keys; its value is lower case with an underscore,
	 * like the first license types.
	 */
	public static final String CMDTYPE_LICESE_ADDED = "license_added";
	
	/**
	 * Down/up telephony pair whose values start with a digit.
	 */
	public static final String CMDTYPE_MASTER_RP_DOWN_TELEPHONY = "911DownTelephony";
    public static final String CMDTYPE_MASTER_RP_UP_TELEPHONY = "911UpTelephony";
    
    /**
     * Start/stop pair of schedule types.
     */
    public static final String CMDTYPE_INTRADO_SCHEDULE_START ="StartIntradoSchedules";
    public static final String CMDTYPE_INTRADO_SCHEDULE_STOP = "StopIntradoSchedules";
    
    /**
     * Second start/stop pair; values differ from the pair above only in the schedule named.
     */
    public static final String CMDTYPE_PURGE_SCHEDULE_START ="StartPurgeSchedule";
    public static final String CMDTYPE_PURGE_SCHEDULE_STOP = "StopPurgeSchedule";
    
    /**
     * Update and delete types for off-premises associations.
     */
    public static final String CMDTYPE_OFF_PREMISES_ASSOCIATION_UPDATE="OffPremisesAssociationUpdate";
    public static final String CMDTYPE_OFF_PREMISES_ASSOCIATION_DELETE="OffPremisesAssociationDelete";
    /**
     * Event-viewer keys, declared next to the AddEventViewer command.
     */
    public static final String PARAM_EVENT_VIEWER_TYPE="EventViewerType";
    public static final String PARAM_EVENT_VIEWER_ENTRY="EventViewerEntry";

}
