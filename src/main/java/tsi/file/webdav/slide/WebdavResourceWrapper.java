package tsi.file.webdav.slide;

import com.bralatix.sdk.TractionRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.webdav.lib.Lock;
import org.apache.webdav.lib.WebdavException;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

/**
 * A repository file as the WebDAV server reported it. The defaults answer from the resource's
 * properties and lock discovery; a wrapper without a resource has none.
 */
interface WebdavResourceWrapper {

	URI getURI();

	boolean isValid();

	boolean isDirectory();

	/** The resource read from the server, or null when it could not be read. */
	WebdavResource get();

	InputStream getInputStream() throws IOException;

	/** Why the resource is not valid, or null. */
	Exception getError();

	LockDiscoveryProperty getLockDiscoveryProperty();

	String getPath();

	String getFilename();

	String getExtension();

	String getParentDirectoryPath();

	String getContentType();

	long getLastModified();

	long getContentLength();

	Stream<? extends WebdavResourceWrapper> getChildren(AbstractSlideClientFile parent) throws IOException, WebdavException;

	/**
	 * The value of the resource's property of that (local) name; null when it has none, unless
	 * throwException asks for an exception then.
	 */
	default String getProperty(String name, boolean throwException) {
		WebdavResource resource = get();
		String value = resource == null ? null : resource.getProperties().get(name);
		if (value == null && throwException) throw new TractionRuntimeException("No property " + name + " on " + getURI());
		return value;
	}

	default boolean hasProperty(String propertyName, boolean throwException) {
		return getProperty(propertyName, throwException) != null;
	}

	/** True when a write lock is held on the resource. */
	default boolean isLocked() {
		for (SlideLock lock : getLocks()) {
			if (lock.isWriteLock()) return true;
		}
		return false;
	}

	default Iterable<SlideLock> getLocks() {
		List<SlideLock> locks = new ArrayList<>();
		LockDiscoveryProperty discovery = getLockDiscoveryProperty();
		if (discovery != null && discovery.getActiveLocks() != null) {
			for (Lock lock : discovery.getActiveLocks()) locks.add(new SlideLock(lock));
		}
		return locks;
	}

	/** The first lock held on the resource, or null. */
	default SlideLock getFirstLock() {
		Iterator<SlideLock> locks = getLocks().iterator();
		return locks.hasNext() ? locks.next() : null;
	}

	/** The version's comment (DAV:comment). */
	default String getComment(boolean throwException) {
		return getProperty("comment", throwException);
	}

	default int getVersion() {
		return 1;
	}

	/** A wrapper of a version from the history is told its number, so it need not ask. */
	default void setHistoricVersionNumber(int version) {
	}
}
