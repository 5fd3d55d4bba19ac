package com.cisco.e911.server.main;

/**
 * VMware license checker thread.
 */
public class E911VMwareLicenseChecker extends Thread {
	
	/**
	 *  Has VMware MAC thread started
	 */
	static boolean _is_VMChecker_Running = false;
	
	/**
	 *   Sleep time for VMware MAC thread. 30 Mins.
	 */
	static long _PUB_ADMIN_SLEEP_TIME  = 1000 * 60 * 30;
	
	/**
	 * Subscriber sleep time: a third of the publisher admin sleep time.
	 */
	static long _SUB_ADMIN_SLEEP_TIME = _PUB_ADMIN_SLEEP_TIME / 3;
	
}// class
