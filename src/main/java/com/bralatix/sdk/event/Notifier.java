package com.bralatix.sdk.event;

/**
 * Hands events to the configured listeners.
 */
public interface Notifier
{
}
