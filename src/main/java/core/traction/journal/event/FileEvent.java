package core.traction.journal.event;

import com.bralatix.sdk.User;

import java.util.Date;

/**
 * A change to a repository file: its event name ("file_create", "file_edit", "file_delete",
 * "directory_create", ...), its path, who made it and when.
 */
public class FileEvent {
	private final String event;
	private final String filePath;
	private final User author;
	private final Date fileDate;

	public FileEvent(String event, String filePath, User author, Date fileDate) {
		this.event = event;
		// A directory's path may end with "/"; it is kept without it.
		this.filePath = filePath.length() > 1 && filePath.endsWith("/") ? filePath.substring(0, filePath.length() - 1) : filePath;
		this.author = author;
		this.fileDate = fileDate;
	}

	public final String getEvent() {
		return event;
	}

	/** The last segment of the path: "/db/a/b.txt" gives "b.txt". */
	public final String getFileName() {
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	/** The directory holding the file, with a trailing "/": "/db/a/b.txt" gives "/db/a/". */
	public final String getContainingDirectoryPath() {
		return filePath.substring(0, filePath.lastIndexOf('/') + 1);
	}

	public final User getAuthor() {
		return author;
	}

	public final Date getFileDate() {
		return fileDate;
	}

	@Override
	public String toString() {
		return event + " " + filePath;
	}
}
