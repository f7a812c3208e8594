package core.traction.journal.atom;

import com.bralatix.sdk.TractionId;

/**
 * An entry id of the current journal.
 */
public abstract class TractionId_ implements TractionId {

	/** The fully qualified id: project id in the high 32 bits, record number in the low. */
	public abstract long fqid();

	public abstract boolean isValid();

	@Override
	public abstract Project_ getProject();

	public final long getFqid() {
		return fqid();
	}

	/** The entry's record number. */
	public int getEntry() {
		return (int) fqid();
	}

	/** The attachment number of an attachment's id; 0 for an entry's id. */
	public int getId() {
		return 0;
	}
}
