package com.bralatix.sdk.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.function.Consumer;

public final class StringWriteUtil {

	/**
	 * What the writer prints to a PrintWriter. A RuntimeException it throws whose cause is an E
	 * (e.g. an UncheckedIOException) is thrown as that E.
	 */
	public static final <E extends Exception> String getPrintedString(Consumer<PrintWriter> writer, Class<E> exceptionClass) throws E {
		StringWriter sw = new StringWriter();
		try (PrintWriter pw = new PrintWriter(sw)) {
			writer.accept(pw);
		}
		catch (RuntimeException e) {
			if (exceptionClass.isInstance(e.getCause()))
				throw exceptionClass.cast(e.getCause());
			throw e;
		}
		return sw.toString();
	}

	private StringWriteUtil() {}
}
