package com.bralatix.sdk.admin;

/**
 * The base of the authenticators of user directories.
 */
public abstract class AbstractAuthenticator {

	/**
	 * Called after the user directories have been reloaded. Authenticators keep no state across
	 * the reload, so there is nothing to drop.
	 */
	public static final void onClearCaches() {
	}
}
