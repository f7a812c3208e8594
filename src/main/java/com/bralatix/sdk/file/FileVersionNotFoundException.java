package com.bralatix.sdk.file;

import com.bralatix.sdk.MessageException;

/**
 * The file, or the version of it asked for, is not in the repository; the message says which.
 */
public class FileVersionNotFoundException extends MessageException {
	private static final long serialVersionUID = 1L;

	public FileVersionNotFoundException(String message) {
		super(message);
	}
}
