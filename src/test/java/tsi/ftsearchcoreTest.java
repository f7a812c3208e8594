/*
 * Tests the index files and the entry data cache of the tsi search core. The index tests point
 * tsiDb.iodriver at a temporary folder. They write through an index opened with true, flush, and
 * read back through a new instance opened with false, so data must reach the files to be found.
 * The full-text index also uses the stop list of the configuration chosen by
 * ConfigurationManager.init. The cache test runs a one-entry cache and checks its statistics.
 */
package tsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.util.cache.CacheParameters;

import core.traction.Engine;
import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.ProjectRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.config.ConfigurationManager;
import tsi.journal.dbfile;

/**
 * The full-text index adds and removes an entry's words and finds them again after reopening;
 * the block indices give back what was written, also after a block outgrew its extent; the entry
 * data cache keeps the data of the records added, up to its size.
 */
public class ftsearchcoreTest {

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fulltextIndexAddsFindsAndRemovesWords() throws Exception {
		tsiDb.iodriver = new dbfile(tmp.getRoot().getPath());
		// the stop list of the configuration directory that init chose
		Engine.config.setHomeDirectory(tmp.getRoot());
		// The stop list is placed in the misc directory of altconfig before init, so that init
		// picks it up.
		File misc = ConfigurationManager.getMiscDirectory(new File(tmp.getRoot(), "altconfig").getPath());
		misc.mkdirs();
		Files.writeString(new File(misc, "stoplist.txt").toPath(), "the\n");
		ConfigurationManager.init("altconfig");
		// An entry's words come from its text and its list, so Violets is indexed for entry one.
		entry one = new entry(entry.fqid(1, 1), entry.fqid(1, 1), 1, new Date(), "Roses are red", List.of("Violets, roses"), List.of(), false);
		entry two = new entry(entry.fqid(1, 2), entry.fqid(1, 2), 1, new Date(), "Red wine", List.of(), List.of(), false);
		ftindex ft = new ftindex("words", true);
		ft.add(null, one);
		ft.add(null, two);
		ft.flush(false);

		ft = new ftindex("words", false);
		assertEquals(Set.of(one.fqid, two.fqid), ft.search("red").results);
		// Case does not matter, and every word must match: only entry one has both red and roses.
		assertEquals(Set.of(one.fqid), ft.search("RED roses").results);
		// A trailing star matches by prefix, so vio finds Violets.
		assertEquals(Set.of(one.fqid), ft.search("vio*").results);
		assertEquals(Set.of(), ft.search("tulips").results);
		assertEquals(Set.of(one.fqid, two.fqid), ft.search("the red").results); // a stop word is not looked for
		ft.remove(null, one);
		ft.flush(false);
		// A new instance opened after the removal and flush finds only entry two.
		assertEquals(Set.of(two.fqid), new ftindex("words", false).search("red").results);
	}

	@Test
	public void blockIndicesGiveBackWhatWasWritten() throws Exception {
		tsiDb.iodriver = new dbfile(tmp.getRoot().getPath());
		idx_etyp etyp = new idx_etyp("etyp", true);
		List<Long> fqids = new ArrayList<Long>();
		for (long f = 1; f <= 3; f++) fqids.add(f);
		etyp.write(7, fqids.size(), 8, fqids, false);
		etyp.write(8, 1, 8, List.of(42L), false);
		for (long f = 4; f <= 100; f++) fqids.add(f); // beyond the first extent of 50 + 10
		// Key 7 is written again, now with 100 fqids, and must read back whole.
		etyp.write(7, fqids.size(), 8, fqids, false);
		etyp.flush();
		idx_int ints = new idx_int("ints", true);
		ArrayList<int[]> a = new ArrayList<int[]>();
		a.add(new int[] {5, -6, 7});
		ints.write(2, 3, 4, a, false);
		ints.flush();

		List<Long> read = new ArrayList<Long>();
		new idx_etyp("etyp", false).read(7, read);
		assertEquals(fqids, read);
		read.clear();
		new idx_etyp("etyp", false).read(8, read);
		assertEquals(List.of(42L), read);
		ArrayList<int[]> back = new ArrayList<int[]>();
		// The list is given one slot, which read fills with the array for the key.
		back.add(null);
		new idx_int("ints", false).read(2, back);
		assertEquals(List.of(5, -6, 7), List.of(back.get(0)[0], back.get(0)[1], back.get(0)[2]));
		new idx_int("ints", false).read(3, back);
		// Key 3 was never written, so its read gives an empty array.
		assertEquals(0, back.get(0).length);
		assertTrue(new File(tmp.getRoot(), "etyp.map").exists());

		meta m = new meta();
		m.apply(new ProjectRecord(1, "Blog"));
		m.apply(new EntryRecord(1, 1, 0, 1, new Date(), "One"));
		idx_gje gje = new idx_gje("gje", m, true);
		gje.write(5, 1, 8, List.of(m.getJournalEntry(entry.fqid(1, 1))), false);
		gje.flush();
		List<journal_entry> entries = new ArrayList<journal_entry>();
		new idx_gje("gje", m, false).read(5, entries);
		// The entry read back is the very object the meta holds, not a copy.
		assertSame(m.getEntry(entry.fqid(1, 1)), entries.get(0)); // resolved through the meta
	}

	@Test
	public void entryDataCacheKeepsRecordDataByFqid() {
		// The maximum size of 1 lets the cache hold one entry at most.
		JournalEntryDataCache cache = new GuavaCacheJournalEntryDataCache(new CacheParameters(true, 1, Duration.ofMinutes(1)));
		entry one = new entry(entry.fqid(1, 1), entry.fqid(1, 1), 7, new Date(), "One", List.of(), List.of(), false);
		entry two = new entry(entry.fqid(1, 2), entry.fqid(1, 1), 8, new Date(), "Two", List.of(), List.of(), false);
		cache.add(one);
		assertEquals(7, cache.get(one.fqid).authorId);
		cache.add(two); // the cache holds one entry at most
		assertNull(cache.get(one.fqid));
		// Entry two was made with one's fqid as its original.
		assertEquals(one.fqid, cache.get(two.fqid).original);
		cache.remove(two.fqid);
		assertNull(cache.get(two.fqid));
		// Two misses, the get of one after eviction and the get of two after remove; one eviction,
		// from the size limit, since an explicit removal in a Guava cache is not counted as an
		// eviction.
		assertEquals(2, cache.getCacheStats().getMissCount());
		assertEquals(1, cache.getCacheStats().getEvictionCount());
	}
}
