package com.bralatix.sdk.util.httpclient;

/**
 * A user name and password for an HTTP server, with the domain for schemes that need one.
 */
public final class HttpCredentials {

	private final String userName;
	private final String password;
	private final String domain;

	public HttpCredentials(String userName, String password, String domain) {
		this.userName = userName;
		this.password = password;
		this.domain = domain;
	}

	public String getUserName() { return userName; }

	public String getPassword() { return password; }

	public String getDomain() { return domain; }

	@Override
	public String toString() {
		return "HttpCredentials[" + (domain == null ? "" : domain + "\\") + userName + "]";
	}
}
