/*
 * Holds a set of display texts read from the file etc/E911EventViewer.properties. Callers get the
 * one shared instance from getInstance and must call init once; init loads the file and copies the
 * value of each key into its own private field. After that each getter only returns its cached
 * field, and until init has run every getter returns null. If the file cannot be loaded, init
 * throws IllegalStateException before any field is assigned.
 */
package com.cisco.e911.server.mail;

import com.cisco.e911.util.AppProperties;

// Loads the event viewer texts from the properties file
public class E911EventViewerContents {

	/**
	 * The shared instance, created on the first getInstance call and then returned on every later
	 * call.
	 */
	private static E911EventViewerContents _instance = null;
	/**
	 * The private constructor means instances come only from getInstance, and it loads nothing, so
	 * the texts stay null until init runs.
	 */
	private E911EventViewerContents() {}

	/**
	 * Returns the stored instance, or creates and stores it on the first call; a newly created
	 * instance is empty until init is called on it.
	 */
	public static E911EventViewerContents getInstance() {
		return (_instance != null) ? _instance : (_instance = new E911EventViewerContents());
	}

	// E911EventViewer.properties file name
	private static final String _E911_EVENT_VIEWER_PROPERTIES =
		"etc" + System.getProperty("file.separator") + "E911EventViewer.properties";

	/**
	 * Returns a relative path built with the platform separator, so it is
	 * "etc/E911EventViewer.properties" on Unix and "etc\E911EventViewer.properties" on Windows;
	 * how it is resolved is left to AppProperties.loadProperties.
	 */
	public String getE911EventViewerPropertiesFileName() {
		return _E911_EVENT_VIEWER_PROPERTIES;
	}
	/**
	 * The loaded property set, set by init and read only inside init; the getters never consult
	 * it.
	 */
	private AppProperties _appProperties = null;

	/**
	 * Loads the file, then copies each text into its field in one pass; calling it again reloads
	 * the file and overwrites every field.
	 */
	public void init() {
		try {
			// Any exception from loading, not just an I/O error, lands in the catch below.
			_appProperties = AppProperties.loadProperties(getE911EventViewerPropertiesFileName());
		} catch (Exception ex) {
			ex.printStackTrace();
			// The original exception is kept as the cause, so callers see both the file name and
			// the underlying error; the assignments below are skipped.
			throw new IllegalStateException("Cannot load " + getE911EventViewerPropertiesFileName(), ex);
		}
		// Each line reads one key, named by a private constant, into one field; how a key missing
		// from the file comes back is decided by AppProperties.getString.
		_clusterDBFailureSub1 = _appProperties.getString(_E911_INTRA_CLUSTER_FAILURE1);
		_clusterDBFailureSub2 = _appProperties.getString(_E911_INTRA_CLUSTER_FAILURE2);
		_resourceBusy = _appProperties.getString(_ERROR_RESOURCE_BUSY);
		_error_fac_cmc = _appProperties.getString(_CAUSE_CTIERR_FAC_CMC);
		_call_reroute1 = _appProperties.getString(_E911_CALL_REROUTE1);
		_call_reroute2 = _appProperties.getString(_E911_CALL_REROUTE2);
		_call_route_failure1 = _appProperties.getString(_E911_CALL_ROUTING_FAILRE_STR1);
		_call_route_failure2 = _appProperties.getString(_E911_CALL_ROUTING_FAILRE_STR2);
		_call_route_failure3 = _appProperties.getString(_E911_CALL_ROUTING_FAILRE_STR3);
		_call_route_failure4 = _appProperties.getString(_E911_CALL_ROUTING_FAILRE_STR4);
		_call_route_failure5 = _appProperties.getString(_E911_CALL_ROUTING_FAILRE_STR5);
		_jtapi_failed1 = _appProperties.getString(_E911_JTAPI_FAILED1);
		_jtapi_failed2 = _appProperties.getString(_E911_JTAPI_FAILED2);
		_jtapi_failed3 = _appProperties.getString(_E911_JTAPI_FAILED3);
		_license_exhausted1 = _appProperties.getString(_E911_LICENSE_EXHAUSTED1);
		_license_exhausted2 = _appProperties.getString(_E911_LICENSE_EXHAUSTED2);
		_pub_back1 = _appProperties.getString(_PUB_BACK_ONLINE1);
		_pub_back2 = _appProperties.getString(_PUB_BACK_ONLINE2);
		_sub_active1 = _appProperties.getString(_SUB_BECOMES_ACTIVE1);
		_sub_active2 = _appProperties.getString(_SUB_BECOMES_ACTIVE2);
		_rp_in_service = _appProperties.getString(_E911_ROUTEPOINT_IN_SERVIVCE);
		_rp_out_service = _appProperties.getString(_E911_ROUTEPOINT_OUT_SERVIVCE);
		_de_reg_failed = _appProperties.getString(_E911_DE_REG_FAILED);
		_de_con_lost = _appProperties.getString(_E911_DE_CON_LOST);
		_clusterDBFailureSub = _appProperties.getString(_CER_CLUSTERDB_FAILURE_SUB);
		_clusterDBFailureMsg1 = _appProperties.getString(_CER_CLUSTERDB_FAILURE_STR1);
		_clusterDBFailureMsg2 = _appProperties.getString(_CER_CLUSTERDB_FAILURE_STR2);
		_clusterDBFailureMsg3 = _appProperties.getString(_CER_CLUSTERDB_FAILURE_STR3);
		_clusterDBFailureMsg4 = _appProperties.getString(_CER_CLUSTERDB_FAILURE_STR4);
		_clusterDBFailureMsg5 = _appProperties.getString(_CER_CLUSTERDB_FAILURE_STR5);
		_unreachableDevicesInfo = _appProperties.getString(_E911_UNREACHABLE_DEVICES_INFO_STR);
		_unreachableDevicesInfostr1 = _appProperties.getString(_E911_UNREACHABLE_DEVICES_INFO_STR1);
		_unreachableDevicesInfostr2 = _appProperties.getString(_E911_UNREACHABLE_DEVICES_INFO_STR2);
		_unreachableDevicesSwitch = _appProperties.getString(_E911_UNREACHABLE_DEVICES_SWITCH_STR);
		_unreachableDevicesCCM = _appProperties.getString(_E911_UNREACHABLE_DEVICES_CCM_STR);
		_call_details = _appProperties.getString(_E911_CALLDETAILS);
		_caller_extn = _appProperties.getString(_E911_CALL_EXTN);
		_caller_name = _appProperties.getString(_E911_DISP_NAME);
		_port_desc = _appProperties.getString(_E911_PORT_DESCRIPTION);
		_call_time = _appProperties.getString(_E911_CALLTIME);

		// The key read here is the constant's value "_E911_LOCALCALLTIME", which is not the same
		// text as the constant's name.
		localCallTime = _appProperties.getString(_E911_LOCAL_CALL_TIME);

		_generated_by_sub = _appProperties.getString(_E911_GENERATEDBY_SUB);
		_call_zone = _appProperties.getString(_E911_ZONE);
		_call_location = _appProperties.getString(_E911_LOCATION);
		_reason = _appProperties.getString(_E911_REASON);
		_uncheck_fac_cmc = _appProperties.getString(_UNCHECK_FAC_CMC);
	}


	/**
	 * Each key constant below holds its own name as its value and sits next to the getter for the
	 * field that init fills from that key.
	 */
	private static final String _E911_INTRA_CLUSTER_FAILURE1= "_E911_INTRA_CLUSTER_FAILURE1";
	public String getEvIntraClusterFailInfo1() {
		return _clusterDBFailureSub1;
	}
	private static final String _E911_INTRA_CLUSTER_FAILURE2= "_E911_INTRA_CLUSTER_FAILURE2";
	public String getEvIntraClusterFailInfo2() {
		return _clusterDBFailureSub2;
	}
	private static final String _ERROR_RESOURCE_BUSY="_ERROR_RESOURCE_BUSY";
	public String getEvErrorResourceBusy() {
		return _resourceBusy;
	}
	private static final String _CAUSE_CTIERR_FAC_CMC = "_CAUSE_CTIERR_FAC_CMC";
	public String getEvErrorFACCMC() {
		return _error_fac_cmc;
	}
	private static final String _E911_CALL_REROUTE1 = "_E911_CALL_REROUTE1";
	public String getEvReRoute1() {
		return _call_reroute1;
	}
	private static final String _E911_CALL_REROUTE2 = "_E911_CALL_REROUTE2";
	public String getEvReRoute2() {
		return _call_reroute2;
	}
	/**
	 * Five separate keys, numbered 1 to 5, each read into its own field, so callers join the
	 * routing-failure pieces themselves.
	 */
	private static final String _E911_CALL_ROUTING_FAILRE_STR1 = "_E911_CALL_ROUTING_FAILRE_STR1";
	public String getEvRouteFailure1() {
		return _call_route_failure1;
	}
	private static final String _E911_CALL_ROUTING_FAILRE_STR2 = "_E911_CALL_ROUTING_FAILRE_STR2";
	public String getEvRouteFailure2() {
		return _call_route_failure2;
	}
	private static final String _E911_CALL_ROUTING_FAILRE_STR3 = "_E911_CALL_ROUTING_FAILRE_STR3";
	public String getEvRouteFailure3() {
		return _call_route_failure3;
	}
	private static final String _E911_CALL_ROUTING_FAILRE_STR4 = "_E911_CALL_ROUTING_FAILRE_STR4";
	public String getEvRouteFailure4() {
		return _call_route_failure4;
	}
	private static final String _E911_CALL_ROUTING_FAILRE_STR5 = "_E911_CALL_ROUTING_FAILRE_STR5";
	public String getEvRouteFailure5() {
		return _call_route_failure5;
	}
	private static final String _E911_JTAPI_FAILED1 = "_E911_JTAPI_FAILED1";
	public String getEvJtapiFailure1() {
		return _jtapi_failed1;
	}
	private static final String _E911_JTAPI_FAILED2 = "_E911_JTAPI_FAILED2";
	public String getEvJtapiFailure2() {
		return _jtapi_failed2;
	}
	private static final String _E911_JTAPI_FAILED3 = "_E911_JTAPI_FAILED3";
	public String getEvJtapiFailure3() {
		return _jtapi_failed3;
	}
	private static final String _E911_LICENSE_EXHAUSTED1 = "_E911_LICENSE_EXHAUSTED1";
	public String getEvLicenseExhausted1() {
		return _license_exhausted1;
	}
	private static final String _E911_LICENSE_EXHAUSTED2 = "_E911_LICENSE_EXHAUSTED2";
	public String getEvLicenseExhausted2() {
		return _license_exhausted2;
	}
	private static final String _PUB_BACK_ONLINE1 = "_PUB_BACK_ONLINE1";
	public String getEvPubBack1() {
		return _pub_back1;
	}
	private static final String _PUB_BACK_ONLINE2 = "_PUB_BACK_ONLINE2";
	public String getEvPubBack2() {
		return _pub_back2;
	}
	private static final String _SUB_BECOMES_ACTIVE1 = "_SUB_BECOMES_ACTIVE1";
	public String getEvSubActive1() {
		return _sub_active1;
	}
	private static final String _SUB_BECOMES_ACTIVE2 = "_SUB_BECOMES_ACTIVE2";
	public String getEvSubActive2() {
		return _sub_active2;
	}
	private static final String _E911_ROUTEPOINT_IN_SERVIVCE = "_E911_ROUTEPOINT_IN_SERVIVCE";
	public String getEvRPInService() {
		return _rp_in_service;
	}
	private static final String _E911_ROUTEPOINT_OUT_SERVIVCE = "_E911_ROUTEPOINT_OUT_SERVIVCE";
	public String getEvRPOutService() {
		return _rp_out_service;
	}
	private static final String _E911_DE_REG_FAILED = "_E911_DE_REG_FAILED";
	public String getEvDERegFailed() {
		return _de_reg_failed;
	}
	private static final String _E911_DE_CON_LOST = "_E911_DE_CON_LOST";
	public String getEvDEConLost() {
		return _de_con_lost;
	}
	private static final String _CER_CLUSTERDB_FAILURE_SUB = "_CER_CLUSTERDB_FAILURE_SUB";
	public String getEvClusterDBFailureSub() {
		return _clusterDBFailureSub;
	}
	/**
	 * The cluster database failure texts are numbered 1 to 5 and are separate from the subject
	 * text read from _CER_CLUSTERDB_FAILURE_SUB.
	 */
	private static final String _CER_CLUSTERDB_FAILURE_STR1 = "_CER_CLUSTERDB_FAILURE_STR1";
	public String getEvClusterDBFailureMgs1() {
		return _clusterDBFailureMsg1;
	}
	private static final String _CER_CLUSTERDB_FAILURE_STR2 = "_CER_CLUSTERDB_FAILURE_STR2";
	public String getEvClusterDBFailureMgs2() {
		return _clusterDBFailureMsg2;
	}
	private static final String _CER_CLUSTERDB_FAILURE_STR3 = "_CER_CLUSTERDB_FAILURE_STR3";
	public String getEvClusterDBFailureMgs3() {
		return _clusterDBFailureMsg3;
	}
	private static final String _CER_CLUSTERDB_FAILURE_STR4 = "_CER_CLUSTERDB_FAILURE_STR4";
	public String getEvClusterDBFailureMgs4() {
		return _clusterDBFailureMsg4;
	}
	private static final String _CER_CLUSTERDB_FAILURE_STR5 = "_CER_CLUSTERDB_FAILURE_STR5";
	public String getEvClusterDBFailureMgs5() {
		return _clusterDBFailureMsg5;
	}

	/**
	 * The unreachable-devices texts come from five keys: a main text, two numbered texts, and the
	 * switch and CCM texts.
	 */
	private static final String _E911_UNREACHABLE_DEVICES_INFO_STR = "_E911_UNREACHABLE_DEVICES_INFO_STR";
	public String getEvUnreachableDevicesInfo() {
		return _unreachableDevicesInfo;
	}
	private static final String _E911_UNREACHABLE_DEVICES_INFO_STR1 = "_E911_UNREACHABLE_DEVICES_INFO_STR1";
	public String getEvUnreachableDevicesInfostr1() {
		return _unreachableDevicesInfostr1;
	}
	private static final String _E911_UNREACHABLE_DEVICES_INFO_STR2 = "_E911_UNREACHABLE_DEVICES_INFO_STR2";
	public String getEvUnreachableDevicesInfostr2() {
		return _unreachableDevicesInfostr2;
	}
	private static final String _E911_UNREACHABLE_DEVICES_SWITCH_STR = "_E911_UNREACHABLE_DEVICES_SWITCH_STR";
	public String getEvUnreachableDevicesSwitch() {
		return _unreachableDevicesSwitch;
	}
	private static final String _E911_UNREACHABLE_DEVICES_CCM_STR = "_E911_UNREACHABLE_DEVICES_CCM_STR";
	public String getEvUnreachableDevicesCCM() {
		return _unreachableDevicesCCM;
	}
	private static final String _E911_CALLDETAILS = "_E911_CALLDETAILS";
	public String getEvCallDetails() {
		return _call_details;
	}
	private static final String _E911_CALL_EXTN = "_E911_CALL_EXTN";
	public String getEvCallExtn() {
		return _caller_extn;
	}
	private static final String _E911_DISP_NAME = "_E911_DISP_NAME";
	public String getEvCallName() {
		return _caller_name;
	}
	private static final String _E911_PORT_DESCRIPTION = "_E911_PORT_DESCRIPTION";
	public String getEvPortDesc() {
		return _port_desc;
	}
	private static final String _E911_CALLTIME = "_E911_CALLTIME";
	public String getEvCallTime() {
		return _call_time;
	}
	/**
	 * Unlike the other key constants, this key's value differs from its name, and its getter,
	 * getEvLocalCallTime, is at the end of the class.
	 */
	private static final String _E911_LOCAL_CALL_TIME = "_E911_LOCALCALLTIME";
	private static final String _E911_GENERATEDBY_SUB = "_E911_GENERATEDBY_SUB";
	public String getEvGeneratedBySub() {
		return _generated_by_sub;
	}
	private static final String _E911_ZONE = "_E911_ZONE";
	public String getEvCallZone() {
		return _call_zone;
	}
	private static final String _E911_LOCATION = "_E911_LOCATION";
	public String getEvCallLocation() {
		return _call_location;
	}
	private static final String _E911_REASON = "_E911_REASON";
	public String getEvReason() {
		return _reason;
	}
	private static final String _UNCHECK_FAC_CMC = "_UNCHECK_FAC_CMC";
	public String getEvUncheck() {
		return _uncheck_fac_cmc;
	}

    /**
     * Every field starts as null and is assigned only by init, each from exactly one key.
     */
    private String _clusterDBFailureSub1, _clusterDBFailureSub2, _resourceBusy, _error_fac_cmc,
	    _call_reroute1, _call_reroute2, _call_route_failure1, _call_route_failure2,
	    _call_route_failure3, _call_route_failure4, _call_route_failure5, _jtapi_failed1,
	    _jtapi_failed2, _jtapi_failed3, _license_exhausted1, _license_exhausted2,
	    _pub_back1, _pub_back2, _sub_active1, _sub_active2, _rp_in_service, _rp_out_service,
	    _de_reg_failed, _de_con_lost, _clusterDBFailureMsg1,
	    _clusterDBFailureMsg2, _clusterDBFailureMsg3, _clusterDBFailureMsg4,
	    _clusterDBFailureMsg5, _clusterDBFailureSub, _unreachableDevicesInfo,
	    _unreachableDevicesInfostr1, _unreachableDevicesInfostr2,_unreachableDevicesSwitch , _unreachableDevicesCCM,
	    _call_details, _caller_extn, _caller_name,_port_desc, _call_time,localCallTime, _call_zone, _call_location,
	    _generated_by_sub, _reason, _uncheck_fac_cmc;

    /**
     * Returns the value read from the key "_E911_LOCALCALLTIME", or null before init.
     */
    public String getEvLocalCallTime() {

		return localCallTime;
	}

}
