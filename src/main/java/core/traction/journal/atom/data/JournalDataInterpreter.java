package core.traction.journal.atom.data;

import com.bralatix.sdk.props.PropStore;

import core.traction.sdk.UserContext;

import java.io.File;

/**
 * Reads and writes a journal's own data: the properties of one file in its directory.
 */
public final class JournalDataInterpreter {

	private final File file;

	public JournalDataInterpreter(final File file) {
		this.file = file;
	}

	/**
	 * A store for changing the journal's data as the given user; its changes are written on commit.
	 */
	public final PropStore getPropStoreForReadWrite(final UserContext ctx) {
		return ServerData.load(file).openForReadWrite();
	}
}
