package com.bralatix.sdk;

/**
 * The id of an entry version: its project and record number.
 */
public interface TractionId {

	Project getProject();

	/** The rapid selector name, such as "Blog12". */
	String getName();

	/** False for an id that names no entry of the journal. */
	boolean isValid();
}
