package com.bralatix.sdk.config;

/**
 * The server's configured text transformers.
 */
public interface TransformerFactory {
}
