/*
 * Runs Aggregator's registration sequence repeatedly on a named singleton thread, sleeping the
 * retry interval between attempts until cleanUp sets the close flag.
 */
package com.cisco.e911.aggregator;

public class RegistrationUpdateThread extends Thread
{
	private boolean _close = false;
	private static RegistrationUpdateThread _instance = null;
	private  byte[] syncHandle = new byte[0] ;

	private RegistrationUpdateThread () {
		super("Registration Status Updater Thread");
	}

	public static RegistrationUpdateThread instance() {
		if (_instance == null)
			_instance = new RegistrationUpdateThread();
		return _instance;
	}

	public void run()
	{
		while (_close == false) {
			try {
				// While this lock is held, cleanUp cannot set the flag partway through a
				// registration run; the flag is checked again once the lock is taken.
				synchronized (syncHandle) {

					if (_close) break;

					Aggregator.instance().startRegistrationSequence();
				} 
				Thread.sleep(Aggregator._registration_RetryInterval);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		stop();
	}

	public void cleanUp() {

		synchronized (syncHandle) {
			_close = true ;
			syncHandle.notifyAll();
		}
	}

	public void stopThread () {

		cleanUp();
		_instance	= null;

	}
}
