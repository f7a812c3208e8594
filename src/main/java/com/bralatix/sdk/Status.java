package com.bralatix.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What an entry's state is beyond its content; a set of them is kept as a bit mask, one bit per
 * status.
 */
public enum Status {
	/** A later version of the entry exists. */
	UPDATED,
	/** The entry was erased. */
	ERASED;

	public final int mask() {
		return 1 << ordinal();
	}

	/** The statuses of the entry. */
	public static final List<Status> of(Entry entry) {
		List<Status> statuses = new ArrayList<>();
		if (entry.hasUpdates()) statuses.add(UPDATED);
		if (entry.wasErased()) statuses.add(ERASED);
		return statuses;
	}

	public static final int statusesToStatusMask(Collection<Status> statuses) {
		int mask = 0;
		for (Status s : statuses) mask |= s.mask();
		return mask;
	}
}
