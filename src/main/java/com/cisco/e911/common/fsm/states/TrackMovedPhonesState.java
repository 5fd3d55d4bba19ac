package com.cisco.e911.common.fsm.states;

/**
 * Looking for the phones that moved.
 */
public class TrackMovedPhonesState extends CerState
{
	public TrackMovedPhonesState()
	{
		super(1009);
	}
}
