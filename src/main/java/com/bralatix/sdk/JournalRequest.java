package com.bralatix.sdk;

/**
 * The settings of one read of the journal.
 */
public interface JournalRequest extends CJournalRequest {

	@Override
	JournalRequest copy();

	/** Whether what is read is marked up for the search being made. */
	void setSearchActive(boolean searchActive);

	/** The name of the token renderer set content is rendered with ("html", "text"). */
	void setRenderer(String renderer);

	/** Whether drafts are read as their author previews them. */
	void setDraftPreviewMode(boolean draftPreviewMode);

	/** The token renderer set content is rendered with. */
	com.bralatix.sdk.token.TokenRendererSet getRendererSet();
}
