package util.webdav;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.File;

import java.io.IOException;
import java.io.PrintWriter;

import tsi.sdk.Context_;

/**
 * Checks the repository's metadata: every file and folder has its metadata and a portable path.
 */
public final class chkmetadata extends SlideRepositoryChecker {

	/** The check for a view: its report is the view's answer. Server administrators only. */
	public static final SlideRepositoryChecker forView(Context_ context) throws AuthenticationException {
		checkServerAdministrator(context);
		try {
			return new chkmetadata(context, context.getResponse().getWriter());
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	static final void checkServerAdministrator(Context_ context) throws AuthenticationException {
		if (!context.getUser().isSuperUser()) throw new AuthenticationException(context.getUser().getName() + " may not check the repository.");
	}

	/**
	 * The path with what some file systems do not allow in a name turned into "_": the characters
	 * \ : * ? " < > | and control characters, and dots and blanks ending a segment.
	 */
	public static final String makePathPortable(String path) {
		String[] segments = path.split("/", -1);
		for (int i = 0; i < segments.length; i++) {
			String s = segments[i].replaceAll("[\\\\:*?\"<>|\\p{Cntrl}]", "_");
			// "." and ".." name folders and stay.
			if (!s.equals(".") && !s.equals("..")) {
				int end = s.length();
				while (end > 0 && (s.charAt(end - 1) == '.' || s.charAt(end - 1) == ' ')) end--;
				s = s.substring(0, end) + "_".repeat(s.length() - end);
			}
			segments[i] = s;
		}
		return String.join("/", segments);
	}

	private chkmetadata(Context_ ctx, PrintWriter out) {
		super(ctx, out);
	}

	@Override
	protected final String check(File file) {
		if (!file.isValid()) return "has no metadata";
		String path = file.getPath().endsWith("/") ? file.getPath().substring(0, file.getPath().length() - 1) : file.getPath();
		if (!makePathPortable(path).equals(path)) return "path is not portable (" + makePathPortable(path) + ")";
		if (!file.isDirectory() && file.getContentType() == null) return "has no content type";
		return null;
	}
}
