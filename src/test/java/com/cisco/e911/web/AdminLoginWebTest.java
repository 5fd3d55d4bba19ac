package com.cisco.e911.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.util.PasswordUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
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
	private static Server server;
	private static String adminUrl;
	private Object[] saved;
	private String cookie;

	@BeforeClass
	public static void startJetty() throws Exception
	{
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		adminUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ceradmin/servlet/CERAdminServlet";
	}

	@AfterClass
	public static void stopJetty() throws Exception
	{
		server.stop();
	}

	@Before
	public void saveAdmin() throws Exception
	{
		saved = TestDb.row("SELECT Password, hash_type FROM ApplicationUser WHERE Name = 'admin'");
		// The seeded form: an MD5 hash, upgraded on the first login.
		TestDb.write("UPDATE ApplicationUser SET Password = ?, hash_type = 0 WHERE Name = 'admin'", PasswordUtils.encryptMD5("admin"));
	}

	@After
	public void restoreAdmin() throws Exception
	{
		TestDb.write("UPDATE ApplicationUser SET Password = ?, hash_type = ? WHERE Name = 'admin'", saved);
	}

	/** Sends the request with the session cookie got so far; returns status and body, keeps the new cookie. */
	private String[] request(String url, String form) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
		if (form != null)
		{
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream())
			{
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = c.getResponseCode();
		List<String> cookies = c.getHeaderFields().get("Set-Cookie");
		for (String s : cookies == null ? List.<String>of() : cookies)
			if (s.startsWith("JSESSIONID=") && !s.startsWith("JSESSIONID=null;"))
				cookie = s.substring(11, s.indexOf(';'));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
		{
			if (in != null)
				in.transferTo(body);
		}
		return new String[] { String.valueOf(status), body.toString(StandardCharsets.UTF_8), c.getHeaderField("Location") };
	}

	private String[] login(String passwd) throws Exception
	{
		String[] page = request(adminUrl, null);
		assertEquals("200", page[0]);
		assertTrue(page[1], page[1].contains("name=\"formname\" value=\"login\""));
		return request(adminUrl, "formname=login&name=admin&passwd=" + passwd + "&actionname=Login");
	}

	@Test
	public void seededAdminLogsInAndGetsTheAdministrationPage() throws Exception
	{
		String[] posted = login("admin");
		assertEquals("302", posted[0]);
		assertNotNull(posted[2]);
		String[] page = request(posted[2], null);
		assertEquals("200", page[0]);
		assertTrue(page[1], page[1].contains("<title>System Administration</title>"));
		assertTrue(page[1], page[1].contains("Logged in as admin"));
		assertTrue(page[1], page[1].contains("formname=logout"));
		request(adminUrl + "?formname=logout", null);
	}

	@Test
	public void wrongPasswordGetsTheLoginPageBack() throws Exception
	{
		String[] page = login("wrong");
		assertEquals("200", page[0]);
		assertTrue(page[1], page[1].contains("Invalid Username or Password."));
		assertTrue(page[1], page[1].contains("name=\"passwd\""));
	}

	@Test
	public void pageWithoutSessionGetsTheLoginPage() throws Exception
	{
		String[] page = request(adminUrl + "?formname=entrance", null);
		assertEquals("200", page[0]);
		assertTrue(page[1], page[1].contains("<title>System Administration Login</title>"));
	}
}
