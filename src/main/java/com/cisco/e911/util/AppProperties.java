package com.cisco.e911.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A settings file (java.util.Properties format) with typed lookups.
 */
public class AppProperties extends Properties
{
	/**
	 * Loads a settings file named relative to the application: the name is looked up, in
	 * order, as a file under the working directory (a leading '/' is ignored, so
	 * "/etc/E911Messages.properties" and "etc/E911Messages.properties" name the same file), then
	 * as a class path resource (inside a web application: WEB-INF/classes/etc/...).
	 */
	public static AppProperties loadProperties(String name) throws IOException
	{
		String rel = name.startsWith("/") ? name.substring(1) : name;
		File file = new File(rel);
		if (file.isFile())
		{
			return load(file.getPath());
		}
		InputStream in = AppProperties.class.getResourceAsStream("/" + rel);
		if (in == null)
		{
			throw new FileNotFoundException("Properties file not found: " + rel);
		}
		try
		{
			AppProperties p = new AppProperties();
			p.load(in);
			return p;
		}
		finally
		{
			in.close();
		}
	}

	/** Loads the settings file at exactly this path. */
	public static AppProperties load(String path) throws IOException
	{
		AppProperties p = new AppProperties();
		try (InputStream in = new FileInputStream(path))
		{
			p.load(in);
		}
		return p;
	}

	/** Splits str at any of the delimiter characters; empty pieces are dropped. */
	public static String[] tokenize(String str, String delimiters)
	{
		StringTokenizer st = new StringTokenizer(str, delimiters);
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = st.nextToken();
		}
		return result;
	}

	/** The value of key as written, or null when absent. */
	public String getString(String key)
	{
		return getProperty(key);
	}

	/** The value of key split at the delimiter characters, or null when absent. */
	public String[] getStringArray(String key, String delimiters)
	{
		String value = getString(key);
		return (value == null) ? null : tokenize(value, delimiters);
	}

	/** The value of key as an int, or def when absent or not a number. */
	public int getIntProperty(String key, int def)
	{
		String value = getString(key);
		try
		{
			return (value == null) ? def : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException ex)
		{
			return def;
		}
	}

	/** The value of key as a boolean ("true" in any case), or def when absent. */
	public boolean getBoolProperty(String key, boolean def)
	{
		String value = getString(key);
		return (value == null) ? def : Boolean.parseBoolean(value.trim());
	}
}
