package com.cisco.e911.aggregator.schedule;

import java.util.Date;

public abstract class AbstractSchedule {
  protected String _name;

  public AbstractSchedule(String name) {_name = name; }

  public abstract String type();

  /**
   * Re-reads and re-parses the schedule; an unparsable specification surfaces here as
   * IllegalArgumentException.
   */
  public void updateSchedule() throws IllegalArgumentException {
    evaluate();
  }

  /**
   * The base returns null, but ScheduleTracker calls getTime() on the result, so any schedule
   * handed to DiscoveryScheduler must override this.
   */
  public Date nextScheduledTime(Date currentTime) {
    return null;
  }

  protected abstract void evaluate() throws IllegalArgumentException;

  /**
   * Factory method for instantiating the appropriate kind of AbstractSchedule
   * based on the scheduler type.
   *
   *@param schedulerType "fixed" or "periodic", in any case
   *@return appropriate AbstractSchedule, or null if the type is not recognised
   */
  public static AbstractSchedule createSchedule(String schedulerType) {
    try {
      // a fixed type uses the fixed scheduler, a periodic type uses the periodic scheduler.
      if ((schedulerType).equalsIgnoreCase("fixed")) {
        return new FixedSchedule("Discovery");
      } else if ((schedulerType).equalsIgnoreCase("periodic")) {
        return new PeriodicSchedule("Incremental");
      } else {
        return null;
      }
    } catch (Exception ex) {
      System.err.println(" Exception in activationg scheduler");
      ex.printStackTrace();
    }
    return null;
  }

  protected static final Class _Class = AbstractSchedule.class;
} // class AbstractSchedule
