package com.cisco.e911.util;

/**
 * Called by an E911Timer each time its interval expires.
 */
public interface E911TimerInterface
{
	void timerExpired(Object timer);
}
