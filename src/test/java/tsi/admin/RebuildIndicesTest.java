/*
 * Writes a record log of three entries, the third a newer version of the first. It runs
 * -checkrebuild, which exits with 2 and leaves no .map files in the journal directory. It then
 * runs -rebuild, which exits with 3 and leaves index files and searches that reflect the versions.
 * Next it appends a reclassification whose grammar points at a missing entry and rebuilds again,
 * expecting -1, a rebuild_backup note and an empty fulltext.idx. Finally, opening the journal must
 * restore the saved index bytes. The rebuild helper keeps the server up with a critical
 * registration while it polls the progress page.
 */
package tsi.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.util.OperationRegistration;

import core.traction.Engine;
import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.GrammarRecord;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.journal.record.ReclassificationRecord;
import core.traction.journal.record.UserRecord;
import core.traction.server.WebServer;
import core.traction.util.bootstrap.Bootstrap;
import core.traction.util.bootstrap.TestHome;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.entry;
import tsi.tsiDb;

/**
 * -checkrebuild builds the indices aside, -rebuild rebuilds the journal's index files (the
 * progress page showing it) and exits to restart; a rebuild failing on a bad grammar leaves its
 * backup in rebuild_backup, which the journal's next opening restores.
 */
public class RebuildIndicesTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rebuildsTheIndicesAndRestoresThemAfterAFailure() throws Exception {
		TestHome home = new TestHome(tmp.newFolder("home"), "port=0\ncurdb=journal\n", "");
		File dir = new File(home.dir, "journal");
		EntryRecord first = new EntryRecord(1, 1, 0, 1, new Date(0), "Hello world");
		EntryRecord second = new EntryRecord(1, 2, 0, 1, new Date(1000), "Gardening");
		// The item text makes "tulips" appear only in entry 2, so a search for it shows whether
		// items are indexed.
		second.items.add("Roses and tulips");
		List<JournalRecord> recs = List.of(new ProjectRecord(1, "Blog"), new UserRecord(1, "ann", "pw", true), first, second,
			new EntryRecord(1, 3, 1, 1, new Date(2000), "Hello brave world"));
		TsiDbFileJournalInfo.writeRecordLog(dir, "data", recs);

		assertEquals(2, rebuild(home, "-checkrebuild"));
		// A check builds its indices aside, so no .map file appears in the journal directory.
		assertEquals(0, dir.listFiles((d, n) -> n.endsWith(".map")).length);

		// A successful rebuild exits with 3.
		assertEquals(3, rebuild(home, "-rebuild"));
		assertTrue(new File(dir, "recids.map").exists() && new File(dir, "fulltext.idx").exists() && new File(dir, "etyp.data").exists());
		assertEquals(Set.of(entry.fqid(1, 2)), tsiDb.search("tulips").results);
		assertEquals(Set.of(entry.fqid(1, 3)), tsiDb.search("hello").results);
		assertFalse(journalProperties(dir).contains("rebuild_backup"));
		// After a successful rebuild no before-rebuild files remain and exactly one metafiles file
		// exists.
		assertEquals(0, dir.listFiles((d, n) -> n.startsWith("before-rebuild")).length);
		assertEquals(1, dir.listFiles((d, n) -> n.startsWith("metafiles.")).length);

		// The index bytes from the good rebuild are kept to compare with what the restore brings
		// back.
		byte[] words = Files.readAllBytes(new File(dir, "fulltext.idx").toPath());
		ReclassificationRecord bad = new ReclassificationRecord(1, 4, 1, new Date(3000));
		// The grammar points at entry.fqid(1, 99), which no record creates, so this rebuild fails.
		// Its progress page then mentions grammars, which ends the polling in rebuild.
		bad.grammars.add(new GrammarRecord(0L, (short) 0, (short) 1, entry.fqid(1, 99), (short) 0, 1));
		TsiDbFileJournalInfo.writeRecordLog(dir, "more", List.of(bad));
		// A new TestHome over the same directory rewrites Traction.properties, resets System.in
		// and sets a fresh exit action with its own empty queue.
		home = new TestHome(home.dir, "port=0\ncurdb=journal\n", "");
		assertEquals(-1, rebuild(home, "-rebuild"));
		assertTrue(journalProperties(dir).contains("rebuild_backup"));
		// The failed rebuild leaves fulltext.idx empty, while its backup is recorded in
		// journal.properties.
		assertEquals(0, new File(dir, "fulltext.idx").length());

		// the journal's next opening restores the backup
		new TsiDbFileJournalInfo("journal", "journal", dir).selectForProcess();
		// The restored index has the exact bytes saved after the good rebuild.
		assertArrayEquals(words, Files.readAllBytes(new File(dir, "fulltext.idx").toPath()));
		assertFalse(journalProperties(dir).contains("rebuild_backup"));
	}

	/** Starts a rebuild server, waits for its progress page to show the last phase done, and gives its exit code. */
	private static int rebuild(TestHome home, String option) throws Exception {
		// The critical registration holds the shutdown, so the progress page stays up while it is
		// read. Closing it afterwards lets the exit go ahead.
		OperationRegistration hold = Engine.shutdown.getOperationsTracker().criticalBackgroundTasks().getOperationRegistration("test");
		Bootstrap.main(new String[] {"-home", home.dir.getPath(), "-noExitKeypress", option});
		String page = "";
		// At most 100 tries 100 ms apart. The loop ends once the page shows the third of three
		// phases, or mentions grammars, which is the failing rebuild's case.
		for (int i = 0; i < 100 && !page.contains(": 3 of 3") && !page.contains("grammars"); i++) {
			Thread.sleep(100);
			try (InputStream in = URI.create("http://localhost:" + WebServer.getPort() + "/rebuildprogress").toURL().openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		// A page with neither word means the progress page never showed the indexing phase or the
		// grammar failure.
		assertTrue(page, page.contains("Indexing") || page.contains("grammars"));
		hold.close();
		// exitCode waits up to 30 seconds and then until the shutdown has finished, so a following
		// Bootstrap.main in the same test is not refused.
		Integer code = home.exitCode(30);
		assertNotNull(code);
		return code;
	}

	private static String journalProperties(File dir) throws Exception {
		File f = new File(dir, "journal.properties");
		// A missing file reads as "", so a check for rebuild_backup finds nothing.
		return f.exists() ? Files.readString(f.toPath(), StandardCharsets.ISO_8859_1) : "";
	}
}
