package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Logs the details of the selected processes (ps and /proc/<pid>/status) into a
 * <timeStamp>.xls file of the processes log folder, once per logging interval, until stopped
 * or the file reaches 2 MB.
 */
public class E911ProcessesLoggingSystem implements Runnable
{
	public static E911TracerLog _tracer = E911AdminModel.getTracer();

	static final String path = "/var/log/active/er/logs/processes/";

	private static final String[] VM_FIELDS = { "VmRSS", "VmSize", "VmData", "VmStk" };

	/** logging interval in seconds. */
	private static int PROCESS_LOGGING_INTERVAL = 10;

	private final String[] pids;
	private final File file;
	private volatile boolean running = true;

	/**
	 * Each entry of processes starts with the pid (as the processes page lists them); entries
	 * whose first word is not a number are left out. Writes the header and starts logging.
	 */
	public E911ProcessesLoggingSystem(String[] processes)
	{
		int n = 0;
		String[] ids = new String[(processes == null) ? 0 : processes.length];
		for (int i = 0; i < ids.length; i++)
		{
			StringTokenizer st = new StringTokenizer(processes[i]);
			String pid = st.hasMoreTokens() ? st.nextToken() : "";
			if (pid.matches("[0-9]+"))
			{
				ids[n++] = pid;
			}
		}
		pids = new String[n];
		System.arraycopy(ids, 0, pids, 0, n);
		new File(path).mkdirs();
		file = new File(path + new Date().toString().replaceAll("\\s", "_").replaceAll(":", "_") + ".xls");
		try (FileWriter fw = new FileWriter(file))
		{
			fw.write("Time\tPID\tName\t%CPU\tStatus\tNice\tThreads\tPage Faults\tVmRSS\tVmSize\tVmData\tVmStk\n");
		}
		catch (IOException e)
		{
			_tracer.error("Cannot create process log file " + file + ": " + e);
		}
		new Thread(this).start();
	}

	public void run()
	{
		long timer = PROCESS_LOGGING_INTERVAL * 1000L;
		while (running)
		{
			try (FileWriter fw = new FileWriter(file, true))
			{
				for (int i = 0; i < pids.length; i++)
				{
					String line = processLine(pids[i]);
					if (line != null)
					{
						fw.write(new Date() + "\t" + pids[i] + "\t" + line + "\n");
					}
				}
			}
			catch (IOException e)
			{
				_tracer.error("Process logging failed: " + e);
			}
			try
			{
				Thread.sleep(timer);
			}
			catch (InterruptedException e)
			{
				_tracer.error("InterruptedException :" + e);
			}
			if (file.length() >= 2L * 1024 * 1024)
			{
				_tracer.debug("File size incresed 2MB, stopping process logging thread");
				running = false;
			}
		}
	}

	/**
	 * Returns the tab-separated details of one process, or null when it is gone.
	 */
	private static String processLine(String pid) throws IOException
	{
		Process p = Runtime.getRuntime().exec(new String[] { "ps", "-p", pid, "-o", "comm,%cpu,s,ni,thcount,majflt" });
		StringBuilder sb = new StringBuilder();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream())))
		{
			br.readLine();
			String row = br.readLine();
			if (row == null)
			{
				return null;
			}
			StringTokenizer st = new StringTokenizer(row);
			while (st.hasMoreTokens())
			{
				sb.append(st.nextToken()).append('\t');
			}
		}
		finally
		{
			p.destroy();
		}
		String[] vm = { "0 kB", "0 kB", "0 kB", "0 kB" };
		File status = new File("/proc/" + pid + "/status");
		if (status.exists())
		{
			try (BufferedReader br = new BufferedReader(new FileReader(status)))
			{
				String line;
				while ((line = br.readLine()) != null)
				{
					int c = line.indexOf(':');
					for (int i = 0; c > 0 && i < VM_FIELDS.length; i++)
					{
						if (line.substring(0, c).equals(VM_FIELDS[i]))
						{
							vm[i] = line.substring(c + 1).trim();
						}
					}
				}
			}
		}
		return sb.append(String.join("\t", vm)).toString();
	}

	/** to stop the logging thread; it ends after its current interval. */
	public void stopLogging()
	{
		running = false;
		LogFileObject.checkNumOfFiles(path, true);
	}

	/** Sets the logging interval in seconds, used by the next logging started. */
	public static void setloggingInterval(int interval)
	{
		PROCESS_LOGGING_INTERVAL = interval;
	}
}
