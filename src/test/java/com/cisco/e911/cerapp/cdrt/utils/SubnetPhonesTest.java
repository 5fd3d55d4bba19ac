package com.cisco.e911.cerapp.cdrt.utils;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.TestDb;
import com.cisco.e911.cerapp.cdrt.beans.IPSubnetPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.SubnetDetailsBean;
import com.cisco.e911.destandin.DiscoveryEngineStandIn;
import com.cisco.e911.server.CallRoutingTest;
import com.cisco.e911.systemadmin.CERIPSubnetPhonesParams;
import com.cisco.e911.systemadmin.E911PortManager;

import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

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
		TestDb.write("INSERT INTO CERIPSubnets (IPSubnetID, IPSubnetMask, fkERL, Location, IsIPv6) SELECT id, '64', ERLID,"
				+ " 'Lab', true FROM CERERL, (VALUES ('2001:db8:26::'), ('2001:db8:27::')) v (id) WHERE Name = 'Default'");
		CallRoutingTest.startServer();
		engine = DiscoveryEngineStandIn.start("etc/DiscoveryEngine.properties");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (engine != null)
			engine.stop();
		TestDb.write("DELETE FROM CERIPSubnets WHERE IPSubnetRecordID = ? OR IPSubnetID LIKE '2001:db8:2_::'", subnet);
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

	@Test
	public void adminSubnetPhonesPageBesideAnIpv6Subnet() throws Exception
	{
		// As the admin page's subnet phones: five status entries, then the phones; the IPv6 subnets' masks are no
		// IPv4 masks to sort by.
		E911PortManager ports = E911PortManager.getInstance();
		Vector page = new Vector();
		for (int i = 0; i < 60 && page.size() <= 5; i++, Thread.sleep(1000))
		{
			ports.getAllPhonesForIPSubnet("127.0.0.0", "255.255.255.0");
			page = ports.getIPSubnetPhonesPage(1, 20, "127.0.0.0", "255.255.255.0", "f");
		}
		assertEquals(page.toString(), 7, page.size());
		assertEquals("1002", ((CERIPSubnetPhonesParams) page.get(6))._phoneExt);
	}
}
