package com.cisco.e911.server.serverGroup;

import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.E911AdminModel;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The admin app's first request writes this machine's host name into the server's own row and sends
 * "Add Server" for it (E911AdminModel.insertServers); the server stays the active server.
 */
public class OwnPeerReAddedTest
{
	@Test
	public void ownPeerReAddedLeavesTheServerActive() throws Exception
	{
		E911AdminModel.readfromPref();
		E911Bootstrap.instance().init();
		ServerGroupManager.instance().loadPeerParameters(false);
		assertTrue("active at start", ServerGroupManager.instance().isActive());

		TestDb.write("UPDATE CERServer SET HostAddress = ? WHERE ServerId = 'Publisher'", E911Bootstrap.instance().getCERHostName());
		Hashtable data = new Hashtable();
		data.put("ServerName", "Publisher");
		ServerGroupManager.instance().processEvent(new E911Event(null, "e911.servlet.server", null,
				new String[] {"e911.server.serverGroup"}, null, data, "Add", "Server"));
		assertTrue("active after the admin app's Add Server", ServerGroupManager.instance().isActive());
	}
}
