package tsi.journal;

import com.bralatix.sdk.EntryOutOfRangeException;

import tsi.admin.TsiDbAdminFactory;
import tsi.admin.TsiDbJournalInfo;
import tsi.entry;

/**
 * What the current file journal knows of one entry version: its id and its author.
 */
public final class TsiDbEntryInfo {
	private final entry e;

	/**
	 * Reads the entry. The flags say which of its parts the reader will use; the journal keeps
	 * each entry whole, so they choose nothing here.
	 */
	public TsiDbEntryInfo(long fqid, int flags) throws EntryOutOfRangeException {
		TsiDbJournalInfo ji = TsiDbAdminFactory.getCurrentTsiDbJournalInfo();
		this.e = ji == null ? null : ji.meta().getEntry(fqid);
		if (e == null) throw new EntryOutOfRangeException("No entry " + Long.toHexString(fqid) + " in the journal.");
	}

	public final long getFqid() {
		return e.getFqid();
	}

	public final int getAuthorId() {
		return e.getAuthorId();
	}
}
