/*
 * A subclass overrides only what it changes; every other answer comes from whatever delegate()
 * returns at the time of the call.
 */
package com.bralatix.sdk.file;

import com.bralatix.sdk.TractionUrlGenerator;

import java.io.IOException;
import java.io.InputStream;

/**
 * A FileInfo that hands every call to another one; subclasses answer some themselves.
 */
public abstract class ForwardingFileInfo implements FileInfo {

	/**
	 * Each forwarding method calls this anew, so it may return a different FileInfo each time; a
	 * null return makes every call fail.
	 */
	protected abstract FileInfo delegate();

	@Override
	public boolean isValid() {
		return delegate().isValid();
	}

	@Override
	public String getFilename() {
		return delegate().getFilename();
	}

	@Override
	public String getContentType() {
		return delegate().getContentType();
	}

	@Override
	public String getDirectURL(TractionUrlGenerator generator) {
		return delegate().getDirectURL(generator);
	}

	@Override
	public String getContentId() {
		return delegate().getContentId();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return delegate().getInputStream();
	}
}
