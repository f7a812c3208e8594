package tsi;

/**
 * A record of the journal as the indices know it: its fully qualified id.
 */
public class journal_entry {

	public long fqid;

	public journal_entry(long fqid) {
		this.fqid = fqid;
	}
}
