package com.bralatix.sdk.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the streams it made until they are closed; closing the tracker closes those still open.
 */
public abstract class StreamTracker<T extends Closeable> implements AutoCloseable {

	@FunctionalInterface
	public interface IOSupplier<T> {
		T get() throws IOException;
	}

	private final String name;
	private final Set<Closeable> open = ConcurrentHashMap.newKeySet();

	protected StreamTracker(String name) {
		this.name = name;
	}

	/** A stream from the supplier, tracked until it is closed. */
	public final T createTrackedStream(IOSupplier<T> supplier) throws IOException {
		T stream = supplier.get();
		T tracked = track(stream, () -> open.remove(stream));
		open.add(stream);
		return tracked;
	}

	/** The stream as handed out: closing it also runs onClose. */
	protected abstract T track(T stream, Runnable onClose);

	@Override
	public final void close() {
		for (Closeable c : open) {
			IOUtil.close(c);
			open.remove(c);
		}
	}

	@Override
	public String toString() {
		return name + " (" + open.size() + " open)";
	}
}
