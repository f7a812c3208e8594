package com.bralatix.sdk.util;

import com.bralatix.sdk.util.meter.Meter;

import java.lang.ref.Cleaner;

/**
 * Helpers for objects that hold something to be ended when they are no longer used.
 */
public final class JavaUtil {
	private static final Cleaner cleaner = Cleaner.create();

	/**
	 * Holds a target for an owner: the target is closed by close(), or once the owner is no longer
	 * reachable, whichever comes first.
	 */
	public static final class CleanupTargetWrapper<T extends AutoCloseable> {

		public static final <T extends AutoCloseable> CleanupTargetWrapper<T> create(Object owner, T target) {
			return new CleanupTargetWrapper<>(owner, target);
		}

		private final T target;
		private final Cleaner.Cleanable cleanable;

		private CleanupTargetWrapper(Object owner, T target) {
			this.target = target;
			// The action must not reach the owner, or the owner would never become unreachable.
			this.cleanable = cleaner.register(owner, () -> closeQuietly(target));
		}

		public final T get() {
			return target;
		}

		/** Closes the target, once. */
		public final void close() {
			cleanable.clean();
		}
	}

	/**
	 * Counts the owner's lifetime on the meter: started now, ended when the owner is no longer
	 * reachable.
	 */
	public static final void startMeterAndRegisterEndCleanupAction(Object owner, Meter meter) {
		final long start = meter.start();
		cleaner.register(owner, () -> meter.end(start));
	}

	private static void closeQuietly(AutoCloseable target) {
		try {
			target.close();
		} catch (Exception e) {
			// nothing more can be done with it
		}
	}

	private JavaUtil() {
	}
}
