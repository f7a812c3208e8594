package tsi.config;

/**
 * The configured importers.
 */
public final class ImporterFactory {
}
