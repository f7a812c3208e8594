/*
 * Tracks failed logins per principal in a concurrent map that successes clear, logging each
 * attempt to the auth debug channel.
 */
package core.traction.sdk.admin;

import com.bralatix.sdk.util.log.Debug;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per principal, the number of failed logins since its last successful one.
 */
public final class AuthenticationHistoryManager {

	private final Map<Object, Integer> failuresSinceSuccess = new ConcurrentHashMap<Object, Integer>();

	public final void recordSuccessfulAttempt(Object principal, String ipAddress) {
		failuresSinceSuccess.remove(principal);
		Debug.auth.println("Successful login of ", principal, " from ", ipAddress);
	}

	public final void recordFailedAttempt(Object principal, String ipAddress) {
		// merge atomically stores 1 for a principal with no entry and otherwise adds 1, so three
		// failures in a row log a count of 3.
		final int failures = failuresSinceSuccess.merge(principal, 1, Integer::sum);
		Debug.auth.println("Failed login of ", principal, " from ", ipAddress, " (", failures, " since the last success)");
	}
}
