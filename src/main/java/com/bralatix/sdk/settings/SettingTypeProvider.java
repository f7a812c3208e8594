package com.bralatix.sdk.settings;

/**
 * Gives access to the setting types.
 */
public interface SettingTypeProvider {
}
