package tsi.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralatix.sdk.CannotInitializeException;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.LabelGroup;
import com.bralatix.sdk.Project;
import com.bralatix.sdk.iter.LabelIterator;
import com.bralatix.sdk.iter.LabelNameIterator;

import core.traction.Engine;
import core.traction.journal.admin.JournalInfo;
import core.traction.journal.atom.TractionId_;
import core.traction.journal.atom.data.ServerData;
import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.GrammarRecord;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.LabelGroupRecord;
import core.traction.journal.record.LabelRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.journal.record.UserRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tsi.rs.RsProjectEntryID;
import tsi.sdk.Context_;

/**
 * A8: the journal the server data's curdb names opens as current, gives back what its records
 * say, to each user as far as the user may read, and the same after a write and a reopening.
 */
public class DbListJournalTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void currentJournalGivesBackItsRecords() throws Exception {
		File home = tmp.getRoot();
		Engine.config.setHomeDirectory(home);
		File configs = new File(home, "settings/config/journals");
		configs.mkdirs();
		Files.writeString(new File(configs, "blog.properties").toPath(),
			"class=tsi.admin.TsiDbFileJournalConfig\ntype=file\ndirectory=journal\ndisplayname=Blog journal\n");
		List<JournalRecord> recs = new ArrayList<JournalRecord>();
		recs.add(new ProjectRecord(1, "Blog"));
		recs.add(new ProjectRecord(2, "Private"));
		UserRecord ann = new UserRecord(1, "ann", "pw", false);
		ann.read.add("Blog");
		ann.reclassify.add("Blog");
		recs.add(ann);
		recs.add(new LabelGroupRecord(1, "category"));
		recs.add(new LabelRecord(1, 1, "category", "news"));
		recs.add(new LabelRecord(2, 1, "category", "tech"));
		recs.add(new LabelRecord(3, 1, "response", "reply"));
		EntryRecord first = new EntryRecord(1, 1, 0, 1, new Date(0), "Hello");
		first.labels.add(1);
		recs.add(first);
		recs.add(new EntryRecord(1, 2, 1, 1, new Date(1000), "Hello again"));
		recs.add(new EntryRecord(2, 1, 0, 1, new Date(0), "Secret"));
		TsiDbFileJournalInfo.writeRecordLog(new File(home, "journal"), "data", recs);
		Files.writeString(new File(home, "Traction.properties").toPath(), "curdb=blog\n");

		DbList dbs = DbList.getInstance(ServerData.load(new File(home, "Traction.properties")));
		assertTrue(dbs.hasCurrent());
		assertEquals("Blog journal", dbs.getCurrentDisplayName());
		assertEquals("Blog journal", Engine.journal.getDisplayName());
		assertEquals(1, dbs.getRegisteredConfigurations(Set.of("file")).size());
		assertFalse(dbs.noJournals());

		try (Context ctx = Context_.forUser(Engine.atoms.getUserByName("ann"))) {
			Project blog = ctx.getSdkFactory().createProject(ctx, "Blog");
			LabelGroup[] groups = blog.getLabelGroups(ctx);
			assertEquals("category", groups[0].getName());
			LabelNameIterator labels = groups[0].getLabels().getActive();
			assertEquals(":Blog:news", labels.nextLabelName().getRapidSelectorFormat());
			assertEquals("tech", labels.nextLabelName().getLocalName());
			assertFalse(labels.hasNext());
			assertFalse(ctx.getSdkFactory().createProject(ctx, "Private").isValid());
			assertNull(ctx.getJournal().getEntry(Engine.atoms.getId(new RsProjectEntryID("Private", 1)), ctx.getDefaultJournalRequest()));

			Entry e = ctx.getJournal().getEntry(Engine.atoms.getId(new RsProjectEntryID("Blog", 1)), ctx.getDefaultJournalRequest());
			assertEquals("Hello", e.getTitle());
			assertTrue(e.hasUpdates());
			assertEquals("Hello again", e.getCurrentVersion(ctx.getDefaultJournalRequest()).getTitle());
			assertEquals(List.of("news"), labelsOf(e));

			// a write: tech added to the title item of Blog1
			TsiDbFileJournalInfo ji = (TsiDbFileJournalInfo) Engine.journal;
			assertEquals("Blog3", ji.meta().submitReclassification(ctx.getUser(), (TractionId_) e.getTractionId(),
				List.of(new GrammarRecord(0, (short) 0, (short) 1, ((TractionId_) e.getTractionId()).fqid(), (short) 0, 2))).getName());
			assertEquals(List.of("news", "tech"), labelsOf(e));
		}

		dbs.getJournalInfoByConfigurationName("blog", JournalInfo.Mode.USE).selectForProcess();
		try (Context ctx = Context_.forUser(Engine.atoms.getUserByName("ann"))) {
			Entry e = ctx.getJournal().getEntry(Engine.atoms.getId(new RsProjectEntryID("Blog", 1)), ctx.getDefaultJournalRequest());
			assertEquals(List.of("news", "tech"), labelsOf(e));
			assertEquals(4, ((TsiDbFileJournalInfo) Engine.journal).meta().nextRecid(1));
		}
	}

	/** A journal another server holds (its dirty bit set) is not opened without -ignoreLockFile. */
	@Test(expected = CannotInitializeException.class)
	public void lockedJournalIsRefused() throws Exception {
		File dir = tmp.newFolder("locked");
		new File(dir, "dirty").createNewFile();
		new TsiDbFileJournalInfo("locked", "Locked", dir).selectForProcess();
	}

	private static List<String> labelsOf(Entry e) {
		List<String> ret = new ArrayList<String>();
		for (LabelIterator it = e.getTitleItem().getLabels().getNormal(); it.hasNext();) ret.add(it.nextLabel().getLabelName().getLocalName());
		return ret;
	}
}
