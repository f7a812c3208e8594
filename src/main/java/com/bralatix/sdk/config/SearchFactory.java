package com.bralatix.sdk.config;

/**
 * The server's configured search components.
 */
public interface SearchFactory {
}
