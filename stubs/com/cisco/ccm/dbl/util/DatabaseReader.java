// Stand-in for the platform's database reader (not served by any registry here): reads this server's own
// database through the project's CERDBManager.
package com.cisco.ccm.dbl.util;

import com.cisco.e911.db.CERDBManager;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

public class DatabaseReader
{
	private static final DatabaseReader INSTANCE = new DatabaseReader();

	public static DatabaseReader getInstance()
	{
		return INSTANCE;
	}

	/** Names of the tables of the current schema, in name order. */
	public Vector getTableNames() throws Exception
	{
		Vector names = new Vector();
		ResultSet rs = CERDBManager.getInstance().read(
				"SELECT table_name FROM information_schema.tables WHERE table_schema = current_schema() ORDER BY table_name");
		try
		{
			while (rs.next())
			{
				names.add(rs.getString(1));
			}
		}
		finally
		{
			CERDBManager.getInstance().releaseConnection(rs);
		}
		return names;
	}

	/** Runs the query: the first element is a Vector of the column names, then one Vector of strings per row. */
	public Vector readTable(String query) throws Exception
	{
		Vector table = new Vector();
		ResultSet rs = CERDBManager.getInstance().read(query);
		try
		{
			ResultSetMetaData md = rs.getMetaData();
			Vector names = new Vector();
			for (int i = 1; i <= md.getColumnCount(); i++)
			{
				names.add(md.getColumnName(i));
			}
			table.add(names);
			while (rs.next())
			{
				Vector row = new Vector();
				for (int i = 1; i <= md.getColumnCount(); i++)
				{
					row.add(rs.getString(i));
				}
				table.add(row);
			}
		}
		finally
		{
			CERDBManager.getInstance().releaseConnection(rs);
		}
		return table;
	}
}
