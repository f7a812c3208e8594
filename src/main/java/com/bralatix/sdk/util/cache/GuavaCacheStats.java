package com.bralatix.sdk.util.cache;

import java.util.function.Supplier;

/**
 * The current stats of a Guava cache, read each time they are asked for.
 */
public final class GuavaCacheStats implements CacheStats {

	private final Supplier<com.google.common.cache.CacheStats> stats;

	public GuavaCacheStats(Supplier<com.google.common.cache.CacheStats> stats) {
		this.stats = stats;
	}

	@Override
	public long getMissCount() {
		return stats.get().missCount();
	}

	@Override
	public long getEvictionCount() {
		return stats.get().evictionCount();
	}
}
