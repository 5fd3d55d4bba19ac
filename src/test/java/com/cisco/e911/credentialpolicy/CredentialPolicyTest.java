/*
 * Each test adds a fresh local user through the admin model, then logs on with a session built
 * from a dynamic proxy, calling MLAUtils.authenticate and the HandleAppUserCredentialDetails
 * handlers as the admin login does. Time passing is imitated by moving locktime or lastaccess back
 * in the database. The shared CredentialPolicy row is read before each test, changed by the test,
 * and written back afterwards.
 */
package com.cisco.e911.credentialpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.systemadmin.CERUserParams;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.MLAUtils;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The credential policy as the administration login applies it to a local user: failed logons
 * lock the account, a locked account cannot log on with the right password until the lockout
 * passes or an administrator unlocks it, and an idle account turns inactive.
 */
public class CredentialPolicyTest
{
	/**
	 * The name is fixed so removeUser can delete a leftover user from an earlier run before it is
	 * added again.
	 */
	private static final String USER = "credpolicytest";
	private static final String PASSWORD = "Cred1234!";

	/**
	 * Null until addLocalUser reads it, so removeUser restores the policy only once it has been
	 * saved.
	 */
	private Object[] savedPolicy;

	/** A session that only keeps attributes. */
	static HttpSession session(Object... nameValues)
	{
		Map<String, Object> attributes = new HashMap<String, Object>();
		// Arguments are taken as name, value pairs; for example, session("user", USER) holds one
		// attribute.
		for (int i = 0; i < nameValues.length; i += 2)
			attributes.put((String) nameValues[i], nameValues[i + 1]);
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] {HttpSession.class},
				(proxy, method, args) ->
				{
					// Only getAttribute and setAttribute are handled; every other HttpSession call
					// returns null.
					if (method.getName().equals("getAttribute"))
						return attributes.get(args[0]);
					if (method.getName().equals("setAttribute"))
						attributes.put((String) args[0], args[1]);
					return null;
				});
	}

	@Before
	public void addLocalUser() throws Exception
	{
		// Read first, so the removeUser call below already writes back the same values it found.
		savedPolicy = TestDb.row("SELECT maxfailedlogons, lockoutduration, inactivedays FROM CredentialPolicy");
		removeUser();
		E911AdminModel.readfromPref();
		// adduser reads the new user from the userdata attribute and reports its outcome in
		// opstatus.
		HttpSession admin = session("userdata", new CERUserParams(USER, PASSWORD, "Local", null), "resLogon", "f");
		E911AdminModel.adduser(admin);
		assertEquals("AddSuccess", admin.getAttribute("opstatus"));
	}

	@After
	public void removeUser() throws Exception
	{
		// Credential details are deleted first, while the subquery can still find the user's pkid.
		TestDb.write("DELETE FROM AppUserCredentialDetails WHERE userfkpkid IN (SELECT pkid FROM ApplicationUser WHERE Name = ?)", USER);
		TestDb.write("DELETE FROM ApplicationUser WHERE Name = ?", USER);
		// The three saved values fill the three placeholders in column order.
		if (savedPolicy != null)
			TestDb.write("UPDATE CredentialPolicy SET maxfailedlogons = ?, lockoutduration = ?, inactivedays = ?", savedPolicy);
	}

	/** One logon as E911HandleLogin makes it: true when the user gets in. */
	private static boolean logon(String password, HttpSession session) throws Exception
	{
		ApplicationUser user = MLADBOperations.getInstance().getApplicationUserDetails(USER);
		// The handlers get only the session, so the user's pkid is put in it before every attempt.
		session.setAttribute("pkid", user.getPKID());
		// authenticate returns 0 for a matching password, yet the logon succeeds only if the
		// after-login handler answers "success"; that is how a locked or inactive account is
		// refused with the right password.
		if (MLAUtils.getInstance().authenticate(user, password, true) == 0)
			return HandleAppUserCredentialDetails.updateFailedAttemptsAfterSuccessfullLogin(session).equals("success");
		HandleAppUserCredentialDetails.updateFailedAttempts(session);
		return false;
	}

	@Test
	public void failedLogonsLockTheAccountUntilUnlocked() throws Exception
	{
		// With a duration of 0 the account stays locked until it is unlocked, as the refused right
		// password below shows.
		TestDb.write("UPDATE CredentialPolicy SET maxfailedlogons = 3, lockoutduration = 0");
		HttpSession session = session();
		assertFalse(logon("wrong", session));
		assertFalse(logon("wrong", session));
		// A success in between starts the count again.
		assertTrue(logon(PASSWORD, session));
		assertFalse(logon("wrong", session));
		assertFalse(logon("wrong", session));
		// Two failures since the success make 2 of 3, so there is no message yet; the third
		// failure locks the account.
		assertEquals(null, session.getAttribute("msg"));
		assertFalse(logon("wrong", session));
		assertEquals(HandleAppUserCredentialDetails.LOCKED_MSG, session.getAttribute("msg"));

		assertFalse(logon(PASSWORD, session));

		// The unlock handler takes the user's name from the user attribute of its own session.
		HandleAppUserCredentialDetails.unlockAppUserCredentialDetails(session("user", USER));
		assertTrue(logon(PASSWORD, session));
	}

	@Test
	public void lockoutEndsAfterItsDuration() throws Exception
	{
		// A single failure locks the account; the lockout lasts 30 minutes, as the 31-minute shift
		// below shows.
		TestDb.write("UPDATE CredentialPolicy SET maxfailedlogons = 1, lockoutduration = 30");
		HttpSession session = session();
		assertFalse(logon("wrong", session));
		assertFalse(logon(PASSWORD, session));
		// Moving locktime 31 minutes into the past puts the 30-minute lockout behind it.
		TestDb.write("UPDATE AppUserCredentialDetails SET locktime = now() - interval '31 minutes'"
				+ " WHERE userfkpkid = (SELECT pkid FROM ApplicationUser WHERE Name = ?)", USER);
		assertTrue(logon(PASSWORD, session));
	}

	@Test
	public void idleAccountTurnsInactiveUntilReactivated() throws Exception
	{
		// An account unused for more than 10 days turns inactive.
		TestDb.write("UPDATE CredentialPolicy SET inactivedays = 10");
		HttpSession session = session();
		assertTrue(logon(PASSWORD, session));
		// Eleven days back exceeds the 10 allowed, so the next logon with the right password is
		// refused.
		TestDb.write("UPDATE AppUserCredentialDetails SET lastaccess = now() - interval '11 days'"
				+ " WHERE userfkpkid = (SELECT pkid FROM ApplicationUser WHERE Name = ?)", USER);
		assertFalse(logon(PASSWORD, session));
		assertEquals(HandleAppUserCredentialDetails.INACTIVE_MSG, session.getAttribute("msg"));

		// Reactivation reads the name from the username attribute, unlike the unlock handler.
		HandleAppUserCredentialDetails.updateInactiveUser(session("username", USER));
		assertTrue(logon(PASSWORD, session));
	}
}
