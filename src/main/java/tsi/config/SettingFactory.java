package tsi.config;

import com.bralatix.sdk.settings.SettingType;
import com.bralatix.sdk.settings.SettingTypeProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The setting types: one per .properties file of settings/types, named after the file. Each
 * type reads its settings from settings/props/&lt;type&gt;, its controls from
 * settings/controls/&lt;type&gt; and its collections from settings/collections/&lt;type&gt;.
 */
public final class SettingFactory extends AbstractConfiguredElementFactory implements SettingTypeProvider {

	public static final String SETTINGS_DIR = "settings";

	public static final String TYPES_DIR = SETTINGS_DIR + File.separator + "types";

	public static final String PROPS_DIR = SETTINGS_DIR + File.separator + "props";

	public static final String CONTROLS_DIR = SETTINGS_DIR + File.separator + "controls";

	public static final String COLLECTIONS_DIR = SETTINGS_DIR + File.separator + "collections";

	private final Map<String, SettingType> name2type = new HashMap<String, SettingType>();

	public final void init(String configurationDirectoryPath) {
		loader().createConfiguredElements(configurationDirectoryPath + File.separator + TYPES_DIR, SettingType.class, SettingType_.class, name2type);
	}
}
