package com.bralatix.sdk.util.cache;

/**
 * How well a cache does.
 */
public interface CacheStats {

	long getMissCount();

	long getEvictionCount();
}
