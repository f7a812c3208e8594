package tsi.config;

/**
 * The configured entry blocks.
 */
public final class EntryBlockFactory {
}
