package com.bralatix.sdk.util;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * A PrintWriter meant for one thread at a time. It flushes on every println, so messages written
 * with it reach the console even when the caller never flushes.
 */
public final class SingleThreadPrintWriter extends PrintWriter {

	public static final PrintWriter createInstance(final PrintStream stream, final Charset charset) {
		return new SingleThreadPrintWriter(new BufferedWriter(new OutputStreamWriter(stream, charset)));
	}

	public static final PrintWriter createInstance(final Writer out) {
		return new SingleThreadPrintWriter(out);
	}

	private SingleThreadPrintWriter(final Writer out) {
		super(out, true);
	}
}
