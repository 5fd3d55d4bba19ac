package com.cisco.e911.vui.aliSchedule;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.SListIterator;

import java.util.Enumeration;

/**
 * Generic scheduling class for fixed schedules.
 *
 * Work with a scheduling tree, to utilize common features.
 *
 * The nodes represent, in order:
 *      month, day of month, day of week, hour, minute
 *
 * NOTES:
 *
 *      Priority of include/exclude is determined by most recent order,
 *      with the most recent taking priority over previous specifications.
 *
 *      Range specifications are limited.  A range must not wrap around,
 *      e.g., 2-4 is allowed, but 12-2 isn't.
 */
public abstract class FixedScheduleNode
    implements Cloneable
{
    /**
     * For logging to the trace files.
     */
    private static E911TracerLog _tracer =
        E911AdminModel.getTracer();

    /**
     * Root node, for the month.
     */
    protected static final class RootNode
        extends FixedScheduleNode
    {
        public RootNode() { }
        public RootNode(RootNode from) {
            deepCopyFrom(from);
        }
        public Object clone() {
            return new RootNode(this);
        }

        protected String type() { return "month"; }
        protected int rangeMinimum() { return 0; }
        protected int rangeMaximum() { return 11; }
        protected FixedScheduleNode createChild(int rangeStart, int rangeEnd) {
            return new MonthNode(rangeStart, rangeEnd);
        }
        protected boolean canBeRemoved() { return false; }

        /**
         * The root has no value of its own, so it skips the value loop and only searches its
         * children, starting at dateSpec[0].
         */
        protected boolean find(int year, int[] dateSpec, int level, boolean bFindNext) {
            return searchChildren(year, dateSpec, level, bFindNext);
        }
    }

    /**
     * Node for the month, with prospective values 0-11.
     */
    protected static final class MonthNode
        extends FixedScheduleNode
    {
        public MonthNode(int rangeStart, int rangeEnd) {
            super(rangeStart, rangeEnd);
        }
        public MonthNode(MonthNode from) {
            deepCopyFrom(from);
        }
        public Object clone() {
            return new MonthNode(this);
        }

        protected String type() { return "day-of-month"; }
        protected int rangeMinimum() { return 1; }

        /**
         * February counts 29 days here so that Feb 29 can be stored; whether it exists in a given
         * year is checked in DayOfMonthNode.isValidValue.
         */
        private static int getDaysInMonth(int month) {
            switch ( month ) {
            case 3://April
            case 5://June
            case 8://September
            case 10://November
                return 30;
            case 1://February
                return 29;
            }
            return 31;
        }

        /**
         * Overrides the default because a month node's own value is the month, while its range
         * bounds describe days.
         */
        protected boolean isValidValue(int year, int[] dateSpec, int value) {
            return value >= 0 && value <= 11;
        }

        /**
         * Denote rangeMaximum as being the "maximal day" for all applicable months.
         * That is, February is taken to have 29 days.
         *
         *@return the largest number of days among the months in this range.
         */
        protected int rangeMaximum() {
            // Example: months 1-3 (Feb-Apr) give 31 (March), month 1 alone gives 29. A day range
            // is validated against this, so "0-2;30" is accepted and Feb 30 is skipped at search
            // time, while "1;30" is rejected. Once earlier entries have split the months apart,
            // the same day range is checked per piece and can be rejected.
            int maximum = 0;
            for (int i = _start; i <= _end; ++i) {
                int daysInMonth = getDaysInMonth(i);
                maximum = (daysInMonth > maximum) ? daysInMonth : maximum;
            }
            return maximum;
        }
        protected FixedScheduleNode createChild(int rangeStart, int rangeEnd) {
            return new DayOfMonthNode(rangeStart, rangeEnd);
        }
        protected boolean canBeRemoved() {
            return isEmpty() || _start > _end;
        }
    }

    /**
     * Node for the day-of-month complex field, with prospective values 1-31, depending on the month
     */
    protected static final class DayOfMonthNode
        extends FixedScheduleNode
    {
        public DayOfMonthNode(int rangeStart, int rangeEnd) {
            super(rangeStart, rangeEnd);
        }
        public DayOfMonthNode(DayOfMonthNode from) {
            deepCopyFrom(from);
        }
        public Object clone() {
            return new DayOfMonthNode(this);
        }

        protected String type() { return "day-of-week"; }
        protected int rangeMinimum() { return 0; }
        protected int rangeMaximum() { return 6; }
        protected FixedScheduleNode createChild(int rangeStart, int rangeEnd) {
            return new DayOfWeekNode(rangeStart, rangeEnd);
        }
        protected boolean canBeRemoved() {
            return isEmpty() || _start > _end;
        }

        /**
         * Rejects days past the end of the month in the given year, so a day range 1-31 under
         * months 0-3 yields only real dates. February has 29 days when the year is divisible by
         * 400, or by 4 but not by 100: 2000 and 2024 give 29, 1900 and 2023 give 28.
         */
        protected boolean isValidValue(int year, int[] dateSpec, int value) {
            int numDays;
            switch ( dateSpec[MONTH_INDEX] ) {
            case 3://April
            case 5://June
            case 8://September
            case 10://November
                numDays = 30;
                break;
            case 1://February
                numDays =
                    ( ( year % 400 != 0 )
                     && ( year % 4 != 0 || year % 100 == 0 )
                        ?
                    28
                        :
                    29
                        );
                break;
            default:
                numDays = 31;
            }
            return value >= rangeMinimum() && value <= numDays ;
        }

        /**
         * The weekday is computed from the date, not iterated, and dateSpec[2] is never written.
         * Since children are sorted and disjoint, the first one ending at or after that weekday is
         * the only candidate; if it starts after it, the weekday falls in a gap and this day does
         * not match. bFindNext passes through unchanged because the weekday is an exact match.
         */
        protected boolean searchChildren(int year, int[] dateSpec, int level, boolean bFindNext) {
            int nextValue = FixedSchedule.getDayOfWeek(year, dateSpec[MONTH_INDEX], dateSpec[DAY_OF_MONTH_INDEX]);
            Enumeration eChild = _children.elements();
            while ( eChild.hasMoreElements() ) {
                FixedScheduleNode child = (FixedScheduleNode)eChild.nextElement();
                if ( child.end() >= nextValue ) {
                    if ( child.start() > nextValue ) {
                        return false;
                    }
                    return child.find(year, dateSpec, level + 1, bFindNext);
                }
            }
            return false;
        }
    }

    /**
     * Node for the day-of-week complex field, with prospective values 0-6
     */
    protected static final class DayOfWeekNode
        extends FixedScheduleNode
    {
        public DayOfWeekNode(int rangeStart, int rangeEnd) {
            super(rangeStart, rangeEnd);
        }
        public DayOfWeekNode(DayOfWeekNode from) {
            deepCopyFrom(from);
        }
        public Object clone() {
            return new DayOfWeekNode(this);
        }

        protected String type() { return "hour"; }
        protected int rangeMinimum() { return 0; }
        protected int rangeMaximum() { return 23; }
        protected FixedScheduleNode createChild(int rangeStart, int rangeEnd) {
            return new HourNode(rangeStart, rangeEnd);
        }
        protected boolean canBeRemoved() {
            return isEmpty() || _start > _end;
        }

        //The day of week follows from the date, so only the children are searched.
        protected boolean find(int year, int[] dateSpec, int level, boolean bFindNext) {
            return searchChildren(year, dateSpec, level, bFindNext);
        }
    }

    /**
     * Node for the hour, with prospective values 0-23
     */
    protected static final class HourNode
        extends FixedScheduleNode
    {
        public HourNode(int rangeStart, int rangeEnd) {
            super(rangeStart, rangeEnd);
        }
        public HourNode(HourNode from) {
            deepCopyFrom(from);
        }
        public Object clone() {
            return new HourNode(this);
        }

        protected String type() { return "minute"; }
        protected int rangeMinimum() { return 0; }
        protected int rangeMaximum() { return 59; }
        protected FixedScheduleNode createChild(int rangeStart, int rangeEnd) {
            return new MinuteNode(rangeStart, rangeEnd);
        }
        protected boolean canBeRemoved() {
            return isEmpty() || _start > _end;
        }
    }

    /**
     * Node for the minute, as a terminal node.
     */
    protected static final class MinuteNode
        extends FixedScheduleNode
    {
        public MinuteNode(int rangeStart, int rangeEnd) {
            super(rangeStart, rangeEnd);
        }
        public MinuteNode(MinuteNode from) {
            deepCopyFrom(from);
        }
        public Object clone() {
            return new MinuteNode(this);
        }

        protected String type() { return "none"; }
        protected int rangeMinimum() { return 0; }
        protected int rangeMaximum() { return 0; }
        protected FixedScheduleNode createChild(int rangeStart, int rangeEnd) { return null; }
        protected boolean canBeRemoved() {
            return _start > _end;
        }

        /**
         * Including needs no work because addRanges already created this node for the included
         * minutes. Excluding makes start exceed end, so the parent's pruneChildren removes it.
         */
        protected void modifyLevel(boolean bInclude, int[] startSpec, int[] endSpec, int level) {
            if (! bInclude) {
                _start = _end + 1;
            }
        }

        /**
         * With bFindNext the parent has already checked that the current minute lies in this node,
         * so it is kept; otherwise the node's earliest minute is chosen.
         */
        protected boolean find(int year, int[] dateSpec, int level, boolean bFindNext) {
            if ( ! bFindNext ) {
                dateSpec[level] = _start;
            }
            return true;
        }
    }

    public FixedScheduleNode() { }

    public FixedScheduleNode(int rangeStart, int rangeEnd) {
        _start = rangeStart;
        _end = rangeEnd;
    }

    public final int start() { return _start; }
    public final int end() { return _end; }
    public final boolean isInRange(int rangeStart, int rangeEnd) {
        return ( _start >= rangeStart && _end <= rangeEnd );
    }

    public final boolean isEmpty() { return _children.isEmpty(); }
    public final Enumeration elements() { return _children.elements(); }

    /**
     * Include the specified sub-tree as part of the schedule.
     */
    public final void include(int[] startSpec, int[] endSpec) {
    	_tracer.info(" Including " + dateSpecToString(startSpec, endSpec));
        modifyLevel(true, startSpec, endSpec, 0);
    }

    /**
     * Exclude the specified sub-tree from the schedule.
     */
    public final void exclude(int[] startSpec, int[] endSpec) {
    	_tracer.info(" Excluding " + dateSpecToString(startSpec, endSpec));
        modifyLevel(false, startSpec, endSpec, 0);
    }

    /**
     * Find the first successor to the date specification matching this sub-tree.
     *
     *@param year the year to search in
     *
     *@param dateSpecInOut input is the date specification as an array of integers,
     *                output is the successor to the date.
     *@param bFindNext true ===> This and all higher levels are already known
     *                to be exact matches, so find the next fit, namely
     *                for any levels below this.
     *
     *@return true if a schedule was found, false otherwise
     */
    public final boolean findNext(int year, int[] dateSpecInOut, boolean bFindNext) {
        // The root is at level -1, so months sit at level 0 and each node's level equals its index
        // in dateSpec.
        return find(year, dateSpecInOut, -1, bFindNext);
    }

    public final boolean validateRange(int rangeStart, int rangeEnd) {
        return
            rangeStart <= rangeEnd
            && rangeStart >= rangeMinimum()
            && rangeStart <= rangeMaximum()
            && rangeEnd >= rangeMinimum()
            && rangeEnd <= rangeMaximum();
    }

    public Object clone() { return null; }

    /**
     * Make this node a deep copy of another of same type.
     */
    protected final void deepCopyFrom(FixedScheduleNode node) {
        // Children are cloned recursively, so the copy shares no nodes with the source; split
        // relies on this to give each half its own subtree.
        _start = node.start();
        _end = node.end();

        _children.clear();
        Enumeration eChild = node.elements();
        while ( eChild.hasMoreElements() ) {
            FixedScheduleNode child = (FixedScheduleNode)eChild.nextElement();
            _children.pushBack(child.clone());
        }
    }

    /**
     * Alter the range if it extends outside the specified range.
     */
    private final void adjustRange(int rangeMin, int rangeMax) {
        // A child lying wholly above the new maximum ends with start greater than end, e.g. days
        // 30-31 under February become 30-29, and canBeRemoved then reports it.
        if ( _start < rangeMin && _end > rangeMax ) {
            resetRange(rangeMin, rangeMax);
        } else if ( _start < rangeMin ) {
            resetRange(rangeMin, _end);
        } else if ( _end > rangeMax ) {
            resetRange(_start, rangeMax);
        }
    }

    /**
     * Set a new range for this node, and adjust its children
     */
    private final void resetRange(int rangeStart, int rangeEnd) {
        // Children are clamped to the new child bounds, which matters for month nodes whose day
        // maximum depends on the months covered.
        _start = rangeStart;
        _end = rangeEnd;

        Enumeration eChild = _children.elements();
        while ( eChild.hasMoreElements() ) {
            FixedScheduleNode child = (FixedScheduleNode) eChild.nextElement();
            child.adjustRange( rangeMinimum(), rangeMaximum() );
        }
    }

    /**
     * Split this into one starting at the specified point,
     * and the returned node ending at the point before.
     *
     *@param point starting point of the new node
     *
     *@return node ending before point
     */
    private final FixedScheduleNode split(int point) {
        // Example: a node 0-11 split at 3 becomes 3-11 and returns a copy covering 0-2.
        FixedScheduleNode before = (FixedScheduleNode) clone();
        before.resetRange(_start, point - 1);
        resetRange(point, _end);
        return before;
    }

    /**
     * Determine if a point occurs inside this node's range,
     * but not at its start point (there is no point in splitting
     * there).
     */
    private final boolean splitsRange(int point) {
        return point > _start && point <= _end;
    }

    /**
     * Insure that a split occurs before the specified point, if applicable.
     *
     *@param point the point where the split should occur
     */
    private final void splitBefore(int point) {
        // Children are disjoint, so at most one contains the point and the loop stops after
        // splitting it. The earlier half goes ahead of the current child to keep the order.
        SListIterator iter = _children.begin();
        while (iter.hasMoreElements()) {
            FixedScheduleNode child = (FixedScheduleNode)iter.get();
            if (child.splitsRange(point)) {
                FixedScheduleNode before = child.split(point);
                _children.insert(iter, before);
                return;
            }
            iter.advance();
        }
    }

    /**
     * Add nodes to cover a new range, skipping parts already covered by children.
     */
    private final void addRanges(int rangeStart, int rangeEnd) {
        // Example: children 0-0, 1-2, 6-8, 9-11 with range 1-8 gain 3-5, inserted ahead of 6-8;
        // parts already covered are left as they are. New children start empty and are filled by
        // processChildren.
        SListIterator iter = _children.begin();
        while ( rangeStart <= rangeEnd && iter.hasMoreElements() ) {
            FixedScheduleNode child = (FixedScheduleNode)iter.get();
            if ( rangeStart < child.start() ) {
                _children.insert(
                    iter,
                    createChild(
                        rangeStart,
                        ( rangeEnd < child.start() ? rangeEnd : ( child.start() - 1 ) )
                        )
                    );
            }
            if ( rangeStart <= child.end() ) {
                rangeStart = child.end() + 1;
            }
            iter.advance();
        }
        if ( rangeStart <= rangeEnd ) {
            _children.pushBack( createChild(rangeStart, rangeEnd) );
        }
    }

    /**
     * Proceed to child nodes if appropriate
     */
    private final void processChildren(boolean bInclude, int[] startSpec, int[] endSpec, int level, int rangeStart, int rangeEnd)
    {
        Enumeration eChild = _children.elements();
        while ( eChild.hasMoreElements() ) {
            FixedScheduleNode child = (FixedScheduleNode) eChild.nextElement();
            // Only children lying wholly inside the range are modified; the others keep their
            // subtrees unchanged.
            if ( child.isInRange(rangeStart, rangeEnd) ) {
                child.modifyLevel(bInclude, startSpec, endSpec, level + 1);
            }
        }
    }

    /**
     * Remove any children that are no longer pertinent
     */
    private final void pruneChildren() {
        // Removals are collected first so the list is not changed while it is being enumerated.
        // Children prune their own children first, so an exclusion that empties a whole branch
        // removes it bottom-up.
        Array prunable = null;
        Enumeration eChild = _children.elements();
        while ( eChild.hasMoreElements() ) {
            FixedScheduleNode child = (FixedScheduleNode) eChild.nextElement();
            if ( child.canBeRemoved() ) {
                if ( prunable == null ) {
                    prunable = new Array();
                }
                prunable.add(child);
            }
        }
        if ( prunable != null ) {
            for (Enumeration eRemove = prunable.elements(); eRemove.hasMoreElements(); ) {
                _children.remove( eRemove.nextElement() );
            }
        }
    }

    /**
     * Include/exclude the node based on range-specification data at this level,
     * and propagate the change to relevant child(ren)
     */
    protected void modifyLevel(boolean bInclude, int[] startSpec, int[] endSpec, int level) {
        int rangeStart = startSpec[level];
        int rangeEnd = endSpec[level];

        // -1 (from "*") is resolved against this node's bounds; for a month node the day bound
        // depends on its months, so "*" under February means 1-29.
        if ( rangeStart < 0 ) {
            rangeStart = rangeMinimum();
        }
        if ( rangeEnd < 0 ) {
            rangeEnd = rangeMaximum();
        }

        if ( ! validateRange(rangeStart, rangeEnd)) {
            String msg = "Invalid " + type() + " range [" + rangeStart + "," + rangeEnd + "] specified";
            System.err.println(msg);
            throw new IllegalArgumentException(msg);
        }

        // Splitting at both ends first leaves every child wholly inside or wholly outside the
        // range, e.g. a child 0-11 with range 3-5 becomes 0-2, 3-5 and 6-11. Exclusion adds
        // nothing, so excluding times never included has no effect.
        splitBefore(rangeStart);
        splitBefore(rangeEnd + 1);
        if ( bInclude ) {
            addRanges(rangeStart, rangeEnd);
        }
        processChildren(bInclude, startSpec, endSpec, level, rangeStart, rangeEnd);
        pruneChildren();
    }

    protected boolean searchChildren(int year, int[] dateSpec, int level, boolean bFindNext) {
        // Reads the value for the child level. While bFindNext holds, children ending before it
        // are skipped; the first child starting after it turns bFindNext off so its subtree starts
        // from its minimum.
        int nextValue = dateSpec[ level + 1 ];

        Enumeration eChild = _children.elements();
        while (eChild.hasMoreElements()) {
            FixedScheduleNode child = (FixedScheduleNode) eChild.nextElement();
            if ( bFindNext ) {
                if ( child.end() < nextValue ) {
                    continue;
                }
                if ( child.start() > nextValue ) {
                    bFindNext = false;
                }
            }
            if ( child.find(year, dateSpec, level + 1, bFindNext) ) {
                return true;
            }
        }
        return false;
    }

    protected boolean isValidValue(int year, int[] dateSpec, int value) {
        return value >= rangeMinimum() && value <= rangeMaximum();
    }

    /**
     * Search for the successor to the specified date.
     *
     *@param dateSpec input is the date specification as an array of integers,
     *                output is the successor to the date.
     */
    protected boolean find(int year, int[] dateSpec, int level, boolean bFindNext) {
        // After the first value bFindNext is off, so lower levels start from their earliest
        // values. Example: from 10:45 with hours 10-12 and minutes 0-30, hour 10 has no minute at
        // or after 45, so hour 11 is tried and yields 11:00.
        int rangeStart = ( bFindNext ? dateSpec[level] : _start );
        int rangeEnd = _end;
        for (int i = rangeStart; i <= rangeEnd; ++i) {
            dateSpec[level] = i;
            if ( isValidValue(year, dateSpec, i) )
            {
                if ( searchChildren(year, dateSpec, level, bFindNext) ) {
                    return true;
                }
            }
            bFindNext = false;
        }
        return false;
    }

    public final String toString() {
        return "FixedScheduleNode(children=" + type() + "," + _start + "-" + _end + ")";
    }

    /**
     * Each child is logged under this node's type(), which names the child's level, and its
     * subtree is indented two more spaces.
     */
    public final void debugToLog(String prefix) {
        Enumeration eChild = _children.elements();
        while (eChild.hasMoreElements()) {
            FixedScheduleNode child = (FixedScheduleNode) eChild.nextElement();
            _tracer.info(prefix + type() + ": "
                + (
                    child.start() == child.end() ?
                    String.valueOf(child.start()) :
                    String.valueOf(child.start())
                    + "-"
                    + String.valueOf(child.end())
                    ));
            child.debugToLog("  " + prefix);
        }
    }

    /**
     * These describe the child level, not the node's own: RootNode returns "month" with 0-11,
     * HourNode returns "minute".
     */
    protected abstract int rangeMinimum();
    protected abstract int rangeMaximum();
    protected abstract FixedScheduleNode createChild(int rangeStart, int rangeEnd);
    protected abstract String type();
    protected abstract boolean canBeRemoved();

    public static FixedScheduleNode getRootNode() { return new RootNode(); }

    /**
     * "*" fields show as -1, e.g. "0-2;1;-1;0;0-30".
     */
    public static String dateSpecToString(int[] startSpec, int[] endSpec) {
        String result = "";
        for (int i = 0; i < DATE_SPEC_LENGTH; ++i) {
            String item =
                ( startSpec[i] == endSpec[i] ?
                  String.valueOf( startSpec[i] )
                      :
                  String.valueOf( startSpec[i]) + "-" + String.valueOf( endSpec[i] ) );
            if (0 == i) {
                result = item;
            } else {
                result += ";" + item;
            }
        }
        return result;
    }

    /**
     * Kept in ascending order with no overlapping ranges; splitBefore, addRanges, searchChildren
     * and DayOfMonthNode.searchChildren all rely on this.
     */
    protected SList _children = new SList();

    /*
     * The start and end points of the current node.
     */
    protected int _start;
    protected int _end;

    public static final int DATE_SPEC_LENGTH = 5;
    public static final int MONTH_INDEX = 0;
    public static final int DAY_OF_MONTH_INDEX = 1;
    public static final int DAY_OF_WEEK_INDEX = 2;
    public static final int HOUR_INDEX = 3;
    public static final int MINUTE_INDEX = 4;

    public static final Class _Class = FixedScheduleNode.class;
}
