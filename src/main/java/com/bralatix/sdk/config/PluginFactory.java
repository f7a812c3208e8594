package com.bralatix.sdk.config;

/**
 * The server's installed plugins.
 */
public interface PluginFactory {
}
