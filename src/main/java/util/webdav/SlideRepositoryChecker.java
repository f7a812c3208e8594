package util.webdav;

import com.bralatix.sdk.File;
import com.bralatix.sdk.file.FileLoadFailedException;
import com.bralatix.sdk.iter.FileIterator;

import java.io.IOException;
import java.io.PrintWriter;

import tsi.file.webdav.slide.SlideClientFile;
import tsi.file.webdav.slide.SlideServlet;
import tsi.sdk.Context_;

/**
 * Walks the WebDAV repository from /db as a user, checking every file and folder, and reports each
 * problem found and a summary. The repository's own version folders are not walked.
 */
public abstract class SlideRepositoryChecker {
	protected final Context_ ctx;
	protected final PrintWriter out;
	private int checked, problems;

	protected SlideRepositoryChecker(Context_ ctx, PrintWriter out) {
		this.ctx = ctx;
		this.out = out;
	}

	public final void run() throws IOException {
		out.println(getClass().getSimpleName() + ": checking the repository at /db");
		walk(SlideClientFile.createInstanceForAllowedResource(ctx, "/db", false, null, false));
		out.println("Checked " + checked + " files and folders: " + problems + " problems.");
		out.flush();
	}

	private void walk(File file) {
		checked++;
		String problem = check(file);
		if (problem != null) report(file, problem);
		if (!file.isValid() || !file.isDirectory()) return;
		try {
			for (FileIterator i = file.getChildren(null); i.hasNext();) {
				File child = i.nextFile();
				if (!SlideServlet.isVersionPath(child.getPath())) walk(child);
			}
		} catch (FileLoadFailedException e) {
			report(file, "cannot be listed: " + e.getCause());
		}
	}

	private void report(File file, String problem) {
		problems++;
		out.println(file.getPath() + ": " + problem);
	}

	/** The file's problem, or null when it has none. */
	protected abstract String check(File file);
}
