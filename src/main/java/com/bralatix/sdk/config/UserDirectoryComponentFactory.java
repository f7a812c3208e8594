package com.bralatix.sdk.config;

/**
 * The server's configured user directory components.
 */
public interface UserDirectoryComponentFactory {
}
