package com.bralatix.sdk.settings;

import com.bralatix.sdk.ConfiguredElement;

/**
 * A control that edits settings of a setting type; its configuration names its class.
 */
public abstract class AdminControl extends ConfiguredElement {
}
