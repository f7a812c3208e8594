package com.bralatix.sdk.search;

/**
 * How a search text must match a value.
 */
public enum TextSearchMatchType {
	/** The value starts with the text. */
	PREFIX;

	/**
	 * True when the value matches the text this way.
	 */
	public boolean matches(String value, String text, boolean caseSensitive) {
		if (value == null || text == null)
			return false;
		return value.regionMatches(!caseSensitive, 0, text, 0, text.length());
	}
}
