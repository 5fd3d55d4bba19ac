package com.cisco.e911.server.e911;

/**
 * Receives events as plain strings. This interface fixes no format for the event text.
 */
public interface ManualConfObserver
{
	/**
	 * Processes an event delivered to this observer.
	 * 
	 * @param event Event string.
	 */
	public void processEvent(String event);
}
