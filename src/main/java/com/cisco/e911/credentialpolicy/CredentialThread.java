package com.cisco.e911.credentialpolicy;

import com.cisco.e911.util.E911AdminException;

import java.sql.Timestamp;

/**
 * Applies the time rules of the credential policy to all local users once a minute: marks
 * accounts unused for the inactive days as inactive, unlocks accounts whose lockout duration has
 * passed, and marks passwords older than the expiry days as expired.
 */
public class CredentialThread implements Runnable
{
	private static final long PERIOD = 60L * 1000L;
	private static final long MINUTE = 60L * 1000L;
	private static final long DAY = 24L * 60L * MINUTE;
	private static final String SET = "UPDATE " + CredPolicyLoginDBManager._DETAILS_TABLE + " SET ";

	private static final CredentialThread _instance = new CredentialThread();

	private Thread thread = null;
	private volatile boolean running = false;

	private CredentialThread()
	{
	}

	public static CredentialThread getInstance()
	{
		return _instance;
	}

	/**
	 * Starts the thread unless it runs already.
	 */
	public synchronized void init()
	{
		if (thread == null || !thread.isAlive())
		{
			running = true;
			thread = new Thread(this, "CredentialThread");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public synchronized void stopThread()
	{
		running = false;
		if (thread != null)
		{
			thread.interrupt();
		}
	}

	public void run()
	{
		while (running)
		{
			try
			{
				applyPolicy(System.currentTimeMillis());
			}
			catch (E911AdminException e)
			{
				CredPolicyLoginDBManager._tracer.error("Credential policy check failed: " + e.getMessage());
			}
			try
			{
				Thread.sleep(PERIOD);
			}
			catch (InterruptedException e)
			{
				CredPolicyLoginDBManager._tracer.info("Credential thread interrupted");
			}
		}
	}

	private static void applyPolicy(long now) throws E911AdminException
	{
		CredentialPolicyDB policy = CredentialPolicyDB.getInstance();
		policy.refresh();
		if (policy.getInactiveDays() > 0)
		{
			CredPolicyLoginDBManager.write(SET + "inactive = true WHERE inactive = false AND lastaccess < ?",
					new Timestamp(now - policy.getInactiveDays() * DAY));
		}
		if (policy.getLockoutDuration() > 0)
		{
			CredPolicyLoginDBManager.write(SET + "acclocked = false, failedlogons = 0, locktime = NULL WHERE acclocked = true AND locktime <= ?",
					new Timestamp(now - policy.getLockoutDuration() * MINUTE));
		}
		if (policy.getExpiryDays() > 0)
		{
			CredPolicyLoginDBManager.write(SET + "passwordexpired = true WHERE passwordexpired = false AND pwdchangetime <= ?",
					new Timestamp(now - policy.getExpiryDays() * DAY));
		}
	}
}
