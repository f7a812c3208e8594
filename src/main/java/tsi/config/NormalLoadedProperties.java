/*
 * Pairs a configuration file's name with the Properties read from it.
 */
package tsi.config;

import java.util.Properties;

public final class NormalLoadedProperties implements LoadedProperties {

	private final String name;

	private final Properties properties;

	public NormalLoadedProperties(ConfigurationFolder folder, String name, Properties properties) {
		// Both values are stored as given, so later changes to the Properties show through
		// getProperties.
		this.name = name;
		this.properties = properties;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final Properties getProperties() {
		return properties;
	}
}
