package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.props.GetProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An unchangeable configuration: a name, a copy of the properties, and the file it was read from.
 */
public final class Configuration_ implements Configuration {

	private final String name;

	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	private final String path;

	private final boolean readTemplateSettings;

	public Configuration_(String name, Map<?, ?> properties) {
		this(name, properties, null);
	}

	public Configuration_(String name, Map<?, ?> properties, String path) {
		this(name, properties, path, path != null);
	}

	/**
	 * @param readTemplateSettings whether getTemplateSettings reads the settings block of the file
	 * at path (files in properties format have none)
	 */
	public Configuration_(String name, Map<?, ?> properties, String path, boolean readTemplateSettings) {
		this.name = name;
		for (Map.Entry<?, ?> e : properties.entrySet()) {
			if (e.getKey() != null && e.getValue() != null) {
				this.properties.put(e.getKey().toString(), e.getValue().toString());
			}
		}
		this.path = path;
		this.readTemplateSettings = readTemplateSettings;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getPath() {
		return path;
	}

	@Override
	public final String getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public final String[] getPropertyNames() {
		return properties.keySet().toArray(new String[0]);
	}

	@Override
	public final Map<String, String> getTemplateSettings() {
		if (!readTemplateSettings || path == null || ConfigurationFile.Extension.get(path).isPropertiesFormat()) {
			return Map.of();
		}
		return FileTemplate_.getTemplateSettings(path);
	}

	/**
	 * The values never change, so this configuration serves as its own cache.
	 */
	public final GetProperty withCache() {
		return this;
	}

	@Override
	public final String toString() {
		return "Configuration " + name + (path == null ? "" : " (" + path + ")");
	}
}
