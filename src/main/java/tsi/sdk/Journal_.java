package tsi.sdk;

import com.bralatix.sdk.CJournalRequest;
import com.bralatix.sdk.Entry;
import com.bralatix.sdk.Journal;
import com.bralatix.sdk.JournalRequest;
import com.bralatix.sdk.TractionId;

import core.traction.journal.atom.TractionId_;

import tsi.admin.TsiDbAdminFactory;
import tsi.admin.TsiDbJournalInfo;
import tsi.entry;

/**
 * The current journal's entries as a context sees them.
 */
final class Journal_ implements Journal {

	private final Context_ ctx;

	Journal_(Context_ ctx) {
		this.ctx = ctx;
	}

	@Override
	public Entry getEntry(TractionId id, JournalRequest jreq) {
		return getExactEntry(id, jreq);
	}

	/** Null when the id names no entry version, or one of a project the user may not read. */
	@Override
	public Entry getExactEntry(TractionId id, CJournalRequest jreq) {
		TsiDbJournalInfo ji = TsiDbAdminFactory.getCurrentTsiDbJournalInfo();
		if (ji == null || !(id instanceof TractionId_) || !ctx.security().checkReadQ(id.getProject())) return null;
		entry e = ji.meta().getEntry(((TractionId_) id).fqid());
		if (e == null || e.isReclassification()) return null;
		return Entry_.createInstance(ji, ji.atoms().getEntryId(e.getFqid()), e, (JournalRequest_) jreq);
	}
}
