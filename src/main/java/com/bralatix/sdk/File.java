package com.bralatix.sdk;

import com.bralatix.sdk.file.FileLoadFailedException;
import com.bralatix.sdk.iter.FileIterator;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file or directory of the server's file repository.
 */
public interface File {

	/** False when the file does not exist or could not be read. */
	boolean isValid();

	boolean isDirectory();

	/** The path on the server, such as "/db/share/a.txt". */
	String getPath();

	String getFilename();

	String getContentType();

	long getContentLength();

	/** Milliseconds since the epoch. */
	long getLastModified();

	/** The number of the current version, 1 for the first. */
	int getVersion();

	String getDescription();

	/** The status bits (Status.statusesToStatusMask) of the file. */
	int getStatus();

	InputStream getInputStream() throws IOException;

	/** The directory's files the request accepts (all with a null request); null for a file. */
	FileIterator getChildren(FileRequest<File> filterRequest) throws FileLoadFailedException;
}
