package core.traction.journal.atom;

import com.bralatix.sdk.LabelName;
import com.bralatix.sdk.ReferenceType;

/**
 * A label name of the current journal.
 */
public abstract class LabelName_ implements LabelName {

	public abstract int getId();

	@Override
	public abstract Project_ getProject();

	/** The reference type the label stands for, or null when it is a plain label. */
	public abstract ReferenceType getReferenceType();
}
