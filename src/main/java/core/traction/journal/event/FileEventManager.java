package core.traction.journal.event;

import com.bralatix.sdk.util.log.Debug;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the repository's file events to the registered listeners, in the thread that made the
 * change. A failing listener is logged and does not keep the event from the others.
 */
public final class FileEventManager {
	private static final List<FileEventListener> listeners = new CopyOnWriteArrayList<>();

	public static final void addFileEventListener(FileEventListener listener) {
		listeners.add(listener);
	}

	public static final void fireFileEvent(FileEvent event) {
		for (FileEventListener l : listeners) {
			try {
				l.notifyFileEvent(event);
			} catch (RuntimeException e) {
				Debug.logError(e, "File event listener failed on " + event);
			}
		}
	}

	public static final void fireFileMoveEvent(FileMoveEvent event) {
		for (FileEventListener l : listeners) {
			try {
				l.notifyFileMoveEvent(event);
			} catch (RuntimeException e) {
				Debug.logError(e, "File event listener failed on move of " + event.getSourceFilePath());
			}
		}
	}

	private FileEventManager() {}
}
