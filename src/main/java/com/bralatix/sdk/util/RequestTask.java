package com.bralatix.sdk.util;

import com.bralatix.sdk.Context;

/**
 * Work done in a context of its own, as a given user.
 */
public interface RequestTask {

	void execute(Context context);

	/** Told of an exception execute let out. */
	void onError(Exception e);

	String getId();
}
