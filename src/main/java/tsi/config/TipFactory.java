package tsi.config;

/**
 * The configured tips.
 */
public final class TipFactory {
}
