/*
 * Serves a WebMacro page that shows ps and /proc details for the processes a user picked, and
 * starts or stops background logging of them. handle stores the tracer in the static _tracer and
 * then calls view, so handle must run before view or processInfo. view reads request parameters
 * and session attributes for the logging interval, the selection, auto-refresh and the Start/Stop
 * button. It then calls logProcesses to create or stop an E911ProcessesLoggingSystem, and calls
 * processInfo to build the rows put into the context. The static fields hold logging state shared
 * by every session; the selection, refresh settings and tracking UUID live in each session.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class handles Processes monitoring and logging.
 * One can select particular process/es from the list of processes and can view details of the selected process.
 * Here all the details are updated dynamically.
 *
 */
public class E911ViewSelectedProcesses
{
	/**
	 * Stays null until handle assigns it, and every other method logs through it.
	 */
	public static E911TracerLog _tracer = null;
	/**
	 * Holds the last selection received from any session; it seeds any session that has no "view"
	 * attribute yet.
	 */
	static String[] view;
	static String[] loggedProcesses;
	/**
	 * A successful start in logProcesses sets this, and a start that throws resets it to null;
	 * view checks for null to decide whether Start worked.
	 */
	static E911ProcessesLoggingSystem processLogger;
	/**
	 * State code for logProcesses: 0 asks it to create a logger, 1 asks it to stop one, and 4
	 * marks a logger already running. The starting value 2 triggers neither action.
	 */
	static int st = 2;
	static boolean flag_stop = false;
	/**
	 * Shared label memory across requests: "true" after a working Start, "false" after Stop or a
	 * failed Start, and null before either; it picks the label when no button is pressed.
	 */
	static String static_log_button = null;

	/**
	 * This method  reads the Start/Stop button settings on click and
	 * autorefresh enable/disable/refresh value settings
	 *
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session)
	{
		_tracer.debug("INDSIDE VIEW!");
		_tracer.debug("VIEW - " + view);

		// to set the Processlogging time
		String processlogInterval = (String) session
				.getAttribute("processlogInterval");
		// The default "10" is stored only on a session's first request, so the processlog value
		// put into the context below is never null.
		if (processlogInterval == null)
		{
			session.setAttribute("processlogInterval", "10");
		}
		String processSet = req.getParameter("processSet");

		if (processSet != null)
		{
			_tracer.debug("Process Logging Interval is clicked");
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");

			UUID uuid = (UUID) session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			// The form must echo the UUID that the previous render of this page stored in the
			// session. A missing token, a missing session UUID or a mismatch records an audit
			// failure and returns the error page, and the interval is left unchanged.
			if ((tracker_ID == null) || !tracker_ID.equals(tracking_id))
			{
				_tracer.debug("requesting from external site so its an attack--" + tracker_ID + "Tracking Id from session is:" + tracking_id);
				AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY",
						"Processes",
						"Setting of process logging interval is blocked due to security reasons",
						"SetLogInterval", 3, "Failure");

				return "serviceerror.wm";
			} else
			{
				_tracer.debug("It is an safe request..............");
				String setprocesslogInterval = req
						.getParameter("processInterval");
				try
				{
					// Only a parsed int is applied and stored back, e.g. "15" becomes 15 and then
					// "15"; a non-numeric value leaves both the logging system and the session
					// value as they were.
					int val = Integer.parseInt(setprocesslogInterval);
					E911ProcessesLoggingSystem.setloggingInterval(val);
					session.setAttribute("processlogInterval", "" + val);
				}
				catch (NumberFormatException nfe)
				{
					_tracer.debug("Invalid process logging interval: " + setprocesslogInterval);
				}
			}
		}
		context.put("processlog", session.getAttribute("processlogInterval")
				.toString());
		// Each selectPid entry describes one chosen process, and processInfo takes the entry's
		// first token as its pid.
		String[] viewFromGUI = req.getParameterValues("selectPid");

		if (viewFromGUI != null)
		{
			_tracer.info("view from gui - " + viewFromGUI);
			session.setAttribute("view", viewFromGUI);
			// Also copied to the static view, so other sessions that have no selection inherit it.
			view = viewFromGUI;
		}
		else
		{
			String[] tempview = null;
			try
			{
				tempview = (String[]) session.getAttribute("view");
			}
			catch (NullPointerException npe)
			{
				_tracer.debug("EXCEPTION " + npe.getMessage());
			}
			// A session with no stored selection takes the last selection from any session, which
			// may itself be null.
			if (tempview == null)
				session.setAttribute("view", view);
		}

		String enableAutoRefresh_process = (String) session
				.getAttribute("enableAutoRefresh_process");
		String checked_process = (String) session.getAttribute("checked_process");
		_tracer.debug("enableAutoRefresh_process = " + enableAutoRefresh_process
				+ " checked_process " + checked_process);
		if (enableAutoRefresh_process == null)
		{
			session.setAttribute("enableAutoRefresh_process", "default");
			_tracer.debug("enableAutoRefresh_process is null, "
					+ "setting the value to default");
		}
		if (checked_process == null)
		{
			session.setAttribute("checked_process", "false");
			_tracer.debug("checked_process is null, "
					+ "setting the value to false");
		}
		// "disable" sets checked to "true" and "enable" sets it to "false". Any other value is
		// taken as absent, so the stored value is kept and shown.
		enableAutoRefresh_process = req.getParameter("hiddenEnableRefresh_temp");

		if ("disable".equals(enableAutoRefresh_process) || "enable".equals(enableAutoRefresh_process))
		{
			if (enableAutoRefresh_process.equals("disable"))
				checked_process = "true";
			else if (enableAutoRefresh_process.equals("enable"))
				checked_process = "false";
			session.setAttribute("enableAutoRefresh_process",
					enableAutoRefresh_process);
			session.setAttribute("checked_process", checked_process);
		}
		else
		{
			enableAutoRefresh_process = (String) session
					.getAttribute("enableAutoRefresh_process");
			checked_process = (String) session.getAttribute("checked_process");
		}
		_tracer.debug("enableAutoRefresh_process = " + enableAutoRefresh_process);
		_tracer.debug("checked_process = " + checked_process);
		context.put("checked", checked_process);
		// The template gets, for example, "thisdisable", "thisenable" or "thisdefault".
		context.put("enable", "this" + enableAutoRefresh_process);
		String prevRefresh_process = (String) session
				.getAttribute("prevRefresh_process");
		if (prevRefresh_process == null)
		{
			prevRefresh_process = "30";
			session.setAttribute("prevRefresh_process", prevRefresh_process);
		}
		// Without a refresh parameter, the session's previous value is reused unchanged.
		String refresh = req.getParameter("refresh");
		if (refresh == null)
			refresh = (String) session.getAttribute("prevRefresh_process");
		else
		{
			// Only digits are shown and kept; any other value falls back to 30.
			if (!E911AdminModel.isValidString(refresh, "0123456789"))
				refresh = "30";
			prevRefresh_process = refresh;
			session.setAttribute("prevRefresh_process", prevRefresh_process);
		}
		// startButton is "Start_Log" for a start and "Stop Log" for a stop; s is then reused as
		// the label that is put in the context.
		String s = req.getParameter("startButton");
		_tracer.debug("startButton = " + s);
		if (s != null)
		{
			String log_start = null;
			if (s.equals("Start_Log"))
			{
				log_start = (String) session.getAttribute("log_start");
				if (log_start == null)
				{
					log_start = "true";
					session.setAttribute("log_start", log_start);
				}
				static_log_button = "true";
				// This session's selection at Start time is kept in loggedProcesses so that Stop acts on
				// the same processes.
				loggedProcesses = (String[]) session.getAttribute("view");
				// After a Start that created the logging system, st stays 4 until Stop sets it to 1.
				// Only the first Start since the last Stop (or a failed Start) passes state 0 and
				// creates a new logging system.
				if (st == 4)
					;
				else
					st = 0;
				s = "Start Log";

				// With st at 4, logProcesses does nothing, so a repeated Start leaves the running
				// logger alone.
				logProcesses("start", st, loggedProcesses);
				// A non-null logger was created now or by an earlier Start. A null one means
				// construction threw, so the page falls back to the stopped label and clears
				// log_start.
				if (processLogger != null)
					st = 4;
				else
				{
					s = "Stop Log";
					static_log_button = "false";
					session.removeAttribute("log_start");
				}
				_tracer.debug("log_start = " + log_start);
			} else if (s.equals("Stop Log"))
			{
				_tracer.debug(" **** Stop Log ****");
				// st 1 makes logProcesses call stopLogging. The next Start then finds st other
				// than 4, resets it to 0 and creates a new logger. If no logger exists, the stop
				// call throws and logProcesses only logs it.
				st = 1;
				log_start = "false";
				static_log_button = "false";
				session.removeAttribute("log_start");
				logProcesses("stop", st, loggedProcesses);
				flag_stop = true;
			}
		} else
		{
			_tracer.debug("Start/Stop is not pressed");
			// With no button pressed, the label follows the shared last outcome: "nothing" before
			// any Start or Stop, otherwise the started or stopped label.
			if (static_log_button == null)
			{
				s = "nothing";
			} else if (static_log_button.equals("true"))
			{
				s = "Start Log";
			} else if (static_log_button.equals("false"))
			{
				s = "Stop Log";
			}
		}
		_tracer.debug("Start/Stop set to - " + s);
		List viewPList = new LinkedList();
		// Rows come from this session's selection rather than the static one, so each session sees
		// its own processes.
		viewPList = processInfo(viewPList, (String[]) session.getAttribute("view"));
		context.put("button_pressed", s);
		context.put("refreshTime", refresh);
		context.put("viewPList", viewPList);
		_tracer.debug("returnin viewSelectedProcesses.wm");
		// Generate a tracking ID for this request
		UUID uuid = UUID.randomUUID();
		// Add it to the current session
		session.setAttribute("tracking_id", uuid);
		// The same UUID must come back as track_id on the next interval submit to pass the check
		// above.
		context.put("track_id", uuid);

		return "viewSelectedProcesses.wm";

	}

	/**
	 * Web Macro Handle
	 *
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session)
	{
		// Fetches the tracer again on every request, before view uses it.
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside Handle E911ViewSelectedProcesses");
		return view(context, req, res, session);
	}

	/**
	 * This Method executes the ps command and stores the details in a List.
	 *
	 */
	public static List processInfo(List viewPList, String[] view)
	{
		// For each entry of the given selection, the first whitespace token is taken as the pid.
		// The method runs ps for name, CPU, state, nice, threads and major faults, then reads
		// memory figures from /proc/<pid>/status.
		_tracer.debug("Inside processInfo()");
		// A null selection returns the given list without adding rows.
		if (view == null)
			return viewPList;
		_tracer.debug(view.length + "Processes Selected");
		BufferedReader bufferedreader = null;
		try
		{
			for (int i = 0; i < view.length; i++)
			{
				ProcessObject viewPObj = new ProcessObject(); //0 pid
				StringTokenizer strtokenizer = new StringTokenizer(view[i]);
				String pid = strtokenizer.nextToken().trim();
				// Only digit strings reach ps and the /proc path, e.g. "1234 java" gives pid 1234,
				// while "abc" is skipped.
				if (!pid.matches("[0-9]+"))
				{
					_tracer.debug("Skipping invalid process id: " + pid);
					continue;
				}
				viewPObj.pid = pid.trim();
				// cmd is only printed. The command actually run is the argument array below, which
				// passes the pid as a separate argument.
				String cmd = "ps -p " + pid.trim()
						+ " -o comm,%cpu,s,ni,thcount,majflt"; //s- status   thcount-#of threads  %cpu-%cpu majflt-page_fault
				String newLine = null;

				System.out.println("cmd:- " + cmd);
				Process p = Runtime.getRuntime().exec(new String[] { "ps", "-p",
						pid.trim(), "-o", "comm,%cpu,s,ni,thcount,majflt" });				
				bufferedreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
				
				// The first line ps prints is its column header; the second is the process row, or
				// null if the pid no longer exists.
				bufferedreader.readLine();
				newLine = bufferedreader.readLine();
				bufferedreader.close();
				p.destroy();

				_tracer.debug("NewLine:" + newLine);

				StringTokenizer stringtokenizer = new StringTokenizer(newLine == null ? "" : newLine);
				// Rows are added only when ps printed a line. The memory fields set later still
				// show on added rows, because the list holds the same object.
				if (stringtokenizer.hasMoreTokens())
				{
					// Tokens are taken in the order of the -o list: comm, %cpu, s, ni, thcount,
					// majflt.
					viewPObj.name = stringtokenizer.nextToken();

					viewPObj.cpu = stringtokenizer.nextToken();

					viewPObj.status = stringtokenizer.nextToken();

					viewPObj.nice = stringtokenizer.nextToken();

					viewPObj.thCount = stringtokenizer.nextToken();

					viewPObj.pageFault = stringtokenizer.nextToken();

					viewPList.add(viewPObj);

				}
				String statusFile = "/proc/" + viewPObj.pid + "/status";
				_tracer.debug("Going to read " + statusFile);
				File file = new File(statusFile);
				String vmRSS = null;
				String vmSize = null;
				String vmData = null;
				String vmStk = null;
				// A missing status file, e.g. for a process that has exited, gives plain "0"
				// values, while a readable file that lacks a field gives "0 kB".
				if (file.exists())
				{
					_tracer.debug(statusFile + " exists");
					BufferedReader bufferedreader1 = null;
					try
					{
						bufferedreader1 = new BufferedReader(new FileReader(
								file));
						String line = null;
						while ((line = bufferedreader1.readLine()) != null)
						{
							// A line like "VmRSS:   1234 kB" is split on the colon, and the
							// trimmed token after a matching key, here "1234 kB", becomes the
							// value.
							StringTokenizer stringtokenizer1 = new StringTokenizer(
									line, ":");
							while (stringtokenizer1.hasMoreTokens())
							{
								String token = stringtokenizer1.nextToken();
								if (token.equals("VmRSS"))
									vmRSS = stringtokenizer1.nextToken().trim();
								else if (token.equals("VmSize"))
									vmSize = stringtokenizer1.nextToken().trim();
								else if (token.equals("VmData"))
									vmData = stringtokenizer1.nextToken().trim();
								else if (token.equals("VmStk"))
									vmStk = stringtokenizer1.nextToken().trim();
							}
						}
						if (vmRSS == null)
							vmRSS = "0 kB";
						if (vmSize == null)
							vmSize = "0 kB";
						if (vmData == null)
							vmData = "0 kB";
						if (vmStk == null)
							vmStk = "0 kB";
					}
					catch (IOException e)
					{
						// A read failure skips the defaults above, so any field not yet found
						// stays null.
						_tracer.debug("Exception caused" + e);
					}
					catch (Exception e)
					{
						_tracer.debug("Exception caused" + e);
					}
					finally
					{
						try
						{
							if (bufferedreader1 != null)
								bufferedreader1.close();
						}
						catch (IOException e)
						{
							_tracer.error(_tracer.getStackTrace(e));
						}
					}

				} else
				{
					vmRSS = "0";
					vmSize = "0";
					vmData = "0";
					vmStk = "0";
				}
				viewPObj.vmRSS = vmRSS;
				viewPObj.vmSize = vmSize;
				viewPObj.vmData = vmData;
				viewPObj.vmStk = vmStk;
			}
		}
		catch (IOException exception1)
		{
			// An IOException from exec or from the ps read ends the loop; the rows built so far
			// are still returned.
			_tracer.error("Exception caused while reading vm data "
					+ exception1);
		}
		finally
		{
			try
			{
				// Closes the last ps reader once more; the loop has already closed each one.
				if (bufferedreader != null)
					bufferedreader.close();
			}
			catch (IOException e)
			{
				_tracer.debug(_tracer.getStackTrace(e));
			}
		}
		_tracer.debug("process Info Ok!");
		return viewPList;
	}

	/**
	 * This Method performs the logging action.
	 *
	 */		
	public static void logProcesses(String action, int state, String[] processes)
	{		
		_tracer.debug("Inside logProcess");
		try
		{			
			// Only start with state 0 creates a logger, and only stop with state 1 stops one; any
			// other pair does nothing.
			if (action.equals("start") && state == 0)
			{				
				processLogger = new E911ProcessesLoggingSystem(processes);
			}
			else 
			if (action.equals("stop") && state == 1)
			{
				processLogger.stopLogging();
			}
		}
		catch (Exception exception2)
		{
			_tracer.error(exception2.getMessage());
			// A failed start clears the reference so view treats the Start as failed; a failed
			// stop leaves the reference as it was.
			if (action.equals("start"))
				processLogger = null;
		}
	}
}
