package com.bralatix.sdk.config;

/**
 * The server's configured tabs.
 */
public interface TabFactory {
}
