package tsi;

import java.util.Date;

/**
 * The data of a journal record that is kept in the entry data cache.
 */
public final class BasicJournalRecordData {

	public final long fqid;

	public final long original;

	public final int authorId;

	public final Date date;

	BasicJournalRecordData(long fqid, long original, int authorId, Date date) {
		this.fqid = fqid;
		this.original = original;
		this.authorId = authorId;
		this.date = date;
	}
}
