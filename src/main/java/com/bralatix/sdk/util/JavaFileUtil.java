package com.bralatix.sdk.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * File and path helpers.
 */
public final class JavaFileUtil {

	/**
	 * Makes sure the directory exists, creating it and its parents when missing. When it cannot be
	 * had, an exception of the given type, made from its String constructor, is thrown with a
	 * message naming the directory by its description.
	 */
	public static final <E extends Exception> void checkAndCreateDir(final String path, final String description, final Class<E> exceptionType) throws E {
		final File dir = new File(path);
		if (dir.isDirectory()) return;
		final String message;
		if (dir.exists()) {
			message = "The " + description + " " + dir.getAbsolutePath() + " is not a directory.";
		} else if (dir.mkdirs() || dir.isDirectory()) {
			return;
		} else {
			message = "Unable to create the " + description + " " + dir.getAbsolutePath() + ".";
		}
		final E e;
		try {
			e = exceptionType.getConstructor(String.class).newInstance(message);
		} catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException reflectionProblem) {
			throw new IllegalStateException(message, reflectionProblem);
		}
		throw e;
	}

	/**
	 * The path with / and \ both turned into this platform's separator.
	 */
	public static final String platformSpecificPath(final String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/**
	 * The path with every \ turned into /.
	 */
	public static final String platformIndependentPath(final String path) {
		return path.replace('\\', '/');
	}

	/**
	 * The extension of the path's file name, without the period: "a/b.xml" gives "xml". A name
	 * without a period gives def.
	 */
	public static final String getExtension(final String path, final String def) {
		final String name = new File(path).getName();
		final int dot = name.lastIndexOf('.');
		return dot == -1 ? def : name.substring(dot + 1);
	}

	/**
	 * The path without the extension of its file name: "a/b.xml" gives "a/b".
	 */
	public static final String stripExtension(final String path) {
		final int dot = path.lastIndexOf('.');
		final int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
		return dot > sep ? path.substring(0, dot) : path;
	}

	/**
	 * A buffered writer to the file in UTF-8, replacing its content.
	 */
	public static final java.io.PrintWriter getBufferedUtf8PrintWriter(final File file) throws java.io.IOException {
		return new java.io.PrintWriter(java.nio.file.Files.newBufferedWriter(file.toPath(), java.nio.charset.StandardCharsets.UTF_8));
	}

	public static final <E extends Exception> void checkAndCreateDir(final File dir, final String description, final Class<E> exceptionType) throws E {
		checkAndCreateDir(dir.getPath(), description, exceptionType);
	}

	/**
	 * Deletes each file; nulls and files already gone are skipped.
	 */
	public static final void delete(final File[] files) {
		for (final File f : files) {
			if (f != null) f.delete();
		}
	}

	/**
	 * The directory part of a path, with its trailing slash: "/db/a/b.txt" gives "/db/a/".
	 */
	public static final String stripFile(final String path) {
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	/**
	 * The URI path one level up, without a trailing slash: "/p/1/share" and "/p/1/share/" give
	 * "/p/1".
	 */
	public static final String getParentUri(final String uri) {
		final String u = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
		return u.substring(0, Math.max(0, u.lastIndexOf('/')));
	}

	/**
	 * True when the file exists as a readable file (not a directory).
	 */
	public static final boolean isValidFileForRead(final File file) {
		return file.isFile() && file.canRead();
	}

	/**
	 * True when path (with / separators) is parentPath or lies below it.
	 */
	public static final boolean isOrIsDescendantPath(final String parentPath, final String path) {
		return path.equals(parentPath) || path.startsWith(parentPath.endsWith("/") ? parentPath : parentPath + "/");
	}

	public static final java.io.InputStream getBufferedInputStream(final File file) throws java.io.IOException {
		return new java.io.BufferedInputStream(java.nio.file.Files.newInputStream(file.toPath()));
	}

	/**
	 * A buffered stream to the file, replacing its content.
	 */
	public static final java.io.OutputStream getBufferedOutputStream(final File file) throws java.io.IOException {
		return new java.io.BufferedOutputStream(java.nio.file.Files.newOutputStream(file.toPath()));
	}

	/**
	 * The files of the directory (and, if recursive, of its subdirectories) whose extension is ext
	 * (without the dot), sorted by path; none if it is no directory.
	 */
	public static final File[] findFilesByExtension(final File dir, final String ext, final boolean recursive) {
		final java.util.List<File> ret = new java.util.ArrayList<File>();
		final File[] files = dir.listFiles();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (final File f : files) {
				if (f.isDirectory()) {
					if (recursive) ret.addAll(java.util.Arrays.asList(findFilesByExtension(f, ext, true)));
				} else if (f.getName().endsWith("." + ext)) {
					ret.add(f);
				}
			}
		}
		return ret.toArray(new File[0]);
	}

	private JavaFileUtil() {}
}
