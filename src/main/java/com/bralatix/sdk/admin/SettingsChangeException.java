package com.bralatix.sdk.admin;

/**
 * A change of the server's or the journal's settings could not be made.
 */
public class SettingsChangeException extends Exception {
	private static final long serialVersionUID = 1L;

	public SettingsChangeException(String message) {
		super(message);
	}
}
