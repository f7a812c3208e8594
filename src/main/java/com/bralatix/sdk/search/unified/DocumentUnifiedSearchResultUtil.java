package com.bralatix.sdk.search.unified;

import com.bralatix.sdk.Attachment;
import com.bralatix.sdk.File;
import com.bralatix.sdk.JournalRequest;

/**
 * Makes the unified search results of repository documents for the find their journal request
 * runs; the journal requests run no full-text find of documents, so the result is the document.
 */
public final class DocumentUnifiedSearchResultUtil {

	public static final <F extends File> UnifiedSearchResult<F> createFileResultForCurrentFind(JournalRequest jreq, F file) {
		return () -> file;
	}

	public static final <A extends Attachment> UnifiedSearchResult<A> createAttachmentResultForCurrentFind(JournalRequest jreq, A attachment) {
		return () -> attachment;
	}

	private DocumentUnifiedSearchResultUtil() {
	}
}
