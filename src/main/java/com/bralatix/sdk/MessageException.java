package com.bralatix.sdk;

/**
 * An error whose message is meant to be shown to the user as it is.
 */
public class MessageException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MessageException(final String message) {
		super(message);
	}

	public MessageException(final Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
