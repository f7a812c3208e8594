package tsi.file.webdav.slide;

import org.apache.webdav.lib.Lock;

/**
 * A lock held on a repository file.
 */
final class SlideLock {
	private final Lock lock;

	SlideLock(Lock lock) {
		this.lock = lock;
	}

	final boolean isWriteLock() {
		return lock.getLockType() == Lock.TYPE_WRITE;
	}
}
