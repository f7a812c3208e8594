/*
 * Builds a user's preferences once, in forUser, from a properties file under the users settings
 * directory; the instance only holds the resulting list. Each listed profile name becomes a
 * NotificationProfile lambda that returns that name.
 */
package tsi.sdk;

import com.bralatix.sdk.User;
import com.bralatix.sdk.UserPreferences;
import com.bralatix.sdk.event.NotificationProfile;
import com.bralatix.sdk.props.MapPropertyStore;
import com.bralatix.sdk.props.SimpleProperties;
import com.bralatix.sdk.util.PropertiesUtil;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A user's preferences, read from the home's settings/users/[user id].properties. The
 * notification profiles are named there in order, as in notificationprofile=daily,weekly. A user
 * without the file has none.
 */
public final class UserPreferences_ implements UserPreferences {

	public static final String USERS_DIRECTORY = "settings" + File.separator + "users";

	public static final String PROP_NOTIFICATION_PROFILE = "notificationprofile";

	public static final UserPreferences_ forUser(User user) {
		final Properties props = new Properties();
		// The path is relative and named by the user's id, not the user's name.
		final File file = Engine.config.getMappedSystemFile(USERS_DIRECTORY + File.separator + user.getId() + ".properties");
		if (file.exists()) {
			try {
				PropertiesUtil.loadPropertiesUtf8AllowError(props, file);
			} catch (IOException e) {
				Debug.logWarning(e, "Cannot read the preferences of " + user.getName() + " from " + file);
			}
		}
		final List<NotificationProfile> profiles = new ArrayList<NotificationProfile>();
		// Without a file the properties are empty and the list comes back empty; the store is
		// still named by the file's path.
		for (String name : SimpleProperties.loadList(new MapPropertyStore(file.getPath(), props), PROP_NOTIFICATION_PROFILE)) {
			profiles.add(() -> name);
		}
		return new UserPreferences_(profiles);
	}

	private final List<NotificationProfile> profiles;

	private UserPreferences_(List<NotificationProfile> profiles) {
		this.profiles = profiles;
	}

	@Override
	public final List<NotificationProfile> getNotificationProfiles() {
		return profiles;
	}
}
