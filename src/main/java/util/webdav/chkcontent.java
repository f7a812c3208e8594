package util.webdav;

import com.bralatix.sdk.AuthenticationException;
import com.bralatix.sdk.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import tsi.sdk.Context_;

/**
 * Checks the repository's content: every file can be read, as long as its metadata says.
 */
public final class chkcontent extends SlideRepositoryChecker {

	/** The check for a view: its report is the view's answer. Server administrators only. */
	public static final SlideRepositoryChecker forView(Context_ context) throws AuthenticationException {
		chkmetadata.checkServerAdministrator(context);
		try {
			return new chkcontent(context, context.getResponse().getWriter());
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	private chkcontent(Context_ ctx, PrintWriter out) {
		super(ctx, out);
	}

	@Override
	protected final String check(File file) {
		if (!file.isValid()) return "cannot be read";
		if (file.isDirectory()) return null;
		long length = 0;
		try (InputStream in = file.getInputStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) length += n;
		} catch (IOException e) {
			return "content cannot be read: " + e.getMessage();
		}
		if (length != file.getContentLength()) return "content has " + length + " bytes, its metadata says " + file.getContentLength();
		return null;
	}
}
