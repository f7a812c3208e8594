package tsi.config;

/**
 * The registered management beans.
 */
public final class JmxRegistry_ {
}
