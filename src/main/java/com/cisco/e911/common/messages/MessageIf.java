package com.cisco.e911.common.messages;

import java.io.Serializable;

/**
 * A message between the aggregator and a discovery engine: which engine it concerns and what
 * kind of message it is.
 */
public interface MessageIf extends Serializable
{
	public int getMessageId();

	public String getEngineId();
}
