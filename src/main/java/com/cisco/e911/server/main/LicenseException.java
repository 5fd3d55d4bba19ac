package com.cisco.e911.server.main;

/**
 * Exception indicating some licensing issue.
 */
public class LicenseException extends Exception {
	/**
	 * Serializable unique ID.
	 */
	private static final long serialVersionUID = 497621559640544820L;

	/**
	 * Constructor sets the error message.
	 * 
	 * @param errMsg
	 *            the error message.
	 */
	public LicenseException(String errMsg) {
		super(errMsg);
	}

	/**
	 * Constructor with error message and throwable.
	 * 
	 * @param errMsg
	 *            the error message.
	 * @param t
	 *            a throwable.
	 */
	public LicenseException(String errMsg, Throwable t) {
		// The throwable is kept as the cause, so its stack trace appears with this exception.
		super(errMsg, t);
	}

	/**
	 * Constructor with throwable.
	 * 
	 * @param t
	 *            a throwable.
	 */
	public LicenseException(Throwable t) {
		// The message is taken from the throwable's toString.
		super(t);
	}
}
