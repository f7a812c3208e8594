package tsi.config;

/**
 * The configured mail filters.
 */
public final class MailFilterFactory {
}
