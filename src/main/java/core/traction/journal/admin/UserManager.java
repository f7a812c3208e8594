package core.traction.journal.admin;

import com.bralatix.sdk.props.GetProperty;

import core.traction.journal.atom.User_;

/**
 * Manages the users of a journal.
 */
public interface UserManager<M, U extends User_> {

	/**
	 * The stored profile of a user who is not (yet) a user of the journal.
	 */
	interface TemporaryUserProfile {

		boolean exists();

		GetProperty getProperties();

		/**
		 * @return true when the profile was saved
		 */
		boolean save();

		void delete();
	}

	/**
	 * The login history of the server's users, shared by every journal.
	 */
	core.traction.sdk.admin.AuthenticationHistoryManager AUTHENTICATION_HISTORY = new core.traction.sdk.admin.AuthenticationHistoryManager();

	default core.traction.sdk.admin.AuthenticationHistoryManager getAuthenticationHistoryManager() {
		return AUTHENTICATION_HISTORY;
	}
}
