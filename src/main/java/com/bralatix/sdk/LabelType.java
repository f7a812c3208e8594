package com.bralatix.sdk;

/**
 * Kinds of labels named by a type in their rapid selector form.
 */
public enum LabelType {
	/** Labels that stand for reference types (responses). */
	RESPONSE("response");

	private final String name;

	LabelType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
