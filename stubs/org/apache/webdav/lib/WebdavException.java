/*
 * Stands for org.apache.webdav.lib.WebdavException of the forked WebDAV client library the code was
 * written against, which no registry serves (slide-webdavlib 2.1 has another API): own code, only
 * the members the project calls. In the fork it is checked; the cause carries an I/O failure.
 */
package org.apache.webdav.lib;

public class WebdavException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebdavException(String message) {
		super(message);
	}

	public WebdavException(String message, Throwable cause) {
		super(message, cause);
	}
}
