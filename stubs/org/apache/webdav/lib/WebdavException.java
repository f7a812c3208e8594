/*
 * Stands for org.apache.webdav.lib.WebdavException of the forked WebDAV client library the code was
 * written against, which no registry serves (slide-webdavlib 2.1 has another API): own code, only
 * the members the project calls. In the fork it is checked; the cause carries an I/O failure.
 */
package org.apache.webdav.lib;

public class WebdavException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The HTTP status the server answered, or 0 when the request failed before an answer. */
	private final int statusCode;

	public WebdavException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public WebdavException(String message, Throwable cause) {
		super(message, cause);
		this.statusCode = 0;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
