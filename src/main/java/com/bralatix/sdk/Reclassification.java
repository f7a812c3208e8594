package com.bralatix.sdk;

import java.util.List;

/**
 * A reference that added and removed labels of its entry.
 */
public interface Reclassification extends Reference {

	/** The added labels the user may read. */
	List<? extends LabelName> getAdded();

	/** The removed labels the user may read. */
	List<? extends LabelName> getRemoved();

	boolean hasVisibleLabels();
}
