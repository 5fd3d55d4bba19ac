package com.cisco.e911.aggregator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.aggregator.systemadmin.CERBulkPortUpdates;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.common.peer.E911PeerManager;
import com.cisco.e911.db.CERDiscoveryEngineManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.destandin.DiscoveryEngineStandIn;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911PortManager;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The phone-tracking job as the server runs it: the aggregator registers the discovery engine
 * stand-in (Default_DE on this machine), runs the initial discovery, and keeps the phones it
 * reports on the switch ports where the server looks them up. The seed switch 127.0.0.1 is added
 * for the class; the engine places 1001 on port 1/1, 1002 on 1/2 and 1003 on a switch that is no
 * seed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneTrackingTest
{
	private static final String ENGINE = "Default_DE", SWITCH = "127.0.0.1";
	private static final String MAC1 = "00-00-00-00-10-01", MAC2 = "00-00-00-00-10-02", MAC3 = "00-00-00-00-10-03";
	private static final int START = 1002, IDLE = 1006;

	private static Object _seedSwitch;
	private static Object[] _ccmNode;
	private static File _phones, _settings;
	private static DiscoveryEngineStandIn _engine;
	private static DiscoveryEngineParams _params;

	@BeforeClass
	public static void engineJoins() throws Exception
	{
		// The aggregator and the engine bind fixed ports; a server or engine running on this
		// machine holds them (and would be taken over), so the class then does not run.
		Assume.assumeTrue(free(2757) && free(DiscoveryEngineStandIn.REGISTRY_PORT) && free(Aggregator._aggDE_PeerTCPPort));
		// The discovery rewrites the call manager nodes of the cluster; they are put back at the end.
		_ccmNode = TestDb.row("SELECT fkCERCCMClusterAttributes, IPAddress, Version FROM CERCCMList");
		_seedSwitch = TestDb.row("INSERT INTO CERSeedSwitches (HostOrIP, IP, fkDiscoveryEngine) SELECT ?, ?, pkId FROM CERDiscoveryEngine"
				+ " WHERE Name = ? RETURNING SeedSwitchID", SWITCH, SWITCH, ENGINE)[0];
		_phones = File.createTempFile("phones", ".properties");
		write(_phones, "phones=1001,1002,1003\n" + phone("1001") + phone("1002") + phone("1003"));
		_settings = File.createTempFile("engine", ".properties");
		placePhones("1/2");
		_engine = DiscoveryEngineStandIn.start(_settings.getPath());
		// The settings the server's start loads before its subsystems.
		E911AdminModel.readfromPref();
		E911Bootstrap.instance().init();
		E911ServerGroupParameters.instance().init();
		E911ServerManager.instance().init();
		CERDiscoveryEngineManager.instance().init();
		E911CCMClusterManager.instance().init();
		E911SwitchManager.instance().init();
		E911MailSettingsParams.getInstance().init();
		Aggregator.instance().init();
		_params = Aggregator.instance().getDiscoveryEngineForId(ENGINE);
		waitFor(() -> _params.isInitialDiscoveryComplete() && idle());
	}

	@AfterClass
	public static void engineLeaves() throws Exception
	{
		if (_seedSwitch == null)
			return;
		if (_engine != null)
		{
			Aggregator.instance().cleanup();
			DiscoveryPeerManager.instance().cleanup();
			try
			{
				_engine.stop();
			}
			catch (Exception alreadyStopped)
			{
			}
		}
		TestDb.write("DELETE FROM CERSeedSwitches WHERE SeedSwitchID = ?", _seedSwitch);
		if (_ccmNode != null)
		{
			TestDb.write("DELETE FROM CERCCMList WHERE fkCERCCMClusterAttributes = ?", _ccmNode[0]);
			TestDb.write("INSERT INTO CERCCMList (fkCERCCMClusterAttributes, IPAddress, Version) VALUES (?, ?, ?)", _ccmNode);
		}
		_phones.delete();
		_settings.delete();
	}

	private static boolean free(int port)
	{
		try (ServerSocket socket = new ServerSocket(port))
		{
			return true;
		}
		catch (Exception inUse)
		{
			return false;
		}
	}

	private static String phone(String ext)
	{
		return "phone." + ext + ".device=SEP00000000" + ext + "\nphone." + ext + ".ip=127.0.0." + ext.substring(3) + "\n";
	}

	private static void placePhones(String port1002) throws Exception
	{
		write(_settings, "callmanager=" + _phones.getPath() + "\nccm.version=12.5\n"
				+ "phone.1001.switch=" + SWITCH + "\nphone.1001.port=1/1\n"
				+ "phone.1002.switch=" + SWITCH + "\nphone.1002.port=" + port1002 + "\n"
				+ "phone.1003.switch=192.0.2.1\nphone.1003.port=1/3\n");
	}

	private static void write(File file, String text) throws Exception
	{
		try (FileWriter out = new FileWriter(file))
		{
			out.write(text);
		}
	}

	private static boolean idle()
	{
		return _params.getState().getStateId() == IDLE && _params.getEngineDiscoveryState() == 0;
	}

	private static void waitFor(BooleanSupplier condition) throws Exception
	{
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static CERSwitchPortIdentifier portOf(String mac)
	{
		CERPhoneDetails phone = (CERPhoneDetails) _params.getDataStore().getPhoneInfo().get(mac);
		return _params.getDataStore().getSwitchPortForPhone(mac, phone.getTrackedDeviceName());
	}

	@Test
	public void discoveryPlacesEachPhoneOnItsPort() throws Exception
	{
		assertTrue(_params.getEngineStatus().isDEActive());
		assertEquals(3, _params.getDataStore().getPhoneInfo().size());
		assertEquals(new CERSwitchPortIdentifier(SWITCH, "1/1"), portOf(MAC1));
		assertEquals(new CERSwitchPortIdentifier(SWITCH, "1/2"), portOf(MAC2));
		assertEquals("1001", ((CERPhoneDetails) _params.getDataStore().getPhoneInfo().get(MAC1)).getExtensions()[0]);
		// A phone behind a switch that is no seed is known but not located.
		assertNull(portOf(MAC3));
		assertTrue(_params.getDataStore().getUnlocatedPhoneEntries().containsKey(MAC3));
		assertTrue(_params.getDataStore().getSwitchPortInfo().containsKey(SWITCH));
	}

	@Test
	public void locationWithACommaComesBackUnchangedFromTheExportedPortFile() throws Exception
	{
		File file = File.createTempFile("ports", ".csv");
		try
		{
			E911PortManager.getInstance().setLocation(SWITCH, "1/1", "BLDG 4, FLOOR 2", "SwitchPortType");
			assertEquals("PortExportSuccessful", CERBulkPortUpdates.instance().exportPortDetails(file.getPath()).get("Status"));
			CERBulkPortUpdates.instance().importPortDetails(file.getPath(), "admin", "127.0.0.1");
			assertEquals("BLDG 4, FLOOR 2", TestDb.row("SELECT Location FROM CERSwitchPortLocation WHERE SwitchIPAddress = ?", SWITCH)[0]);
		}
		finally
		{
			TestDb.write("DELETE FROM CERSwitchPortLocation WHERE SwitchIPAddress = ?", SWITCH);
			file.delete();
		}
	}

	@Test
	public void movedPhoneIsTracked() throws Exception
	{
		placePhones("1/7");
		Aggregator.instance().startIncrementalDiscovery();
		waitFor(() -> idle() && new CERSwitchPortIdentifier(SWITCH, "1/7").equals(portOf(MAC2)));
		assertEquals(new CERSwitchPortIdentifier(SWITCH, "1/1"), portOf(MAC1));
	}

	@Test
	public void silentEngineGoesOutOfService() throws Exception
	{
		_engine.stop();
		// Each heartbeat check without a keep-alive counts one missed period.
		Method check = E911PeerManager.class.getDeclaredMethod("checkPeerHeartBeat");
		check.setAccessible(true);
		for (int i = 0; i < DiscoveryPeerManager.instance().getHeartBeatCount(); i++)
			check.invoke(DiscoveryPeerManager.instance());
		assertFalse(_params.getEngineStatus().isDEActive());
		assertEquals(START, _params.getState().getStateId());
	}

	@Test
	public void switchOfStoppedEngineIsDeleted() throws Exception
	{
		// The engine is out of service (above), so the store drops the switch and its phones itself.
		Aggregator.instance().deleteSwitch(SWITCH, ENGINE);
		assertNull(portOf(MAC1));
		assertNull(portOf(MAC2));
	}
}
