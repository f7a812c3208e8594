package com.bralatix.sdk.util;

/**
 * Receives the result of a check: success, or failure with the exception that describes it.
 */
public interface TestResultHandler {

	void onSuccess();

	void onFailure(Exception e);
}
