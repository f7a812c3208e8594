package com.bralatix.sdk.settings;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.props.SimpleProperties;

import java.io.PrintWriter;

/**
 * One setting of a setting type. Its name is the "name" property, else its file's name; its
 * default value is the "default" property.
 */
public class Setting extends ConfiguredElement {

	public static final String PROP_NAME = "name";

	@Override
	public String getName() {
		return SimpleProperties.loadString(getConfiguration(), PROP_NAME, super.getName());
	}

	@Override
	public boolean validateConfiguration(Configuration config, PrintWriter errorStream) {
		return false;
	}
}
