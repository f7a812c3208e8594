package com.bralatix.sdk.util.cache;

/**
 * Something kept in a cache that knows about how much memory it takes.
 */
public interface CacheableObject {

	/** The estimated number of bytes used. */
	long bytesize();
}
