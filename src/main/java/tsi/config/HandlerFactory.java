package tsi.config;

/**
 * The configured request handlers.
 */
public final class HandlerFactory {
}
