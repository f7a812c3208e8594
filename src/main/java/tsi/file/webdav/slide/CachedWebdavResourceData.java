/*
 * Holds, by value, the state of one WebDAV resource: its path, collection flag, content type,
 * timestamps, length, properties, lock discovery and version. The state is read once so later
 * reads make no server calls. The toWrapper method pairs this data with a lazily loaded repository
 * wrapper, producing a LocalWebdavResourceWrapper that answers most questions from these fields.
 */
package tsi.file.webdav.slide;

import java.util.Map;

import org.apache.webdav.lib.properties.LockDiscoveryProperty;

import tsi.sdk.Context_;

/**
 * A cached form of the data used to wrap a WebdavResource instance. Calling any of the
 * WebdavResource methods may result in server calls, so this stores the data by value.
 *
 */
class CachedWebdavResourceData {
	private final String urlPath;
	private final boolean isCollection;
	private final String contentType;
	private final long lastModified;
	private final long contentLength;
	/**
	 * Stored as given, not copied; getProperty returns null for any name the map lacks.
	 */
	private final Map<String, String> properties;
	private final LockDiscoveryProperty lockDiscovery;
	/**
	 * LocalWebdavResourceWrapper treats Integer.MIN_VALUE here as unread and then asks the
	 * repository instead.
	 */
	private final int version;

	CachedWebdavResourceData(final String urlPath, final boolean isCollection, final String contentType, final long lastModified,
			final long contentLength, final Map<String, String> properties,
			final LockDiscoveryProperty lockDiscovery, final int version) {
		this.urlPath = urlPath;
		this.isCollection = isCollection;
		this.contentType = contentType;
		this.lastModified = lastModified;
		this.contentLength = contentLength;
		this.properties = properties;
		this.lockDiscovery = lockDiscovery;
		this.version = version;
	}

	public final boolean isDirectory() {
		return isCollection;
	}

	public final String getContentType() {
		return contentType;
	}

	public final long getLastModified() {
		return lastModified;
	}

	public final long getContentLength() {
		return contentLength;
	}

	public final String getProperty(final String name) {
		return properties.get(name);
	}

	public final LockDiscoveryProperty getLockDiscoveryProperty() {
		return lockDiscovery;
	}

	public final int getVersion() {
		return version;
	}

	/**
	 * The deferred wrapper only contacts the repository when one of the local wrapper's
	 * pass-through methods is called, so building many wrappers from listings costs no requests.
	 */
	public final LocalWebdavResourceWrapper toWrapper(final Context_ ctx) {
		return new LocalWebdavResourceWrapper(DeferredWebdavResourceWrapper.createInstance(ctx, urlPath), this);
	}
}
