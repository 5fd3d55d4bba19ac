package com.cisco.e911.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.telephony.CMSpecificClass;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.telephony.Address;
import javax.telephony.CallManagerStandIn;
import javax.telephony.InvalidStateException;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.events.CallEv;
import javax.telephony.events.ConnCreatedEv;
import javax.telephony.events.ConnEv;
import javax.telephony.events.ConnDisconnectedEv;

import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoMediaTerminal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The on-site alert job of the running server: an emergency call placed from a phone of the Default ERL
 * makes the server mail the ERL's on-site security contact (schema.sql seeds it) through the group's SMTP
 * server, here a real SMTP server in this JVM on 127.0.0.1:25, and call the contact's phone, set to 1001 here.
 */
public class OnsiteNotificationTest
{
	private static GreenMail smtp;
	private static final java.util.List<Object[]> adminBindings = new java.util.ArrayList<Object[]>();
	private static Object contactPhone;

	@BeforeClass
	public static void start() throws Exception
	{
		smtp = new GreenMail(new ServerSetup(ServerSetup.PORT_SMTP, "127.0.0.1", "smtp"));
		smtp.start();
		// No administration application runs here. A binding that one left behind in the database would send
		// the caller's port location lookup to a dead remote object, so it is set aside for this class.
		for (Object[] row; (row = TestDb.row("SELECT pkid, Name, Object FROM CERRemote WHERE Name LIKE '%-AdminUpdateManager'")) != null; )
		{
			adminBindings.add(row);
			TestDb.write("DELETE FROM CERRemote WHERE pkid = ?", row[0]);
		}
		// The server reads the contacts at its start.
		contactPhone = TestDb.row("SELECT Phone FROM CERSecurityContact WHERE SecurityID = 'Security'")[0];
		TestDb.write("UPDATE CERSecurityContact SET Phone = '1001' WHERE SecurityID = 'Security'");
		// The server is brought up in this JVM by its own main; CallRoutingTest stops it when the JVM ends.
		CallRoutingTest.startServer();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		try
		{
			CallRoutingTest.stopServer();
		}
		finally
		{
			smtp.stop();
			TestDb.write("UPDATE CERSecurityContact SET Phone = ? WHERE SecurityID = 'Security'", contactPhone);
			for (Object[] row : adminBindings)
				TestDb.write("INSERT INTO CERRemote (pkid, Name, Object) VALUES (?, ?, ?)", row);
		}
	}

	@Test
	public void emergencyCallMailsTheErlsOnsiteSecurityWithTheCallersNumber() throws Exception
	{
		assertEquals("ROUTED 911 TO 10911 CALLING 4085550100", CallManagerStandIn.placeCall("1002", "911"));

		// The server's own admin alerts go to the same SMTP server; pick the mail to the on-site contact.
		MimeMessage mail = null;
		for (int i = 0; i < 300 && mail == null; i++, Thread.sleep(100))
			for (MimeMessage m : smtp.getReceivedMessages())
				if ("security@localhost".equals(((InternetAddress) m.getAllRecipients()[0]).getAddress()))
					mail = m;
		assertNotNull("mail to the on-site contact", mail);
		assertEquals(1, mail.getAllRecipients().length);
		assertEquals("e911@localhost", ((InternetAddress) mail.getFrom()[0]).getAddress());
		assertTrue(mail.getSubject(), mail.getSubject().endsWith(" -- Extn # 1002"));
		String body = GreenMailUtil.getBody(mail).replace("\r\n", "\n");
		E911MailContents text = E911MailContents.getInstance();
		assertTrue(body, body.contains(text.getCallExtnFormat() + "1002\n") && body.contains(text.getZoneFormat() + "Default\n"));
	}

	/**
	 * The server calls the contact's phone from one of its CTI ports, plays the alert on the port's audio channel
	 * (the stand-in audio provider plays nothing) and, as no one acknowledges it, hangs up, which frees the port.
	 */
	@Test
	public void emergencyCallRingsTheOnsiteContactsPhoneFromACtiPort() throws Exception
	{
		// The addresses that call the contact's phone, and those whose connection ends.
		List<Address> callers = new CopyOnWriteArrayList<Address>(), ended = new CopyOnWriteArrayList<Address>();
		Address contact = JtapiPeerFactory.getJtapiPeer(null).getProvider("localhost").getAddress("1001");
		contact.addCallObserver(events ->
		{
			for (CallEv e : events)
				if (e instanceof ConnCreatedEv && ((ConnEv) e).getConnection().getAddress() != contact)
					callers.add(((ConnEv) e).getConnection().getAddress());
				else if (e instanceof ConnDisconnectedEv)
					ended.add(((ConnEv) e).getConnection().getAddress());
		});
		assertEquals("ROUTED 911 TO 10911 CALLING 4085550100", CallManagerStandIn.placeCall("1002", "911"));

		for (int i = 0; i < 300 && callers.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("calls to the contact's phone", 1, callers.size());
		CiscoMediaTerminal port = (CiscoMediaTerminal) callers.get(0).getTerminals()[0];
		assertTrue(port + " is a CTI port of the server", port.isRegisteredByThisApp());
		for (int i = 0; i < 1200 && !ended.contains(callers.get(0)); i++)
			Thread.sleep(100);
		assertTrue("alert call from " + port + " ended", ended.contains(callers.get(0)));
		assertNull("calls on " + port, port.getTerminalConnections());
	}

	/**
	 * A call out from a CTI port that the call manager has out of service (5005, past the server's four
	 * ports) does not connect, and the port placing the alert call is told so.
	 */
	@Test
	public void alertCallFromAPortOutOfServiceReportsTheFailedConnect() throws Exception
	{
		Provider provider = JtapiPeerFactory.getJtapiPeer(null).getProvider("localhost");
		Address port = provider.getAddress("5005");
		CMSpecificClass cm = TelephonySubsystem.getInstance().getCMSpecifiClassObject();
		assertThrows(InvalidStateException.class,
				() -> cm.connectCall((CiscoCall) provider.createCall(), port.getTerminals()[0], port, "1001"));
	}

	/**
	 * Mail texts are read from the files that are there: from a folder holding only the English file
	 * (no Canadian French or Spanish one), the English texts are read as from the full folder.
	 */
	@Test
	public void englishMailTextsAreReadWithoutTheLocalizedFiles() throws Exception
	{
		Field base = E911MailContents.class.getDeclaredField("BASE_PATH");
		base.setAccessible(true);
		Object cer = base.get(null);
		Path folder = Files.createTempDirectory("cer");
		Path english = Files.copy(Paths.get(cer + "etc/E911Mail.properties"),
				Files.createDirectory(folder.resolve("etc")).resolve("E911Mail.properties"));
		Constructor<E911MailContents> create = E911MailContents.class.getDeclaredConstructor();
		create.setAccessible(true);
		E911MailContents text = create.newInstance();
		try
		{
			base.set(null, folder + "/");
			text.init();
		}
		finally
		{
			base.set(null, cer);
			Files.delete(english);
			Files.delete(english.getParent());
			Files.delete(folder);
		}
		assertEquals(E911MailContents.getInstance().getCallExtnFormat(), text.getCallExtnFormat());
	}
}
