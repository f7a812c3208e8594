package tsi.config;

import com.bralatix.sdk.Configuration;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The metadata properties a configuration file's properties carry besides its own: the file's
 * path, and the plugin it comes from.
 */
public final class SpecialConfigurationProperty {

	public static final String PATH = "__path";

	public static final String PLUGIN = "__plugin";

	private static final List<String> NORMAL_META_DATA_PROPERTIES = List.of(PATH, PLUGIN);

	/**
	 * @param plugin null, or the home directory, for files not from a plugin
	 */
	public static final void addNormalMetaDataProperties(PluginFolder plugin, Path file, Properties props) {
		props.setProperty(PATH, file.toString());
		if (plugin != null && plugin.getPluginName() != null) {
			props.setProperty(PLUGIN, plugin.getPluginName());
		}
	}

	public static final void copyNormalMetaDataProperties(Configuration from, Map<String, String> to) {
		for (String name : NORMAL_META_DATA_PROPERTIES) {
			String value = from.getProperty(name);
			if (value != null) {
				to.put(name, value);
			}
		}
	}

	public static final void removeNormalMetaDataProperties(Map<String, String> props) {
		props.keySet().removeAll(NORMAL_META_DATA_PROPERTIES);
	}

	public static final boolean isFromPlugin(Configuration config) {
		return config != null && config.getProperty(PLUGIN) != null;
	}

	/**
	 * @return the path of the file the properties were read from, or null
	 */
	public static final String getPath(Properties props) {
		return props.getProperty(PATH);
	}

	private SpecialConfigurationProperty() {
	}
}
