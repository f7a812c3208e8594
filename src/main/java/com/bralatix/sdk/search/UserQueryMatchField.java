package com.bralatix.sdk.search;

import com.bralatix.sdk.User;

/**
 * The field of a user a user query matches.
 */
public enum UserQueryMatchField {
	USER_NAME;

	public String getValue(User user) {
		return user.getName();
	}
}
