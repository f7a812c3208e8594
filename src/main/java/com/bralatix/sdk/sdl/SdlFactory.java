package com.bralatix.sdk.sdl;

import com.bralatix.sdk.Context;

public interface SdlFactory {

	/**
	 * An evaluator for the template that spec names; it is not valid if there is none.
	 */
	SdlEvaluator createSdlEvaluator(Context context, String spec);
}
