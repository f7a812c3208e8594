/*
 * Stands for org.apache.webdav.lib.Lock of the forked WebDAV client library, which no registry
 * serves: one DAV:activelock of a resource.
 */
package org.apache.webdav.lib;

public class Lock {
	public static final int TYPE_WRITE = 0;

	private final int lockType;

	public Lock(int lockType) {
		this.lockType = lockType;
	}

	public int getLockType() {
		return lockType;
	}
}
