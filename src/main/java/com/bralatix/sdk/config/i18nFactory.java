package com.bralatix.sdk.config;

/**
 * The server's configured translations.
 */
public interface i18nFactory {
}
