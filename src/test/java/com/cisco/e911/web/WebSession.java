package com.cisco.e911.web;

import com.cisco.e911.TestDb;
import com.cisco.e911.util.PasswordUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/**
	 * Gives the administrator the password "admin" in its seeded form (an MD5 hash, upgraded on the first
	 * login); returns what was stored, for restoreAdmin.
	 */
	static Object[] resetAdmin() throws Exception
	{
		Object[] saved = TestDb.row("SELECT Password, hash_type FROM ApplicationUser WHERE Name = 'admin'");
		TestDb.write("UPDATE ApplicationUser SET Password = ?, hash_type = 0 WHERE Name = 'admin'", PasswordUtils.encryptMD5("admin"));
		return saved;
	}

	static void restoreAdmin(Object[] saved) throws Exception
	{
		TestDb.write("UPDATE ApplicationUser SET Password = ?, hash_type = ? WHERE Name = 'admin'", saved);
	}

	/** Opens the servlet's login page and logs in there as admin / admin, which answers with a redirect. */
	void login(String url) throws Exception
	{
		request(url, null);
		String[] posted = request(url, "formname=login&name=admin&passwd=admin&actionname=Login");
		if (!"302".equals(posted[0]))
			throw new AssertionError("login answered " + posted[0] + "\n" + posted[1]);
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

	private static final Pattern FORM = Pattern.compile("<form\\b([^>]*)>(.*?)</form>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern FIELD = Pattern.compile(
			"<input\\b([^>]*)>|<select\\b([^>]*)>(.*?)</select>|<textarea\\b([^>]*)>(.*?)</textarea>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern OPTION = Pattern.compile("<option\\b([^>]*)>([^<]*)", Pattern.CASE_INSENSITIVE);

	private static String attr(String tag, String name)
	{
		Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(tag);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3))
				: Pattern.compile("\\b" + name + "\\b", Pattern.CASE_INSENSITIVE).matcher(tag.replaceAll("\"[^\"]*\"|'[^']*'", "")).find() ? "" : null;
	}

	/**
	 * Submits the page's form that posts the given formname as a browser does: its hidden, text and password
	 * inputs, checked boxes and radios, selected options and text areas, and the one submit button given as
	 * "name=value" (or null); each override pair (name, value) replaces that field's values, a null value
	 * leaves the field out. The form is posted to its action, taken relative to the page's URL.
	 */
	String submit(String pageUrl, String page, String formname, String button, String... overrides) throws Exception
	{
		Matcher form = FORM.matcher(page);
		while (form.find())
		{
			Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
			Matcher f = FIELD.matcher(form.group(2));
			while (f.find())
			{
				String tag = f.group(1) != null ? f.group(1) : f.group(2) != null ? f.group(2) : f.group(4);
				String name = attr(tag, "name");
				if (name == null)
					continue;
				List<String> values = fields.computeIfAbsent(name, k -> new ArrayList<String>());
				if (f.group(3) != null)
				{
					Matcher o = OPTION.matcher(f.group(3));
					List<String> all = new ArrayList<String>();
					List<String> chosen = new ArrayList<String>();
					while (o.find())
					{
						String v = attr(o.group(1), "value");
						all.add(v != null ? v : o.group(2).trim());
						if (attr(o.group(1), "selected") != null)
							chosen.add(all.get(all.size() - 1));
					}
					values.addAll(!chosen.isEmpty() ? chosen : all.isEmpty() || attr(tag, "multiple") != null ? all.subList(0, 0) : all.subList(0, 1));
				}
				else if (f.group(5) != null)
					values.add(f.group(5));
				else
				{
					String type = String.valueOf(attr(tag, "type")).toLowerCase();
					String value = attr(tag, "value") == null ? (type.matches("checkbox|radio") ? "on" : "") : attr(tag, "value");
					if (type.matches("checkbox|radio") ? attr(tag, "checked") != null
							: type.matches("submit|button|image|reset") ? (name + "=" + value).equals(button) : true)
						values.add(value);
				}
			}
			if (!fields.containsKey("formname") || !fields.get("formname").contains(formname))
				continue;
			for (int i = 0; i < overrides.length; i += 2)
				fields.put(overrides[i], overrides[i + 1] == null ? List.<String>of() : List.of(overrides[i + 1]));
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, List<String>> e : fields.entrySet())
				for (String v : e.getValue())
					body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
							.append(URLEncoder.encode(v.replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">"), StandardCharsets.UTF_8));
			String action = attr(form.group(1), "action");
			String[] answer = request(new URL(new URL(pageUrl), action == null ? "" : action).toString(), body.toString());
			if (!"200".equals(answer[0]))
				throw new AssertionError("HTTP " + answer[0] + " posting " + body + "\n" + answer[1]);
			return answer[1];
		}
		throw new AssertionError("no form posting formname=" + formname + " in\n" + page);
	}
}
