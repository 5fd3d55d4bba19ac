/*
 * Drives E911HandleDownload with proxy servlet objects to check that each session keeps the folder
 * it listed. Two sessions list different folders in turn, then the first downloads a file by name.
 * The bytes sent must be those of that file in the folder the first session listed, not the one
 * the other session listed last.
 */
package com.cisco.e911.systemadmin;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.aft.AFTSearchSessionTest;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.webmacro.servlet.WebContext;

/**
 * The download page (E911HandleDownload) as two administrators use it at once: each lists a folder,
 * then downloads one of its files.
 */
public class E911HandleDownloadTest
{
	@BeforeClass
	public static void readSettings() throws Exception
	{
		E911AdminModel.readfromPref();
	}

	/** Posts the form fields to the download handler as the admin servlet does; returns the bytes it sent. */
	private static String post(HttpSession session, WebContext context, String... fields)
	{
		// fields alternate name and value, so an odd count throws at fields[i + 1]; a repeated
		// name keeps its last value.
		Map<String, String> params = new HashMap<>();
		for (int i = 0; i < fields.length; i += 2)
			params.put(fields[i], fields[i + 1]);
		// Answers getParameter from the map and null to every other call, so the handler sees no
		// headers, attributes or other request data.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream()
		{
			public void write(int b) { sent.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		};
		// Only getOutputStream returns something; the stream copies each byte into sent, which is
		// turned into a string with the platform charset.
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
		E911HandleDownload.handle(context, req, res, session);
		return sent.toString();
	}

	@Test
	public void eachSessionDownloadsFromTheFolderItListed() throws Exception
	{
		HttpSession one = AFTSearchSessionTest.session();
		HttpSession other = AFTSearchSessionTest.session();
		post(one, new WebContext(null, null), "formname", "sample_validate", "type1", "sample_validate_ali");
		post(other, new WebContext(null, null), "formname", "exportDownload", "type", "exportDownload");

		WebContext shown = new WebContext(null, null);
		// The first session downloads after the other session has listed the export folder; the
		// expected bytes are those of validate.txt in the sample validation folder the first
		// session listed.
		String sent = post(one, shown, "formname", "sample_validateDownload", "action", "Download", "filename", "validate.txt");
		assertEquals("Download successful!", shown.get("state"));
		assertEquals(new String(Files.readAllBytes(Paths.get("/usr/local/CER/nena_msag_records/validate.txt"))), sent);
	}
}
