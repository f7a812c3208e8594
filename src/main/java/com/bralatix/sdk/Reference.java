package com.bralatix.sdk;

import java.util.Date;

/**
 * A reference of one entry (the center) to or from another, as a user sees it.
 */
public interface Reference {

	Context getContext();

	String getURL(TractionUrlGenerator urlgen);

	String getTypeName();

	ReferenceType getType();

	ReferenceTypeCode getTypeCode();

	boolean isPositive();

	Date getDate();

	User getAuthor();

	String getDescription();

	String getHtmlDescription();

	TractionId getSubjectId();

	TractionId getObjectId();

	/** The entry shown for this reference. */
	TractionId getTractionId();

	/** The entry the reference points at, or null. */
	TractionId getTargetId();

	/** THIS, THIS_SUBJECT or THIS_OBJECT: where the center stands in the reference. */
	int getDirection();
}
