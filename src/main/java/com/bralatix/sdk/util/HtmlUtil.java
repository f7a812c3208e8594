package com.bralatix.sdk.util;

import com.bralatix.sdk.Context;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class HtmlUtil {

	private static final String LINE_BREAK_HTML = "<br />";

	/**
	 * True when the class attribute value lists the class name among its blank-separated names.
	 */
	public static final boolean containsClassName(String classAttr, String className) {
		if (StringUtils.isBlank(classAttr) || StringUtils.isBlank(className))
			return false;
		for (String name : StringUtils.split(classAttr)) {
			if (name.equals(className))
				return true;
		}
		return false;
	}

	/**
	 * The HTML that shows a line break of plain text, which HTML would otherwise show as a space.
	 */
	public static final String getNonSpaceBreaksHtml(Context context) {
		return LINE_BREAK_HTML;
	}

	/**
	 * An appendable that writes plain text to out as HTML: the special characters escaped and each
	 * line break ("\n", "\r\n" or "\r") written as lineBreakHtml.
	 */
	public static final Appendable getLiteralAppendable(final Appendable out, final String lineBreakHtml) {
		return new Appendable() {
			private boolean afterCR = false;

			@Override
			public Appendable append(CharSequence csq) throws IOException {
				return append(csq, 0, csq == null ? 4 : csq.length());
			}

			@Override
			public Appendable append(CharSequence csq, int start, int end) throws IOException {
				CharSequence s = csq == null ? "null" : csq;
				for (int i = start; i < end; i++)
					append(s.charAt(i));
				return this;
			}

			@Override
			public Appendable append(char c) throws IOException {
				boolean wasCR = afterCR;
				afterCR = c == '\r';
				switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\r': out.append(lineBreakHtml); break;
				case '\n':
					if (!wasCR)
						out.append(lineBreakHtml);
					break;
				default: out.append(c);
				}
				return this;
			}
		};
	}

	private HtmlUtil() {}

	/**
	 * The text escaped for use as a (double-quoted) tag attribute value.
	 */
	public static final String getTagAttributeValue(String text) {
		return StringEscapeUtils.escapeHtml4(text);
	}

	/**
	 * The plain text escaped for use as HTML text.
	 */
	public static final String getLiteralText(String text) {
		return StringEscapeUtils.escapeHtml4(text);
	}
}
