package tsi.util;

/**
 * Scores an element against a criterion for TsiSortedVector.genScoreList: positive keeps the
 * element, zero skips it, negative ends the scan.
 */
public interface TsiScorer<T>
{
    int score(T elem, T criterion);
}
