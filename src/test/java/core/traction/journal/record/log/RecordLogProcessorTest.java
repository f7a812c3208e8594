/*
 * Builds a record log of 101 records and replays it through a RecordLogProcessor into a freshly
 * selected journal. The test captures the per-record and progress report lines and then checks the
 * journal state. The processor's before and after hooks are left empty here.
 */
package core.traction.journal.record.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.traction.Engine;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.LabelRecord;
import core.traction.journal.record.ProjectRecord;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.admin.TsiDbFileJournalInfo;

/**
 * Replaying a record log applies each record to the current journal and reports each one,
 * its result, and the progress every 100 records.
 */
public class RecordLogProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void replaysIntoTheJournalWithProgress() throws Exception {
		TsiDbFileJournalInfo journal = new TsiDbFileJournalInfo("j", "J", tmp.newFolder("journal"));
		journal.selectForProcess();
		List<JournalRecord> recs = new ArrayList<JournalRecord>();
		recs.add(new ProjectRecord(1, "Blog"));
		// The project plus labels 1 to 99 make 100 records, so the progress line for record 100
		// appears.
		for (int i = 1; i < 100; i++) recs.add(new LabelRecord(i, 1, "category", "l" + i));
		// The 101st record reuses label id 1, the one failure in the log.
		recs.add(new LabelRecord(1, 1, "category", "again"));
		File jar = TsiDbFileJournalInfo.writeRecordLog(tmp.newFolder("out"), "log", recs);

		StringWriter out = new StringWriter();
		RecordLogProcessor p = new RecordLogProcessor(new RecordLogJarReader(jar)) {
			@Override
			protected void onBeforeProcess() {}

			@Override
			protected void onProcessComplete() {}
		};
		// Autoflush is on, so everything printed reaches the StringWriter before it is read.
		p.doProcessRecords(new PrintWriter(out, true), false);

		String printed = out.toString();
		assertTrue(printed, printed.contains("1. Processing project 1 Blog\nResult: OK, project Blog\n"));
		// 100 of 101 is 99.0099%, printed with two decimals as 99.01%.
		assertTrue(printed, printed.contains("Progress: 99.01% Complete - 100 / 101\n"));
		assertTrue(printed, printed.contains("101. Processing label 1 category:again of project 1\nResult: FAILED, Bad or used label id 1\n"));
		// Label 99 came from record 100, so the records before the failure stay applied in the
		// journal.
		assertEquals("l99", Engine.atoms.getLabelName(99).getLocalName());
	}
}
