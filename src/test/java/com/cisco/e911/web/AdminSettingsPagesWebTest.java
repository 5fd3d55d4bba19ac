/*
 * Works the admin settings pages as an administrator does: each test fetches a page, posts its own
 * rendered form through WebSession.submit, then checks the reply and the stored values. @Before
 * saves the credential policy and the administrator, then logs in. @After logs out, restores both
 * and deletes the test user. Tests that touch system parameters, the pager config file or another
 * session's state save the old state first and restore it in a finally block.
 */
package com.cisco.e911.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin settings pages used as an administrator uses them: each page's own rendered form is
 * posted, then the next page and the database are checked.
 */
public class AdminSettingsPagesWebTest
{
	/**
	 * Name of the user the credential policy test tries to create; cleanup deletes it whether or
	 * not the add went through.
	 */
	private static final String USER = "settingswebtest";
	private static String adminUrl;
	private Object[] savedAdmin;
	/**
	 * The minimum password length row as it was before the test, restored afterwards and used as
	 * the expected value after a refused save.
	 */
	private Object[] savedPolicy;
	private final WebSession web = new WebSession();

	@BeforeClass
	public static void startJetty() throws Exception
	{
		WebSession.startJetty();
		adminUrl = WebSession.base + "/ceradmin/servlet/CERAdminServlet";
	}

	@AfterClass
	public static void stopJetty() throws Exception
	{
		WebSession.stopJetty();
	}

	@Before
	public void login() throws Exception
	{
		// Read before the administrator is reset or logged in, so it holds the value from before
		// the test.
		savedPolicy = TestDb.row("SELECT minlength FROM CredentialPolicy");
		savedAdmin = WebSession.resetAdmin();
		web.login(adminUrl);
	}

	@After
	public void restore() throws Exception
	{
		web.request(adminUrl + "?formname=logout", null);
		WebSession.restoreAdmin(savedAdmin);
		TestDb.write("UPDATE CredentialPolicy SET minlength = ?", savedPolicy);
		TestDb.write("DELETE FROM AppUserCredentialDetails WHERE UserFKPKID IN (SELECT pkid FROM ApplicationUser WHERE Name = ?)", USER);
		TestDb.write("DELETE FROM ApplicationUser WHERE Name = ?", USER);
	}

	@Test
	public void credentialPolicyChangedOnItsPageRefusesAShorterPassword() throws Exception
	{
		String policyUrl = adminUrl + "?formname=EnhancedSecurityMode";
		String policy = web.request(policyUrl, null)[1];
		// Posts the policy page's own form with only the minimum length changed to 14.
		String saved = web.submit(policyUrl, policy, "EnhancedSecurityMode", null, "minlength", "14");
		assertTrue(saved, saved.contains("Update successful"));
		assertTrue(saved, saved.contains("name=\"minlength\" value=\"14\""));
		assertEquals(14, ((Number) TestDb.row("SELECT minlength FROM CredentialPolicy")[0]).intValue());

		// The new-user page refuses a password that meets every rule but the new minimum length.
		String entryUrl = adminUrl + "?formname=usersearch&actionname=new";
		String entry = web.request(entryUrl, null)[1];
		// "Short-pass12" is 12 characters, 2 short of the new minimum of 14, so length alone
		// causes the refusal.
		String refused = web.submit(entryUrl, entry, "userentry", "actionname=add", "username", USER, "userNewPwd", "Short-pass12");
		assertTrue(refused, refused.contains("Invalid Credentials"));
		// The refused add creates no user row.
		assertNull(TestDb.row("SELECT pkid FROM ApplicationUser WHERE Name = ?", USER));
	}

	@Test
	public void mailAlertsShownTickedAreKeptBySavingThePageUnchanged() throws Exception
	{
		String sql = "SELECT SystemParamValue FROM CERSystemParameters WHERE SystemParamName = ?";
		String update = "UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?";
		Object mail = TestDb.row(sql, "CER_MAIL_SETTINGS")[0], content = TestDb.row(sql, "CER_EV_CONTENT_IN_MAIL_SETTINGS")[0];
		// Two mail alerts are stored ticked, so the page should render both checkboxes ticked.
		TestDb.write(update, "CALL_INFO;DRF_BACKUP", "CER_MAIL_SETTINGS");
		TestDb.write(update, "EV_CALL_INFO", "CER_EV_CONTENT_IN_MAIL_SETTINGS");
		try
		{
			String alertsUrl = adminUrl + "?formname=selectivemailalert";
			// The page is saved exactly as rendered; only the alerts it shows ticked should stay
			// set.
			String saved = web.submit(alertsUrl, web.request(alertsUrl, null)[1], "selectivemailalert", "actionname=Save");
			assertTrue(saved, saved.contains("Changes Saved"));
			// Compared as sets split on ";", so the order of the saved alerts does not matter.
			assertEquals(Set.of("CALL_INFO", "DRF_BACKUP"), Set.of(((String) TestDb.row(sql, "CER_MAIL_SETTINGS")[0]).split(";")));
			assertEquals("EV_CALL_INFO", TestDb.row(sql, "CER_EV_CONTENT_IN_MAIL_SETTINGS")[0]);
		}
		finally
		{
			TestDb.write(update, mail, "CER_MAIL_SETTINGS");
			TestDb.write(update, content, "CER_EV_CONTENT_IN_MAIL_SETTINGS");
		}
	}

	@Test
	public void credentialPolicyWithAnEmptyMinimumLengthIsRefusedOnItsPage() throws Exception
	{
		String policyUrl = adminUrl + "?formname=EnhancedSecurityMode";
		String policy = web.request(policyUrl, null)[1];
		// An empty value is posted for the minimum length.
		String refused = web.submit(policyUrl, policy, "EnhancedSecurityMode", null, "minlength", "");
		assertTrue(refused, refused.contains("Invalid value for minlength"));
		// The stored length still equals the value saved in @Before.
		assertEquals(savedPolicy[0], TestDb.row("SELECT minlength FROM CredentialPolicy")[0]);
	}

	@Test
	public void axlTestRunsAgainstTheClusterSelectedInItsOwnSession() throws Exception
	{
		String testUrl = adminUrl + "?formname=testaxl";
		// This session selects the local cluster address before the second session logs in.
		web.submit(testUrl, web.request(testUrl, null)[1], "testaxl", null, "selectedcluster", "127.0.0.1");
		// Another administrator's session selects another cluster before this one runs the test.
		WebSession other = new WebSession();
		other.login(adminUrl);
		try
		{
			other.submit(testUrl, other.request(testUrl, null)[1], "testaxl", null, "selectedcluster", "192.0.2.1");
		}
		finally
		{
			// Logs the other session out even if its submit fails.
			other.request(adminUrl + "?formname=logout", null);
		}
		// The connect request runs against the cluster this session selected, not the one the
		// other session chose last.
		String tested = web.submit(testUrl, web.request(testUrl, null)[1], "testaxl", null, "request_action", "connect");
		assertTrue(tested, !tested.contains("Cluster details could not be retrieved"));
		assertTrue(tested, tested.contains("result: "));
	}

	@Test
	public void pagerAlertSavedWithNoFieldTickedIsStored() throws Exception
	{
		// The pager settings file is resolved under the working directory's etc folder, the place
		// this test saves and restores.
		File config = new File(System.getProperty("user.dir"), "etc" + File.separator + "PagerConfig.properties");
		// null records that the file did not exist before the test, so the finally block deletes
		// the file instead of rewriting it.
		byte[] before = config.exists() ? Files.readAllBytes(config.toPath()) : null;
		try
		{
			String pagerUrl = adminUrl + "?formname=pagerConfig";
			// Leaving selectedParams out posts the form with no field ticked.
			String saved = web.submit(pagerUrl, web.request(pagerUrl, null)[1], "pagerConfig", "actionname=update", "selectedParams", null);
			assertTrue(saved, saved.contains("Pager settings updated"));
			// With nothing ticked, the preview is empty at 0 characters.
			assertTrue(saved, saved.contains("Message preview (0 characters)"));
		}
		finally
		{
			if (before != null)
				Files.write(config.toPath(), before);
			else
				config.delete();
		}
	}

	@Test
	public void vuiAccountUpdatedWithNoMaxConnectionsShowsAMessageAndSavesNothing() throws Exception
	{
		String url = adminUrl + "?formname=e911VuiSettings";
		String page = web.request(url, null)[1];
		// Read before the post so the refused update can be shown to leave it unchanged.
		Object[] account = TestDb.row("SELECT SystemParamValue FROM CERSystemParameters WHERE SystemParamName = 'VUIAccountID'");
		// The account form, the one whose buttons update or delete the account.
		String refused = web.submit(url, page.substring(page.lastIndexOf("<form", page.indexOf("value=\"update\""))), "e911VuiSettings",
				"request_action=update", "vuiaccount", "SETTINGSWEBTEST", "maxconnections", "");
		assertTrue(refused, refused.contains("Invalid max connections value"));
		// The account ID parameter keeps its old value after the refusal.
		assertEquals(account[0], TestDb.row("SELECT SystemParamValue FROM CERSystemParameters WHERE SystemParamName = 'VUIAccountID'")[0]);
	}
}
