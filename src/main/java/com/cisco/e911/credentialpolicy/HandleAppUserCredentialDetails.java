package com.cisco.e911.credentialpolicy;

import com.cisco.e911.db.AppUserCredentialDetails;
import com.cisco.e911.util.E911AdminException;

import java.sql.Timestamp;

import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Applies the credential policy at logon and logout of local users: failed logons and lockout,
 * inactivity, password expiry, and the administrator's unlock and re-activate actions.
 */
public class HandleAppUserCredentialDetails
{
	private static final long MINUTE = 60L * 1000L;
	private static final long DAY = 24L * 60L * MINUTE;
	private static final String SET = "UPDATE " + CredPolicyLoginDBManager._DETAILS_TABLE + " SET ";

	static final String LOCKED_MSG = "Account is locked. Contact the administrator or try again later.";
	static final String INACTIVE_MSG = "Account is locked due to inactivity. Contact the administrator.";

	/**
	 * After a correct password (user pkid in session "pkid"): answers "inactive" or "locked"
	 * (with the reason in session "msg") when the account may not log on, else clears the failed
	 * logons, stamps the access and answers "success".
	 */
	public static String updateFailedAttemptsAfterSuccessfullLogin(HttpSession session)
	{
		String pkid = (String) session.getAttribute("pkid");
		boolean checked = false;
		try
		{
			CredentialPolicyDB policy = CredentialPolicyDB.getInstance();
			policy.refresh();
			LoginCredentialParams p = new CredPolicyLoginDBManager().getCredentialDetails(pkid);
			long now = System.currentTimeMillis();
			if (!p.found)
			{
				return "success";
			}
			if ("t".equals(p.getInactiveStatus()) || (policy.getInactiveDays() > 0 && p.lastAccess != null
					&& now - p.lastAccess.getTime() > policy.getInactiveDays() * DAY))
			{
				CredPolicyLoginDBManager.write(SET + "inactive = true" + CredPolicyLoginDBManager._BY_PKID, pkid);
				session.setAttribute("msg", INACTIVE_MSG);
				return "inactive";
			}
			if ("t".equals(p.getAccLockStatus()) && !lockExpired(p, policy, now))
			{
				session.setAttribute("msg", LOCKED_MSG);
				return "locked";
			}
			checked = true;
			CredPolicyLoginDBManager.write(SET + "failedlogons = 0, acclocked = false, locktime = NULL, lastaccess = ?"
					+ CredPolicyLoginDBManager._BY_PKID, new Timestamp(now), pkid);
		}
		catch (E911AdminException e)
		{
			CredPolicyLoginDBManager._tracer.error("Failed to update the logon details: " + e.getMessage());
			if (!checked)
			{
				session.setAttribute("msg", LOCKED_MSG);
				return "locked";
			}
		}
		return "success";
	}

	/**
	 * After a wrong password (user pkid in session "pkid"): counts the failure and answers true
	 * (with the reason in session "msg") when the account is now locked.
	 */
	public static boolean updateFailedAttempts(HttpSession session)
	{
		String pkid = (String) session.getAttribute("pkid");
		try
		{
			CredentialPolicyDB policy = CredentialPolicyDB.getInstance();
			policy.refresh();
			LoginCredentialParams p = new CredPolicyLoginDBManager().getCredentialDetails(pkid);
			long now = System.currentTimeMillis();
			if (!p.found)
			{
				return false;
			}
			if ("t".equals(p.getAccLockStatus()) && !lockExpired(p, policy, now))
			{
				session.setAttribute("msg", LOCKED_MSG);
				return true;
			}
			int failed = ("t".equals(p.getAccLockStatus()) ? 0 : p.failedLogons) + 1;
			boolean lock = policy.getMaxFailedLogons() > 0 && failed >= policy.getMaxFailedLogons();
			CredPolicyLoginDBManager.write(SET + "failedlogons = ?, acclocked = ?, locktime = ?" + CredPolicyLoginDBManager._BY_PKID,
					Integer.valueOf(failed), Boolean.valueOf(lock), new Timestamp(now), pkid);
			if (lock)
			{
				session.setAttribute("msg", LOCKED_MSG);
			}
			return lock;
		}
		catch (E911AdminException e)
		{
			CredPolicyLoginDBManager._tracer.error("Failed to update the failed logons: " + e.getMessage());
			return false;
		}
	}

	/**
	 * True when the user's password has expired (then "pwdinfo" in session and "info" in context
	 * say so). With warn, a password that expires within the warning days sets "warningmessage"
	 * and "daystoexpiry" in context.
	 */
	public static boolean PasswordExpiry(WebContext context, String pkid, HttpSession session, boolean warn, String appName)
	{
		try
		{
			CredentialPolicyDB policy = CredentialPolicyDB.getInstance();
			policy.refresh();
			LoginCredentialParams p = new CredPolicyLoginDBManager().getCredentialDetails(pkid);
			int expiryDays = policy.getExpiryDays();
			long daysLeft = Long.MAX_VALUE;
			if (expiryDays > 0 && p.pwdChangeTime != null)
			{
				daysLeft = expiryDays - (System.currentTimeMillis() - p.pwdChangeTime.getTime()) / DAY;
			}
			if (p.passwordExpired || daysLeft <= 0)
			{
				new AppUserCredentialDetails(pkid, true).update();
				String info = "password_expired";
				context.put("info", info);
				session.setAttribute("pwdinfo", info);
				return true;
			}
			if (warn && daysLeft <= policy.getWarningDays())
			{
				context.put("warningmessage", true);
				context.put("daystoexpiry", daysLeft);
			}
		}
		catch (E911AdminException e)
		{
			CredPolicyLoginDBManager._tracer.error("Failed to check the password expiry: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Stamps the last access of the user (by name) when its session ends.
	 */
	public static void handleLogoutTime(String userName)
	{
		update(SET + "lastaccess = ?" + CredPolicyLoginDBManager._BY_NAME, new Timestamp(System.currentTimeMillis()), userName);
	}

	/**
	 * Re-activates the inactive user named in session "username".
	 */
	public static void updateInactiveUser(HttpSession session)
	{
		update(SET + "inactive = false, lastaccess = ?" + CredPolicyLoginDBManager._BY_NAME, new Timestamp(System.currentTimeMillis()),
				session.getAttribute("username"));
	}

	/**
	 * Unlocks the user named in session "user".
	 */
	public static void unlockAppUserCredentialDetails(HttpSession session)
	{
		update(SET + "acclocked = false, failedlogons = 0, locktime = NULL" + CredPolicyLoginDBManager._BY_NAME, session.getAttribute("user"));
	}

	private static void update(String sql, Object... values)
	{
		try
		{
			CredPolicyLoginDBManager.write(sql, values);
		}
		catch (E911AdminException e)
		{
			CredPolicyLoginDBManager._tracer.error("Failed to update the credential details: " + e.getMessage());
		}
	}

	/**
	 * True when the lockout has a duration and it has passed.
	 */
	private static boolean lockExpired(LoginCredentialParams p, CredentialPolicyDB policy, long now)
	{
		return policy.getLockoutDuration() > 0 && p.lockTime != null && now - p.lockTime.getTime() >= policy.getLockoutDuration() * MINUTE;
	}
}
