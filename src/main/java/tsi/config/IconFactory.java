package tsi.config;

/**
 * The configured icons.
 */
public final class IconFactory {
}
