package com.bralatix.sdk.feed.input;

/**
 * The server's incoming feeds.
 */
public interface FeedManager {
}
