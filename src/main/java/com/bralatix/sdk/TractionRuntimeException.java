package com.bralatix.sdk;

/**
 * An unexpected failure of the server, unchecked.
 */
public class TractionRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TractionRuntimeException(String message) {
		super(message);
	}

	public TractionRuntimeException(Throwable cause) {
		super(cause);
	}

	public TractionRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The exception itself when unchecked, else one wrapping it. */
	public static RuntimeException fromException(Throwable t) {
		if (t instanceof RuntimeException r) return r;
		if (t instanceof Error e) throw e;
		return new TractionRuntimeException(t);
	}
}
