package com.bralatix.sdk.iter;

import com.bralatix.sdk.Reference;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrlGenerator;

import java.util.Iterator;

/**
 * Iterates over references; copies and resets start over.
 */
public interface ReferenceIterator extends Iterator<Reference> {

	Reference nextReference();

	ReferenceIterator copy();

	void reset();

	/** The URL selecting the lead entry and the entries of the references. */
	String getUrl(TractionUrlGenerator urlgen, TractionId leadEntry);
}
