/*
 * Stands for org.apache.webdav.lib.WebdavClient of the forked WebDAV client library, which no
 * registry serves: one user's connection to WebDAV servers, here on java.net.http. The user's HTTP
 * Basic credentials go only to the server they are for.
 */
package org.apache.webdav.lib;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

public class WebdavClient {
	private static final HttpClient HTTP = HttpClient.newBuilder()
			.version(HttpClient.Version.HTTP_1_1)
			.connectTimeout(Duration.ofSeconds(30))
			.build();

	private final URI server;
	private final String authorization;

	/** A null user sends no credentials. */
	public WebdavClient(URI server, String user, String password) {
		this.server = server;
		this.authorization = user == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	private boolean sameServer(URI uri) {
		return server.getScheme().equalsIgnoreCase(uri.getScheme()) && server.getHost().equalsIgnoreCase(uri.getHost())
				&& server.getPort() == uri.getPort();
	}

	/** Sends one request; the caller closes the body of the answer. */
	HttpResponse<InputStream> send(String method, URI uri, String depth, String contentType, HttpRequest.BodyPublisher body) throws WebdavException {
		HttpRequest.Builder b = HttpRequest.newBuilder(uri).method(method, body);
		if (authorization != null && sameServer(uri)) b.header("Authorization", authorization);
		if (depth != null) b.header("Depth", depth);
		if (contentType != null) b.header("Content-Type", contentType);
		try {
			return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofInputStream());
		} catch (IOException e) {
			throw new WebdavException(method + " " + uri + " failed", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new WebdavException(method + " " + uri + " interrupted", e);
		}
	}
}
