package com.bralatix.sdk;

/**
 * The user may not do what was asked.
 */
public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}

	/**
	 * Answers the context's request with this refusal (403 and the message); a context outside a
	 * request has no one to answer.
	 */
	public void bail(Context ctx) throws java.io.IOException {
		if (ctx instanceof tsi.sdk.Context_ c && c.getResponse() != null) {
			core.traction.server.RequestHandlingUtil.handleError(c.req, c.getResponse(), this);
		}
	}
}
