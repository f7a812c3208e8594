package tsi.config;

/**
 * The configured XML components.
 */
public final class XmlFactory {
}
