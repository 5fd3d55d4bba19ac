package com.cisco.e911.server.telephony;

/**
 * Interface to define the Provider states.
 *
 */
public interface ProviderEnumIf {
	/** UNINITIALIZED state. */
	static int STATE_UNINITIALIZED = 1;
	/** INITIALIZED state. */
	static int STATE_INITIALIZED = 2;
}
