package com.cisco.e911.server.main;

/**
 * Interface to provide different static constants, which we use for different
 * subsystems and objects within those subsystems
 *  
 */
public interface SubsystemEnumIf
{
    /** initial state */
    int STATE_UNINITIALIZED = 1;    
    
    /** registed with subsystem manager */
    int STATE_INITIALIZED   = 2; 
    
    /** running and ready to start processing */
    int STATE_IDLE          = 3; 
    
    /** waiting for a callback or event */
    int STATE_WAITING       = 4; 
    
    /** in the process of setting up or tearing down */
    int STATE_BUSY          = 5; 
    
    /** ready for observers */
    int STATE_POSTINITIALIZED = 6;
    
    //
    //  name of the subsystems
    //
    String E911_SUBSYSTEM_NAME                = "e911Subsystem";
    /**
     * Names are compared with equals in findByName and addSubsystem, so a lookup by one of these
     * finds a subsystem only if its installed name matches exactly, including case.
     */
    String TELEPHONY_SUBSYSTEM_NAME           = "telephonySubsystem";
    String DISCOVERY_SUBSYSTEM_NAME           = "discoverySubsystem";
    String INHOUSE_NOTIFICATION_SUBSYSTEM_NAME= "inhouseNotificationSubsystem";
    String SYSTEM_UPDATE_MANAGER_NAME         = "systemUpdateManager";
    String SVR_CLUSTER_SUBSYSTEM_NAME         = "serverClusterSubsystem";

    //
    //  name of tapi terminal observers
    //
    String TERMINALOBSERVER = "terminalObserver";
    String E911TAPIPORT     = "e911TapiPort";
    /**
     * SubsystemManager passes this as the subfacility when it creates its tracer.
     */
    String CALLENGINE_SUBFACILITY_NAME = "CER_CALLENGINE";
    
    //
    // E911 subsystem related event strings
    //
    public String NEW_PHONE_EVENT_STRING = "newPhone";
    /**
     * Event names are plain strings. Changing a value changes the exact text that any code
     * comparing against it has to match.
     */
    public String NEW_911_CALL_EVENT_STRING = "new911Call";
    public String NEW_CALL_EVENT_STRING = "newCall";
    public String PHONE_OFFHOOK_EVENT_STRING = "phoneOffhook";
    public String PHONE_ONHOOK_EVENT_STRING = "phoneOnhook";
    public String E911_CALL_ROUTED_TO_PSAP_EVENT_STRING = "911CallRoutedToPSAP";
    public String CREATE_MEDIA_CHANNEL_EVENT_STRING = "createChannel";
    public String DESTROY_MEDIA_CHANNEL_EVENT_STRING = "destroyChannel";
    public String PLAY_PROMPT_EVENT_STRING = "playPrompt";
    public String E911_CALL_ROUTING_ENDED_EVENT_STRING = "callRoutingEnded";
    
    // discover subsystem related event strings
    public static final String DISCOVERY_STARTED_EVENT_STRING = "discoveryStarted";
    /**
     * Discovery events are told apart only by these texts, so each value must stay distinct from
     * every other event string.
     */
    public static final String DISCOVERY_COMPLETED_EVENT_STRING = "discoveryCompleted";
    public static final String FIRST_DISCOVERY_DONE_EVENT_STRING = "firstDiscoveryDone";
    public static final String TRANSITION_DISCOVERY_STRING = "transitionDiscoveryDone";
    public static final String SUBSEQUENT_DISCOVERY_DONE_EVENT_STRING = "subsequentDiscoveryDone";
    public static final String INCREMENTAL_DISCOVERY_DONE_EVENT_STRING = "incrementalDiscoveryDone";
    public static final String SELECTIVE_DISCOVERY_DONE_EVENT_STRING = "selectiveDiscoveryDone";
    public static final String INTRA_CLUSTURE_ASSOCIATION_DONE_EVENT_STRING = "intraClustureAssociationDone";

    //system update manager event strings
    public static final String SOFTPHONE_UPDATE_DONE_EVENT_STRING = "softphoneUpdateDone";
}
