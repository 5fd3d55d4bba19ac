/*
 * Runs the server's start-up loaders and checks the seeded Publisher server and CERServerGroup
 * values. It then checks that an unknown server name is refused unless creation is asked for, and
 * that failed reads leave the database connection count unchanged. It also checks that a group row
 * with a null Language still loads, restoring the column afterwards.
 */
package com.cisco.e911.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.e911.TestDb;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;

import org.junit.Test;

/**
 * The server's own settings as its start reads them from the database: bootstrap, this server's
 * entry in the server list, and the server group parameters.
 */
public class ServerSettingsTest
{
	@Test
	public void serverStartFindsThisServerAndItsGroup() throws Exception
	{
		E911AdminModel.readfromPref();
		E911Bootstrap.instance().init();
		ServerGroupManager.instance().loadPeerParameters(false);
		E911ServerGroupParameters.instance().init();

		assertEquals("Publisher", ServerGroupManager.instance().thisServer().name());
		assertEquals("Publisher", E911Bootstrap.instance().getCERServerType());
		assertEquals("CERServerGroup", E911ServerGroupParameters.instance().getServerGroupName());
		// The group's heartbeat time is stored in seconds and used in milliseconds.
		assertEquals(30000, ServerGroupManager.instance().getHeartBeatInterval());
		assertEquals(3, ServerGroupManager.instance().getHeartBeatCount());
	}

	@Test
	public void unknownServerIsRefusedUnlessAskedToCreate() throws Exception
	{
		E911ServerManager.instance().refresh();
		try
		{
			E911ServerManager.instance().getE911Server("NoSuchServer", false);
			fail("an absent server entry must be refused");
		}
		catch (E911AdminException expected)
		{
		}
		// Passing true for the same absent name returns a new entry instead of throwing.
		assertEquals("NoSuchServer", E911ServerManager.instance().getE911Server("NoSuchServer", true).getServerName());
	}

	@Test
	public void failedStatementsLeaveNoConnectionOpen() throws Exception
	{
		CERDBManager db = CERDBManager.getInstance();
		// The first failures open every pool slot; later ones must add no connection.
		for (int i = 0; i < 3; i++)
			failRead(db);
		// Counted after the warm-up, so pool growth during it is not taken for a leak.
		int before = openConnections(db);
		for (int i = 0; i < 3; i++)
			failRead(db);
		// A connection kept by each failed read would raise the count by three.
		assertEquals(before, openConnections(db));
	}

	private static void failRead(CERDBManager db)
	{
		try
		{
			db.read("SELECT * FROM NoSuchTable");
			fail("a read of an absent table must fail");
		}
		catch (E911AdminException expected)
		{
		}
	}

	private static int openConnections(CERDBManager db) throws Exception
	{
		// pg_stat_activity has one row per backend, so this counts all connections to the test
		// database, including the one running this query.
		ResultSet rs = db.read("SELECT count(*) FROM pg_stat_activity WHERE datname = current_database()");
		try
		{
			rs.next();
			return rs.getInt(1);
		}
		finally
		{
			// Released in finally, so the connection goes back even if next or getInt throws.
			db.releaseConnection(rs);
		}
	}

	@Test
	public void serverGroupWithNoStoredLanguageLoads() throws Exception
	{
		// The stored Language is saved here and written back in finally.
		Object[] language = TestDb.row("SELECT Language FROM CERServerGroup");
		TestDb.write("UPDATE CERServerGroup SET Language = NULL");
		try
		{
			E911ServerGroupParameters.instance().refresh();
			assertEquals("CERServerGroup", E911ServerGroupParameters.instance().getServerGroupName());
		}
		finally
		{
			TestDb.write("UPDATE CERServerGroup SET Language = ?", language);
			// A second refresh makes later tests see the restored Language.
			E911ServerGroupParameters.instance().refresh();
		}
	}
}
