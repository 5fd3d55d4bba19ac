package com.cisco.e911.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Makes and keeps the named tracers (one per subfacility, e.g. "CER_SYSADMIN") of this
 * application, and writes their lines. All files are under getTraceFolder():
 * <app>.log holds every tracer line of the application named by init (default "CER"), and
 * events.log holds the events, one per line as "time | TYPE | MODULE | message", the layout the
 * event viewer reads. When syslog is on, events are also sent to the local syslog (UDP 514).
 */
public class E911Tracer
{
	private static final E911Tracer _instance = new E911Tracer();
	private static volatile boolean _syslog = false;

	private final HashMap<String, E911TracerLog> _tracers = new HashMap<String, E911TracerLog>();
	private String _appName = "CER";

	private E911Tracer()
	{
	}

	public static E911Tracer getInstance()
	{
		return _instance;
	}

	/**
	 * The trace folder: the system property e911.trace.dir, else "logs" under the working
	 * directory. It and its "logs" subfolder (used for redirected output) are created if needed.
	 */
	public static String getTraceFolder()
	{
		String dir = System.getProperty("e911.trace.dir", "logs");
		new File(dir, "logs").mkdirs();
		return dir;
	}

	/** Sets the application name (the trace file name) and the debug and trace lists. */
	public synchronized void init(String appName, String[] debugList, String[] traceList)
	{
		_appName = appName;
		E911TracerLog.setDebugList(debugList);
		E911TracerLog.setTraceList(traceList);
		reinitTracers();
	}

	/** Makes a tracer for each subfacility name. */
	public synchronized void initTracers(String[] names)
	{
		for (int i = 0; i < names.length; i++)
		{
			newTracer(names[i]);
		}
	}

	/** The tracer of this subfacility, made on first use. */
	public synchronized E911TracerLog newTracer(String name)
	{
		E911TracerLog tracer = _tracers.get(name);
		if (tracer == null)
		{
			tracer = new E911TracerLog(name);
			_tracers.put(name, tracer);
		}
		return tracer;
	}

	public E911TracerLog getTracer(String name)
	{
		return newTracer(name);
	}

	/** Applies the current debug and trace lists to every tracer. */
	public synchronized void reinitTracers()
	{
		for (Iterator<E911TracerLog> it = _tracers.values().iterator(); it.hasNext();)
		{
			it.next().reinit();
		}
	}

	/** Turns sending events to syslog on or off. */
	public static void reconfigureTracers(boolean syslog)
	{
		_syslog = syslog;
	}

	synchronized void write(String line)
	{
		append(new File(getTraceFolder(), _appName + ".log"), line);
	}

	synchronized void writeEvent(String line, int severity, String module)
	{
		append(new File(getTraceFolder(), "events.log"), line);
		if (_syslog)
		{
			byte[] data = ("<" + (8 + severity) + ">" + module + ": " + line).getBytes(StandardCharsets.UTF_8);
			try (DatagramSocket socket = new DatagramSocket())
			{
				socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 514));
			}
			catch (IOException ex)
			{
				System.err.println("E911Tracer: syslog send failed: " + ex);
			}
		}
	}

	private static void append(File file, String line)
	{
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8, true))
		{
			out.write(line);
			out.write(System.lineSeparator());
		}
		catch (IOException ex)
		{
			System.err.println("E911Tracer: cannot write " + file + ": " + ex + " -- " + line);
		}
	}
}
