/*
 * Fixes the internal text encoding at UTF-8, given either as a Charset or as its name.
 */
package com.bralatix.sdk.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The encoding of text inside the server.
 */
public final class Encoding {

	public static final Charset getInternalEncodingCharset() {
		return StandardCharsets.UTF_8;
	}

	public static final String getInternalEncoding() {
		// Taken from the Charset, so both forms always agree.
		return getInternalEncodingCharset().name();
	}

	private Encoding() {}
}
