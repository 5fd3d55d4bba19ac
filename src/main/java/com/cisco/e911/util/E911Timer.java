package com.cisco.e911.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeating timer: calls the listener's timerExpired(this) every interval ms, on its own
 * daemon thread, until stopped.
 */
public class E911Timer
{
	private final E911TimerInterface _listener;
	private Timer _timer = null;

	public E911Timer(E911TimerInterface listener)
	{
		_listener = listener;
	}

	public synchronized void startTimer(long interval)
	{
		stopTimer();
		_timer = new Timer("E911Timer", true);
		_timer.schedule(new TimerTask()
		{
			public void run()
			{
				try
				{
					_listener.timerExpired(E911Timer.this);
				}
				catch (RuntimeException ex)
				{
					ex.printStackTrace();
				}
			}
		}, interval, interval);
	}

	/** Starts counting the interval again from now. */
	public void restartTimer(long interval)
	{
		startTimer(interval);
	}

	public synchronized void stopTimer()
	{
		if (_timer != null)
		{
			_timer.cancel();
			_timer = null;
		}
	}
}
