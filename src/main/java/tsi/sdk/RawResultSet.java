/*
 * Holds the fqids from a search result together with a readable description of the request that
 * produced them, and builds new instances by union, intersection and difference. Each combined
 * result is a Guava set view over its two operands, and its description nests both operand
 * descriptions. asFqidPredicate exposes membership as an FqidPredicate.
 */
package tsi.sdk;

import com.google.common.collect.Sets;

import core.traction.sdk.util.FqidPredicate;

import java.util.Objects;
import java.util.Set;

/**
 * Represents a bunch of fqids that came out of a search result, suitable for
 * fast set operations but offering no sorting.
 */
public final class RawResultSet {

    private final class LocalFqidPredicate extends FqidPredicate {

        @Override
        public final boolean test(long fqid) {
            // Reads the outer set, so for a combined result each membership test goes through the
            // operand sets behind the view.
            return results.contains(fqid);
        }

        @Override
        public final String toString() {
            return reqDebugStr;
        }

    }

    public final Set<Long> results;

    /**
     * a human readable description of the search request that generated {@link #results}
     */
    private final String reqDebugStr;

    private FqidPredicate fqidPredicate;

    public RawResultSet(Set<Long> results, String debugStr) {
        this.results = Objects.requireNonNull(results, "result set");
        // A null description becomes a fixed phrase, so composed descriptions never contain the
        // word null.
        this.reqDebugStr = Objects.toString(debugStr, "search results containment");
    }

    public final boolean isEmpty() {
        return results.isEmpty();
    }

    public final RawResultSet getUnionWith(RawResultSet otherResults) {
        // Sets.union returns an unmodifiable live view, not a copy. For descriptions a and b the
        // new description reads (a ∪ b).
        return new RawResultSet(Sets.union(results, otherResults.results), "(" + reqDebugStr + " \u222A "
                + otherResults.reqDebugStr + ")");
    }

    public final RawResultSet getIntersectionWith(RawResultSet otherResults) {
        return new RawResultSet(Sets.intersection(results, otherResults.results), "(" + reqDebugStr + " \u2229 "
                + otherResults.reqDebugStr + ")");
    }

    public final RawResultSet getDifferenceFrom(RawResultSet otherResults) {
        return new RawResultSet(Sets.difference(results, otherResults.results), "(" + reqDebugStr + " \u2212 "
                + otherResults.reqDebugStr + ")");
    }

    public final FqidPredicate asFqidPredicate() {
        // Created on the first call and then reused, so repeated calls return the same predicate
        // instance.
        if (fqidPredicate == null) fqidPredicate = new LocalFqidPredicate();
        return fqidPredicate;
    }

}
