package core.traction.journal.record.log;

import core.traction.journal.record.JournalRecord;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Abstraction for iterating {@link JournalRecord}s in a serialized manner.
 */
public abstract class RecordLog implements Iterator<JournalRecord>, Closeable {
	
	public abstract RecordLogStats getStats();
	
	public abstract String getLocation();
	
	@Override
	public String toString() {
		// Reports the location, such as the jar path for a jar-backed log.
		return getLocation();
	}
}
