package core.traction.journal.record;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * One record of a journal's data. A journal is the replay of its records, in order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class JournalRecord {

	/** The kind of record, counted in {@link core.traction.journal.record.log.RecordLogStats}. */
	public abstract String getType();
}
