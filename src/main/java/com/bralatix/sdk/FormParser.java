package com.bralatix.sdk;

/**
 * Reads the fields of a submitted form.
 */
public interface FormParser {
}
