package com.bralatix.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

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

	/**
	 * Writes the files (nulls skipped) into a new zip file, each entry named by the file's own name.
	 */
	public static final void zip(File[] files, File zipFile) throws IOException {
		try (OutputStream os = Files.newOutputStream(zipFile.toPath()); ZipOutputStream zos = new ZipOutputStream(os)) {
			for (File f : files) {
				if (f == null) continue;
				zos.putNextEntry(new ZipEntry(f.getName()));
				Files.copy(f.toPath(), zos);
				zos.closeEntry();
			}
		}
	}

	/**
	 * Extracts the zip file into the directory, replacing files of the same names. An entry naming a
	 * place outside the directory is refused.
	 */
	public static final void unzip(File zipFile, File dir) throws IOException {
		final Path root = dir.toPath().toAbsolutePath().normalize();
		try (InputStream is = Files.newInputStream(zipFile.toPath()); ZipInputStream zis = new ZipInputStream(is)) {
			for (ZipEntry e; (e = zis.getNextEntry()) != null;) {
				final Path target = root.resolve(e.getName()).normalize();
				if (!target.startsWith(root)) throw new IOException("The entry " + e.getName() + " of " + zipFile + " is outside " + dir);
				if (e.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(zis, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private CompressionUtil() {}
}
