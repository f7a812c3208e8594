package com.bralatix.sdk;

/**
 * The journal failed to do what was asked.
 */
public class JournalException extends Exception {

	private static final long serialVersionUID = 1L;

	public JournalException(String message) {
		super(message);
	}
}
