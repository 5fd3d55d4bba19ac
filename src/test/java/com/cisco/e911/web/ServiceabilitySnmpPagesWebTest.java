/*
 * Drives the serviceability servlet as an administrator does, requesting pages and posting the
 * forms they render, then checks the next page or the SNMP agent's config file at
 * /usr/local/Snmpri/conf/snmpd.cnf. Each test starts from a reset admin state with a logged-in
 * session. Teardown deletes the test SNMP user if the user list still shows it, then logs out and
 * restores the state. Tests that change communities save the config file first and write it back
 * in finally.
 */
package com.cisco.e911.web;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The serviceability SNMP pages used as an administrator uses them: each page's own rendered form is
 * posted, then the next page and the SNMP agent's settings are checked.
 */
public class ServiceabilitySnmpPagesWebTest
{
	/**
	 * Name of the SNMP v3 user that tests create; cleanUp looks for it in the user list.
	 */
	private static final String USER = "snmpwebtest";
	/**
	 * Community name used by the community tests; its config entry is expected to read
	 * "<name>Index <name>".
	 */
	private static final String COMMUNITY = "snmpwebcommunity";
	private static String serviceUrl;
	private Object[] saved;
	private final WebSession web = new WebSession();

	@BeforeClass
	public static void startJetty() throws Exception
	{
		WebSession.startJetty();
		serviceUrl = WebSession.base + "/service/servlet/CERServiceabilityServlet";
	}

	@AfterClass
	public static void stopJetty() throws Exception
	{
		WebSession.stopJetty();
	}

	@Before
	public void login() throws Exception
	{
		// Saves the admin state before logging in; cleanUp restores it after logging out.
		saved = WebSession.resetAdmin();
		web.login(serviceUrl);
	}

	@After
	public void cleanUp() throws Exception
	{
		// Deletes the test user here, not in each test, so a failed test does not leave the user
		// behind.
		String listUrl = serviceUrl + "?formname=userList";
		String list = web.request(listUrl, null)[1];
		// Cuts the page at the user's own cell, so the userList form read from there belongs to
		// that row rather than to an earlier one.
		if (list.contains("value=\"" + USER + "\""))
			web.submit(listUrl, list.substring(list.indexOf("<td>" + USER + "</td>")), "userList", null);
		web.request(serviceUrl + "?formname=logout", null);
		WebSession.restoreAdmin(saved);
	}

	@Test
	public void v3UserSavedUnchangedKeepsItsSecurityAndHosts() throws Exception
	{
		String addUrl = serviceUrl + "?formname=user";
		// Adds a v3 user with SHA authentication, AES128 privacy and two hosts separated by ":".
		String added = web.submit(addUrl, web.request(addUrl, null)[1], "user", null, "strUserName", USER, "strAuthRequired", "true",
				"strAuthProtocol", "SHA", "strAuthPassword", "authpass1", "strPrivRequired", "true", "strPrivProtocol", "AES128",
				"strPrivPassword", "privpass1", "strHostList", "127.0.0.5:127.0.0.6");
		// URL of the user's update page, as the list page is expected to link to it.
		String updateUrl = serviceUrl + "?formname=user&requ=update&request=update&name=" + USER + "&accessVal=1";
		// updateUrl begins with serviceUrl, so the index of "CERServiceabilityServlet" in
		// serviceUrl cuts updateUrl at the same point, leaving the servlet-relative link the page
		// should contain.
		assertTrue(added, added.contains(updateUrl.substring(serviceUrl.indexOf("CERServiceabilityServlet"))));

		// Posts the update form exactly as rendered, without changing any field.
		web.submit(updateUrl, web.request(updateUrl, null)[1], "user", null);
		String config = Files.readString(Paths.get("/usr/local/Snmpri/conf/snmpd.cnf"));
		// The unchanged save must keep the SHA and AES protocols and both passwords on the user's
		// line.
		assertTrue(config, config.contains(USER + " usmHMACSHAAuthProtocol usmAesCfb128Protocol  nonVolatile " + USER + "UList authpass1 privpass1"));
		String page = web.request(updateUrl, null)[1];
		assertTrue(page, page.contains("name=\"strHostList\" value=\"127.0.0.5:127.0.0.6\""));
	}

	@Test
	public void failedQueryShowsNoRowsOfThePreviousQuery() throws Exception
	{
		String tables = web.request(serviceUrl + "?formname=dbtool", null)[1];
		// Viewing applicationuser first puts an admin row on the page, which the failed query must
		// not carry over.
		String users = web.submit(serviceUrl, tables, "dbtool", "actionname=view", "table", "applicationuser");
		assertTrue(users, users.contains("<td>admin</td>"));

		// The table name is misspelt ("applicationusr"), so the query fails.
		String failed = web.submit(serviceUrl, users, "dblist", "actionname=update", "inputQuery", "SELECT * from applicationusr");
		// The error page names the table it could not query.
		assertTrue(failed, failed.contains("applicationusr"));
		assertTrue(failed, !failed.contains("<td>admin</td>"));
	}

	@Test
	public void blankProcessLoggingIntervalKeepsThePage() throws Exception
	{
		String processes = web.request(serviceUrl + "?formname=processes", null)[1];
		String box = "name=\"selectPid\" value=\"";
		// Takes the text after the first selectPid value, then cuts it at the closing quote to get
		// that process id.
		String pid = processes.substring(processes.indexOf(box) + box.length());
		String selected = web.submit(serviceUrl, processes, "viewSelectedProcesses", null, "selectPid", pid.substring(0, pid.indexOf('"')));
		// Posting a blank interval with Set must keep the page and show the interval 10.
		String page = web.submit(serviceUrl, selected, "viewSelectedProcesses", "processSet=Set", "processInterval", "");
		assertTrue(page, page.contains("name=\"processInterval\" value=\"10\""));
	}

	@Test
	public void eachSessionSeesTheProcessesItSelected() throws Exception
	{
		WebSession other = new WebSession();
		other.login(serviceUrl);
		try
		{
			// Both sessions see the same process list, so each can pick a different process from
			// it.
			String processes = web.request(serviceUrl + "?formname=processes", null)[1];
			Matcher pid = Pattern.compile("name=\"selectPid\" value=\"(\\d+)\"").matcher(processes);
			// The first two selectPid values become "mine" and "theirs"; a list with fewer than
			// two processes makes group() throw.
			pid.find();
			String mine = pid.group(1);
			pid.find();
			String theirs = pid.group(1);
			String selected = web.submit(serviceUrl, processes, "viewSelectedProcesses", null, "selectPid", mine);
			// The other session selects a different process after the first session has made its
			// choice.
			other.submit(serviceUrl, other.request(serviceUrl + "?formname=processes", null)[1], "viewSelectedProcesses", null, "selectPid", theirs);
			// Posts the last form on the first session's page; it must list only the process that
			// session chose.
			String page = web.submit(serviceUrl, selected.substring(selected.lastIndexOf("<form")), "viewSelectedProcesses", null);
			assertTrue(page, page.contains("<tr><td>" + mine + "</td>") && !page.contains("<tr><td>" + theirs + "</td>"));
		}
		finally
		{
			other.request(serviceUrl + "?formname=logout", null);
		}
	}

	@Test
	public void invalidRefreshTimeIsNotShownOnTheNextPage() throws Exception
	{
		String usage = web.request(serviceUrl + "?formname=cpuUsage", null)[1];
		// A refresh value of "10s" is not a number, so the page must show 30 instead.
		String refreshed = web.submit(serviceUrl, usage.substring(usage.lastIndexOf("<form")), "cpuUsage", null, "refresh", "10s");
		assertTrue(refreshed, refreshed.contains("name=\"refresh\" value=\"30\""));
		// Pressing Set afterwards must keep 30, not bring back "10s".
		String page = web.submit(serviceUrl, refreshed, "cpuUsage", "cpuSet=Set");
		assertTrue(page, page.contains("name=\"refresh\" value=\"30\""));
	}

	@Test
	public void invalidProcessRefreshTimeIsNotShownOnTheNextPage() throws Exception
	{
		String processes = web.request(serviceUrl + "?formname=processes", null)[1];
		String box = "name=\"selectPid\" value=\"";
		String pid = processes.substring(processes.indexOf(box) + box.length());
		String selected = web.submit(serviceUrl, processes, "viewSelectedProcesses", null, "selectPid", pid.substring(0, pid.indexOf('"')));
		// Same check on the process page: the refresh form is the last one on the page of selected
		// processes.
		String refreshed = web.submit(serviceUrl, selected.substring(selected.lastIndexOf("<form")), "viewSelectedProcesses", null, "refresh", "10s");
		String page = web.submit(serviceUrl, refreshed, "viewSelectedProcesses", "processSet=Set");
		assertTrue(page, page.contains("name=\"refresh\" value=\"30\""));
	}

	@Test
	public void rejectedCommunityUpdateKeepsTheCommunity() throws Exception
	{
		// The config file is saved first and written back in finally, since communities are not
		// removed through the pages.
		Path file = Paths.get("/usr/local/Snmpri/conf/snmpd.cnf");
		String before = Files.readString(file);
		try
		{
			String addUrl = serviceUrl + "?formname=communityString";
			// Adds the community with a single host, then expects the list page to link to its
			// update page.
			String list = web.submit(addUrl, web.request(addUrl, null)[1], "communityString", null, "strCommunityString", COMMUNITY,
					"strHostList", "127.0.0.5");
			String updateUrl = serviceUrl + "?formname=communityString&update=update&request=update&commname=" + COMMUNITY + "&commaccess=ReadOnly";
			assertTrue(list, list.contains(updateUrl.substring(serviceUrl.indexOf("CERServiceabilityServlet"))));
			// Updates with a host list containing a space after ":", which the update does not
			// accept.
			web.submit(updateUrl, web.request(updateUrl, null)[1], "communityString", null, "strHostList", "127.0.0.5: 127.0.0.6");
			String config = Files.readString(file);
			// After the rejected update, the community's entry must still be in the config.
			assertTrue(config, config.contains("snmpCommunityEntry  " + COMMUNITY + "Index " + COMMUNITY + " "));
		}
		finally
		{
			Files.writeString(file, before);
		}
	}

	@Test
	public void rejectedCommunityHostsDoNotBlockTheNextAdd() throws Exception
	{
		Path file = Paths.get("/usr/local/Snmpri/conf/snmpd.cnf");
		String before = Files.readString(file);
		try
		{
			String addUrl = serviceUrl + "?formname=communityString";
			// A first add with a space in its host list, which is expected to be rejected.
			web.submit(addUrl, web.request(addUrl, null)[1], "communityString", null, "strCommunityString", COMMUNITY, "strHostList", "127.0.0.5: 127.0.0.6");
			// The same community with a valid host list must still be added after the rejected
			// attempt.
			web.submit(addUrl, web.request(addUrl, null)[1], "communityString", null, "strCommunityString", COMMUNITY, "strHostList", "127.0.0.5");
			String config = Files.readString(file);
			assertTrue(config, config.contains("snmpCommunityEntry  " + COMMUNITY + "Index " + COMMUNITY + " "));
		}
		finally
		{
			Files.writeString(file, before);
		}
	}

	@Test
	public void deletingADestinationKeepsOneWhoseAddressEndsWithIt() throws Exception
	{
		String userUrl = serviceUrl + "?formname=user";
		// A v3 user with authentication and privacy, which the authPriv trap destinations refer
		// to.
		web.submit(userUrl, web.request(userUrl, null)[1], "user", null, "strUserName", USER, "strAuthRequired", "true",
				"strAuthProtocol", "SHA", "strAuthPassword", "authpass1", "strPrivRequired", "true", "strPrivProtocol", "AES128",
				"strPrivPassword", "privpass1");
		String destinationsUrl = serviceUrl + "?formname=notificationV3";
		for (String host : new String[] { "10.9.9.9", "110.9.9.9" })
		{
			String page = web.request(destinationsUrl, null)[1];
			// Posts the last form on the destinations page, the one that adds a destination.
			web.submit(destinationsUrl, page.substring(page.lastIndexOf("<form")), "notificationV3", null, "strHost", host,
					"strPortNumber", "162", "strSnmpVersion", "snmpv3", "strnotificationType", "trap", "strUserName", USER,
					"strSecurityLevel", "authPriv");
		}
		String page = web.request(destinationsUrl, null)[1];
		String list = web.submit(destinationsUrl, page.substring(page.indexOf("<tr><td>10.9.9.9</td>")), "notificationV3", null);
		String config = Files.readString(Paths.get("/usr/local/Snmpri/conf/snmpd.cnf"));
		// Removes the second destination so it does not stay in the agent's settings after the
		// test.
		if (list.contains("<tr><td>110.9.9.9</td>"))
			web.submit(destinationsUrl, list.substring(list.indexOf("<tr><td>110.9.9.9</td>")), "notificationV3", null);
		assertTrue(config, !config.contains(" 10.9.9.9:162 ") && config.contains(" 110.9.9.9:162 100 3 \"trapMgr ProxyMgr\" " + USER + "V3AuthPriv "));
	}
}
