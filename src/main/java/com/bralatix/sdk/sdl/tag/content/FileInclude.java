package com.bralatix.sdk.sdl.tag.content;

/**
 * The SDL tag's cache of included files.
 */
public final class FileInclude {

	/**
	 * No SDL tag is implemented, so nothing is cached.
	 */
	public static final void clearCachedData() {
	}

	private FileInclude() {
	}
}
