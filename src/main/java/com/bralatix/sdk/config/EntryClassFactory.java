package com.bralatix.sdk.config;

/**
 * The server's configured entry classes.
 */
public interface EntryClassFactory {
}
