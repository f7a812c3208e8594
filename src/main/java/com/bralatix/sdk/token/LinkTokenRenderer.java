/*
 * Writes a LinkToken. When the context's output format is not HTML, it writes the label converted
 * from TEXT_ONLY_FOR_HTML, or the bare URL when the label is blank. For HTML it writes an anchor
 * with escaped href and class attributes, a target attribute only when the target property is not
 * blank, and the label or URL as its content. isEmpty looks only at the URL.
 */
package com.bralatix.sdk.token;

import com.bralatix.sdk.util.TextFormat;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Shows a link by its label (its URL when it has none); in HTML as an anchor with the link's
 * class and target.
 */
public class LinkTokenRenderer implements TokenRenderer {

	public static final LinkTokenRenderer INSTANCE = new LinkTokenRenderer();

	@Override
	public void render(Token token, TokenContext tokenContext, PrintWriter out) throws IOException {
		LinkToken link = (LinkToken)token;
		String url = link.getURL();
		String label = link.getProperty("label");
		TextFormat to = tokenContext.getOutputTextFormat();
		if (!to.isHtml()) {
			out.append(StringUtils.isBlank(label) ? url : TextTokenRenderer.getFormattedText(TextFormat.TEXT_ONLY_FOR_HTML, to, label));
			return;
		}
		// escapeHtml4 turns a quote in a value into &quot;, so the value cannot end the attribute
		// early.
		out.append("<a href=\"").append(StringEscapeUtils.escapeHtml4(url)).append('"');
		out.append(" class=\"").append(StringEscapeUtils.escapeHtml4(link.getClassName())).append('"');
		String target = link.getProperty(TokenPropertyKey.TARGET.key);
		if (StringUtils.isNotBlank(target))
			out.append(" target=\"").append(StringEscapeUtils.escapeHtml4(target)).append('"');
		out.append('>');
		// isBlank treats null, "" and whitespace alike. A bare URL goes through the context's
		// format appendable, while a label goes through getFormattedText.
		if (StringUtils.isBlank(label))
			tokenContext.applyOutputTextFormat(out).append(url);
		else
			out.append(TextTokenRenderer.getFormattedText(TextFormat.TEXT_ONLY_FOR_HTML, to, label));
		out.append("</a>");
	}

	@Override
	public boolean isEmpty(Token token, TokenContext tokenContext) {
		return StringUtils.isBlank(((LinkToken)token).getURL());
	}
}
