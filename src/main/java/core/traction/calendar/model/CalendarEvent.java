/*
 * Holds an event's time interval, its all-day flag and a sort priority. These drive date display,
 * span checks and a total order that equality and sorting share.
 */
package core.traction.calendar.model;

import com.bralatix.sdk.Entry;
import com.bralatix.sdk.UTCDisplayDate;
import com.bralatix.sdk.util.DateUtil;
import com.bralatix.sdk.util.SimplestUTCDisplayDate;

import java.util.Date;

import org.threeten.extra.Interval;

public class CalendarEvent implements Comparable<CalendarEvent> {

    private final Interval interval;
    private final int calendarSortPriority;
    private final boolean isAllDay;

    public CalendarEvent(Interval interval, boolean isAllDay, int calendarSortPriority) {
        this.interval = interval;
        this.isAllDay = isAllDay;
        this.calendarSortPriority = calendarSortPriority;
    }

    public final Interval getInterval() {
        return interval;
    }

    /**
     * The day count and the multi-day test are both delegated to DateUtil on the same interval.
     */
    public long getDaysSpan() {
        return DateUtil.getDaysInInterval(interval);
    }

    public UTCDisplayDate getStartDate() {
        return new SimplestUTCDisplayDate(Entry.STANDARD_DATE_START, Date.from(interval.getStart()), isAllDay);
    }

    public UTCDisplayDate getEndDate() {
        return new SimplestUTCDisplayDate(Entry.STANDARD_DATE_END, Date.from(interval.getEnd()), isAllDay);
    }

    public final boolean isAllDay() {
        return isAllDay;
    }

    public boolean isSpanning() {
        return DateUtil.spansMultipleDays(interval);
    }

    @Override
    public int hashCode() {
        return interval.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof CalendarEvent) && compareTo((CalendarEvent) other) == 0;
    }

    /**
     * Orders by lower priority first, then earlier start, then later end. For example, two events
     * with priority 1 that start at 9:00 and end at 10:00 and 11:00 sort with the 11:00 event
     * first. equals relies on this method, so an override that refines the order also refines
     * equality.
     */
    @Override
    public int compareTo(CalendarEvent o) {
        int ret;
        if (calendarSortPriority != o.calendarSortPriority) {
            ret = (calendarSortPriority < o.calendarSortPriority) ? (-1) : 1;
        } else {
            ret = interval.getStart().compareTo(o.interval.getStart());
            if (ret == 0) {
                ret = -1 * interval.getEnd().compareTo(o.interval.getEnd());
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return interval.toString();
    }
}
