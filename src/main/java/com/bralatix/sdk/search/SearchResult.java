package com.bralatix.sdk.search;

/**
 * How an item matched the search it was found by.
 */
public interface SearchResult<T> {
}
