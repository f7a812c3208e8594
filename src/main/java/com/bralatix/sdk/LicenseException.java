package com.bralatix.sdk;

/**
 * The server's licence does not allow what was asked.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
