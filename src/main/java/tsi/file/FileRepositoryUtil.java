package tsi.file;

import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.file.AttachmentInfo;
import com.bralatix.sdk.util.log.Debug;

import core.traction.Engine;
import core.traction.journal.atom.Project_;
import core.traction.journal.atom.TractionId_;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Where attachments live: in the repository under /db/attachments/<project>/<entry>/<number>/<file
 * name>, and in the old file store (the journal's attachments directory) in the same layout.
 */
public final class FileRepositoryUtil {
	private static final String ATTACHMENTS = "/db/attachments/";

	/** The repository path of the attachment. */
	public static final String getAttachmentURL(AttachmentInfo info) {
		TractionId id = info.getTractionId();
		return ATTACHMENTS + id.getProject().getName() + "/" + (int) ((TractionId_) id).fqid() + "/" + info.getNumber() + "/" + info.getFilename();
	}

	/** The id of the entry whose attachment the repository path names, or null. */
	public static final TractionId getOwningEntryId(String path) {
		if (!path.startsWith(ATTACHMENTS) || Engine.atoms == null) return null;
		String[] parts = path.substring(ATTACHMENTS.length()).split("/");
		if (parts.length < 2) return null;
		Project_ project = Engine.atoms.getProjectFromIdOrName(parts[0]);
		if (project == null || !project.isValid()) return null;
		try {
			return Engine.atoms.getEntryId(((long) project.getId() << 32) | Integer.parseInt(parts[1]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The old file store's file for a request of "/db/attachments/...": the same path below the
	 * journal's attachments directory.
	 */
	public static final String getWarpedAttachmentFilePath(String requestUri, String filePath, Debug.Channel channel) {
		File dir = Engine.journal.getAttachmentsDirectory();
		String warped = new File(dir, requestUri.substring(ATTACHMENTS.length())).getPath();
		channel.println("Attachment ", requestUri, " is served from ", warped, " instead of ", filePath);
		return warped;
	}

	/**
	 * The metadata the old file store keeps in the attachment's folder, or null when it has none.
	 */
	public static final FileDataDotText findAttachmentMetadata(TractionId_ attachId) {
		File dir = Engine.journal.getAttachmentsDirectory();
		return FileDataDotText.find(new File(dir, attachId.getProject().getName() + "/" + attachId.getEntry() + "/" + attachId.getId()),
				attachmentPath(attachId));
	}

	/** The repository folder of the attachment: /db/attachments/<project>/<entry>/<number>. */
	static final String attachmentPath(TractionId_ attachId) {
		return ATTACHMENTS + attachId.getProject().getName() + "/" + attachId.getEntry() + "/" + attachId.getId();
	}

	/** The path with its segments %-escaped, as a URL path. */
	static final String encodePath(String path) {
		try {
			return new URI(null, null, path, null).getRawPath();
		} catch (URISyntaxException e) {
			return path;
		}
	}

	private FileRepositoryUtil() {
	}
}
