/*
 * Ties a calendar event to its Entry and breaks ordering ties by entry title.
 */
package core.traction.calendar.model;

import com.bralatix.sdk.Entry;

import org.threeten.extra.Interval;

public class EntryCalendarEvent extends CalendarEvent {

    public EntryCalendarEvent(Interval interval, Entry entry, boolean isAllDay, int calendarSortPriority) {
        super(interval, isAllDay, calendarSortPriority);
        this.entry = entry;
    }

    public Entry getEntry() {
        return entry;
    }

    @Override
    public int compareTo(CalendarEvent o) {
        int ret = super.compareTo(o);
        // The title tiebreak applies only when both events are entries. "alpha" sorts before
        // "Beta" because case is ignored.
        if (ret == 0 && o instanceof EntryCalendarEvent oe) {
            ret = String.CASE_INSENSITIVE_ORDER.compare(entry.getTitle(), oe.entry.getTitle());
        }
        return ret;
    }

    private final Entry entry;
}
