package com.bralatix.sdk.sdl.tag.lang;

/**
 * The SDL tag's cache of comparisons.
 */
public final class CompareTag {

	/**
	 * No SDL tag is implemented, so nothing is cached.
	 */
	public static final void clearCachedData() {
	}

	private CompareTag() {
	}
}
