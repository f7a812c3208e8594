package com.bralatix.sdk.config;

/**
 * The server's configured views.
 */
public interface ViewFactory {
}
