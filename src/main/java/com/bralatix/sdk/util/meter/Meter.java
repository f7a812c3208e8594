/*
 * Each Meter is a shared static instance for one named operation. Run counts and nanosecond totals
 * are kept in atomics, so concurrent runs add up without a lock.
 */
package com.bralatix.sdk.util.meter;

import com.bralatix.sdk.util.ResourceUtil;
import com.bralatix.sdk.util.Timer;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the runs of one kind of operation and their total time: start() before, end(start)
 * after, or a timer from getTimer().
 */
public final class Meter {

	public static final Meter
			contentParse = new Meter("contentParse"),
			contentRenderItemGeneral = new Meter("contentRenderItemGeneral"),
			rsParseLabelNames = new Meter("rsParseLabelNames"),
			rsParseTractionIds = new Meter("rsParseTractionIds"),
			rsProcessNavigation = new Meter("rsProcessNavigation"),
			sdkObjectWebdavResource = new Meter("sdkObjectWebdavResource"),
			webdavRequestListResources = new Meter("webdavRequestListResources");

	private final String name;
	private final AtomicLong count = new AtomicLong();
	private final AtomicLong totalNanos = new AtomicLong();

	private Meter(String name) {
		this.name = name;
	}

	public long start() {
		return System.nanoTime();
	}

	public void end(long start) {
		count.incrementAndGet();
		// The elapsed time is measured against System.nanoTime, so start must be a value that
		// start() returned, not a wall-clock time.
		totalNanos.addAndGet(System.nanoTime() - start);
	}

	public Timer getTimer() {
		return () -> {
			final long start = start();
			// Each call of the returned timer takes its own start time and returns a resource
			// whose closing records one run through end.
			return ResourceUtil.createResourceWithTaskOnClose(() -> end(start));
		};
	}

	@Override
	public String toString() {
		// Milliseconds are truncated: 2,500,000 ns shows as 2 ms. The count and the total are read
		// separately, so a run that ends in between may show in only one of them.
		return name + ": " + count.get() + " in " + totalNanos.get() / 1000000 + " ms";
	}
}
