package com.bralatix.sdk.view;

import java.io.IOException;

import tsi.sdk.Context_;

/**
 * A page of the server, made for one request: generate() answers the request of its context.
 */
public abstract class TractionView {

	/** The context of the request the view answers. */
	protected Context_ context;

	public final void setContext(Context_ context) {
		this.context = context;
	}

	public abstract void generate() throws IOException;

	/** Which of the volumes (numbered sets) of the server's views this view belongs to. */
	public abstract int getVolumeIndex();
}
