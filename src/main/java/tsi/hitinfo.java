package tsi;

/**
 * A word's hit: the record it is in, and how often.
 */
class hitinfo {

	final long fqid;

	final int count;

	hitinfo(long fqid, int count) {
		this.fqid = fqid;
		this.count = count;
	}
}
