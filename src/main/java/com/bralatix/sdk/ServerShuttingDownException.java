package com.bralatix.sdk;

/**
 * The server is shutting down and refuses to start new work.
 */
public class ServerShuttingDownException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServerShuttingDownException(final String message) {
		super(message);
	}
}
