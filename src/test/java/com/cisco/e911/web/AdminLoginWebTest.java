/*
 * Checks the administration login of the web application as Jetty serves it. Each test first sees
 * the login form, then posts the credentials and inspects the response. Before each test the
 * administrator is reset, and afterwards it is restored from what was saved. Requests come back as
 * an array: the status code as text at index 0, the body at index 1, and at index 2 the redirect
 * target that a 302 points to.
 */
package com.cisco.e911.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administration login through the web application as Jetty hosts it (src/main/webapp with
 * the compiled classes): the login form posted as e911login.wm posts it, then the page after login.
 */
public class AdminLoginWebTest
{
	private static String adminUrl;
	private Object[] saved;
	/**
	 * A new instance per test, so each test starts without a session.
	 */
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
	public void saveAdmin() throws Exception
	{
		saved = WebSession.resetAdmin();
	}

	@After
	public void restoreAdmin() throws Exception
	{
		WebSession.restoreAdmin(saved);
	}

	/**
	 * Loads the login form first, so the post goes to a session that has just rendered the form,
	 * and fails early if the form is missing. The password is sent as given, without URL encoding.
	 */
	private String[] login(String passwd) throws Exception
	{
		String[] page = web.request(adminUrl, null);
		assertEquals("200", page[0]);
		assertTrue(page[1], page[1].contains("name=\"formname\" value=\"login\""));
		return web.request(adminUrl, "formname=login&name=admin&passwd=" + passwd + "&actionname=Login");
	}

	@Test
	public void seededAdminLogsInAndGetsTheAdministrationPage() throws Exception
	{
		String[] posted = login("admin");
		// A successful login answers with a redirect instead of a page.
		assertEquals("302", posted[0]);
		assertNotNull(posted[2]);
		// Following the redirect target yields the administration page of the logged-in session.
		String[] page = web.request(posted[2], null);
		assertEquals("200", page[0]);
		assertTrue(page[1], page[1].contains("<title>System Administration</title>"));
		assertTrue(page[1], page[1].contains("Logged in as admin"));
		assertTrue(page[1], page[1].contains("formname=logout"));
		web.request(adminUrl + "?formname=logout", null);
	}

	@Test
	public void wrongPasswordGetsTheLoginPageBack() throws Exception
	{
		String[] page = login("wrong");
		// A wrong password gets status 200 with the login page and an error message, not a
		// redirect.
		assertEquals("200", page[0]);
		assertTrue(page[1], page[1].contains("Invalid Username or Password."));
		assertTrue(page[1], page[1].contains("name=\"passwd\""));
	}

	@Test
	public void pageWithoutSessionGetsTheLoginPage() throws Exception
	{
		// Without a session, a request for a page behind the login is answered with the login page
		// itself.
		String[] page = web.request(adminUrl + "?formname=entrance", null);
		assertEquals("200", page[0]);
		assertTrue(page[1], page[1].contains("<title>System Administration Login</title>"));
	}
}
