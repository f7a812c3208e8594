/*
 * Singleton set that pairs the HTML format with the shared renderer instances. Markers use the
 * text renderer, so a marker token must be a TextToken.
 */
package com.bralatix.sdk.token;

import com.bralatix.sdk.util.TextFormat;

/**
 * The "html" renderer set: every token kind written as HTML.
 */
public final class HtmlTokenRendererSet implements TokenRendererSet {

	public static final HtmlTokenRendererSet INSTANCE = new HtmlTokenRendererSet();

	private HtmlTokenRendererSet() {}

	/**
	 * The renderers read the format from the token context, not from this set.
	 */
	@Override public TextFormat getTextFormat() { return TextFormat.HTML; }

	@Override public TokenRenderer getTextRenderer() { return TextTokenRenderer.INSTANCE; }

	@Override public TokenRenderer getLabelRenderer() { return LabelTokenRenderer.INSTANCE; }

	@Override public TokenRenderer getLinkRenderer() { return LinkTokenRenderer.INSTANCE; }

	@Override public TokenRenderer getMarkerRenderer() { return TextTokenRenderer.INSTANCE; }
}
