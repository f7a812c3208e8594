package tsi.admin;

import core.traction.journal.admin.JournalInfo;

import java.io.File;

import tsi.atom.TsiDbAtomFactory;
import tsi.journal.TsiDbMeta;

/**
 * A journal kept by this server in a directory of its own.
 */
public interface TsiDbJournalInfo extends JournalInfo<TsiDbJournalInfo> {

	TsiDbAtomFactory atoms();

	TsiDbMeta meta();

	File getDirectory();

	/** The path of the journal's directory. */
	String getPath();
}
