package com.bralatix.sdk.config;

/**
 * The server's configured list types.
 */
public interface ListTypeFactory {
}
