package com.bralatix.sdk.search;

/**
 * A search engine over documents of type D answering queries of type Q.
 */
public interface SearchEngine<Q, D> {
}
