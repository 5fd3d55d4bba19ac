/*
 * Carries changed runtime settings to a discovery engine under id 18, which the engine answers
 * with id 19. The payload is of the same type as the initialize message's (id 4).
 */
package com.cisco.e911.common.messages;

import com.cisco.e911.common.EngineRuntimeParams;

/**
 * Tells a discovery engine its changed settings.
 */
public class CerUpdateDiscoverySettingsMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	private EngineRuntimeParams _engineRuntimeParameters;

	public CerUpdateDiscoverySettingsMessage()
	{
		// The id alone separates an update from an initialize, because both carry the same payload
		// type.
		super(18);
	}

	public EngineRuntimeParams getEngineRuntimeParameters()
	{
		return _engineRuntimeParameters;
	}

	public void setEngineRuntimeParameters(EngineRuntimeParams engineRuntimeParameters)
	{
		_engineRuntimeParameters = engineRuntimeParameters;
	}
}
