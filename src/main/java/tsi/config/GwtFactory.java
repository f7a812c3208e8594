package tsi.config;

/**
 * The configured GWT modules.
 */
public final class GwtFactory {
}
