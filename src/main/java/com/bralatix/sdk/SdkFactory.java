package com.bralatix.sdk;

import com.bralatix.sdk.edit.NewSingleReclassify;

/**
 * Creates SDK objects for a context.
 */
public interface SdkFactory {

	/** The project of that name; an invalid project when there is none. */
	Project createProject(Context ctx, String name);

	NewSingleReclassify createNewSingleReclassify(TractionId id, Context ctx);
}
