package core.traction.journal.atom.data;

import com.bralatix.sdk.props.GetProperty;
import com.bralatix.sdk.props.SimpleProperties;

import java.util.TimeZone;

import tsi.admin.ServerAdmin;

/**
 * Reads a user's data by what it means.
 */
public final class UserDataInterpreter {

	/**
	 * The defaults for every user: the server data's "userdefaults." properties.
	 */
	public static final UserDataInterpreter getInstanceForUserDefaults() {
		return new UserDataInterpreter(ServerAdmin.getServerData().getProperties().getNamespace("userdefaults"));
	}

	private final GetProperty props;

	private UserDataInterpreter(final GetProperty props) {
		this.props = props;
	}

	/**
	 * The "timezone" property (a time zone id); the JVM's default time zone when it is not set.
	 */
	public final TimeZone getTimeZone() {
		final String id = SimpleProperties.loadString(props, "timezone");
		return id == null ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
	}
}
