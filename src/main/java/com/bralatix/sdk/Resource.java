package com.bralatix.sdk;

/**
 * Something held until closed, e.g. a running timer or a changed setting; close throws nothing
 * checked.
 */
public interface Resource extends AutoCloseable {

	@Override
	void close();
}
