/*
 * Sends ALI update and query requests through the vui request classes and VUIConnection to an ALI
 * server started in this JVM, and reads its answers with the response parsers. start makes the key
 * pairs with keytool, starts the server on a free port, makes the VUI trust store hold only the
 * server's certificate, and points the stored VUI system parameters at that server; stop undoes
 * each of these. The tests share the server and the database rows. Those that change the trust
 * store or a parameter put it back in a finally block.
 */
package com.cisco.e911.vui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.e911.TestDb;
import com.cisco.e911.alistandin.AliStandIn;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnectionMonitor;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.connectivity.VUIConstants;
import com.cisco.e911.vui.messages.requests.RequestMessage;
import com.cisco.e911.vui.messages.requests.TNQueryRequest;
import com.cisco.e911.vui.messages.requests.TNUpdateRequest;
import com.cisco.e911.vui.messages.responses.TNQueryResponse;
import com.cisco.e911.vui.messages.responses.TNUpdateResponse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An ELIN's ALI update as the program sends it: the vui request classes, VUIConnection (with the client
 * certificate loaded from /usr/local/CER/certs/ and the settings of the system parameters) and the
 * response parsers, against the ALI server stand-in (etc/AliStandIn.properties) started here on a free
 * port with key pairs made by keytool.
 */
public class ALIUpdateTest
{
	/**
	 * The five stored parameters the connection reads; saved holds each one's row, value then
	 * name, in the order the UPDATE in stop binds them, or null when the row is missing.
	 */
	private static final String[] PARAMS = { "VUIURL", "VUIAccountID", "VUIPassword", "VUICertFile", "VUISchemaURL" };
	private static final Object[][] saved = new Object[PARAMS.length][];
	private static AliStandIn ali;
	private static Path clientCert;
	/**
	 * The VUI trust store file; savedTrust keeps its bytes if it existed before, and trustChanged
	 * tells stop whether start got as far as replacing it.
	 */
	private static final Path trustStore = Paths.get(VUIConstants._keystoreFileName);
	private static byte[] savedTrust;
	private static boolean trustChanged;
	private static String aliCrt, clientCrt;

	@BeforeClass
	public static void start() throws Exception
	{
		Path dir = Files.createTempDirectory("ali");
		// A random hex password, used for both key stores and their keys.
		String pass = Long.toHexString(Double.doubleToLongBits(Math.random()));
		String ks = dir.resolve("ali.p12").toString(), client = dir.resolve("client.p12").toString(), crt = dir.resolve("client.crt").toString();
		aliCrt = dir.resolve("ali.crt").toString();
		clientCrt = crt;
		keytool("-genkeypair", "-alias", "ali", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext",
				"san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", ks, "-storepass", pass, "-keypass", pass);
		keytool("-genkeypair", "-alias", "client", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=e911-server", "-storetype", "PKCS12",
				"-keystore", client, "-storepass", pass, "-keypass", pass);
		keytool("-exportcert", "-rfc", "-alias", "client", "-keystore", client, "-storepass", pass, "-file", crt);
		// The client certificate goes into the server's key store as a trusted entry, so the
		// server can accept the client's certificate.
		keytool("-importcert", "-noprompt", "-alias", "client", "-file", crt, "-storetype", "PKCS12", "-keystore", ks, "-storepass", pass);
		Files.createDirectories(Paths.get("/usr/local/CER/certs"));
		// Named after the unique temp folder, so it does not replace a certificate file already
		// there; VUICertFile stores only this file name.
		clientCert = Files.copy(Paths.get(client), Paths.get("/usr/local/CER/certs", dir.getFileName() + ".p12"));

		// The vui classes trace through the admin model. Started before the settings below, so its start
		// does not fetch a provider certificate into /usr/local/CER/etc.
		E911AdminModel.init();
		ali = new AliStandIn("etc/AliStandIn.properties");
		// Port 0 asks for a free port; start returns the one bound, which goes into the stored URL
		// below.
		int port = ali.start(ks, pass.toCharArray(), 0);

		// The connection checks the stand-in's certificate against the VUI trust store: trust it there, as
		// bin/start-ali-server.sh does for its own.
		keytool("-exportcert", "-rfc", "-alias", "ali", "-keystore", ks, "-storepass", pass, "-file", aliCrt);
		savedTrust = Files.exists(trustStore) ? Files.readAllBytes(trustStore) : null;
		// Set before trustOnly deletes the store, so stop puts the old store back even if the
		// import fails.
		trustChanged = true;
		trustOnly(aliCrt);

		// The settings the admin page stores: URL, account, certificate file and its password.
		String[] values = { "https://127.0.0.1:" + port + "/", "TEST", PasswordUtils.encryptPasswordUsingCCMEncryption(pass),
				clientCert.getFileName().toString(), "VUI.xsd" };
		// values follows PARAMS by index; the password is stored encrypted, as the admin page
		// stores it. Each old row is read before it is overwritten, so stop can write it back.
		for (int i = 0; i < PARAMS.length; i++)
		{
			saved[i] = TestDb.row("SELECT SystemParamValue, SystemParamName FROM CERSystemParameters WHERE SystemParamName = ?", PARAMS[i]);
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", values[i], PARAMS[i]);
		}
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// Each step checks that start got that far, so a failed start still lets stop undo what
		// was done.
		if (ali != null)
			ali.stop();
		for (Object[] row : saved)
			if (row != null)
				TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", row);
		if (clientCert != null)
			Files.deleteIfExists(clientCert);
		// A store that existed gets its old bytes back; a store that start created is deleted.
		if (trustChanged && savedTrust != null)
			Files.write(trustStore, savedTrust);
		else if (trustChanged)
			Files.deleteIfExists(trustStore);
	}

	/** Makes the VUI trust store hold only the given certificate, in a store that opens with any password (bin/vui-trust.sh). */
	private static void trustOnly(String crt) throws Exception
	{
		// Deleted first, so the import makes a new store holding the given certificate alone.
		Files.deleteIfExists(trustStore);
		// The -J options pass system properties to keytool's own JVM, which write the store
		// without certificate encryption or an integrity MAC.
		keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE", "-importcert", "-noprompt",
				"-alias", "ali", "-file", crt, "-storetype", "PKCS12", "-keystore", trustStore.toString(), "-storepass", "changeit");
	}

	private static void keytool(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		// Error output is merged and read to its end before waitFor, so keytool cannot block on a
		// full pipe; its text becomes the assertion message when the exit code is not 0.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
	}

	/** Sends the request as the update job does: a connection to the stored URL, closed after the answer. */
	private static String send(RequestMessage request) throws Exception
	{
		// constructRequest runs before getRequestAsString, which returns the built request.
		request.constructRequest();
		// The URL comes from a new VUIConnectionParams at each send.
		VUIConnection conn = new VUIConnection(new VUIConnectionParams().getURL());
		try
		{
			return conn.sendRequest(request.getRequestAsString());
		}
		finally
		{
			// Closed in finally, also when sendRequest throws.
			conn.closeConnection();
		}
	}

	/** The update the job makes for an ELIN of an ERL at the given street (vui/aliSchedule/ALIUpdateScheduler). */
	private static TNUpdateResponse update(String elin, String street) throws Exception
	{
		TNUpdateRequest r = new TNUpdateRequest();
		// Fixed address fields; the ELIN fills both Cpn and Mtn, and the street varies so a test
		// can pick one that is in or out of the MSAG.
		r.setFoc("I");
		r.setCpn(elin);
		r.setHno("200");
		r.setStn(street);
		r.setSts("ST");
		r.setMcn("San Jose");
		r.setSta("CA");
		r.setNam("Building 1 Floor 2");
		r.setCls("V");
		r.setTys("0");
		r.setMtn(elin);
		r.setCpf("ACME");
		r.setZip("95134");
		return TNUpdateResponse.parseResponse(send(r));
	}

	private static TNQueryResponse query(String elin) throws Exception
	{
		TNQueryRequest q = new TNQueryRequest();
		q.setCpn(elin);
		return TNQueryResponse.parseResponse(send(q));
	}

	@Test
	public void updateIsStoredAndReadBack() throws Exception
	{
		TNUpdateResponse updated = update("4085550101", "Main");
		// Response code 0 means the update was accepted; otherwise the response message is shown.
		assertEquals(updated.getResponseMessage(), 0, updated.getResponseCode());
		assertEquals("4085550101", updated.getCPN().getValue());

		TNQueryResponse read = query("4085550101");
		assertEquals(read.getResponseMessage(), 0, read.getResponseCode());
		assertEquals("200", read.getHno().getValue());
		assertEquals("Main", read.getStn().getValue());
		assertEquals("San Jose", read.getMcn().getValue());
		assertEquals("Building 1 Floor 2", read.getNam().getValue());
		assertEquals("V", read.getCls().getValue());
		assertEquals("95134", read.getZip().getValue());
		// The emergency service number comes from the street's MSAG entry.
		assertEquals("101", read.getEsn().getValue());
	}

	@Test
	public void streetNotInMsagIsRefused() throws Exception
	{
		TNUpdateResponse refused = update("4085550102", "Nowhere");
		// 101 with this message is the refusal for a street missing from the MSAG; the query's
		// 103, not 0, shows that nothing was stored for the ELIN.
		assertEquals(101, refused.getResponseCode());
		assertEquals("Address not found in MSAG", refused.getResponseMessage());
		assertEquals(103, query("4085550102").getResponseCode());
	}

	@Test
	public void serverWithCertificateNotInTrustStoreIsRefused() throws Exception
	{
		// The VUI trust store holds another certificate (the client's), not the stand-in's.
		trustOnly(clientCrt);
		// The trust store is restored in finally, so later tests can reach the server again.
		try
		{
			update("4085550103", "Main");
			fail("the update was sent to a server whose certificate the VUI trust store does not hold");
		}
		catch (VUIConnectException expected)
		{
		}
		finally
		{
			trustOnly(aliCrt);
		}
		// With trust restored, the query returns 103, so the refused update never reached the
		// server.
		assertEquals(103, query("4085550103").getResponseCode());
	}

	@Test
	public void failedTestConnectionKeepsOpenConnectionCounted() throws Exception
	{
		TNQueryRequest q = new TNQueryRequest();
		q.setCpn("4085550101");
		q.constructRequest();
		// The stored URL row, value then name, to put back in finally.
		Object[] url = TestDb.row("SELECT SystemParamValue, SystemParamName FROM CERSystemParameters WHERE SystemParamName = ?", "VUIURL");
		VUIConnection open = new VUIConnection(new VUIConnectionParams().getURL());
		try
		{
			open.sendRequest(q.getRequestAsString());
			// Taken while the open connection is counted, after its request.
			int count = VUIConnectionMonitor.instance().getActiveConnectionCount();
			// The admin page's connection test, with a stored URL that is not one.
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", "127.0.0.1", "VUIURL");
			try
			{
				new VUIConnection().testConnection();
				fail("connection test with a malformed URL succeeded");
			}
			catch (VUIConnectException expected)
			{
			}
			// Equal counts mean the failed test neither dropped the open connection from the count
			// nor left one of its own counted.
			assertEquals(count, VUIConnectionMonitor.instance().getActiveConnectionCount());
		}
		finally
		{
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", url);
			open.closeConnection();
		}
	}

	@Test
	public void businessOpxClassOfServiceIsSentAndReadBack() throws Exception
	{
		// Class of service 0 (Business OPX), offered by the admin page's class of service list.
		TNUpdateRequest r = new TNUpdateRequest();
		r.setFoc("I");
		r.setCpn("4085550104");
		r.setHno("200");
		r.setStn("Main");
		r.setSts("ST");
		r.setMcn("San Jose");
		r.setSta("CA");
		r.setNam("Building 1 Floor 2");
		// Class of service "0" where update() sends "V"; the query must return it unchanged.
		r.setCls("0");
		r.setTys("0");
		r.setMtn("4085550104");
		r.setCpf("ACME");
		r.setZip("95134");
		TNUpdateResponse updated = TNUpdateResponse.parseResponse(send(r));
		assertEquals(updated.getResponseMessage(), 0, updated.getResponseCode());
		assertEquals("0", query("4085550104").getCls().getValue());
	}

	@Test
	public void indentedQueryReplyIsRead() throws Exception
	{
		// A reply laid out with line breaks and indentation, in which CLS and TYS hold their value
		// in a nested TYP element; the parser must read both values through the whitespace.
		TNQueryResponse read = TNQueryResponse.parseResponse("<VUI xmlns=\"http://www.intrado.com/namespaces/vui\" ver=\"1.0\">\n"
				+ "  <HDR><REC>1</REC></HDR>\n  <Payload>\n    <ALIQueryResponse ver=\"1.0\">\n"
				+ "      <RC1 message=\"Record found\">0</RC1>\n      <CPN>4085550101</CPN>\n"
				+ "      <CLS>\n        <TYP>V</TYP>\n      </CLS>\n      <TYS>\n        <TYP>0</TYP>\n      </TYS>\n"
				+ "    </ALIQueryResponse>\n  </Payload>\n  <TRL><REC>1</REC></TRL>\n</VUI>");
		assertEquals(read.getResponseMessage(), 0, read.getResponseCode());
		assertEquals("V", read.getCls().getValue());
		assertEquals("0", read.getTys().getValue());
	}

	@Test
	public void scheduledUpdateKeepsAnElinForTheNextRunWhileTheAliServerIsUnreachable() throws Exception
	{
		int closedPort;
		// Binds a free port and closes it at once, so nothing listens there and the update cannot
		// connect.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0))
		{
			closedPort = free.getLocalPort();
		}
		Object[] url = TestDb.row("SELECT SystemParamValue, SystemParamName FROM CERSystemParameters WHERE SystemParamName = 'VUIURL'");
		TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = 'VUIURL'", "https://127.0.0.1:" + closedPort + "/");
		// An ERL whose stored ALI fields the scheduler sends for the ELIN 4085550130.
		TestDb.write("INSERT INTO CERERL (Name, ERLType, StreetName, Community, StateName, ANIRtPtn, ALIInfo) VALUES (?, 'Intrado ERL', ?, ?, ?, ?, ?)",
				"ALIUpdateTestERL", "Main", "San Jose", "CA", "10930--4085550130",
				"HNO=200|STS=ST|NAM=Building 1 Floor 2|CLS=V|TYS=0|CPF=ACME|ZIP=95134");
		com.cisco.e911.vui.aliSchedule.ALIUpdateScheduler scheduler = new com.cisco.e911.vui.aliSchedule.ALIUpdateScheduler();
		try
		{
			// Status 0 marks the ELIN as waiting to be sent.
			TestDb.write("INSERT INTO IntradoELINStatus (ERLID, ELIN, ALIUpdateStatus) SELECT ERLID, '4085550130', 0 FROM CERERL WHERE Name = ?",
					"ALIUpdateTestERL");
			scheduler.doBulkTNUpdate();
			// Never sent, so still waiting to be sent.
			assertEquals(0, ((Number) TestDb.row("SELECT ALIUpdateStatus FROM IntradoELINStatus WHERE ELIN = '4085550130'")[0]).intValue());
		}
		finally
		{
			// Cleanup runs in finally, so the rows and the URL are back for the next test even if
			// the update throws.
			scheduler.cleanUp();
			TestDb.write("DELETE FROM IntradoELINStatus WHERE ELIN = '4085550130'");
			TestDb.write("DELETE FROM CERERL WHERE Name = ?", "ALIUpdateTestERL");
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", url);
		}
	}

	@Test
	public void emptyStoredSchedulesRunTheUpdatesAtMidnightOnTheMinute() throws Exception
	{
		Object[] ali = TestDb.row("SELECT SystemParamValue, SystemParamName FROM CERSystemParameters WHERE SystemParamName = 'ALIUpdateSchedule'");
		Object[] sec = TestDb.row("SELECT SystemParamValue, SystemParamName FROM CERSystemParameters WHERE SystemParamName = 'SecStatusUpdateSchedule'");
		try
		{
			// Both schedules are emptied, and refresh makes the parameters manager read the new
			// values instead of those it read before.
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = '' WHERE SystemParamName IN ('ALIUpdateSchedule', 'SecStatusUpdateSchedule')");
			com.cisco.e911.db.CERSystemParametersManager.instance().refresh();
			java.util.Calendar now = java.util.Calendar.getInstance();
			// From 10:15:30.500 on one day, the next run falls at 00:00:00.000 of the next day,
			// milliseconds included, in the default time zone.
			now.set(2026, java.util.Calendar.MARCH, 10, 10, 15, 30);
			now.set(java.util.Calendar.MILLISECOND, 500);
			java.util.Calendar midnight = java.util.Calendar.getInstance();
			midnight.set(2026, java.util.Calendar.MARCH, 11, 0, 0, 0);
			midnight.set(java.util.Calendar.MILLISECOND, 0);
			// FixedSchedule and SecStatusFixedSchedule must both give that midnight for an empty
			// stored schedule.
			assertEquals(midnight.getTime(), new com.cisco.e911.vui.aliSchedule.FixedSchedule("ALI update").nextScheduledTime(now.getTime()));
			assertEquals(midnight.getTime(),
					new com.cisco.e911.vui.aliSchedule.SecStatusFixedSchedule("secondary status").nextScheduledTime(now.getTime()));
		}
		finally
		{
			// The old values go back and the manager is refreshed again, so later readers see
			// them.
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", ali);
			TestDb.write("UPDATE CERSystemParameters SET SystemParamValue = ? WHERE SystemParamName = ?", sec);
			com.cisco.e911.db.CERSystemParametersManager.instance().refresh();
		}
	}
}
