/*
 * Works out when the next scheduled update is due, from a schedule string read from the
 * "ALIUpdateSchedule" system parameter. evaluate discards the old tree and builds a new
 * FixedScheduleNode tree: parseSchedule splits the string on ':' into entries, parseEntry splits
 * each entry on ';' into the five fields month, day of month, day of week, hour and minute,
 * parseValue turns each comma list into start/end pairs, and processEntry feeds every combination
 * to the root as an include or exclude. nextScheduledTime calls evaluate again on each call, then
 * searches that tree year by year. _schedule and _root are shared by these methods and replaced on
 * every evaluate.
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

public class FixedSchedule {
    /**
     * For logging to the trace files.
     */
    private static E911TracerLog _tracer =
        E911AdminModel.getTracer();

    public FixedSchedule(String name) {
        _name = name;
        evaluate();
    }

    public String type() { return "Fixed"; }

    /**
     * Return the next scheduled time for Intrado Update after a given point in time.
     *
     *@param currentTime the time to compute successor to
     *@return next scheduled time, or a date far in the future if none is defined
     */
    public Date nextScheduledTime(Date currentTime) {
        // If parsing fails, _root keeps whatever evaluate built before the exception, and the
        // search goes on with that tree.
        try {
            // Reload the schedule from the system parameters
            evaluate();
        } catch (Exception ex) {
            System.err.println(" failed Intrado schedule evaluation for " + _name);
            ex.printStackTrace();
        }

        // An empty root means no entry added any time, so a date at the far end of the range
        // stands for "never".
        if (_root.isEmpty()) {
            return new Date(Long.MAX_VALUE);
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);
        // If we're already into the current minute, the search for the
        // next Intrado Update schedule starts from the next minute
        if (cal.get(Calendar.SECOND) > 0 ||
            cal.get(Calendar.MILLISECOND) > 0)
        {
            // For example, 10:15:30 becomes 10:16 and the seconds are later zeroed, while exactly
            // 10:15:00.000 stays at 10:15 and can be returned as its own successor.
            cal.add(Calendar.MINUTE, 1);
        }

        int year = cal.get(Calendar.YEAR);
        // The order must match FixedScheduleNode's indices. Months are zero-based as in Calendar.
        // The day-of-week slot is a placeholder, because the day-of-month node computes it from
        // the date.
        int[] dateSpecInOut = {
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH),
            0,
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
        };

        // The first pass continues from the current date. Each later year starts from the tree's
        // first values, because with bFindNext false the search overwrites every level of
        // dateSpecInOut. The search stops after 100 years.
        boolean bFindNext = true;
        int nEmergencyStop = 100; //in case we are still in a loop, somehow
        while ( ! _root.findNext(year, dateSpecInOut, bFindNext) ) {
            ++year;
            bFindNext = false;
            if ( --nEmergencyStop <= 0 ) {
                System.err.println(" INTERNAL ERROR - Infinite loop computing successor to " + currentTime);
                return new Date(Long.MAX_VALUE);
            }
        }

        cal.set(year, dateSpecInOut[FixedScheduleNode.MONTH_INDEX], dateSpecInOut[FixedScheduleNode.DAY_OF_MONTH_INDEX], dateSpecInOut[FixedScheduleNode.HOUR_INDEX], dateSpecInOut[FixedScheduleNode.MINUTE_INDEX], 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The requested hour does not exist on that day; fall back to 3:00
        if (cal.get(Calendar.HOUR_OF_DAY) < dateSpecInOut[FixedScheduleNode.HOUR_INDEX]) {
            cal.set(year, dateSpecInOut[FixedScheduleNode.MONTH_INDEX], dateSpecInOut[FixedScheduleNode.DAY_OF_MONTH_INDEX], 3, 0, 0);
        }
        _tracer.info("Next Intrado Update Schedule ="+cal.getTime());
        return cal.getTime();
    }

    /**
     * Split out and normalize a complex field.
     */
    private void parseValue(String value, int[][] startSpecs, int[][] endSpecs, int level) {
        try {
        	
            // For example "1-5, 7,*" gives starts {1,7,-1} and ends {5,7,-1}. -1 is the wildcard,
            // which the node widens to its full range. A negative number such as "-2" splits into
            // an empty start, fails parseInt and becomes an IllegalArgumentException.
            Vector v = StringUtils.split(value, ",");
            startSpecs[level] = new int[ v.size() ];
            endSpecs[level] = new int[ v.size() ];
            int i = 0;
            Enumeration e = v.elements();
            while ( e.hasMoreElements() ) {
                String each = ((String)e.nextElement()).trim();

                int rangeSplit = each.indexOf('-');
                if (rangeSplit >= 0) {
                    String start = each.substring( 0, rangeSplit );
                    String end = each.substring( rangeSplit + 1 );

                    startSpecs[level][i] = Integer.parseInt(start);
                    endSpecs[level][i] = Integer.parseInt(end);
                } else if (each.equals("*")) {
                    startSpecs[level][i] = -1;
                    endSpecs[level][i] = -1;
                } else {
                    startSpecs[level][i] = Integer.parseInt(each);
                    endSpecs[level][i] = startSpecs[level][i];
                }
                ++i;
            }
        } catch (NumberFormatException ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            String msg = "Bad fixed schedule syntax: " + value;
            System.err.println(msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Split out the normalized entries for an ALI schedule entry.
     */
    private void parseEntry(String entry, int[][] startSpecs, int[][] endSpecs) {
        Vector v = StringUtils.split(entry, ";");

        int i = 0;
        Enumeration e = v.elements();
        // Field i fills level i, so the fields must come in index order. Exactly DATE_SPEC_LENGTH
        // (5) fields are accepted, and fewer or more throw.
        while ( e.hasMoreElements() && i < FixedScheduleNode.DATE_SPEC_LENGTH ) {
            String each = ((String)e.nextElement()).trim();
            parseValue(each, startSpecs, endSpecs, i);
            ++i;
        }

        if (i < FixedScheduleNode.DATE_SPEC_LENGTH) {
            String msg = "Bad fixed schedule syntax, not enough fields: " + entry;
            System.err.println(msg);
            throw new IllegalArgumentException(msg);
        }
        if ( e.hasMoreElements() ) {
            String msg = "Bad fixed schedule syntax, too many fields: " + entry;
            System.err.println(msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Process one item of the schedule.
     */
    private void processEntry(boolean bInclude, int[][] startSpecs, int[][] endSpecs, int[] currentStart, int[] currentEnd, int level) {
        // Recursion expands the cross product of the alternatives at each level. "1,2;*;*;0,12;0"
        // makes four include or exclude calls. currentStart/currentEnd are one buffer that is
        // overwritten level by level.
        if (level >= FixedScheduleNode.DATE_SPEC_LENGTH) {
            if (bInclude) {
                _root.include(currentStart, currentEnd);
            } else {
                _root.exclude(currentStart, currentEnd);
            }
        } else {
            for (int i = 0; i < startSpecs[level].length; ++i) {
                currentStart[level] = startSpecs[level][i];
                currentEnd[level] = endSpecs[level][i];
                processEntry(bInclude, startSpecs, endSpecs, currentStart, currentEnd, level+1);
            }
        }
    }

    /**
     * Parse and evaluate a fixed schedule.
     */
    protected void parseSchedule(String schedule) {
        if (schedule == null || schedule.trim().equals("")) {
            return;
        }

        Vector v = StringUtils.split(schedule, ":");

        Enumeration e = v.elements();
        while ( e.hasMoreElements() ) {
            String eachStr = ((String)e.nextElement()).trim();
            _tracer.info("Schedule enable/disable status" +eachStr);
            // Each entry starts with a flag character. '0' skips the entry. The substring(2) below
            // drops the flag and the one separator after it, so "1;*;*;*;0;0" becomes "*;*;*;0;0",
            // which is midnight every day.
            if (eachStr.charAt(0) == '0' ){
            	_tracer.info("Schedule is disabled" +eachStr);
            	continue;
            }else if (eachStr.charAt(0) == '1' ){
                _tracer.info("Schedule is enabled" +eachStr);
            }
            String each = eachStr.substring(2);
            boolean bInclude = true;
            // A '^' prefix turns the entry into an exclusion. Entries are applied in order, so an
            // exclusion only removes times that earlier entries added.
            if (each.charAt(0) == '^') {
                each = each.substring(1).trim();
                bInclude = false;
            }

            // Fresh arrays per entry; parseValue sizes each level to the number of comma
            // alternatives.
            int[][] startSpecs = new int[FixedScheduleNode.DATE_SPEC_LENGTH][];
            int[][] endSpecs = new int[FixedScheduleNode.DATE_SPEC_LENGTH][];
            parseEntry(each, startSpecs, endSpecs);
            int[] currentStart = new int[FixedScheduleNode.DATE_SPEC_LENGTH];
            int[] currentEnd = new int[FixedScheduleNode.DATE_SPEC_LENGTH];
            processEntry(bInclude, startSpecs, endSpecs, currentStart, currentEnd, 0);
        }
    }

    /**
     * (re)evaluate the Intrado schedule.
     */
    public void evaluate()
        throws IllegalArgumentException
    {
        // A new root on each call means entries never pile up across reloads.
        _root = FixedScheduleNode.getRootNode();


        try {
        	boolean isPublisher = CERDBManager.getInstance().isPublisherActive();
			if(!isPublisher){
				_tracer.info("Publisher is not active. No refresh of Intrado Update Schedule");
		    }
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			_tracer.error("Failed to check if publisher is active.No refresh will be done");
		}

        try {
            _schedule = ""+ CERSystemParametersManager.instance().getSystemParameter("ALIUpdateSchedule");
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(" Caught exception while reading schedule information from database ");
            System.err.println(" setting default value to kick Intrado Update at every midnight ");
            _schedule = "1;*;*;*;0;0";

        }
        // An empty parameter falls back to the same midnight default as a failed read.
        if (_schedule == null || _schedule.equalsIgnoreCase("")) {
            _schedule = "1;*;*;*;0;0";

        }
            _tracer.info(" Intrado Update Schedule for " + _name + " :" + _schedule);

        try {
            parseSchedule(_schedule);
            debugToLog();
        } catch (IllegalArgumentException ex) {
            // The rethrown exception carries the parse error's text, so callers of the
            // constructor, nextScheduledTime's try block and updateSchedule see the syntax
            // message.
            throw new IllegalArgumentException(ex.toString());
        }
    }

    public static int getDayOfWeek(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 12, 0, 0);
        // Subtracting the minimum maps Calendar's SUNDAY..SATURDAY to 0..6, the range
        // DayOfMonthNode gives its day-of-week children.
        return cal.get(Calendar.DAY_OF_WEEK) - cal.getMinimum(Calendar.DAY_OF_WEEK);
    }

    /**
     * Get a human-readable string of the schedule
     */
    public String toString() {
        return "Intrado Update Schedule("
            + (_schedule != null ? _schedule : "not-evaluated")
            + ")";
    }

    /**
     * Dump the schedule tree to the log.
     */
    public void debugToLog() {
        // The tree is logged once per evaluate, after parsing succeeds, through the node's
        // recursive dump.
        _tracer.info(" Intrado Schedule tree for : " + _name + " :");
        _root.debugToLog("");
    }

    /**
     * Update the actual schedule and re-evaluate.
     */
    public void updateSchedule()
        throws IllegalArgumentException
    {
    	
        // This only re-reads the parameter and rebuilds the tree. A bad schedule throws here, as
        // it does from evaluate.
        evaluate();
    }

    /**
     * Last raw schedule string. The constructor always evaluates, so it is set on any object that
     * was built.
     */
    private String _schedule = null;
    /**
     * Replaced as a whole by each evaluate, never edited in place.
     */
    private FixedScheduleNode _root = null;

    public static final Class _Class = FixedSchedule.class;

    protected String _name; //used in log messages
}
