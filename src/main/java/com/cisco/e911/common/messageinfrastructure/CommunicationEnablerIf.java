package com.cisco.e911.common.messageinfrastructure;

/**
 * Tells the message sender where each discovery engine is.
 */
public interface CommunicationEnablerIf
{
	/** "host:port" of the RMI registry of the engine, or "" for an unknown engine. */
	public String getEngineHost(String engineId);
}
