package com.bralatix.sdk;

/**
 * A label of a project.
 */
public interface LabelName {

	boolean isValid();

	/** The name within its project. */
	String getLocalName();

	/** The name as seen from the given project (qualified when it is another project, or null). */
	String getName(Project from);

	/** The rapid selector form, ":project:name". */
	String getRapidSelectorFormat();

	/** The rapid selector form as seen from the given project. */
	String getRapidSelectorFormat(Project from);

	Project getProject();
}
