package com.bralatix.sdk;

import com.bralatix.sdk.props.GetProperty;

import java.util.Map;

/**
 * The named set of properties that configures one element, usually read from one file.
 */
public interface Configuration extends GetProperty {

	String getName();

	/**
	 * @return the file the configuration was read from, or null
	 */
	String getPath();

	/**
	 * @return the settings saved in a generated file's template block; empty if there are none
	 */
	Map<String, String> getTemplateSettings();
}
