package com.bralatix.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Reading properties files, and the escaping they use.
 */
public final class PropertiesUtil {

	/**
	 * Loads a UTF-8 properties file; see loadPropertiesAllowError.
	 */
	public static final void loadPropertiesUtf8AllowError(Properties props, File file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			loadPropertiesAllowError(props, reader);
		}
	}

	/**
	 * Like Properties.load, but a malformed line (a bad \\u escape) is skipped instead of losing
	 * the whole file.
	 */
	public static final void loadPropertiesAllowError(Properties props, Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buf = new char[4096];
		for (int n; (n = reader.read(buf)) != -1; ) {
			text.append(buf, 0, n);
		}
		try {
			props.load(new StringReader(text.toString()));
		} catch (IllegalArgumentException e) {
			BufferedReader lines = new BufferedReader(new StringReader(text.toString()));
			StringBuilder logical = new StringBuilder();
			for (String line; (line = lines.readLine()) != null; ) {
				logical.append(line).append('\n');
				if (endsWithContinuation(line)) {
					continue;
				}
				try {
					props.load(new StringReader(logical.toString()));
				} catch (IllegalArgumentException bad) {
					// skipped
				}
				logical.setLength(0);
			}
		}
	}

	private static boolean endsWithContinuation(String line) {
		int backslashes = 0;
		for (int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--) {
			backslashes++;
		}
		return backslashes % 2 == 1;
	}

	/**
	 * Undoes encodeForPropertiesFile.
	 * @throws IllegalArgumentException for a malformed escape
	 */
	public static final String decodeFromPropertiesFile(String value) {
		Properties p = new Properties();
		try {
			p.load(new StringReader("v=" + value));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return p.getProperty("v", "");
	}

	/**
	 * Escapes a key or value as a properties file stores it: backslash, line breaks, tabs and
	 * form feeds, a leading space (every space in a key), = : # ! in a key, and characters outside
	 * printable ASCII as \\uXXXX.
	 */
	public static final String encodeForPropertiesFile(String value, boolean isKey) {
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case ' ':
				sb.append(i == 0 || isKey ? "\\ " : " ");
				break;
			case '=':
			case ':':
			case '#':
			case '!':
				if (isKey || i == 0) {
					sb.append('\\');
				}
				sb.append(c);
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					sb.append(String.format("\\u%04X", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	private PropertiesUtil() {
	}
}
