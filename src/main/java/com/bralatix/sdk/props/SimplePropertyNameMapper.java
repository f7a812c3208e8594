package com.bralatix.sdk.props;

public final class SimplePropertyNameMapper {

	public static final String NAMESPACE_SEPARATOR = ".";

	/**
	 * The name of a property within a namespace: ns("a", "b") gives "a.b".
	 */
	public static final String ns(String namespace, String name) {
		return namespace + NAMESPACE_SEPARATOR + name;
	}

	private SimplePropertyNameMapper() {
	}
}
