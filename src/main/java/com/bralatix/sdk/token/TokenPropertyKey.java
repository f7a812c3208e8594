package com.bralatix.sdk.token;

/**
 * Keys of the token properties that are also link attributes.
 */
public enum TokenPropertyKey {
	TARGET("target"),
	CLASS("class");

	public final String key;

	private TokenPropertyKey(String key) {
		this.key = key;
	}
}
