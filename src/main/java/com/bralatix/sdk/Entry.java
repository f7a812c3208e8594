package com.bralatix.sdk;

import com.bralatix.sdk.edit.NewSingleReclassify;

import java.util.Collection;

/**
 * One version of an entry.
 */
public interface Entry {

	/** Names of the standard start and end date fields. */
	String STANDARD_DATE_START = "start", STANDARD_DATE_END = "end";

	TractionId getTractionId();

	TractionId getOriginalId();

	boolean hasUpdates();

	Entry getCurrentVersion(JournalRequest jreq);

	Item getTitleItem();

	String getTitle();

	Collection<? extends TractionId> getHistoryIds();

	boolean wasErased();

	/** A reclassification of this entry, for its reader. */
	NewSingleReclassify createNewSingleReclassify();

	/** The entry's statuses as a mask (Status.statusesToStatusMask). */
	default int getStatus() {
		return Status.statusesToStatusMask(Status.of(this));
	}

	/**
	 * How much metadata an entry's header shows. The ordinal is the stored code.
	 */
	enum MetadataDisplayVolume {
		DEFAULT, FULL, MINIMAL, NONE;

		public static MetadataDisplayVolume fromCode(int code) {
			MetadataDisplayVolume[] all = values();
			return (code < 0 || code >= all.length) ? DEFAULT : all[code];
		}
	}
}
