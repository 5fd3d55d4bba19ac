package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * This class will store all the cpu usages details into the File.
 */
public class E911CPULoggingSystem implements Runnable
{
    public static E911TracerLog _tracer = E911AdminModel.getTracer();

    /** files are store in the Hardcoded location. */
    static String path = "/var/log/active/er/logs/cpu/";

    /** thread called from constructor. */
    Thread t;

    /** default logging is start. */
    static volatile String loggingState = "start";

    /** set by stopLogging on this instance only. */
    private volatile boolean stopped = false;

    /** storing the log file in <timeStamp>.xls format . */
    static String logFileName = null;

    /** object of the File class. */
    static File file = null;

    /** Constructor for creating the file and calling start() method. */
    E911CPULoggingSystem()
    {
        loggingState = "start";
        // Spaces and colons in the date text become underscores to form the file name.
        logFileName = new Date().toString().replaceAll("\\s", "_").replaceAll(
                ":", "_");
        FileWriter filewriter = null;

        try
        {
            // Static, so a new instance repoints fileSize and any running thread to its own file.
            file = new File(path + logFileName + ".xls");
            filewriter = new FileWriter(path + logFileName + ".xls");
            filewriter.write("Time" + "\t" + "User" + "\t" + "System" + "\t"
                    + "Nice" + "\t" + "Idle" + "\t" + "I/O Wait" + "\t" + "hi"
                    + "\t" + "si" + "\t" + "%CPU" + "\n");
            filewriter.flush();
            filewriter.close();
            _tracer.debug("File" + logFileName + "created");
        }
        catch (IOException exception)
        {
            _tracer.error("Exception" + exception);
        }
        catch (Exception e)
        {
            _tracer.error("Exception" + e);
        }
        finally
        {
            try
            {
                if (filewriter != null)
                {
                    filewriter.close();
                }
            }
            catch (IOException ioe)
            {
                _tracer.error(_tracer.getStackTrace(ioe));
            }
        }

        // The thread starts only after the header is written, so run appends below it.
        t = new Thread(this);
        _tracer.info("Calling start() : Starting logging thread");
        t.start();
    }

    /** This method perform the logging of CPU data. */
    public void run()
    {
        Process process = null;
        BufferedReader bufferedreader = null;
        String newLine = null;
        StringTokenizer stringtokenizer = null;

        String idle = null;
        String percentCPU = null;
        FileWriter filewriter = null;

        // Read once when the thread starts; later calls to setloggingInterval do not affect a
        // running thread.
        long timer = getloggingInterval();

        try
        {
            while (true)
            {
                // Reopened in append mode every cycle and closed at the end of it.
                filewriter = new FileWriter(file, true);
                // In batch mode top's first sample is measured since boot. The second sample
                // covers the 0.5 s delay, so tail keeps the current one. bash -c is needed for the
                // pipes.
                String cmd = "top -d 0.5 -b -n2 | grep Cpu |tail -n 1";
                process = Runtime.getRuntime().exec(new String[] {"bash", "-c", cmd});
                bufferedreader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                newLine = null;

                // Read the last Cpu line reported by top.
                newLine = bufferedreader.readLine();
                // Each row takes eight comma-separated fields from top. The eighth is read and
                // dropped, so a row matches the nine header columns.
                stringtokenizer = new StringTokenizer(newLine, ",");

                try
                {
                    /*
                     * Till the time we have more string tokens in the string
                     * keep looping
                     */
                    while (stringtokenizer.hasMoreTokens())
                    {
                        // Filling values in token objects
                        filewriter.write((new Date()).toString());
                        filewriter.write("\t" + stringtokenizer.nextToken()
                                + "\t");
                        filewriter.write(stringtokenizer.nextToken() + "\t");
                        filewriter.write(stringtokenizer.nextToken() + "\t");
                        idle = stringtokenizer.nextToken();
                        filewriter.write(idle + "\t");

                        idle = E911CPUUsage.cpuDataContent(idle, 3);
                        filewriter.write(stringtokenizer.nextToken() + "\t");
                        filewriter.write(stringtokenizer.nextToken() + "\t");
                        filewriter.write(stringtokenizer.nextToken() + "\t");
                        stringtokenizer.nextToken();
                        // %CPU is 100 minus idle, truncated rather than rounded: an idle of 97.1
                        // gives 2.9, written as "2". '%' becomes '0' so that parseDouble accepts
                        // the text.
                        percentCPU = (100 - Double.parseDouble(idle.replace(
                                '%', '0')))
                                + "";
                        int index = percentCPU.indexOf(".");
                        if (index != -1)
                        {
                            percentCPU = percentCPU.substring(0, index);
                        }
                        filewriter.write(percentCPU + "\n");
                        filewriter.flush();
                    }
                }
                catch (IOException exception)
                {
                    _tracer.error(_tracer.getStackTrace(exception));
                }
                finally
                {
                    try
                    {
                        bufferedreader.close();
                        // The process is waited for before it is destroyed, so it is reaped.
                        process.waitFor();
                        process.destroy();
                    }
                    catch (Exception e)
                    {
                        _tracer.error(_tracer.getStackTrace(e));
                    }
                }
                try
                {
                    Thread.sleep(timer);
                }
                catch (InterruptedException e)
                {
                    // An interrupt only skips the wait; logging continues until it is stopped.
                    _tracer.error("InterruptedException :" + e);
                }

                // stop the logging if file size exceeds 2MB.
                long fsize = fileSize();
                // 2 * 1024 * 1024 = 2,097,152 bytes. Reaching it stops this and any later check,
                // since loggingState is static.
                if (fsize >= (2L * 1024 * 1024))
                {
                    _tracer.debug("File size incresed 2MB, stopping logging thread");
                    loggingState = "stop";
                }
                // Checked only after the sleep, so stopLogging takes effect up to one interval
                // late.
                if (stopped || loggingState.equals("stop"))
                {
                    _tracer.debug("interrupting the thread for logging CPU Usage");
                    break;
                }
                filewriter.close();
            }
        }
        catch (IOException exception)
        {
            _tracer.debug("Exception :-" + exception);
        }
        finally
        {
            try
            {
                filewriter.close();
                bufferedreader.close();
                process.waitFor();
                process.destroy();
            }
            catch (Exception e)
            {
                _tracer.error(_tracer.getStackTrace(e));
            }
        }

    }

    /** to stop the logging thread. */
    public void stopLogging()
    {
        stopped = true;
        loggingState = "stop";
        LogFileObject.checkNumOfFiles(path, true);
    }

    /** to get the current file size of the log file. */
    public static long fileSize()
    {
        // A missing file counts as size 0, so logging goes on.
        if (!file.exists())
            return 0;
        return file.length();
    }

    /** Sets the logging interval. */
    protected static void setloggingInterval(int interval)
    {
        CPU_LOGGING_INTERVAL = interval;
    }

    /** Returns the logging interval in milli sec. */
    private static long getloggingInterval()
    {
        // Seconds to milliseconds: the default of 10 gives 10000.
        return CPU_LOGGING_INTERVAL * 1000;
    }

    /** logging interval. */
    private static int CPU_LOGGING_INTERVAL = 10;
}
