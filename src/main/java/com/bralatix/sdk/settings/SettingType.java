package com.bralatix.sdk.settings;

import com.bralatix.sdk.ConfiguredElement;
import com.bralatix.sdk.props.GetProperty;

import java.util.List;

/**
 * A kind of settings (server, user, project, ...): its settings, the controls and collections
 * that administer them, and their default values. The loaded types of the standard kinds are
 * published in the static fields.
 */
public abstract class SettingType extends ConfiguredElement {

	public static volatile SettingType SKIN;
	public static volatile SettingType USER;
	public static volatile SettingType PROJECT;
	public static volatile SettingType SERVER;
	public static volatile SettingType JOURNAL;
	public static volatile SettingType EXPORT;
	public static volatile SettingType TRANSFORMER;
	public static volatile SettingType TOKEN;
	public static volatile SettingType TOKENATTR;
	public static volatile SettingType SEARCH;
	public static volatile SettingType NEWJOURNAL;
	public static volatile SettingType NEWUSER;
	public static volatile SettingType CLIENT;

	public abstract Setting getSetting(String name);

	public abstract List<Setting> getSettings();

	public abstract AdminControl getControl(String name);

	public abstract List<AdminControl> getControls();

	public abstract AdminObjectCollection getCollection(String name);

	public abstract List<AdminObjectCollection> getCollections();

	/**
	 * Each setting's default under its name, and its default.x values under name.x.
	 */
	public abstract GetProperty getDefaultValues();
}
