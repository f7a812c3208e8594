package com.bralatix.sdk;

/**
 * One request to the server.
 */
public interface TractionRequest {

	String getRemoteIpAddress();
}
