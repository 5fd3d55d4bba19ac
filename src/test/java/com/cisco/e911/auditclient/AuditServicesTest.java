package com.cisco.e911.auditclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.common.remotebinder.CerRemoteObjectBinder;
import com.cisco.e911.db.E911ServerGroupParameters;

import java.rmi.registry.LocateRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "auditRMI" remote service the audit log agent reads its settings from, bound on port 2900 by
 * the server's own binder and called over RMI. It answers from the server group settings as the
 * server loaded them.
 */
public class AuditServicesTest
{
	private static AuditServicesInterface audit;

	@BeforeClass
	public static void bind() throws Exception
	{
		new CerRemoteObjectBinder(0).bindRemote("auditRMI", 2900, new AuditServicesImpl());
		audit = (AuditServicesInterface) LocateRegistry.getRegistry(2900).lookup("auditRMI");
	}

	private Object[] saved;

	@Before
	public void saveGroup() throws Exception
	{
		saved = TestDb.row("SELECT SyslogEnable, SyslogServer FROM CERServerGroup");
	}

	@After
	public void restoreGroup() throws Exception
	{
		TestDb.write("UPDATE CERServerGroup SET SyslogEnable = ?, SyslogServer = ?", saved);
	}

	@Test
	public void agentReadsTheGroupsSyslogAndMailSettings() throws Exception
	{
		TestDb.write("UPDATE CERServerGroup SET SyslogEnable = 'Y', SyslogServer = '192.0.2.10'");
		E911ServerGroupParameters.instance().init();

		assertTrue(audit.isEventSyslogEnable());
		assertEquals("192.0.2.10", audit.getEventSyslogIP());
		assertEquals("192.0.2.10", audit.getSyslogip());
		assertEquals("127.0.0.1", audit.getSmtpServer());
		assertEquals("e911@localhost", audit.getSourceMailid());
		assertEquals("admin@localhost", audit.getSysadmnMailid());
	}

	/** The agent checks for "notfound" to learn that no syslog server is set. */
	@Test
	public void unsetSyslogServerAnswersNotFound() throws Exception
	{
		E911ServerGroupParameters.instance().init();

		assertFalse(audit.isEventSyslogEnable());
		assertEquals("notfound", audit.getEventSyslogIP());
	}
}
