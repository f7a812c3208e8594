package com.bralatix.sdk.util;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Quiet stream helpers.
 */
public final class IOUtil {

	/** Flushes it when it is not null, ignoring a failure. */
	public static final void flush(Flushable f) {
		if (f == null) return;
		try {
			f.flush();
		} catch (IOException e) {
			// a failed flush leaves the data where it was
		}
	}

	/** Closes it when it is not null, ignoring a failure. */
	public static final void close(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			// nothing more to do with it either way
		}
	}

	/** An I/O step that may fail. */
	@FunctionalInterface
	public interface IORunnable {
		void run() throws IOException;
	}

	/** Runs it; an IOException is thrown on as an UncheckedIOException. */
	public static final void runIOOperation(IORunnable op) {
		try {
			op.run();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Runs it, ignoring an IOException. */
	public static final void runIOOperationSafe(IORunnable op) {
		try {
			op.run();
		} catch (IOException e) {
			// the caller has no use for a failure here
		}
	}

	private IOUtil() {}
}
