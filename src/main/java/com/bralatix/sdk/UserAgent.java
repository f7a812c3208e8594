package com.bralatix.sdk;

/**
 * A kind of client, as configured by name and recognised from request headers.
 */
public interface UserAgent {
}
