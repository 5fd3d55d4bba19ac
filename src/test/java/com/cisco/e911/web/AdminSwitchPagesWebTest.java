/*
 * Drives the admin servlet over HTTP the way a browser does, reaching pages by following links
 * from the main page and posting the forms found on them, then checks the database rows or the
 * exported CSV that each action leaves behind. Jetty starts once for the class. Each test begins
 * from a saved admin state, an export folder and a logged-in session. Teardown logs out, restores
 * that state and removes every subnet, switch and export file any test may create, so the tests do
 * not depend on their order.
 */
package com.cisco.e911.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administrator's location pages used through their own links and forms: an IPv6 subnet added from the
 * IPv6 subnet menu item, and a LAN switch exported from the import/export page its switch page leads to.
 */
public class AdminSwitchPagesWebTest
{
	/**
	 * The subnet, switch address and non-tracked subnet are fixed, so teardown can delete exactly
	 * the rows these tests insert.
	 */
	private static final String SUBNET = "2001:db8:17::";
	private static final String SWITCH = "127.0.0.117";
	private static final String NON_TRACKED = "192.0.2.0";
	/**
	 * Base name of the export file; the page is given this name and the test reads EXPORT + ".csv"
	 * from exportDir.
	 */
	private static final String EXPORT = "AdminSwitchPagesWebTest";
	private static String adminUrl;
	private final WebSession web = new WebSession();
	private Object[] saved;
	private File exportDir;
	/**
	 * True only when login created the export folder, so logout removes the folder only if this
	 * test made it.
	 */
	private boolean madeExportDir;

	@BeforeClass
	public static void startJetty() throws Exception
	{
		WebSession.startJetty();
		// Every page and form in the tests is posted to this servlet URL, and links found on its
		// pages are resolved against it.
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
		// Keeps whatever resetAdmin returns so that logout can hand it back to restoreAdmin after
		// the test.
		saved = WebSession.resetAdmin();
		exportDir = new File(System.getProperty("user.dir"), "export");
		// File.mkdir returns false when the folder already exists, and an existing folder is left
		// in place at teardown.
		madeExportDir = exportDir.mkdir();
		web.login(adminUrl);
	}

	@After
	public void logout() throws Exception
	{
		// Logs out before restoring the admin state, so the session does not outlive the test.
		web.request(adminUrl + "?formname=logout", null);
		WebSession.restoreAdmin(saved);
		// Both subnets are deleted, whichever ones a test created; deleting a missing row is
		// harmless, so teardown is the same for every test.
		TestDb.write("DELETE FROM CERIPSubnets WHERE IPSubnetID IN (?, ?)", SUBNET, NON_TRACKED);
		TestDb.write("DELETE FROM CERSeedSwitches WHERE HostOrIP = ?", SWITCH);
		// The CSV is deleted before the folder, because File.delete does not remove a non-empty
		// directory.
		new File(exportDir, EXPORT + ".csv").delete();
		if (madeExportDir)
			exportDir.delete();
	}

	/** Opens the link with this text on the page, as a browser does. */
	private String follow(String page, String text) throws Exception
	{
		// Matches an anchor whose text, trimmed of surrounding whitespace, equals the given text;
		// Pattern.quote keeps characters such as "/" in "Import / export" literal.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">\\s*" + Pattern.quote(text) + "\\s*</a>").matcher(page);
		assertTrue("no link " + text + " in\n" + page, m.find());
		// The href is HTML-escaped and may be relative, so "&amp;" is turned back into "&" and the
		// result is resolved against adminUrl; for example, "CERAdminServlet?formname=a&amp;b=1"
		// becomes the servlet URL with "?formname=a&b=1".
		String[] answer = web.request(new URL(new URL(adminUrl), m.group(1).replace("&amp;", "&")).toString(), null);
		// answer[0] is compared with "200", and answer[1], the page body, serves as the failure
		// message so a failing test shows the page.
		assertEquals(answer[1], "200", answer[0]);
		return answer[1];
	}

	@Test
	public void ipv6SubnetAddedFromItsMenuItemIsStoredAsIpv6() throws Exception
	{
		String main = web.request(adminUrl, null)[1];
		// The entry form is reached from the IPv6 menu item rather than by URL, so the test covers
		// the link the menu builds.
		String entry = follow(follow(main, "IPv6 Subnets"), "Add IP subnet");
		String page = web.submit(adminUrl, entry, "ipsubnetentry", "actionname=add", "subnetid", SUBNET, "subnetmask", "64",
				"zone", "Default", "location", "Lab 17");
		// The join through fkERL checks that the subnet was linked to the ERL named "Default", not
		// merely given that name as text.
		Object[] row = TestDb.row("SELECT s.IsIPv6, e.Name, s.Location FROM CERIPSubnets s JOIN CERERL e ON e.ERLID = s.fkERL"
				+ " WHERE s.IPSubnetID = ?", SUBNET);
		assertNotNull(page, row);
		// IsIPv6 must be true for an address submitted through the IPv6 entry page.
		assertEquals(true, row[0]);
		assertEquals("Default", row[1]);
		assertEquals("Lab 17", row[2]);
		// The subnet page lists it with its ERL.
		assertTrue(page, page.contains(SUBNET + "</a></td><td>64</td><td>Default</td>"));
	}

	@Test
	public void nonTrackedSubnetAddedWithoutErl() throws Exception
	{
		// Uses the IPv4 "IP Subnets" menu item; no zone is sent, only the non-tracking flag.
		String entry = follow(follow(web.request(adminUrl, null)[1], "IP Subnets"), "Add IP subnet");
		String page = web.submit(adminUrl, entry, "ipsubnetentry", "actionname=add", "subnetid", NON_TRACKED,
				"subnetmask", "255.255.255.0", "nontrackipphones", "true");
		Object[] row = TestDb.row("SELECT fkERL, isnontrackable FROM CERIPSubnets WHERE IPSubnetID = ?", NON_TRACKED);
		assertNotNull(page, row);
		// A non-tracked subnet is expected to have no ERL (null fkERL) and its isnontrackable flag
		// set.
		assertEquals(null, row[0]);
		assertEquals(true, row[1]);
		assertTrue(page, page.contains(NON_TRACKED + "</a></td><td>255.255.255.0</td>"));
	}

	@Test
	public void switchExportedFromItsImportExportPage() throws Exception
	{
		String main = web.request(adminUrl, null)[1];
		// Follows the switch menu to the add page, then posts the new switch.
		String seed = follow(follow(main, "LAN Switch Details"), "Add LAN switch");
		// The page returned after adding the switch must still offer "Add LAN switch"; following
		// it yields the page whose "Import / export" link is used next.
		seed = follow(web.submit(adminUrl, seed, "seed", "actionname=add", "seedname", SWITCH, "notes", "web test"), "Add LAN switch");
		String file = follow(seed, "Import / export");
		web.submit(adminUrl, file, "switch_file", "hiddenaction=Export", "filename", EXPORT);
		// Reads the file from the export folder under user.dir, the folder that login ensured
		// exists.
		String csv = new String(Files.readAllBytes(new File(exportDir, EXPORT + ".csv").toPath()));
		assertTrue(csv, csv.contains(SWITCH + ",web test,"));
	}

	@Test
	public void erlAssignedWithNoAccessPointTickedShowsTheAccessPointsAgain() throws Exception
	{
		// Searches access points first so the list page, and its accesspointlist form, is the one
		// posted next.
		String list = web.submit(adminUrl, follow(web.request(adminUrl, null)[1], "Access Points"), "accesspointsearch", "actionname=apsearch");
		// An ERL is typed, but no access point is ticked.
		String page = web.submit(adminUrl, list, "accesspointlist", "actionname=assignzone", "selectedzone", "Default");
		// Instead of an error or an empty result, the list must come back with a prompt about the
		// checked access points.
		assertTrue(page, page.contains("ERL for the checked access points"));
	}

	@Test
	public void subnetDeletedOnlyFromTheListsOwnForm() throws Exception
	{
		// Creates the subnet through the same entry page an administrator uses, with ERL
		// "Default".
		String entry = follow(follow(web.request(adminUrl, null)[1], "IP Subnets"), "Add IP subnet");
		web.submit(adminUrl, entry, "ipsubnetentry", "actionname=add", "subnetid", NON_TRACKED, "subnetmask", "255.255.255.0",
				"zone", "Default");
		// Searches by "Default" so the new subnet appears in the list along with its own delete
		// form.
		String list = web.submit(adminUrl, follow(web.request(adminUrl, null)[1], "IP Subnets"), "ipsubnetsearch", "actionname=search",
				"value", "Default");
		// The delete form of the subnet's row.
		String row = Pattern.compile("<tr>").splitAsStream(list).filter(r -> r.contains("value=\"" + NON_TRACKED + "\"")).findFirst().get();
		// Posted without the page's tracking id, it deletes nothing.
		web.submit(adminUrl, row, "ipsubnetlist", "actionname=delete", "track_id", null);
		// After the post without track_id, the row is still in the table.
		assertNotNull(TestDb.row("SELECT IPSubnetID FROM CERIPSubnets WHERE IPSubnetID = ?", NON_TRACKED));
		// The same row form, posted with its tracking id intact, must delete the subnet.
		String page = web.submit(adminUrl, row, "ipsubnetlist", "actionname=delete");
		assertNull(page, TestDb.row("SELECT IPSubnetID FROM CERIPSubnets WHERE IPSubnetID = ?", NON_TRACKED));
	}
}
