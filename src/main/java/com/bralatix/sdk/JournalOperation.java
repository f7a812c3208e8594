package com.bralatix.sdk;

/**
 * A change of the journal that is prepared and then submitted once.
 *
 * @param <R> the submit's result
 * @param <X> the submit's own failure
 */
public interface JournalOperation<R, X extends Exception> {

	R submit() throws AuthenticationException, X, LicenseException, MessageException;
}
