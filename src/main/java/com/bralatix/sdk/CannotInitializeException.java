package com.bralatix.sdk;

/**
 * The server cannot initialize. It may suggest that a rebuild of the journal's indices would help.
 */
public class CannotInitializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final boolean suggestRebuild;

	public CannotInitializeException(final String message) {
		this(message, false);
	}

	public CannotInitializeException(final String message, final boolean suggestRebuild) {
		super(message);
		this.suggestRebuild = suggestRebuild;
	}

	public CannotInitializeException(final Throwable cause) {
		super(cause);
		this.suggestRebuild = false;
	}

	public final boolean getSuggestRebuild() {
		return suggestRebuild;
	}
}
