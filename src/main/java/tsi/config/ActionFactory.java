package tsi.config;

/**
 * The configured actions.
 */
public final class ActionFactory {
}
