package com.bralatix.sdk.token;

import java.io.IOException;
import java.io.PrintWriter;

public interface TokenRenderer {

	void render(Token token, TokenContext tokenContext, PrintWriter out) throws IOException;

	/**
	 * True when rendering the token would show nothing.
	 */
	boolean isEmpty(Token token, TokenContext tokenContext);
}
