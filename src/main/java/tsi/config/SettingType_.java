/*
 * Builds one setting type from its configuration: settings from property files in
 * <config>/<PROPS_DIR>/<type>, and admin controls and collections from their matching folders.
 * Default values from each setting file are merged into one cached configuration. The instance
 * then registers itself in the SettingType static field matching its type name. Lookups read the
 * maps filled here, so they are empty until setConfiguration has run.
 */
package tsi.config;

import com.bralatix.sdk.Configuration;
import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.props.SimplePropertyNameMapper;
import com.bralatix.sdk.settings.AdminControl;
import com.bralatix.sdk.settings.AdminObjectCollection;
import com.bralatix.sdk.settings.Setting;
import com.bralatix.sdk.settings.SettingType;

import core.traction.Engine;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class SettingType_ extends SettingType {

	private static final ConfiguredElementLoadingService elementLoader () {

		return AbstractConfiguredElementFactory.defaultLoader();
	}

	// Map names to settings, controls and collections of this type

	private final Map<String, Setting> name2setting;

	private final Map<String, AdminControl> name2control;

	private final Map<String, AdminObjectCollection> name2collection;

	/** merged default values */
	private volatile GetProperty defaults;

	/**
     * Allocate it.
     */
	public SettingType_ () {

		name2setting = new HashMap<String, Setting>();
		name2control = new HashMap<String, AdminControl>();
		name2collection = new HashMap<String, AdminObjectCollection>();
	}

	@Override
	public final void setConfiguration (final Configuration config) {

		super.setConfiguration(config);

		String type = getName();

		// <PROPS_DIR>/<TYPE>
		String dirname = ConfigurationManager.getConfigDir() + File.separator + SettingFactory.PROPS_DIR + File.separator + type;
		// An empty result leaves name2setting empty, and the defaults then hold nothing.
		Map<String, LoadedProperties> typeProps = Engine.config.loadPropertiesFiles(dirname);
		Map<String, String> defaultValues = new HashMap<String, String>();
		if (!typeProps.isEmpty()) {
	        loadTypeSettingProperties(name2setting, typeProps, dirname, defaultValues);
		}

		// <CONTROLS_DIR>/<TYPE>
		dirname = ConfigurationManager.getConfigDir() + File.separator + SettingFactory.CONTROLS_DIR + File.separator + type;
		// Controls and collections are loaded for the type even when it has no setting property
		// files.
		elementLoader().createConfiguredElements(dirname, AdminControl.class, null, name2control);

		// <COLLECTIONS_DIR>/<TYPE>
		dirname = ConfigurationManager.getConfigDir() + File.separator + SettingFactory.COLLECTIONS_DIR + File.separator + type;
		elementLoader().createConfiguredElements(dirname, AdminObjectCollection.class, null, name2collection);

		// Built after all settings are loaded, so it holds every default collected by loadSetting.
		defaults = new Configuration_(type + " Defaults", defaultValues).withCache();

		// Type names not listed leave every static field untouched. Configuring a second instance
		// of a listed type overwrites the earlier registration.
		switch (type) {
		case "skin":
			SKIN = this;
			break;
		case "user":
			USER = this;
			break;
		case "project":
			PROJECT = this;
			break;
		case "server":
			SERVER = this;
			break;
		case "journal":
			JOURNAL = this;
			break;
		case "export":
			EXPORT = this;
			break;
		case "transformer":
			TRANSFORMER = this;
			break;
		case "token":
			TOKEN = this;
			break;
		case "tokenattr":
			TOKENATTR = this;
			break;
		case "search":
			SEARCH = this;
			break;
		case "newjournal":
			NEWJOURNAL = this;
			break;
		case "newuser":
			NEWUSER = this;
			break;
		case "client":
			CLIENT = this;
			break;
		}
	}

    private final void loadTypeSettingProperties (
            Map<String, Setting> name2setting,
            Map<String, LoadedProperties> typeProps,
            String dirname,
            Map<String, String> defaultValues) {
        
        for (LoadedProperties loaded : typeProps.values()) {

            // Creates the setting from the already-loaded properties, with no inherited defaults.
            // A null result means the file did not produce a setting and is skipped.
            Setting setting = elementLoader().createConfiguredElement(
                    loaded.getName(),
                    loaded.getProperties(),
                    NormalConfigurationCreator.withNoDefaults(),
                    SimplestInstanceParameters.withDefaultOptions(Setting.class, null));

            if (setting != null) {
                
                // The key is the setting's own name, which may differ from the file name in
                // loaded.getName().
                loadSetting(name2setting, setting.getName(), loaded.getProperties(), setting, defaultValues);
            }
        }
    }

    private final void loadSetting (
            Map<String, Setting> name2setting,
            String name,
            Properties properties,
            Setting setting,
            Map<String, String> defaultValues) {
        
        // A later setting with the same name replaces the earlier one in the map.
        name2setting.put(name, setting);

        // pick up default property entries, namespaced by setting name

        Configuration_ defaultConfig = new Configuration_(name + " defaults", properties, null, false);
        // A plain "default" property becomes the default under the bare setting name, so a setting
        // "timeout" with default=30 stores "timeout" → "30".
        String defvalue = SimpleProperties.loadString(defaultConfig, "default");
        if (defvalue != null) {
            defaultValues.put(name, defvalue);
        }

        HashMap<String, String> curDefaults = new HashMap<String, String>();
        // Keyed entries under the "default" prefix are collected separately, and each is stored
        // under its key namespaced by the setting name so that equal keys in different settings do
        // not collide.
        SimpleProperties.loadMap(defaultConfig, "default", curDefaults, 2);

        for (Map.Entry<String, String> e : curDefaults.entrySet()) {
            String defKey = SimplePropertyNameMapper.ns(name, e.getKey());
            defaultValues.put(defKey, e.getValue());
        }
    }

    @Override
    public final Setting getSetting (String name) {

		return name2setting.get(name);
	}

	@Override
	public final List<Setting> getSettings () {

		// Each list getter returns a fresh copy in unspecified HashMap order.
		return new ArrayList<Setting>(name2setting.values());
	}

	@Override
	public final AdminControl getControl (String name) {

		return name2control.get(name);
	}

	@Override
	public final List<AdminControl> getControls () {

		return new ArrayList<AdminControl>(name2control.values());
	}

	@Override
	public final AdminObjectCollection getCollection (String name) {

		return name2collection.get(name);
	}

	@Override
	public final List<AdminObjectCollection> getCollections () {

		return new ArrayList<AdminObjectCollection>(name2collection.values());
	}

	@Override
	public final boolean validateConfiguration (Configuration config, PrintWriter errorStream) {

		// Always returns false and writes nothing to errorStream.
		return false;
	}

	@Override
	public final GetProperty getDefaultValues () {

		return defaults;
	}
	
}
