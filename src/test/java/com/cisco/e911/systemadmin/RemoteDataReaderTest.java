package com.cisco.e911.systemadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.e911.TestDb;
import com.cisco.e911.db.E911Bootstrap;
import com.sun.net.httpserver.HttpServer;

import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Reading a remote server group's data (RemoteDataReader, E911RemoteReader), from a data servlet on this machine.
 */
public class RemoteDataReaderTest
{
	/**
	 * Used as both the group id and the group name of the inserted row, and as the key the cleanup
	 * deletes by.
	 */
	private static final String GROUP = "RemoteDataReaderTest";
	private final Vector<String> zones = new Vector<String>();
	private HttpServer server;
	private String url;

	@Before
	public void startServlet() throws Exception
	{
		// The server group list is read through the bootstrap's settings; the reader traces through the admin model.
		E911Bootstrap.instance().init();
		E911AdminModel.readfromPref();
		zones.add("ERL1");
		// Port 0 lets the system pick a free port; url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cersysadmin/servlet/ZoneInformationServlet", exchange -> {
			// Length 0 sends the body chunked; closing the object stream ends it.
			exchange.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody()))
			{
				out.writeObject(zones);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cersysadmin/servlet/ZoneInformationServlet";
	}

	@After
	public void stopServlet() throws Exception
	{
		server.stop(0);
		TestDb.write("DELETE FROM CERCluster WHERE ServerGroupId = ?", GROUP);
	}

	@Test
	public void readsOnlyFromAServerOfAKnownServerGroup() throws Exception
	{
		try
		{
			new RemoteDataReader(url).getRemoteObject();
			fail("read from " + url + ", a server of no server group");
		}
		catch (Exception expected)
		{
		}
		TestDb.write("INSERT INTO CERCluster (Version, ServerGroupId, ServerGroupName, PrimaryCER, StandByCER, InterServerGroupRP) VALUES ('1.0', ?, ?, '127.0.0.1', '', '')", GROUP, GROUP);
		assertEquals(zones, new RemoteDataReader(url).getRemoteObject());
	}

	@Test
	public void portPageOfAServerGroupWithoutServersIsReportedUnreachable() throws Exception
	{
		E911GetPage page = new E911GetPage();
		page.serverGroup = GROUP;
		// No CERCluster row exists for the group in this test, so the result reports failure:
		// FALSE first, then the message key.
		Vector result = E911RemoteReader.getInstance().getPage(page, null);
		assertEquals(Boolean.FALSE, result.elementAt(0));
		assertEquals("RemoteServerGroupUnreachable", result.elementAt(1));
	}
}
