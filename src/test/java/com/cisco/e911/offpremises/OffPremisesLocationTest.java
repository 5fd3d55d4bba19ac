package com.cisco.e911.offpremises;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.cisco.e911.TestAxl;
import com.cisco.e911.TestDb;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The off-premises user job as the program joins it: the pages in Jetty talk over HTTPS to the AXL
 * stand-in (etc/AxlStandIn.properties, a key pair made here by keytool and trusted through
 * javax.net.ssl.trustStore); a stand-in user logs in, sees the phones the call manager gives for the user
 * and adds an off-premises location as the pages post it, which is then stored for that user.
 */
public class OffPremisesLocationTest
{
	private static final String USER = "alice";
	private static Server jetty;
	private static String url;
	private String cookie;

	@BeforeClass
	public static void start() throws Exception
	{
		// The seed cluster gets the stand-in's application user and this run's port.
		TestAxl.start();
		TestDb.write("DELETE FROM OffPremisesLocation WHERE UserName = ?", USER);

		// The off-premises servlet takes its tracer from the admin model, which another servlet starts.
		E911AdminModel.init();
		jetty = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		jetty.setHandler(webapp);
		jetty.start();
		url = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/offpremises/servlet/OffPremisesUserServlet";
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (jetty != null)
			jetty.stop();
		TestAxl.stop();
		TestDb.write("DELETE FROM OffPremisesLocation WHERE UserName = ?", USER);
	}

	/** Sends the request with the session cookie got so far and returns the page; keeps the new cookie. */
	private String request(String form) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null)
			c.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
		List<String> cookies = c.getHeaderFields().get("Set-Cookie");
		for (String s : cookies == null ? List.<String>of() : cookies)
			if (s.startsWith("JSESSIONID="))
				cookie = s.substring(11, s.indexOf(';'));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream())
		{
			in.transferTo(body);
		}
		return body.toString(StandardCharsets.UTF_8);
	}

	private String login(String password) throws Exception
	{
		String page = request("formname=");
		assertTrue(page, page.contains("name=\"axlusername\""));
		Matcher cluster = Pattern.compile("<option>([^<]+)</option>").matcher(page);
		assertTrue(page, cluster.find());
		return request("formname=login&axlusername=" + USER + "&axluserpassword=" + password + "&ccmclusterid=" + cluster.group(1));
	}

	private static String enc(String s) throws Exception
	{
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void userSeesTheirPhonesAndTheLocationTheyAddIsStored() throws Exception
	{
		String page = login(TestAxl.settings.getProperty("user." + USER + ".password"));
		assertTrue(page, page.contains("Logged in as " + USER));

		// The phones and lines the call manager gives: SEP...1001 with line 1001 and SEP...1002 with 1002,
		// each DID made from the line's mask 408555XXXX.
		page = request("formname=lines");
		assertTrue(page, page.contains("<td>SEP000000001001</td><td>1001</td><td>4085551001</td><td>No associated location</td>"));
		assertTrue(page, page.contains("<td>SEP000000001002</td><td>1002</td><td>4085551002</td>"));

		page = request("formname=locationmgmt&actionname=addnew");
		assertTrue(page, page.contains("<input type=\"hidden\" name=\"formname\" value=\"newloc\">"));
		page = request("formname=newloc&actionname=addnew&locationname=Home&housenumber=12&housenumbersuffix=&prefixdirectional=N"
				+ "&streetname=Main&postdirectional=&streetsuffix=ST&communityname=" + enc("San Jose") + "&state=ca&location=" + enc("Apt 3")
				+ "&zipcode=95134&zipcodeext=&timezone=" + enc("America/Los_Angeles"));
		assertTrue(page, page.contains("<td>Home</td>"));

		assertArrayEquals(new Object[] { "12", "N", "Main", "ST", "San Jose", "CA", "Apt 3", "95134", "America/Los_Angeles" },
				TestDb.row("SELECT HNO, PRD, STN, STS, MCN, STA, LOC, ZIP, TIMEZONE FROM OffPremisesLocation WHERE UserName = ? AND LocationName = ?", USER, "Home"));
		OffPremisesLocationManager.getInstance().refresh();
		assertTrue(OffPremisesLocationManager.getInstance().getOffPremisesLocationNames(USER).contains("Home"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		String page = login("wrong");
		assertTrue(page, page.contains("rm_invalid_pwd"));
		assertFalse(page, page.contains("Logged in as"));
	}

	@Test
	public void callManagerAddressedByANameItsCertificateLacksIsRefused() throws Exception
	{
		// This machine's host name leads to the stand-in as well, whose certificate names only 127.0.0.1 and localhost.
		String host = InetAddress.getLocalHost().getHostName();
		assumeTrue(InetAddress.getByName(host).getHostAddress().equals("127.0.0.1"));
		Object port = TestDb.row("SELECT AXLPortNo FROM CERCCMClusterAttributes WHERE CCMClusterID = 1")[0];
		AXLConnection con = new AXLConnection("https://127.0.0.1:" + port + "/axl/", "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body><axl:getCCMVersion xmlns:axl=\"http://www.cisco.com/AXL/API/12.5\"/></SOAP-ENV:Body></SOAP-ENV:Envelope>");
		con.setAXLAuthenticationParams(TestAxl.settings.getProperty("appuser"), TestAxl.settings.getProperty("appuser.password"));
		con.sendRequest();
		assertTrue(con.getAXLResponse(), con.getAXLResponse().contains(TestAxl.settings.getProperty("version")));

		con.setURL("https://" + host + ":" + port + "/axl/");
		try
		{
			con.sendRequest();
			fail("AXL request sent to " + host + ", a name the call manager's certificate does not hold");
		}
		catch (E911AdminException e)
		{
		}
	}

	@Test
	public void phoneListedUnderTwoNodesKeepsItsRegistration() throws Exception
	{
		// The call manager lists the phone as registered on one node and as no longer registered on another.
		String item = "<item><Name>SEP000000001001</Name>%s<Class>Phone</Class><Status>%s</Status></item>";
		String node = "<item><ReturnCode>Ok</ReturnCode><Name>%s</Name><CmDevices>%s</CmDevices></item>";
		AXLGetDeviceRuntimeDetails details = new AXLGetDeviceRuntimeDetails(new ArrayList<String>(List.of("SEP000000001001")));
		details.parseAXLResponse("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<SelectCmDeviceResponse><SelectCmDeviceResult><TotalDevicesFound>2</TotalDevicesFound><CmNodes>"
				+ String.format(node, "cm1", String.format(item, "<IpAddress>127.0.0.11</IpAddress>", "Registered"))
				+ String.format(node, "cm2", String.format(item, "", "UnRegistered"))
				+ "</CmNodes></SelectCmDeviceResult></SelectCmDeviceResponse></soapenv:Body></soapenv:Envelope>");
		AXLDeviceDetail phone = details.getDeviceDetails().get("SEP000000001001");
		assertEquals("Registered", phone.getDeviceRegisStatus());
		assertEquals("127.0.0.11", phone.getDeviceIp());
	}
}
