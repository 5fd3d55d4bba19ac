/*
 * Drives the administration and user web applications through HTTP as an administrator would: each
 * test logs in, opens pages by following their links, posts the forms those pages render, then
 * checks the next page and the database rows behind it. Jetty is started once for the class. Each
 * test gets its own WebSession and a freshly reset administrator. The @After method logs out,
 * restores the administrator and deletes every row the tests create, found by the marker names
 * held in the constants. Tests that change shared group settings or system parameters save the old
 * values first and put them back in a finally block.
 */
package com.cisco.e911.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.server.purgeutil.CERPurgeScheduler;
import com.cisco.e911.server.purgeutil.SchedulerTimerTask;
import com.cisco.e911.util.PasswordUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Central jobs of the administration web application, done as an administrator does them: log in,
 * post the pages' own forms, then look at the database and the next page.
 */
public class AdminJobsWebTest
{
	/**
	 * Name of every ERL the tests create. Cleanup deletes rows by this name, so tests must not use
	 * it for anything they expect to keep.
	 */
	private static final String ERL = "WebTestERL";
	/**
	 * Used as the user name and also as the pkid and name of the user, group and role rows, so one
	 * value finds all of them in cleanup.
	 */
	private static final String USER = "webtestuser";
	/**
	 * Comments value that marks inserted call history rows for deletion. One test also posts it as
	 * the comment text it expects to find stored.
	 */
	private static final String CALLS = "AdminJobsWebTest";
	/**
	 * Extension of the call inserted by the call details test. Cleanup matches on it because that
	 * row starts with an empty comment.
	 */
	private static final String EXT = "5559917";
	private static String adminUrl;
	private static String userUrl;
	/**
	 * Whatever WebSession.resetAdmin returned before the test. It is handed back to restoreAdmin
	 * afterwards.
	 */
	private Object[] saved;
	/**
	 * Servlet address the test logged in at, or null. JUnit builds a new instance for each test,
	 * so it starts as null every time.
	 */
	private String loggedIn;
	/**
	 * One session per test instance, so no login state carries over between tests.
	 */
	private final WebSession web = new WebSession();

	@BeforeClass
	public static void startJetty() throws Exception
	{
		WebSession.startJetty();
		adminUrl = WebSession.base + "/ceradmin/servlet/CERAdminServlet";
		userUrl = WebSession.base + "/ceruser/servlet/CERUserServlet";
	}

	@AfterClass
	public static void stopJetty() throws Exception
	{
		WebSession.stopJetty();
	}

	@Before
	public void saveAdmin() throws Exception
	{
		saved = WebSession.resetAdmin();
	}

	/** Logs in as the seeded administrator at the servlet's login page. */
	private void login(String url) throws Exception
	{
		web.login(url);
		// Recorded so that restore logs out at the servlet that was actually used, and skips the
		// logout when no login happened.
		loggedIn = url;
	}

	@After
	public void restore() throws Exception
	{
		// Tests that never log in, or that fail before logging in, leave this null, and no logout
		// request is sent for them.
		if (loggedIn != null)
			web.request(loggedIn + "?formname=logout", null);
		WebSession.restoreAdmin(saved);
		// Dependent rows go first: audit and status rows that refer to the ERL, then the ERL
		// itself, and credential details before the user they point to.
		TestDb.write("DELETE FROM CERERLAudit WHERE ERLName = ?", ERL);
		TestDb.write("DELETE FROM IntradoELINStatus WHERE ERLID IN (SELECT ERLID FROM CERERL WHERE Name = ?)", ERL);
		// The empty name also removes the nameless ERL rows that two tests insert directly.
		TestDb.write("DELETE FROM CERERL WHERE Name = ? OR Name = ''", ERL);
		TestDb.write("DELETE FROM AppUserCredentialDetails WHERE UserFKPKID IN (SELECT pkid FROM ApplicationUser WHERE Name = ?)", USER);
		TestDb.write("DELETE FROM ApplicationUser WHERE Name = ?", USER);
		TestDb.write("DELETE FROM UserGroup WHERE Name = ?", USER);
		TestDb.write("DELETE FROM FunctionRole WHERE Name = ?", USER);
		// Comments catches the rows inserted by the search test. Extension catches the call
		// details row, whose comment starts empty and is later overwritten.
		TestDb.write("DELETE FROM CERCallHistory WHERE Comments = ? OR Extension = ?", CALLS, EXT);
	}

	/** Posts the name/value pairs to the servlet and expects a page. */
	private String post(String url, String... pairs) throws Exception
	{
		// Builds an urlencoded body from name/value pairs. For example ("formname", "userentry",
		// "actionname", "new") becomes "formname=userentry&actionname=new". Only the values are
		// encoded.
		StringBuilder form = new StringBuilder();
		// Pairs must come in even numbers; an odd count fails with an index error on the last
		// name.
		for (int i = 0; i < pairs.length; i += 2)
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		String[] page = web.request(url, form.toString());
		// The first argument is the failure message, so a failed check shows the body (index 1)
		// while comparing the status code (index 0) to "200".
		assertEquals(page[1], "200", page[0]);
		return page[1];
	}

	private static String trackId(String page)
	{
		// Takes the first hidden track_id value the page renders. Posts must carry it back for the
		// servlet to act on them, as the schedule interval test shows.
		Matcher m = Pattern.compile("name=\"track_id\" value=\"([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** Opens a page the way a link does. */
	private String page(String url) throws Exception
	{
		String[] page = web.request(url, null);
		assertEquals(page[1], "200", page[0]);
		return page[1];
	}

	/** Follows the page's first link whose address holds the given text, as a browser does. */
	private String follow(String page, String address) throws Exception
	{
		// The given text is quoted so that its "?" and "=" match literally. Any characters may
		// come before or after it inside the quoted href.
		Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(address) + "[^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		// Entities in the href are decoded back to "&", and the link is resolved against the admin
		// servlet address. A relative link therefore lands under /ceradmin/servlet, even when it
		// comes from a page the user servlet served.
		return page(new URL(new URL(adminUrl), m.group(1).replace("&amp;", "&")).toString());
	}

	@Test
	public void erlAddedIsStoredAndListed() throws Exception
	{
		login(adminUrl);
		// The frame page is kept because its search form is used again at the end of the test.
		String frame = follow(page(adminUrl), "formname=zoneconfigframe");
		String blank = follow(frame, "actionname=new");
		// The Test ERL box is left unchecked, as a new user leaves it.
		String page = web.submit(adminUrl, blank, "zoneconfig", "actionname=Insert", "zonename", ERL, "zonenotes", "Lobby",
				"routepatternaniforzone", "10912--4085550199", "timezone", "America/New_York");
		assertTrue(page, page.contains("ERL " + ERL + " saved."));
		// Columns come back in select order: comments, route pattern and ANI, type, time zone,
		// test flag.
		Object[] row = TestDb.row("SELECT Comments, ANIRtPtn, ERLType, TimeZone, IsTestERL FROM CERERL WHERE Name = ?", ERL);
		assertNotNull(row);
		assertEquals("Lobby", row[0]);
		assertTrue(String.valueOf(row[1]), String.valueOf(row[1]).contains("10912--4085550199"));
		assertEquals("Conventional ERL", row[2]);
		assertEquals("America/New_York", row[3]);
		// Compared as text, so the check does not depend on which Java type the driver returns for
		// the flag.
		assertEquals("0", String.valueOf(row[4]));

		// The ERL page's search form finds it, with its route pattern, as a regular ERL.
		String list = web.submit(adminUrl, frame, "zonesearch", null, "tosearch", ERL);
		// The exact cells pin the column order of the list: name, an empty cell, then the route
		// pattern and ANI.
		assertTrue(list, list.contains("<tr><td>" + ERL + "</td><td> </td><td>10912--4085550199</td>"));
		assertTrue(list, list.contains("<td>RegularERL</td>"));
	}

	@Test
	public void erlAddedWhileANamelessIntradoErlExistsIsStored() throws Exception
	{
		// A nameless row of the other ERL type is present while the insert runs; cleanup removes
		// it through the empty-name match.
		TestDb.write("INSERT INTO CERERL (Name, ERLType) VALUES ('', 'Intrado ERL')");
		login(adminUrl);
		String blank = follow(follow(page(adminUrl), "formname=zoneconfigframe"), "actionname=new");
		String page = web.submit(adminUrl, blank, "zoneconfig", "actionname=Insert", "zonename", ERL, "routepatternaniforzone", "10912--4085550199");
		assertTrue(page, page.contains("ERL " + ERL + " saved."));
		assertEquals("Conventional ERL", TestDb.row("SELECT ERLType FROM CERERL WHERE Name = ?", ERL)[0]);
	}

	@Test
	public void intradoErlRefusedForARoutePatternInUseIsStoredOnceCorrected() throws Exception
	{
		// A route pattern in use blocks a save while the group's route point flag is disabled; the Group
		// Settings page reads the flag again.
		TestDb.write("UPDATE CERServerGroup SET ReservedAttributes = replace(ReservedAttributes, 'CpmnEnable=Y', 'CpmnEnable=N')");
		login(adminUrl);
		try
		{
			// Opening the group settings page after the flag change makes the server read the
			// changed flag before the ERL is saved.
			follow(page(adminUrl), "formname=servergroupconfig");
			String blank = follow(follow(page(adminUrl), "formname=intradozoneconfigframe"), "actionname=new");
			// The seeded Default ERL holds 10911--4085550100.
			String refused = web.submit(adminUrl, blank, "intradozoneconfig", "actionname=Insert", "zonename", ERL,
					"routepatternaniforzone", "10911--4085550199");
			// Only the route pattern part, the text before "--", is reported as the conflict,
			// because the ANI after it differs from the Default ERL's.
			assertTrue(refused, refused.contains("Already used by another ERL: RP 10911"));
			// The refused page is posted again with only the route pattern changed, so the name
			// entered earlier must still be in its form for the save to succeed.
			String page = web.submit(adminUrl, refused, "intradozoneconfig", "actionname=Insert", "routepatternaniforzone", "10912--4085550199");
			assertTrue(page, page.contains("ERL " + ERL + " saved."));
			assertEquals("Intrado ERL", TestDb.row("SELECT ERLType FROM CERERL WHERE Name = ?", ERL)[0]);
		}
		finally
		{
			// Undone in the same way it was done, and the group settings page is opened again so
			// the server picks up the restored flag.
			TestDb.write("UPDATE CERServerGroup SET ReservedAttributes = replace(ReservedAttributes, 'CpmnEnable=N', 'CpmnEnable=Y')");
			follow(page(adminUrl), "formname=servergroupconfig");
		}
	}

	@Test
	public void intradoErlTnUpdateWithARoutePatternInUseIsRefused() throws Exception
	{
		TestDb.write("UPDATE CERServerGroup SET ReservedAttributes = replace(ReservedAttributes, 'CpmnEnable=Y', 'CpmnEnable=N')");
		login(adminUrl);
		try
		{
			follow(page(adminUrl), "formname=servergroupconfig");
			String blank = follow(follow(page(adminUrl), "formname=intradozoneconfigframe"), "actionname=new");
			// The ERL is first stored with an unused route pattern, so the later update has a
			// stored value to keep.
			String saved = web.submit(adminUrl, blank, "intradozoneconfig", "actionname=Insert", "zonename", ERL, "routepatternaniforzone", "10912--4085550199");
			// Opens the stored ERL from the list of configured ERLs by selecting its name.
			String erl = web.submit(adminUrl, follow(saved, "formname=intradozonesconfigured"), "intradozoneconfig", null, "selectedzone", ERL);
			// The seeded Default ERL holds 10911--4085550100.
			String refused = web.submit(adminUrl, erl, "intradozoneconfig", "actionname=tnupdate", "routepatternaniforzone", "10911--4085550199");
			assertTrue(refused, refused.contains("Already used by another ERL: RP 10911"));
			// The refused update leaves the stored route pattern unchanged.
			assertEquals("10912--4085550199", TestDb.row("SELECT ANIRtPtn FROM CERERL WHERE Name = ?", ERL)[0]);
		}
		finally
		{
			TestDb.write("UPDATE CERServerGroup SET ReservedAttributes = replace(ReservedAttributes, 'CpmnEnable=N', 'CpmnEnable=Y')");
			follow(page(adminUrl), "formname=servergroupconfig");
		}
	}

	@Test
	public void intradoRoutePatternInUseIsKeptWhileAnErlWithoutPatternsExists() throws Exception
	{
		// An Intrado ERL without route patterns, as above, then one that uses 10920.
		TestDb.write("INSERT INTO CERERL (Name, ERLType) VALUES ('', 'Intrado ERL')");
		// This row uses route pattern 10920, which makes 10920 in use while 10921 is not.
		TestDb.write("INSERT INTO CERERL (Name, ERLType, ANIRtPtn) VALUES (?, 'Intrado ERL', '10920--4085550177')", ERL);
		// The whole current route pattern list is kept so that the finally block can write it
		// back.
		Object[] rps = TestDb.row("SELECT IntradoRPs FROM CERServerGroup");
		login(adminUrl);
		String telephony = adminUrl + "?formname=telephony";
		try
		{
			for (String rp : new String[] { "10920", "10921" })
				web.submit(adminUrl, formWith(page(telephony), "value=\"add\""), "telephony", "actionname=add", "newintradorp", rp);
			// The form picked is the delete form whose row holds 10920; the ERL inserted above
			// uses that pattern.
			String refused = web.submit(adminUrl, formWith(page(telephony), "value=\"10920\"", "value=\"delete\""), "telephony", "actionname=delete");
			assertTrue(refused, refused.contains("Deletion Not Allowed for 10920"));
			web.submit(adminUrl, formWith(page(telephony), "value=\"10921\"", "value=\"delete\""), "telephony", "actionname=delete");
			String stored = String.valueOf(TestDb.row("SELECT IntradoRPs FROM CERServerGroup")[0]);
			// One check shows both results: the refused delete kept 10920 and the allowed delete
			// removed 10921.
			assertTrue(stored, stored.contains("10920") && !stored.contains("10921"));
		}
		finally
		{
			TestDb.write("UPDATE CERServerGroup SET IntradoRPs = ?", rps);
			page(telephony);
		}
	}

	/** The page's first form that holds each of the texts, alone. */
	private static String formWith(String page, String... texts)
	{
		// The lazy match with DOTALL spans line breaks and stops at the first closing tag, so each
		// match is one form as long as forms are not nested.
		Matcher m = Pattern.compile("<form\\b.*?</form>", Pattern.DOTALL).matcher(page);
		while (m.find())
			if (java.util.Arrays.stream(texts).allMatch(m.group()::contains))
				return m.group();
		// When no form holds all of the texts, the test fails and the whole page is shown.
		throw new AssertionError(page);
	}

	@Test
	public void erlWithAnAniAnotherErlUsesIsRefused() throws Exception
	{
		login(adminUrl);
		String blank = follow(follow(page(adminUrl), "formname=zoneconfigframe"), "actionname=new");
		// The seeded Default ERL holds 10911--4085550100.
		String page = web.submit(adminUrl, blank, "zoneconfig", "actionname=Insert", "zonename", ERL, "zonenotes", "",
				"routepatternaniforzone", "10913--4085550100");
		assertTrue(page, page.contains("Already used by another ERL: ANI 4085550100"));
		// The refusal stores no row at all under the test's ERL name.
		assertNull(TestDb.row("SELECT Name FROM CERERL WHERE Name = ?", ERL));
	}

	@Test
	public void commentAddedOnACallsDetailsIsStored() throws Exception
	{
		// A fixed time, so the formatted date and time posted below is known exactly.
		Timestamp when = Timestamp.valueOf("2026-01-05 10:20:30");
		TestDb.write("INSERT INTO CERCallHistory (CallTime, Extension, RtPtnANI, ERLName, Comments) VALUES (?, ?, '10911--4085550100', 'Default', '')", when, EXT);
		login(adminUrl);
		String found = web.submit(adminUrl, follow(page(adminUrl), "formname=log"), "e911log", null, "tosearch1", EXT);
		assertTrue(found, found.contains("<td>" + EXT + "</td>"));
		// The call is named by its extension and its date and time as the list shows them.
		String details = web.submit(adminUrl, found, "e911calldetails", null, "callerextension", EXT,
				"datetimestring", DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(when));
		assertTrue(details, details.contains("<td>" + EXT + "</td>"));
		// Posts the details page's own form with only the comment changed.
		String saved = web.submit(adminUrl, details, "e911calldetails", "actionname=update", "comments", CALLS);
		assertTrue(saved, saved.contains("Comments saved."));
		assertEquals(CALLS, TestDb.row("SELECT Comments FROM CERCallHistory WHERE Extension = ?", EXT)[0]);
	}

	@Test
	public void localUserAddedIsStored() throws Exception
	{
		login(adminUrl);
		// Opening the blank user form first provides the track_id that the add must send back.
		String form = post(adminUrl, "formname", "userentry", "actionname", "new");
		String page = post(adminUrl, "formname", "userentry", "actionname", "add", "track_id", trackId(form), "username", USER,
				"hiddenauthmode", "Local", "userNewPwd", "Webt3st!Pass", "resetOnLogon", "t");
		Object[] row = TestDb.row("SELECT u.Password, u.isremoteauthentication, d.resetonlogon FROM ApplicationUser u"
				+ " JOIN AppUserCredentialDetails d ON d.UserFKPKID = u.pkid WHERE u.Name = ?", USER);
		assertNotNull(row);
		// The stored password is compared with the SHA-256 form PasswordUtils produces, so a
		// plain-text or differently hashed value fails.
		assertEquals(PasswordUtils.encryptSHA256("Webt3st!Pass"), row[0]);
		// 0 means the "Local" authentication mode chose a local account.
		assertEquals(0, row[1]);
		// The "t" posted for resetOnLogon is stored as true in the credential details row.
		assertEquals(true, row[2]);
		// The page after the add shows the new user among the users.
		assertTrue(page, page.contains("<td>" + USER + "</td>"));
	}

	@Test
	public void userCallHistorySearchListsTheMatchingCall() throws Exception
	{
		// Two rows that differ only in extension, so the search must filter on it. Both carry the
		// CALLS comment for cleanup.
		TestDb.write("INSERT INTO CERCallHistory (CallTime, Extension, RtPtnANI, ERLName, Comments) VALUES (now(), '5551001', '10911--4085550100', 'Default', ?)", CALLS);
		TestDb.write("INSERT INTO CERCallHistory (CallTime, Extension, RtPtnANI, ERLName, Comments) VALUES (now(), '5551002', '10911--4085550100', 'Default', ?)", CALLS);
		login(userUrl);
		String page = post(userUrl, "formname", "e911callsearch", "hiddenform", "redirect", "hiddencount", "1", "pagesize", "20",
				"find1", "CallerExt", "match1", "0", "tosearch1", "5551001");
		assertTrue(page, page.contains("5551001"));
		assertFalse(page, page.contains("5551002"));
		// The result count shown must be exactly 1, which rules out the second call matching as
		// well.
		assertTrue(page, page.contains("resultsize: 1"));
	}

	@Test
	public void purgeScheduleUpdatedPurgesRecordsOlderThanTheScheduledTimeOfDay() throws Exception
	{
		// Both purge parameters are read before the change so the finally block can write back the
		// old values.
		Object[] schedule = TestDb.row("SELECT SystemParamValue FROM CERSystemParameters WHERE SystemParamName = 'PurgeSchedule'");
		Object[] age = TestDb.row("SELECT SystemParamValue FROM CERSystemParameters WHERE SystemParamName = 'PurgeDate'");
		login(adminUrl);
		try
		{
			String form = page(adminUrl + "?formname=purge");
			// Schedules the purge at 00:05. The month and day fields together set how old records
			// must be before they are purged.
			post(adminUrl, "formname", "purge", "track_id", trackId(form), "sch_hours", "0", "sch_minutes", "5",
					"schedule_months", "12", "schedule_days", "0", "actionname", "update");
			// The cutoff of the scheduled run, and the one the server reads back for the next runs, fall at 00:05.
			for (Date cutoff : new Date[] { SchedulerTimerTask.getPurgeDate(), CERPurgeScheduler.getPurgeDateFromDB() })
			{
				// The calendar uses the default time zone, which the server's cutoff is expected
				// to share.
				Calendar c = Calendar.getInstance();
				c.setTime(cutoff);
				assertEquals(cutoff.toString(), 0, c.get(Calendar.HOUR_OF_DAY));
				assertEquals(cutoff.toString(), 5, c.get(Calendar.MINUTE));
			}
		}
		finally
		{
			// Stops the purge task the update scheduled, so it does not run against the test
			// database after this test.
			CERPurgeScheduler.getPurgeTimerTask().cancel();
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = 'PurgeSchedule'", schedule);
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = 'PurgeDate'", age);
		}
	}

	@Test
	public void aliDiscrepancyPageAskedBeyondTheLastShowsTheLastPage() throws Exception
	{
		login(adminUrl);
		// A search is run first, so the list form that has the page field is present on the next
		// page.
		String list = web.submit(adminUrl, follow(page(adminUrl), "formname=intradoalidiscrepencies"), "intradoalidiscrepencieslist", "actionname=search");
		// The page field of the list, with a page past the results.
		String page = web.submit(adminUrl, list, "intradoalidiscrepencieslist", null, "pagenum", "2");
		// Asking for page 2 when the results fit on one page shows page 1 of the total.
		assertTrue(page, page.contains("(page 1 of "));
	}

	@Test
	public void erlMigratedWithTheMigrationToolShowsTheMigrationStatus() throws Exception
	{
		login(adminUrl);
		String blank = follow(follow(page(adminUrl), "formname=zoneconfigframe"), "actionname=new");
		// A regular ERL is created first so that there is an ERL of the starting type to migrate.
		web.submit(adminUrl, blank, "zoneconfig", "actionname=Insert", "zonename", ERL, "routepatternaniforzone", "10912--4085550199");
		String found = web.submit(adminUrl, follow(page(adminUrl), "formname=erlmigrationframe"), "erlsearch", null, "tosearch", ERL);
		// Selects the ERL by name on the results page and moves on to the route point settings
		// step of the migration.
		String params = web.submit(adminUrl, found, "erlmigrationparamsconfig", "actionname=configrp", "selzones", ERL);
		String page = web.submit(adminUrl, params, "erlmigrationparamsconfig", "actionname=migrateERL");
		// The stored type changes after the migrate step.
		assertEquals("Intrado ERL", TestDb.row("SELECT ERLType FROM CERERL WHERE Name = ?", ERL)[0]);
		assertTrue(page, page.contains("Migrated ERLs successfully"));
	}

	@Test
	public void telephonySettingsWithATypeOfServiceThatIsNotHexAreRefused() throws Exception
	{
		// The current value is read so the check below can show that the refused save changed
		// nothing.
		Object[] tos = TestDb.row("SELECT TypeOfService FROM CERServerGroup");
		login(adminUrl);
		String telephony = adminUrl + "?formname=telephony";
		// "B8H" fails because H is not a hexadecimal digit.
		String refused = web.submit(adminUrl, page(telephony), "telephony", "actionname=Save", "tos", "B8H");
		assertTrue(refused, refused.contains("Invalid Type of Service or Prompt Repeat Count"));
		assertEquals(tos[0], TestDb.row("SELECT TypeOfService FROM CERServerGroup")[0]);
	}

	@Test
	public void intervalSavedOnlyFromTheSchedulePagesOwnForm() throws Exception
	{
		// The interval is stored in seconds, while the form takes minutes.
		Object[] times = TestDb.row("SELECT IncDiscoveryTime FROM CERServerGroup");
		login(adminUrl);
		String schedule = adminUrl + "?formname=schedule";
		try
		{
			String page = page(schedule);
			// Five minutes more than the stored interval, so a save always changes the value. For
			// example, a stored 1800 gives 30 + 5 = 35 minutes.
			String minutes = String.valueOf(((Number) times[0]).intValue() / 60 + 5);
			// The interval form posted without the page's tracking id changes nothing.
			web.submit(adminUrl, formWith(page, "name=\"interval\""), "schedule", "actionname=save", "interval", minutes, "track_id", null);
			assertEquals(times[0], TestDb.row("SELECT IncDiscoveryTime FROM CERServerGroup")[0]);
			// The same form, taken from a freshly opened page, is posted with its track_id.
			String saved = web.submit(adminUrl, formWith(page(schedule), "name=\"interval\""), "schedule", "actionname=save", "interval", minutes);
			assertTrue(saved, saved.contains("UpdateSuccess"));
			// Continuing the example above, 35 minutes must be stored as 2100 seconds.
			assertEquals(Integer.parseInt(minutes) * 60, ((Number) TestDb.row("SELECT IncDiscoveryTime FROM CERServerGroup")[0]).intValue());
		}
		finally
		{
			// The interval is written back, and the schedule page is opened again after it.
			TestDb.write("UPDATE CERServerGroup SET IncDiscoveryTime = ?", times);
			page(schedule);
		}
	}

	@Test
	public void zoneSearchRefusedToAUserWithoutErlPermission() throws Exception
	{
		// A user whose group's role grants the IP subnet pages alone.
		TestDb.write("INSERT INTO ApplicationUser (pkid, Name, Password, hash_type) VALUES (?, ?, ?, 0)", USER, USER, PasswordUtils.encryptMD5("Webt3st!Pass"));
		TestDb.write("INSERT INTO UserGroup (pkid, Name) VALUES (?, ?)", USER, USER);
		TestDb.write("INSERT INTO FunctionRole (pkid, Name) VALUES (?, ?)", USER, USER);
		TestDb.write("INSERT INTO ApplicationUserToUserGroupMap (FKApplicationUser, FKUserGroup) VALUES (?, ?)", USER, USER);
		TestDb.write("INSERT INTO FunctionRoleToUserGroupMap (FKFunctionRole, FKUserGroup) VALUES (?, ?)", USER, USER);
		// The role gets exactly the resources whose Prefix is 'subnet', and nothing for ERLs.
		TestDb.write("INSERT INTO FunctionRoleToResourceMap (FKFunctionRole, TKResource) SELECT ?, enum FROM typeresource WHERE Prefix = 'subnet'", USER);
		// The ERL page's search form, as the administrator has it.
		login(adminUrl);
		// The ERL search form is captured while still logged in as administrator; later it is
		// posted as the restricted user.
		String erlFrame = follow(page(adminUrl), "formname=zoneconfigframe");
		web.request(adminUrl + "?formname=logout", null);
		// Loads the login page in a fresh state before posting the restricted user's credentials.
		web.request(adminUrl, null);
		String[] in = web.request(adminUrl, "formname=login&name=" + USER + "&passwd=" + URLEncoder.encode("Webt3st!Pass", StandardCharsets.UTF_8) + "&actionname=Login");
		// A successful login answers with a redirect (302); a refused one would return the login
		// page with status 200.
		assertEquals(in[1], "302", in[0]);
		String frame = page(adminUrl + "?formname=zonesearchframe&modetype=onlysearch");
		assertTrue(frame, frame.contains("User has no access to the resource"));
		// Posting the form captured as administrator still hits the permission check on the
		// server.
		String list = web.submit(adminUrl, erlFrame, "zonesearch", null, "tosearch", "Default");
		assertTrue(list, list.contains("User has no access to the resource"));
		// The IP subnet pages the role grants still open.
		assertFalse(page(adminUrl + "?formname=ipsubnet").contains("User has no access to the resource"));
	}
}
