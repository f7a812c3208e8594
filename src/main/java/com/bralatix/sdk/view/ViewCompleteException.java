package com.bralatix.sdk.view;

/**
 * The answer to the request has been sent: whoever catches this sends nothing more.
 */
public class ViewCompleteException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ViewCompleteException() {
		super("The view is complete.");
	}
}
