package com.bralatix.sdk;

/**
 * Thrown when an id names no record of the journal.
 */
public class EntryOutOfRangeException extends Exception {

	private static final long serialVersionUID = 1L;

	public EntryOutOfRangeException(String message) {
		super(message);
	}
}
