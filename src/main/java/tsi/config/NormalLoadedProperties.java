package tsi.config;

import java.util.Properties;

public final class NormalLoadedProperties implements LoadedProperties {

	private final ConfigurationFolder folder;

	private final String name;

	private final Properties properties;

	public NormalLoadedProperties(ConfigurationFolder folder, String name, Properties properties) {
		this.folder = folder;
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

	@Override
	public final String toString() {
		return name + " in " + folder;
	}
}
