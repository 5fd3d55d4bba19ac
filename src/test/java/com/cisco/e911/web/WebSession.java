package com.cisco.e911.web;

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

/**
 * The web application as Jetty hosts it (src/main/webapp with the compiled classes) on a free port,
 * and one browser's session against it.
 */
class WebSession
{
	private static Server server;
	static String base;
	private String cookie;

	static void startJetty() throws Exception
	{
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	static void stopJetty() throws Exception
	{
		server.stop();
	}

	/** Sends the request (a form when given) with the session cookie; returns status, body and Location. */
	String[] request(String url, String form) throws Exception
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
		// The user servlet also repeats the request's session id without a path; the container's
		// cookie (with Path) carries the session a login has just made.
		String fresh = null;
		for (String s : cookies == null ? List.<String>of() : cookies)
			if (s.startsWith("JSESSIONID=") && !s.startsWith("JSESSIONID=null;") && (fresh == null || s.contains("Path=")))
				fresh = s.substring(11, s.indexOf(';'));
		if (fresh != null)
			cookie = fresh;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
		{
			if (in != null)
				in.transferTo(body);
		}
		return new String[] { String.valueOf(status), body.toString(StandardCharsets.UTF_8), c.getHeaderField("Location") };
	}
}
