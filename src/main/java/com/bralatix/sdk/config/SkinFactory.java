package com.bralatix.sdk.config;

/**
 * The server's configured skins of one kind.
 */
public interface SkinFactory {
}
