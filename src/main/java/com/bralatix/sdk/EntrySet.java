package com.bralatix.sdk;

/**
 * A set of entries.
 */
public interface EntrySet {
}
