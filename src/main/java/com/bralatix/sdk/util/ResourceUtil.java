package com.bralatix.sdk.util;

import com.bralatix.sdk.Resource;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ResourceUtil {

	public static final Resource NO_OP_RESOURCE = () -> {};

	/**
	 * A resource whose first close runs the task; later closes do nothing.
	 */
	public static final Resource createResourceWithTaskOnClose(Runnable task) {
		final AtomicBoolean closed = new AtomicBoolean(false);
		return () -> {
			if (closed.compareAndSet(false, true))
				task.run();
		};
	}

	private ResourceUtil() {}
}
