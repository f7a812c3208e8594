package com.bralatix.sdk.config;

/**
 * The server's configured file templates.
 */
public interface FileTemplateFactory {
}
