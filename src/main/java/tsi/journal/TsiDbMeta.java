package tsi.journal;

import com.bralatix.sdk.EntryOutOfRangeException;
import com.bralatix.sdk.User;

import core.traction.journal.Meta;
import core.traction.journal.atom.PageName_;
import core.traction.journal.atom.TractionId_;
import core.traction.journal.record.GrammarRecord;
import core.traction.journal.record.ReclassificationRecord;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import tsi.BasicJournalRecordData;
import tsi.admin.TsiDbFileJournalInfo;
import tsi.admin.TsiDbJournalInfo;
import tsi.atom.TsiDbAtomFactory;
import tsi.atom.TsiDbTractionId;
import tsi.entry;
import tsi.meta;
import tsi.sdk.Entry_;

/**
 * The data of a file journal, and the writes that add records to it.
 */
public final class TsiDbMeta extends meta implements Meta<TsiDbJournalInfo, Entry_, BasicJournalRecordData, TsiDbTractionId, PageName_, TsiDbAtomFactory> {

	private static final TsiDbMeta noJournalInstance = new TsiDbMeta(null);

	/** The data when there is no journal: none, and nothing can be written. */
	public static final TsiDbMeta noJournalInstance() {
		return noJournalInstance;
	}

	private final TsiDbFileJournalInfo journal;

	public TsiDbMeta(TsiDbFileJournalInfo journal) {
		this.journal = journal;
	}

	/** The fqid of the first version of the entry. */
	public long getOriginal(long fqid) {
		try {
			return findOriginal(fqid);
		} catch (EntryOutOfRangeException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** The data are the records themselves; nothing is cached beside them. */
	@Override
	public void clearCaches() {
	}

	/**
	 * Appends one reclassification by the author, a new record of the target's project: the
	 * grammars with the new record as their source. Returns the new record's id.
	 */
	public TsiDbTractionId submitReclassification(User author, TractionId_ target, List<GrammarRecord> grammars) throws IOException {
		if (journal == null) throw new IllegalStateException("There is no current journal to write to.");
		int project = entry.projid(target.fqid());
		synchronized (journal) {
			ReclassificationRecord r = new ReclassificationRecord(project, nextRecid(project), author.getId(), new Date());
			long fqid = entry.fqid(project, r.recid);
			for (GrammarRecord g : grammars) {
				r.grammars.add(new GrammarRecord(fqid, g.sourceItem, g.verb, g.object, g.objectItem, g.misc));
			}
			journal.submit(r);
			return journal.atoms().getEntryId(fqid);
		}
	}
}
