package com.bralatix.sdk;

/**
 * The locale text is evaluated for.
 */
public interface TractionLocale {
}
