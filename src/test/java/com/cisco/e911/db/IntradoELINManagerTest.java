/*
 * Inserts ELIN status rows for two ERLs and checks that a lookup by ERL and secondary status
 * returns only the given ERL's row; removeEntries deletes both rows after each test.
 */
package com.cisco.e911.db;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.TestDb;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The ELIN entries of the ERLs as IntradoELINManager reads them from IntradoELINStatus.
 */
public class IntradoELINManagerTest
{
	private static final int ERL1 = -4701, ERL2 = -4702;

	@After
	public void removeEntries() throws Exception
	{
		// Deletes by ERL id, so only the rows of these two ids go.
		TestDb.write("DELETE FROM IntradoELINStatus WHERE ERLID IN (?, ?)", ERL1, ERL2);
	}

	@Test
	public void entriesBySecondaryStatusAreThoseOfTheGivenErl() throws Exception
	{
		TestDb.write("INSERT INTO IntradoELINStatus (ERLID, ELIN, ALIUpdateStatus, SecStatusResType) VALUES (?, '4085554701', 1, '3')", ERL1);
		// Both rows have secondary status '3', so only the ERL filter can keep this one out.
		TestDb.write("INSERT INTO IntradoELINStatus (ERLID, ELIN, ALIUpdateStatus, SecStatusResType) VALUES (?, '4085554702', 1, '3')", ERL2);
		Vector entries = IntradoELINManager.instance().getAllIntradoELINListBySecStatus(ERL1, 3);
		assertEquals(1, entries.size());
		assertEquals("4085554701", ((IntradoELINDetails) entries.firstElement()).getELIN());
	}
}
