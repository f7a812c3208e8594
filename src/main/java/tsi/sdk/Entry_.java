/*
 * Wraps one record of the current file journal with its id, the journal info and the request that
 * read it, and answers the SDK's entry questions from the journal's meta store. The version
 * questions (updates, current version, history) all use the list the meta store returns for the
 * record's fqid. Item labels pass through the read check of the request's context before they are
 * handed out. Equality and hashing follow the traction id alone, so instances of the same version
 * read by different requests are equal.
 */
package tsi.sdk;

import com.bralatix.sdk.EntryOutOfRangeException;
import com.bralatix.sdk.Item;
import com.bralatix.sdk.ItemLabels;
import com.bralatix.sdk.JournalRequest;
import com.bralatix.sdk.Label;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.edit.NewSingleReclassify;
import com.bralatix.sdk.iter.LabelIterator;
import com.bralatix.sdk.util.TextFormat;

import core.traction.journal.atom.PageName_;
import core.traction.sdk.AbstractEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import tsi.admin.TsiDbAdminFactory;
import tsi.admin.TsiDbJournalInfo;
import tsi.atom.TsiDbAtomFactory;
import tsi.atom.TsiDbLabelName;
import tsi.atom.TsiDbProject;
import tsi.atom.TsiDbTractionId;
import tsi.atom.TsiDbUser;
import tsi.entry;

/**
 * One version of an entry of the file journal, as read by a journal request.
 */
public final class Entry_ extends AbstractEntry<TsiDbJournalInfo, TsiDbAtomFactory, TsiDbTractionId, TsiDbProject, TsiDbLabelName, TsiDbUser, PageName_, JournalRequest_> {

	/** The record of the current journal the fqid names; flags are not used by the file journal. */
	public static entry getEntry(long fqid, int flags, JournalRequest_ jreq) throws EntryOutOfRangeException {
		// The lookup always uses the current journal, whatever request is passed. A missing record
		// becomes EntryOutOfRangeException, naming the project and record ids taken from the fqid.
		entry e = TsiDbAdminFactory.getCurrentTsiDbJournalInfo().meta().getEntry(fqid);
		if (e == null) throw new EntryOutOfRangeException("No record " + entry.projid(fqid) + "/" + entry.recid(fqid));
		return e;
	}

	public static Entry_ createInstance(TsiDbJournalInfo ji, TsiDbTractionId id, entry e, JournalRequest_ jreq) {
		return new Entry_(ji, id, e, jreq);
	}

	private final TsiDbJournalInfo ji;

	private final TsiDbTractionId id;

	private final entry e;

	private final JournalRequest_ jreq;

	private Entry_(TsiDbJournalInfo ji, TsiDbTractionId id, entry e, JournalRequest_ jreq) {
		this.ji = ji;
		this.id = id;
		this.e = e;
		this.jreq = jreq;
	}

	@Override
	public TsiDbTractionId getTractionId() {
		return id;
	}

	@Override
	public TsiDbTractionId getOriginalId() {
		return ji.atoms().getEntryId(e.getOriginal());
	}

	/** True when the entry has more than one version. */
	@Override
	public boolean hasUpdates() {
		return ji.meta().getVersions(e.getFqid()).size() > 1;
	}

	@Override
	public Entry_ getCurrentVersion(JournalRequest jreq) {
		List<entry> versions = ji.meta().getVersions(e.getFqid());
		// The last element of the versions list is taken as the current version; an empty list
		// would throw IndexOutOfBoundsException here.
		entry last = versions.get(versions.size() - 1);
		// The new instance holds the request passed in, not this entry's; a request of another
		// class throws ClassCastException at the cast.
		return new Entry_(ji, ji.atoms().getEntryId(last.getFqid()), last, (JournalRequest_) jreq);
	}

	@Override
	public Collection<TsiDbTractionId> getHistoryIds() {
		List<TsiDbTractionId> ret = new ArrayList<TsiDbTractionId>();
		for (entry v : ji.meta().getVersions(e.getFqid())) ret.add(ji.atoms().getEntryId(v.getFqid()));
		return ret;
	}

	/** The file journal's records are never erased. */
	@Override
	public boolean wasErased() {
		return false;
	}

	@Override
	public String getTitle() {
		return e.getTitle();
	}

	@Override
	public Item getTitleItem() {
		return getItem(0);
	}

	/** Item 0 is the title, items 1 and up the content items. */
	private Item getItem(final int item) {
		// For example, item 3 reads getItems().get(2); an index past the end throws when getItem
		// is called, not when the content is read.
		final String content = item == 0 ? e.getTitle() : e.getItems().get(item - 1);
		return new Item() {
			@Override
			public ItemLabels getLabels() {
				// The labels are fetched from the meta store when the returned ItemLabels is
				// asked, not when getLabels is called, keyed by fqid and the same item number (0
				// for the title).
				return () -> labels(ji.meta().getItemLabels(e.getFqid(), item));
			}

			@Override
			public String getContent(TextFormat format) {
				return format.getFormattedOutput(content);
			}
		};
	}

	/** The labels the request's user may read. */
	private LabelIterator labels(List<TsiDbLabelName> all) {
		// The stream is lazy, so the read check runs for each label as the iterator advances;
		// unreadable labels are skipped silently, not reported.
		final Iterator<TsiDbLabelName> it = all.stream().filter(jreq.ctx.security()::checkReadLabelQ).iterator();
		return new LabelIterator() {
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public Label nextLabel() {
				TsiDbLabelName ln = it.next();
				return () -> ln;
			}
		};
	}

	public NewSingleReclassify createNewSingleReclassify() {
		// The reclassification targets this version's id and acts as the user of the context of
		// the request that read this entry.
		return new NewSingleReclassify_(jreq.ctx, id);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Entry_ && ((Entry_) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id + " " + e.getTitle();
	}
}
