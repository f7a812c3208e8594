package tsi.config;

import com.bralatix.sdk.util.log.Debug;

/**
 * The background daemons started after the configuration is (re)loaded. This server configures
 * none.
 */
public final class DaemonFactory_ {

	public final void startIfEnabled() {
		Debug.logInfo("No daemons configured to start.");
	}
}
