package tsi.util;

/**
 * Compares an element with a search key: below zero while the element comes before the matches,
 * zero for a match.
 */
public interface TsiSearchComparator<T>
{
    int compare(T elem, T key);
}
