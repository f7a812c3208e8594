package com.bralatix.sdk.config;

/**
 * The server's configured data sources.
 */
public interface DataFactory {
}
