package com.bralatix.sdk.config;

/**
 * The server's configured messages of one type.
 */
public interface MessageFactory {
}
