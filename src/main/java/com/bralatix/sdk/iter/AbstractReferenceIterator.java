package com.bralatix.sdk.iter;

import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrlGenerator;

/**
 * Base of reference iterators: the URL selects the lead entry and every referenced entry.
 */
public abstract class AbstractReferenceIterator implements ReferenceIterator {

	@Override
	public String getUrl(TractionUrlGenerator urlgen, TractionId leadEntry) {
		StringBuilder rs = new StringBuilder(leadEntry == null ? "" : leadEntry.getName());
		ReferenceIterator copy = copy();
		while (copy.hasNext()) {
			rs.append(rs.length() > 0 ? " " : "").append(copy.nextReference().getTractionId().getName());
		}
		return urlgen.rapidSelector(rs.toString());
	}
}
