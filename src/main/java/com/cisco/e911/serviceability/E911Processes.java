package com.cisco.e911.serviceability;

import com.cisco.e911.serviceability.snmp.E911ServiceabilityModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * The processes page: every process of this machine, from which some are chosen (selectPid) to be viewed and
 * logged by E911ViewSelectedProcesses.
 */
public class E911Processes
{
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{
		_tracer.debug("Inside Handle E911Processes");
		context.put("processList", getProcesses());
		return "processes.wm";
	}

	/**
	 * One ProcessObject per running process, in ps order, with pid, name, cpu, status, nice, thCount and
	 * pageFault set.
	 */
	public static List getProcesses()
	{
		List processes = new LinkedList();
		try
		{
			// The name comes last since it may hold spaces.
			Process p = Runtime.getRuntime().exec(new String[] { "ps", "-e", "-o", "pid,%cpu,s,ni,thcount,majflt,comm" });
			try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream())))
			{
				// The first line is the ps column header.
				br.readLine();
				String line;
				while ((line = br.readLine()) != null)
				{
					StringTokenizer st = new StringTokenizer(line);
					if (st.countTokens() < 7)
						continue;
					ProcessObject process = new ProcessObject();
					process.pid = st.nextToken();
					process.cpu = st.nextToken();
					process.status = st.nextToken();
					process.nice = st.nextToken();
					process.thCount = st.nextToken();
					process.pageFault = st.nextToken();
					process.name = st.nextToken("").trim();
					processes.add(process);
				}
			}
			finally
			{
				p.destroy();
			}
		}
		catch (IOException e)
		{
			_tracer.error("Cannot list the processes: " + e);
		}
		return processes;
	}
}
