package com.bralatix.sdk;

/**
 * A file attached to an entry.
 */
public interface Attachment extends File {

	TractionId getTractionId();

	/** The attachment's number within its entry. */
	int getNumber();
}
