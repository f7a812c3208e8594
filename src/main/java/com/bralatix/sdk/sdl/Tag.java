/*
 * A template node writes its own text, if it has any, and then evaluates each child in list order
 * with the same scope, so a tree is printed depth first. The TractionWriter and
 * TractionOutputStream paths first build the whole result as a string through getEvalResult, which
 * runs the overridable PrintWriter eval; the stream path then encodes that string as UTF-8.
 */
package com.bralatix.sdk.sdl;

import com.bralatix.sdk.TractionOutputStream;
import com.bralatix.sdk.TractionWriter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A node of a parsed template: text, error text (markup that cannot be evaluated, which is
 * written out as it stands), or a sequence of child nodes.
 */
public class Tag {

	private final String text;

	private final boolean errorText;

	private final List<Tag> children;

	public Tag(String text, boolean errorText) {
		this.text = text;
		this.errorText = errorText;
		this.children = List.of();
	}

	/**
	 * List.copyOf snapshots the caller's list and rejects null elements; text stays null, so only
	 * the children print.
	 */
	public Tag(List<Tag> children) {
		this.text = null;
		this.errorText = false;
		this.children = List.copyOf(children);
	}

	public final List<Tag> getChildren() {
		return children;
	}

	public final boolean isErrorText() {
		return errorText;
	}

	public void eval(Scope scope, PrintWriter out) throws IOException {
		if (text != null) {
			out.print(text);
		}
		for (Tag child : children) {
			child.eval(scope, out);
		}
	}

	public final void eval(Scope scope, TractionWriter out) throws IOException {
		out.write(getEvalResult(scope));
	}

	public final void eval(Scope scope, TractionOutputStream out) throws IOException {
		out.write(getEvalResult(scope).getBytes(StandardCharsets.UTF_8));
	}

	public final String getEvalResult(Scope scope) throws IOException {
		StringWriter sw = new StringWriter();
		// Closing the PrintWriter flushes it into sw before toString reads it.
		try (PrintWriter pw = new PrintWriter(sw)) {
			eval(scope, pw);
		}
		return sw.toString();
	}
}
