package tsi.file.webdav.slide;

import com.bralatix.sdk.props.NativeTypeConversion;

import core.traction.Engine;
import core.traction.journal.atom.Project_;
import core.traction.journal.atom.TractionId_;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Traverses the attachment store, walking the file trees.
 */
class FileAttachmentStoreTraverser {

	/**
	 * Expected layout: /[project]/[entryId]/[attachmentId], plus /[project]/[entryId]/share.
	 */
	private final File dbAttachments;

	public FileAttachmentStoreTraverser(final File dbAttachments) {
		this.dbAttachments = dbAttachments;
	}

	public void traverse(final Visitor visitor) {
		// /[projectName]
		final File[] projectAttachmentRoots = dbAttachments.listFiles();
		// listFiles gives null when the path is not a directory or cannot be read.
		if (projectAttachmentRoots == null) {
			// No attachment tree at all...
			return;
		}

		for (final File projectDir : projectAttachmentRoots) {
			final Project_ project = Engine.atoms.getProjectFromIdOrName(projectDir.getName());
			if (!project.isValid()) {
				// Not a project name file.
				continue;
			}

			// Stays true until the visitor accepts an attachment; share visits never clear it.
			boolean firstInProject = true;
			// /[projectName]/[entryId]
			final File[] entryNumbers = projectDir.listFiles();
			if (entryNumbers == null) {
				// No attachments under this project...
				continue;
			}

			for (final File entryDir : entryNumbers) {
				// -1 is the "not a number" sentinel, so a folder literally named "-1" is skipped
				// too.
				final int entry = NativeTypeConversion.string2int(entryDir.getName(), -1);
				if (entry == -1) {
					// Not an entry id file.
					continue;
				}

				boolean firstInEntry = true;
				// /[projectName]/[entryId]/[attachmentId]
				final String[] attachmentNumbers = entryDir.list();
				if (attachmentNumbers == null) {
					// No attachments uploaded to this entry...
					continue;
				}

				for (final String attachmentNumberStr : attachmentNumbers) {
					// Non-numeric names other than "share" are ignored.
					boolean doShare = false;
					// /[projectName]/[entryId]/[attachmentId]
					final int number = NativeTypeConversion.string2int(attachmentNumberStr, -1);
					if (number == -1) {
						if ("share".equals(attachmentNumberStr)) {
							doShare = true;
						}
					} else {
						// The flags clear only when the visitor returns true, so a rejected
						// attachment leaves the next one marked first.
						if (processAttachment(visitor, project.getAttachmentId(entry, number), firstInProject, firstInEntry)) {
							firstInProject = false;
							firstInEntry = false;
						}
					}

					if (doShare) {
						// The share tree is visited where "share" falls in the listing, whose
						// order is unspecified.
						processShare(visitor, project.getEntryId(entry), firstInProject, firstInEntry, entryDir);
					}
				}
			}
		}
	}

	/**
	 * @return the visitor's result for the specified attachment ID.
	 */
	private final boolean processAttachment(final Visitor visitor, final TractionId_ attachId, final boolean firstInProject, final boolean firstInEntry) {
		return visitor.visitAttachment(attachId, firstInProject, firstInEntry);
	}

	/**
	 * The entry 'share' root folder, e.g. "./ourproj/77777777/share", has a
	 * bunch of arbitrarily nested file structures, which are traversed
	 * here breadth-first by walking the File trees.
	 *
	 * @param entryId The TractionId_ wrapper object associated with the uploading entry.
	 * @param entryAttachmentsFile The location of the on-disk attachment folder of the entry, e.g. "./ourproj/77777777".
	 */
	private final void processShare(final Visitor visitor, final TractionId_ entryId, final boolean firstInProject, final boolean firstInEntry, final File entryAttachmentsFile) {
		// E.g. "./ourproj/77777777/share"
		final File shareDirectory = new File(entryAttachmentsFile, "share");
		visitor.visitEntryShareRoot(entryId, firstInProject, firstInEntry, shareDirectory);
		// The FIFO queue gives breadth-first order; each queued directory is listed once.
		final Queue<File> directories = new LinkedList<File>();
		directories.offer(shareDirectory);
		while (!directories.isEmpty()) {
			this.visitFilesBreadthFirst(visitor, entryId, directories.poll(), directories);
		}
	}

	private final void visitFilesBreadthFirst(final Visitor visitor, final TractionId_ entryId,
			final File currentDirectory, final Queue<File> directories) {
		final File[] files = currentDirectory.listFiles();
		// Directories that vanished or cannot be read are skipped.
		if (files == null) {
			return;
		}

		// Only files clear this flag, so any subdirectories listed before the first file are all
		// reported as first.
		boolean firstInDirectory = true;
		for (final File file : files) {
			visitor.visitEntryShareFile(entryId, firstInDirectory, file);
			if (file.isDirectory()) {
				// A directory is visited itself first, and its contents later when it is dequeued.
				directories.offer(file);
			} else {
				firstInDirectory = false;
			}
		}
	}
}
