package com.bralatix.sdk;

/**
 * A label on an item.
 */
public interface Label {

	LabelName getLabelName();
}
