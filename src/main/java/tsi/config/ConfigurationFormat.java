/*
 * Contract for a configuration file format: load one file's properties, fill caller-supplied maps
 * or collections with a folder's properties or files, set an error stream and report timing. Cache
 * clearing defaults to doing nothing.
 */
package tsi.config;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Map;

public interface ConfigurationFormat {

	LoadedProperties getProperties(final PluginFolder plugin, final ConfigurationFile file);

	void getAllProperties(final PluginFolder plugin, final ConfigurationFolder folder, Map<String, LoadedProperties> entries);

	void getFiles(final PluginFolder plugin, final ConfigurationFolder folder, Collection<ConfigurationFile> files);

	void setErrorStream(final PrintWriter errorStream);

	void reportTiming();

	default void clearCachedConfigurations() {
		// NOOP
	}
}
