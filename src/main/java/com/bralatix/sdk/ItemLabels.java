package com.bralatix.sdk;

import com.bralatix.sdk.iter.LabelIterator;

/**
 * The labels of one item.
 */
public interface ItemLabels {

	/** The labels given to the item, in the order they were given. */
	LabelIterator getNormal();
}
