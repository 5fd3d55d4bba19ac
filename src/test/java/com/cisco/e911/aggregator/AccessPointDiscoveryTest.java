package com.cisco.e911.aggregator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestAxl;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.offpremises.AXLListChanges;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.systemadmin.E911AdminModel;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wireless access points a discovery reads from the call manager over AXL (here the AXL stand-in, on a
 * free port), grouped as the discovery stores them.
 */
public class AccessPointDiscoveryTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestAxl.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TestAxl.stop();
	}

	@Test
	public void discoveryStoresTheCallManagersAccessPoints() throws Exception
	{
		// As the server's start reads its settings and loads the clusters, and a discovery's completion sets the
		// engine and the version its call manager reported.
		E911AdminModel.readfromPref();
		E911CCMClusterManager.instance().refresh();
		AccessPointDiscoverManager._engineId = "Default_DE";
		AccessPointDiscoverManager.ccmversionlistorg = new HashMap<String, String>();
		AccessPointDiscoverManager.ccmversionlistorg.put("127.0.0.1", "12.5");
		AccessPointDiscoverManager manager = new AccessPointDiscoverManager();
		HashMap<String, E911AccessPoints> table = manager.getaccesspointmaping(manager.readAccesspointDetails());
		assertEquals(table.toString(), 2, table.size());
		for (String ap : new String[] {"ap1", "ap2"})
		{
			String name = TestAxl.settings.getProperty("accesspoint." + ap + ".name");
			String bssid = TestAxl.settings.getProperty("accesspoint." + ap + ".bssid");
			E911AccessPoints found = table.get(name + "(" + bssid + ")");
			assertTrue(table.keySet().toString(), found != null);
			assertEquals(TestAxl.settings.getProperty("accesspoint." + ap + ".location"), found.getWaplocation());
		}
	}

	@Test
	public void erlKeepsItsAccessPointsWhileTheServerGivesNoList() throws Exception
	{
		// With no server running here, the server gives no access point map: the list is unknown.
		Assume.assumeTrue(SystemUpdateManager.getInstance().getAccessPointList() == null);
		assertTrue(E911AccessPointManager.instance().isAccessPointPresentInERL("Default"));
	}

	@Test
	public void renamedAccessPointKeepsItsNewNameBesideOtherChangedTags() throws Exception
	{
		// The call manager's change queue holds one update of an access point: its name and its address changed.
		E911AdminModel.readfromPref();
		AXLListChanges changes = new AXLListChanges();
		changes.clustername = "127.0.0.1";
		changes.parseAXLResponse("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><listChangeResponse><return>"
				+ "<queueInfo><firstChangeId>1</firstChangeId><lastChangeId>1</lastChangeId><nextStartChangeId>2</nextStartChangeId><queueId>q1</queueId></queueInfo>"
				+ "<changes><change type=\"InfrastructureDevice\" uuid=\"ap-1\"><action>u</action><changedTags>"
				+ "<changedTag name=\"name\">AP-Hall</changedTag><changedTag name=\"ipv4Address\">127.0.0.23</changedTag>"
				+ "</changedTags></change></changes></return></listChangeResponse></soapenv:Body></soapenv:Envelope>", true);
		HashMap<?, ?> update = (HashMap<?, ?>) ((HashMap<?, ?>) changes.getChangeMap().get("infrastructure")).get("u(ap-1)");
		assertEquals("{name=AP-Hall}", String.valueOf(update));
	}
}
