package com.bralatix.sdk;

/**
 * How content awaiting moderation counts when reading a project.
 */
public interface ModerationMode {
}
