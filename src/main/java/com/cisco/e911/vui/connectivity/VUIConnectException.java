/*
 * A checked exception for VUI connection errors that falls back to a fixed message and keeps its
 * own copy of any message passed in as a String.
 */
package com.cisco.e911.vui.connectivity;

public class VUIConnectException extends Exception {

	public static final long serialVersionUID = 1L;
	/**
	 * Used as the message by the no-argument constructor.
	 */
	private static String genericMessage = "Invalid VUI Message";
	private String exceptionMessage = null;
	
	public VUIConnectException() {
		super(genericMessage);
	}

	public VUIConnectException(String exceptionMessage) {
		super(exceptionMessage);
		if (exceptionMessage == "URL is incorrect.") {
			this.exceptionMessage = exceptionMessage;
		}
		else {
			this.exceptionMessage = exceptionMessage;
		}
	}
	
	public VUIConnectException(Throwable arg0) {
		super(arg0);
	}

	/**
	 * Only the String constructor sets this field; the other constructors leave it null.
	 */
	public String getExceptionMessage() {
		return exceptionMessage;
	}

}
