package com.bralatix.sdk.query;

/**
 * A kind of query, known by name.
 */
public interface QueryType {

	String getName();
}
