/*
 * Seeds two ERLs and three subnets through TestDb, reloads the subnet managers, and checks which
 * ERL and location CERIPSubnetPhonesManager gives for sample addresses. Each test runs between
 * configureSubnets and removeSubnets, so the rows exist only for that test.
 */
package com.cisco.e911.aggregator.locatePhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cisco.e911.TestDb;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.util.E911AdminException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Locating a phone by its IP address: the configured subnets (from the database) map an address
 * to an ERL and a location, the most specific subnet first.
 */
public class IPSubnetLocationTest
{
	private static final String WIDE = "TEST_ERL_WIDE", NARROW = "TEST_ERL_NARROW";

	@Before
	public void configureSubnets() throws Exception
	{
		// Clears rows that an interrupted earlier run may have left, so the ERL names are not
		// inserted twice.
		removeSubnets();
		TestDb.write("INSERT INTO CERERL (Name) VALUES (?), (?)", WIDE, NARROW);
		subnet("10.99.0.0", "255.255.0.0", WIDE, "Campus", false);
		subnet("10.99.5.0", "255.255.255.0", NARROW, "Building 5", false);
		subnet("10.98.0.0", "255.255.0.0", WIDE, "Lab", true);
		// Both managers are refreshed after the inserts so that the lookups see the rows just
		// written.
		CERIPSubnetManager.instance().refresh();
		CERIPSubnetPhonesManager.instance().refresh();
	}

	private static void subnet(String id, String mask, String erl, String location, boolean nonTrackable) throws Exception
	{
		// fkERL is taken from the ERL row found by name, so an unknown name inserts nothing.
		TestDb.write("INSERT INTO CERIPSubnets (IPSubnetID, IPSubnetMask, fkERL, Location, isnontrackable)"
				+ " SELECT ?, ?, ERLID, ?, ? FROM CERERL WHERE Name = ?", id, mask, location, nonTrackable, erl);
	}

	@After
	public void removeSubnets() throws Exception
	{
		// Subnets are deleted first because they reference the ERLs deleted next.
		TestDb.write("DELETE FROM CERIPSubnets WHERE fkERL IN (SELECT ERLID FROM CERERL WHERE Name IN (?, ?))", WIDE, NARROW);
		TestDb.write("DELETE FROM CERERL WHERE Name IN (?, ?)", WIDE, NARROW);
	}

	@Test
	public void phoneAddressSelectsTheMostSpecificSubnet() throws Exception
	{
		CERIPSubnetPhonesManager subnets = CERIPSubnetPhonesManager.instance();
		assertEquals(NARROW, subnets.getERLGivenIpAddress("10.99.5.20"));
		assertEquals(WIDE, subnets.getERLGivenIpAddress("10.99.6.1"));
		// An address in no subnet gives null for the ERL but an empty string for the location.
		assertNull(subnets.getERLGivenIpAddress("192.0.2.1"));
		// Phones in a subnet marked not trackable get no ERL from it.
		assertEquals("", subnets.getERLGivenIpAddress("10.98.1.1"));
		assertNull(subnets.getERLGivenIpAddress("None"));

		assertEquals("Building 5", subnets.getLocationForIpsubnet("10.99.5.20"));
		assertEquals("Campus", subnets.getLocationForIpsubnet("10.99.200.1"));
		assertEquals("", subnets.getLocationForIpsubnet("192.0.2.1"));
	}

	@Test(expected = E911AdminException.class)
	public void malformedAddressIsRefused() throws Exception
	{
		// 300 is out of range for an octet, so the lookup throws E911AdminException.
		CERIPSubnetPhonesManager.instance().getERLGivenIpAddress("10.99.5.300");
	}
}
