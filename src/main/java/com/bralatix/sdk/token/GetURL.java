package com.bralatix.sdk.token;

import com.bralatix.sdk.TractionUrlGenerator;

public interface GetURL {

	String getURL();

	/**
	 * The URL, fully qualified by the generator when one is given.
	 */
	String getURL(TractionUrlGenerator urlgen);
}
