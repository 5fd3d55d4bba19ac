package com.cisco.e911.web;

import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestAxl;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.auditserver.AuditLogAgent;
import com.cisco.e911.auditserver.AuditLogAgentTest;
import com.cisco.e911.systemadmin.E911AdminModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit records of the web applications as the audit log agent writes them, with Jetty serving every request
 * on one thread (its only one besides the acceptor and the selector), as a pooled thread serves one user after
 * another: each record names the user of its own request, after the administrator's requests on that thread.
 */
public class AuditRecordWebTest
{
	private static final Path LOG = Paths.get(AuditLogAgent.AUDIT_FOLDER, "AuditApp0.log");
	private static Server jetty;
	private static String base;
	private Object[] saved;

	@BeforeClass
	public static void start() throws Exception
	{
		AuditLogAgentTest.startAgent();
		// The agent writes once it has read its settings; a record sent before it listens is lost.
		String details = "AuditRecordWebTest " + System.nanoTime();
		for (int i = 0; i < 40 && records(details).isEmpty(); i++)
		{
			AuditLogAgentClient.setAuditMessage("Cisco ER Admin", "ERL", details, "Configuration", 0, "Success");
			Thread.sleep(250);
		}
		assertTrue("agent writes to " + LOG, !records(details).isEmpty());

		TestAxl.start();
		E911AdminModel.init();
		QueuedThreadPool threads = new QueuedThreadPool(3, 3);
		threads.setReservedThreads(0);
		jetty = new Server(threads);
		ServerConnector connector = new ServerConnector(jetty, 1, 1);
		jetty.addConnector(connector);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		jetty.setHandler(webapp);
		jetty.start();
		base = "http://localhost:" + connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (jetty != null)
			jetty.stop();
		TestAxl.stop();
	}

	@Before
	public void saveAdmin() throws Exception
	{
		saved = WebSession.resetAdmin();
	}

	@After
	public void restoreAdmin() throws Exception
	{
		WebSession.restoreAdmin(saved);
	}

	private static List<String> records(String details) throws Exception
	{
		return !Files.exists(LOG) ? List.of() : Files.readAllLines(LOG).stream().filter(l -> l.contains(details)).collect(Collectors.toList());
	}

	/** The administrator logs in to the admin pages and out again: the thread has served the administrator. */
	private static void adminLogsInAndOut() throws Exception
	{
		WebSession admin = new WebSession();
		admin.login(base + "/ceradmin/servlet/CERAdminServlet");
		admin.request(base + "/ceradmin/servlet/CERAdminServlet?formname=logout", null);
	}

	/** Waits for one more record with the details than the given count and returns it. */
	private static String newRecord(String details, int before) throws Exception
	{
		for (int i = 0; i < 40 && records(details).size() <= before; i++)
			Thread.sleep(250);
		List<String> found = records(details);
		assertTrue("no new record of " + details + " in " + LOG, found.size() > before);
		return found.get(found.size() - 1);
	}

	@Test
	public void pageLinkWithoutSessionNamesNoUser() throws Exception
	{
		String details = "AuditDetails:Session timed out. Logged out of CER Administration webpages";
		int before = records(details).size();
		adminLogsInAndOut();

		new WebSession().request(base + "/ceradmin/servlet/CERAdminServlet?formname=entrance", null);
		String record = newRecord(details, before);
		assertTrue(record, record.contains("UserID:null "));
	}

	@Test
	public void failedOffPremisesLoginNamesTheUserLoggingIn() throws Exception
	{
		String details = "AuditDetails:Failed to login to CER Off-Premises User web pages.";
		int before = records(details).size();
		adminLogsInAndOut();

		String url = base + "/offpremises/servlet/OffPremisesUserServlet";
		WebSession user = new WebSession();
		String page = user.request(url, null)[1];
		user.submit(url, page, "login", null, "axlusername", "alice", "axluserpassword", "wrong");
		String record = newRecord(details, before);
		assertTrue(record, record.contains("UserID:alice "));
	}
}
