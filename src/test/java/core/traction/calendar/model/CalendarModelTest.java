/*
 * Builds calendar events from local date-times and checks which month days they fall on, how many
 * days they span, how they sort, and the CSS class names of an event drawn across grid rows. The
 * event helper fixes all times in the JVM's default zone, and CalendarDay is built in the same
 * zone, so each event lands on the day its text names.
 */
package core.traction.calendar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.threeten.extra.Interval;

public class CalendarModelTest {

    /**
     * Turns two ISO local date-times into an Interval of instants, passing the all-day flag and
     * priority through unchanged.
     */
    private static CalendarEvent event(String start, String end, boolean allDay, int priority) {
        // calendar days are those of the default time zone
        ZoneId zone = ZoneId.systemDefault();
        return new CalendarEvent(Interval.of(LocalDateTime.parse(start).atZone(zone).toInstant(),
                LocalDateTime.parse(end).atZone(zone).toInstant()), allDay, priority);
    }

    @Test
    public void monthOfDaysHoldsOverlappingEvents() {
        CalendarEvent meeting = event("2026-02-03T10:00", "2026-02-03T11:00", false, 1);
        CalendarEvent trip = event("2026-02-09T18:00", "2026-02-12T09:00", false, 1);
        CalendarEvent holiday = event("2026-02-20T00:00", "2026-02-21T00:00", true, 0);
        List<CalendarEvent> events = Arrays.asList(meeting, trip, holiday);

        List<String> days = new ArrayList<>();
        // Walks every day of February and records "day:index" for each event the day contains, in
        // event order.
        for (LocalDate d = LocalDate.of(2026, 2, 1); d.getMonthValue() == 2; d = d.plusDays(1)) {
            CalendarDay day = new CalendarDay(d.atStartOfDay(ZoneId.systemDefault()));
            for (CalendarEvent e : events) {
                if (day.contains(e)) {
                    days.add(d.getDayOfMonth() + ":" + events.indexOf(e));
                }
            }
        }
        // The trip shows on four days, from the evening it starts through the morning it ends. The
        // holiday ending at midnight shows only on its own day, so an end exactly at a day's start
        // does not count toward that day.
        assertEquals(Arrays.asList("3:0", "9:1", "10:1", "11:1", "12:1", "20:2"), days);

        // getDaysSpan counts the calendar days touched: 4 for the trip, 1 for the
        // midnight-to-midnight holiday. Only the multi-day event reports isSpanning.
        assertEquals(4, trip.getDaysSpan());
        assertTrue(trip.isSpanning());
        assertEquals(1, holiday.getDaysSpan());
        assertFalse(holiday.isSpanning());

        List<CalendarEvent> sorted = new ArrayList<>(Arrays.asList(trip, meeting, holiday));
        Collections.sort(sorted);
        // The holiday starts last yet sorts first, so start time is not the first sort key;
        // meeting before trip does follow their starts.
        assertEquals(Arrays.asList(holiday, meeting, trip), sorted);
    }

    @Test
    public void spanningEventClassNames() {
        // Wednesday to the next Tuesday in a Monday-to-Friday grid: the documented example, then
        // the same trip continued in the next week's row
        CalendarEvent trip = event("2026-02-04T09:00", "2026-02-10T17:00", false, 1);
        // With Monday as column 0, the Wednesday start is offset 2 and runs 3 columns to Friday,
        // flagged to continue in the next row. The next row starts at offset 0 for the 2 days
        // Monday and Tuesday and is flagged as continued from the previous one.
        assertEquals("calitem-span calitem-off-2 calitem-len-3 calitem-cont-next",
                new SpanningEvent<>(trip, 2, 3, false, true).getClassName());
        assertEquals("calitem-span calitem-off-0 calitem-len-2 calitem-cont-prev",
                new SpanningEvent<>(trip, 0, 2, true, false).getClassName());
    }
}
