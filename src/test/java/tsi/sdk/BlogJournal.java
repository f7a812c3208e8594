package tsi.sdk;

import core.traction.Engine;
import core.traction.journal.record.EntryRecord;
import core.traction.journal.record.JournalRecord;
import core.traction.journal.record.LabelGroupRecord;
import core.traction.journal.record.LabelRecord;
import core.traction.journal.record.ProjectRecord;
import core.traction.journal.record.UserRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tsi.admin.TsiDbFileJournalInfo;

/**
 * The journal of the blog tests, written into a home's "journal" directory (the shipped journal
 * configuration): project Blog with the label groups category (news, tech, old inactive) and
 * response (reply); Blog1 "Hello" labelled news, Blog2 "Second" labelled tech and news; users ann
 * (password pw; reads and reclassifies Blog) and bob (password pw; only reads Blog); project News
 * with the label world.
 */
public final class BlogJournal {

	private BlogJournal() {
	}

	/**
	 * Writes the blog journal into home and opens it as the current journal (as the server's
	 * start does, without the web server).
	 */
	public static void open(File home) throws Exception {
		Engine.config.setHomeDirectory(home);
		write(home);
		new TsiDbFileJournalInfo("journal", "Blog", new File(home, "journal")).selectForProcess();
	}

	public static void write(File home) throws IOException {
		List<JournalRecord> recs = new ArrayList<JournalRecord>();
		recs.add(new ProjectRecord(1, "Blog"));
		UserRecord ann = new UserRecord(1, "ann", "pw", false);
		ann.read.add("Blog");
		ann.reclassify.add("Blog");
		recs.add(ann);
		UserRecord bob = new UserRecord(2, "bob", "pw", false);
		bob.read.add("Blog");
		recs.add(bob);
		recs.add(new LabelGroupRecord(1, "category"));
		recs.add(new LabelRecord(1, 1, "category", "news"));
		recs.add(new LabelRecord(2, 1, "category", "tech"));
		LabelRecord old = new LabelRecord(3, 1, "category", "old");
		old.inactive = true;
		recs.add(old);
		recs.add(new LabelGroupRecord(1, "response"));
		recs.add(new LabelRecord(4, 1, "response", "reply"));
		EntryRecord hello = new EntryRecord(1, 1, 0, 1, new Date(0), "Hello");
		hello.labels.add(1);
		recs.add(hello);
		EntryRecord second = new EntryRecord(1, 2, 0, 1, new Date(1000), "Second");
		second.labels.add(2);
		second.labels.add(1);
		recs.add(second);
		recs.add(new ProjectRecord(2, "News"));
		recs.add(new LabelGroupRecord(2, "category"));
		recs.add(new LabelRecord(5, 2, "category", "world"));
		TsiDbFileJournalInfo.writeRecordLog(new File(home, "journal"), "data", recs);
	}
}
