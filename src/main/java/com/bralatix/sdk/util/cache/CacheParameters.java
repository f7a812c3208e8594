package com.bralatix.sdk.util.cache;

import java.time.Duration;

/**
 * How a cache should be built: soft values or not, a size cap (0: none), and how long an entry
 * lives after its last access (null or zero: no limit).
 */
public final class CacheParameters {

	private final boolean softEntries;

	private final long maximumSizeEntries;

	private final Duration lifetimeAfterLastAccess;

	public CacheParameters(boolean softEntries, long maximumSizeEntries, Duration lifetimeAfterLastAccess) {
		this.softEntries = softEntries;
		this.maximumSizeEntries = maximumSizeEntries;
		this.lifetimeAfterLastAccess = lifetimeAfterLastAccess;
	}

	public boolean shouldUseSoftEntries() {
		return softEntries;
	}

	public long getMaximumSizeEntries() {
		return maximumSizeEntries;
	}

	public Duration getLifetimeAfterLastAccess() {
		return lifetimeAfterLastAccess;
	}
}
