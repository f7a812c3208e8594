package com.bralatix.sdk;

import com.bralatix.sdk.props.SimpleProperties;

import java.io.PrintWriter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import tsi.config.SpecialConfigurationProperty;

/**
 * An object made from a configuration: the loader creates it with the no-argument constructor,
 * rejects it if validateConfiguration reports an error, else hands it the configuration.
 */
public abstract class ConfiguredElement {

	public static final String PROP_PRIORITY = "priority";

	public static final String PROP_DESCRIPTION = "description";

	/**
	 * Set by FileTemplate_.save in a generated file's settings.
	 */
	public static final String PROP_TEMPLATE = "__template";

	private static final Comparator<ConfiguredElement> DESCENDING_PRIORITY =
		Comparator.comparingInt(ConfiguredElement::getPriority).reversed();

	private volatile Configuration configuration;

	public static final Comparator<ConfiguredElement> getDescendingPriorityOrderComparator() {
		return DESCENDING_PRIORITY;
	}

	public void setConfiguration(Configuration config) {
		this.configuration = config;
	}

	public final Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * @return true if config has an error (reported on errorStream), false if it can be used
	 */
	public abstract boolean validateConfiguration(Configuration config, PrintWriter errorStream);

	public String getName() {
		return configuration == null ? null : configuration.getName();
	}

	public String getPath() {
		return configuration == null ? null : configuration.getPath();
	}

	/**
	 * The configured values, without the metadata the loader adds.
	 */
	public Map<String, String> getSettingValues() {
		Map<String, String> ret = new HashMap<>();
		for (String name : configuration.getPropertyNames()) {
			ret.put(name, configuration.getProperty(name));
		}
		SpecialConfigurationProperty.removeNormalMetaDataProperties(ret);
		return ret;
	}

	/**
	 * @return the name of the file template this element was generated from, or null
	 */
	public String getTemplateName() {
		return SimpleProperties.loadString(configuration, PROP_TEMPLATE);
	}

	public boolean isFromPlugin() {
		return SpecialConfigurationProperty.isFromPlugin(configuration);
	}

	public String getDescription() {
		return SimpleProperties.loadString(configuration, PROP_DESCRIPTION);
	}

	public int getPriority() {
		return SimpleProperties.loadInt(configuration, PROP_PRIORITY, 0);
	}

	/**
	 * @return true (and reports it) if the property is missing or blank
	 */
	protected boolean requireNonEmptyProperty(String name, Configuration config, PrintWriter errorStream) {
		if (StringUtils.isBlank(SimpleProperties.loadString(config, name))) {
			errorStream.println("Required property " + name + " is missing in " + config);
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getName() + "]";
	}
}
