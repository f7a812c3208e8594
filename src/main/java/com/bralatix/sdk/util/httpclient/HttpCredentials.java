package com.bralatix.sdk.util.httpclient;

/**
 * The credentials for fetching a URI over HTTP, as the attachment capture options hand them out;
 * the code names this type only.
 */
public final class HttpCredentials {
}
