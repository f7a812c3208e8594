package tsi.file.webdav.slide;

import core.traction.journal.atom.TractionId_;

import java.io.File;

/**
 * Told of what a FileAttachmentStoreTraverser finds in the old attachment store. Each visit says
 * whether the visitor took the item.
 */
interface Visitor {

	/** Called before a traversal. */
	void init();

	boolean visitAttachment(TractionId_ attachId, boolean firstInProject, boolean firstInEntry);

	/** The "share" folder of an entry. */
	boolean visitEntryShareRoot(TractionId_ entryId, boolean firstInProject, boolean firstInEntry, File file);

	/** A file or folder below an entry's "share" folder. */
	boolean visitEntryShareFile(TractionId_ entryId, boolean firstInDirectory, File file);
}
