package com.cisco.e911.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Helpers shared by the server and the web applications: the preferences, the E911 root folder,
 * the trace packages, the service names and Java serialization of results.
 *
 * The preferences live in one settings file, etc/CERPreferences.properties under the working
 * directory (or the file the system property e911.prefs names), each written "hive.key=value",
 * for example er.dbl.jdbcurl. The file is read again when it changed on disk, so every process
 * that shares it sees the same values.
 */
public class CERUtils
{
	/** The trace packages shown on the admin pages. */
	private static final String[] DISPLAY_PACKAGES = {"CER_TELEPHONY", "CER_PHONETRACKINGENGINE",
			"CER_REMOTEUPDATE", "CER_DATABASE", "CER_CALLENGINE", "CER_ONSITEALERT", "CER_CLUSTER",
			"CER_SYSADMIN", "CER_GROUP", "CER_AGGREGATOR", "CER_PROVIDER"};

	/** Every trace package of the code: the displayed ones and those traced internally. */
	private static final String[] E911_PACKAGES = {"CER_TELEPHONY", "CER_PHONETRACKINGENGINE",
			"CER_REMOTEUPDATE", "CER_DATABASE", "CER_CALLENGINE", "CER_ONSITEALERT", "CER_CLUSTER",
			"CER_SYSADMIN", "CER_GROUP", "CER_AGGREGATOR", "CER_PROVIDER", "CER_ACCESSPOINT",
			"CER_AUDIT"};

	private static final Properties _prefs = new Properties();
	private static long _prefsModified = -1;

	private static File prefsFile()
	{
		String name = System.getProperty("e911.prefs");
		if (name != null && name.length() > 0)
		{
			return new File(name);
		}
		return new File(System.getProperty("user.dir"), "etc" + File.separator + "CERPreferences.properties");
	}

	private static void loadPrefs(File file)
	{
		long modified = file.lastModified();
		if (modified == _prefsModified)
		{
			return;
		}
		_prefs.clear();
		try (InputStream in = new FileInputStream(file))
		{
			_prefs.load(in);
		}
		catch (IOException e)
		{
			// No settings file yet: every preference has its default.
		}
		_prefsModified = modified;
	}

	/** The preference hive.key, or def when it is not set. The scope is not used. */
	public static synchronized String getPref(int scope, String hive, String key, String def)
	{
		loadPrefs(prefsFile());
		return _prefs.getProperty(hive + "." + key, def);
	}

	/** Sets the preference hive.key and saves the settings file. The scope is not used. */
	public static synchronized void putPref(int scope, String hive, String key, String value)
	{
		File file = prefsFile();
		loadPrefs(file);
		_prefs.setProperty(hive + "." + key, value);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file))
		{
			_prefs.store(out, null);
		}
		catch (IOException e)
		{
			System.err.println("CERUtils: cannot save preferences to " + file + ": " + e);
		}
		_prefsModified = file.lastModified();
	}

	/**
	 * The E911 root folder, the system property e911.root or the working directory, ending with a
	 * separator: callers append names to it directly (E911TelephonyBootstrap.getPromptPath).
	 */
	public static String getE911Root()
	{
		String root = System.getProperty("e911.root", System.getProperty("user.dir"));
		return root.endsWith(File.separator) ? root : root + File.separator;
	}

	public static String[] getE911PackageList()
	{
		return E911_PACKAGES.clone();
	}

	public static String[] getDisplayPackageList()
	{
		return DISPLAY_PACKAGES.clone();
	}

	public static boolean isWindows()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	public static String getCERSERVERServiceName()
	{
		return "CERServer";
	}

	public static String getCERPTEServiceName()
	{
		return "CERPhoneTrackingEngine";
	}

	public static String getAuditlogagent()
	{
		return "CERAuditLogAgent";
	}

	public static byte[] getByteArrayFromObject(Object obj) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(obj);
		}
		return bytes.toByteArray();
	}

	public static Object getObjectFromByteArray(byte[] data) throws IOException, ClassNotFoundException
	{
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)))
		{
			return in.readObject();
		}
	}
}
