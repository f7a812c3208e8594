/*
 * Singleton set like the HTML one but with TEXT_ONLY as its format. When the context's output
 * format is not HTML, links print as label or URL without an anchor and labels without their span.
 */
package com.bralatix.sdk.token;

import com.bralatix.sdk.util.TextFormat;

/**
 * The "text" renderer set: every token kind written as plain text.
 */
public final class TextTokenRendererSet implements TokenRendererSet {

	public static final TextTokenRendererSet INSTANCE = new TextTokenRendererSet();

	private TextTokenRendererSet() {}

	/**
	 * This only reports the format; each renderer checks the context's output format.
	 */
	@Override public TextFormat getTextFormat() { return TextFormat.TEXT_ONLY; }

	@Override public TokenRenderer getTextRenderer() { return TextTokenRenderer.INSTANCE; }

	@Override public TokenRenderer getLabelRenderer() { return LabelTokenRenderer.INSTANCE; }

	@Override public TokenRenderer getLinkRenderer() { return LinkTokenRenderer.INSTANCE; }

	@Override public TokenRenderer getMarkerRenderer() { return TextTokenRenderer.INSTANCE; }
}
