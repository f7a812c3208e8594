/*
 * Points the home at a temporary folder and writes a journal configuration named blog for a file
 * journal in the directory "journal". It then writes a record log with two projects, a user ann
 * who may read only Blog, and three entries. DbList.getInstance opens the journal that curdb
 * names. The test then checks, in a context for ann, what she can and cannot see. The second test
 * marks a journal directory dirty and expects opening it for the process to throw.
 */
package tsi.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.Entry;

import core.traction.Engine;
import core.traction.journal.atom.data.ServerData;
import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.journal.record.UserRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.rs.RsProjectEntryID;
import tsi.sdk.Context_;

/**
 * The journal the server data's curdb names opens with what its records say, shown to each user
 * as far as the user may read; an entry's versions are one entry. A journal another server holds
 * is refused.
 */
public class DbListJournalTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void currentJournalShowsItsRecordsAsFarAsTheUserMayRead() throws Exception {
		File home = tmp.getRoot();
		// The home must be set before DbList resolves the configuration directory and the journal
		// directory against it.
		Engine.config.setHomeDirectory(home);
		File configs = new File(home, "settings/config/journals");
		configs.mkdirs();
		// The file name blog.properties is the configuration name that curdb=blog selects; the
		// directory key puts its data under home/journal.
		Files.writeString(new File(configs, "blog.properties").toPath(),
			"class=tsi.admin.TsiDbFileJournalConfig\ntype=file\ndirectory=journal\ndisplayname=Blog journal\n");
		List<JournalRecord> recs = new ArrayList<JournalRecord>();
		recs.add(new ProjectRecord(1, "Blog"));
		recs.add(new ProjectRecord(2, "Private"));
		UserRecord ann = new UserRecord(1, "ann", "pw", false);
		// ann's read list holds only Blog, so everything in Private must stay hidden from her.
		ann.read.add("Blog");
		recs.add(ann);
		recs.add(new EntryRecord(1, 1, 0, 1, new Date(0), "Hello"));
		// The assertions below treat this record, whose third argument is 1, as a newer version of
		// entry 1 rather than as a separate entry.
		recs.add(new EntryRecord(1, 2, 1, 1, new Date(1000), "Hello again"));
		recs.add(new EntryRecord(2, 1, 0, 1, new Date(0), "Secret"));
		TsiDbFileJournalInfo.writeRecordLog(new File(home, "journal"), "data", recs);
		Files.writeString(new File(home, "Traction.properties").toPath(), "curdb=blog\n");

		// Loading the server data and building the DbList opens the curdb journal, which is what
		// sets Engine.journal read just below.
		DbList.getInstance(ServerData.load(new File(home, "Traction.properties")));
		assertEquals("Blog journal", Engine.journal.getDisplayName());
		try (Context ctx = Context_.forUser(Engine.atoms.getUserByName("ann"))) {
			assertFalse(ctx.getSdkFactory().createProject(ctx, "Private").isValid());
			// The Private entry exists in the log, yet ann gets null because she may not read that
			// project.
			assertNull(ctx.getJournal().getEntry(Engine.atoms.getId(new RsProjectEntryID("Private", 1)), ctx.getDefaultJournalRequest()));

			// The entry looked up by id 1 keeps its own title, "Hello", and reaches the later
			// title through its current version.
			Entry e = ctx.getJournal().getEntry(Engine.atoms.getId(new RsProjectEntryID("Blog", 1)), ctx.getDefaultJournalRequest());
			assertEquals("Hello", e.getTitle());
			assertTrue(e.hasUpdates());
			assertEquals("Hello again", e.getCurrentVersion(ctx.getDefaultJournalRequest()).getTitle());
		}
	}

	/** A journal another server holds (its dirty bit set) is not opened without -ignoreLockFile. */
	@Test(expected = CannotInitializeException.class)
	public void lockedJournalIsRefused() throws Exception {
		File dir = tmp.newFolder("locked");
		// An existing file named dirty marks the journal as held by another server.
		new File(dir, "dirty").createNewFile();
		// Opening it for the process must throw CannotInitializeException, which the expected
		// attribute requires.
		new TsiDbFileJournalInfo("locked", "Locked", dir).selectForProcess();
	}
}
