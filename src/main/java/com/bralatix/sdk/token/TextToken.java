package com.bralatix.sdk.token;

import com.bralatix.sdk.util.TextFormat;

/**
 * A token of text, kept in the given format.
 */
public interface TextToken extends Token {

	String getText();

	TextFormat getFormat();

	default String getRapidSelectorFormat(TokenContext tokenContext) {
		StringBuilder sb = new StringBuilder();
		printRapidSelectorFormat(tokenContext, sb);
		return sb.toString();
	}
}
