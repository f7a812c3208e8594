package com.bralatix.sdk.config;

/**
 * The server's configured index entry types.
 */
public interface IndexEntryTypeFactory {
}
