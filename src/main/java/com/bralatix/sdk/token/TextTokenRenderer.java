package com.bralatix.sdk.token;

import com.bralatix.sdk.util.TextFormat;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Renders text tokens, converting their text from the token's format to the output format.
 */
public class TextTokenRenderer implements TokenRenderer {

	public static final TextTokenRenderer INSTANCE = new TextTokenRenderer();

	/**
	 * Text in format from, converted to format to. Plain text drops any tags of the text it is made
	 * from. A null text gives "".
	 */
	public static final String getFormattedText(TextFormat from, TextFormat to, String text) {
		if (text == null)
			return "";
		if (from == to)
			return text;
		if (from.isHtml() && to == TextFormat.HTML)
			return text;
		if (from == TextFormat.HTML && to == TextFormat.TEXT_ONLY_FOR_HTML)
			return stripTags(text);
		if (!from.isHtml())
			return to.getFormattedOutput(text);
		return StringEscapeUtils.unescapeHtml4(stripTags(text));
	}

	/**
	 * Appends getFormattedText(from, to, text); an IOException is thrown unchecked.
	 */
	public static final void renderText(Appendable out, TextFormat from, TextFormat to, String text) {
		try {
			out.append(getFormattedText(from, to, text));
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static final String stripTags(String html) {
		return html.replaceAll("<[^>]*>", "");
	}

	@Override
	public void render(Token token, TokenContext tokenContext, PrintWriter out) throws IOException {
		TextToken text = (TextToken)token;
		renderText(out, text.getFormat(), tokenContext.getOutputTextFormat(), text.getText());
	}

	@Override
	public boolean isEmpty(Token token, TokenContext tokenContext) {
		TextToken text = (TextToken)token;
		return StringUtils.isBlank(getFormattedText(text.getFormat(), TextFormat.TEXT_ONLY, text.getText()));
	}
}
