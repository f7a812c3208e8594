package core.traction.sdk.live;

/**
 * The registry of users' live activities.
 */
public final class ActivityRegistry_ {

	/**
	 * No activities are registered, so there is nothing to drop.
	 */
	public static final void reset() {
	}

	private ActivityRegistry_() {
	}
}
