package tsi.config;

/**
 * The configured entry filters.
 */
public final class EntryFilterFactory {
}
