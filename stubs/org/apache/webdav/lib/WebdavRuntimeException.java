/*
 * Stands for org.apache.webdav.lib.WebdavRuntimeException of the forked WebDAV client library, which
 * no registry serves: carries a checked WebdavException through code that cannot throw it.
 */
package org.apache.webdav.lib;

public class WebdavRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WebdavRuntimeException(WebdavException cause) {
		super(cause);
	}
}
