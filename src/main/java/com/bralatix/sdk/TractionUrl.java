package com.bralatix.sdk;

/**
 * A view URL of the server, such as the target of a navigation.
 */
public interface TractionUrl extends CTractionUrl {
}
