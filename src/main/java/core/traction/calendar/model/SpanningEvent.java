/*
 * Places an event in a row as a run of columns, with flags for continuation before and after. From
 * these it builds the CSS class string used to render the event.
 */
package core.traction.calendar.model;

import java.util.Objects;

/**
 * Row is the only field with a setter; all others are fixed at construction.
 */
public class SpanningEvent<E extends CalendarEvent> {

    private E event;
    private int offset;
    private int columns;
    private boolean isExtendedBackward;
    private boolean isExtendedForward;
    private int row;

    public SpanningEvent(
            E event,
            int offset,
            int columns,
            boolean isExtendedBackward,
            boolean isExtendedForward) {
        this.event = event;
        this.offset = offset;
        this.columns = columns;
        this.isExtendedBackward = isExtendedBackward;
        this.isExtendedForward = isExtendedForward;
    }

    public E getEvent() {
        return event;
    }

    public int getOffset() {
        return offset;
    }

    public int getColumns() {
        return columns;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public boolean isExtendedBackward() {
        return isExtendedBackward;
    }

    public boolean isExtendedForward() {
        return isExtendedForward;
    }

    /**
     * For example, offset 2, columns 3 and extended forward give "calitem-span calitem-off-2
     * calitem-len-3 calitem-cont-next".
     */
    public String getClassName() {
        String ret = "calitem-span calitem-off-" + offset + " calitem-len-" + columns;
        if (isExtendedBackward) {
            ret += " calitem-cont-prev";
        }
        if (isExtendedForward) {
            ret += " calitem-cont-next";
        }
        return ret;
    }

    /**
     * Equality uses only the event, offset and columns, ignoring row and the extension flags.
     * hashCode uses the same three fields so that the two stay consistent.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof SpanningEvent<?>) {
            SpanningEvent<?> o = (SpanningEvent<?>) other;
            return event.equals(o.event) && offset == o.offset && columns == o.columns;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(event, offset, columns);
    }
}
