/*
 * Checked exception that can carry a parsed ErrorResponse along with its own message text.
 */
package com.cisco.e911.vui.messages.responses;

public class ErrorResponseException extends Exception {

	public static final long serialVersionUID = 0;

	private ErrorResponse errorResponse = null;
	private String exceptionMessage = null;

	public ErrorResponseException() {
		super();
	}

	/**
	 * Does not pass message to super, so getMessage() returns null here and the text is read
	 * through getExceptionMessage. The other constructors leave both fields null.
	 */
	public ErrorResponseException(String message,ErrorResponse err) {
		this.errorResponse = err;
		this.exceptionMessage = message;
	}

	public ErrorResponseException(String message) {
		super(message);
	}

	public ErrorResponseException(Throwable cause) {
		super(cause);
	}

	public ErrorResponseException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public ErrorResponse getErrorResponse() {
		return this.errorResponse;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

}
