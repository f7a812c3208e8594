package com.bralatix.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Zip and jar helpers.
 */
public final class CompressionUtil {

	/**
	 * Writes the files (nulls skipped) into a new jar, in array order, each entry named by the
	 * file's own name.
	 */
	public static final void jar(File[] files, File jarFile) throws IOException {
		try (OutputStream os = Files.newOutputStream(jarFile.toPath()); JarOutputStream jos = new JarOutputStream(os)) {
			for (File f : files) {
				if (f == null) continue;
				jos.putNextEntry(new JarEntry(f.getName()));
				Files.copy(f.toPath(), jos);
				jos.closeEntry();
			}
		}
	}

	private CompressionUtil() {}
}
