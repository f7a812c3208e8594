/*
 * Keeps a running count of records per type name and sums them into a total. The TreeMap holds
 * types in name order, so toString lists them alphabetically.
 */
package core.traction.journal.record.log;

import com.bralatix.sdk.util.JAXBCodec;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.TreeMap;

/**
 * Counts of records by type.
 */
@XmlRootElement(name = "stats")
@XmlAccessorType(XmlAccessType.FIELD)
public final class RecordLogStats {

	public static final JAXBCodec<RecordLogStats> xml = JAXBCodec.forPackagesAndSchema("core.traction.journal.record.log", null);

	public static final RecordLogStats emptyInstance() {
		return new RecordLogStats();
	}

	private final TreeMap<String, Integer> counts = new TreeMap<String, Integer>();

	public RecordLogStats() {}

	public synchronized void countType(String type) {
		// merge starts an unseen type at 1 and adds 1 to a known one. Counting entry, entry, label
		// prints "Records: 3 {entry=2, label=1}".
		counts.merge(type, 1, Integer::sum);
	}

	public synchronized int getLogicalRecordCount() {
		int ret = 0;
		for (int n : counts.values()) ret += n;
		return ret;
	}

	/**
	 * The method is not synchronized itself, but the sum it calls takes the lock.
	 */
	public boolean isEmpty() {
		return getLogicalRecordCount() == 0;
	}

	@Override
	public synchronized String toString() {
		return "Records: " + getLogicalRecordCount() + " " + counts;
	}
}
