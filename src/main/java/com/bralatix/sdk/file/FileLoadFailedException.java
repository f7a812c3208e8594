package com.bralatix.sdk.file;

/**
 * A file or its listing could not be read.
 */
public class FileLoadFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileLoadFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
