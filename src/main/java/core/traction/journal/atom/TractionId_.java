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

	/** The id of this entry's attachment with that number. */
	public TractionId_ getAttachmentId(int number) {
		return new AttachmentId_(this, number);
	}

	/** The id of the entry's first version; this one when it is a first version. */
	public TractionId_ getOriginal() {
		return this;
	}

	/**
	 * The repository folder of the entry's shared files, below the folder of its attachments:
	 * /db/attachments/<project>/<entry>/share/ (a folder path, so with its "/").
	 */
	public String getShareURL(com.bralatix.sdk.TractionUrlGenerator generator) {
		return com.bralatix.sdk.TractionUrlGenerator.fullyQualify(generator, "/db/attachments/" + getProject().getName() + "/" + getEntry() + "/share/");
	}
}
