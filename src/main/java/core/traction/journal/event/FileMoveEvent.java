/*
 * Carries one move of a repository file, with source and destination paths, author and date.
 * FileEventManager.fireFileMoveEvent hands it to each listener's notifyFileMoveEvent.
 */
package core.traction.journal.event;

import com.bralatix.sdk.User;

import java.util.Date;

/**
 * A repository file moved from one path to another.
 */
public class FileMoveEvent {
	private final String sourceFilePath;
	private final String destinationFilePath;
	private final User author;
	private final Date fileDate;

	public FileMoveEvent(String sourceFilePath, String destinationFilePath, User author, Date fileDate) {
		// Unlike FileEvent, both paths are kept exactly as given, including any trailing slash.
		this.sourceFilePath = sourceFilePath;
		this.destinationFilePath = destinationFilePath;
		this.author = author;
		this.fileDate = fileDate;
	}

	public final String getSourceFilePath() {
		return sourceFilePath;
	}

	public final String getDestinationFilePath() {
		return destinationFilePath;
	}

	public final User getAuthor() {
		return author;
	}

	public final Date getFileDate() {
		return fileDate;
	}
}
