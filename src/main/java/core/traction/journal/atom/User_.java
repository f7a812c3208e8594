package core.traction.journal.atom;

import com.bralatix.sdk.Context;
import com.bralatix.sdk.User;
import com.bralatix.sdk.UserPreferences;

import tsi.sdk.TractionSecurityManager_;
import tsi.sdk.UserPreferences_;

/**
 * A user of the current journal.
 */
public abstract class User_ implements User {

	public abstract boolean isSuperUser();

	/** True when the password is this user's. */
	public abstract boolean checkPassword(String password);

	public TractionSecurityManager_ createSecurityManager() {
		return new TractionSecurityManager_(this);
	}

	@Override
	public UserPreferences getUserPreferences(Context context) {
		return UserPreferences_.forUser(this);
	}
}
