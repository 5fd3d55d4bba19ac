/*
 * Background thread that wakes about once per tickUnit milliseconds and counts down two tick
 * counters. It starts a major discovery when the major counter expires, or otherwise an
 * incremental discovery when the incremental counter expires. cleanUp stops the loop.
 */
package com.cisco.e911.aggregator.schedule;

import com.cisco.e911.aggregator.Aggregator;

public class TimerThread extends Thread {

	private int incTimeTick = 1;
	private int majTimeTick = 10;
	private int tempIncTick = 0;
	private int tempMajTick = 0;
	/**
	 * Zero-length array used only as the wait/notify monitor.
	 */
	private byte[] syncHandle = new byte[0];
	private int tickUnit = 1000;
	private boolean _close = false;

	public TimerThread(int incTime, int major) {
		super("Timer Tick Thread");
		incTimeTick = incTime;
		majTimeTick = major;
	}

	public void setIncrementalTime(int time) {
		this.incTimeTick = time;
	}

	public void setMajorTime(int time) {
		this.majTimeTick = time;
	}

	public void run() {
		while (!_close) {
			synchronized (syncHandle) {
				try {
					syncHandle.wait(tickUnit);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Rechecked after waking so that a cleanUp notify does not cause one extra
				// discovery.
				if (_close)
					continue;
				updateTicks();
			}
		}
	}

	/**
	 * Both counters start at 0, so the first tick starts a major discovery. Example: incTime 3 and
	 * major 10 give a major run on tick 1 and an incremental run on tick 4.
	 */
	protected void updateTicks() {
		tempIncTick--;
		tempMajTick--;
		if (tempMajTick <= 0) {
			// Reset both counters.
			Aggregator.instance().startMajorDiscovery();
			// Major takes precedence, and the incremental counter is reset only if it also
			// expired, so no incremental run happens in the same tick.
			tempMajTick = majTimeTick;
			if (tempIncTick <= 0)
				tempIncTick = incTimeTick;
		} else if (tempIncTick <= 0) {
			Aggregator.instance().startIncrementalDiscovery();
			tempIncTick = incTimeTick;
		}
	}

	public void cleanUp() {
		synchronized (syncHandle) {
			// Set under the monitor before notifying, so a waiting thread sees the flag as soon as
			// it wakes.
			_close = true;
			syncHandle.notifyAll();
		}
	}
}
