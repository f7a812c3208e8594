package com.bralatix.sdk.query;

/**
 * The query types the server defines itself; they take precedence over configured types of the
 * same name.
 */
public enum BuiltInQueryType implements QueryType {
	;

	@Override
	public String getName() {
		return name().toLowerCase();
	}
}
