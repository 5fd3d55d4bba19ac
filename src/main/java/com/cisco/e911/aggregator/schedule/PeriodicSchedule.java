/*
 * Computes the next run time as the current time plus a period in seconds, and rereads that period
 * from the server group parameters before each computation. A name equal to "INCREMENTAL" (any
 * case) uses the incremental discovery interval; any other name uses the AXL interval. evaluate
 * reads from the database only when the publisher is active. It falls back to the last period, or
 * to 1800 and 120 seconds, and then applies minimums. nextScheduledTime catches evaluate's
 * exceptions, so a parse failure still yields a time, based on Integer.MAX_VALUE.
 */
package com.cisco.e911.aggregator.schedule;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.util.E911TracerLog;

import java.util.Date;

//
// PeriodicSchedule - class which holds a periodic notion of time to wait between task invocations
//

public class PeriodicSchedule extends AbstractSchedule
{
  // construction / destruction
  public PeriodicSchedule(String name)
  {
    super(name);
  }


  // create a specification type for the schedule
  public String type()
  {
    if (_name.equalsIgnoreCase("INCREMENTAL"))
      return ("periodic");
    else
      return ("axlperiodic");
  }

  // based on the current time, determine absolute time of the next occurrance of this schedule
  public Date nextScheduledTime(Date currentTime)
  {
    try
    {
      // Must run first so the period reflects current parameters; a failure leaves whatever
      // evaluate already assigned.
      evaluate();
    }
    catch (Exception e)
    {
      System.err.println(" failed schedule evaluation for " + _name);
      e.printStackTrace();
    }
    if (_name.equalsIgnoreCase("INCREMENTAL"))
    {
      // next occurrence is last plus the period
      _tracer.info("Next Scheduled time (Periodic) =" + (_period * 1000));
      // The 1000L operand makes the multiplication long, so large periods such as
      // Integer.MAX_VALUE do not wrap. Example: a 300 second period gives currentTime plus 300000
      // ms.
      return new Date(currentTime.getTime() + _period * 1000L);
    }
    else
    {
      _tracer.info("Next Scheduled time (AXL Periodic) =" + (_axlperiod * 1000));
      return new Date(currentTime.getTime() + _axlperiod * 1000L);

    }

  }

  // evaluate the schedule and throw illegal argument exception for invalid syntax
  protected void evaluate()
    throws IllegalArgumentException
  {
    String _schedule = null;
    String _axlschedule = null;
    // Stays false when the publisher check fails, so the parameter getters are asked not to
    // refresh.
    boolean refreshFromDB = false;

    try
    {

      if (CERDBManager.getInstance().isPublisherActive() == true)
      {
        refreshFromDB = true;
      }
      else
      {
        _tracer.info("Publisher not active. No refresh of Periodic Schedule");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      _tracer.error("Failed to check if publisher is active." +
          "No refresh will be done");
    }

    //set incremental discovery interval
    try
    {

      _schedule = "" + E911ServerGroupParameters.instance().getIncrementalDiscoveryInterval(refreshFromDB);

      if (_name.equalsIgnoreCase("INCREMENTAL"))
      {
        _schedule = "" + E911ServerGroupParameters.instance().getIncrementalDiscoveryInterval(refreshFromDB);
      }
      else
      {
        // For an INCREMENTAL schedule this branch is skipped, so _axlschedule stays null and is
        // filled in below.
        _axlschedule = "" + E911ServerGroupParameters.instance().getAXLIncrementalDiscoveryInterval(refreshFromDB);
        _tracer.info("AXL incremental schedule time :" + _axlschedule);
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
      // If reading fails, the periods from the previous evaluation are kept, or defaults are used
      // on the first run.
      if (_period != 0)
        _schedule = Integer.toString(_period);
      else _schedule = "1800";
      if (_axlperiod != 0)
        _axlschedule = Integer.toString(_axlperiod);
      else
        _axlschedule = "120";

    }

    if (_schedule == null)
    {
      if (_period != 0)
        _schedule = Integer.toString(_period);
      else _schedule = "1800";
    }
    // Reached for INCREMENTAL schedules. It keeps _axlperiod at its last value, or 120 seconds the
    // first time.
    if (_axlschedule == null)
    {
      if (_axlperiod != 0)
        _axlschedule = Integer.toString(_axlperiod);
      else
        _axlschedule = "120";
    }

    //set up the periodic scheduling
    try
    {
      // Non-numeric text makes this throw NumberFormatException. The period is then set to
      // Integer.MAX_VALUE and the error is rethrown as IllegalArgumentException.
      _period = new Integer(_schedule).intValue();
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
      String problem = "bad periodic schedule syntax: " + _schedule;
      System.err.println(problem);
      _period = Integer.MAX_VALUE;
      throw new IllegalArgumentException(problem);
    }
    // A configured zero means the default of 1800 seconds rather than back-to-back runs.
    if (_period == 0)
      _period = 1800;
    try
    {
      _axlperiod = new Integer(_axlschedule).intValue();
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
      String axlproblem = "bad periodic schedule syntax: " + _axlschedule;
      System.err.println(axlproblem);
      _axlperiod = Integer.MAX_VALUE;
      throw new IllegalArgumentException(axlproblem);
    }
   // Likewise, zero maps to the 120 second AXL default.
   if (_axlperiod == 0)
     _axlperiod = 120;

    // always make sure schedule >= 5 minutes
    if (_name.equalsIgnoreCase("INCREMENTAL") && _period < MIN_PERIOD)
      _period = MIN_PERIOD;
    else if( _axlperiod < AXL_MIN_PERIOD)
       _axlperiod = AXL_MIN_PERIOD;
  }

  // fields
  protected int _period;
  /**
   * Example: an INCREMENTAL interval of 120 is raised to 300 seconds.
   */
  public static final int MIN_PERIOD = 5 * 60;
  
  // fields for AXL  
  protected int _axlperiod;
  
  public static final int AXL_MIN_PERIOD = 60;

  // logging
  private static E911TracerLog _tracer = Aggregator._tracer;

  public static final Class _Class = PeriodicSchedule.class;
}
