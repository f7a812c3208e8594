package com.bralatix.sdk.util;

import com.bralatix.sdk.ConfiguredElement;

import tsi.config.ConfigurationManager;

/**
 * A named text transformation from the configuration.
 */
public abstract class Transformer extends ConfiguredElement {

	/**
	 * The name of the transformer applied to setting values as they are input.
	 */
	public static final String INPUT_SETTING = "inputSetting";

	private static final Transformer NONE = new Transformer() {
		@Override
		public String transform(String text) {
			return text;
		}

		@Override
		public boolean validateConfiguration(com.bralatix.sdk.Configuration config, java.io.PrintWriter errorStream) {
			return false;
		}
	};

	/**
	 * The configured transformer of that name, or null if there is none.
	 */
	public static final Transformer getTransformer(String name) {
		if (name == null)
			return null;
		return ConfigurationManager.getTransformerFactory().getTransformer(name);
	}

	/**
	 * The transformer configured as "inputSetting"; without one, values are left unchanged.
	 */
	public static final Transformer inputSetting() {
		Transformer xf = getTransformer(INPUT_SETTING);
		return xf == null ? NONE : xf;
	}

	public abstract String transform(String text);
}
