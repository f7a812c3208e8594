package tsi;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import tsi.admin.TsiDbAdminFactory;
import tsi.atom.TsiDbTractionId;

/**
 * One record of the journal with a record number: an entry version, or a reclassification
 * (which has no title or items).
 */
public class entry extends journal_entry {

	public static short projid(long fqid) {
		return (short) (fqid >>> 32);
	}

	public static int recid(long fqid) {
		return (int) fqid;
	}

	public static long fqid(int projid, int recid) {
		return ((long) projid << 32) | (recid & 0xFFFFFFFFL);
	}

	private final long original;

	private final int authorId;

	private final Date date;

	private final String title;

	private final List<String> items;

	private final List<Integer> labels;

	private final boolean reclassification;

	entry(long fqid, long original, int authorId, Date date, String title, List<String> items,
		List<Integer> labels, boolean reclassification
	) {
		super(fqid);
		this.original = original;
		this.authorId = authorId;
		this.date = date;
		this.title = title;
		this.items = Collections.unmodifiableList(items);
		this.labels = Collections.unmodifiableList(labels);
		this.reclassification = reclassification;
	}

	public final long getFqid() {
		return fqid;
	}

	/** The fqid of the entry's first version; its own for a first version. */
	public final long getOriginal() {
		return original;
	}

	public final int getAuthorId() {
		return authorId;
	}

	public final Date getDate() {
		return date;
	}

	public final String getTitle() {
		return title;
	}

	/** The content items after the title. */
	public final List<String> getItems() {
		return items;
	}

	/** The ids of the labels the record gave its title item. */
	public final List<Integer> getLabelIds() {
		return labels;
	}

	public final boolean isReclassification() {
		return reclassification;
	}

	public final BasicJournalRecordData createDataForCache() {
		return new BasicJournalRecordData(fqid, original, authorId, date);
	}

	/** A stored record is no preview; a preview of an unsaved entry says otherwise. */
	public boolean isPreview() {
		return false;
	}

	/** Whether this is a preview standing for the entry fqid names. */
	public boolean isPreviewFor(long fqid) {
		return false;
	}

	/** The file journal keeps no drafts: every stored record is published. */
	public boolean isDraft() {
		return false;
	}

	public TsiDbTractionId getTractionId() {
		return TsiDbAdminFactory.getCurrentTsiDbJournalInfo().atoms().getEntryId(fqid);
	}
}
