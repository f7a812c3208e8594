package tsi.file.webdav.slide;

import com.bralatix.sdk.util.JavaFileUtil;

import core.traction.Engine;
import core.traction.journal.atom.TractionId_;
import core.traction.journal.atom.User_;

import tsi.journal.TsiDbEntryInfo;

/**
 * Utility class that just holds a few cached values used when generating an entry's attachment
 * folder.
 */
final class AttachmentFolderData {

	/**
	 * Each call builds a new instance, and the cached URIs live only on that instance, so callers
	 * reuse one instance to share them.
	 */
	public static final AttachmentFolderData get(final TsiDbEntryInfo entryInfo,
			final TractionId_ entryOrAttachId) {
		return new AttachmentFolderData(entryInfo, entryOrAttachId);
	}

	private final TsiDbEntryInfo entryInfo;
	private final TractionId_ entryOrAttachId;

	/**
	 * Each is filled on first use; null means not yet computed, so a null share URL would be
	 * fetched again on every call.
	 */
	private String uri_share;
	private String uri_entry;
	private String uri_project;

	private AttachmentFolderData(final TsiDbEntryInfo entryInfo, final TractionId_ entryOrAttachId) {
		this.entryInfo = entryInfo;
		this.entryOrAttachId = entryOrAttachId;
	}

	public final User_ getUser() {
		// The author is looked up on every call, not cached.
		return Engine.atoms.getUser(entryInfo.getAuthorId());
	}

	public final boolean sameEntry(final TractionId_ entryId) {
		return entryInfo.getFqid() == entryId.getFqid();
	}

	/**
	 * Returns the URL path for the entry attachment folder, relative to the tsi server.
	 */
	public final String getUriShare() {
		if (uri_share == null) {
			uri_share = entryOrAttachId.getOriginal().getShareURL(null);
		}
		return uri_share;
	}

	/**
	 * Returns the URL path for the folder containing all the entry attachment folders for a given
	 * entry, which is the parent folder to the entry attachment folder. For example, if
	 * <code>uri_share</code> is <code>"/proj/00000259/{10}/share"</code>, then
	 * {@link #getUriEntry()} would return <code>"/proj/00000259/{10}"</code>
	 */
	public final String getUriEntry() {
		if (uri_entry == null) {
			uri_entry = JavaFileUtil.getParentUri(getUriShare());
		}
		return uri_entry;
	}

	/**
	 * Returns the URL path for the project folder containing all the entry attachment folders for
	 * all entries.
	 */
	public final String getUriProject() {
		if (uri_project == null) {
			// Two levels above the share folder, e.g. "/proj/00000259/{10}/share" gives
			// "/proj/00000259".
			uri_project = JavaFileUtil.getParentUri(getUriEntry());
		}
		return uri_project;
	}
}
