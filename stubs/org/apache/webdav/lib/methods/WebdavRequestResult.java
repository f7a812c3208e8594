/*
 * Stands for org.apache.webdav.lib.methods.WebdavRequestResult of the forked WebDAV client library,
 * which no registry serves: the value of a request, holding its connection until closed.
 */
package org.apache.webdav.lib.methods;

import java.io.Closeable;
import java.io.IOException;

public class WebdavRequestResult<T> implements Closeable {
	private final T value;
	private final Closeable connection;

	public WebdavRequestResult(T value, Closeable connection) {
		this.value = value;
		this.connection = connection;
	}

	public T get() {
		return value;
	}

	@Override
	public void close() {
		try {
			connection.close();
		} catch (IOException e) {
			// the connection is given up either way
		}
	}
}
