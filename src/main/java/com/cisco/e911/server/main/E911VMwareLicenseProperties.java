package com.cisco.e911.server.main;

import com.cisco.e911.common.CERUtils;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

/**
 * Shared constants and a level-based logging helper for the VMware license check.
 */
public class E911VMwareLicenseProperties {
	
	/**
	 * These are the level codes accepted by logMe.
	 */
	protected static int _INFO = 0;
	protected static int _DEBUG = 1;
	protected static int _WARNING = 1;
	protected static int _ERROR = 2;
	
	/**
	 * None value.
	 */
	final static String _NONE               	= "NONE";
	
	/**
	 * Encrypted value of True
	 */
	static String encryptedValueForTrue = PasswordUtils.encryptPassword("true");
	
	/**
	 * Encrypted value of False
	 */
	static String encryptedValueForFalse = PasswordUtils.encryptPassword("false");
	
	/**
	 * Encrypted value of NONE
	 */
	static String encryptedValueForNone = PasswordUtils.encryptPassword(_NONE);
	
	/**
	 * Grace Expiration alarm message. 
	 */
	public final static String LICENSE_GRACE_EXPIRATION_MSG = "END OF 30 DAY GRACE PERIOD. PLEASE UPLOAD A VALID LICENSE FILE FOR CER TO FUNCTION.";
	
	/**
	 * Grace Start alarm message
	 */
	public final static String LICENSE_GRACE_START_MSG = "License MAC change is detected in the system. System will now operate in 30 DAY GRACE PERIOD.\n PLEASE UPLOAD A VALID LICENSE BEFORE GRACE PERIOD EXPIRES";
	/**
	 * Alarm message for current License MAC address.
	 */
	public final static String CURRENT_LICENSE_MAC_MSG = "Current License MAC : ";
	
	/**
	 * Do nothing constant change GP date
	 */
	public final static int _CHANGE_DATE_NO_CHANGE_ = 0;
	
	/**
	 *  update GP date constant.
	 */
	public final static int _CHANGE_DATE_CHANGE_CURRENT_ = 1;
	
	/**
	 * set GP date to None constant
	 */
	public final static int _CHANGE_DATE_CHANGE_NONE_ = 2;
	
	/**
	 *  true if pub admin
	 */
	protected static boolean _isPubAdmin = false;
	
	/**
	 * Log file (value=CER_CALLENGINE).
	 */
	public static final String _SUBFACILITY_NAME = "CER_CALLENGINE";
	
	
	/**
	 * Tracer log for messages.
	 */
	private static E911TracerLog _tracer = null;
	
	// Static initializers: create tracer
	static {
		// initialize E911 tracer
		E911Tracer.getInstance().init("CERSysAdmin", CERUtils.getE911PackageList(),CERUtils.getE911PackageList());
		// The tracer framework is initialized before the tracer is created, so logMe works as soon
		// as the class is loaded.
		_tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
	}
	
	/**
	 * Every message is prefixed with "[VMwareLic]". A level that matches none of the constants is
	 * not logged.
	 */
	public static void logMe(String s, int level) {
		if (level == _INFO) {
			_tracer.info("[VMwareLic]" + s);
		}
		else if (level == _DEBUG) {
			_tracer.debug("[VMwareLic]" + s);
		}
		else if (level == _WARNING) {
			_tracer.warning("[VMwareLic]" + s);
		}
		else if (level == _ERROR) {
			_tracer.error("[VMwareLic]" + s);
		}
	}

	static boolean isVMWare =false;
	

}
