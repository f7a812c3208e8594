package com.bralatix.sdk;

/**
 * A project's named group of labels.
 */
public interface LabelGroup {

	String getName();

	LabelNames getLabels();
}
