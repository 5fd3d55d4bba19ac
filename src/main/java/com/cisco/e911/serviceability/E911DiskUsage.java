package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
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
 * This class is used for Disk Usage values
 */
public class E911DiskUsage
{
    /**
     * E911 Tracer Log.
     */
    public static E911TracerLog  _tracer = null;

    /*
     * list for Disk Usage
     */
    static List                  diskUsage;

    /*
     * variable to hold sort column
     */
    static String                sortOn          = null;

    /*
     * variable to hold previous sort column
     */
    static String                prev_sortOn     = "partition";

    /*
     * variable to hold page sorting order
     */
    static String                order           = null;

    /*
     * variable to hold previous order
     */
    static String                prev_order      = "a";

    /**
     * view function of the action loads the diskusage.wm file.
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
        return "diskusage.wm";
    }

    /**
     * Sort column and order persist in static fields. A request without sort or order therefore
     * reuses the last values set by any session.
     */
    public static synchronized String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside Handle E911DiskUsage");
        // Rebuilds the static diskUsage list on every request before sorting.
        getDiskUsage();
        sortOn = req.getParameter("sort");
        order = req.getParameter("order");

        if (sortOn == null)
        {
            sortOn = prev_sortOn;
            _tracer.info("sortOn is null taking prev_sortOn" + prev_sortOn);
        }
        else
        {
            prev_sortOn = sortOn;
            _tracer.info("sortOn - " + sortOn);
        }
        if (order == null)
        {
            order = prev_order;
            _tracer.info("sorting Order is null, taking prev sorting order" + prev_order);
        }
        else
        {
            prev_order = order;
            _tracer.info("sorting Order - " + prev_order);
        }
        diskUsage = DiskObject.sort(diskUsage, sortOn);
        // Only "d" reverses; any other order value keeps the result of the sort.
        if (order.equals("d"))
        {
            diskUsage = DiskObject.reverse(diskUsage);
        }
        context.put("disk", diskUsage);
        context.put("sortOnVal", sortOn);
        context.put("sortOrder", order);

        return view(context, req, res, session);
    }

    /*
     * method that fills the list of disk partitions
     */
    public static void getDiskUsage()
    {
        _tracer.debug("Entering getDiskUsage()");
        BufferedReader bufferedreader = null;
        Process process = null;
        try
        {
            DiskObject d = null;
            diskUsage = new LinkedList();
            // -l restricts output to local file systems, and -h prints sizes with unit suffixes
            // such as G or M.
            String cmd = "df -lh";
            String newLine = null;
            process = Runtime.getRuntime().exec(cmd);
            bufferedreader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The header line is skipped.
            bufferedreader.readLine();
            String check = "";
            while ((newLine = bufferedreader.readLine()) != null)
            {
                d = new DiskObject();
                StringTokenizer stringtokenizer = new StringTokenizer(newLine);
                // Each entry holds six tokens: device, size, used, available, use percent and
                // mount point. A long device name pushes the other tokens onto the next line,
                // which is then joined to it.
                if (stringtokenizer.countTokens() < 6 && (check = bufferedreader.readLine()) != null)
                {
                    stringtokenizer = new StringTokenizer(newLine + " " + check);
                }
                while (stringtokenizer.hasMoreTokens())
                {
                    String temp = stringtokenizer.nextToken();
                    check = stringtokenizer.nextToken();
                    // G values become megabytes, so "1.5G" gives "1536.0". M is only stripped, so
                    // "512M" gives "512". K and T values are scaled to megabytes as well.
                    if (check.endsWith("G"))
                    {
                        check = getMBFromGB(check);
                    }
                    else if (check.endsWith("M"))
                    {
                        check = check.substring(0, check.length() - 1);
                    }
                    else if (check.endsWith("K") || check.endsWith("T"))
                    {
                        check = getMBFromKBOrTB(check);
                    }
                    d.size = check;
                    check = stringtokenizer.nextToken();
                    if (check.endsWith("G"))
                    {
                        check = getMBFromGB(check);
                    }
                    else if (check.endsWith("M"))
                    {
                        check = check.substring(0, check.length() - 1);
                    }
                    else if (check.endsWith("K") || check.endsWith("T"))
                    {
                        check = getMBFromKBOrTB(check);
                    }
                    d.usedSpace = check;
                    check = stringtokenizer.nextToken();
                    if (check.endsWith("G"))
                    {
                        check = getMBFromGB(check);
                    }
                    else if (check.endsWith("M"))
                    {
                        check = check.substring(0, check.length() - 1);
                    }
                    else if (check.endsWith("K") || check.endsWith("T"))
                    {
                        check = getMBFromKBOrTB(check);
                    }
                    d.availableSpace = check;
                    String percentUse = stringtokenizer.nextToken();
                    // "23%" becomes "23".
                    d.percentUsed = percentUse.trim().substring(0, percentUse.length() - 1);
                    temp = stringtokenizer.nextToken();
                    // Mount points map to fixed labels; anything not listed is shown as Others.
                    if (temp.equals("/"))
                    {
                        temp = "Active";
                    }
                    else if (temp.equals("/common"))
                    {
                        temp = "Common";
                    }
                    else if (temp.equals("/grub"))
                    {
                        temp = "Boot";
                    }
                    else if (temp.equals("/partB"))
                    {
                        temp = "Inactive";
                    }
                    else if (temp.equals("/dev/shm"))
                    {
                        temp = "Swap";
                    }
                    else
                    {
                        temp = "Others";
                    }
                    d.partition = temp;
                }

                diskUsage.add(d);
            }
            // The process is destroyed once reading completes, and again safely in finally.
            process.destroy();
        }
        catch (IOException exception)
        {
            _tracer.error("Exception:-" + exception);
        }
        finally
        {
            if (process != null)
            {
                process.destroy();
            }
            try
            {
                if (bufferedreader != null)
                {
                    bufferedreader.close();
                }
            }
            catch (IOException ioe)
            {
                _tracer.error(_tracer.getStackTrace(ioe));
            }
        }

    }

    /*
     * method to convert GB into MB
     */
    public static String getMBFromGB(String input)
    {
        // The last character, the unit, is dropped. The result always has a decimal part, so "2G"
        // gives "2048.0".
        input = input.trim().substring(0, input.length() - 1);
        double d = Double.parseDouble(input);
        return (d * 1024) + "";
    }

    /*
     * method to convert KB or TB into MB
     */
    private static String getMBFromKBOrTB(String input)
    {
        input = input.trim();
        char unit = input.charAt(input.length() - 1);
        double d = Double.parseDouble(input.substring(0, input.length() - 1));
        return (unit == 'T' ? d * 1024 * 1024 : d / 1024) + "";
    }
}
