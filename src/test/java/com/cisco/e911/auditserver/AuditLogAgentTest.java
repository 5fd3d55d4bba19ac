package com.cisco.e911.auditserver;

import static org.junit.Assert.assertTrue;

import com.cisco.e911.auditclient.AuditLogAgentClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The audit log agent as the admin pages reach it: a record sent by AuditLogAgentClient to port 8155 is written
 * to the newest audit log file, with the user and workstation set by the thread that sent it.
 */
public class AuditLogAgentTest
{
	/** Starts the audit log agent on its port in this JVM, as bin/start-audit-log-agent.sh does in its own. */
	public static void startAgent() throws Exception
	{
		Files.createDirectories(Paths.get(AuditLogAgent.AUDIT_FOLDER));
		Thread agent = new Thread(() ->
		{
			try
			{
				AuditLogAgent.main(new String[0]);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		});
		agent.setDaemon(true);
		agent.start();
	}

	@Test
	public void agentWritesAnAuditRecordToTheAuditLog() throws Exception
	{
		Path log = Paths.get(AuditLogAgent.AUDIT_FOLDER, "AuditApp0.log");
		startAgent();

		String details = "AuditLogAgentTest " + System.nanoTime();
		AuditLogAgentClient.loggedInUser.set("admin");
		AuditLogAgentClient.workstationIPAddress.set("127.0.0.1");
		// Another user's request, on its own thread, sets its user and workstation in between.
		Thread other = new Thread(() ->
		{
			AuditLogAgentClient.loggedInUser.set("operator");
			AuditLogAgentClient.workstationIPAddress.set("192.0.2.7");
		});
		other.start();
		other.join();
		// The agent listens once it has read its settings; a record sent before is lost, as the client only logs it.
		boolean written = false;
		for (int i = 0; i < 40 && !written; i++)
		{
			AuditLogAgentClient.setAuditMessage("Cisco ER Admin", "ERL", details, "Configuration", 0, "Success");
			Thread.sleep(250);
			written = Files.exists(log) && new String(Files.readAllBytes(log)).contains(details);
		}
		assertTrue("record in " + log, written);
		String text = new String(Files.readAllBytes(log));
		assertTrue(text, text.contains("UserID:admin ClientAddress:127.0.0.1 Severity:0 EventType:Configuration ResourceAccessed:ERL"
				+ " EventStatus:Success CompulsoryEvent:Yes AppID:Cisco ER Admin AuditDetails:" + details));
	}
}
