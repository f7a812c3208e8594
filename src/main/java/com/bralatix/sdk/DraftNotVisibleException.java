package com.bralatix.sdk;

/**
 * The entry asked for is a draft the user may not see.
 */
public class DraftNotVisibleException extends JournalException {

	private static final long serialVersionUID = 1L;

	public DraftNotVisibleException(String message) {
		super(message);
	}
}
