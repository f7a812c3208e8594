package com.bralatix.sdk.token;

import com.bralatix.sdk.LabelName;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Shows a label by its name as seen from no project; in HTML inside a span of class "label".
 */
public class LabelTokenRenderer implements TokenRenderer {

	public static final LabelTokenRenderer INSTANCE = new LabelTokenRenderer();

	@Override
	public void render(Token token, TokenContext tokenContext, PrintWriter out) throws IOException {
		LabelName ln = ((LabelToken)token).getLabelName();
		if (ln == null || !ln.isValid())
			return;
		boolean html = tokenContext.getOutputTextFormat().isHtml();
		if (html)
			out.append("<span class=\"label\">");
		tokenContext.applyOutputTextFormat(out).append(ln.getName(null));
		if (html)
			out.append("</span>");
	}

	@Override
	public boolean isEmpty(Token token, TokenContext tokenContext) {
		LabelName ln = ((LabelToken)token).getLabelName();
		return ln == null || !ln.isValid();
	}
}
