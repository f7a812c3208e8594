/*
 * Writes a record log with one entry and starts a normal server with a short full-text indexer
 * interval. A subscriber on ServerAdmin.events counts each JournalWriteReadyEvent. The test then
 * submits a second entry and polls search until the background cycle has indexed it. It checks
 * that both entries are findable by a shared word and that fulltext.idx is not empty, then shuts
 * down with code 2.
 */
package tsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.traction.Engine;
import core.traction.journal.JournalWriteReadyEvent;
import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.journal.record.UserRecord;
import core.traction.util.bootstrap.Bootstrap;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.eventbus.Subscribe;

import tsi.admin.ServerAdmin;
import tsi.admin.TsiDbFileJournalInfo;

/**
 * The normal server brings the indices up to date at start (posting JournalWriteReadyEvent)
 * and its background full-text build makes the words of existing and new entries findable.
 */
public class FtBuildBackgroundThreadTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Counted with an AtomicInteger so that an increment made on another thread is seen by the
	 * test's reads.
	 */
	public final AtomicInteger writeReady = new AtomicInteger();

	@Subscribe
	public void onWriteReady(JournalWriteReadyEvent e) {
		writeReady.incrementAndGet();
	}

	@Test
	public void newEntryWordsBecomeFindableAfterTheBackgroundCycle() throws Exception {
		// fulltext_indexer_interval=1 keeps the background cycle short, so the polling loop below
		// sees its result within its limit.
		TestHome home = new TestHome(tmp.newFolder("home"), "port=0\ncurdb=journal\nfulltext_indexer_interval=1\n", "");
		File dir = new File(home.dir, "journal");
		List<JournalRecord> recs = List.of(new ProjectRecord(1, "Blog"), new UserRecord(1, "ann", "pw", true),
			new EntryRecord(1, 1, 0, 1, new Date(0), "Hello world"));
		// The first two arguments of each EntryRecord match the entry.fqid pairs the searches
		// below expect: (1, 1) here and (1, 2) for the later entry.
		TsiDbFileJournalInfo.writeRecordLog(dir, "data", recs);
		// The subscriber is registered before the start so the event posted while the indices are
		// brought up to date is counted. Exactly one post is expected.
		ServerAdmin.events.register(this);
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress"});
		assertEquals(1, writeReady.get());

		((TsiDbFileJournalInfo) Engine.journal).submit(new EntryRecord(1, 2, 0, 1, new Date(), "Zebras of the world"));
		// At most 50 tries 100 ms apart, about five seconds, ending as soon as the search finds
		// anything.
		for (int i = 0; i < 50 && tsiDb.search("zebras").isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(Set.of(entry.fqid(1, 2)), tsiDb.search("zebras").results);
		// "world" appears in both "Hello world" and "Zebras of the world", so the entry from the
		// log and the submitted one are both found.
		assertEquals(Set.of(entry.fqid(1, 1), entry.fqid(1, 2)), tsiDb.search("world").results);
		assertTrue(new File(dir, "fulltext.idx").length() > 0);

		// Shuts down with code 2, and the poll below waits until that code reaches the exit
		// action.
		Engine.shutdown.shutdown(false, 2);
		assertEquals(Integer.valueOf(2), home.exitCodes.poll(10, TimeUnit.SECONDS));
	}
}
