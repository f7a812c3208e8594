/*
 * Models one day cell of a calendar, starting at date, with display flags that callers set
 * directly; contains reports whether an event overlaps that day.
 */
package core.traction.calendar.model;

import java.time.Duration;
import java.time.ZonedDateTime;

import org.threeten.extra.Interval;

public class CalendarDay {

    public CalendarDay(ZonedDateTime date) {
        this.date = date;
    }

    public boolean contains(CalendarEvent event) {
        return event.getInterval().overlaps(getInterval());
    }

    /**
     * The span is always exactly 24 hours from the start instant, even on days whose local length
     * differs.
     */
    private final Interval getInterval() {
        return Interval.of(date.toInstant(), Duration.ofDays(1));
    }

    public ZonedDateTime date;
    public boolean isToday;
    public boolean isWeekend;
    public boolean isSelected;
    public boolean isInMonth;
}
