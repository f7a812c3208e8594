package core.traction.sdk.admin;

/**
 * The definitions of the server's live groups of users.
 */
public final class LiveGroupDefinition {

	/**
	 * No group definitions are kept between requests, so there is nothing to drop.
	 */
	public static final void clearCache() {
	}

	private LiveGroupDefinition() {
	}
}
