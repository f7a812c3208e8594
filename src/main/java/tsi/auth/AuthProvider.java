package tsi.auth;

/**
 * A user directory that users log in through.
 */
public abstract class AuthProvider {

	/**
	 * The directory users currently log in through; null when none is set up.
	 */
	public static final AuthProvider getCurrentUserDirectory() {
		return AuthProviderSet.getCurrentProvider();
	}

	/**
	 * What logs users in through this directory, made ready for use.
	 */
	public abstract Object getLoginManager();
}
