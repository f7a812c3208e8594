package com.bralatix.sdk;

import com.bralatix.sdk.event.NotificationProfile;

import java.util.List;

/**
 * The choices a user has made for himself.
 */
public interface UserPreferences {

	List<? extends NotificationProfile> getNotificationProfiles();
}
