/*
 * Carries the runtime settings to a registered discovery engine under message id 4, which the
 * engine answers with id 5. The caller sets the engine id and the settings before sending.
 */
package com.cisco.e911.common.messages;

import com.cisco.e911.common.EngineRuntimeParams;

/**
 * Tells a registered discovery engine the settings to run with.
 */
public class CerInitializeDiscoveryMessage extends CerMessage
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the setter stores the reference it is given.
	 */
	private EngineRuntimeParams _engineRuntimeParameters;

	public CerInitializeDiscoveryMessage()
	{
		super(4);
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
