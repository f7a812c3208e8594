package tsi.config;

/**
 * The configured feeds.
 */
public final class FeedConfiguration {
}
