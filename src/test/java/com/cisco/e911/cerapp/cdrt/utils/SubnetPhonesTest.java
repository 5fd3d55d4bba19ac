package com.cisco.e911.cerapp.cdrt.utils;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.TestDb;
import com.cisco.e911.cerapp.cdrt.beans.IPSubnetPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.SubnetDetailsBean;
import com.cisco.e911.destandin.DiscoveryEngineStandIn;
import com.cisco.e911.server.CallRoutingTest;

import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The subnet export of the "cdrt" remote service of the running server: the phones the discovery engine reports
 * (etc/DiscoveryEngine.properties: 1001 at 127.0.0.11, 1002 at 127.0.0.12) are listed under the subnet they are in.
 */
public class SubnetPhonesTest
{
	private static Object subnet;
	private static DiscoveryEngineStandIn engine;

	@BeforeClass
	public static void start() throws Exception
	{
		subnet = TestDb.row("INSERT INTO CERIPSubnets (IPSubnetID, IPSubnetMask, fkERL, Location) SELECT '127.0.0.0',"
				+ " '255.255.255.0', ERLID, 'Lab' FROM CERERL WHERE Name = 'Default' RETURNING IPSubnetRecordID")[0];
		CallRoutingTest.startServer();
		engine = DiscoveryEngineStandIn.start("etc/DiscoveryEngine.properties");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (engine != null)
			engine.stop();
		TestDb.write("DELETE FROM CERIPSubnets WHERE IPSubnetRecordID = ?", subnet);
	}

	@Test
	public void subnetDetailsListTheSubnetsPhones() throws Exception
	{
		CerAppServiceInterface service = (CerAppServiceInterface) LocateRegistry.getRegistry(2800).lookup("cdrt");
		List<IPSubnetPhoneBean> phones = new ArrayList<IPSubnetPhoneBean>();
		// The server lists a subnet's phones once the engine's first discovery is done.
		for (int i = 0; i < 60 && phones.isEmpty(); i++, Thread.sleep(1000))
			for (SubnetDetailsBean s : service.getIPSubnetDetails().getSubnetBean())
				if (s.getSubnetID().equals("127.0.0.0"))
					phones = s.getSubnetphoneBean();
		assertEquals(2, phones.size());
		IPSubnetPhoneBean phone = phones.get(0);
		assertEquals("1001", phone.getPhone_extn());
		assertEquals("127.0.0.11", phone.getPhone_ip().trim());
		assertEquals("00-00-00-00-10-01", phone.getPhone_mac().trim());
	}
}
