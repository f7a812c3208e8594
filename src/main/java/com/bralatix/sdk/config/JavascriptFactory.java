package com.bralatix.sdk.config;

/**
 * The server's configured scripts.
 */
public interface JavascriptFactory {
}
