/*
 * Checks the administrator login against the admin row of the database: users are looked up
 * through MLADBOperations, authenticated through MLAUtils, and checked for page access through
 * E911LoginHelper. saveAdmin and restoreAdmin run around each test. They keep the row's password
 * and hash type the same from one test to the next, because the first test rewrites both and
 * upgrades the hash.
 */
package com.cisco.e911.systemadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.e911.TestDb;
import com.cisco.e911.db.ApplicationUser;
import com.cisco.e911.db.MLADBOperations;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911LoginHelper;
import com.cisco.e911.util.PasswordUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The login check of the administration pages (E911HandleLogin: user lookup, then
 * MLAUtils.authenticate) against the seeded administrator.
 */
public class AdminLoginTest
{
	/**
	 * Password and hash_type of the admin row, in the order the restoring UPDATE binds them; read
	 * before each test so that one test's rewrite and hash upgrade do not reach the next.
	 */
	private Object[] saved;

	@Before
	public void saveAdmin() throws Exception
	{
		saved = TestDb.row("SELECT Password, hash_type FROM ApplicationUser WHERE Name = 'admin'");
	}

	@After
	public void restoreAdmin() throws Exception
	{
		TestDb.write("UPDATE ApplicationUser SET Password = ?, hash_type = ? WHERE Name = 'admin'", saved);
	}

	private static ApplicationUser lookup(String name) throws Exception
	{
		return MLADBOperations.getInstance().getApplicationUserDetails(name);
	}

	@Test
	public void seededAdminLogsOnAndItsMd5HashIsUpgraded() throws Exception
	{
		// Puts the row into the state the upgrade starts from: the MD5 hash of "admin" with hash
		// type 0.
		TestDb.write("UPDATE ApplicationUser SET Password = ?, hash_type = 0 WHERE Name = 'admin'", PasswordUtils.encryptMD5("admin"));
		MLAUtils mla = MLAUtils.getInstance();
		// The name is matched without regard to case.
		ApplicationUser admin = lookup("Admin");
		assertNotNull(admin);

		// A wrong password fails with -1 and leaves the stored hash type at 0, so only a
		// successful logon upgrades the hash.
		assertEquals(-1, mla.authenticate(admin, "wrong", true));
		assertEquals(0, lookup("admin").getHashType());

		assertEquals(0, mla.authenticate(admin, "admin", true));
		// Read again because admin still holds the MD5 hash it was loaded with; after the logon
		// the row holds hash type 1 and the SHA-256 hash.
		ApplicationUser stored = lookup("admin");
		assertEquals(1, stored.getHashType());
		assertEquals(PasswordUtils.encryptSHA256("admin"), stored.getEncryptedPassword());

		// Later logons compare with the SHA-256 hash.
		assertEquals(0, mla.authenticate(stored, "admin", true));
		// The password comparison is case sensitive, unlike the name lookup.
		assertEquals(-1, mla.authenticate(stored, "Admin", true));
		// Requests that carry the hash itself (not internal) compare it as it is.
		assertEquals(0, mla.authenticate(stored, PasswordUtils.encryptSHA256("admin"), false));
		assertEquals(-1, mla.authenticate(stored, "admin", false));
	}

	@Test
	public void loginNeedsAccessToTheAdministrationPages() throws Exception
	{
		assertEquals(E911LoginHelper.ACCESS_OK, E911LoginHelper.getInstance().isValidUser(0, "admin"));
		assertEquals(E911LoginHelper.NO_ACCESS, E911LoginHelper.getInstance().isValidUser(0, "nosuchuser"));
	}

	@Test
	public void remoteUserWithoutClusterIsRefused() throws Exception
	{
		ApplicationUser remote = new ApplicationUser("remoteuser");
		remote.setIsRemoteAuth(1);
		try
		{
			MLAUtils.getInstance().authenticate(remote, "secret", true);
			fail("remote authentication needs the user's cluster");
		}
		catch (E911AdminException expected)
		{
			// fail sits inside the try, so a normal return counts as a failure; the message prefix
			// shows which check refused the user.
			assertTrue(expected.getMessage().startsWith(MLAUtils.REMOTE_NOT_CONFIGURED));
		}
	}

	// The login page answers "Invalid Username or Password." when the lookup fails.
	@Test(expected = E911AdminException.class)
	public void unknownUserIsNotFound() throws Exception
	{
		// Passes only if the lookup throws; a null return would fail the test.
		lookup("nosuchuser");
	}
}
