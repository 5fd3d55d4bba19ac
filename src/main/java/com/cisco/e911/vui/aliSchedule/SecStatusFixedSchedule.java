/*
 * Turns a schedule string read from the system parameters into a tree of included and excluded
 * date ranges, and computes from that tree the next time an update should fire. evaluate reads the
 * parameter and falls back to a daily default when the read fails or the value is empty.
 * parseSchedule splits the string into entries, and parseEntry and parseValue turn each entry's
 * fields into start and end arrays. processEntry then applies every combination of those arrays to
 * the shared _root tree. nextScheduledTime re-runs evaluate on each call, then asks the tree for
 * the first matching minute at or after the given time, moving on to later years when the current
 * one has none.
 */
package com.cisco.e911.vui.aliSchedule;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class SecStatusFixedSchedule
{
    private static E911TracerLog  _tracer = E911AdminModel.getTracer();
    public static final Class     _Class  = FixedSchedule.class;
    /**
     * Used only in log and console messages.
     */
    protected String              _name;

    public SecStatusFixedSchedule(String name)
    {
        _name = name;
        // Parsing happens here, so a malformed parameter makes the constructor throw
        // IllegalArgumentException.
        evaluate();
    }

    public String type()
    {
        return "SecStatus";
    }

    /**
     * _schedule holds the last string parsed and _root the tree built from it; evaluate replaces
     * both on every call.
     */
    private String                _schedule = null;
    private FixedScheduleNode     _root     = null;

    /**
     * This function returns the absolute time (expressed as a java.util.Date) of the next scheduled update. The
     * schedule is re-read from the system parameters before computing it.
     */
    public Date nextScheduledTime(Date currentTime)
    {
        try
        {
            // Re-reading here lets a changed parameter take effect on the next call; on failure
            // the error is printed and the search goes on with whatever tree evaluate left in
            // _root.
            evaluate();
        }
        catch (Exception ex)
        {
            System.err.println(" failed Intrado schedule evaluation for " + _name);
            ex.printStackTrace();
        }
        // An empty tree has no minute to fire on, so the farthest possible date is returned and a
        // caller subtracting the current time gets a huge positive delay.
        if (_root.isEmpty()) { return new Date(Long.MAX_VALUE); }

        // From the currentTime, round it up to the next minute
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);

        // Example: 10:15:30 becomes 10:16, while 10:15:00.000 stays 10:15 and can come back as its
        // own successor; the leftover seconds are dropped when cal.set below rebuilds the date.
        if ((cal.get(Calendar.SECOND) > 0) || (cal.get(Calendar.MILLISECOND) > 0))
        {
            cal.add(Calendar.MINUTE, 1);
        }

        int year = cal.get(Calendar.YEAR);

        // Only month (zero-based, as Calendar returns it), day, hour and minute are filled in as
        // the starting point, and the result is read back from the same array when the date is
        // rebuilt below.
        int[] dateSpecInOut = new int[FixedScheduleNode.DATE_SPEC_LENGTH];
        dateSpecInOut[FixedScheduleNode.MONTH_INDEX] = cal.get(Calendar.MONTH);
        dateSpecInOut[FixedScheduleNode.DAY_OF_MONTH_INDEX] = cal.get(Calendar.DAY_OF_MONTH);
        dateSpecInOut[FixedScheduleNode.HOUR_INDEX] = cal.get(Calendar.HOUR_OF_DAY);
        dateSpecInOut[FixedScheduleNode.MINUTE_INDEX] = cal.get(Calendar.MINUTE);

        boolean bFindNext = true;
        int nEmergencyStop = 100;
        // The first call searches from the current date with bFindNext true, and each failure
        // moves to the next year with bFindNext false. nEmergencyStop allows at most 100 calls,
        // covering the current year and the 99 after it, before the farthest date is returned.
        while (_root.findNext(year, dateSpecInOut, bFindNext) == false)
        {
            year++;
            bFindNext = false;

            if (--nEmergencyStop <= 0)
            {
                // One of two possibilities: 1) bug in _root.findNext(),
                // 2) unsatisfiable schedule
                System.err.println(" INTERNAL ERROR - Infinite loop computing successor to " + currentTime);
                return new Date(Long.MAX_VALUE);
            }
        }

        // The Calendar is lenient, so out-of-range fields are normalised rather than rejected;
        // seconds and milliseconds are zeroed so the result lies exactly on a minute.
        cal.set(year, dateSpecInOut[FixedScheduleNode.MONTH_INDEX], dateSpecInOut[FixedScheduleNode.DAY_OF_MONTH_INDEX], dateSpecInOut[FixedScheduleNode.HOUR_INDEX], dateSpecInOut[FixedScheduleNode.MINUTE_INDEX], 0);
        cal.set(Calendar.MILLISECOND, 0);

        // if the calendar ended up at an earlier hour than requested, fire at 3:00 on that day instead.
        if (cal.get(Calendar.HOUR_OF_DAY) < dateSpecInOut[FixedScheduleNode.HOUR_INDEX])
        {
            cal.set(year, dateSpecInOut[FixedScheduleNode.MONTH_INDEX], dateSpecInOut[FixedScheduleNode.DAY_OF_MONTH_INDEX], 3, 0, 0);
        }
        _tracer.info("Next Intrado Update Schedule =" + cal.getTime());
        return cal.getTime();
    }

    /**
     * Parses a comma separated list of values, ranges ("start-end") or "*" (stored as -1) into startSpecs and
     * endSpecs at the given level.
     */
    private void parseValue(String value, int[][] startSpecs, int[][] endSpecs, int level)
    {
        try
        {
            // Example: "1-5, 7, *" gives startSpecs[level] = {1, 7, -1} and endSpecs[level] = {5,
            // 7, -1}, and a single value gets itself as both bounds.
            Vector v = StringUtils.split(value, ",");
            startSpecs[level] = new int[v.size()];
            endSpecs[level] = new int[v.size()];
            int i = 0;

            Enumeration e = v.elements();
            while (e.hasMoreElements())
            {
                String each = ((String) e.nextElement()).trim();
                // The first '-' splits the range, and no check that start is at most end is made;
                // a leading '-' leaves an empty start, which fails to parse.
                int rangeSplit = each.indexOf('-');
                if (rangeSplit >= 0)
                {
                    String start = each.substring(0, rangeSplit);
                    String end = each.substring(rangeSplit + 1);
                    startSpecs[level][i] = Integer.parseInt(start);
                    endSpecs[level][i] = Integer.parseInt(end);
                }
                else if (each.equals("*"))
                {
                    startSpecs[level][i] = -1;
                    endSpecs[level][i] = -1;
                }
                else
                {
                    startSpecs[level][i] = Integer.parseInt(each);
                    endSpecs[level][i] = startSpecs[level][i];
                }
                i++;
            }
            return;
        }
        catch (NumberFormatException ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            String msg = "Bad fixed schedule syntax: " + value;
            System.err.println(msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /** Splits an entry into exactly five ';' separated fields and parses each one into its level. */
    private void parseEntry(String entry, int[][] startSpecs, int[][] endSpecs)
    {
        // Field position i becomes level i, so the field order must match the FixedScheduleNode
        // index constants. Fewer or more than DATE_SPEC_LENGTH fields raise
        // IllegalArgumentException after the fields read so far were already parsed into the
        // arrays.
        Vector v = StringUtils.split(entry, ";");

        int i = 0;
        Enumeration e = v.elements();
        while (e.hasMoreElements() && i < FixedScheduleNode.DATE_SPEC_LENGTH)
        {
            String each = ((String) e.nextElement()).trim();
            parseValue(each, startSpecs, endSpecs, i);
            i++;
        }
        if (i < FixedScheduleNode.DATE_SPEC_LENGTH)
        {
            String msg = "Bad fixed schedule syntax, not enough fields: " + entry;
            System.err.println(msg);
            throw new IllegalArgumentException(msg);
        }
        if (e.hasMoreElements())
        {
            String msg = "Bad fixed schedule syntax, too many fields: " + entry;
            System.err.println(msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Recursively walks every combination of the parsed ranges and adds (or excludes) each full combination in
     * the schedule tree.
     */
    private void processEntry(boolean bInclude, int[][] startSpecs, int[][] endSpecs, int[] currentStart, int[] currentEnd,
            int level)
    {
        // all five fields are set: apply the range to the tree
        if (level >= FixedScheduleNode.DATE_SPEC_LENGTH)
        {
            if (bInclude)
            {
                _root.include(currentStart, currentEnd);
            }
            else
            {
                _root.exclude(currentStart, currentEnd);
            }
        }
        else
        {
            // Each level loops over its alternatives and recurses, so the tree receives the
            // cartesian product: fields with 2, 3, 1, 1 and 1 alternatives give 2*3 = 6 include or
            // exclude calls. The same currentStart and currentEnd arrays are passed to every call
            // and overwritten by the next combination.
            for (int i = 0; i < startSpecs[level].length; i++)
            {
                currentStart[level] = startSpecs[level][i];
                currentEnd[level] = endSpecs[level][i];
                processEntry(bInclude, startSpecs, endSpecs, currentStart, currentEnd, level + 1);
            }
        }
    }

    /*
     * The schedule is a ':' separated list of entries. Each entry starts with '0' (disabled) or '1' (enabled) and a
     * separator character, followed by an optional '^' (exclusion) and five ';' separated fields.
     */
    protected void parseSchedule(String schedule)
    {
        // A null or blank schedule adds nothing to the tree.
        if ((schedule == null) || schedule.trim().equals("")) { return; }

        Vector v = StringUtils.split(schedule, ":");
        Enumeration e = v.elements();
        while (e.hasMoreElements())
        {
            String eachStr = ((String) e.nextElement()).trim();
            _tracer.info("Schedule enable/disable status" + eachStr);
            // Only a leading '0' skips an entry; '1' and any other first character fall through
            // and the entry is applied.
            if (eachStr.charAt(0) == '0')
            {
                _tracer.info("Schedule is disabled" + eachStr);
                continue;
            }

            else if (eachStr.charAt(0) == '1')
            {
                _tracer.info("Schedule is enabled" + eachStr);
            }
            // Drops the status character and the one separator after it, so "1;*;*;*;0;0" leaves
            // "*;*;*;0;0" for parseEntry.
            String each = eachStr.substring(2);
            boolean bInclude = true;
            // A '^' right after the separator makes the entry an exclusion; entries reach the tree
            // in the order they appear in the string.
            if (each.charAt(0) == '^')
            {
                each = each.substring(1).trim();
                bInclude = false;
            }

            int startSpecs[][] = new int[FixedScheduleNode.DATE_SPEC_LENGTH][];
            int endSpecs[][] = new int[FixedScheduleNode.DATE_SPEC_LENGTH][];
            parseEntry(each, startSpecs, endSpecs);

            int currentStart[] = new int[FixedScheduleNode.DATE_SPEC_LENGTH];
            int currentEnd[] = new int[FixedScheduleNode.DATE_SPEC_LENGTH];
            processEntry(bInclude, startSpecs, endSpecs, currentStart, currentEnd, 0);
        }
    }

    /**
     * Core method for evaluating a syntax expression of the fixed schedule. Note members _root and _schedule
     */
    public void evaluate() throws IllegalArgumentException
    {
        // Taken first, so _root is set even when the reads below fail.
        _root = FixedScheduleNode.getRootNode();
        try
        {
            // The publisher check only logs; the schedule is read and parsed whether or not the
            // publisher is active, and also when the check itself throws.
            if (!CERDBManager.getInstance().isPublisherActive())
            {
                _tracer.info("Publisher is not active. No refresh of Intrado Update Schedule");
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            _tracer.error("Failed to check if publisher is active.No refresh will be done");
        }
        try
        {
            // The + "" turns the returned parameter into a String; a read failure or an empty
            // value falls back to "1;*;*;*;0;0", which the console message below calls every
            // midnight.
            _schedule = CERSystemParametersManager.instance().getSystemParameter("SecStatusUpdateSchedule") + "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println(" Caught exception while reading schedule information from database ");
            System.err.println(" setting default value to kick Intrado Update at every midnight ");

            _schedule = "1;*;*;*;0;0";
        }
        if (_schedule == null || _schedule.equalsIgnoreCase(""))
        {
            _schedule = "1;*;*;*;0;0";
        }
        _tracer.info(" Intrado Update Schedule for " + _name + " :" + _schedule);
        try
        {
            // debugToLog runs only after a successful parse; parse errors are rethrown as a new
            // IllegalArgumentException carrying the original's toString text.
            parseSchedule(_schedule);
            debugToLog();
        }
        catch (IllegalArgumentException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * @return the zero-based weekday number (0 = first day of the week) of the specified date. The month is
     *         zero-based as in java.util.Calendar
     */
    public static int getDayOfWeek(int year, int month, int day)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 12, 0, 0);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7 and its minimum is 1, so Sunday gives 0
        // and Saturday gives 6 whatever the locale.
        return cal.get(Calendar.DAY_OF_WEEK) - cal.getMinimum(Calendar.DAY_OF_WEEK);
    }

    @Override
    public String toString()
    {
        return "Intrado Update Schedule(" + ((_schedule != null) ? _schedule : "not-evaluated") + ")";
    }

    /**
     * Logs the tree under this schedule's name; it relies on evaluate having set _root.
     */
    public void debugToLog()
    {
        _tracer.info(" Intrado Schedule tree for : " + _name + " :");
        _root.debugToLog("");
    }

    /**
     * Same as evaluate: it re-reads and re-parses the parameter.
     */
    public void updateSchedule() throws IllegalArgumentException
    {
        evaluate();
    }
}
