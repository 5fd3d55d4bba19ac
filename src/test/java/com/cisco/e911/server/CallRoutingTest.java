package com.cisco.e911.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.server.main.SubsystemManager;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;

import javax.telephony.CallManagerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The call-routing job of the running server: an emergency call to the route point goes through the
 * server's route callback and route selection, and a PSAP callback to the ELIN goes back to the caller.
 * The server is started in this JVM by its own main, as bin/start-server.sh does.
 */
public class CallRoutingTest
{
	private static final String ELIN_ROUTE = "10911--4085550100";
	private static final Timestamp START = new Timestamp(System.currentTimeMillis() - 1000);
	private static String aniRowsBefore;

	/**
	 * Starts the server once in this JVM (other server test classes call this too); it runs until the
	 * JVM ends, when its subsystems are stopped and the rows the calls left are removed.
	 */
	@BeforeClass
	public static synchronized void startServer() throws Exception
	{
		if (aniRowsBefore != null)
			return;
		// What bin/start-server.sh prepares and CI does not: the fixed mail text folder, and com/ under
		// the working directory, where the telephony subsystem lists its call manager classes.
		Path cer = Paths.get("/usr/local/CER/etc");
		if (!Files.exists(cer))
		{
			Files.createDirectories(cer.getParent());
			Files.createSymbolicLink(cer, Paths.get("etc").toAbsolutePath());
		}
		if (!Files.exists(Paths.get("com")))
			Files.createSymbolicLink(Paths.get("com"), Paths.get("target/classes/com"));
		Files.createDirectories(Paths.get("logs/logs"));
		Files.createDirectories(Paths.get("callHistory"));
		aniRowsBefore = (String) TestDb.row("SELECT coalesce(string_agg(pkid, ','), '') FROM CERANIExtMapping")[0];

		// The server sends its output to logs/logs on first use; keep this JVM's output where it was.
		PrintStream out = System.out, err = System.err;
		E911ServerMain.getInstance();
		System.setOut(out);
		System.setErr(err);
		Thread main = new Thread(() -> E911ServerMain.main(new String[0]), "E911ServerMain");
		main.setDaemon(true);
		main.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() ->
		{
			SubsystemManager.getInstance().cleanupSubsystems();
			try
			{
				stopServer();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}));
		for (int i = 0; i < 900 && E911ServerMain.getAppState() != E911ServerMain.APP_STATE_RUNNING; i++)
			Thread.sleep(100);
		assertEquals("server start", E911ServerMain.APP_STATE_RUNNING, E911ServerMain.getAppState());
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		TestDb.write("DELETE FROM CERCallHistory WHERE CallTime >= ? AND Extension IN ('1001', '1002', '1003', '1004')", START);
		TestDb.write("DELETE FROM CERANIExtMapping WHERE NOT pkid = ANY (string_to_array(?, ','))", aniRowsBefore);
	}

	/**
	 * 1001 is not located by any discovery, manual entry or subnet, so the call takes the Default
	 * ERL's route, calls out with its ELIN, and the server's history writer records it. Only this
	 * test calls from 1001, so the row is this call's.
	 */
	@Test
	public void emergencyCallIsRoutedToTheErlRouteWithItsElinAndRecorded() throws Exception
	{
		Timestamp before = new Timestamp(System.currentTimeMillis() / 1000 * 1000);
		assertEquals("ROUTED 911 TO 10911 CALLING 4085550100", CallManagerStandIn.placeCall("1001", "911"));

		Object[] row = null;
		for (int i = 0; i < 300 && row == null; i++)
		{
			Thread.sleep(100);
			row = TestDb.row("SELECT RtPtnANI, ERLName FROM CERCallHistory WHERE Extension = '1001' AND CallTime >= ?", before);
		}
		assertNotNull("call history row", row);
		assertEquals(ELIN_ROUTE, row[0]);
		assertEquals("Default", row[1]);
	}

	/**
	 * Two phones called out with the same ELIN (1003 and 1004 are phones the call manager knows
	 * by their numbers only); the PSAP calling that ELIN back reaches the later one. The server records
	 * a call on its own thread once the route is used, so each call is given a second, as the PSAP's
	 * callback comes later.
	 */
	@Test
	public void psapCallbackToTheElinReachesTheLastCaller() throws Exception
	{
		assertEquals("ROUTED 911 TO 10911 CALLING 4085550100", CallManagerStandIn.placeCall("1003", "911"));
		Thread.sleep(1000);
		assertEquals("ROUTED 911 TO 10911 CALLING 4085550100", CallManagerStandIn.placeCall("1004", "911"));
		Thread.sleep(1000);

		String answer = CallManagerStandIn.placeCall("5551234", "9134085550100");
		assertTrue(answer, answer.startsWith("ROUTED 913XXXXXXXXXX TO 1004 CALLING 5551234 THEN CONNECTED 1004"));
	}
}
