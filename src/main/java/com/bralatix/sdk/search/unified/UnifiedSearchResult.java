package com.bralatix.sdk.search.unified;

/**
 * An item as a result of the search its journal request runs, whatever kind of item it is.
 */
public interface UnifiedSearchResult<T> {

	T getItem();
}
