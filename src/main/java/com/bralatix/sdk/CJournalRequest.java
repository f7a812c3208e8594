package com.bralatix.sdk;

/**
 * Read-only view of a journal request.
 */
public interface CJournalRequest {

	CJournalRequest copy();

	Context getContext();
}
