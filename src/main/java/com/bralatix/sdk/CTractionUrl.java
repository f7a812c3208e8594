package com.bralatix.sdk;

import com.bralatix.sdk.props.GetProperty;

/**
 * A view URL as read: its project, its record and its other parameters.
 */
public interface CTractionUrl extends GetProperty {

	String getProj();

	/** The "rec" parameter, or null. */
	String getRec();

	/** The entry the project and record name, or null when they name none. */
	TractionId getEntry();

	/** The URL's parameter of that name, or null. */
	default String getParameter(String name) {
		return getProperty(name);
	}
}
