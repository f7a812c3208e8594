package com.bralatix.sdk.util;

/**
 * A registered operation in progress; closing it ends the registration.
 */
public interface OperationRegistration extends AutoCloseable {

	@Override
	void close();
}
