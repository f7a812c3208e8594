package com.bralatix.sdk.util.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Archives files by renaming them with a date: name.ext becomes name.DATE.ext (name.DATE.N.ext
 * when that exists already).
 */
public final class LogManager {

	/**
	 * Renames the file to its dated archive name in the same directory.
	 * @return the archived file, or null when the file could not be renamed
	 */
	public static final File archive(final File file, final Date date, final SimpleDateFormat format) {
		final String[] parts = split(file);
		final String dated = parts[0] + "." + format.format(date);
		File target = new File(file.getParentFile(), dated + parts[1]);
		for (int n = 1; target.exists(); n++) {
			target = new File(file.getParentFile(), dated + "." + n + parts[1]);
		}
		if (!file.renameTo(target)) {
			Debug.logWarning("Unable to archive " + file + " as " + target);
			return null;
		}
		return target;
	}

	/**
	 * The archives of the file (as archive names them), newest first, at most max of them.
	 */
	public static final File[] getArchivedFiles(final File base, final int max) {
		final String[] parts = split(base);
		final File[] all = base.getAbsoluteFile().getParentFile().listFiles(
			(d, n) -> n.startsWith(parts[0] + ".") && n.endsWith(parts[1]) && n.length() > parts[0].length() + parts[1].length() + 1);
		if (all == null) return new File[0];
		final List<File> ret = new ArrayList<File>(Arrays.asList(all));
		ret.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(Comparator.reverseOrder()));
		return ret.subList(0, Math.min(max, ret.size())).toArray(new File[0]);
	}

	/** The file's name without, and its extension with, the dot. */
	private static String[] split(final File file) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		return dot <= 0 ? new String[] {name, ""} : new String[] {name.substring(0, dot), name.substring(dot)};
	}

	private LogManager() {}
}
