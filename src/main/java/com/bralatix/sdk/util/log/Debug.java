package com.bralatix.sdk.util.log;

import com.bralatix.sdk.util.SingleThreadPrintWriter;

import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The server's console log. {@link #log} and {@link #err} write to standard output and standard
 * error; the named channels write to standard output only when they are turned on with
 * -debug=name,name or -debug=all.
 */
public final class Debug {

	/**
	 * A named debug channel. Everything written to a channel that is off is dropped.
	 */
	public static final class Channel extends PrintWriter {

		private final String name;
		private final Gate gate;

		private Channel(final String name, final Gate gate) {
			super(gate, true);
			this.name = name;
			this.gate = gate;
		}

		public final boolean enabled() {
			return gate.enabled;
		}

		/**
		 * Writes the parts one after another on one line, converting them only when the channel is on.
		 */
		public final void println(final Object... parts) {
			if (!enabled()) return;
			final StringBuilder line = new StringBuilder();
			for (final Object part : parts) {
				line.append(part instanceof Object[] ? Arrays.deepToString((Object[]) part) : String.valueOf(part));
			}
			println(line.toString());
		}

		public final void printHex(final String label, final byte[] bytes) {
			if (!enabled()) return;
			final StringBuilder line = new StringBuilder(label);
			for (final byte b : bytes) {
				line.append(String.format("%02x ", b & 0xff));
			}
			println(line.toString().trim());
		}

		public final void printStackTrace(final Throwable t) {
			if (enabled()) t.printStackTrace(this);
		}
	}

	private static final class Gate extends Writer {
		private final String prefix;
		private volatile boolean enabled;
		private boolean atLineStart = true;

		Gate(final String name) {
			this.prefix = "[" + name + "] ";
		}

		@Override
		public final synchronized void write(final char[] cbuf, final int off, final int len) {
			if (!enabled) return;
			for (int i = off; i < off + len; i++) {
				if (atLineStart) {
					log.print(prefix);
					atLineStart = false;
				}
				log.print(cbuf[i]);
				if (cbuf[i] == '\n') atLineStart = true;
			}
		}

		@Override
		public final void flush() {
			if (enabled) log.flush();
		}

		@Override
		public final void close() {
		}
	}

	public static volatile PrintWriter log = SingleThreadPrintWriter.createInstance(System.out, Charset.defaultCharset());
	public static volatile PrintWriter err = SingleThreadPrintWriter.createInstance(System.err, Charset.defaultCharset());

	private static final Set<Channel> channels = new HashSet<>();

	public static final Channel
			auth = channel("auth"),
			cache = channel("cache"),
			edit = channel("edit"),
			encoding = channel("encoding"),
			entry = channel("entry"),
			entryfilter = channel("entryfilter"),
			event = channel("event"),
			file = channel("file"),
			fileservlet = channel("fileservlet"),
			formparser = channel("formparser"),
			parser = channel("parser"),
			proxies = channel("proxies"),
			records = channel("records"),
			render = channel("render"),
			rs = channel("rs"),
			sdl = channel("sdl"),
			setup = channel("setup"),
			stats = channel("stats"),
			timing = channel("timing"),
			webdav = channel("webdav"),
			xform = channel("xform"),
			xmlrpc = channel("xmlrpc"),
			xref = channel("xref");

	private static Channel channel(final String name) {
		final Channel ret = new Channel(name, new Gate(name));
		synchronized (channels) {
			channels.add(ret);
		}
		return ret;
	}

	/**
	 * Turns on the channels named in the comma-separated list, every channel for "all", and turns
	 * the others off. A null list turns every channel off.
	 */
	public static final void init(final String debuglevel) {
		final Set<String> names = new HashSet<>();
		if (debuglevel != null) {
			for (final String name : debuglevel.split(",")) {
				names.add(name.trim().toLowerCase());
			}
		}
		synchronized (channels) {
			for (final Channel ch : channels) {
				ch.gate.enabled = names.contains("all") || names.contains(ch.name.toLowerCase());
			}
		}
	}

	public static final void logFatal(final Throwable t, final String message) {
		logTo(err, "FATAL", t, message);
	}

	public static final void logSevere(final Throwable t, final String message) {
		logTo(err, "SEVERE", t, message);
	}

	public static final void logError(final Throwable t, final String message) {
		logTo(err, "ERROR", t, message);
	}

	public static final void logWarning(final String message) {
		logTo(err, "WARNING", null, message);
	}

	public static final void logWarning(final Throwable t, final String message) {
		logTo(err, "WARNING", t, message);
	}

	/**
	 * The message always goes to the error log; the stack trace only when the channel is on.
	 */
	public static final void logWarning(final Channel ch, final Throwable t, final String message) {
		logTo(err, "WARNING", ch.enabled() ? t : null, message);
	}

	public static final void logInfo(final String message) {
		logTo(log, "INFO", null, message);
	}

	/**
	 * Written only when the channel is on.
	 */
	public static final void logInfo(final Channel ch, final Throwable t, final String message) {
		if (ch.enabled()) logTo(log, "INFO", t, message);
	}

	public static final void logImportantInfo(final String message) {
		logTo(log, "IMPORTANT", null, message);
	}

	private static void logTo(final PrintWriter out, final String level, final Throwable t, final String message) {
		synchronized (out) {
			out.println(level + ": " + message);
			if (t != null) t.printStackTrace(out);
			out.flush();
		}
	}

	private Debug() {}
}
