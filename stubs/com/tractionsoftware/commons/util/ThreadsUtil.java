/*
 * Stands for com.tractionsoftware.commons.util.ThreadsUtil of the maker's separate commons
 * library, which no registry serves: only the members this project calls.
 */
package com.tractionsoftware.commons.util;

public final class ThreadsUtil {

	private ThreadsUtil() {}

	/**
	 * Sleeps for the given time; an interrupt ends the sleep early, keeps the thread's interrupt
	 * status and returns false.
	 */
	public static final boolean tryToSleep(long millis) {
		try {
			Thread.sleep(millis);
			return true;
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
