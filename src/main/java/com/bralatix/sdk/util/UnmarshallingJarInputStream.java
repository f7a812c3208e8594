package com.bralatix.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarInputStream;

/**
 * A jar stream whose entries can each be handed to an XML parser: the parser's close does not
 * close the stream; reallyClose does.
 */
public final class UnmarshallingJarInputStream extends JarInputStream {

	public UnmarshallingJarInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	public void close() {
		// a parser closing its input leaves the jar open for the next entry
	}

	public void reallyClose() {
		try {
			super.close();
		} catch (IOException e) {
			// nothing more to read either way
		}
	}
}
