package com.cisco.e911.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.server.mail.E911MailContents;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.telephony.CallManagerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The on-site alert job of the running server: an emergency call placed from a phone of the Default ERL
 * makes the server mail the ERL's on-site security contact (schema.sql seeds it) through the group's SMTP
 * server, here a real SMTP server in this JVM on 127.0.0.1:25.
 */
public class OnsiteNotificationTest
{
	private static GreenMail smtp;
	private static final java.util.List<Object[]> adminBindings = new java.util.ArrayList<Object[]>();

	@BeforeClass
	public static void start() throws Exception
	{
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		smtp.start();
		// No administration application runs here. A binding that one left behind in the database would send
		// the caller's port location lookup to a dead remote object, so it is set aside for this class.
		for (Object[] row; (row = TestDb.row("SELECT pkid, Name, Object FROM CERRemote WHERE Name LIKE '%-AdminUpdateManager'")) != null; )
		{
			adminBindings.add(row);
			TestDb.write("DELETE FROM CERRemote WHERE pkid = ?", row[0]);
		}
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
}
