package tsi.file;

import com.bralatix.sdk.file.AttachmentInfo;

/**
 * Something made from an attachment's info, which it hands back.
 */
public interface AttachmentInfoWrapper {

	AttachmentInfo getAttachmentInfo();
}
