package com.bralatix.sdk.util;

import org.apache.commons.text.StringEscapeUtils;

/**
 * The form text is kept or written in: HTML markup, plain text, or plain text already escaped for
 * HTML (no tags, entities for the special characters).
 */
public enum TextFormat {
	HTML(true),
	TEXT_ONLY(false),
	TEXT_ONLY_FOR_HTML(true);

	private final boolean html;

	private TextFormat(boolean html) {
		this.html = html;
	}

	/**
	 * True when text in this format goes into HTML, so plain text must be escaped for it.
	 */
	public final boolean isHtml() {
		return html;
	}

	/**
	 * The given plain text in this format.
	 */
	public final String getFormattedOutput(String plainText) {
		return html ? StringEscapeUtils.escapeHtml4(plainText) : plainText;
	}
}
