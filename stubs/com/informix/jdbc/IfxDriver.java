// Stand-in for the Informix server's JDBC driver (er.dbl.jdbcdriver), whose server can't be had here:
// it hands each statement to the PostgreSQL driver that accepts the URL, rewriting outside quoted
// literals only the Informix forms the schema can't meet: UNIQUE right after SELECT to DISTINCT, a
// double-quoted literal to a single-quoted one, the bare word CURRENT to CURRENT_TIMESTAMP, and an empty
// literal given to a number column (SET col = '', or at the column's place in INSERT ... VALUES) to
// NULL, which Informix stores for it.
// Loading it puts it before the other registered drivers, so DriverManager gives its connections.
package com.informix.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IfxDriver implements Driver
{
	private static final Set<String> TAKES_SQL = Set.of("prepareStatement", "prepareCall", "nativeSQL", "execute",
			"executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");
	private static final Pattern WORDS = Pattern.compile("(?i)\\b(SELECT\\s+)UNIQUE\\b|\\bCURRENT\\b");
	private static final Pattern ASSIGNED = Pattern.compile("(\\w+)\\s*=\\s*$");
	private static final Pattern INSERTED = Pattern.compile("(?is)\\bINSERT\\s+INTO\\s+\\S+\\s*\\(([^)]*)\\)\\s*VALUES\\s*\\((.*)$");
	/** The column names that are numbers in every table that has them, read once. */
	private static Set<String> numberColumns;

	static
	{
		try
		{
			List<Driver> others = Collections.list(DriverManager.getDrivers());
			for (Driver d : others)
				DriverManager.deregisterDriver(d);
			DriverManager.registerDriver(new IfxDriver());
			for (Driver d : others)
				DriverManager.registerDriver(d);
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		Driver d = delegate(url);
		return d == null ? null : (Connection) wrap(d.connect(url, info), Connection.class, null);
	}

	public boolean acceptsURL(String url) throws SQLException
	{
		return delegate(url) != null;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		Driver d = delegate(url);
		return d == null ? new DriverPropertyInfo[0] : d.getPropertyInfo(url, info);
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	private static Driver delegate(String url) throws SQLException
	{
		for (Driver d : Collections.list(DriverManager.getDrivers()))
			if (!d.getClass().getName().equals(IfxDriver.class.getName()) && d.acceptsURL(url))
				return d;
		return null;
	}

	/**
	 * The connection, its statements and their result sets pass through a proxy that rewrites the SQL
	 * given to them and answers getConnection/getStatement with the proxy they came from.
	 */
	private static Object wrap(Object target, Class<?> type, Object parent)
	{
		return Proxy.newProxyInstance(IfxDriver.class.getClassLoader(), new Class<?>[] {type}, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
			{
				String name = m.getName();
				if (name.equals("equals"))
					return proxy == args[0];
				if ((name.equals("getConnection") || name.equals("getStatement")) && parent != null)
					return parent;
				if (args != null && args.length > 0 && args[0] instanceof String && TAKES_SQL.contains(name))
					args[0] = rewrite((String) args[0], target);
				Object result;
				try
				{
					result = m.invoke(target, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
				Class<?> r = m.getReturnType();
				if (result != null && (Statement.class.isAssignableFrom(r) || r == ResultSet.class))
					return wrap(result, r, proxy);
				return result;
			}
		});
	}

	/**
	 * Rewrites the Informix forms outside single-quoted literals; a double-quoted literal becomes one, and an
	 * empty one given to a number column becomes NULL.
	 */
	static String rewrite(String sql, Object target) throws SQLException
	{
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < sql.length())
		{
			char c = sql.charAt(i);
			if (c == '\'' || c == '"')
			{
				StringBuilder lit = new StringBuilder("'");
				int j = i + 1;
				for (; j < sql.length(); j++)
				{
					char d = sql.charAt(j);
					if (d == c && j + 1 < sql.length() && sql.charAt(j + 1) == c)
						j++;
					else if (d == c)
						break;
					lit.append(d == '\'' ? "''" : String.valueOf(d));
				}
				if (lit.length() == 1 && numberColumn(target, column(out.toString())))
					out.append("NULL");
				else
					out.append(lit).append('\'');
				i = j + 1;
			}
			else
			{
				int j = i;
				while (j < sql.length() && sql.charAt(j) != '\'' && sql.charAt(j) != '"')
					j++;
				Matcher w = WORDS.matcher(sql.substring(i, j));
				StringBuffer part = new StringBuffer();
				while (w.find())
					w.appendReplacement(part, w.group(1) != null ? "$1DISTINCT" : "CURRENT_TIMESTAMP");
				out.append(w.appendTail(part));
				i = j;
			}
		}
		return out.toString();
	}

	/** The column a value that follows this SQL is given to: the one before "=", or the INSERT's at its place. */
	private static String column(String before)
	{
		Matcher m = ASSIGNED.matcher(before);
		if (m.find())
			return m.group(1);
		m = INSERTED.matcher(before.replaceAll("'([^']|'')*'", "''"));
		if (!m.find())
			return null;
		String[] columns = m.group(1).split(",");
		int at = m.group(2).split(",", -1).length - 1;
		return at < columns.length ? columns[at].trim() : null;
	}

	private static synchronized boolean numberColumn(Object target, String column) throws SQLException
	{
		if (column == null)
			return false;
		if (numberColumns == null)
		{
			Connection c = target instanceof Connection ? (Connection) target : ((Statement) target).getConnection();
			Set<String> names = new HashSet<String>();
			try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT column_name FROM information_schema.columns"
					+ " WHERE table_schema = current_schema() GROUP BY column_name"
					+ " HAVING bool_and(data_type IN ('smallint', 'integer', 'bigint', 'numeric'))"))
			{
				while (rs.next())
					names.add(rs.getString(1));
			}
			numberColumns = names;
		}
		return numberColumns.contains(column.toLowerCase());
	}
}
