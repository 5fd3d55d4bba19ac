/*
 * Serves a page showing current CPU and virtual memory usage, parsed from one batch run of top,
 * and lets the user set the CPU and memory logging intervals and start or stop continuous logging.
 * handle merges request parameters with values kept in the session (intervals, auto-refresh
 * choice, refresh period). Each state-changing form must echo the token that view last put in the
 * session; a mismatch is audited and sent to serviceerror.wm. handle then fills the WebContext
 * from cpuInfo and memInfoNew, derives a virtual memory percentage, and ends in view, which issues
 * a fresh token. The start/stop states and logger references are static, so they are shared by
 * every request this class handles.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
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
 * This class is used for fetching information regarding current CPU usage and Virtual Memory Usage.
 */
public class E911CPUUsage
{
    /**
     * E911 Tracer Log.
     */
    public static E911TracerLog         _tracer        = null;

    /**
     * Start/Stop status.
     */
    static int                          st             = 2;
    /**
     * Start/Stop status.
     */
    static int                          st_mem         = 2;
    /**
     * Start/Stop status.
     */
    static boolean                      flag_cpu_stop  = false;
    /**
     * Start/Stop status.
     */
    static boolean                      flag_mem_stop  = false;

    /**
     * object for client logging.
     */
    static E911CPULoggingSystem         cpuLogger;
    /**
     * object for client logging.
     */
    static E911MemoryLoggingSystem      memoryLogger;
    /**
     * List of CPU information.
     */
    static List                         finalCPUList;
    /**
     * List of memory information.
     */
    static List                         memoryList;

    /**
     * view function of the action loads the CPUUsage.wm file.
     *
     * @param context
     *            WebContext object.
     * @param req
     *            HttpServletRequest object.
     * @param res
     *            HttpServletResponse object.
     * @param session
     *            HttpSession object.
     * @return name of the template file associated with the action.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        // Generate Unique ID
        UUID uuid = UUID.randomUUID();
        // The token is kept in the session and also given to the page, so a later form post can
        // send it back as track_id for handle to compare.
        session.setAttribute("tracking_id", uuid);
        context.put("track_id", uuid);
        // handle ends by calling view, so every rendered page replaces the session token, and a
        // form posted from an older page no longer matches.
        return "CPUUsage.wm";
    }

    /**
     * Handles one request to the CPU and memory page, applying interval, auto-refresh,
     * refresh-period and start/stop input in that order, then filling the context. It returns
     * serviceerror.wm when a form's track_id does not match the session token, and error.wm when
     * refresh contains a rejected character; otherwise it returns the template name from view.
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        // The tracer goes into the static field that cpuInfo, memInfoNew, logCPU and logMemory
        // also log through, so it must be set here before any of them runs.
        _tracer = E911AdminModel.getTracer();
        _tracer.info("Inside Handle E911CPUUsage");

        String tracker_ID = null;

        // Below code is used to store the current logging interval values
        String cpulogInterval = (String) session.getAttribute("cpulogInterval");

        // Defaults of "10" are written only when the session has no value, so the later toString
        // calls on both interval attributes never see null.
        if (cpulogInterval == null) session.setAttribute("cpulogInterval", "10");

        String memlogInterval = (String) session.getAttribute("memlogInterval");

        if (memlogInterval == null) session.setAttribute("memlogInterval", "10");

        // Only the presence of cpuSet marks a CPU interval submission; its value is never read.
        String cpuSet = req.getParameter("cpuSet");

        if (cpuSet != null)
        {
            _tracer.debug("CPU Logging Interval is clicked");
            tracker_ID = req.getParameter("track_id");
            UUID uuid = (UUID) session.getAttribute("tracking_id");
            // A missing session token becomes null, which never equals a supplied track_id, so the
            // check below fails in that case too.
            String tracking_id = (uuid == null) ? null : uuid.toString();

            // check if client originated request
            if (tracker_ID == null || !tracker_ID.equals(tracking_id))
            {
                // This is not client originated request; access is denied; this attempt may be an attack
                AuditLogAgentClient
                        .setAuditMessage(
                                "CER SERVICEABILITY",
                                "CPU and Memory Usage",
                                "Setting CPU logging interval/Start and Stop logging of current CPU usage is blocked due to security reasons",
                                "SetLogInterval", 3, "Failure");
                _tracer.debug("requesting from external site so its an attack--");
                return "serviceerror.wm";
            }
            _tracer.debug("It is an safe request..............");

            String setcpulogInterval = req.getParameter("cpuInterval");

            // A missing or non-numeric cpuInterval leaves the interval as it was.
            try
            {
                // For example, cpuInterval=15 sets the CPU logging interval to 15 and stores "15"
                // in the session. Zero or negative numbers parse and are passed on unchanged,
                // since there is no range check here.
                int val = Integer.parseInt(setcpulogInterval);
                E911CPULoggingSystem.setloggingInterval(val);
                session.setAttribute("cpulogInterval", "" + val);
            }
            catch (NumberFormatException nfe)
            {
                _tracer.debug("Invalid CPU logging interval: " + setcpulogInterval);
            }
        }

        String memSet = req.getParameter("memSet");

        // Mirrors the CPU branch using memSet, memInterval and the memory logger, with its own
        // check of the same token.
        if (memSet != null)
        {
            _tracer.debug("Mem Logging Interval is clicked");
            tracker_ID = req.getParameter("track_id");
            UUID uuid = (UUID) session.getAttribute("tracking_id");
            String tracking_id = (uuid == null) ? null : uuid.toString();

            // check if client originated request
            if (tracker_ID == null || !tracker_ID.equals(tracking_id))
            {
                // This is not client originated request; access is denied; this attempt may be an attack
                _tracer.debug("requesting from external site so its an attack--");
                AuditLogAgentClient
                        .setAuditMessage(
                                "CER SERVICEABILITY",
                                "CPU and Memory Usage",
                                "Setting memory logging interval/Start and Stop logging of current memory usage is blocked due to security reasons",
                                "SetLogInterval", 3, "Failure");
                return "serviceerror.wm";
            }
            _tracer.debug("It is an safe request..............");

            String setmemlogInterval = req.getParameter("memInterval");

            try
            {
                // A null or non-numeric memInterval throws before the logger or session is
                // touched, so it only leaves a debug entry.
                int val = Integer.parseInt(setmemlogInterval);
                E911MemoryLoggingSystem.setloggingInterval(val);
                session.setAttribute("memlogInterval", "" + val);
            }
            catch (NumberFormatException nfe)
            {
                _tracer.debug("Invalid memory logging interval: " + setmemlogInterval);
            }

        }

        // These show the last accepted intervals, or the defaults, not the raw request input.
        context.put("cpulog", session.getAttribute("cpulogInterval").toString());
        context.put("memlog", session.getAttribute("memlogInterval").toString());

        // Below code is used to store the current auto refresh value
        String enableAutoRefresh = (String) session.getAttribute("enableAutoRefresh");

        // On first visit enableAutoRefresh gets "default" and checked gets "false"; the else
        // branch below reads these stored values back when no valid choice is posted.
        if (enableAutoRefresh == null) session.setAttribute("enableAutoRefresh", "default");

        String checked = (String) session.getAttribute("checked");

        if (checked == null) session.setAttribute("checked", "false");

        String button = req.getParameter("startButton");
        String button_mem = req.getParameter("startButton_mem");

        // "disable" checks the box and "enable" clears it. Any other value is taken as absent, so
        // the stored value is kept and shown.
        enableAutoRefresh = req.getParameter("hiddenEnableRefresh");
        if ("disable".equals(enableAutoRefresh) || "enable".equals(enableAutoRefresh))
        {
            session.setAttribute("enableAutoRefresh", enableAutoRefresh);

            // Inside this branch the value is one of the two words, so exactly one assignment
            // runs; checked is kept as the string "true" or "false" for the template.
            if (enableAutoRefresh.equals("disable"))
            {
                checked = "true";
                session.setAttribute("checked", "true");
            }

            else if (enableAutoRefresh.equals("enable"))
            {
                checked = "false";
                session.setAttribute("checked", "false");
            }

            _tracer.debug("Auto Ref = " + enableAutoRefresh + " checked = " + checked);
        }
        else
        {
            enableAutoRefresh = (String) session.getAttribute("enableAutoRefresh");
            checked = (String) session.getAttribute("checked");
            _tracer.debug("Auto Ref = " + enableAutoRefresh + " checked = " + checked);

        }

        String refresh = null;
        String prevRefresh = (String) session.getAttribute("prevRefresh");

        // The stored refresh period starts as "30" the first time the session reaches this page.
        if (prevRefresh == null)
        {
            // setting the default refresh time
            _tracer.debug("Setting Default Refresh value as 30 sec");
            session.setAttribute("prevRefresh", "30");
        }

        refresh = req.getParameter("refresh");
        // Any '<', '>' or '%' in refresh ends the request with error.wm before anything is stored.
        // For example, "3<0" stops here, while "abc" passes on to the digit check below.
        if (refresh != null)
        {
            // check if request are coming from legitimate source or from attackers
            for (int i = 0; i < refresh.length(); i++)
            {
                if (refresh.charAt(i) == '<' || refresh.charAt(i) == '>' || refresh.charAt(i) == '%')
                {
                    _tracer
                            .debug("Falling inside condition check to test XSS vulnerability for refresh  field CPU and Memory usage  page ");

                    return "error.wm";
                }
            }
        }

        boolean flag = false;
        // An empty refresh is replaced by "30" and flagged with refresh_blank. It is then
        // non-null, so it still goes through the digit and minimum checks and is stored as "30".
        if ("".equals(refresh))
        {
            refresh = "30";
            context.put("refresh_blank", "0");
        }
        if (refresh == null)
        {
            // With no refresh parameter, the last stored value is reused; only a value that passed
            // the digit and minimum checks is stored.
            refresh = (String) session.getAttribute("prevRefresh");
        }

        else
        {
            prevRefresh = refresh;
            String validList = "0123456789";

            // The submitted value is tested against the digit list. When isValidString returns
            // false, refresh becomes "30" and refresh_valid tells the template.
            flag = E911AdminModel.isValidString(prevRefresh, validList);
            if (!flag)
            {

                refresh = "30";
                context.put("refresh_valid", "0");
            }

            else
            {
                // Only a value accepted by the digit check is parsed. Periods under 5 fall back to
                // 30: "3" gives "30" with refresh_value set, while "5" is kept.
                int refresh_int = Integer.parseInt(refresh.trim());

                if (refresh_int < 5)
                {
                    refresh = "30";
                    context.put("refresh_value", "0");
                }
            }
            // The session keeps the value the page shows, so a rejected value becomes 30.
            session.setAttribute("prevRefresh", refresh);

        }

        context.put("checked", checked);
        // The template receives the choice with "this" in front, for example "thisdisable" or
        // "thisdefault".
        context.put("enable", "this" + enableAutoRefresh);
        // Both lists are rebuilt on every request, including requests that only change settings,
        // and stored in the static fields before the context is filled.
        finalCPUList = cpuInfo();
        memoryList = memInfoNew();

        // st starts at 2, meaning no CPU button has been pressed since the class was loaded. It
        // becomes 0 after Start and 1 after Stop, and the page shows "nothing" while it is 2.
        if (button != null)
        {
            tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            UUID uuid = (UUID) session.getAttribute("tracking_id");

            String tracking_id = (uuid == null) ? null : uuid.toString();

            // check if client originated request
            if (tracker_ID == null || !tracker_ID.equals(tracking_id))
            {
                // This is not client originated request; access is denied; this attempt may be an attack
                _tracer.debug("requesting from external site so its an attack--");
                AuditLogAgentClient
                        .setAuditMessage(
                                "CER SERVICEABILITY",
                                "CPU and Memory Usage",
                                "Start or Stop logging of current CPU usage is blocked due to security reasons",
                                "LogCPUOrMemoryUsage", 3, "Failure");
                return "serviceerror.wm";
            }
            _tracer.debug("It is an safe request..............");

            // Any other button value passes the token check but changes nothing, and it reaches
            // the template as sent.
            if (button.equals("Start Log"))
            {
                _tracer.debug("StartLog button clicked for CPU");
                st = 0;
                // st is set before logCPU is called, and logCPU acts only when the action and
                // state agree: "start" with 0, or "stop" with 1.
                logCPU("start", st);
            }
            else if (button.equals("Stop Log"))
            {
                _tracer.debug("StopLog button clicked for CPU");
                st = 1;
                logCPU("stop", st);
                flag_cpu_stop = true;
            }
        }
        // this is when refresh button is clicked
        else if (st == 0)
        {
            // Without a button press, the label comes from the last stored press, so a plain
            // refresh shows the current logging state.
            button = "Start Log";
        }
        else if (st == 1)
        {
            button = "Stop Log";
        }
        else
        {
            button = "nothing";
        }

        // Both buttons can be handled in one request, and each runs its own token check. The
        // memory part is reached only if the CPU part did not already return.
        if (button_mem != null)
        {
            tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            UUID uuid = (UUID) session.getAttribute("tracking_id");

            String tracking_id = (uuid == null) ? null : uuid.toString();

            // check if client originated request
            if (tracker_ID == null || !tracker_ID.equals(tracking_id))
            {
                // This is not client originated request; access is denied; this attempt may be an attack
                _tracer.debug("requesting from external site so its an attack--");
                AuditLogAgentClient
                        .setAuditMessage(
                                "CER SERVICEABILITY",
                                "CPU and Memory Usage",
                                "Start or Stop logging of current memory usage is blocked due to security reasons",
                                "LogCPUOrMemoryUsage", 3, "Failure");
                return "serviceerror.wm";
            }
            _tracer.debug("It is an safe request..............");
            if (button_mem.equals("Start Log"))
            {
                _tracer.debug("StartLog button clicked for Memory");
                st_mem = 0;
                logMemory("start", st_mem);

            }
            else if (button_mem.equals("Stop Log"))
            {
                _tracer.debug("StopLog button clicked for Memory");
                st_mem = 1;
                logMemory("stop", st_mem);
                flag_mem_stop = true;
            }
        }
        // this is when refresh button is clicked
        else if (st_mem == 0)
        {
            button_mem = "Start Log";
        }
        else if (st_mem == 1)
        {
            button_mem = "Stop Log";
        }
        else
        {
            button_mem = "nothing";
        }

        // button1 and button_pressed carry the same value.
        context.put("button1", button);
        context.put("memoryList", memoryList);
        context.put("refreshTime", refresh);
        context.put("button_pressed", button);
        context.put("button_pressed_mem", button_mem);

        context.put("finalCPUList", finalCPUList);
        float percentVM;
        // The VM percentage uses the eight memInfoNew values (Mem fields at 0–3, Swap fields at
        // 4–7): 100 × (v0 − v2 − v3 − v7 + v5) / (v0 + v4). Each Long is turned into text and
        // parsed back as an int. For example, v0=1000, v2=200, v3=100, v7=300, v5=50 and v4=500
        // give 100 × 450 / 1500 = 30.0. All eight entries must be present, so both the Mem and
        // Swap lines must have been parsed.
        float numerator = 100L
                * (Integer.parseInt("" + memoryList.get(0)) - Integer.parseInt("" + memoryList.get(2)) - Integer
                        .parseInt("" + memoryList.get(3)) - Integer.parseInt("" + memoryList.get(7))
                + Integer.parseInt("" + memoryList.get(5)));
        float denominator = Integer.parseInt("" + memoryList.get(0)) + Integer.parseInt("" + memoryList.get(4));
        percentVM = numerator / denominator;
        // Everything from the decimal point on is dropped, so 30.0 becomes "30" and 29.97 becomes
        // "29". A zero denominator gives NaN or Infinity, whose text has no point, so temp stays
        // null and the string "null" is put.
        int index = (percentVM + "").indexOf(".");
        String temp = null;
        if (index != -1) temp = (percentVM + "").substring(0, index);

        context.put("percentVM", temp + "");

        _tracer.debug("enableAutoRefresh = " + enableAutoRefresh + "checked = " + checked + "refresh = " + refresh);

        // view replaces the session token and supplies the template name.
        return view(context, req, res, session);
    }

    /**
     * This function is used to fetch the current CPU usage.
     *
     * @return cpu usage information.
     */
    public static List cpuInfo()
    {
        _tracer.debug("Inside cpuInfo()");
        List CPUList = new LinkedList();
        Process process = null;
        BufferedReader br = null;
        try
        {

            String newLine = null;
            // -b is batch mode and -n1 is one iteration, so top writes a single snapshot and
            // exits; -E k gives the memory lines in KiB ("KiB Mem"), the form parsed here.
            String cmd = "top -b -n1 -E k";
            process = Runtime.getRuntime().exec(cmd);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The first two lines of output are skipped. Each following line is read as one CPU
            // row until the Mem line.
            br.readLine();
            br.readLine();

            StringTokenizer tokenizer = null;

            while ((newLine = br.readLine()) != null)
            {
                // Splitting on ':' and ',' makes the first token the row label and each later
                // token one value with its suffix.
                tokenizer = new StringTokenizer(newLine, ":,");
                String temp = tokenizer.nextToken();
                // Reading stops at the first line labelled "KiB Mem", so that line and the rest of
                // the output are never read here.
                if (temp.trim().equals("KiB Mem")) break;
                CPUObject cpuObj = new CPUObject();

                cpuObj.processor = temp;
                // Seven values are taken in order as user, system, nice, idle, ioWait, irq and
                // softIrq; any further tokens on the line are ignored. A line with fewer tokens
                // throws NoSuchElementException, and the catch keeps the rows already added.
                cpuObj.user = cpuDataContent(tokenizer.nextToken(), 3);
                cpuObj.system = cpuDataContent(tokenizer.nextToken(), 3);
                cpuObj.nice = cpuDataContent(tokenizer.nextToken(), 3);
                cpuObj.idle = cpuDataContent(tokenizer.nextToken(), 3);
                cpuObj.ioWait = cpuDataContent(tokenizer.nextToken(), 3);
                cpuObj.irq = cpuDataContent(tokenizer.nextToken(), 3);
                cpuObj.softIrq = cpuDataContent(tokenizer.nextToken(), 3);
                // The busy percentage is 100 minus idle, with any space in the idle text read as
                // '0'. For idle "97.3" the double is about 2.7, and cutting at the point gives
                // "2", truncating instead of rounding.
                cpuObj.percentCPU = 100 - Double.parseDouble(cpuObj.idle.replace(' ', '0')) + "";

                int index1 = cpuObj.percentCPU.indexOf(".");
                if (index1 != -1) cpuObj.percentCPU = cpuObj.percentCPU.substring(0, index1);

                CPUList.add(cpuObj);
            }
        }
        catch (Exception exception)
        {
            _tracer.error("Exception in cpuInfo():-" + exception);
            _tracer.error(_tracer.getStackTrace(exception));
        }
        finally
        {

            try
            {
                // Closing the reader, waiting for top to exit and then destroying the process runs
                // on both the normal and the exception path. If exec failed, br and process are
                // null, and the resulting exception is only logged.
                br.close();
                process.waitFor();
                process.destroy();
            }
            catch (Exception e)
            {
                _tracer.error(_tracer.getStackTrace(e));
            }
        }
        // After a failure the list holds only the rows parsed before it, possibly none.
        return CPUList;
    }

    /**
     * This function is used to return the trimmed data with its last strLen characters removed.
     *
     * @return the shortened cpu usage value.
     */
    public static String cpuDataContent(String cpuData, int strLen)
    {
        String replaceStr = null;
        cpuData = cpuData.trim();
        if (cpuData == null) return null;

        // A negative strLen gives an empty string. A string no longer than strLen comes back
        // trimmed but otherwise whole.
        if (strLen < 0) return "";

        if (cpuData.length() <= strLen)
        {
            return cpuData;
        }
        else
        {
            // The last strLen characters are taken, and every occurrence of them is removed: "12.5
            // us" with strLen 3 loses " us" and gives "12.5".
            replaceStr = cpuData.substring(cpuData.length() - strLen);
            return cpuData.replace(replaceStr, "");
        }
    }

    /**
     * This function is used to fetch the current Virtual Memory usage.
     *
     * @return memory usage.
     */

    public static List memInfoNew()
    {

        // This local list shadows the static memoryList; handle assigns the returned list to the
        // static field.
        List memoryList = new LinkedList();
        Process process = null;
        BufferedReader br = null;
        String newLine;
        String cmd;

        try
        {

            newLine = null;
            cmd = "top -b -n1 -E k";
            process = Runtime.getRuntime().exec(cmd);
            String tempToken = null;
            long value = 0;

            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Three lines are skipped, one more than in cpuInfo. Later lines are scanned for the
            // Mem and Swap labels, and all other lines are ignored.
            br.readLine();
            br.readLine();
            br.readLine();

            StringTokenizer tokenizer = null;
            while ((newLine = br.readLine()) != null)
            {
                // '.' is a delimiter too, so each value token ends at the next ':', ',' or '.'.
                tokenizer = new StringTokenizer(newLine, ":,.");
                String temp = tokenizer.nextToken().trim();

                if (temp.equals("KiB Mem"))
                {
                    tempToken = tokenizer.nextToken().trim();

                    // Each token is trimmed and cut at its first space, so " 8000000 total" gives
                    // 8000000. A token with no space makes substring throw, and the catch returns
                    // whatever was already added.
                    value = Long.parseLong(tempToken.substring(0, tempToken.indexOf(' ')));
                    // Mem values fill positions 0 to 3 in the order they appear on the line.
                    memoryList.add(Long.valueOf(value));

                    tempToken = tokenizer.nextToken().trim();

                    value = Long.parseLong(tempToken.substring(0, tempToken.indexOf(' ')));
                    memoryList.add(Long.valueOf(value));

                    tempToken = tokenizer.nextToken().trim();

                    value = Long.parseLong(tempToken.substring(0, tempToken.indexOf(' ')));
                    memoryList.add(Long.valueOf(value));

                    tempToken = tokenizer.nextToken().trim();

                    value = Long.parseLong(tempToken.substring(0, tempToken.indexOf(' ')));
                    memoryList.add(Long.valueOf(value));

                }
                else if (temp.equals("KiB Swap"))
                {
                    // Swap values land at positions 4 to 7 only if the Mem line came earlier;
                    // otherwise they take the first positions.
                    tempToken = tokenizer.nextToken().trim();

                    value = Long.parseLong(tempToken.substring(0, tempToken.indexOf(' ')));
                    memoryList.add(Long.valueOf(value));

                    tempToken = tokenizer.nextToken().trim();

                    value = Long.parseLong(tempToken.substring(0, tempToken.indexOf(' ')));
                    memoryList.add(Long.valueOf(value));

                    tempToken = tokenizer.nextToken().trim();

                    value = Long.parseLong(tempToken.substring(0, tempToken.indexOf(' ')));
                    memoryList.add(Long.valueOf(value));

                    tempToken = tokenizer.nextToken().trim();

                    value = Long.parseLong(tempToken.substring(0, tempToken.indexOf(' ')));
                    memoryList.add(Long.valueOf(value));

                    // Parsing ends after the Swap line, leaving the rest of the output unread.
                    break;
                }

            }
        }
        catch (Exception exception)
        {
            _tracer.error("Exception in memInfoNew():-" + exception);
            _tracer.error(_tracer.getStackTrace(exception));
        }
        finally
        {

            try
            {
                // The same cleanup as in cpuInfo: close the reader, wait for exit, destroy the
                // process, and log any exception.
                br.close();
                process.waitFor();
                process.destroy();
            }
            catch (Exception e)
            {
                _tracer.error(_tracer.getStackTrace(e));
            }
        }
        // A failed parse yields fewer than eight entries, which the percentage calculation in
        // handle reads by index.
        return memoryList;

    }

    /**
     * This function is used to start or stop the Continuous CPU usage logging.
     *
     * @param action
     *            start / stop.
     * @param state
     *            0 / 1.
     */
    public static void logCPU(String action, int state)
    {
        try
        {
            // Start always builds a new logger and replaces the stored reference. Any other action
            // and state pair, such as "start" with 1, does nothing.
            if (action.equals("start") && state == 0) cpuLogger = new E911CPULoggingSystem();

            else if (action.equals("stop") && state == 1)
            {
                // After a Stop with no earlier Start, cpuLogger is null; the exception is caught and
                // logged.
                cpuLogger.stopLogging();
            }

        }
        catch (Exception exception)
        {
            // Only the exception text is logged here, not the stack trace.
            _tracer.error("Exception in logCPU() - " + exception);
        }
    }

    /**
     * This function is used to start or stop the Continuous Memory usage logging.
     *
     * @param action
     *            start / stop.
     * @param state
     *            0 / 1.
     */
    public static void logMemory(String action, int state)
    {
        try
        {

            // This follows the same pairing rule as logCPU. A Stop before any Start calls
            // stopLogging on a null reference, and that exception is caught and logged below.
            if (action.equals("start") && state == 0) memoryLogger = new E911MemoryLoggingSystem();

            else if (action.equals("stop") && state == 1) memoryLogger.stopLogging();

        }
        catch (Exception exception)
        {
            _tracer.error("Exception in logMemory() - " + exception);
        }
    }

}
