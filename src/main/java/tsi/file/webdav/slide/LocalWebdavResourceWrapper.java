/*
 * Answers directory status, properties, locks, type, time, length and usually version from
 * CachedWebdavResourceData without contacting the repository. It keeps a deferred wrapper for the
 * rest, so the resource is loaded only when its object, content stream or children are asked for,
 * or when the cached version is unset. It always reports valid with no error.
 */
package tsi.file.webdav.slide;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.stream.Stream;

import org.apache.webdav.lib.Lock;
import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

/**
 * A wrapper that obtains high-level properties from cached data. The real wrapper is still
 * wrapped in case other methods are called.
 *
 */
final class LocalWebdavResourceWrapper extends AbstractWebdavResourceWrapper {

	/**
	 * Deferred, so building this wrapper costs no request until a pass-through method needs the
	 * real resource.
	 */
	private final DeferredWebdavResourceWrapper realWrapper;
	private final CachedWebdavResourceData data;

	LocalWebdavResourceWrapper(final DeferredWebdavResourceWrapper realWrapper, final CachedWebdavResourceData data) {
		this.realWrapper = realWrapper;
		this.data = data;
	}

	@Override
	public final URI getURI() {
		return realWrapper.getURI();
	}

	@Override
	public final boolean isValid() {
		// Reported as valid without loading the real wrapper, whatever that load would yield.
		return true;
	}

	@Override
	public final boolean isDirectory() {
		return data.isDirectory();
	}

	@Override
	public final WebdavResource get() {
		return realWrapper.get();
	}

	@Override
	public final InputStream getInputStream() throws IOException {
		return realWrapper.getInputStream();
	}

	@Override
	public final Exception getError() {
		return null;
	}

	/**
	 * The throwException flag is ignored; a name absent from the cached map yields null.
	 */
	@Override
	public final String getProperty(final String name, final boolean throwException) {
		return data.getProperty(name);
	}

	@Override
	public final LockDiscoveryProperty getLockDiscoveryProperty() {
		return data.getLockDiscoveryProperty();
	}

	/**
	 * Only active locks of write type count. For example, a discovery with just one non-write lock
	 * returns false, as does a missing discovery or a missing lock list.
	 */
	@Override
	public final boolean isLocked() {
		final LockDiscoveryProperty lockDiscovery = getLockDiscoveryProperty();
		if (lockDiscovery == null) {
			return false;
		}
		final List<Lock> activeLocks = lockDiscovery.getActiveLocks();
		if (activeLocks == null) {
			return false;
		}
		for (final Lock activeLock : activeLocks) {
			if (activeLock.getLockType() == Lock.TYPE_WRITE) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final int getVersion() {
		// Data listed from a folder has no version read (MIN_VALUE); the repository gives it then.
		return data.getVersion() == Integer.MIN_VALUE ? realWrapper.getVersion() : data.getVersion();
	}

	/**
	 * Children always come from the repository, which loads the real resource on first use.
	 */
	@Override
	public final Stream<? extends WebdavResourceWrapper> getChildren(final AbstractSlideClientFile parent) throws IOException, WebdavException {
		return realWrapper.getChildren(parent);
	}

	@Override
	protected final String getContentTypeFromData() {
		return data.getContentType();
	}

	@Override
	protected final long getLastModifiedFromData() {
		return data.getLastModified();
	}

	@Override
	protected final long getContentLengthFromData() {
		return data.getContentLength();
	}
}
