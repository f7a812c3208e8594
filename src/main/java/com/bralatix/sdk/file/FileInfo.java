package com.bralatix.sdk.file;

import com.bralatix.sdk.TractionUrlGenerator;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file's data: where it is served, its name and type, and its content.
 */
public interface FileInfo {

	boolean isValid();

	String getFilename();

	String getContentType();

	/** The URL that serves the file itself; with a null generator, its path on the server. */
	String getDirectURL(TractionUrlGenerator generator);

	/** Names the content: equal content ids mean equal content. */
	String getContentId();

	InputStream getInputStream() throws IOException;
}
