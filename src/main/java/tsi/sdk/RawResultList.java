package tsi.sdk;

import java.util.Map;
import java.util.Objects;

/**
 * A list of fqids that preserves the original sort order and a hashtable
 * that contains an entry for each fqid showing its original index within the
 * list.
 */
public final class RawResultList {

    /**
     * the raw list of fqids in their original order
     */
    public final Iterable<Long> results;

    /**
     * used for sorting the results using their original order
     */
    public final Map<Long, Long> resultsHash;

    /**
     * a bit-masked value that describes the sort order
     */
    public final int sortOrder;

    /**
     * results must be non-null. resultsHash is not checked and may be null.
     */
    public RawResultList(Iterable<Long> results, Map<Long, Long> resultsHash, int sortOrder) {
        this.results = Objects.requireNonNull(results, "results");
        this.resultsHash = resultsHash;
        this.sortOrder = sortOrder;
    }

}
