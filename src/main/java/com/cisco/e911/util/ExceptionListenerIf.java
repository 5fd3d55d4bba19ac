package com.cisco.e911.util;

/**
 * Receives the outcome of an asynchronous operation (for example an outbound call).
 */
public interface ExceptionListenerIf
{
	void exceptionReported(Exception x, Object source);

	void reportSuccess(Object source);
}
