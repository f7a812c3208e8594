package com.bralatix.sdk;

/**
 * A user of the journal.
 */
public interface User {

	int getId();

	String getName();

	boolean isValid();

	boolean isActive();

	UserPreferences getUserPreferences(Context context);
}
