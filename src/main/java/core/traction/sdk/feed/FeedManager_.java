package core.traction.sdk.feed;

import com.bralatix.sdk.feed.input.FeedManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The server's incoming feeds.
 */
public final class FeedManager_ implements FeedManager {

	private static final FeedManager_ instance = new FeedManager_();

	public static final FeedManager_ get() {
		return instance;
	}

	/**
	 * Readies the feeds once the server has started; later calls do nothing.
	 */
	public static final void firstInit() {
		instance.initialized.set(true);
	}

	private final AtomicBoolean initialized = new AtomicBoolean(false);

	private FeedManager_() {}

	public final boolean isInitialized() {
		return initialized.get();
	}
}
