/*
 * Implements every WebdavResourceWrapper method by calling the same method on delegate() and
 * returning its result. Subclasses only supply delegate(), and they can override single methods to
 * answer without it. DeferredWebdavResourceWrapper does this for getURI, while its delegate()
 * loads the real wrapper once and reuses it. Since delegate() is called on every forwarded call,
 * it must be cheap after the first call.
 */
package tsi.file.webdav.slide;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.stream.Stream;

import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

/**
 * Convenience base implementation for WebdavResourceWrapper instances that wrap another instance.
 *
 */
abstract class ForwardingWebdavResourceWrapper implements WebdavResourceWrapper {
	/**
	 * Called anew for each method, so it should return the same instance each time; otherwise
	 * state set through one call would be lost.
	 */
	protected abstract WebdavResourceWrapper delegate();

	@Override
	public URI getURI() {
		return delegate().getURI();
	}

	@Override
	public boolean isValid() {
		return delegate().isValid();
	}

	@Override
	public boolean isDirectory() {
		return delegate().isDirectory();
	}

	@Override
	public WebdavResource get() {
		return delegate().get();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return delegate().getInputStream();
	}

	@Override
	public Exception getError() {
		return delegate().getError();
	}

	/**
	 * The throwException flag is passed through unchanged; its effect is decided by the delegate.
	 */
	@Override
	public String getProperty(final String name, final boolean throwException) {
		return delegate().getProperty(name, throwException);
	}

	@Override
	public boolean hasProperty(final String propertyName, final boolean throwException) {
		return delegate().hasProperty(propertyName, throwException);
	}

	@Override
	public LockDiscoveryProperty getLockDiscoveryProperty() {
		return delegate().getLockDiscoveryProperty();
	}

	@Override
	public boolean isLocked() {
		return delegate().isLocked();
	}

	@Override
	public Iterable<SlideLock> getLocks() {
		return delegate().getLocks();
	}

	@Override
	public SlideLock getFirstLock() {
		return delegate().getFirstLock();
	}

	@Override
	public int getVersion() {
		return delegate().getVersion();
	}

	@Override
	public String getComment(final boolean throwException) {
		return delegate().getComment(throwException);
	}

	@Override
	public String getPath() {
		return delegate().getPath();
	}

	@Override
	public String getFilename() {
		return delegate().getFilename();
	}

	@Override
	public String getExtension() {
		return delegate().getExtension();
	}

	@Override
	public String getParentDirectoryPath() {
		return delegate().getParentDirectoryPath();
	}

	@Override
	public String getContentType() {
		return delegate().getContentType();
	}

	@Override
	public long getLastModified() {
		return delegate().getLastModified();
	}

	@Override
	public long getContentLength() {
		return delegate().getContentLength();
	}

	/**
	 * Both IOException and WebdavException from the delegate propagate unchanged.
	 */
	@Override
	public Stream<? extends WebdavResourceWrapper> getChildren(final AbstractSlideClientFile parent) throws IOException, WebdavException {
		return delegate().getChildren(parent);
	}

	/**
	 * This changes the delegate's state, so it affects later calls only if delegate() keeps
	 * returning that same instance.
	 */
	@Override
	public void setHistoricVersionNumber(final int version) {
		delegate().setHistoricVersionNumber(version);
	}
}
