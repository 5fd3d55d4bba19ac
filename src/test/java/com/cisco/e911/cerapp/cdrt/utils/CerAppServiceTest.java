package com.cisco.e911.cerapp.cdrt.utils;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.TestDb;
import com.cisco.e911.cerapp.cdrt.beans.ConventionalERLChildBean;
import com.cisco.e911.cerapp.cdrt.beans.ConventionalERLRootBean;
import com.cisco.e911.common.remotebinder.CerRemoteObjectBinder;

import java.net.BindException;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "cdrt" remote service through which other programs read the server's ERL and phone data,
 * bound on port 2800 by the server's own binder and called over RMI as those programs do.
 */
public class CerAppServiceTest
{
	private static CerAppServiceInterface service;

	@BeforeClass
	public static void bind() throws Exception
	{
		new CerRemoteObjectBinder(0).bindRemote("cdrt", 2800, new CerAppServiceImpl());
		service = (CerAppServiceInterface) LocateRegistry.getRegistry(2800).lookup("cdrt");
	}

	@Test
	public void erlListExportsTheSeededDefaultErlWithItsElinRoute() throws Exception
	{
		ConventionalERLRootBean erls = service.getConventionalERLInfo();
		assertEquals("Exporting Info", erls.getStatus());
		assertEquals(1, erls.getConvErlChildB().size());
		ConventionalERLChildBean erl = erls.getConvErlChildB().get(0);
		assertEquals("Default", erl.getErlName());
		assertEquals("Default ERL", erl.getErlNotes());
		assertEquals("10911--4085550100", erl.getElinSettings());
		assertEquals(1, erl.getConvErlAliB().size());
		assertEquals("Conventional ERL", erl.getConvErlAliB().get(0).getErlType());
	}

	/** Other programs send the stored password hash; this server has no subscriber to hand them to. */
	@Test
	public void validLoginOnAServerWithoutSubscriberAnswersStandalone() throws Exception
	{
		String hash = (String) TestDb.row("SELECT Password FROM ApplicationUser WHERE Name = 'admin'")[0];
		assertEquals("Standalone::nohost::noip", service.authenticate("admin", hash));
	}

	/** A subscriber whose admin port (7778) answers is handed over with its host and address. */
	@Test
	public void validLoginWithAReachableSubscriberAnswersItsHostAndIp() throws Exception
	{
		String hash = (String) TestDb.row("SELECT Password FROM ApplicationUser WHERE Name = 'admin'")[0];
		TestDb.write("INSERT INTO CERServer (ServerId, HostAddress, Priority, ServerName) VALUES ('Subscriber', 'localhost', 1, 'Subscriber')");
		ServerSocket subscriber = null;
		try
		{
			try
			{
				subscriber = new ServerSocket(7778);
			}
			catch (BindException alreadyOpen)
			{
				// The admin application of this run answers on it already.
			}
			assertEquals("Matched::localhost::" + new CerAuthentication().getIP("localhost"), service.authenticate("admin", hash));
		}
		finally
		{
			if (subscriber != null)
				subscriber.close();
			TestDb.write("DELETE FROM CERServer WHERE ServerId = 'Subscriber'");
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		assertEquals("AuthFailed::nohost::noip", service.authenticate("admin", "admin"));
	}
}
