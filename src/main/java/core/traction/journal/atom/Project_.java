package core.traction.journal.atom;

import com.bralatix.sdk.Project;

import tsi.rs.RsProjectTypeValue;

/**
 * A project of the current journal.
 */
public abstract class Project_ implements Project {

	/** The label of this project the rapid selector value names, or an invalid label name. */
	public abstract LabelName_ getLabelName(RsProjectTypeValue ptv);

	/** The id of this project's entry with that record number. */
	public TractionId_ getEntryId(int entry) {
		return core.traction.Engine.atoms.getEntryId(getId(), entry);
	}

	/** The id of the attachment with that number of this project's entry. */
	public TractionId_ getAttachmentId(int entry, int number) {
		return getEntryId(entry).getAttachmentId(number);
	}
}
