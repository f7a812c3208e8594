/*
 * Writes the sample records with the writer test's helper and reads the jar back with
 * RecordLogJarReader. The stats must match the per-type counts, and the records must come back in
 * the order they were written, compared by their toString.
 */
package core.traction.journal.record.log;

import static org.junit.Assert.assertEquals;

import core.traction.journal.record.JournalRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A record log jar reads back as the records written, in order, with their stats.
 */
public class RecordLogJarReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsBackRecordsAndStats() throws Exception {
		List<JournalRecord> written = RecordLogJarWriterTest.sample();
		File jar = RecordLogJarWriterTest.writeLog(tmp.newFolder("out"), written);
		List<String> read = new ArrayList<String>();
		try (RecordLogJarReader r = new RecordLogJarReader(jar)) {
			// The stats are available before the first next call and list five records by type,
			// counting both entry records under entry.
			assertEquals("Records: 5 {entry=2, label=1, project=1, user=1}", r.getStats().toString());
			while (r.hasNext()) read.add(r.next().toString());
		}
		List<String> expected = new ArrayList<String>();
		for (JournalRecord rec : written) expected.add(rec.toString());
		assertEquals(expected, read);
	}
}
