package com.bralatix.sdk.config;

/**
 * The server's configured project templates.
 */
public interface ProjectTemplateFactory {
}
