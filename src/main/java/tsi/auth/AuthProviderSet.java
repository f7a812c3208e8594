package tsi.auth;

/**
 * The user directories of the server and the one users currently log in through.
 */
public final class AuthProviderSet {

	/** Users log in against the journal's users. */
	private static volatile AuthProvider currentProvider = tsi.auth.pluggable.PluggableAuth.getInstance();

	/**
	 * @return null when no user directory is set up
	 */
	public static final AuthProvider getCurrentProvider() {
		return currentProvider;
	}

	/**
	 * Called after the user directories have been reloaded.
	 * @return true iff there is a current user directory, whose login components are then to be
	 * set up again
	 */
	public static final boolean clearCaches() {
		return currentProvider != null;
	}

	private AuthProviderSet() {
	}
}
