package com.bralatix.sdk.config;

/**
 * The server's configured entry fields.
 */
public interface EntryFieldFactory {
}
