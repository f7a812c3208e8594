package com.bralatix.sdk.token;

import com.bralatix.sdk.CJournalRequest;
import com.bralatix.sdk.Context;
import com.bralatix.sdk.Resource;
import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.util.TextFormat;

import java.util.Set;

/**
 * What a token renderer knows of the item being rendered.
 */
public interface TokenContext {

	TokenRendererSet getTokenRendererSet();

	boolean getIncludeItemIds();

	int getItemId();

	boolean isTitle();

	boolean isForPreview();

	/**
	 * The title of the given entry, or null when it cannot be read.
	 */
	String getEntryTitle(TractionId entid);

	boolean hasOption(RenderOption option);

	Set<? extends RenderOption> getRenderOptions();

	TextFormat getOutputTextFormat();

	/**
	 * Closing the returned resource restores the previous format.
	 */
	Resource changeOutputTextFormat(TextFormat fmt);

	/**
	 * An appendable that writes text given as plain text in the output text format.
	 */
	Appendable applyOutputTextFormat(Appendable app);

	CJournalRequest getJournalRequest();

	Context getContext();
}
