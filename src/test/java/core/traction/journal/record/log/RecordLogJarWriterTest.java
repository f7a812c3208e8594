/*
 * Writes journal records into a record log jar through RecordLogJarWriter, in batches of two. The
 * jar must hold the stats file first, then the numbered batch files, and the loose XML files must
 * be gone afterwards. writeLog and sample are also used by the reader test, which checks that the
 * same records read back.
 */
package core.traction.journal.record.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.LabelRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.journal.record.UserRecord;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A record log jar holds the stats first, then the batches in order.
 */
public class RecordLogJarWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes the records in batches of two, as an export would, and returns the jar. */
	static File writeLog(File dir, List<JournalRecord> recs) throws Exception {
		// The tracker hands this object to the writer as the running total, and the loop updates
		// it after each record is added.
		final RecordLogStats total = new RecordLogStats();
		// Writes into a StringWriter that is never read, so the writer's log output is discarded.
		PrintWriter log = new PrintWriter(new StringWriter());
		RecordLogJarWriter w = new RecordLogJarWriter(dir, "test", 2, new RecordLogJarWriter.BatchTracker() {
			@Override
			public void onEndBatch(File xmlDataFile, PrintWriter log) {}

			@Override
			public RecordLogStats getTotal() {
				return total;
			}
		});
		w.setLog(log);
		// The output directory is set up after the log and before any record is added.
		w.setupOutputDirectory();
		for (JournalRecord r : recs) {
			w.addRecord(r, true, log);
			total.countType(r.getType());
		}
		// The five records fill batches of two, so this writes the last batch, which holds only
		// the fifth record.
		w.saveCurrentRecordBatch(log);
		// Packs the stats and batch files into the jar; the test below checks that the XML files
		// are no longer in the directory.
		w.jar(true);
		return w.getJarFile();
	}

	/**
	 * One record of each kind: project 1, user 2 and label 3, plus two entries by user 2. The
	 * first entry carries label 3, so label references are included in what is written.
	 */
	static List<JournalRecord> sample() {
		List<JournalRecord> recs = new ArrayList<JournalRecord>();
		recs.add(new ProjectRecord(1, "Blog"));
		recs.add(new UserRecord(2, "ann", "secret", false));
		recs.add(new LabelRecord(3, 1, "category", "news"));
		EntryRecord e = new EntryRecord(1, 1, 0, 2, new Date(0), "Hello");
		e.labels.add(3);
		recs.add(e);
		recs.add(new EntryRecord(1, 2, 1, 2, new Date(1000), "Hello again"));
		return recs;
	}

	@Test
	public void writesStatsThenBatchesAndRemovesTheXmlFiles() throws Exception {
		File dir = tmp.newFolder("out");
		File jar = writeLog(dir, sample());
		List<String> names = new ArrayList<String>();
		try (JarFile jf = new JarFile(jar)) {
			Collections.list(jf.entries()).forEach(e -> names.add(e.getName()));
		}
		names.remove("META-INF/MANIFEST.MF");
		// The five records in batches of two give three batches. The stats file comes before them,
		// and the manifest is removed first because only the log's own entries are compared.
		assertEquals(List.of("test-stats-000001.xml", "test-000001.xml", "test-000002.xml", "test-000003.xml"), names);
		assertFalse(new File(dir, "test-000001.xml").exists());
	}
}
