package com.bralatix.sdk.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * A temporary file standing in for a file being edited, until it is saved.
 */
public interface TempFile {

	String getTempFilePath();

	Reader getReader(Charset charset) throws IOException;

	String readString(Charset charset) throws IOException;
}
