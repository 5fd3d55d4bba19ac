/*
 * Drives the user web application over real HTTP against an in-process Jetty, as a logged-in admin
 * would. Each test logs in through WebSession, posts a form taken from a fetched page, and checks
 * the returned HTML and the database rows. Each test starts with the admin password reset and one
 * known call row inserted. cleanUp then logs out, deletes the rows and restores the password.
 */
package com.cisco.e911.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.systemadmin.E911CallInfo;
import com.cisco.e911.userreports.E911HandleWebAlert;

import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user web application's call history, used as a user does: the call search page's own form finds a
 * call, the call details form shows it and saves a comment; the ERL details form shows an ERL's notes and time zone.
 */
public class UserPagesWebTest
{
	private static final String EXTENSION = "5557711";
	private static final String ERL = "UserPagesERL";
	private static String userUrl;
	/**
	 * The admin password and hash type as they were stored before the test, put back by cleanUp.
	 */
	private Object[] saved;
	/**
	 * Holds one session cookie; JUnit builds a new instance for each test, so each test starts
	 * logged out.
	 */
	private final WebSession web = new WebSession();

	@BeforeClass
	public static void startJetty() throws Exception
	{
		WebSession.startJetty();
		userUrl = WebSession.base + "/ceruser/servlet/CERUserServlet";
	}

	@AfterClass
	public static void stopJetty() throws Exception
	{
		WebSession.stopJetty();
	}

	@Before
	public void insertCall() throws Exception
	{
		saved = WebSession.resetAdmin();
		// Clears rows left by a run that failed before cleanUp, so the search below finds exactly
		// one call.
		TestDb.write("DELETE FROM CERCallHistory WHERE Extension = ?", EXTENSION);
		// CallTime is cut to whole seconds, the precision of the long date-time text that is later
		// typed into the details form.
		TestDb.write("INSERT INTO CERCallHistory (CallTime, Extension, RtPtnANI, ERLName, Comments, MacAddress, Location) VALUES (date_trunc('second', now()), ?, '10911--4085550177', 'Default', '', 'SEP0011AA22BB33', 'Desk 7')", EXTENSION);
	}

	@After
	public void cleanUp() throws Exception
	{
		// Logs out before the rows and the password are changed back.
		web.request(userUrl + "?formname=logout", null);
		TestDb.write("DELETE FROM CERCallHistory WHERE Extension = ?", EXTENSION);
		TestDb.write("DELETE FROM CERERL WHERE Name = ?", ERL);
		WebSession.restoreAdmin(saved);
	}

	@Test
	public void callFoundBySearchShowsItsDetailsAndKeepsAComment() throws Exception
	{
		web.login(userUrl);

		String search = web.request(userUrl + "?formname=e911callsearch", null)[1];
		// Overrides the search fields to look for EXTENSION and presses Find.
		String found = web.submit(userUrl, search, "e911callsearch", "actionname=Find", "find1", "CallerExt", "match1", "0", "tosearch1", EXTENSION);
		assertTrue(found, found.contains("<td>" + EXTENSION + "</td>"));
		assertTrue(found, found.contains("resultsize: 1"));

		// The user types the extension and the listed date and time into the details form.
		Timestamp time = (Timestamp) TestDb.row("SELECT CallTime FROM CERCallHistory WHERE Extension = ?", EXTENSION)[0];
		// Long date and long time in the default locale, with whole seconds, so the text matches
		// the truncated CallTime.
		String when = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(time);
		String details = web.submit(userUrl, found, "e911calldetails", "actionname=Details", "callerextension", EXTENSION, "datetimestring", when);
		assertTrue(details, details.contains("<td>10911--4085550177</td>"));
		assertTrue(details, details.contains("<td>Default</td>"));
		assertTrue(details, details.contains("<td>SEP0011AA22BB33</td>") && details.contains("<td>Desk 7</td>"));
		assertFalse(details, details.contains("$calldata"));

		String commented = web.submit(userUrl, details, "e911calldetails", "actionname=update", "comments", "caller was safe");
		assertTrue(commented, commented.contains("The comments were saved."));
		// Trimmed, so trailing blanks the column may keep do not fail the comparison.
		assertEquals("caller was safe", TestDb.row("SELECT Comments FROM CERCallHistory WHERE Extension = ?", EXTENSION)[0].toString().trim());
	}

	@Test
	public void erlDetailsShowTheErlsNotesAndTimeZone() throws Exception
	{
		TestDb.write("INSERT INTO CERERL (Name, ERLType, ANIRtPtn, SecurityList, Comments, TimeZone) VALUES (?, 'Conventional ERL', '10911--4085550178', '', 'Lobby', 'America/New_York')", ERL);
		web.login(userUrl);
		// Posts the getzonedetails form found on the page the servlet serves with no formname,
		// pressing no button.
		String details = web.submit(userUrl, web.request(userUrl, null)[1], "getzonedetails", null, "selectedzone", ERL);
		assertTrue(details, details.contains("<td>Lobby</td>") && details.contains("<td>America/New_York</td>"));
	}

	@Test
	public void zeroRowsPerPageStillListsTheFoundCall() throws Exception
	{
		web.login(userUrl);
		String search = web.request(userUrl + "?formname=e911callsearch", null)[1];
		String found = web.submit(userUrl, search, "e911callsearch", "actionname=Find", "find1", "CallerExt", "match1", "0", "tosearch1", EXTENSION);
		// A page size of zero is the edge case: the resubmitted log form must still list the
		// single call.
		String again = web.submit(userUrl, found, "e911log", "actionname=Find", "pagesize", "0");
		assertTrue(again, again.contains("<td>" + EXTENSION + "</td>"));
		assertTrue(again, again.contains("resultsize: 1"));
	}

	@Test
	public void webAlertAcknowledgeIsStoredOnTheCallUnderAFrenchDefaultLocale() throws Exception
	{
		web.login(userUrl);
		Timestamp time = (Timestamp) TestDb.row("SELECT CallTime FROM CERCallHistory WHERE Extension = ?", EXTENSION)[0];
		E911CallInfo call = new E911CallInfo();
		call.callTime = new Date(time.getTime());
		call.callerId = EXTENSION;
		call.zoneName = "Default";
		call.serverName = InetAddress.getLocalHost().getHostAddress();
		E911HandleWebAlert.insertTableEntry(call);
		Locale locale = Locale.getDefault();
		// Jetty runs in this JVM, so the French default also applies to the server while the alert
		// page is fetched and acknowledged.
		Locale.setDefault(Locale.FRANCE);
		try
		{
			String alerts = web.request(userUrl + "?formname=webalertpage", null)[1];
			web.submit(userUrl, alerts, "webalertpage", "actionname=acknowledge");
		}
		finally
		{
			// Restored in finally, so a failed request cannot leave later tests under the French
			// locale.
			Locale.setDefault(locale);
		}
		// The acknowledgement must record the logged-in user, admin, on the call row.
		assertEquals("admin", TestDb.row("SELECT AcknowledgedUser FROM CERCallHistory WHERE Extension = ?", EXTENSION)[0]);
	}
}
