package core.traction.journal.event;

/**
 * Told of every change to the repository's files.
 */
public interface FileEventListener {
	void notifyFileEvent(FileEvent event);

	void notifyFileMoveEvent(FileMoveEvent event);
}
