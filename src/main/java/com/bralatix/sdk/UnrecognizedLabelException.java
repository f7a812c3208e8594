package com.bralatix.sdk;

/**
 * A rapid selector spec that names no label.
 */
public class UnrecognizedLabelException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnrecognizedLabelException(String message) {
		super(message);
	}
}
