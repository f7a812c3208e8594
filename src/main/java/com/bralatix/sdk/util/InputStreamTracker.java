/*
 * Wraps each input stream that StreamTracker hands out in a filter that reports its close back to
 * the tracker.
 */
package com.bralatix.sdk.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tracks the input streams of one source.
 */
public class InputStreamTracker extends StreamTracker<InputStream> {

	public InputStreamTracker(String name) {
		super(name);
	}

	@Override
	protected final InputStream track(InputStream stream, Runnable onClose) {
		return new FilterInputStream(stream) {
			@Override
			public void close() throws IOException {
				// onClose still runs when the inner close throws.
				try {
					super.close();
				} finally {
					onClose.run();
				}
			}
		};
	}
}
