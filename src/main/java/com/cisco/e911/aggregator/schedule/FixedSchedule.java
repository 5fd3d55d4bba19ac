package com.cisco.e911.aggregator.schedule;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class for evaluating and executing a schedule in fixed daily intervals.  A
 * simple syntax is supported to allow specification wildcards and ranges to
 * specify which discrete days and times of day the schedule allows and/or
 * disallows.
 */
public final class FixedSchedule extends AbstractSchedule {

  /**
   * Evaluates at once so _root exists before the first nextScheduledTime call. A bad schedule
   * throws IllegalArgumentException from here.
   */
  public FixedSchedule(String name) {
    super(name);
    evaluate();
  }

  public String type() { return "Fixed"; }

  /**
   * Computes the next scheduled time that the schedule will allow relative
   * to the specified current time.
   */
  public Date nextScheduledTime(Date currentTime) {
    try {
      // Re-read on every call so schedule changes apply. A failure is logged and the current tree
      // is still searched.
      evaluate();
    } catch (Exception ex) {
      System.err.println(" failed schedule evaluation for " + _name);
      ex.printStackTrace();
    }

    if (_root.isEmpty()) {
      // Long.MAX_VALUE stands for "never".
      return new Date(Long.MAX_VALUE);
    }
    
    Calendar cal = Calendar.getInstance();
    cal.setTime(currentTime);
    // if we are past the start of the current minute, move on to the next
    // minute.
    if ((cal.get(Calendar.SECOND) > 0) || (cal.get(Calendar.MILLISECOND) > 0)) {
      cal.add(Calendar.MINUTE, 1);
    }
    int year = cal.get(Calendar.YEAR);
    // Slots follow the parse levels: 0 month (Calendar's 0-based value), 1 day, 3 hour, 4 minute.
    // Slot 2 is not taken from the calendar.
    int[] dateSpecInOut = new int[FixedScheduleNode.DATE_SPEC_LENGTH];
    dateSpecInOut[0] = cal.get(Calendar.MONTH);
    dateSpecInOut[1] = cal.get(Calendar.DAY_OF_MONTH);
    dateSpecInOut[3] = cal.get(Calendar.HOUR_OF_DAY);
    dateSpecInOut[4] = cal.get(Calendar.MINUTE);
    // True only for the starting year; later years are searched with false.
    boolean bFindNext = true;

    // Caps the search at 100 years ahead.
    int nEmergencyStop = 100;
    while (!_root.findNext(year, dateSpecInOut, bFindNext)) {
      year++;
      bFindNext = false;
      if (--nEmergencyStop <= 0) {
        System.err.println(" INTERNAL ERROR - Infinite loop computing successor to " + currentTime);
        return new Date(Long.MAX_VALUE);
      }
    }
    cal.set(year, dateSpecInOut[0], dateSpecInOut[1],
            dateSpecInOut[3], dateSpecInOut[4], 0);
    cal.set(Calendar.MILLISECOND, 0);
    // the calendar did not keep the requested hour; use 03:00 of that day
    if (cal.get(Calendar.HOUR_OF_DAY) < dateSpecInOut[3]) {
      cal.set(year, dateSpecInOut[0], dateSpecInOut[1],
              3, 0, 0);
    }
    _tracer.info("Next Fixed Schedule ="+cal.getTime());
    return cal.getTime();
  }

  /**
   * Parses a field-specification substring for a schedule as specified by
   * the user
   * @param value contains an Integer, a '*', or a range ("<integer>-<integer>")
   * @param startSpecs an schedule-specification array; a portion is filled
   *                   in by this routine with range start values
   * @param endSpecs an schedule-specification array; a portion is filled
   *                   in by this routine with range end values
   * @param level is the field number (0 == month ... 4 == minute)
   * @throws IllegalArgumentException if the value could not be parsed
   */
  private void parseValue(String value, int[][] startSpecs,
                          int[][] endSpecs, int level) {
    // One field, e.g. "1,3-4,*", becomes start/end pairs (1,1), (3,4), (-1,-1); -1 marks a
    // wildcard. A leading '-' is read as a range separator, so negative numbers fail to parse.
    try {
      Vector v = StringUtils.split(value, ",");
      startSpecs[level] = new int[v.size()];
      endSpecs[level] = new int[v.size()];
      int i = 0;

      Enumeration e = v.elements();
      while (e.hasMoreElements()) {
        String each = ((String) e.nextElement()).trim();

        int rangeSplit = each.indexOf('-');
        if (rangeSplit >= 0) {
          // then it's a range
          String start = each.substring(0, rangeSplit);
          String end = each.substring(rangeSplit + 1);
          startSpecs[level][i] = Integer.parseInt(start);
          endSpecs[level][i] = Integer.parseInt(end);
        } else if (each.equals("*")) {
          startSpecs[level][i] = -1;
          endSpecs[level][i] = -1;
        } else {
          // "7" --> "7-7"
          startSpecs[level][i] = Integer.parseInt(each);
          endSpecs[level][i] = startSpecs[level][i];
        }
        i++;
      }
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      String msg = "Bad fixed schedule syntax: " + value;
      System.err.println(msg);
      throw new IllegalArgumentException(msg);
    }
  }

  /**
   * Parses a discrete string entry of an user-specified fixed schedule
   * @param entry should contain exactly 5 semi-colon separated fields
   * @param startSpecs an schedule-specification array; set by this routine
   *                   with range start values
   * @param endSpecs an schedule-specification array; set by this routine
   *                   with range end values
   */
  private void parseEntry(String entry, int[][] startSpecs, int[][] endSpecs) {
    // An entry needs exactly five ';' fields; fewer or more throws IllegalArgumentException.
    Vector v = StringUtils.split(entry, ";");
    int i = 0;
    Enumeration e = v.elements();
    while (e.hasMoreElements() && (i < FixedScheduleNode.DATE_SPEC_LENGTH)) {
      String each = ((String) e.nextElement()).trim();
      parseValue(each, startSpecs, endSpecs, i);
      i++;
    }
    if (i < FixedScheduleNode.DATE_SPEC_LENGTH) {
      String msg = "Bad fixed schedule syntax, not enough fields: " + entry;
      System.err.println(msg);
      throw new IllegalArgumentException(msg);
    }
    if (e.hasMoreElements()) {
      String msg = "Bad fixed schedule syntax, too many fields: " + entry;
      System.err.println(msg);
      throw new IllegalArgumentException(msg);
    }
  }

  /**
   * Applies a single semi-colon separated entry of an user-specified schedule
   * to the node tree by adding the resulting set of dates or adding them to
   * the set of "excluded" dates if bInclude is false
   * @param bInclude true indicates "include" list
   * @param startSpecs an schedule-specification array
   * @param endSpecs an schedule-specification array
   * @param currentStart used to track the multiplication of range specifications
   * @param currentEnd used to track the multiplication of range specifications
   * @param level indicates the field within the schedule of processing
   */
  private void processEntry(boolean bInclude,
                            int[][] startSpecs, int[][] endSpecs,
                            int[] currentStart, int[] currentEnd,
                            int level) {
    // Expands every combination of the ranges, e.g. "1,2;*;*;0,12;0" gives 2 x 1 x 1 x 2 x 1 = 4
    // include calls. currentStart and currentEnd are the same arrays for every combination,
    // overwritten level by level.
    if (level >= FixedScheduleNode.DATE_SPEC_LENGTH) {
      // at the last level for this multiplication of ranges - add it
      if (bInclude) {
        _root.include(currentStart, currentEnd);
      } else {
        _root.exclude(currentStart, currentEnd);
      }
    } else {
      for (int i = 0; i < startSpecs[level].length; i++) {
        // multiply out each range within each schedule-specification array
        currentStart[level] = startSpecs[level][i];
        currentEnd[level] = endSpecs[level][i];
        processEntry(bInclude, startSpecs, endSpecs,
                     currentStart, currentEnd, level + 1);
      }
    }
  }

  /**
   * Parses an user-specified schedule into an internal tree structure
   */
  private void parseSchedule(String schedule) {
    // Null or blank leaves the tree as it is.
    if ((schedule == null) || (schedule.trim().equals(""))) {
      // no schedule given
      return;
    }

    // Entries are separated by ':' and applied in order. An entry starting with '^' is excluded.
    Vector v = StringUtils.split(schedule, ":");
    Enumeration e = v.elements();
    while (e.hasMoreElements()) {
      String each = ((String) e.nextElement()).trim();
      boolean bInclude = true;
      if (each.charAt(0) == '^') {
        // then this entry is excluded from the schedule
        each = each.substring(1).trim();
        bInclude = false;
      }

      int startSpecs[][] = new int[FixedScheduleNode.DATE_SPEC_LENGTH][];
      int endSpecs[][] = new int[FixedScheduleNode.DATE_SPEC_LENGTH][];
      parseEntry(each, startSpecs, endSpecs);

      int[] currentStart = new int[FixedScheduleNode.DATE_SPEC_LENGTH];
      int[] currentEnd = new int[FixedScheduleNode.DATE_SPEC_LENGTH];
      processEntry(bInclude, startSpecs, endSpecs, currentStart, currentEnd, 0);
    }
  }

  /**
   * Loads the discovery schedule from the server group parameters and
   * parses it
   * @throws IllegalArgumentException if thrown from parseSchedule()
   */
  public void evaluate() throws IllegalArgumentException {
    // The tree is fetched before the specification is read, so parsing adds to this node.
    _root = FixedScheduleNode.getRootNode();
       
    boolean refreshFromDB = false;
    try 
    {
        //Refresh from the database only when the publisher is active
      if (CERDBManager.getInstance().isPublisherActive())
        refreshFromDB = true;
      else
        _tracer.info("Publisher is not active. No refresh of Fixed Schedule");
    } 
    catch (Exception ex)
    {
      ex.printStackTrace();
      _tracer.error("Failed to check if publisher is active.No refresh will be done");    
    }
      
    try
    {
      Object discoverySchedule = E911ServerGroupParameters.instance().getDiscoverySchedule(refreshFromDB);
      _schedule = (discoverySchedule == null) ? null : (discoverySchedule + "");
    }
    catch (Exception e)
    {
      e.printStackTrace ();
      System.err.println(" Caught exception while reading schedule information from LDAP ");
      System.err.println(" setting default value to kick discovery at every midnight ");
      // The default has wildcards in the first three fields and 0 in the hour and minute.
      _schedule = "*;*;*;0;0";
    }
    if ((_schedule == null) || (_schedule.equalsIgnoreCase("")))
    {
      _schedule = "*;*;*;0;0";
    }
    _tracer.info(" Fixed Schedule " + _schedule);

    try
    {
      parseSchedule(_schedule);
      debugToLog();
    }
    catch (IllegalArgumentException ex)
    {
      // The new message carries the original exception's class name and text.
      throw new IllegalArgumentException (ex.toString ());
    }
  }

  /**
   * Static method for computing the day of the week given Gregorian calendar
   * elements
   * @return integer 0 (Sunday) through (6) Saturday
   */
  public static int getDayOfWeek(int year, int month, int day) {
    Calendar cal = Calendar.getInstance();
    // Set at noon, so the date is read away from midnight. DAY_OF_WEEK's minimum is Sunday, so
    // subtracting it gives 0 for Sunday through 6 for Saturday.
    cal.set(year, month, day, 12, 0, 0);
    return cal.get(Calendar.DAY_OF_WEEK) - cal.getMinimum(Calendar.DAY_OF_WEEK);
  }

  public String toString() {
    return "FixedSchedule(" + (_schedule != null ? _schedule : "not-evaluated") + ")";
  }
  
  public void debugToLog()
  {
    _tracer.info(" Schedule tree for :");
    _root.debugToLog("");
  }

  private String _schedule = null;  // the text specification
  private FixedScheduleNode _root = null;  // tree-representation of the schedule
  
  private static E911TracerLog _tracer = Aggregator._tracer;
  public static final Class _Class = FixedSchedule.class;
} // class FixedSchedule
