package tsi;

import core.traction.Engine;
import core.traction.journal.admin.RebuildIndicesException;
import core.traction.journal.admin.RebuildIndicesProgress;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import tsi.journal.dbfile;
import tsi.sdk.JournalRequest_;
import tsi.sdk.RawResultSet;

/**
 * The file journal of this process: its data and its database files. Set when the journal is
 * selected for the process.
 */
public final class tsiDb {

	public static volatile meta Meta;

	public static volatile dbfile iodriver;

	private tsiDb() {}

	/** The journal's indices, once brought up to date at start or rebuilt; null before. */
	public static volatile indices Indices;

	/**
	 * Opens the indices and adds the records they lack; with -forceFTRebuild the full-text index
	 * starts anew. The full-text index is brought up to date in the background.
	 */
	public static void incrementalRebuildOnStartup(JournalRequest_ jreq) throws IOException, RebuildIndicesException {
		indices ix = new indices(Meta, "", false, Engine.startup.getArguments().forceftrebuild);
		ix.updateBlocks(Meta, null);
		Indices = ix;
	}

	/**
	 * Builds the indices anew from the journal's records. A test rebuild builds them aside and then
	 * deletes them, leaving the journal's own indices as they were.
	 */
	public static void rebuild(List<File> recordLogs, JournalRequest_ jreq, RebuildIndicesProgress progress, boolean test,
		boolean ignoreBadGrammars
	) throws IOException, RebuildIndicesException {
		indices ix = new indices(Meta, test ? "checkrebuild-" : "", true, true);
		try {
			ix.updateBlocks(Meta, progress);
			indices.checkGrammars(Meta, recordLogs, progress, ignoreBadGrammars);
			ix.updateFulltext(Meta, jreq, progress);
		} finally {
			if (test) ix.delete();
		}
		if (!test) Indices = ix;
	}

	/** The records whose words include every word of the query (none before the indices are open). */
	public static RawResultSet search(String query) throws IOException {
		indices ix = Indices;
		return ix == null ? new RawResultSet(new HashSet<Long>(), query) : ix.search(query);
	}
}
