package com.bralatix.sdk;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user-visible strings, from the resource bundle com/bralatix/sdk/core.properties.
 */
public final class i18n {

	private static final String CORE_BUNDLE = "com.bralatix.sdk.core";

	private i18n() {
	}

	/**
	 * The string of the key; a missing key gives the key itself.
	 */
	public static String core(String key) {
		try {
			return ResourceBundle.getBundle(CORE_BUNDLE).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * The string of the key with {0}, {1}... replaced by the arguments.
	 */
	public static String core(String key, String[] args) {
		return MessageFormat.format(core(key), (Object[]) args);
	}
}
