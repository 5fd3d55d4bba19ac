package com.cisco.e911.aggregator.schedule;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;

import java.util.Calendar;
import java.util.Enumeration;

//
// IRTN - Intermediate Range Tree Node (partially filled in n-ary tree)
//
//        These are used to store sub-ranges within a given range.
//        Assumes sub-ranges are continuous.
//        Implements HOLES implementation that automatically prunes portions of tree where no ranges are found
//
public abstract class FixedScheduleNode implements Cloneable
{
  // include a fixed date range into the schedule
  public final void include(int[] startSpec, int[] endSpec)
  {
    _tracer.info(" Including " + dateSpecToString(startSpec, endSpec));
    // Level 0 is the month; each spec needs DATE_SPEC_LENGTH entries, and a negative entry means
    // the whole range for that level.
    modifyLevel(true, startSpec, endSpec, 0);
  }

  // exclude a fixed date range from the schedule
  public final void exclude(int[] startSpec, int[] endSpec)
  {
    _tracer.info(" Excluding " + dateSpecToString(startSpec, endSpec));
    modifyLevel(false, startSpec, endSpec, 0);
  }

  // find the next date spec indicating a scheduled date
  public final boolean findNext(int year, int[] dateSpecInOut, boolean bFindNext)
  {
    // Level -1 makes the root search read dateSpec[0] (the month); matches are written back into
    // dateSpecInOut.
    return find(year, dateSpecInOut, -1, bFindNext);
  }

  // validate the range specified
  public final boolean validateRange(int start, int end)
  {
    // Both ends must lie in this node's child range, e.g. 0..11 for months on the root.
    return (start <= end) && (start >= rangeMinimum()) && (start <= rangeMaximum()) && (end >= rangeMinimum()) && (end <= rangeMaximum());
  }

  // get the lowest value in the range for this node
  public final int start()
  {
    return _start;
  }

  // get the highest value in the range for this node
  public final int end()
  {
    return _end;
  }

  // is the range of this node a subset of the range specified
  public final boolean isInRange(int start, int end)
  {
    return (_start >= start) && (_end <= end);
  }

  // are there any children to this node
  public final boolean isEmpty()
  {
    return _children.isEmpty();
  }

  // get a description of this node
  public final String toString()
  {
    return "FixedScheduleNode(children=" + type() + "," + _start + "-" + _end + ")";
  }

  // dump contents of the tree node to the trace log
  public final void debugToLog(String indent)
  {
    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      FixedScheduleNode node = (FixedScheduleNode)e.nextElement();
      String range = (node.start() == node.end()) ? String.valueOf(node.start()) : String.valueOf(node.start()) + "-" + String.valueOf(node.end());
      _tracer.info(indent + type() + ": " + range);
      node.debugToLog("  " + indent);
    }
  }

  // factory method to create new root node
  public static FixedScheduleNode getRootNode()
  {
    return new RootNode();
  }

  // deep clone the current node
  public Object clone()
  {
    // Each concrete node overrides this with its copy constructor; split() relies on that to get a
    // real copy.
    return null;
  }

  // enumerate children
  public final Enumeration elements()
  {
    return _children.elements();
  }

  // copy the current node from another (deep copy)
  protected final void deepCopyFrom(FixedScheduleNode that)
  {
    _start = that.start();
    _end = that.end();
    _children.clear();
    for (Enumeration e = that.elements(); e.hasMoreElements(); )
    {
      FixedScheduleNode node = ((FixedScheduleNode)e.nextElement());
      // Children are cloned recursively, so the copy shares no child nodes with the source.
      _children.pushBack(node.clone());
    }
  }

  // update the range for this node consistent with the range specified
  private final void adjustRange(int min, int max)
  {
    // Only clips the range to [min,max]; a node wholly outside it ends up with start > end and is
    // pruned later.
    if (_start < min && _end > max)
      resetRange(min, max);
    else if (_start < min)
      resetRange(min, _end);
    else if (_end > max)
      resetRange(_start, max);
  }

  // set the range for this node to specified values
  private final void resetRange(int start, int end)
  {
    _start = start;
    _end = end;
    // Children are re-clipped because a MonthNode's day maximum depends on its own months, e.g.
    // narrowing Jan-Feb to Feb cuts day children 30-31 to an empty 30-29.
    for (Enumeration e = _children.elements(); e.hasMoreElements(); )
      ((FixedScheduleNode)e.nextElement()).adjustRange(rangeMinimum(), rangeMaximum());
  }

  // split this node into 2 based on the break point specified,
  // returning the first portion last portion splits from this node
  private final FixedScheduleNode split(int leftEnd)
  {
    // Example: a node 3-9 split at 5 returns a new node 3-4 and keeps 5-9 itself.
    FixedScheduleNode result = (FixedScheduleNode)clone();
    result.resetRange(_start, leftEnd - 1);
    resetRange(leftEnd, _end);
    return result;
  }

  // determine whether this node would be split by breaking the node at that point
  private final boolean splitsRange(int rightStart)
  {
    // True only when the point is strictly inside, so both halves of a split are non-empty.
    return rightStart > _start && rightStart <= _end;
  }

  // break any sub-nodes that would be bisected by the specified point
  private final void splitBefore(int point)
  {
    for (SListIterator e = _children.begin(); e.hasMoreElements(); )
    {
      FixedScheduleNode node = (FixedScheduleNode)e.get();
      if (node.splitsRange(point))
      {
        FixedScheduleNode newNode = node.split(point);
        // The left half is inserted ahead of the current node, keeping children sorted; children
        // are disjoint, so at most one can contain the point.
        _children.insert(e, newNode);
        break;
      }
      e.advance();
    }
  }

  // insert a series of child nodes after filling gaps in the region added
  private final void addRanges(int start, int end)
  {
    // Children stay sorted and disjoint: each gap before a child inside [start,end] gets a new
    // child ending just before it, and the remainder is appended.
    SListIterator prev = _children.begin();
    int curValue = start;
    for (; curValue <= end && prev.hasMoreElements(); )
    {
      FixedScheduleNode curNode = (FixedScheduleNode)prev.get();
      if (curValue < curNode.start())
        _children.insert(prev, createChild(curValue, end < curNode.start() ? end : curNode.start() - 1));
      if (curValue <= curNode.end())
        curValue = curNode.end() + 1;
      prev.advance();
    }
    if (curValue <= end)
      _children.pushBack(createChild(curValue, end));
  }

  // set the range for all child nodes fully included within the range for the specified values
  private final void processChildren(boolean include, int[] startSpec, int[] endSpec, int level, int start, int end)
  {
    for (Enumeration e = _children.elements(); e.hasMoreElements(); )
    {
      FixedScheduleNode curNode = (FixedScheduleNode)e.nextElement();
      // Only children wholly inside are touched; splitBefore has already made every child lie
      // fully inside or fully outside.
      if (curNode.isInRange(start, end))
        curNode.modifyLevel(include, startSpec, endSpec, level + 1);
    }
  }

  // prune any child nodes with a empty range
  private final void pruneChildren()
  {
    // Removal is deferred to a second pass so the child list is not changed while it is being
    // enumerated.
    Array list = null;
    for (Enumeration e = _children.elements(); e.hasMoreElements(); )
    {
      FixedScheduleNode node = (FixedScheduleNode)e.nextElement();
      if (node.canBeRemoved())
      {
        if (list == null)
          list = new Array();
        list.add(node);
      }
    }
    if (list != null)
    {
      for (Enumeration e = list.elements(); e.hasMoreElements(); )
        _children.remove(e.nextElement());
    }
  }

  // add or remove a date range at the current level of the tree (sub-tree rooted at this node)
  protected void modifyLevel(boolean include, int[] startSpec, int[] endSpec, int level)
  {
    // get the range we need to add or delete for this level
    int start = startSpec[level], end = endSpec[level];

    // check the range and see what type adjustments we may need to make
    if (start < 0) start = rangeMinimum();
    // Negative means "any", so it widens to this node's full child range.
    if (end < 0) end = rangeMaximum();
    // Invalid ranges throw IllegalArgumentException after the tree has already been changed by
    // higher levels.
    if (!validateRange(start, end))
    {
      String msg = "Invalid " + type() + " range [" + start + "," + end + "] specified";
      System.err.println(msg);
      throw new IllegalArgumentException(msg);
    }

    // break the ranges for all children we will be adding or deleting into separate nodes to make this easier
    splitBefore(start);
    // end + 1 so that the value end stays in the left piece.
    splitBefore(end + 1);

    // add in any nodes needed to expand all the nodes within our range
    if (include)
      addRanges(start, end);

    // process the children that need to have sub-ranges include or not included
    processChildren(include, startSpec, endSpec, level, start, end);

    // prune away any nodes that have no range (or have had all child nodes removed)
    pruneChildren();
  }

  // default tree traversal for sub-nodes to search for specified date
  protected boolean searchChildren(int year, int[] dateSpec, int level, boolean bFindNext)
  {
    // With bFindNext, children ending before the wanted value are skipped; a child starting after
    // it is searched from its own start.
    int value = dateSpec[level + 1];
    for (Enumeration e = elements(); e.hasMoreElements(); )
    {
      FixedScheduleNode node = (FixedScheduleNode)e.nextElement();
      if (bFindNext && node.end() < value)
        continue;
      else if (bFindNext && node.start() > value)
        bFindNext = false;
      if (node.find(year, dateSpec, level + 1, bFindNext))
        return true;
    }
    return false;
  }

  // is the value specified range within the specified value at this node
  protected boolean isValidValue(int year, int[] dateSpec, int value)
  {
    return value >= rangeMinimum() && value <= rangeMaximum();
  }

  // default form of the search function
  protected boolean find(int year, int[] dateSpec, int level, boolean bFindNext)
  {
    // iterate over the set of recursive algorithm on all values starting at the
    // desired value, handling each successive value until finding one that matches.
    int start = bFindNext ? dateSpec[level] : _start, end = _end;
    // Only the first value honours bFindNext; later values restart each child level at its lowest
    // value.
    for (int value = start; value <= end; value++)
    {
      // dateSpec is updated in place and holds the found date when true is returned.
      dateSpec[level] = value;
      if (isValidValue(year, dateSpec, value) && searchChildren(year, dateSpec, level, bFindNext))
        return true;
      bFindNext = false;
    }
    return false;
  }

  // utility function to convert date spec to string
  public static String dateSpecToString(int[] startSpec, int[] endSpec)
  {
    String result = "";
    for (int i = 0; i < DATE_SPEC_LENGTH; i++)
    {
      // Example: start {0,1,-1,9,0} and end {0,15,-1,17,0} give "0;1-15;-1;9-17;0".
      String s = startSpec[i] == endSpec[i] ? String.valueOf(startSpec[i]) : (String.valueOf(startSpec[i]) + "-" + String.valueOf(endSpec[i]));
      if (i == 0)
        result = s;
      else
        result += ';' + s;
    }
    return result;
  }

  // fields and functions to be defined by derived classes
  protected abstract int rangeMinimum();

  protected abstract int rangeMaximum();

  protected abstract FixedScheduleNode createChild(int start, int end);

  protected abstract String type();

  protected abstract boolean canBeRemoved();

  // basic constructor - derivatives must be clonable
  public FixedScheduleNode()
  {
  }

  // constructor setting the range for this node
  public FixedScheduleNode(int start, int end)
  {
    _start = start;
    _end = end;
  }

  // fields
  protected SList _children = new SList();
  protected int _start;
  protected int _end;

  // logging
  private static E911TracerLog _tracer = Aggregator._tracer;

  //
  // various root node derivatives for different date spec items
  //

  // node corresponding to the year
  protected static final class RootNode extends FixedScheduleNode
  {
    public RootNode()
    {
    }

    public RootNode(RootNode that)
    {
      // type() names the kind of a node's children, not the node itself.
      deepCopyFrom(that);
    }

    public Object clone()
    {
      return new RootNode(this);
    }

    protected String type()
    {
      return "month";
    }

    protected int rangeMinimum()
    {
      return Calendar.JANUARY;
    }

    protected int rangeMaximum()
    {
      return Calendar.DECEMBER;
    }

    protected FixedScheduleNode createChild(int start, int end)
    {
      return new MonthNode(start, end);
    }

    protected boolean canBeRemoved()
    {
      // The root is never pruned, even when all months are excluded.
      return false;
    }

    protected boolean find(int year, int[] dateSpec, int level, boolean bFindNext)
    {
      // The root holds no value of its own, so it goes straight to its month children.
      return searchChildren(year, dateSpec, level, bFindNext);
    }
  }

  // nodes corresponding to months of the year
  protected static final class MonthNode extends FixedScheduleNode
  {
    public MonthNode(int start, int end)
    {
      super(start, end);
    }

    public MonthNode(MonthNode that)
    {
      deepCopyFrom(that);
    }

    public Object clone()
    {
      return new MonthNode(this);
    }

    protected String type()
    {
      return "day-of-month";
    }

    protected int rangeMinimum()
    {
      return 1;
    }

    private static int getDaysInMonth(int month)
    {
      switch (month)
      {
        case Calendar.FEBRUARY :
          // 29 allows leap days; the real month length per year is checked by
          // DayOfMonthNode.isValidValue.
          return 29;
        case Calendar.APRIL:
        case Calendar.JUNE:
        case Calendar.SEPTEMBER:
        case Calendar.NOVEMBER:
          return 30;
        default:
          return 31;
      }
    }

    protected boolean isValidValue(int year, int[] dateSpec, int value)
    {
      // Checks the month value itself, since rangeMinimum/rangeMaximum here describe days.
      return value >= Calendar.JANUARY && value <= Calendar.DECEMBER;
    }

    protected int rangeMaximum()
    {
      int maximum = 0;
      // The largest length over the months covered, e.g. Feb-Apr gives 31; an empty range gives 0.
      for (int month = _start; month <= _end; month++)
      {
        int next = getDaysInMonth(month);
        maximum = (next > maximum) ? next : maximum;
      }
      return maximum;
    }

    protected FixedScheduleNode createChild(int start, int end)
    {
      return new DayOfMonthNode(start, end);
    }

    protected boolean canBeRemoved()
    {
      return isEmpty() || _start > _end;
    }
  }

  // nodes corresponding to the day-of-month of the year
  protected static final class DayOfMonthNode extends FixedScheduleNode
  {
    public DayOfMonthNode(int start, int end)
    {
      super(start, end);
    }

    public DayOfMonthNode(DayOfMonthNode that)
    {
      deepCopyFrom(that);
    }

    public Object clone()
    {
      return new DayOfMonthNode(this);
    }

    protected String type()
    {
      return "day-of-week";
    }

    protected int rangeMinimum()
    {
      return 0;
    }

    protected int rangeMaximum()
    {
      return 6;
    }

    protected FixedScheduleNode createChild(int start, int end)
    {
      return new DayOfWeekNode(start, end);
    }

    protected boolean canBeRemoved()
    {
      return isEmpty() || _start > _end;
    }

    protected boolean isValidValue(int year, int[] dateSpec, int value)
    {
      int daysInMonth;
      switch (dateSpec[MONTH_INDEX])
      {
        case Calendar.FEBRUARY:
          // Gregorian rule: divisible by 4 gives 29, except divisible by 100 but not 400, which
          // gives 28.
          daysInMonth = ((year % 400 != 0) && (year % 4 != 0 || year % 100 == 0)) ? 28 : 29;
          break;
        case Calendar.APRIL:
        case Calendar.JUNE:
        case Calendar.SEPTEMBER:
        case Calendar.NOVEMBER:
          daysInMonth = 30;
          break;
        default:
          daysInMonth = 31;
          break;
      }
      return value >= rangeMinimum() && value <= daysInMonth;
    }

    protected boolean searchChildren(int year, int[] dateSpec, int level, boolean bFindNext)
    {
      // insure day-of-week matches based on search days starting at prior value
      int value = FixedSchedule.getDayOfWeek(year, dateSpec[MONTH_INDEX], dateSpec[DAY_OF_MONTH_INDEX]);
      for (Enumeration e = elements(); e.hasMoreElements(); )
      {
        FixedScheduleNode node = (FixedScheduleNode)e.nextElement();
        if (node.end() >= value)
        {
          if (node.start() <= value)
            return node.find(year, dateSpec, level + 1, bFindNext);
          break;
        }
      }
      return false;
    }
  }

  // nodes corresponding to the day-of-week within the month
  protected static final class DayOfWeekNode extends FixedScheduleNode
  {
    public DayOfWeekNode(int start, int end)
    {
      super(start, end);
    }

    public DayOfWeekNode(DayOfWeekNode that)
    {
      deepCopyFrom(that);
    }

    public Object clone()
    {
      return new DayOfWeekNode(this);
    }

    protected String type()
    {
      return "hour";
    }

    protected int rangeMinimum()
    {
      return 0;
    }

    protected int rangeMaximum()
    {
      return 23;
    }

    protected FixedScheduleNode createChild(int start, int end)
    {
      return new HourNode(start, end);
    }

    protected boolean canBeRemoved()
    {
      return isEmpty() || _start > _end;
    }

    protected boolean find(int year, int[] dateSpec, int level, boolean bFindNext)
    {
      // No loop over weekdays here: the weekday was already matched by the parent, so it goes
      // straight to the hour children.
      return searchChildren(year, dateSpec, level, bFindNext);
    }
  }

  // nodes corresponding to the hours
  protected static final class HourNode extends FixedScheduleNode
  {
    public HourNode(int start, int end)
    {
      super(start, end);
    }

    public HourNode(HourNode that)
    {
      deepCopyFrom(that);
    }

    public Object clone()
    {
      return new HourNode(this);
    }

    protected String type()
    {
      return "minute";
    }

    protected int rangeMinimum()
    {
      return 0;
    }

    protected int rangeMaximum()
    {
      return 59;
    }

    protected FixedScheduleNode createChild(int start, int end)
    {
      return new MinuteNode(start, end);
    }

    protected boolean canBeRemoved()
    {
      return isEmpty() || _start > _end;
    }
  }

  // nodes corresponding to the minutes
  protected static final class MinuteNode extends FixedScheduleNode
  {
    public MinuteNode(int start, int end)
    {
      super(start, end);
    }

    public MinuteNode(MinuteNode that)
    {
      deepCopyFrom(that);
    }

    public Object clone()
    {
      return new MinuteNode(this);
    }

    protected String type()
    {
      return "none";
    }

    protected int rangeMinimum()
    {
      return 0;
    }

    protected int rangeMaximum()
    {
      return 0;
    }

    protected FixedScheduleNode createChild(int start, int end)
    {
      return null;
    }

    protected boolean canBeRemoved()
    {
      // A leaf is removed only after an exclude has emptied it.
      return _start > _end;
    }

    protected void modifyLevel(boolean include, int[] startSpec, int[] endSpec, int level)
    {
      // Include needs nothing at the leaf; exclude sets start to end+1 so the parent prunes this
      // node.
      if (!include) _start = _end + 1;
    }

    protected boolean find(int year, int[] dateSpec, int level, boolean bFindNext)
    {
      // When continuing a search the requested minute is kept, since the parent only calls this
      // for a node covering it.
      if (!bFindNext)
        dateSpec[level] = _start;
      return true;
    }
  }

  // fixed date spec declarations
  public static final int DATE_SPEC_LENGTH = 5;
  public static final int MONTH_INDEX = 0;
  public static final int DAY_OF_MONTH_INDEX = 1;
  public static final int DAY_OF_WEEK_INDEX = 2;
  public static final int HOUR_INDEX = 3;
  public static final int MINUTE_INDEX = 4;
  public static final Class _Class = FixedScheduleNode.class;
}
