package com.bralatix.sdk.admin;

/**
 * A user directory refused or failed a login.
 */
public class UserDirectoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserDirectoryException(String message) {
		super(message);
	}
}
