package core.traction.journal.admin;

import core.traction.journal.atom.data.JournalDataInterpreter;
import core.traction.journal.record.processor.ProcessorFactory;

/**
 * Describes one journal: where it is, what it is called, and how to make it this process's journal.
 */
public interface JournalInfo<J extends JournalInfo<J>> {

	/**
	 * INSPECTION: the journal is only looked at (listed, described). USE: it is to be opened and used.
	 */
	enum Mode {
		INSPECTION,
		USE
	}

	String getDisplayName();

	/**
	 * Makes this the journal of this process: sets Engine.journal, Engine.admin and the other
	 * Engine fields that come with it.
	 */
	void selectForProcess();

	/**
	 * True when the URL path names something inside this journal's directory.
	 */
	boolean containsURL(String url);

	/**
	 * The processors that apply records to this journal.
	 */
	ProcessorFactory<J> processors();

	/**
	 * The journal's own data (its properties, such as rebuild_backup).
	 */
	JournalDataInterpreter getJournalDataInterpreter();

	/**
	 * The old file store of attachments (before the WebDAV repository): by default the
	 * "attachments" directory of the home directory.
	 */
	default java.io.File getAttachmentsDirectory() {
		return core.traction.Engine.config.getFileOrHomeDirectoryRelativeFile("attachments");
	}
}
