package com.bralatix.sdk.file;

/**
 * No file exists at the path.
 */
public class FileNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileNotFoundException(String message) {
		super(message);
	}
}
