package com.bralatix.sdk.file;

import com.bralatix.sdk.TractionId;
import com.bralatix.sdk.TractionUrlGenerator;

/**
 * A file attached to an entry: the attachment's id, its number within the entry and its name.
 */
public interface AttachmentInfo {

	TractionId getTractionId();

	int getNumber();

	String getFilename();

	/** The URL of the attachment's page. */
	String getURL(TractionUrlGenerator generator);

	/** The URL that shows the attachment inside other content. */
	String getEmbeddingURL(TractionUrlGenerator generator);
}
