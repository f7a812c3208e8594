package com.bralatix.sdk.iter;

import com.bralatix.sdk.Reclassification;

/**
 * Iterates over the reclassifications of an entry.
 */
public interface ReclassificationIterator extends ReferenceIterator {

	Reclassification nextReclassification();

	@Override
	ReclassificationIterator copy();

	@Override
	Reclassification next();
}
