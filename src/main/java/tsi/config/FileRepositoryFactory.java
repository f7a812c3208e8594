package tsi.config;

/**
 * The configured file repositories.
 */
public final class FileRepositoryFactory {
}
