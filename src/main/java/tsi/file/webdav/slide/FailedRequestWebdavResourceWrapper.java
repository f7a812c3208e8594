/*
 * Stands in for a resource whose load threw an exception, so whether it exists is unknown. It
 * reports itself invalid and not a directory, returns null for the resource, content type and lock
 * data, and -1 for time and length. Reading content or listing children rethrows the stored
 * failure.
 */
package tsi.file.webdav.slide;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.stream.Stream;

import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

/**
 * Represents a slide path whose attempt to load resulted in an exception. Such instances are of
 * suspicious or unknown validity, but unlike NonExistentWebdavResourceWrapper, their existence is
 * unknown.
 *
 */
final class FailedRequestWebdavResourceWrapper extends AbstractWebdavResourceWrapper {
	private final URI uri;
	/**
	 * Kept so getError can return it and so the IOException thrown on read or listing carries it
	 * as the cause.
	 */
	private final Exception e;

	FailedRequestWebdavResourceWrapper(final URI uri, final Exception e) {
		this.uri = uri;
		this.e = e;
	}

	@Override
	public final URI getURI() {
		return uri;
	}

	@Override
	public final boolean isValid() {
		return false;
	}

	@Override
	public final boolean isDirectory() {
		return false;
	}

	/**
	 * Null, so callers must check isValid before using the resource.
	 */
	@Override
	public final WebdavResource get() {
		return null;
	}

	@Override
	public final InputStream getInputStream() throws IOException {
		throw new IOException(e);
	}

	@Override
	public final Exception getError() {
		return e;
	}

	@Override
	public LockDiscoveryProperty getLockDiscoveryProperty() {
		return null;
	}

	@Override
	public final Stream<? extends WebdavResourceWrapper> getChildren(final AbstractSlideClientFile parent) throws IOException {
		throw new IOException(e);
	}

	@Override
	protected final String getContentTypeFromData() {
		return null;
	}

	/**
	 * -1 marks the time as unknown; getContentLengthFromData uses the same value for length.
	 */
	@Override
	protected final long getLastModifiedFromData() {
		return -1;
	}

	@Override
	protected final long getContentLengthFromData() {
		return -1;
	}
}
