package com.bralatix.sdk;

import tsi.rs.RsProcessor;

/**
 * The type of a reference between entries.
 */
public interface ReferenceType {

	/**
	 * The rapid selector form of the response label of a relationship: ":project:response:name",
	 * or ":response:name" without a project, which "::*" prefixes to mean any project.
	 */
	static String getRelationshipRapidSelectorFormat(Project project, String shortName, boolean withLeadingColon) {
		String ret = RsProcessor.formatLabel(project == null ? null : project.getName(), LabelType.RESPONSE.getName(), shortName);
		return withLeadingColon ? ret : ret.substring(1);
	}

	/** The reference type's name. */
	String getName();

	/** The type's bit (see ReferenceTypeCode). */
	int getType();
}
