package core.traction.journal.atom;

import com.bralatix.sdk.Project;

import tsi.rs.RsProjectTypeValue;

/**
 * A project of the current journal.
 */
public abstract class Project_ implements Project {

	/** The label of this project the rapid selector value names, or an invalid label name. */
	public abstract LabelName_ getLabelName(RsProjectTypeValue ptv);
}
