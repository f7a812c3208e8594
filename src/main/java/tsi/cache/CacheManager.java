package tsi.cache;

import com.bralatix.sdk.util.log.Debug;

/**
 * The server's small caches of general and of principal (user and group) data.
 */
public final class CacheManager {

	/**
	 * The server keeps no such caches of its own; the journal's caches are cleared through the
	 * journal (Engine.admin, Engine.meta).
	 */
	public static final void clearServerCaches(boolean general, boolean principals) {
		Debug.cache.println("Server caches cleared (general ", general, ", principals ", principals, ")");
	}

	private CacheManager() {
	}
}
