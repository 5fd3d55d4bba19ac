/*
 * Drives CERHandleAFT.handle directly with sessions and requests built as dynamic proxies, so no
 * servlet container is needed. For each tool, two sessions each select their own temporary ALI
 * file, and both select before either searches; each then runs an empty search. The test passes
 * only if each session's aliresultset keys are exactly the ELINs of the file it selected.
 */
package com.cisco.e911.aft;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.systemadmin.CERHandleAFT;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.web.AliExportPagesWebTest;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.webmacro.servlet.WebContext;

/**
 * The ALI formatting tool's search, as two administrators use it at once: each selects a file of
 * a carrier's tool, and then lists its records with an empty search.
 */
public class AFTSearchSessionTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void readSettings() throws Exception
	{
		// Loads the admin preferences once, before any handler call.
		E911AdminModel.readfromPref();
	}

	private String file(String name, String... elins) throws Exception
	{
		// The trailer's count is the ELIN count after eight zeros, so two ELINs give 000000002.
		StringBuilder text = new StringBuilder(AliExportPagesWebTest.aliLine(0, "UHL", 5, "010526", 11, "EXAMPLE CORP"));
		for (String elin : elins)
			text.append('\n').append(AliExportPagesWebTest.aliLine(0, "C", 1, elin, 27, "TASMAN"));
		text.append('\n').append(AliExportPagesWebTest.aliLine(0, "UTL", 5, "010526", 11, "EXAMPLE CORP", 61, "00000000" + elins.length));
		File f = folder.newFile(name);
		Files.write(f.toPath(), text.toString().getBytes("US-ASCII"));
		return f.getPath();
	}

	public static HttpSession session()
	{
		Map<String, Object> attributes = new HashMap<>();
		// Only the three attribute methods do anything; every other call returns null, so a method
		// returning a primitive, such as isNew, would throw NullPointerException on unboxing.
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] { HttpSession.class }, (p, m, a) -> {
			switch (m.getName())
			{
				case "getAttribute": return attributes.get(a[0]);
				case "setAttribute": attributes.put((String) a[0], a[1]); return null;
				case "removeAttribute": attributes.remove(a[0]); return null;
				default: return null;
			}
		});
	}

	/** Posts the form fields to the ALI formatting tool's handler as the admin servlet does. */
	private static void post(HttpSession session, String... fields)
	{
		Map<String, String> params = new HashMap<>();
		// Fields come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2)
			params.put(fields[i], fields[i + 1]);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
		CERHandleAFT.handle(new WebContext(req, null), req, null, session);
	}

	@Test
	public void eachSessionSearchesTheFileItSelected() throws Exception
	{
		for (String tool : new String[] { "Bell-Canada", "SBC-Southwestern-Bell" })
		{
			String first = file(tool + "-first.txt", "4085551001", "4085551002");
			String second = file(tool + "-second.txt", "4085552001");
			HttpSession one = session();
			HttpSession other = session();
			// Both selections come before either search, so a selection kept where both sessions
			// see it would make one search list the other file.
			post(one, "subformname", "aftselection", "afttool", tool, "filename", first, "actionname", "aftselection");
			post(other, "subformname", "aftselection", "afttool", tool, "filename", second, "actionname", "aftselection");
			for (HttpSession s : new HttpSession[] { one, other })
				post(s, "subformname", "search", "hiddencount", "0", "find0", "area", "match0", "1", "value0", "", "actionname", "find");

			// The Hashtable's keys go through a TreeSet so the compared text does not depend on
			// hash order.
			assertEquals(tool, "[4085551001, 4085551002]", new TreeSet<>(((Hashtable) one.getAttribute("aliresultset")).keySet()).toString());
			assertEquals(tool, "[4085552001]", new TreeSet<>(((Hashtable) other.getAttribute("aliresultset")).keySet()).toString());
		}
	}
}
