/*
 * Each call opens its own JDBC connection at the jdbcurl preference of er.dbl and binds the values
 * in order to the ? marks. It closes the result set, statement and connection before returning, so
 * nothing stays open between calls.
 */
package com.cisco.e911;

import com.cisco.e911.common.CERUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Test fixtures: reads and writes rows directly, on the database that etc/CERPreferences.properties names.
 */
public class TestDb
{
	public static Object[] row(String sql, Object... values) throws Exception
	{
		try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, values); ResultSet rs = ps.executeQuery())
		{
			// No row gives null; only the first row is read, its columns in select order.
			if (!rs.next())
				return null;
			Object[] row = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = rs.getObject(i + 1);
			return row;
		}
	}

	public static int write(String sql, Object... values) throws Exception
	{
		try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, values))
		{
			return ps.executeUpdate();
		}
	}

	private static Connection connect() throws Exception
	{
		return DriverManager.getConnection(CERUtils.getPref(0, "er.dbl", "jdbcurl", ""));
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... values) throws Exception
	{
		PreparedStatement ps = c.prepareStatement(sql);
		// JDBC numbers parameters from 1.
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}
}
