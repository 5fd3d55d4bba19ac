package com.cisco.e911.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The pager alert settings: the label printed before each field of a pager message and, under
 * _CONTAINS, the fields the message holds, joined by "+". They are kept in
 * etc/PagerConfig.properties under the E911 root.
 */
public class E911PagerParams
{
	public static final String _EXTENSION = "EXTENSION";
	public static final String _ERL = "ERL";
	public static final String _LOCATION = "LOCATION";
	public static final String _TIME_OF_CALL = "TIME OF CALL";
	public static final String _SERVER_NAME = "SERVER NAME";
	public static final String _CONTAINS = "CONTAINS";

	private static File configFile()
	{
		return new File(CERUtils.getE911Root(), "etc" + File.separator + "PagerConfig.properties");
	}

	public static Hashtable getDefaultParamValues()
	{
		Hashtable ht = new Hashtable();
		ht.put(_EXTENSION, "Extension");
		ht.put(_ERL, "ERL");
		ht.put(_LOCATION, "Location");
		ht.put(_TIME_OF_CALL, "Time");
		ht.put(_SERVER_NAME, "Server");
		ht.put(_CONTAINS, _EXTENSION + "+" + _ERL + "+" + _LOCATION + "+" + _TIME_OF_CALL + "+");
		return ht;
	}

	/** The saved settings, or the defaults while none are saved or the file cannot be read. */
	public static Hashtable readConfig()
	{
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(configFile()))
		{
			props.load(in);
		}
		catch (Exception e)
		{
			return getDefaultParamValues();
		}
		return new Hashtable(props);
	}

	/** The settings as the text of the settings file. */
	public static String fromHashTabletoString(Hashtable ht)
	{
		Properties props = new Properties();
		props.putAll(ht);
		StringWriter out = new StringWriter();
		try
		{
			props.store(out, "Pager alert settings");
		}
		catch (Exception e)
		{
			// a StringWriter does not fail
		}
		return out.toString();
	}

	/** Saves the settings text and returns the status to show. */
	public static String writeConfig(String data)
	{
		Properties props = new Properties();
		File file = configFile();
		try
		{
			props.load(new StringReader(data));
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file))
			{
				props.store(out, "Pager alert settings");
			}
			return "Pager settings updated";
		}
		catch (Exception e)
		{
			return "Failed to update pager settings: " + e.getMessage();
		}
	}
}
