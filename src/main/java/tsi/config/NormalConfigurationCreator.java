/*
 * A single shared, stateless creator, reached only through withNoDefaults, turns a name, a
 * property map and an optional source file into a Configuration_.
 */
package tsi.config;

import com.bralatix.sdk.Configuration;

import java.io.File;
import java.util.Map;

/**
 * Makes a Configuration_ of exactly the properties given.
 */
public final class NormalConfigurationCreator implements ConfigurationCreator {

	private static final NormalConfigurationCreator NO_DEFAULTS = new NormalConfigurationCreator();

	public static final ConfigurationCreator withNoDefaults() {
		return NO_DEFAULTS;
	}

	private NormalConfigurationCreator() {
	}

	@Override
	public final Configuration createConfiguration(String name, Map<?, ?> properties, File f) {
		// A null file is allowed and gives a configuration with no path.
		return new Configuration_(name, properties, f == null ? null : f.getPath());
	}
}
