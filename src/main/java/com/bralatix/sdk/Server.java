package com.bralatix.sdk;

/**
 * The running server.
 */
public interface Server {

	/**
	 * @return the MIME type of files with the extension (without the period)
	 */
	String getMimeTypeFromExtension(String extension);
}
