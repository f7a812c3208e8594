package com.bralatix.sdk.token;

import com.bralatix.sdk.util.TextFormat;

/**
 * The renderers of one output format, one per token kind; null for a kind that is not shown.
 */
public interface TokenRendererSet {

	TextFormat getTextFormat();

	TokenRenderer getTextRenderer();

	TokenRenderer getLabelRenderer();

	TokenRenderer getLinkRenderer();

	TokenRenderer getMarkerRenderer();

	/** True for a set that renders content for email, whose links must work outside the server. */
	default boolean isForEmail() {
		return false;
	}
}
