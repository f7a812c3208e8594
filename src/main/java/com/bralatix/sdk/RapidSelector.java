package com.bralatix.sdk;

import java.util.Collection;

/**
 * Rapid selector lookups for a context: label names, reference types, entry ids, navigation.
 */
public interface RapidSelector {

	ReferenceType parseReferenceType(String basicRapidSelectorString, Project currentProject) throws UnrecognizedLabelException;

	/** One label name; a spec without a project resolves in currentProject. */
	LabelName parseLabelName(String rapidSelectorString, Project currentProject) throws UnrecognizedLabelException;

	LabelName[] parseLabelNames(String rapidSelectorString, Project currentProject) throws UnrecognizedLabelException;

	TractionId[] extractTractionIds(String rapidSelectorString, CTractionUrl url);

	/** The first id the spec names, or null. */
	TractionId parseTractionId(String tokens);

	TractionId[] parseTractionIds(String rapidSelector);

	/** Where the expression leads from currentUrl, or null. */
	TractionUrl processNavigation(CTractionUrl currentUrl, String expression);

	/** Adds the projects the expression names to projects and returns the rest of it. */
	String extractProjects(CTractionUrl currentUrl, String expression, Collection<String> projects);
}
