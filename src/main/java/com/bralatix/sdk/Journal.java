package com.bralatix.sdk;

/**
 * The journal's entries as a user sees them.
 */
public interface Journal {

	/** The entry the id names, or null when there is none the request may read. */
	Entry getEntry(TractionId id, JournalRequest jreq);

	/** The exact version the id names, or null. */
	Entry getExactEntry(TractionId id, CJournalRequest jreq) throws AuthenticationException, JournalException;
}
