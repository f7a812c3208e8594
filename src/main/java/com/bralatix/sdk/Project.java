package com.bralatix.sdk;

/**
 * A project of the journal.
 */
public interface Project {

	boolean isValid();

	String getName();

	int getId();

	LabelGroup[] getLabelGroups(Context ctx);
}
