package com.cisco.e911.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The tracer of one subfacility. Errors and warnings are always written; info lines only when
 * the subfacility is in the trace list (all are, until a list is set); debug lines only when
 * it is in the debug list. The lists take effect at creation and at E911Tracer.reinitTracers().
 */
public class E911TracerLog
{
	/** Event severities, numbered as syslog numbers them. */
	public static final Integer _ERROR = Integer.valueOf(3);
	public static final Integer _WARNING = Integer.valueOf(4);
	public static final Integer _NOTIFY = Integer.valueOf(5);
	public static final Integer _INFO = Integer.valueOf(6);

	private static final String[] SEVERITY_NAMES = { "EMERGENCY", "ALERT", "CRITICAL", "ERROR", "WARNING", "NOTIFY", "INFO", "DEBUG" };

	private static String[] _debugList = new String[0];
	private static String[] _traceList = null;
	private static AppProperties _eventTexts = null;

	private final String _name;
	private volatile boolean _debug;
	private volatile boolean _trace;

	public E911TracerLog(Class cls)
	{
		this(cls.getName());
	}

	E911TracerLog(String name)
	{
		_name = name;
		reinit();
	}

	public static synchronized void setDebugList(String[] list)
	{
		_debugList = (list == null) ? new String[0] : list;
	}

	public static synchronized void setTraceList(String[] list)
	{
		_traceList = list;
	}

	void reinit()
	{
		synchronized (E911TracerLog.class)
		{
			_debug = contains(_debugList, _name);
			_trace = (_traceList == null) || contains(_traceList, _name);
		}
	}

	private static boolean contains(String[] list, String name)
	{
		for (int i = 0; i < list.length; i++)
		{
			if (name.equalsIgnoreCase(list[i]))
			{
				return true;
			}
		}
		return false;
	}

	public String subFacilityName()
	{
		return _name;
	}

	public boolean isDebugEnabled()
	{
		return _debug;
	}

	public void debug(Object msg)
	{
		if (_debug)
		{
			write("DEBUG", msg);
		}
	}

	/** Writes msg followed by value. */
	public void debug(String msg, Object value)
	{
		debug(msg + value);
	}

	public void info(String msg, Object value)
	{
		info(msg + value);
	}

	public void info(Object msg)
	{
		if (_trace)
		{
			write("INFO", msg);
		}
	}

	public void warning(Object msg)
	{
		write("WARNING", msg);
	}

	public void error(Object msg)
	{
		write("ERROR", msg);
	}

	private void write(String level, Object msg)
	{
		E911Tracer.getInstance().write(now() + " " + level + " [" + Thread.currentThread().getName() + "] " + _name + " - " + msg);
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date());
	}

	public String getStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** Writes an event of this severity to the event log (and the trace file). */
	public void logEvent(Integer severity, String msg)
	{
		int sev = severity.intValue();
		logEvent((sev >= 0 && sev < SEVERITY_NAMES.length) ? SEVERITY_NAMES[sev] : String.valueOf(sev), msg);
	}

	/** Writes an event of the named type ("ERROR", "WARNING", ...) to the event log. */
	public void logEvent(String type, String msg)
	{
		int sev = Arrays.asList(SEVERITY_NAMES).indexOf(type);
		write("EVENT", type + " " + msg);
		E911Tracer.getInstance().writeEvent(now() + " | " + type + " | " + _name + " | " + msg.replace('\n', ' '),
			(sev < 0) ? _NOTIFY.intValue() : sev, _name);
	}

	/** Logs the texts (e.g. those from getMessageForEventLog) as one notice. */
	public void logEvent(String... msgs)
	{
		logEvent(msgs, "");
	}

	public void logEvent(String[] msgs, String suffix)
	{
		logEvent(_NOTIFY, String.join(" ", msgs) + suffix);
	}

	/**
	 * The text of an event message ("Msg2", ...) from the event viewer texts
	 * (etc/E911EventViewer.properties); the id itself when the text is not found.
	 */
	public String[] getMessageForEventLog(String id)
	{
		synchronized (E911TracerLog.class)
		{
			if (_eventTexts == null)
			{
				try
				{
					_eventTexts = AppProperties.loadProperties("etc/E911EventViewer.properties");
				}
				catch (Exception ex)
				{
					error("Cannot load event texts: " + ex);
					_eventTexts = new AppProperties();
				}
			}
			String text = _eventTexts.getString(id);
			return new String[] { (text == null) ? id : text };
		}
	}

	/** Heap figures of this process, for the trace. */
	public static String getMemoryNumbers()
	{
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		return "Memory (bytes): used=" + (total - free) + " free=" + free + " total=" + total + " max=" + rt.maxMemory();
	}

	/** True when the heap in use is at least percent % of the most the heap may grow to. */
	public boolean isMemoryUsageHigh(int percent)
	{
		Runtime rt = Runtime.getRuntime();
		return (rt.totalMemory() - rt.freeMemory()) * 100 >= (long) percent * rt.maxMemory();
	}
}
