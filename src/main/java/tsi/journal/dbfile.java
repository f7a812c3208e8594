package tsi.journal;

import java.io.File;
import java.io.IOException;

/**
 * The database files of a journal directory, and its dirty bit: a "dirty" file that is there
 * while a server has the journal open, so one left behind means its index files may not match
 * its records.
 */
public final class dbfile implements AutoCloseable {

	private final File directory;

	private final File dirty;

	public dbfile(String dbpath) {
		this.directory = new File(dbpath);
		this.dirty = new File(directory, "dirty");
	}

	/** The path of the database file of that name and extension (".idx" etc.). */
	public String construct_dbpath(String name, String ext) {
		return new File(directory, name + ext).getPath();
	}

	public boolean isLocked() {
		return dirty.exists();
	}

	public void lockDb() throws IOException {
		if (!dirty.exists() && !dirty.createNewFile()) throw new IOException("Unable to create " + dirty);
	}

	public void unlockDb() throws IOException {
		if (dirty.exists() && !dirty.delete()) throw new IOException("Unable to delete " + dirty);
	}

	@Override
	public void close() {
		// holds no open file
	}
}
