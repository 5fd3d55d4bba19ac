/*
 * Creates two E911PageHandler objects with different records and checks that a page sorted by
 * ZoneName from the first holds only its own records.
 */
package com.cisco.e911.systemadmin;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search pages' pager (E911PageHandler) as two requests use it at once, each with the records
 * it read.
 */
public class E911PageHandlerTest
{
	@BeforeClass
	public static void readSettings() throws Exception
	{
		E911AdminModel.readfromPref();
	}

	/**
	 * Each name becomes a one-column row, the shape the handler pages.
	 */
	private static Vector<Object> rows(String... names)
	{
		Vector<Object> rows = new Vector<>();
		for (String name : names)
			rows.add(new Vector<>(Arrays.asList(name)));
		return rows;
	}

	@Test
	public void eachHandlerPagesTheRecordsItWasGiven() throws Exception
	{
		HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> null);
		Vector<Object> fields = new Vector<>(Arrays.asList("ZoneName"));
		E911PageHandler one = new E911PageHandler(fields, rows("Lobby", "Floor 2"));
		new E911PageHandler(fields, rows("Warehouse"));

		// Start 0 and size 20 cover both rows; sorted on ZoneName, "Floor 2" comes before "Lobby",
		// and the second handler's "Warehouse" must not appear.
		assertEquals(rows("Floor 2", "Lobby"), one.getSortedPage(0, 20, new Vector<>(), 0, "ZoneName", session, false));
	}
}
