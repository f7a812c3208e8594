package tsi.config;

import java.nio.file.Path;

/**
 * A root that configuration folders are resolved against: the home directory, or a plugin's
 * directory.
 */
public final class PluginFolder {

	private final Path path;

	private final String pluginName;

	/**
	 * @param pluginName null for the home directory
	 */
	public PluginFolder(Path path, String pluginName) {
		this.path = path;
		this.pluginName = pluginName;
	}

	public final Path getPath() {
		return path;
	}

	/**
	 * @return the plugin's name, or null for the home directory
	 */
	public final String getPluginName() {
		return pluginName;
	}
}
