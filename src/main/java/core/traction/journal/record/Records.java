package core.traction.journal.record;

import com.bralatix.sdk.util.JAXBCodec;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A batch of records, one XML file of a record log.
 */
@XmlRootElement(name = "records")
@XmlAccessorType(XmlAccessType.FIELD)
public final class Records implements Iterable<JournalRecord> {

	public static final JAXBCodec<Records> xml = JAXBCodec.forPackagesAndSchema("core.traction.journal.record", null);

	@XmlElementRef
	private List<JournalRecord> records = new ArrayList<JournalRecord>();

	Records() {}

	/** Copies the list, so the caller may reuse it. */
	public Records(List<JournalRecord> records) {
		this.records = new ArrayList<JournalRecord>(records);
	}

	@Override
	public Iterator<JournalRecord> iterator() {
		return records.iterator();
	}
}
