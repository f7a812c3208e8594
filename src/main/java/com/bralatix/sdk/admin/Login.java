package com.bralatix.sdk.admin;

/**
 * A login attempt for the principal P.
 */
public interface Login<P> {

	P getPrincipal();
}
