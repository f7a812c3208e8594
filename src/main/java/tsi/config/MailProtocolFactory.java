package tsi.config;

/**
 * The configured mail protocols.
 */
public final class MailProtocolFactory {
}
