/*
 * Holds the mutable settings of one journal read for a context: search flag, renderer name and
 * draft preview flag. The renderer name picks the token renderer set through the configured token
 * factory.
 */
package tsi.sdk;

import com.bralatix.sdk.CJournalRequest;
import com.bralatix.sdk.JournalRequest;
import com.bralatix.sdk.token.TokenRendererSet;

import tsi.config.ConfigurationManager;

/**
 * The settings of one read of the journal by a context.
 */
public class JournalRequest_ implements JournalRequest {

	/** The token renderer set of the request's renderer, the "html" one by default. */
	public static final TokenRendererSet getTokenRendererSet(CJournalRequest jreq) {
		// Any CJournalRequest of another class throws ClassCastException here.
		return ConfigurationManager.getTokenFactory().getSet(((JournalRequest_) jreq).renderer, null);
	}

	public final Context_ ctx;

	private boolean searchActive;

	private String renderer = "html";

	private boolean draftPreviewMode;

	JournalRequest_(Context_ ctx) {
		this.ctx = ctx;
	}

	@Override
	public JournalRequest_ copy() {
		// The copy shares the context, so it reads as the same user; later setter calls on either
		// one leave the other unchanged.
		JournalRequest_ ret = new JournalRequest_(ctx);
		ret.searchActive = searchActive;
		ret.renderer = renderer;
		ret.draftPreviewMode = draftPreviewMode;
		return ret;
	}

	@Override
	public final void setSearchActive(boolean searchActive) {
		this.searchActive = searchActive;
	}

	@Override
	public final void setRenderer(String renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void setDraftPreviewMode(boolean draftPreviewMode) {
		this.draftPreviewMode = draftPreviewMode;
	}

	@Override
	public final TokenRendererSet getRendererSet() {
		return getTokenRendererSet(this);
	}

	@Override
	public final Context_ getContext() {
		return ctx;
	}
}
