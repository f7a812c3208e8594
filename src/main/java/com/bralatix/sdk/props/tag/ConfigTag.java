package com.bralatix.sdk.props.tag;

/**
 * The SDL tag's cache of configuration values.
 */
public final class ConfigTag {

	/**
	 * No SDL tag is implemented, so nothing is cached.
	 */
	public static final void clearCachedData() {
	}

	private ConfigTag() {
	}
}
