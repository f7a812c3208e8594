package com.bralatix.sdk.settings;

import com.bralatix.sdk.ConfiguredElement;

/**
 * A collection of administered objects of a setting type; its configuration names its class.
 */
public abstract class AdminObjectCollection extends ConfiguredElement {
}
