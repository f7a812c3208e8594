package com.bralatix.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Util {

	/**
	 * The Base64 form of the text's UTF-8 bytes, in lines of at most maxLineLength characters
	 * separated by "\r\n" (one line when maxLineLength is Integer.MAX_VALUE).
	 */
	public static final String getEncodedString(String text, int maxLineLength) {
		String encoded = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
		if (encoded.length() <= maxLineLength)
			return encoded;
		StringBuilder sb = new StringBuilder(encoded.length() + 2 * (encoded.length() / maxLineLength));
		for (int i = 0; i < encoded.length(); i += maxLineLength) {
			if (i > 0)
				sb.append("\r\n");
			sb.append(encoded, i, Math.min(encoded.length(), i + maxLineLength));
		}
		return sb.toString();
	}

	private Base64Util() {}
}
